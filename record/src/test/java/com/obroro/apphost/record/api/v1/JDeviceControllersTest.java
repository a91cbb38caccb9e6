/*
 * Tests the Converte and Chipway device endpoints and services against two JDeviceStandIn devices,
 * each started once per class on its own loopback address, plus one address where nothing answers.
 * Each test logs in first, then works through the REST endpoints via call, list and config, or
 * straight through the services via apply. Before acting, a write check takes the size of the
 * device's received-command list and later passes it to writes, so only the commands sent after
 * that point, minus reads, are compared. The refuse test clears its refusal in a finally block, so
 * later tests meet a device that takes every write.
 */
package com.obroro.apphost.record.api.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obroro.apphost.record.ARecordContextTest;
import com.obroro.apphost.record.services.IChipwayService;
import com.obroro.apphost.record.services.IConverteService;
import com.obroro.apphost.record.tcp.chipway.JChipwayIpDatabase;
import com.obroro.apphost.record.tcp.converte.JConverteIpDatabase;
import com.obroro.standins.JDeviceStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * The Converte and Chipway jobs against two device stand-ins of their own addresses.
 */
@Timeout(60)
class JDeviceControllersTest extends ARecordContextTest {

	/**
	 * Each device has its own address, so the commands recorded per address can be told apart and
	 * the two lists can be checked for leaks between them.
	 */
	private static final String CONVERTE = "127.0.0.12";
	private static final String CHIPWAY = "127.0.0.13";
	// Nothing listens here.
	private static final String ABSENT = "127.0.0.19";

