/*
 * Builds a status snapshot with the current time and the version and build number read from
 * application properties.
 */
package com.obroro.apphost.record.services.impl;

import com.obroro.apphost.record.entity.JServerStatus;
import com.obroro.apphost.record.services.IServerStatusService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class JServerStatusService implements IServerStatusService {

	private static final Logger LOGGER = LoggerFactory.getLogger(JServerStatusService.class);

	/**
	 * Both values are injected once when the bean is created; only the timestamp differs between
	 * calls.
	 */
	@Value("${project.version}")
	private String version;

	@Value("${build.number}")
	private String build;

	/**
	 * Preenche objeto JServerStatus com as informações possíveis de se ter do
	 * servidor.
	 */
	@Override
	public JServerStatus getServerStatus() {
		JServerStatus serverStatus = new JServerStatus();
		serverStatus.setDateTime(new Date());
		serverStatus.setVersion(version);
		serverStatus.setBuild(build);
		return serverStatus;
	}

}
