/*
 * Checks the recording tracker job and the reload and tag-reprocess endpoints from start to
 * finish. Each test first writes recording files into the Asterisk spool directory, or stores them
 * straight into the file store. It then posts CDRs both to the PBX endpoint on port 8082 and
 * through JCdrService, runs the job or calls the endpoint, and reads the stored metadata and audio
 * back through IFsFileService. Files and CDRs must be in place before the job or endpoint runs.
 * Every name a test creates goes into stored, which removeStored uses to clear both the file store
 * and the spool directory after each test.
 */
package com.obroro.apphost.record.services.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.enums.ETicketType;
import com.obroro.apphost.record.ARecordContextTest;
import com.obroro.apphost.record.entity.JCdr;
import com.obroro.apphost.record.entity.JMetadata;
import com.obroro.apphost.record.schedule.JTrackerSchedule;
import com.obroro.apphost.record.services.IFsFileService;
import com.obroro.apphostauthclient.JUserTag;
import com.obroro.apphostcdrclient.service.impl.JCdrService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestTemplate;

/**
 * The tracker (JTrackerSchedule), GET /recordings/reload and GET /recordings/tagReprocess against
 * the CDR and auth stand-ins and GridFS. Each test names its recordings with its own run number.
 */
@Timeout(60)
class JTrackerServiceImplTest extends ARecordContextTest {

	/**
	 * Files.write throws if this directory does not exist or cannot be written, so the tests need
	 * it to be present and writable.
	 */
	private static final String DIR = "/var/spool/asterisk/recording/";
	/**
	 * The XXX offset prints as Z, because runOverHttp sets the formatter to UTC.
	 */
	private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	@Autowired
	private JTrackerSchedule trackerSchedule;
	@Autowired
	private IFsFileService fsFileService;
	@Autowired
	private JCdrService cdrService;

	/**
	 * Recording names are this prefix plus one letter, such as a, b or c, so names from earlier
	 * runs in the same store and spool never collide.
	 */
	private final String run = "trk" + System.nanoTime();
	/**
	 * This one timestamp is used for the start, answer and end of every CDR a test builds, so each
	 * call has zero length.
	 */
	private final String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	/**
	 * Names are added before the job or the save runs, so the cleanup still covers them when an
	 * assertion or save fails part way.
	 */
	private final List<String> stored = new ArrayList<>();

	@AfterEach
	void removeStored() {
		// File.delete only returns false for a missing file, so it is fine to try all three
		// extensions even when a test made just one of them.
		stored.forEach(fsFileService::deleteByFilename);
		stored.forEach(name -> List.of(".json", ".gsm", ".mp3").forEach(ext -> new File(DIR + name + ext).delete()));
	}

	/**
	 * The type may be null; trackerSkipsOnlyARecordWithNoTicketType relies on that to post a CDR
	 * with no ticket type.
	 */
	private JCDRDto cdr(String linkedId, ETicketType type, String src, String dst) {
		JCDRDto dto = new JCDRDto();
		dto.setLinkedId(linkedId);
		dto.setTicketType(type);
		dto.setSource(src);
		dto.setDestination(dst);
		dto.setDateStart(now);
		dto.setDateAnswer(now);
		dto.setDateEnd(now);
		dto.setDisposition("ANSWER");
		return dto;
	}

	private void postPbx(JCDRDto dto) {
		// This uses a new RestTemplate with an absolute URL rather than the context's rest client.
		// It sends a one-element list and discards the Integer answer.
		new RestTemplate().postForObject("http://127.0.0.1:8082/api/v1/cdr/pbx", List.of(dto), Integer.class);
	}

	private JCdr firstCdr(String name) {
		// The same name is passed as both the filename and the linked id. orElseThrow fails the
		// test with NoSuchElementException when nothing was stored.
		return fsFileService.findByFilenameOrMetadataCdrsLinkedid(name, name).orElseThrow().getMetadata().getCdrs().get(0);
	}

	private byte[] audio(String name) throws Exception {
		return fsFileService.findResourceByFilenameOrMetadataCdrsLinkedid(name, name).getInputStream().readAllBytes();
	}

