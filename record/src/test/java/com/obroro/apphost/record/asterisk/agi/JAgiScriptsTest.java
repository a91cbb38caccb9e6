package com.obroro.apphost.record.asterisk.agi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obroro.apphost.commons.entity.dto.JCDRDto;
import com.obroro.apphost.commons.entity.enums.ETicketType;
import com.obroro.apphost.record.ARecordContextTest;
import com.obroro.apphost.record.JMain;
import com.obroro.apphost.record.entity.JAsteriskRoute;
import com.obroro.apphost.record.entity.JGroup;
import com.obroro.apphost.record.repository.IAsteriskRouteRepository;
import com.obroro.apphost.record.repository.IGroupRepository;
import com.obroro.apphost.record.services.IFileService;
import com.obroro.apphost.record.services.JRecordingLicenseService;
import com.obroro.apphostcdrclient.service.impl.JCdrService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The FastAGI scripts on port 4572, with the test doing Asterisk's side of the call. Behind the
 * licence check, JVerifyLicenses runs with the test's own doubles of the licence and storage
 * services (the licence stand-in always refuses).
 */
@Timeout(60)
class JAgiScriptsTest extends ARecordContextTest {

	/**
	 * Spool directory where a call's files are named by its linkedid plus an extension.
	 */
	private static final String DIR = "/var/spool/asterisk/recording/";
	/**
	 * The script class with a query-string context; tests append "inbound" or "outbound".
	 */
	private static final String VERIFY = "com.obroro.apphost.record.asterisk.agi.JVerifyLicenses?context=";
	/**
	 * Greedy group: the variable name is everything between the first and last quote.
	 */
	private static final Pattern GET = Pattern.compile("GET VARIABLE \"(.*)\"");
	/**
	 * The name stops at the first quote-space-quote and the value runs to the last quote. For
	 * example, SET VARIABLE "DIAL" "PJSIP/1002@pbx-in" gives the name DIAL and the value
	 * PJSIP/1002@pbx-in.
	 */
	private static final Pattern SET = Pattern.compile("SET VARIABLE \"(.*?)\" \"(.*)\"");

	@Autowired
	private ConfigurableApplicationContext context;
	@Autowired
	private JRecordingLicenseService licenseService;
	@Autowired
	private IAsteriskRouteRepository routeRepository;
	@Autowired
	private IGroupRepository groupRepository;
	@Autowired
	private JCdrService cdrService;

	/**
	 * Unique per test instance. It serves as the linkedid, the group name, the route user prefix
	 * and the file name.
	 */
	private final String run = "agi" + System.nanoTime();

