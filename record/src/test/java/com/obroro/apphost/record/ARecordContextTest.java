package com.obroro.apphost.record;

import com.obroro.standins.JAmiStandIn;
import com.obroro.standins.JAuthStandIn;
import com.obroro.standins.JCdrStandIn;
import com.obroro.standins.JDiskInfoStandIn;
import com.obroro.standins.JMongoStandIn;
import com.obroro.standins.JSmtpStandIn;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.context.ActiveProfiles;

/**
 * Base of the tests that load the whole JMain context against MariaDB and the in-process
 * stand-ins. Every subclass shares one cached context: add no annotation that changes it.
 */
@SpringBootTest(classes = JMain.class, webEnvironment = WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ARecordContextTest {

	static {
		try {
			// Host folders the code writes, kept as the code has them.
			Files.createDirectories(Paths.get("/etc/asterisk/obroro/endpoints"));
			Files.createDirectories(Paths.get("/var/spool/asterisk/recording"));
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		JMongoStandIn.start();
		JAmiStandIn.start();
		JAuthStandIn.start();
		JCdrStandIn.start();
		JDiskInfoStandIn.start();
		JSmtpStandIn.start();
	}

	// Calls go to http://127.0.0.1:{port}/record.
	@Autowired
	protected TestRestTemplate rest;

	@Autowired
	private ConfigurableApplicationContext context;

	@BeforeEach
	void setMainContext() {
		// The AGI scripts reach the beans through JMain.ctx, which only JMain.main sets.
		JMain.ctx = context;
	}

}
