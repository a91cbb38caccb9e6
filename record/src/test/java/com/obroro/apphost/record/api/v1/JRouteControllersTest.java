/*
 * Exercises the PBX-side REST endpoints under /api/v1 end to end: trunks of each kind, the SIP
 * transport and incoming route, groups, binds, config generation, no-record extensions and sent
 * registers. Before each test logIn fills the shared bearer header that every request built by
 * call carries, so it has to run before any call. Each stored row goes through save, which files
 * its id in one of three lists by path, and deleteStored removes those rows through the
 * repositories after the test. Tests check status codes, fields of the returned JSON, the
 * generated pjsip file and the has-update event stream.
 */
package com.obroro.apphost.record.api.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obroro.apphost.record.ARecordContextTest;
import com.obroro.apphost.record.repository.IAsteriskRouteRepository;
import com.obroro.apphost.record.repository.IGroupRepository;
import com.obroro.apphost.record.repository.INoRecExtenRepository;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The PBX side, trunks, routes, groups, binds, generation, no-record extensions and registers,
 * over HTTP with the AMI stand-in. Names carry a suffix of this run; what a test stores is
 * deleted after it.
 */
@Timeout(60)
@SuppressWarnings({ "unchecked", "rawtypes" })
class JRouteControllersTest extends ARecordContextTest {

	// The current time in base 36, a short token that differs from run to run; it is appended to
	// users and names so they don't meet the unique-user and unique-name checks of rows left by
	// earlier runs.
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

	@Autowired
	private IAsteriskRouteRepository routeRepository;
	@Autowired
	private IGroupRepository groupRepository;
	@Autowired
	private INoRecExtenRepository extensionRepository;

	// Filled by logIn and read by every request. JUnit makes a new instance for each test method
	// by default, so these headers and the three id lists start fresh each time.
	private final HttpHeaders auth = new HttpHeaders();
	// Ids of rows stored by the current test, one list per repository, so deleteStored knows which
	// repository owns each id.
	private final List<Integer> routes = new ArrayList<>();
	private final List<Integer> groups = new ArrayList<>();
	private final List<Integer> extensions = new ArrayList<>();

	@BeforeEach
	void logIn() {
		// The login reply nests the token twice: body.token.token. The casts throw if either level
		// is missing, so no test runs with an empty header.
		Map<?, ?> login = rest.postForObject("/api/v1/login", Map.of("username", "admin", "password", "admin"), Map.class);
		auth.setBearerAuth((String) ((Map<?, ?>) login.get("token")).get("token"));
	}

	@AfterEach
	void deleteStored() {
		// existsById skips rows the test already deleted through the API. Routes are removed
		// before groups because a chipway route may point at one of them.
		routes.stream().filter(routeRepository::existsById).forEach(routeRepository::deleteById);
		groups.stream().filter(groupRepository::existsById).forEach(groupRepository::deleteById);
		extensions.stream().filter(extensionRepository::existsById).forEach(extensionRepository::deleteById);
	}

	// Prefixes the API path and attaches the bearer headers. Body is null for GET and DELETE. The
	// tests rely on this returning, not throwing, for 400 and 500 replies, since they assert those
	// codes.
	private <T> ResponseEntity<T> call(HttpMethod method, String path, Object body, Class<T> type) {
		return rest.exchange("/api/v1/" + path, method, new HttpEntity<>(body, auth), type);
	}

	// The body is read as a String, so any error body, JSON or not, still gives a status code.
	private HttpStatus status(HttpMethod method, String path, Object body) {
		return call(method, path, body, String.class).getStatusCode();
	}

	/** Posts {"list":[item]} and keeps the stored row's id for deletion. */
	private Map<String, Object> save(String path, Map<String, Object> item) {
		// The save endpoints take a batch, so the one item is wrapped as {"list":[item]}, and the
		// reply is the list of stored rows.
		ResponseEntity<List> res = call(HttpMethod.POST, path, Map.of("list", List.of(item)), List.class);
		// Fails the test right away on a refused save, before the body is read as a list of rows.
		assertEquals(HttpStatus.OK, res.getStatusCode());
		// The single saved row is the first element. Its id is cast to Integer, the type JSON
		// integers fit into. It is then filed by path: "trunk/group" goes to groups, "extension"
		// to extensions, and every other path, sip-port and incoming included, to routes.
		Map<String, Object> saved = (Map<String, Object>) res.getBody().get(0);
		(path.equals("trunk/group") ? groups : path.equals("extension") ? extensions : routes).add((Integer) saved.get("id"));
		return saved;
	}

