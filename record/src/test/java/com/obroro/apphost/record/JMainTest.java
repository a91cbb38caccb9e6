package com.obroro.apphost.record;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obroro.apphost.record.asterisk.IAsteriskService;
import com.obroro.apphost.record.services.JRecordingLicenseService;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class JMainTest extends ARecordContextTest {

	@Autowired
	private IAsteriskService asteriskService;
	@Autowired
	private JRecordingLicenseService licenseService;
	@Autowired
	private ApplicationContext context;

	@Test
	void startsWithRoutesAgiAmiAndRefusedLicence() throws Exception {
		// JMain.run generated the PJSIP routes once the context was up.
		Path conf = Paths.get("/etc/asterisk/obroro/endpoints/pjsip-recording.conf");
		assertTrue(Files.getLastModifiedTime(conf).toMillis() >= context.getStartupDate() - 1000);
		assertTrue(Files.readString(conf).contains("[endpoint-basic-inbound](!)"));
		// The AMI client is logged in: the stand-in answers the channel count.
		assertNotNull(asteriskService.coreShowChannelsCount());
		// The AGI server listens (it starts on its own thread) and the licence is refused.
		for (int i = 0; i < 50 && licenseService.getError() == null; i++)
			Thread.sleep(200);
		assertNotNull(licenseService.getError());
		assertTrue(agiListens());
		assertEquals(0, licenseService.getQuantity());
	}

	private boolean agiListens() {
		try (Socket s = new Socket("127.0.0.1", 4572)) {
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	@Test
	void statusAnswersWithoutLogin() {
		ResponseEntity<Map> res = rest.getForEntity("/api/v1/status", Map.class);
		assertEquals(HttpStatus.OK, res.getStatusCode());
		// Both come from the Maven build, filtered into application.properties.
		assertEquals("1.0.0", res.getBody().get("version"));
		assertTrue(((String) res.getBody().get("build")).matches("[^@]+"), res.getBody().toString());
		assertNotNull(res.getBody().get("dateTime"));
	}

}
