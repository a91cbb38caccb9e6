/*
 * Wraps an IConnectAsterisk connection as a Spring service. startConnectionAstersik creates and
 * connects a JStartAsterisk instance, launches a FastAGI server on its own thread and then logs
 * in. Every other method sends one command through that shared connection. Failures are caught and
 * logged rather than thrown, so callers never see an exception from the caught types. The two
 * query methods fall back to an empty list or to null instead.
 */
package com.obroro.apphost.record.asterisk;

import com.obroro.asterisk.entity.JChannelCount;
import com.obroro.asterisk.entity.JRegistration;
import com.obroro.asterisk.started.IConnectAsterisk;
import com.obroro.asterisk.started.JStartAsterisk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.asteriskjava.fastagi.DefaultAgiServer;
import org.asteriskjava.manager.AuthenticationFailedException;
import org.asteriskjava.manager.TimeoutException;
import org.springframework.stereotype.Service;

@Service
public class JAsteriskServiceImpl implements IAsteriskService {
	
	private final Logger LOGGER = Logger.getLogger(JAsteriskServiceImpl.class);

	/**
	 * Assigned only in startConnectionAstersik, so that method has to run before any other method
	 * here; until then this field is null.
	 */
	private IConnectAsterisk asterisk;
	
	@Override
	public void startConnectionAstersik() {
		LOGGER.info("startConnectionAstersik");
		asterisk = new JStartAsterisk();
		asterisk.connect("rec");
		
		// DefaultAgiServer.startup() blocks while it serves requests, so it runs on its own thread
		// and the manager login below is not held up; a startup failure is only logged inside that
		// thread.
		new Thread(()->{
			try {
			    final DefaultAgiServer defaultAgiServer = new DefaultAgiServer();
				defaultAgiServer.setPort(4572);
				defaultAgiServer.setPoolSize(60);
				defaultAgiServer.startup();
			} catch (IOException | IllegalStateException ex1) {
				LOGGER.error("Não foi possivel realizar conexão com modulo de telefonia pelo user manager: pbxadmin");
				LOGGER.error(ex1.getMessage(), ex1);			
			}
		}).start();
		
		// Login comes after connect and after the AGI thread is launched; a failed login is only
		// logged, and the connection object stays assigned for later calls.
		try {
			asterisk.login();
		} catch (IOException | IllegalStateException | AuthenticationFailedException | TimeoutException ex) {
			LOGGER.error("Não foi possivel realizar conexão com modulo de telefonia pelo user manager: pbxadmin");
			LOGGER.error(ex.getMessage(), ex);			
		}
		
	}

	@Override
	public void stop() {
		LOGGER.info("stop");
		asterisk.disconnect();
	}

	@Override
	public void restart() {
		LOGGER.info("restart");
		try {
			asterisk.restart();
		} catch (IOException | IllegalArgumentException | IllegalStateException | TimeoutException ex) {
			LOGGER.error("Não foi possivel realizar conexão com modulo de telefonia pelo user manager: pbxadmin");
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	@Override
	public void coreReload() {
		LOGGER.info("core reload");
		try {
			asterisk.reloadModule("core");
		} catch (IOException | IllegalArgumentException | IllegalStateException | TimeoutException ex) {
			LOGGER.error("Não foi possivel realizar conexão com modulo de telefonia pelo user manager: pbxadmin");
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	@Override
	public void dialplanReload() {
		LOGGER.info("dialplanReload");
		try {
			asterisk.reloadModule("dialplan");
		} catch (IOException | IllegalArgumentException | IllegalStateException | TimeoutException ex) {
			LOGGER.error("Não foi possivel fazer reload do modulo dialplan");
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	@Override
	public void pjsipReload() {
		LOGGER.info("pjsipReload");
		try {
			asterisk.reloadModule("pjsip");
		} catch (IOException | IllegalArgumentException | IllegalStateException | TimeoutException ex) {
			LOGGER.error("Não foi possivel fazer reload do modulo pjsip");
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	@Override
	public void pjsipSendRegister(String user) {
		LOGGER.info("pjsipSendRegister");
		try {
			asterisk.pjsipSendRegister(user);
		} catch (IOException | IllegalArgumentException | IllegalStateException | TimeoutException ex) {
			LOGGER.error("Não foi possivel registrar o usuário " + user);
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	@Override
	public void pjsipSendUnregister(String user) {
		LOGGER.info("pjsipSendUnregister");
		try {
			asterisk.pjsipSendUnregister(user);
		} catch (IOException | IllegalArgumentException | IllegalStateException | TimeoutException ex) {
			LOGGER.error("Não foi possivel desregistrar o usuário " + user);
			LOGGER.error(ex.getMessage(), ex);
		}		
	}

	@Override
	public List<JRegistration> pjsipShowRegistrations() {
		LOGGER.info("pjsipShowRegistrations");
		try {
			// On success the connection's list is returned as is; any caught failure falls through
			// to an empty list, so callers can iterate without a null check.
			return asterisk.pjsipShowRegistrations();
		} catch (IOException | IllegalArgumentException | IllegalStateException | TimeoutException ex) {
			LOGGER.error("Não foi possivel buscar os registros do modulo pjsip");
			LOGGER.error(ex.getMessage(), ex);
		}
		return new ArrayList<>();
	}

	@Override
	public JChannelCount coreShowChannelsCount() {
		LOGGER.info("coreShowChannelsCount");
		try {
			return asterisk.coreShowChannelsCount();
		} catch (IOException | IllegalArgumentException | IllegalStateException | TimeoutException ex) {
			LOGGER.error("Não foi possivel buscar os registros do modulo pjsip");
			LOGGER.error(ex.getMessage(), ex);
		}
		// Unlike pjsipShowRegistrations, a failure here yields null, so callers must check for it.
		return null;
	}
}