	// A deleted row comes back with no body, so the result is null; the deletion tests assert
	// that.
	private Map<String, Object> get(String path) {
		return call(HttpMethod.GET, path, null, Map.class).getBody();
	}

	private List<Map<String, Object>> list(String path) {
		return call(HttpMethod.GET, path, null, List.class).getBody();
	}

	// Ids in row order. They and the ids from save are both Integer after JSON, so contains and
	// equals compare them directly.
	private static List<Object> ids(List<Map<String, Object>> rows) {
		return rows.stream().map(row -> row.get("id")).collect(Collectors.toList());
	}

	/** An item valid for every trunk DTO (unknown fields are ignored), with extra pairs. */
	private static Map<String, Object> item(String user, int port, Object... extra) {
		// Map.of is immutable, so the fields are copied into a HashMap that the extra pairs can
		// overwrite. For example, "connectionType","SERVER" replaces CLIENT, and "id",7 turns the
		// save into an update of row 7.
		Map<String, Object> item = new HashMap<>(Map.of("localIp", "127.0.0.1", "port", port, "user", user, "password", "pw",
				"expirationTime", 120, "sessionTimer", "yes", "qualifyFrequency", "60", "connectionType", "CLIENT"));
		// Extra args alternate key and value. An odd count throws at extra[i + 1].
		for (int i = 0; i < extra.length; i += 2)
			item.put((String) extra[i], extra[i + 1]);
		return item;
	}

	private Object routeStatus(String type, Object id) {
		// Filters by type first, then picks the row with this id. get() throws if the route isn't
		// listed. The status is null until generation has run, as the generation test shows.
		return list("routes?types=" + type).stream().filter(route -> id.equals(route.get("id"))).findFirst().get().get("status");
	}

	private void sendRegister(String user) {
		// A separate header set so that text/plain does not leak into auth. The user is sent as
		// the raw body, not as a quoted JSON string.
		HttpHeaders text = new HttpHeaders();
		text.putAll(auth);
		text.setContentType(MediaType.TEXT_PLAIN);
		assertEquals(HttpStatus.OK, rest.exchange("/api/v1/send-register", HttpMethod.POST, new HttpEntity<>(user, text), String.class).getStatusCode());
	}

	@Test
	void savesThePbxSideAndShowsTheIncomingRegistration() {
		// The transport is stored through a save path like the routes, and its reply carries type
		// SIP_TRANSPORT.
		Map<String, Object> transport = save("sip-port/pbx", Map.of("ip", "0.0.0.0", "localIp", "0.0.0.0/24", "port", 5060));
		assertEquals("SIP_TRANSPORT", transport.get("type"));
		// Port 1 is sent on purpose: the 5060 asserted next can only come from the transport.
		Map<String, Object> pbx = save("trunk/pbx", item("p" + RUN, 1));
		// The port comes from the transport, and follows it when the transport changes.
		assertEquals(5060, pbx.get("port"));
		// The same id means the second save updates the single transport instead of adding one.
		// The PBX route then reads 5061.
		assertEquals(transport.get("id"), save("sip-port/pbx", Map.of("ip", "0.0.0.0", "localIp", "0.0.0.0/24", "port", 5061)).get("id"));
		assertEquals(5061, get("routes/" + pbx.get("id")).get("port"));
		// One incoming route, overwritten by the next save, always with expiration 180.
		Map<String, Object> incoming = save("incoming", item("unused", 5070));
		assertEquals(180, incoming.get("expirationTime"));
		// Saving incoming again returns the first id, so at most one incoming route exists.
		assertEquals(incoming.get("id"), save("incoming", item("unused", 5071)).get("id"));
		// Generation runs first so the listed incoming route carries a status; before it the
		// status is not filled.
		assertEquals(HttpStatus.OK, status(HttpMethod.POST, "generate", null));
		List<Map<String, Object>> listed = list("incoming");
		assertEquals(List.of(incoming.get("id")), ids(listed));
		assertEquals(5071, listed.get(0).get("port"));
		assertEquals("Unregistered", listed.get(0).get("status"));
	}

