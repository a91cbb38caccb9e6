/*
 * Tests the recording endpoints on three recordings that each test stores through IFsFileService
 * before it runs and deletes by filename after it. Every filename and number carries a random
 * nine-digit run number, and list queries filter on it as participant, so recordings left by other
 * runs never count. The audio map records each stored name with its random bytes, which later
 * checks compare against streamed, downloaded and zipped content. The tests log in as admin,
 * normal or advanced to check each role's visibility, and they undo their own changes, such as a
 * hidden extension or a mail token, in finally blocks.
 */
package com.obroro.apphost.record.api.v1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obroro.apphost.record.ARecordContextTest;
import com.obroro.apphost.record.entity.JCdr;
import com.obroro.apphost.record.entity.JFsFile;
import com.obroro.apphost.record.entity.JMetadata;
import com.obroro.apphost.record.entity.JNoRecExtension;
import com.obroro.apphost.record.entity.JPublicAccessToken;
import com.obroro.apphost.record.services.IFsFileService;
import com.obroro.apphost.record.services.INoRecExtenService;
import com.obroro.apphost.record.services.IPublicAccessTokenService;
import com.obroro.apphost.record.services.IUserTagService;
import com.obroro.apphostauthclient.JAuthenticationService;
import com.obroro.apphostauthclient.JUser;
import com.obroro.apphostauthclient.JUserTag;
import com.obroro.standins.JSmtpStandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import javax.mail.internet.MimeMessage;

import org.bson.types.ObjectId;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

/**
 * The recording jobs under /api/v1 on three recordings stored in GridFS through the service's own
 * save, as the tracker stores them: a, a tracked ORIGINATED call carrying the tags of extension
 * 1001; b, a tracked RECEIVED call of extension 1002 one hour later; c, an untracked call (no
 * linkedid) two hours later, tagged billing, a tag no user has. Their numbers all contain this
 * run's own number.
 */
@Timeout(60)
class JRecordingControllerTest extends ARecordContextTest {

