/*
 * Opens a port for both TCP and UDP in firewalld's public zone through firewall-cmd, then reloads
 * so the permanent rules apply. Any command failure is logged and swallowed.
 */
package com.obroro.apphost.commons.util;

import org.apache.log4j.Logger;

public class JFirewallUtil {

	private static Logger log = Logger.getLogger(JFirewallUtil.class);
	
	private JFirewallUtil() {
	}

	public static void freeTCPPort(int port) {
		try {
			log.warn("Liberando porta voip no firewall: " +port);
			JShell.exec("firewall-cmd --zone=public --add-port=" +port+"/tcp --permanent");
			JShell.exec("firewall-cmd --zone=public --add-port=" +port+"/udp --permanent");
			JShell.exec("firewall-cmd --reload");
		} catch (Exception e) {
			log.warn("Falha ao liberar a porta no firewall, verificar se existe firewalld instalado ou executando.");
			log.error(e);
		}
	}

}