	static {
		// Runs once, when the class loads and before any test method. An IOException is rethrown
		// unchecked because a static initializer cannot throw checked exceptions, and that fails
		// the whole class.
		try {
			JDeviceStandIn.start(JDeviceStandIn.CONVERTE, CONVERTE);
			JDeviceStandIn.start(JDeviceStandIn.CHIPWAY, CHIPWAY);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	@Autowired
	private IConverteService converteService;
	@Autowired
	private IChipwayService chipwayService;

	/**
	 * Filled by logIn before each test; setBearerAuth replaces any token set earlier, so the
	 * header always holds the latest login.
	 */
	private final HttpHeaders auth = new HttpHeaders();

	@BeforeEach
	void logIn() {
		// The login body nests the token: its "token" entry is itself a map whose own "token"
		// entry holds the bearer string.
		Map<?, ?> login = rest.postForObject("/api/v1/login", Map.of("username", "admin", "password", "admin"), Map.class);
		auth.setBearerAuth((String) ((Map<?, ?>) login.get("token")).get("token"));
	}

	/**
	 * Every request goes under /api/v1/ and carries the current bearer token, so the paths given
	 * by callers are relative, such as "converte/list".
	 */
	private <T> ResponseEntity<T> call(HttpMethod method, String path, Object body, Class<T> type) {
		return rest.exchange("/api/v1/" + path, method, new HttpEntity<>(body, auth), type);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String kind) {
		// The body comes back as a raw JSON array, so each device is a map keyed by its JSON field
		// names, such as ipAddress.
		return call(HttpMethod.GET, kind + "/list", null, List.class).getBody();
	}

	private static List<Object> ips(List<Map<String, Object>> devices) {
		return devices.stream().map(device -> device.get("ipAddress")).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> config(String kind, String ip) {
		// Asserting OK here lets callers use the body directly; with a failing status the test
		// stops at this point instead of on a null map.
		ResponseEntity<Map> res = call(HttpMethod.GET, kind + "/config/" + ip, null, Map.class);
		assertEquals(HttpStatus.OK, res.getStatusCode());
		return res.getBody();
	}

	/** Device commands from index from on, without the reads. */
	private static List<Integer> writes(String ip, int from) {
		// The sublist drops everything received before index from, so a test that saves the size
		// first sees only its own commands; codes below 0x40 are dropped as reads.
		List<Integer> received = JDeviceStandIn.received(ip);
		return received.subList(from, received.size()).stream().filter(code -> code >= 0x40).collect(Collectors.toList());
	}

	/**
	 * Announcements arrive on a timer, so the loop polls both lists up to 50 times, 200 ms apart,
	 * which is about 10 seconds, or several announcement periods, before asserting.
	 */
	@Test
	void listsEachAnnouncedDeviceInItsOwnList() throws InterruptedException {
		// The stand-ins announce themselves every two seconds.
		for (int i = 0; i < 50 && !(ips(list("converte")).contains(CONVERTE) && ips(list("chipway")).contains(CHIPWAY)); i++)
			Thread.sleep(200);
		List<Map<String, Object>> converte = list("converte");
		assertTrue(ips(converte).contains(CONVERTE));
		assertFalse(ips(converte).contains(CHIPWAY));
		assertFalse(ips(list("chipway")).contains(CONVERTE));
		// The device is picked by the position of its address in the list, because the list can
		// also hold other devices.
		Map<String, Object> device = converte.get(ips(converte).indexOf(CONVERTE));
		assertEquals("ConverteIP", device.get("device"));
		assertEquals("SN0012", device.get("serialNumber"));
		assertEquals("site12", device.get("site"));
		device = list("chipway").get(ips(list("chipway")).indexOf(CHIPWAY));
		assertEquals("ChipwayIP", device.get("device"));
		assertEquals("02:00:7f:00:00:0d", device.get("macAddress"));
	}

	@Test
	void readsEverySettingFromTheDevice() {
		// Both kinds share the same checks; the ternary pairs each kind with its device address.
		for (String kind : List.of("converte", "chipway")) {
			String ip = kind.equals("converte") ? CONVERTE : CHIPWAY;
			Map<String, String> settings = config(kind, ip);
			assertEquals(36, settings.size());
			settings.values().forEach(value -> assertNotNull(value));
			// The error markers would show up as values if a read failed, so even one of them
			// fails the check; the whole map is printed as the message.
			assertFalse(settings.containsValue("tcp_timeout") || settings.containsValue("tcp_error"), settings.toString());
			assertEquals(ip, settings.get("ipAddress"));
			assertEquals("1.0", settings.get(kind + "Version"));
			assertEquals(ip.equals(CONVERTE) ? "SN0012" : "SN0013", settings.get("serialNumber"));
		}
	}

	@Test
	void writesChangedFieldsSavesRebootsWhenAskedAndRefusesInvalidValues() {
		// Keeps the current count so writes compares only this request's commands.
		int from = JDeviceStandIn.received(CONVERTE).size();
		// macAddr is sent empty, yet only two write codes follow in the asserted list, so an empty
		// field causes no write; reboot true adds the last code after the save.
		ResponseEntity<String> res = call(HttpMethod.POST, "converte/config", Map.of("ip", CONVERTE, "reboot", true,
				"database", Map.of("sipHost", "127.0.0.7", "serverModeExpires", "120", "macAddr", "")), String.class);
		assertEquals(HttpStatus.OK, res.getStatusCode());
		assertEquals("Configurações Realizadas com Sucesso !", res.getBody());
		// The two writes in field order, save, reboot.
		assertEquals(List.of(0x4D, 0x4F, 0xFB, 0xFC), writes(CONVERTE, from));
		Map<String, String> settings = config("converte", CONVERTE);
		assertEquals("127.0.0.7", settings.get("sipHost"));
		assertEquals("120", settings.get("serverModeExpires"));

		from = JDeviceStandIn.received(CHIPWAY).size();
		// With no reboot flag, the list ends with the save and has no reboot code.
		res = call(HttpMethod.POST, "chipway/config", Map.of("ip", CHIPWAY, "database", Map.of("sipHost", "127.0.0.8")), String.class);
		assertEquals(HttpStatus.OK, res.getStatusCode());
		assertEquals(List.of(0x4D, 0xFB), writes(CHIPWAY, from));
		assertEquals("127.0.0.8", config("chipway", CHIPWAY).get("sipHost"));

		// A malformed IP is refused before anything is written.
		from = JDeviceStandIn.received(CHIPWAY).size();
		// The last octet 256 is out of range, so even the valid sipHost in the same request must
		// not reach the device, as the empty write list and the unchanged value below show.
		res = call(HttpMethod.POST, "chipway/config", Map.of("ip", CHIPWAY, "reboot", true,
				"database", Map.of("sipHost", "127.0.0.9", "ipAddress", "127.0.0.256")), String.class);
		assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, res.getStatusCode());
		assertEquals(List.of(), writes(CHIPWAY, from));
		assertEquals("127.0.0.8", config("chipway", CHIPWAY).get("sipHost"));
	}

	@Test
	void fieldTheDeviceRefusesFailsTheApplyAndNothingIsSaved() {
		for (String kind : List.of("converte", "chipway")) {
			String ip = kind.equals("converte") ? CONVERTE : CHIPWAY;
			int from = JDeviceStandIn.received(ip).size();
			// Makes the device refuse this command code until it is cleared with 0 in the finally
			// block; without that, every later test that writes this code would fail.
			JDeviceStandIn.refuse(ip, 0x4D);
			try {
				// sipHost is refused on all three tries; the later serverModeExpires would be taken.
				Exception ex = assertThrows(Exception.class, () -> apply(kind, ip, Map.of("sipHost", "127.0.0.60", "serverModeExpires", "1800")));
				assertTrue(ex.getMessage().startsWith("O Chipway IP está recusando"), ex.getMessage());
			} finally {
				JDeviceStandIn.refuse(ip, 0);
			}
			// Three attempts of the refused code and no save code after them: the apply stops at
			// the refused field, so serverModeExpires is never written and nothing is saved.
			assertEquals(List.of(0x4D, 0x4D, 0x4D), writes(ip, from));
		}
	}

	@Test
	void valueSetBackInTheSameSessionIsWrittenAgain() throws Exception {
		for (String kind : List.of("converte", "chipway")) {
			String ip = kind.equals("converte") ? CONVERTE : CHIPWAY;
			String sipHost = config(kind, ip).get("sipHost");
			int from = JDeviceStandIn.received(ip).size();
			// Two field sets in one session: the first changes sipHost, the second restores the
			// value read before. Each set gives one write and one save, which makes four codes, so
			// the service does not skip a value just because it matches what the device held when
			// the session began.
			apply(kind, ip, Map.of("sipHost", "127.0.0.61"), Map.of("sipHost", sipHost));
			assertEquals(List.of(0x4D, 0xFB, 0x4D, 0xFB), writes(ip, from));
			assertEquals(sipHost, config(kind, ip).get("sipHost"));
		}
	}

	@Test
	void deviceThatDoesNotAnswerGivesTheTimeoutError() {
		for (String kind : List.of("converte", "chipway")) {
			// With no device at the address, the config endpoint still answers OK, but every
			// setting holds the timeout marker instead of a value.
			Map<String, String> settings = config(kind, ABSENT);
			assertTrue(settings.values().stream().allMatch("tcp_timeout"::equals), settings.toString());
			Exception ex = assertThrows(Exception.class, () -> apply(kind, ABSENT, Map.of("sipHost", "127.0.0.7")));
			assertTrue(ex.getMessage().startsWith("Não foi possível localizar seu"), ex.getMessage());
		}
	}

	@Test
	void validationRefusesBadValuesWithTheirMessageAndWritesNothing() throws Exception {
		// Each map is one apply and must fail with a message that starts with the paired text; the
		// entries check address format, gateway and subnet agreement, length limits, numeric
		// ranges and the RTP port range.
		Map<Map<String, String>, String> refused = Map.ofEntries(
				Map.entry(Map.of("sipHost", "0.0.0.0"), "Host IP\nEndereço IP Inválido"),
				Map.entry(Map.of("ipAddress", "10.0.0.256"), "Endereço IP\nEndereço IP Inválido"),
				Map.entry(Map.of("dns2", "10.0.0"), "DNS2\nEndereço IP Inválido"),
				Map.entry(Map.of("ipAddress", "10.0.0.5", "defaultGW", "10.0.1.1", "subnetAddress", "255.255.255.0"),
						"Os campos gateway e ip não pertencem a mesma rede"),
				Map.entry(Map.of("siteId", "x".repeat(1000)), "Identificação\nLimite de Caracteres Atingido"),
				Map.entry(Map.of("serverModeExpires", "59"), "Tempo Expires\nCampo fora da margem aceitável [60 - 86400]"),
				Map.entry(Map.of("sipSessionTimerT1", "1s"), "Tempo Expires\nCampo deve ser Numérico"),
				Map.entry(Map.of("sipServerPort", "65537"), "Porta SIP\nCampo fora da margem aceitável [1 - 65535]"),
				Map.entry(Map.of("rtpPortMin", "20000", "rtpPortMax", "10000"), "Margem das Portas RTP Inválida"),
				// Empty fields take the device's values (RTP 10000 to 20000) before the check.
				Map.entry(Map.of("sipServerPort", "15000", "rtpPortMin", "", "rtpPortMax", ""),
						"A Porta SIP não pode estar contida no intervalo de portas RTP"),
				Map.entry(Map.of("callbackNumber", "12a"), "Número de Callback"),
				Map.entry(Map.of("callbackPrefix", "112"), "Prefíxo de Callback"),
				Map.entry(Map.of("massiveProvisServer", "x".repeat(150)), "Servidor de Provisionamento em Massa"));
		for (String kind : List.of("converte", "chipway")) {
			String ip = kind.equals("converte") ? CONVERTE : CHIPWAY;
			int from = JDeviceStandIn.received(ip).size();
			refused.forEach((fields, message) -> {
				Exception ex = assertThrows(Exception.class, () -> apply(kind, ip, fields), fields.toString());
				assertTrue(ex.getMessage().startsWith(message), ex.getMessage());
			});
			// None of the refused applies wrote anything; reads may have happened, but writes
			// filters them out.
			assertEquals(List.of(), writes(ip, from));
			// The bounds themselves pass.
			apply(kind, ip, Map.of("sipServerPort", "65535", "serverModeExpires", "86400", "sipSessionTimerT2", "-5",
					"callbackNumber", "+55*#1", "callbackPrefix", "012"));
			// The five accepted fields give five write codes in a fixed order, though Map.of has
			// no fixed iteration order, followed by a single save.
			assertEquals(List.of(0x4E, 0x4F, 0x51, 0x5A, 0x5C, 0xFB), writes(ip, from));
		}
	}

	/**
	 * Reads the device and applies the given fields through the service, as the controller does; more
	 * than one set of fields is applied in turn in the same session.
	 */
	@SafeVarargs
	private void apply(String kind, String ip, Map<String, String>... applies) throws Exception {
		// convertValue binds the string map onto the device's database type, so only the given
		// fields are set and the rest stay unset.
		ObjectMapper mapper = new ObjectMapper();
		if (kind.equals("converte")) {
			try {
				converteService.start(ip);
				for (Map<String, String> fields : applies)
					converteService.applySettings(mapper.convertValue(fields, JConverteIpDatabase.class), false);
			} finally {
				// stop runs even when applySettings throws, so the next apply or test can open a
				// new session on the same service.
				converteService.stop();
			}
		} else {
			try {
				chipwayService.start(ip);
				for (Map<String, String> fields : applies)
					chipwayService.applySettings(mapper.convertValue(fields, JChipwayIpDatabase.class), false);
			} finally {
				chipwayService.stop();
			}
		}
	}

}