	@Test
	void savesEachTrunkKindRefusingTakenUsersAndInvalidItems() {
		// A chipway route needs a group to point at, so one is stored first.
		Map<String, Object> group = save("trunk/group", Map.of("name", "g" + RUN, "type", "CHIPWAY"));
		assertEquals("SIP_TRUNK", save("trunk/sip-trunk", item("t" + RUN, 5080, "ip", "10.1.1.1")).get("type"));
		Map<String, Object> voip = save("trunk/voip", item("v" + RUN, 5081));
		assertEquals("VOIP", voip.get("type"));
		// qualifyFrequency was sent as the string "60" and comes back as the number 60.
		assertEquals(60, voip.get("qualifyFrequency"));
		// Gateway items carry their own type field, so it is given explicitly.
		assertEquals("GATEWAY", save("trunk/gateway", item("w" + RUN, 5082, "type", "GATEWAY")).get("type"));
		assertEquals("CHIPWAY", save("trunk/chipway", item("c" + RUN, 5083, "group", Map.of("id", group.get("id")))).get("type"));
		// A user name belongs to one route, whatever its kind; the route itself may be saved again.
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.POST, "trunk/gateway", Map.of("list", List.of(item("v" + RUN, 5084, "type", "GATEWAY")))));
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.POST, "trunk/pbx", Map.of("list", List.of(item("c" + RUN, 1)))));
		// Exactly one route has the voip user, so the refused gateway save stored nothing under
		// that user.
		assertEquals(1, list("routes").stream().filter(route -> ("v" + RUN).equals(route.get("user"))).count());
		// With its own id in the item, the voip route may keep its user on a second save.
		assertEquals(voip.get("id"), save("trunk/voip", item("v" + RUN, 5085, "id", voip.get("id"))).get("id"));
		// Items failing their DTO's checks.
		assertEquals(HttpStatus.BAD_REQUEST, status(HttpMethod.POST, "trunk/voip", Map.of("list", List.of(item("x" + RUN, 70000)))));
		// A user containing a space is refused with 400.
		assertEquals(HttpStatus.BAD_REQUEST, status(HttpMethod.POST, "trunk/sip-trunk", Map.of("list", List.of(item("x y", 5086, "ip", "10.1.1.1")))));
		// A chipway item without a group is refused with 400.
		assertEquals(HttpStatus.BAD_REQUEST, status(HttpMethod.POST, "trunk/chipway", Map.of("list", List.of(item("x" + RUN, 5087)))));
		// None of the three refused items left a route behind.
		assertTrue(routeRepository.findByUser("x" + RUN).isEmpty());
	}

	@Test
	void refusesAWholeBatchWhenOneOfItsUsersIsTaken() {
		Object group = save("trunk/group", Map.of("name", "g" + RUN, "type", "CHIPWAY")).get("id");
		// This stored voip user is the taken one that each batch meets second.
		save("trunk/voip", item("v" + RUN, 5150));
		// The free user comes first, so its item is saved before the taken one is met.
		for (String kind : List.of("voip", "gateway", "pbx", "sip-trunk", "chipway")) {
			// The hyphen is removed from the kind, so "sip-trunk" gives the user "n" + RUN +
			// "siptrunk": one distinct free user per kind.
			String user = "n" + RUN + kind.replace("-", "");
			// Both items carry type, ip and group so that every kind's DTO check passes, which
			// leaves the taken user as the only reason for refusal.
			List<Map<String, Object>> batch = List.of(item(user, 5151, "type", "GATEWAY", "ip", "10.1.1.1", "group", Map.of("id", group)),
					item("v" + RUN, 5152, "type", "GATEWAY", "ip", "10.1.1.1", "group", Map.of("id", group)));
			assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.POST, "trunk/" + kind, Map.of("list", batch)), kind);
			// If a kind did store the free item, its id is filed for deletion before the assert
			// fails, so the row is still cleaned up.
			routeRepository.findByUser(user).ifPresent(route -> routes.add(route.getId()));
			// The kind is passed as the assert message so a failure names the endpoint.
			assertTrue(routeRepository.findByUser(user).isEmpty(), kind);
		}
	}

	@Test
	void listsGetsAndDeletesRoutesLeavingChildrenUnbound() {
		Object parent = save("trunk/voip", item("v" + RUN, 5090)).get("id");
		Object child = save("trunk/sip-trunk", item("t" + RUN, 5091, "ip", "10.1.1.1")).get("id");
		assertTrue(ids(list("routes")).containsAll(List.of(parent, child)));
		List<Object> trunks = ids(list("routes?types=SIP_TRUNK"));
		assertTrue(trunks.contains(child) && !trunks.contains(parent));
		assertEquals("v" + RUN, get("routes/" + parent).get("user"));
		// Binds the SIP trunk under the voip route, so deleting the parent next has a child to
		// affect.
		assertEquals(HttpStatus.OK, status(HttpMethod.POST, "bind", Map.of("id", child, "type", "SIP_TRUNK", "parent", parent)));
		// ids is a query parameter; the next deletes pass several ids separated by commas.
		assertEquals(HttpStatus.OK, status(HttpMethod.DELETE, "routes?ids=" + parent, null));
		assertNull(get("routes/" + parent));
		// The child route still exists after its parent is deleted, with asteriskRouteParent
		// cleared.
		assertNull(get("routes/" + child).get("asteriskRouteParent"));
		assertEquals(HttpStatus.OK, status(HttpMethod.DELETE, "routes?ids=" + child, null));
		assertNull(get("routes/" + child));
	}

	@Test
	void keepsGroupsUniqueByNameAndTypeAndWhileRoutesAreInThem() {
		Object chipway = save("trunk/group", Map.of("name", "g" + RUN, "type", "CHIPWAY")).get("id");
		// Same name and same type is refused with 500.
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.POST, "trunk/group", Map.of("list", List.of(Map.of("name", "g" + RUN, "type", "CHIPWAY")))));
		// The same name with a different type is accepted, so uniqueness covers the pair.
		Object other = save("trunk/group", Map.of("name", "g" + RUN, "type", "OTHER")).get("id");
		List<Object> listed = ids(list("trunk/group?type=CHIPWAY"));
		assertTrue(listed.contains(chipway) && !listed.contains(other));
		assertEquals("g" + RUN, get("trunk/group/" + chipway).get("name"));
		Object route = save("trunk/chipway", item("c" + RUN, 5100, "group", Map.of("id", chipway))).get("id");
		// The group is refused deletion while the chipway route is in it.
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.DELETE, "trunk/group?ids=" + chipway, null));
		// After the refusal the group still lists the route in jasteriskRouteList.
		assertEquals(List.of(route), ids((List<Map<String, Object>>) get("trunk/group/" + chipway).get("jasteriskRouteList")));
		// With the route gone, both groups can be deleted in one call.
		assertEquals(HttpStatus.OK, status(HttpMethod.DELETE, "routes?ids=" + route, null));
		assertEquals(HttpStatus.OK, status(HttpMethod.DELETE, "trunk/group?ids=" + chipway + "," + other, null));
		assertNull(get("trunk/group/" + chipway));
		assertNull(get("trunk/group/" + other));
	}

	@Test
	void bindsChipwayToAGroupAndOthersToARoute() {
		Object group = save("trunk/group", Map.of("name", "g" + RUN, "type", "CHIPWAY")).get("id");
		Object parent = save("trunk/voip", item("v" + RUN, 5110)).get("id");
		Object voip = save("trunk/voip", item("u" + RUN, 5111)).get("id");
		Object chipway = save("trunk/chipway", item("c" + RUN, 5112, "group", Map.of("id", group))).get("id");
		// A VOIP bind sets a route parent and leaves groupParent null.
		Map<String, Object> bound = call(HttpMethod.POST, "bind", Map.of("id", voip, "type", "VOIP", "parent", parent), Map.class).getBody();
		assertEquals(parent, ((Map) bound.get("asteriskRouteParent")).get("id"));
		assertNull(bound.get("groupParent"));
		// A CHIPWAY bind sets the group parent and leaves the route parent null.
		bound = call(HttpMethod.POST, "bind", Map.of("id", chipway, "type", "CHIPWAY", "parent", group), Map.class).getBody();
		assertEquals(group, ((Map) bound.get("groupParent")).get("id"));
		assertNull(bound.get("asteriskRouteParent"));
		// Binding to the other kind of parent clears the first.
		bound = call(HttpMethod.POST, "bind", Map.of("id", voip, "type", "CHIPWAY", "parent", group), Map.class).getBody();
		assertNull(bound.get("asteriskRouteParent"));
		// Rebinds the voip route to its route parent, which the single-bind lookup below then
		// shows.
		assertEquals(HttpStatus.OK, status(HttpMethod.POST, "bind", Map.of("id", voip, "type", "VOIP", "parent", parent)));
		assertTrue(ids(list("bind")).containsAll(List.of(voip, chipway)));
		assertEquals(parent, ((Map) get("bind/" + voip).get("asteriskRouteParent")).get("id"));
		// An unknown route id is refused with 500.
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.POST, "bind", Map.of("id", -1, "type", "VOIP", "parent", parent)));
		// A bind without a parent fails validation with 400.
		assertEquals(HttpStatus.BAD_REQUEST, status(HttpMethod.POST, "bind", Map.of("id", voip, "type", "VOIP")));
		// Deleting binds by id unbinds both routes, after which neither appears in the bind list.
		assertEquals(HttpStatus.OK, status(HttpMethod.DELETE, "bind?ids=" + voip + "," + chipway, null));
		List<Object> listed = ids(list("bind"));
		assertFalse(listed.contains(voip) || listed.contains(chipway));
	}

	@Test
	void generatesClearingTheUpdateFlagAndStreamingIt() throws Exception {
		// Subscribes first, with the same Authorization value as the REST calls. ofLines yields a
		// lazy Stream of lines, so the future holds the response while events keep arriving.
		CompletableFuture<HttpResponse<Stream<String>>> stream = HttpClient.newHttpClient().sendAsync(HttpRequest.newBuilder(
				URI.create(rest.getRootUri() + "/api/v1/has-update/subscribe")).header("Authorization", auth.getFirst("Authorization")).build(),
				BodyHandlers.ofLines());
		Object voip = save("trunk/voip", item("v" + RUN, 5120)).get("id");
		// The stream's headers come with its first event: save until one came.
		while (!stream.isDone()) {
			// Each save of the same route id marks an update again, giving the server an event to
			// send. The 100 ms pause keeps the loop from flooding it.
			save("trunk/voip", item("v" + RUN, 5120, "id", voip));
			Thread.sleep(100);
		}
		// Saves set the update flag.
		assertEquals(true, call(HttpMethod.GET, "has-update", null, Boolean.class).getBody());
		// AMI lists the registration only after the reload that follows the written file.
		assertNull(routeStatus("VOIP", voip));
		// Generation writes the pjsip file and clears the flag, read back as false next.
		assertEquals(HttpStatus.OK, status(HttpMethod.POST, "generate", null));
		assertEquals(false, call(HttpMethod.GET, "has-update", null, Boolean.class).getBody());
		// The written file holds the voip route's registration section under its user.
		assertTrue(Files.readString(Paths.get("/etc/asterisk/obroro/endpoints/pjsip-recording.conf")).contains("[v" + RUN + "_reg](basic-reg)"));
		assertEquals("Unregistered", routeStatus("VOIP", voip));
		// Closing the Stream in try-with-resources releases the subscription connection.
		try (Stream<String> lines = stream.get().body()) {
			// Skips the data:true events sent by the saves. The first other data line must be
			// data:false, from generation. findFirst blocks until it arrives, within the class's
			// 60-second timeout.
			assertEquals("data:false", lines.filter(line -> line.startsWith("data:")).dropWhile("data:true"::equals).findFirst().get());
		}
	}

	@Test
	void sendsTheRegisterThatTheRouteStatusThenShows() {
		Object gateway = save("trunk/gateway", item("w" + RUN, 5130, "type", "GATEWAY")).get("id");
		// Generation is needed before the gateway shows any registration status.
		assertEquals(HttpStatus.OK, status(HttpMethod.POST, "generate", null));
		assertEquals("Unregistered", routeStatus("GATEWAY", gateway));
		// Registers under the gateway's user; the listed status then changes to Registered.
		sendRegister("w" + RUN);
		assertEquals("Registered", routeStatus("GATEWAY", gateway));
	}

	@Test
	void keepsNoRecordExtensionsUnique() {
		// The no-record extension is saved through "extension" but listed through "extensions".
		Map<String, Object> saved = save("extension", Map.of("extension", "e" + RUN, "participant", true));
		assertEquals(true, saved.get("participant"));
		// The same extension is refused with 500 even without the participant field.
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.POST, "extension", Map.of("list", List.of(Map.of("extension", "e" + RUN)))));
		assertTrue(ids(list("extensions")).contains(saved.get("id")));
		assertEquals(HttpStatus.OK, status(HttpMethod.DELETE, "extension?ids=" + saved.get("id"), null));
		assertFalse(ids(list("extensions")).contains(saved.get("id")));
	}

	@Test
	void generatesEachRouteTypeFromItsTemplateInTypeOrder() throws Exception {
		// The transport's ip becomes the external addresses and localIp becomes local_net in the
		// first section.
		save("sip-port/pbx", Map.of("ip", "10.0.0.1", "localIp", "192.168.0.0/24", "port", 5060));
		// SERVER incoming: the pbx-in sections appear, but no pbx-in registration.
		save("incoming", item("unused", 5070, "connectionType", "SERVER", "sessionTimer", "YES"));
		String p = "p" + RUN, c = "c" + RUN, k = "k" + RUN, w = "w" + RUN, v = "v" + RUN, t = "t" + RUN;
		// sessionTimer NO gives timers=no in the PBX section; the other routes keep "yes".
		save("trunk/pbx", item(p, 1, "sessionTimer", "NO"));
		Object group = save("trunk/group", Map.of("name", "g" + RUN, "type", "CHIPWAY")).get("id");
		save("trunk/chipway", item(c, 5141, "group", Map.of("id", group)));
		// A gateway item of type CONVERTE, as SERVER, gets its own CONVERTE section.
		save("trunk/gateway", item(k, 5142, "type", "CONVERTE", "connectionType", "SERVER"));
		save("trunk/gateway", item(w, 5143, "type", "GATEWAY", "connectionType", "PEER"));
		save("trunk/voip", item(v, 5144));
		// Each address in match gives its own match= line in the trunk's identify section.
		save("trunk/sip-trunk", item(t, 5145, "ip", "10.1.1.1", "match", "10.1.1.1,10.1.1.2"));
		assertEquals(HttpStatus.OK, status(HttpMethod.POST, "generate", null));
		String conf = Files.readString(Paths.get("/etc/asterisk/obroro/endpoints/pjsip-recording.conf"));
		// Sections in the order the file must hold them. Text blocks drop the shared indentation
		// and end with a newline, so each one matches whole lines. The {x} marks are filled with
		// this run's users before searching.
		List<String> sections = List.of("""
				[transport-udp]
				type=transport
				protocol=udp
				bind=0.0.0.0:5060
				allow_reload=yes
				external_media_address=10.0.0.1
				external_signaling_address=10.0.0.1
				local_net=192.168.0.0/24

				;====================TEMPLATES=========================
				""", """
				;==============ENDPOINT - INBOUND===========
				[pbx-in_auth](auth-userpass)
				""", """
				[pbx-in](endpoint-basic-inbound)
				timers=yes
				outbound_auth=pbx-in_auth
				aors=pbx-in_aor
				from_domain=127.0.0.1

				[pbx-in_aor]
				type=aor
				authenticate_qualify=yes
				qualify_timeout=4.0
				qualify_frequency=30
				contact=sip:127.0.0.1:5070

				[pbx-in_identify]
				type=identify
				endpoint=pbx-in
				match_header=Contact: <sip:pbx-in@127.0.0.1:5070>
				""", """
				;=======ENDPOINT {p} - USER PBX=========
				[{p}](endpoint-basic-outbound)
				timers=no
				auth={p}
				aors={p}

				[{p}](auth-userpass)
				username={p}
				password=pw

				[{p}]
				type=aor
				max_contacts=1
				contact=sip:{p}@127.0.0.1:5060
				remove_existing=yes

				[{p}_identify]
				type=identify
				endpoint={p}
				match_header=Contact: <sip:{p}@127.0.0.1:5060>
				""", """
				;=======ENDPOINT {c} - CHIPWAY==========
				[{c}_reg](basic-reg)
				server_uri=sip:{c}@127.0.0.1:5141
				client_uri=sip:{c}@127.0.0.1:5141
				expiration=120
				contact_user={c}
				outbound_auth={c}

				[{c}](endpoint-basic-inbound)
				timers=yes
				outbound_auth={c}
				aors={c}
				from_domain=127.0.0.1

				[{c}](auth-userpass)
				username={c}
				password=pw

				[{c}]
				type=aor
				max_contacts=5
				contact=sip:{c}@127.0.0.1:5141
				remove_existing=yes

				[{c}_identify]
				type=identify
				endpoint={c}
				match_header=Contact: <sip:{c}@127.0.0.1:5141>
				""", """
				;=======ENDPOINT {k} - CONVERTE==========
				[{k}](endpoint-basic-inbound)
				timers=yes
				outbound_auth={k}
				aors={k}
				from_domain=127.0.0.1

				[{k}](auth-userpass)
				""", """
				;=======ENDPOINT {w} - GATEWAY==========
				[{w}](endpoint-basic-inbound)
				timers=yes
				aors={w}
				from_domain=127.0.0.1

				[{w}]
				type=aor
				""", """
				;=======ENDPOINT {v} - VOIP=============
				[{v}_reg](basic-reg)
				server_uri=sip:{v}@127.0.0.1:5144
				client_uri=sip:{v}@127.0.0.1:5144
				expiration=120
				outbound_auth={v}_auth

				[{v}_auth](auth-userpass)
				username={v}
				password=pw

				[{v}](endpoint-basic-inbound)
				timers=yes
				outbound_auth={v}_auth
				aors={v}_aor
				from_domain=127.0.0.1
				from_user={v}

				[{v}_aor]
				type=aor
				authenticate_qualify=yes
				qualify_timeout=4.0
				qualify_frequency=60
				contact=sip:127.0.0.1:5144

				[{v}_identify]
				type=identify
				endpoint={v}
				match=127.0.0.1

				""", """
				;=======ENDPOINT {t} - SIP TRUNK=============
				[{t}](endpoint-basic-inbound)
				timers=yes
				aors={t}_aor
				from_domain=10.1.1.1

				[{t}_aor]
				type=aor
				authenticate_qualify=yes
				qualify_timeout=4.0
				qualify_frequency=30
				contact=sip:127.0.0.1:5145

				[{t}_identify]
				type=identify
				endpoint={t}
				match=10.1.1.1
				match=10.1.1.2
				""");
		// Starts below every index, so the first section may sit at position 0.
		int at = -1;
		for (String section : sections) {
			// Fills each placeholder with the matching user of this run.
			String expected = section.replace("{p}", p).replace("{c}", c).replace("{k}", k).replace("{w}", w).replace("{v}", v).replace("{t}", t);
			int found = conf.indexOf(expected);
			// Each section must start after the start of the one before, which checks the order. A
			// missing section gives -1 and fails too. Example: if the transport is at 0 and
			// inbound at 350, the PBX section must be found past 350. The expected text is the
			// failure message.
			assertTrue(found > at, expected);
			at = found;
		}
		// Only CLIENT routes register outward.
		assertFalse(conf.contains("[pbx-in_reg]") || conf.contains("[" + k + "_reg]") || conf.contains("[" + w + "](auth-userpass)"));
	}

}
