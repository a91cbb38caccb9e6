/*
 * Checks the channel count endpoint, its history and its event stream against JAmiStandIn, and
 * that the history can still be iterated while update() adds a sample. The first test logs in for
 * a bearer token, adds two channels, then reads the count, the first streamed data line and the
 * last history entry. The channels are removed in finally, because every subclass of
 * ARecordContextTest shares one context and one JAmiStandIn.
 */
package com.obroro.apphost.record.api.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obroro.apphost.record.ARecordContextTest;
import com.obroro.apphost.record.services.IAsteriskChannelService;
import com.obroro.asterisk.entity.JChannelCount;
import com.obroro.standins.JAmiStandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * The channel count from AMI, and the history and stream the scheduled update fills.
 */
class JAsteriskChannelControllerTest extends ARecordContextTest {

	@Autowired
	private IAsteriskChannelService channelService;

	@Test
	@Timeout(30)
	void countsChannelsAndSamplesThemIntoHistoryAndStream() throws Exception {
		// Logs in as admin and takes the bearer token from the nested token.token field of the
		// answer.
		Map<?, ?> login = rest.postForObject("/api/v1/login", Map.of("username", "admin", "password", "admin"), Map.class);
		HttpHeaders auth = new HttpHeaders();
		auth.setBearerAuth((String) ((Map<?, ?>) login.get("token")).get("token"));
		// Two open channels make the expected count exactly 2 in all three answers.
		JAmiStandIn.addChannel("PJSIP/channel-test-1");
		JAmiStandIn.addChannel("PJSIP/channel-test-2");
		try {
			assertEquals(Map.of("count", 2), rest.exchange("/api/v1/info/asterisk/channels", HttpMethod.GET,
					new HttpEntity<>(auth), Map.class).getBody());
			// The next sample reaches the stream.
			HttpURLConnection stream = (HttpURLConnection) new URL(rest.getRootUri() + "/api/v1/info/asterisk/channels/subscribe").openConnection();
			stream.setRequestProperty("Authorization", auth.getFirst("Authorization"));
			try (BufferedReader in = new BufferedReader(new InputStreamReader(stream.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				// Skips event lines such as id or event until the first data line arrives; the
				// @Timeout bounds the wait if no sample comes.
				while (!(line = in.readLine()).startsWith("data:"))
					;
				assertEquals("data:{\"count\":2}", line);
			} finally {
				stream.disconnect();
			}
			List<?> history = rest.exchange("/api/v1/info/asterisk/channels/history", HttpMethod.GET, new HttpEntity<>(auth), List.class).getBody();
			// The newest sample is the last entry and must show the same two channels.
			assertEquals(Map.of("count", 2), history.get(history.size() - 1));
		} finally {
			JAmiStandIn.removeChannel("PJSIP/channel-test-1");
			JAmiStandIn.removeChannel("PJSIP/channel-test-2");
		}
	}

	@Test
	@Timeout(30)
	void historyStaysReadableWhileTheUpdateSamples() {
		// The first update ensures the history holds at least one entry, so reading.next() has
		// something to return.
		channelService.update();
		// A request still walking the history when the scheduled update takes its next sample.
		Iterator<JChannelCount> reading = channelService.getHistory().iterator();
		reading.next();
		// A sample taken while the iterator is open must not make the iterator throw; the test
		// passes only if the walk finishes.
		channelService.update();
		while (reading.hasNext())
			reading.next();
	}

}
