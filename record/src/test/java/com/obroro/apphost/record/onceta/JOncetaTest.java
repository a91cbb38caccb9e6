package com.obroro.apphost.record.onceta;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obroro.apphost.record.ARecordContextTest;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The discovery listener of the context's JOnceta, which holds UDP 51748; each test leaves it
 * running.
 */
@Timeout(60)
class JOncetaTest extends ARecordContextTest {

	@Autowired
	private JOnceta onceta;

	/** Whether a thread is running the discovery listener. */
	private static boolean listening() {
		return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals(JOnceta.class.getName())));
	}

	@Test
	void stopRightAfterStartEndsTheListener() throws InterruptedException {
		// The stop comes before the new listener thread runs only now and then.
		for (int i = 0; i < 20; i++) {
			onceta.stop();
			Thread.sleep(200);
			for (int wait = 0; wait < 20 && listening(); wait++)
				Thread.sleep(100);
			boolean listening = listening();
			onceta.start();
			assertFalse(listening, "listener still running after stop " + i);
		}
	}

	@Test
	void startAndSendWithThePortTakenThrowNothing() {
		// The context's JOnceta holds the port, as another program may: the service starts as
		// JBeanConfig starts it, without discovery.
		JOnceta second = new JOnceta();
		assertDoesNotThrow(() -> {
			second.start();
			second.sendOncetaPacket();
		});
	}

}