	private static List<String> tags(JCdr cdr) {
		// This throws NullPointerException on a null tag list, so checks that expect null read
		// getUserTagList directly instead.
		return cdr.getUserTagList().stream().map(JUserTag::getName).collect(Collectors.toList());
	}

	/** Stores a recording as the tracker does without a PBX match, then removes the local file. */
	private byte[] storeUntracked(String name, JCdr... cdrs) throws Exception {
		// The content embeds the name, so each stored recording has distinct bytes that later
		// audio comparisons can tell apart.
		byte[] bytes = (name + " audio").getBytes();
		File mp3 = new File(DIR + name + ".mp3");
		Files.write(mp3.toPath(), bytes);
		stored.add(name);
		// The CDRs are copied into an ArrayList, which, unlike List.of, can be changed.
		fsFileService.save(mp3, new JMetadata(new ArrayList<>(List.of(cdrs))));
		mp3.delete();
		return bytes;
	}

	/**
	 * No linked id is set, so it stays null until reload fills it in; tags may be null or an empty
	 * list.
	 */
	private JCdr storedCdr(String type, String src, String dst, List<JUserTag> tags) {
		JCdr cdr = new JCdr();
		cdr.setType(type);
		cdr.setSrc(src);
		cdr.setDst(dst);
		cdr.setDateStart(now);
		cdr.setDateAnswer(now);
		cdr.setUserTagList(tags);
		return cdr;
	}

	private HttpStatus runOverHttp(String path) {
		Map<?, ?> login = rest.postForObject("/api/v1/login", Map.of("username", "admin", "password", "admin"), Map.class);
		HttpHeaders auth = new HttpHeaders();
		// The login answer nests the token string as token.token.
		auth.setBearerAuth((String) ((Map<?, ?>) login.get("token")).get("token"));
		SimpleDateFormat iso = new SimpleDateFormat(ISO);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		// This gives a window of one hour (3600000 ms) either side of now, so it takes in
		// recordings stored moments earlier.
		String range = "?initialDate=" + iso.format(new Date(System.currentTimeMillis() - 3600000))
				+ "&finalDate=" + iso.format(new Date(System.currentTimeMillis() + 3600000));
		return rest.exchange("/api/v1/" + path + range, HttpMethod.GET, new HttpEntity<>(auth), Void.class).getStatusCode();
	}

	@Test
	void trackerStoresRecordingsWithPbxCdrsAndTags() throws Exception {
		// a: an mp3 with a PBX match; b: a .gsm only, with a PBX match; c: an mp3 without one.
		String a = run + "a", b = run + "b", c = run + "c";
		byte[] mp3 = "a recorded call".getBytes();
		Files.write(Paths.get(DIR + a + ".mp3"), mp3);
		Files.write(Paths.get(DIR + c + ".mp3"), mp3);
		// This needs ffmpeg on the PATH. It synthesises one second of 8 kHz mono tone as a GSM
		// file, which gives b real audio to convert.
		Process gsm = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=d=1", "-ar", "8000", "-ac", "1", DIR + b + ".gsm").start();
		assertEquals(0, gsm.waitFor());
		for (String name : List.of(a, b, c)) {
			// Each recording also gets a .json file, and the final loop checks that these are
			// removed too.
			Files.write(Paths.get(DIR + name + ".json"), "{}".getBytes());
			stored.add(name);
		}
		// Each PBX CDR puts the recording's name in the same field (destination or source) as its
		// Asterisk CDR, but carries a different linked id, pbx-<name>.
		postPbx(cdr("pbx-" + a, ETicketType.ORIGINATED, "1001", a));
		postPbx(cdr("pbx-" + b, ETicketType.RECEIVED, b, "1002"));
		// As JEndCall posts them.
		cdrService.postCdrAsterisk(cdr(a, ETicketType.ORIGINATED, "1001", a));
		cdrService.postCdrAsterisk(cdr(b, ETicketType.RECEIVED, b, "1002"));
		cdrService.postCdrAsterisk(cdr(c, ETicketType.ORIGINATED, "1001", c));

		trackerSchedule.doTrackerSchedule();

		JCdr cdrA = firstCdr(a);
		assertEquals("pbx-" + a, cdrA.getLinkedid());
		assertEquals(List.of("sales", "support"), tags(cdrA));
		assertArrayEquals(mp3, audio(a));
		assertEquals("pbx-" + b, firstCdr(b).getLinkedid());
		assertEquals(List.of("support"), tags(firstCdr(b)));
		// ffmpeg's mp3 of the .gsm starts with an ID3 tag.
		assertEquals("ID3", new String(audio(b), 0, 3));
		assertNull(firstCdr(c).getLinkedid());
		assertEquals(c, firstCdr(c).getDst());
		// A since value of 0 takes in every synced Asterisk CDR. containsAll is used because CDRs
		// from other tests may also be listed.
		List<String> synced = cdrService.findCdrAsterisk(0, true).body().stream().map(JCDRDto::getLinkedId).collect(Collectors.toList());
		assertTrue(synced.containsAll(List.of(a, b, c)), synced.toString());
		for (String name : List.of(a, b, c))
			for (String ext : List.of(".json", ".gsm", ".mp3"))
				assertFalse(new File(DIR + name + ext).exists(), name + ext);
	}