	/**
	 * Millisecond precision with an offset in UTC, which XXX prints as Z, for the date filters.
	 */
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC);

	@Autowired
	private IFsFileService fsFileService;
	@Autowired
	private IUserTagService userTagService;
	@Autowired
	private INoRecExtenService noRecExtenService;
	@Autowired
	private IPublicAccessTokenService tokenService;
	@Autowired
	private MongoTemplate mongoTemplate;
	@Autowired
	private JAuthenticationService authService;

	/**
	 * nextInt(900000000) plus 100000000 always gives nine digits, from 100000000 to 999999999.
	 */
	private final String run = String.valueOf(100000000 + new Random().nextInt(900000000));
	/**
	 * Truncated to a whole second, so start plus whole hours also falls on a second.
	 */
	private final long start = System.currentTimeMillis() / 1000 * 1000;
	/**
	 * Filename to stored bytes, in insertion order; its size also sets the next recording's
	 * length.
	 */
	private final Map<String, byte[]> audio = new LinkedHashMap<>();
	private String a, b, c;

	@BeforeEach
	void storeRecordings() throws Exception {
		// a takes the tags found for extension 1001; hour offsets 0, 1 and 2 give c the newest
		// date.
		a = store(".1", cdr(".1-pbx", 0, "ORIGINATED", run + "1", "555", userTagService.findByExtension("1001")));
		b = store(".2", cdr(".2-pbx", 1, "RECEIVED", "1002", run + "2", null));
		c = store(".3", cdr(null, 2, "ORIGINATED", run + "3", "556", List.of(new ObjectMapper().convertValue(Map.of("name", "billing"), JUserTag.class))));
	}

	@AfterEach
	void deleteRecordings() {
		audio.keySet().forEach(fsFileService::deleteByFilename);
	}

	/**
	 * Lengths are 3000, 3001 and 3002 bytes, so each recording differs in size as well as content.
	 * The file and its temporary directory are deleted after saving; the stored copy lives on in
	 * GridFS.
	 */
	private String store(String suffix, JCdr cdr) throws Exception {
		byte[] bytes = new byte[3000 + audio.size()];
		new Random().nextBytes(bytes);
		Path file = Files.createTempDirectory("recording").resolve(run + suffix + ".mp3");
		Files.write(file, bytes);
		fsFileService.save(file.toFile(), new JMetadata(List.of(cdr)));
		// The saved file is no longer held open.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(file.toFile().getCanonicalPath(), fd.getCanonicalPath());
		Files.delete(file);
		Files.delete(file.getParent());
		audio.put(run + suffix, bytes);
		return run + suffix;
	}

	private JCdr cdr(String linkedid, int hours, String type, String src, String dst, List<JUserTag> tags) {
		// The L makes the product long; for example, hours 2 gives start plus 7,200,000 ms.
		JCdr cdr = new JCdr(linkedid == null ? null : run + linkedid, start + hours * 3600000L);
		cdr.setType(type);
		cdr.setSrc(src);
		cdr.setDst(dst);
		cdr.setUserTagList(tags);
		return cdr;
	}

	private HttpHeaders login(String user) {
		// Each test user's password equals its name.
		Map<?, ?> login = rest.postForObject("/api/v1/login", Map.of("username", user, "password", user), Map.class);
		HttpHeaders headers = new HttpHeaders();
		headers.setBearerAuth((String) ((Map<?, ?>) login.get("token")).get("token"));
		return headers;
	}

	/** The total, then the names of the page the user gets for this run's participant and the query. */
	@SuppressWarnings("unchecked")
	private List<Object> list(HttpHeaders user, String query) {
		// participant limits the page to this run's recordings, since each has the run number in
		// src or dst.
		Map<?, ?> page = rest.exchange("/api/v1/recordings?participant=" + run + query, HttpMethod.GET, new HttpEntity<>(user), Map.class).getBody();
		// The total comes first, so a result such as [3, c, b] reads as three matches, with c and
		// b on the page.
		List<Object> names = new ArrayList<>(List.of(page.get("totalElements")));
		((List<Map<?, ?>>) page.get("content")).forEach(file -> names.add(file.get("filename")));
		return names;
	}

	@Test
	void listsWithPagingSortingAndEachFilter() {
		HttpHeaders admin = login("admin");
		// The default order is newest first, so with page size 2 page 0 holds c (2 h) and b (1 h).
		assertEquals(List.of(3, c, b), list(admin, "&pageSize=2"));
		// Ascending, page 0 holds a and b, and page 1, counted from zero, holds c alone.
		assertEquals(List.of(3, c), list(admin, "&pageSize=2&page=1&dir=ASC"));
		// The window runs from 30 to 90 minutes after start, so only b, at 60 minutes, falls in
		// it.
		assertEquals(List.of(1, b), list(admin, "&initialDate=" + ISO.format(Instant.ofEpochMilli(start + 1800000))
				+ "&finalDate=" + ISO.format(Instant.ofEpochMilli(start + 5400000))));
		assertEquals(List.of(1, a), list(admin, "&linkedid=" + run + ".1-pbx"));
		// An untracked recording is found by its name.
		assertEquals(List.of(1, c), list(admin, "&linkedid=" + c));
		assertEquals(List.of(1, b), list(admin, "&types=RECEIVED"));
		// tracked=1 matches the two recordings that have a linkedid, newest first; tracked=2
		// matches c, which has none.
		assertEquals(List.of(2, b, a), list(admin, "&tracked=1"));
		assertEquals(List.of(1, c), list(admin, "&tracked=2"));
		assertEquals(List.of(1, a), list(admin, "&tags=support"));
	}

	@Test
	void hidesNoRecordExtensionsAndOtherUsersRecordings() throws Exception {
		// NORMAL (extension 1002) sees its own extension's calls only, though a carries its tag;
		// ADVANCED (1001) also sees the calls carrying its tags.
		assertEquals(List.of(1, b), list(login("normal"), ""));
		assertEquals(List.of(1, a), list(login("advanced"), ""));
		// Requested tags count only where the user has them.
		assertEquals(List.of(1, a), list(login("advanced"), "&tags=support&tags=billing"));
		// A search without any filter keeps the user's restriction.
		JUser normal = authService.validateToken(login("normal").getFirst(HttpHeaders.AUTHORIZATION).substring(7)).body();
		// substring(7) drops "Bearer " to leave the token; an empty criteria map with page 0, size
		// 1000 still returns b alone once names from other runs are filtered out.
		assertEquals(List.of(b), fsFileService.findAllByCriteria(new HashMap<>(), new UsernamePasswordAuthenticationToken(normal, null), "DESC", 0, 1000)
				.map(JFsFile::getFilename).filter(name -> name.startsWith(run)).toList());
		// Hides a's source extension with participant false; admin then sees only c and b.
		JNoRecExtension hidden = new JNoRecExtension();
		hidden.setExtension(run + "1");
		hidden.setParticipant(false);
		hidden = noRecExtenService.save(hidden);
		try {
			assertEquals(List.of(2, c, b), list(login("admin"), ""));
		} finally {
			noRecExtenService.deleteById(hidden.getId());
		}
	}

	@Test
	void getsOneByFilenameOrLinkedid() {
		HttpEntity<?> admin = new HttpEntity<>(login("admin"));
		// The same lookup takes either the filename or the linkedid and returns a both ways.
		for (String protocol : List.of(a, run + ".1-pbx"))
			assertEquals(a, rest.exchange("/api/v1/recording/" + protocol, HttpMethod.GET, admin, Map.class).getBody().get("filename"));
	}

	@Test
	void streamsFromTheRangeOffsetWithoutLogin() {
		// With or without an end offset, the start offset is served.
		for (String value : List.of("bytes=100-", "bytes=100-199")) {
			HttpHeaders range = new HttpHeaders();
			range.set("range", value);
			ResponseEntity<byte[]> res = rest.exchange("/api/v1/recording/" + b + "/stream", HttpMethod.GET, new HttpEntity<>(range), byte[].class);
			byte[] bytes = audio.get(b);
			assertEquals(HttpStatus.PARTIAL_CONTENT, res.getStatusCode());
			// Both ranges give a Content-Range that ends at the last byte, 100 to 2999 of 3001 for
			// b, so an end offset is ignored.
			assertEquals("bytes 100-" + (bytes.length - 1) + "/" + bytes.length, res.getHeaders().getFirst(HttpHeaders.CONTENT_RANGE));
			assertArrayEquals(Arrays.copyOfRange(bytes, 100, bytes.length), res.getBody());
		}
	}

	@Test
	void downloadsOneFileOrAZipOfSeveral() throws Exception {
		HttpHeaders admin = login("admin");
		// One name returns the raw bytes; two return a zip whose entries follow the request order,
		// named with .mp3.
		assertArrayEquals(audio.get(a), rest.exchange("/api/v1/recording/download", HttpMethod.POST, new HttpEntity<>(List.of(a), admin), byte[].class).getBody());
		byte[] zip = rest.exchange("/api/v1/recording/download", HttpMethod.POST, new HttpEntity<>(List.of(a, c), admin), byte[].class).getBody();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (String name : List.of(a, c)) {
				assertEquals(name + ".mp3", in.getNextEntry().getName());
				assertArrayEquals(audio.get(name), in.readAllBytes());
			}
		}
	}

	@Test
	void deletesFileAndChunks() {
		// Passing c as both filename and linkedid finds it, since c has no linkedid; its 3002
		// bytes fit in a single GridFS chunk.
		ObjectId id = fsFileService.findByFilenameOrMetadataCdrsLinkedid(c, c).get().getId();
		Query chunks = Query.query(Criteria.where("files_id").is(id));
		assertEquals(1, mongoTemplate.count(chunks, "fs.chunks"));
		rest.exchange("/api/v1/recording?filenames=" + c, HttpMethod.DELETE, new HttpEntity<>(login("admin")), Void.class);
		assertEquals(0, mongoTemplate.count(Query.query(Criteria.where("_id").is(id)), "fs.files"));
		assertEquals(0, mongoTemplate.count(chunks, "fs.chunks"));
	}

	@Test
	void mailsALinkThatDownloadsWithoutLoginUntilTheTokenExpires() throws Exception {
		HttpEntity<?> admin = new HttpEntity<>(login("admin"));
		String email = "r" + run + "@example.com";
		String send = "/api/v1/recording/{name}/send-download-link?targetEmail={email}&hostAddress={host}";
		String host = rest.getRootUri() + "/api/v1/recording/";
		try {
			// An unknown recording name gives 404 and sends no mail.
			assertEquals(HttpStatus.NOT_FOUND, rest.exchange(send, HttpMethod.POST, admin, Void.class, "x" + run, email, host).getStatusCode());
			assertEquals(HttpStatus.OK, rest.exchange(send, HttpMethod.POST, admin, Void.class, a, email, host).getStatusCode());
			// The token is stored under the target email as its id.
			JPublicAccessToken token = tokenService.findById(email).get();
			assertTrue(token.getExpirationDate().after(new Date()));
			String link = null;
			for (MimeMessage mail : JSmtpStandIn.getReceivedMessages()) {
				// Looks for a single-quoted href with /download/ in it; the loop keeps the last
				// match sent to this run's address.
				Matcher href = Pattern.compile("href='([^']*/download/[^']*)'").matcher((String) mail.getContent());
				if (mail.getAllRecipients()[0].toString().equals(email) && href.find())
					link = href.group(1);
			}
			assertNotNull(link);
			// The link is built from the hostAddress given, then the filename and /download/.
			assertTrue(link.startsWith(host + a + "/download/"), link);
			assertArrayEquals(audio.get(a), rest.getForObject(link, byte[].class));
			// The link opens only the recording it was sent for.
			assertNull(rest.getForObject(link.replace(a + "/download/", c + "/download/"), byte[].class));
			// An expired token gives no file.
			token.setExpirationDate(new Date(System.currentTimeMillis() - 1000));
			tokenService.save(token);
			assertNull(rest.getForObject(link, byte[].class));
		} finally {
			tokenService.deleteById(email);
		}
	}

	@Test
	void remainingHoursFromTheDiskInfoServer() {
		Integer hours = rest.exchange("/api/v1/recording/remaining", HttpMethod.GET, new HttpEntity<>(login("admin")), Integer.class).getBody();
		// 90% of this machine's free space / 1000, at 142875 an hour (the mp3, gsm and json rates).
		long expected = (long) Math.floor(new File("/").getUsableSpace() * 0.9 / 1000 / 142875);
		assertTrue(hours > 0 && Math.abs(hours - expected) <= 1, hours + " / " + expected);
	}

}