	/**
	 * Asterisk's side: sends the request, answers GET VARIABLE from vars (SET VARIABLE writes to
	 * it) and every other command with result 0, and returns the commands the script sent.
	 */
	private static List<String> agi(String script, Map<String, String> vars) throws IOException {
		List<String> commands = new ArrayList<>();
		try (Socket socket = new Socket("127.0.0.1", 4572);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
				Writer out = new OutputStreamWriter(socket.getOutputStream(), UTF_8)) {
			// AGI environment lines end with a blank line, which tells the script the header is
			// complete.
			out.write("agi_network: yes\nagi_network_script: " + script + "\nagi_request: agi://127.0.0.1:4572/" + script + "\n\n");
			out.flush();
			// Runs until the script closes the connection and readLine returns null. Every line,
			// answered or not, is kept for the asserts.
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				commands.add(line);
				Matcher get = GET.matcher(line), set = SET.matcher(line);
				// Default reply. A GET VARIABLE for a name not in vars also gets result=0, meaning
				// unset.
				String reply = "200 result=0";
				if (get.matches() && vars.containsKey(get.group(1)))
					reply = "200 result=1 (" + vars.get(get.group(1)) + ")";
				else if (set.matches()) {
					// The value set by the script is stored so a later GET of the same name
					// returns it and the test can assert it.
					vars.put(set.group(1), set.group(2));
					reply = "200 result=1";
				}
				out.write(reply + "\n");
				out.flush();
			}
		}
		return commands;
	}

	private Map<String, String> call(String linkedid, String src, String exten) {
		// A mutable map because agi writes SET VARIABLE values into it. The same number is given
		// as CDR(src) and CALLERID(num).
		Map<String, String> vars = new HashMap<>();
		vars.put("CHANNEL(linkedid)", linkedid);
		vars.put("CDR(src)", src);
		vars.put("CALLERID(num)", src);
		vars.put("EXTEN", exten);
		// A group count of 1 makes this the only call in the group, which one licence covers.
		vars.put("GROUP_COUNT(recording)", "1");
		// The two EXISTS keys answer those exact queries with 0.
		vars.put("EXISTS(null)", "0");
		vars.put("EXISTS()", "0");
		return vars;
	}

	private static String mixMonitor(String linkedid) {
		// The exact command line a recording start produces: the spool path, linkedid.gsm and
		// option W(1).
		return "EXEC \"MixMonitor\" \"" + DIR + linkedid + ".gsm,W(1)\"";
	}

	/** The script takes these doubles from JMain.ctx; the base class sets the real context back. */
	private void doubles(int licences, double usedPercent) {
		JRecordingLicenseService licence = mock(JRecordingLicenseService.class);
		// The licence count the script compares with GROUP_COUNT(recording).
		when(licence.getQuantity()).thenReturn(licences);
		IFileService files = mock(IFileService.class);
		// Used storage percent; the inbound test shows 90.0 still records and 90.1 does not.
		when(files.getUsedStoragePercent()).thenReturn(usedPercent);
		// Every call other than the two stubbed getBean lookups goes to the real context.
		ConfigurableApplicationContext ctx = mock(ConfigurableApplicationContext.class, delegatesTo(context));
		// doReturn stubs without calling the real getBean, which a when() on this delegating mock
		// would do.
		doReturn(licence).when(ctx).getBean(JRecordingLicenseService.class);
		doReturn(files).when(ctx).getBean(IFileService.class);
		// A static field shared with the running scripts, so every later agi call in this test
		// uses these doubles.
		JMain.ctx = ctx;
	}

	@Test
	void verifyLicensesStopsAtTheLicenceRefusal() throws Exception {
		// The licence stand-in refuses: its description is noted, nothing is recorded or dialed.
		Map<String, String> vars = call(run, "2000", "5551234");
		List<String> commands = agi(VERIFY + "outbound", vars);
		// The script notes the refusal as a NoOp carrying the service's error description.
		assertTrue(commands.contains("EXEC \"NoOp\" \"" + licenseService.getError().getDescription() + "\""), commands.toString());
		assertFalse(commands.contains(mixMonitor(run)));
		// DIAL is never set when the call is refused.
		assertNull(vars.get("DIAL"));
		// One licence and this call the second in the group: refused with congestion.
		doubles(1, 10.0);
		vars = call(run, "2000", "5551234");
		// Two calls in the group against one licence.
		vars.put("GROUP_COUNT(recording)", "2");
		commands = agi(VERIFY + "inbound", vars);
		assertTrue(commands.contains("EXEC \"Congestion\" \"5\""), commands.toString());
		assertNull(vars.get("DIAL"));
	}

	@Test
	void verifyLicensesInboundRecordsAndDialsPbxInUpToNinetyPercentOfDisk() throws Exception {
		// 90.1 percent used is over the limit: no recording and no DIAL.
		doubles(2, 90.1);
		Map<String, String> vars = call(run, "4443", "1002");
		assertFalse(agi(VERIFY + "inbound", vars).contains(mixMonitor(run)));
		assertNull(vars.get("DIAL"));
		// Exactly 90.0 percent is still accepted, so the limit is inclusive.
		doubles(2, 90.0);
		vars = call(run, "4443", "1002");
		List<String> commands = agi(VERIFY + "inbound", vars);
		assertTrue(commands.contains(mixMonitor(run)), commands.toString());
		// The inbound context marks the call ENTRADA.
		assertEquals("ENTRADA", vars.get("TYPE_CALL"));
		// An empty caller name is filled from the number.
		assertEquals("4443", vars.get("CALLERID(name)"));
		// Inbound calls dial the called extension through pbx-in.
		assertEquals("PJSIP/1002@pbx-in", vars.get("DIAL"));
	}

	@Test
	void verifyLicensesOutboundDialsAnIdleChipwayOfTheCallersGroup() throws Exception {
		JGroup group = new JGroup();
		group.setName(run);
		group.setType("CHIPWAY");
		group = groupRepository.save(group);
		// The PBX caller belongs to the group through groupParent, and the two chipways through
		// group.
		JAsteriskRoute caller = new JAsteriskRoute(null, "PBX"), busy = new JAsteriskRoute(null, "CHIPWAY"), idle = new JAsteriskRoute(null, "CHIPWAY");
		caller.setUser(run + "p");
		caller.setGroupParent(group);
		busy.setUser(run + "1");
		busy.setGroup(group);
		idle.setUser(run + "2");
		idle.setGroup(group);
		// The saved copies carry the ids that the finally block deletes.
		List<JAsteriskRoute> routes = routeRepository.saveAll(List.of(caller, busy, idle));
		try {
			doubles(2, 10.0);
			Map<String, String> vars = call(run, caller.getUser(), "5551234");
			// RAND picks index 1; whichever route that is, the search ends on the idle one.
			vars.put("RAND(0,1)", "1");
			// Device states decide which chipway counts as free; only the idle one is NOT_INUSE.
			vars.put("DEVICE_STATE(PJSIP/" + busy.getUser() + ")", "INUSE");
			vars.put("DEVICE_STATE(PJSIP/" + idle.getUser() + ")", "NOT_INUSE");
			List<String> commands = agi(VERIFY + "outbound", vars);
			assertTrue(commands.contains(mixMonitor(run)), commands.toString());
			// The outbound context marks the call SAIDA.
			assertEquals("SAIDA", vars.get("TYPE_CALL"));
			// The number dialled goes out through the idle chipway's endpoint.
			assertEquals("PJSIP/5551234@" + idle.getUser(), vars.get("DIAL"));
		} finally {
			routeRepository.deleteAllById(routes.stream().map(JAsteriskRoute::getId).collect(Collectors.toList()));
			groupRepository.delete(group);
		}
	}

	@Test
	void endCallSendsAnsweredCallsAndDeletesTheFilesOfOthers() throws Exception {
		// The same pattern for start, answer and end gives a call with consistent times.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String, String> vars = call(run, "1001", "5551234");
		for (String var : List.of("CDR(start)", "CDR(answer)", "CDR(end)"))
			vars.put(var, now);
		// An outbound call type, which the posted CDR reports as ORIGINATED.
		vars.put("TYPE_CALL", "SAIDA");
		vars.put("CALLERID(name)", "1001");
		vars.put("CDR(dst)", "5551234");
		vars.put("CDR(duration)", "12");
		// An answered call: its JSON is written and its CDR posted.
		vars.put("DIALSTATUS", "ANSWER");
		File json = new File(DIR + run + ".json");
		try {
			agi("com.obroro.apphost.record.asterisk.agi.JEndCall", vars);
			// The written JSON carries this call's linkedId.
			assertTrue(Files.readString(json.toPath()).contains("\"linkedId\":\"" + run + "\""));
			// Searches the CDRs for this linkedid; orElseThrow fails the test if none was posted.
			JCDRDto posted = cdrService.findCdrAsterisk(0, false).body().stream()
					.filter(cdr -> run.equals(cdr.getLinkedId())).findAny().orElseThrow();
			assertEquals(ETicketType.ORIGINATED, posted.getTicketType());
			assertEquals("5551234", posted.getDestination());
			assertEquals("ANSWER", posted.getDisposition());
		} finally {
			// Marked synced, so the tracker leaves this recording-less CDR alone.
			JCDRDto synced = new JCDRDto();
			synced.setLinkedId(run);
			synced.setSync(true);
			cdrService.postCdrAsterisk(synced);
			// Removes the JSON left by the answered call.
			json.delete();
		}
		// A new linkedid keeps the second call's files apart from the first.
		vars.put("CHANNEL(linkedid)", run + "b");
		// Not answered, so this call's files are deleted instead of kept.
		vars.put("DIALSTATUS", "BUSY");
		for (String ext : List.of(".json", ".gsm", ".mp3"))
			Files.write(new File(DIR + run + "b" + ext).toPath(), new byte[1]);
		agi("com.obroro.apphost.record.asterisk.agi.JEndCall", vars);
		// All three files are gone after the unanswered call.
		for (String ext : List.of(".json", ".gsm", ".mp3"))
			assertFalse(new File(DIR + run + "b" + ext).exists(), ext);
	}

}
