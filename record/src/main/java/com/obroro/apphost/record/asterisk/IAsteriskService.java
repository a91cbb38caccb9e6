/*
 * Declares the control surface the recording host uses against an Asterisk server: opening the
 * manager connection, stopping or restarting it, reloading modules, sending PJSIP registrations
 * and querying registrations and channel counts.
 */
package com.obroro.apphost.record.asterisk;

import com.obroro.asterisk.entity.JChannelCount;
import com.obroro.asterisk.entity.JRegistration;

import java.util.List;

public interface IAsteriskService {
	
	public void dialplanReload();

	public void stop();

	public void coreReload();

	public void startConnectionAstersik();

	public void restart();
	
	public void pjsipReload();

	public void pjsipSendRegister(String user);

	public void pjsipSendUnregister(String user);

	public List<JRegistration> pjsipShowRegistrations();

	public JChannelCount coreShowChannelsCount();

}
