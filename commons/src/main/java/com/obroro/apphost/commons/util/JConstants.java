/*
 * Shared string constants: a marker for an absent session, three prompt file names ending in .sln,
 * and a directory under the Asterisk voicemail spool.
 */
package com.obroro.apphost.commons.util;

public class JConstants {

	public static final String NO_SESSION = "NO_SESSION";

	public static final String URA_MENU_ROOM_STATUS = "status_menu.sln";
	public static final String URA_OPCAO_CONFIRMADO = "audio_03.sln";
	public static final String URA_CONFIRMADO = "confirmado.sln";
	
	public static final String OBRORO_VOICEMAIL_DIR = "/var/spool/asterisk/voicemail/obroro";

}
