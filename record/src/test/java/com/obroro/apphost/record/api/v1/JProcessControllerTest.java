/*
 * Tests how user-started recording runs appear in the process list and its server-sent event
 * stream. One test subscribes on a background thread and keeps starting a reload and a tag
 * reprocess over a fixed one-day range until the stream has shown each run's entry followed by an
 * empty list, then checks those four payloads and that the list is empty afterwards, without a
 * token. The other test walks the service's process list with an iterator while a second run is
 * added, and takes both runs out again in a finally block so the list is empty for other tests.
 */
package com.obroro.apphost.record.api.v1;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obroro.apphost.record.ARecordContextTest;
import com.obroro.apphost.record.entity.JProcess;
import com.obroro.apphost.record.entity.JTrackerProcess;
import com.obroro.apphost.record.services.IProcessService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * GET /processes and the SSE stream /process/subscribe show the user-started recording runs
 * (reload, tag reprocess) while they run.
 */
@Timeout(60)
class JProcessControllerTest extends ARecordContextTest {

	/**
	 * One fixed day, so the expected content of each run, its two dates, can be matched exactly.
	 */
	private static final String RANGE = "?initialDate=2000-01-01T00:00:00.000Z&finalDate=2000-01-02T00:00:00.000Z";

	@LocalServerPort
	private int port;
	@Autowired
	private IProcessService processService;

	/** The stream's data lines, up to a reload's entry, its end, a tag reprocess's entry and its end. */
	private List<String> streamUntilBothRuns() {
		List<String> data = new ArrayList<>();
		try {
			// Connects by raw URL to the server's random port, with the /record context path, and
			// reads the stream as plain text lines.
			HttpURLConnection sse = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/record/api/v1/process/subscribe").openConnection();
			// A stream that stays silent for 30 seconds throws a SocketTimeoutException, an
			// IOException, which ends the future with an error instead of hanging.
			sse.setReadTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(sse.getInputStream(), UTF_8));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// substring(5) drops only the "data:" prefix. The loop stops once the payload four
				// back names RELOAD and the one two back names TAG_REPROCESS, with the two between
				// them being whatever followed each run.
				if (line.startsWith("data:") && data.add(line.substring(5)) && data.size() >= 4
						&& data.get(data.size() - 2).contains("TAG_REPROCESS") && data.get(data.size() - 4).contains("RELOAD"))
					break;
			}
			sse.disconnect();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return data;
	}

	@Test
	void processesShowTheRecordingRunsWhileTheyRun() throws Exception {
		Map<?, ?> login = rest.postForObject("/api/v1/login", Map.of("username", "admin", "password", "admin"), Map.class);
		HttpHeaders auth = new HttpHeaders();
		auth.setBearerAuth((String) ((Map<?, ?>) login.get("token")).get("token"));
		// The subscriber runs on the common pool while this thread keeps starting runs.
		CompletableFuture<List<String>> stream = CompletableFuture.supplyAsync(this::streamUntilBothRuns);
		// The stream answers only from its first event on, so the runs repeat until it has them.
		for (int i = 0; i < 100 && !stream.isDone(); i++) {
			rest.exchange("/api/v1/recordings/reload" + RANGE, HttpMethod.GET, new HttpEntity<>(auth), Void.class);
			rest.exchange("/api/v1/recordings/tagReprocess" + RANGE, HttpMethod.GET, new HttpEntity<>(auth), Void.class);
			Thread.sleep(100);
		}
		// The stream gets ten more seconds to finish; a timeout or stream error fails the test
		// here.
		List<String> data = stream.get(10, TimeUnit.SECONDS);
		List<String> last = data.subList(data.size() - 4, data.size());
		// The id must be 36 hex digits and dashes, as in a UUID, and the dates come back with an
		// explicit +00:00 offset.
		String entry = "\\[\\{\"id\":\"[-0-9a-f]{36}\",\"type\":\"%s\",\"status\":\"RUNNING\",\"content\":\\{"
				+ "\"initialDate\":\"2000-01-01T00:00:00.000\\+00:00\",\"finalDate\":\"2000-01-02T00:00:00.000\\+00:00\"}}]";
		assertTrue(last.get(0).matches(String.format(entry, "RELOAD")), last.toString());
		assertTrue(last.get(2).matches(String.format(entry, "TAG_REPROCESS")), last.toString());
		assertEquals("[]", last.get(1));
		assertEquals("[]", last.get(3));
		// Once they ended the list is empty, and it needs no login.
		assertEquals(List.of(), rest.getForObject("/api/v1/processes", List.class));
	}

	/**
	 * If the list handed out were a fail-fast collection, such as ArrayList, the next call after
	 * addProcess would throw ConcurrentModificationException; the test passes only if the walk
	 * finishes.
	 */
	@Test
	void processListStaysReadableWhileRunsStart() {
		JTrackerProcess first = new JTrackerProcess("RELOAD", new Date(0), new Date(0));
		JTrackerProcess second = new JTrackerProcess("TAG_REPROCESS", new Date(0), new Date(0));
		processService.addProcess(first);
		try {
			// A request still walking the list when another run starts.
			Iterator<JProcess> reading = processService.getProcessList().iterator();
			reading.next();
			processService.addProcess(second);
			while (reading.hasNext())
				reading.next();
		} finally {
			// Both runs are removed even if the walk fails, so the list is empty again for the
			// test that expects it empty.
			processService.removeProcess(first);
			processService.removeProcess(second);
		}
	}

}
