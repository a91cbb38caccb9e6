package com.obroro.apphost.record.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obroro.apphost.record.services.IConverteService;
import com.obroro.apphost.record.tcp.converte.JMonitorManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The device connection against a device of the test's own on 127.0.0.31, which answers each
 * request with one package, written in two parts.
 */
@Timeout(30)
class JTcpClientTest {

	private static final String DEVICE = "127.0.0.31";

	/** Serves one connection until the client closes it; the test closes the returned socket. */
	private static ServerSocket device(String answer) throws IOException {
		// The port is fixed, so a second server bound while one is open gets a BindException; the
		// tests close each server in try-with-resources.
		ServerSocket server = new ServerSocket(JCommomAPI.SOCKET_PORT, 1, InetAddress.getByName(DEVICE));
		new Thread(() -> {
			try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
				OutputStream out = socket.getOutputStream();
				byte[] request;
				// readNBytes returns a short array only at end of stream, so the loop ends when
				// the client closes the connection.
				while ((request = in.readNBytes(JCommomAPI.PACKAGE_SIZE)).length == JCommomAPI.PACKAGE_SIZE) {
					// The reply echoes the request's command byte and puts the given answer in the
					// body.
					byte[] reply = new JPackageAPI(request[0] & 0xff, answer).getBytes();
					out.write(reply, 0, 100);
					out.flush();
					Thread.sleep(300);
					out.write(reply, 100, reply.length - 100);
				}
			} catch (IOException | InterruptedException ex) {
				// The thread cannot fail the test, so errors are only printed here.
				System.out.println("Device of JTcpClientTest: " + ex);
			}
		}).start();
		return server;
	}

	@Test
	void answerInSeveralSegmentsIsReadWhole() throws IOException {
		JTcpClient client = new JTcpClient();
		try (ServerSocket server = device(DEVICE)) {
			assertTrue(client.openConnection(DEVICE));
			assertEquals(DEVICE, client.doEntireTransaction(JCommomAPI.API_GET_DB_IP_ADDR, ""));
			// A second transaction on the same connection shows that the first one consumed
			// exactly one whole package.
			assertEquals(DEVICE, client.doEntireTransaction(JCommomAPI.API_GET_DB_IP_ADDR, ""));
		} finally {
			client.closeConnection();
		}
	}

	@Test
	void monitorManagerBuiltBySpringStartsOnTheDevicesOk() throws Exception {
		JTcpClient client = new JTcpClient();
		IConverteService converteService = mock(IConverteService.class);
		when(converteService.getTcpClient()).thenReturn(client);
		try (ServerSocket server = device("OK"); AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
			assertTrue(client.openConnection(DEVICE));
			// Beans are registered before refresh; refresh then creates JMonitorManager with the
			// mock injected.
			context.registerBean(IConverteService.class, () -> converteService);
			context.registerBean(JMonitorManager.class);
			context.refresh();
			JMonitorManager manager = context.getBean(JMonitorManager.class);
			manager.start();
			// The device answers every request with "OK", and with that the monitor must report
			// itself on.
			assertTrue(manager.isMonitorOn());
			manager.stop();
		} finally {
			client.closeConnection();
		}
	}

}