	@Test
	void trackerSkipsOnlyARecordWithNoTicketType() throws Exception {
		// As JEndCall posts a call whose TYPE_CALL was never set, then an ordinary call.
		String untyped = run + "u", typed = run + "v";
		for (String name : List.of(untyped, typed)) {
			Files.write(Paths.get(DIR + name + ".mp3"), "a recorded call".getBytes());
			stored.add(name);
		}
		// The untyped CDR is posted first, so the typed one checks that processing carries on past
		// it.
		cdrService.postCdrAsterisk(cdr(untyped, null, "1001", untyped));
		cdrService.postCdrAsterisk(cdr(typed, ETicketType.ORIGINATED, "1001", typed));

		trackerSchedule.doTrackerSchedule();

		assertEquals(typed, firstCdr(typed).getDst());
		// The recording that was skipped stays in the spool directory.
		assertTrue(new File(DIR + untyped + ".mp3").exists());
	}

	@Test
	void reloadGivesAStoredRecordingItsPbxCdrsAndKeepsTheAudio() throws Exception {
		String name = run + "r";
		// The name is the RECEIVED source, matching the PBX CDR posted next.
		byte[] bytes = storeUntracked(name, storedCdr("RECEIVED", name, "1002", null));
		postPbx(cdr("pbx-" + name, ETicketType.RECEIVED, name, "1002"));

		assertEquals(HttpStatus.OK, runOverHttp("recordings/reload"));

		assertEquals("pbx-" + name, firstCdr(name).getLinkedid());
		assertEquals(List.of("support"), tags(firstCdr(name)));
		// Reload must keep the stored bytes as they were.
		assertArrayEquals(bytes, audio(name));
	}

	@Test
	void tagReprocessGivesTheStoredCdrsTheCurrentTagsAndKeepsTheAudio() throws Exception {
		String name = run + "t";
		// The three CDRs cover an empty tag list, a null one on RECEIVED, and a null one on
		// INTERNAL, which the assertions expect to stay null.
		byte[] bytes = storeUntracked(name, storedCdr("ORIGINATED", "1001", name, List.of()),
				storedCdr("RECEIVED", name, "1002", null), storedCdr("INTERNAL", "1001", "1002", null));

		assertEquals(HttpStatus.OK, runOverHttp("recordings/tagReprocess"));

		List<JCdr> cdrs = fsFileService.findByFilenameOrMetadataCdrsLinkedid(name, name).orElseThrow().getMetadata().getCdrs();
		assertEquals(List.of("sales", "support"), tags(cdrs.get(0)));
		assertEquals(List.of("support"), tags(cdrs.get(1)));
		assertNull(cdrs.get(2).getUserTagList());
		assertArrayEquals(bytes, audio(name));
	}

}
