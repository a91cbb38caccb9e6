/*
 * Produces text sections of an Asterisk PJSIP configuration by filling a map of values and letting
 * StrSubstitutor replace ${name} placeholders in a template string. buildTransport and
 * buildTemplate supply the transport-udp section and the abstract (!) templates that the route
 * sections name as parents, so the route sections need them in the same configuration. Each route
 * builder picks optional blocks by connection type and falls back to defaults for unset timer
 * values. Each one also calls JFirewallUtil.freeTCPPort with the route port before returning the
 * substituted text.
 */
package com.obroro.apphost.record.utils;

import com.obroro.apphost.commons.util.JFirewallUtil;
import com.obroro.apphost.record.entity.JAsteriskRoute;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.text.StrSubstitutor;

/**
 * Builds PJSIP configuration sections from templates.
 */
public class JTemplateUtils {

	/**
	 * Binds UDP on all interfaces at the route port. getIp and getLocalIp must be non-null,
	 * because equals is called on them.
	 */
	public static String buildTransport(JAsteriskRoute route) {
		Map<String, String> valuesMap = new HashMap<>();
		valuesMap.put("ip", route.getIp());
		valuesMap.put("localIp", route.getLocalIp());
		valuesMap.put("port", String.valueOf(route.getPort()));

		String templateString = ";====================TRANSPORT=========================\n" +
				"[transport-udp]\n" +
				"type=transport\n" +
				"protocol=udp\n" +
				"bind=0.0.0.0:${port}\n" +
				"allow_reload=yes\n";
		if (!route.getIp().equals("0.0.0.0") && !route.getLocalIp().equals("0.0.0.0/24")) {
			templateString = templateString + "external_media_address=${ip}\n" +
					"external_signaling_address=${ip}\n" +
					"local_net=${localIp}\n" +
					"\n";
		}

		StrSubstitutor sub = new StrSubstitutor(valuesMap);
		return sub.replace(templateString);
	}

	/**
	 * Returns fixed text with no substitution. Its abstract sections are the parents that the
	 * route builders name in parentheses, and basic-reg and endpoint-basic-inbound point at the
	 * transport-udp section from buildTransport.
	 */
	public static String buildTemplate() {
		return ";====================TEMPLATES=========================\n" +
				"[auth-userpass](!)\n" +
				"type=auth\n" +
				"auth_type=userpass\n" +
				"\n" +
				"[basic-reg](!)\n" +
				"type=registration\n" +
				"transport=transport-udp\n" +
				"fatal_retry_interval=5\n" +
				"retry_interval=30\n" +
				"max_retries=10\n" +
				"auth_rejection_permanent=no\n" +
				"\n" +
				";=====================TEMPLATE BASIC INBOUND==============\n" +
				"[endpoint-basic-inbound](!)\n" +
				"type=endpoint\n" +
				"transport=transport-udp\n" +
				"context=inbound\n" +
				"disallow=all\n" +
				"allow=alaw\n" +
				"allow=ulaw\n" +
				"language=pt_BR\n" +
				"t38_udptl=no\n" +
				"t38_udptl_ec=none\n" +
				"fax_detect=no\n" +
				"t38_udptl_nat=no\n" +
				"direct_media=no\n" +
				"dtmf_mode=auto\n" +
				"rtp_timeout=180\n" +
				"rtp_timeout_hold=180\n" +
				"\n" +
				";=====================TEMPLATE BASIC OUTBOUND=============\n" +
				"[endpoint-basic-outbound](!)\n" +
				"type=endpoint\n" +
				"disallow=all\n" +
				"allow=ulaw\n" +
				"allow=alaw\n" +
				"direct_media=no\n" +
				"context=outbound\n" +
				"rtp_timeout=180\n" +
				"rtp_timeout_hold=180\n" +
				"\n";
	}

	public static String buildPbxRoute(JAsteriskRoute route) {
		Map<String, String> valuesMap = new HashMap<>();
		valuesMap.put("user", route.getUser());
		valuesMap.put("password", route.getPassword());
		valuesMap.put("localIp", route.getLocalIp());
		valuesMap.put("port", String.valueOf(route.getPort()));
		// Session timers default to "yes" when unset and are otherwise lowercased, so "NO" becomes
		// timers=no; every route builder applies the same rule.
		valuesMap.put("session", route.getSessionTimer() != null ? route.getSessionTimer().toLowerCase() : "yes");

		// The endpoint, auth and aor sections all use the user as their id, and the aor keeps at
		// most one contact.
		String templateString = ";=======ENDPOINT ${user} - USER PBX=========\n" +
				"[${user}](endpoint-basic-outbound)\n" +
				"timers=${session}\n" +
				"auth=${user}\n" +
				"aors=${user}\n" +
				"\n" +
				"[${user}](auth-userpass)\n" +
				"username=${user}\n" +
				"password=${password}\n" +
				"\n" +
				"[${user}]\n" +
				"type=aor\n" +
				"max_contacts=1\n" +
				"contact=sip:${user}@${localIp}:${port}\n" +
				"remove_existing=yes\n" +
				"\n" +
				"[${user}_identify]\n" +
				"type=identify\n" +
				"endpoint=${user}\n" +
				"match_header=Contact: <sip:${user}@${localIp}:${port}>\n" +
				"\n";

		// The port is opened through the firewall helper before the text is returned, so building
		// the section has a side effect even if the text is never written.
		JFirewallUtil.freeTCPPort(route.getPort());

		StrSubstitutor sub = new StrSubstitutor(valuesMap);
		return sub.replace(templateString);
	}

	/**
	 * The connection type selects the optional blocks. CLIENT gets a registration section plus
	 * auth, SERVER gets auth without registration, and any other value, including null, gets
	 * neither and leaves the endpoint with no outbound_auth line.
	 */
	public static String buildGatewayOrConverteOrChipwayRoute(JAsteriskRoute route) {
		Map<String, String> valuesMap = new HashMap<>();
		valuesMap.put("user", route.getUser());
		valuesMap.put("password", route.getPassword());
		valuesMap.put("localIp", route.getLocalIp());
		valuesMap.put("port", String.valueOf(route.getPort()));
		// Registration expiration defaults to 180 when the route leaves it unset.
		valuesMap.put("expiration", String.valueOf(route.getExpirationTime() != null ? route.getExpirationTime().intValue() : 180));
		valuesMap.put("session", route.getSessionTimer() != null ? route.getSessionTimer().toLowerCase() : "yes");

		String templateReg = "";
		if ("CLIENT".equals(route.getConnectionType())) {
			templateReg = "[${user}_reg](basic-reg)\n" +
					"server_uri=sip:${user}@${localIp}:${port}\n" +
					"client_uri=sip:${user}@${localIp}:${port}\n" +
					"expiration=${expiration}\n" +
					"contact_user=${user}\n" +
					"outbound_auth=${user}\n" +
					"\n";
		}

		String templateAuth = "";
		if ("CLIENT".equals(route.getConnectionType()) || "SERVER".equals(route.getConnectionType())) {
			templateAuth = "[${user}](auth-userpass)\n" +
					"username=${user}\n" +
					"password=${password}\n" +
					"\n";
		}

		// getType is concatenated into the header before substitution, so any ${...} text in it is
		// substituted too. This aor allows up to five contacts, where the PBX route allows one.
		String templateString = ";=======ENDPOINT ${user} - " + route.getType() + "==========\n" +
				templateReg +
				"[${user}](endpoint-basic-inbound)\n" +
				"timers=${session}\n" +
				(("CLIENT".equals(route.getConnectionType()) || "SERVER".equals(route.getConnectionType())) ? "outbound_auth=${user}\n" : "") +
				"aors=${user}\n" +
				"from_domain=${localIp}\n" +
				"\n" +
				templateAuth +
				"[${user}]\n" +
				"type=aor\n" +
				"max_contacts=5\n" +
				"contact=sip:${user}@${localIp}:${port}\n" +
				"remove_existing=yes\n" +
				"\n" +
				"[${user}_identify]\n" +
				"type=identify\n" +
				"endpoint=${user}\n" +
				"match_header=Contact: <sip:${user}@${localIp}:${port}>\n" +
				"\n";

		JFirewallUtil.freeTCPPort(route.getPort());

		StrSubstitutor sub = new StrSubstitutor(valuesMap);
		return sub.replace(templateString);
	}

	/**
	 * Always emits registration and auth, with the auth and aor ids carrying _auth and _aor
	 * suffixes. The peer is identified by its source address through match rather than by Contact
	 * header. getPort is dereferenced with toString, so a null port throws here.
	 */
	public static String buildVoipRoute(JAsteriskRoute route) {
		Map<String, String> valuesMap = new HashMap<>();
		valuesMap.put("user", route.getUser());
		valuesMap.put("password", route.getPassword());
		valuesMap.put("localIp", route.getLocalIp());
		valuesMap.put("port", route.getPort().toString());
		valuesMap.put("expiration", String.valueOf(route.getExpirationTime() != null ? route.getExpirationTime().intValue() : 180));
		valuesMap.put("session", route.getSessionTimer() != null ? route.getSessionTimer().toLowerCase() : "yes");
		// Qualify frequency defaults to 30 when unset and is paired with a fixed 4.0 qualify
		// timeout in the aor.
		valuesMap.put("qf", String.valueOf(route.getQualifyFrequency() != null ? route.getQualifyFrequency().intValue() : 30));

		String templateString = ";=======ENDPOINT ${user} - VOIP=============\n" +
				"[${user}_reg](basic-reg)\n" +
				"server_uri=sip:${user}@${localIp}:${port}\n" +
				"client_uri=sip:${user}@${localIp}:${port}\n" +
				"expiration=${expiration}\n" +
				"outbound_auth=${user}_auth\n" +
				"\n" +
				"[${user}_auth](auth-userpass)\n" +
				"username=${user}\n" +
				"password=${password}\n" +
				"\n" +
				"[${user}](endpoint-basic-inbound)\n" +
				"timers=${session}\n" +
				"outbound_auth=${user}_auth\n" +
				"aors=${user}_aor\n" +
				"from_domain=${localIp}\n" +
				"from_user=${user}\n" +
				"\n" +
				"[${user}_aor]\n" +
				"type=aor\n" +
				"authenticate_qualify=yes\n" +
				"qualify_timeout=4.0\n" +
				"qualify_frequency=${qf}\n" +
				"contact=sip:${localIp}:${port}\n" +
				"\n" +
				"[${user}_identify]\n" +
				"type=identify\n" +
				"endpoint=${user}\n" +
				"match=${localIp}" +
				"\n" +
				"\n";

		JFirewallUtil.freeTCPPort(route.getPort());

		StrSubstitutor sub = new StrSubstitutor(valuesMap);
		return sub.replace(templateString);
	}

	/**
	 * Builds a trunk with no registration or auth sections. from_domain uses the remote ip rather
	 * than localIp, and the peer is identified by address.
	 */
	public static String buildSipTrunkRoute(JAsteriskRoute route) {
		Map<String, String> valuesMap = new HashMap<>();
		valuesMap.put("user", route.getUser());
		valuesMap.put("ip", route.getIp());
		valuesMap.put("localIp", route.getLocalIp());
		valuesMap.put("port", route.getPort().toString());
		valuesMap.put("session", route.getSessionTimer() != null ? route.getSessionTimer().toLowerCase() : "yes");
		valuesMap.put("qf", String.valueOf(route.getQualifyFrequency() != null ? route.getQualifyFrequency().intValue() : 30));

		String templateString = ";=======ENDPOINT ${user} - SIP TRUNK=============\n" +
				"[${user}](endpoint-basic-inbound)\n" +
				"timers=${session}\n" +
				"aors=${user}_aor\n" +
				"from_domain=${ip}\n" +
				"\n" +
				"[${user}_aor]\n" +
				"type=aor\n" +
				"authenticate_qualify=yes\n" +
				"qualify_timeout=4.0\n" +
				"qualify_frequency=${qf}\n" +
				"contact=sip:${localIp}:${port}\n" +
				"\n" +
				"[${user}_identify]\n" +
				"type=identify\n" +
				"endpoint=${user}\n";

		// A comma-separated match value yields one match line per entry, taken as written without
		// trimming, so "a,b" gives match=a and match=b. A null or empty value falls back to
		// matching localIp.
		if (route.getMatch() != null && !route.getMatch().isEmpty()) {
			String[] matches = route.getMatch().split(",");
			for (String match : matches) {
				templateString += "match=" + match + "\n";
			}
		} else {
			templateString += "match=${localIp}\n" + "\n";
		}

		JFirewallUtil.freeTCPPort(route.getPort());

		StrSubstitutor sub = new StrSubstitutor(valuesMap);
		return sub.replace(templateString);
	}

	/**
	 * Builds the single endpoint named pbx-in. Its user and credentials are fixed text rather than
	 * route values, while the CLIENT and SERVER choices follow
	 * buildGatewayOrConverteOrChipwayRoute.
	 */
	public static String buildIncoming(JAsteriskRoute route) {

		Map<String, String> valuesMap = new HashMap<>();
		valuesMap.put("localIp", route.getLocalIp());
		valuesMap.put("port", route.getPort().toString());
		valuesMap.put("expiration", String.valueOf(route.getExpirationTime() != null ? route.getExpirationTime().intValue() : 180));
		valuesMap.put("session", route.getSessionTimer() != null ? route.getSessionTimer().toLowerCase() : "yes");
		valuesMap.put("qf", String.valueOf(route.getQualifyFrequency() != null ? route.getQualifyFrequency().intValue() : 30));

		String templateReg = "";
		if ("CLIENT".equals(route.getConnectionType())) {
			templateReg = "[pbx-in_reg](basic-reg)\n" +
					"server_uri=sip:pbx-in@${localIp}:${port}\n" +
					"client_uri=sip:pbx-in@${localIp}:${port}\n" +
					"expiration=${expiration}\n" +
					"contact_user=pbx-in\n" +
					"outbound_auth=pbx-in_auth\n" +
					"\n";
		}

		String templateAuth = "";
		if ("CLIENT".equals(route.getConnectionType()) || "SERVER".equals(route.getConnectionType())) {
			templateAuth = "[pbx-in_auth](auth-userpass)\n" +
					"username=pbx-in\n" +
					"password=PBX_IN_PASSWORD_PLACEHOLDER\n" +
					"\n";
		}

		String templateString = ";==============ENDPOINT - INBOUND===========\n" +
				templateReg +
				templateAuth +
				"[pbx-in](endpoint-basic-inbound)\n" +
				"timers=${session}\n" +
				(("CLIENT".equals(route.getConnectionType()) || "SERVER".equals(route.getConnectionType())) ? "outbound_auth=pbx-in_auth\n" : "") +
				"aors=pbx-in_aor\n" +
				(("CLIENT".equals(route.getConnectionType()) || "SERVER".equals(route.getConnectionType())) ? "from_domain=${localIp}\n" + "\n" : "") +
				"[pbx-in_aor]\n" +
				"type=aor\n" +
				"authenticate_qualify=yes\n" +
				"qualify_timeout=4.0\n" +
				"qualify_frequency=${qf}\n" +
				"contact=sip:${localIp}:${port}\n" +
				"\n" +
				"[pbx-in_identify]\n" +
				"type=identify\n" +
				"endpoint=pbx-in\n" +
				"match_header=Contact: <sip:pbx-in@${localIp}:${port}>\n" +
				"\n";

		// As in the other route builders, the route port is opened through the firewall helper
		// before the placeholders are substituted.
		JFirewallUtil.freeTCPPort(route.getPort());

		StrSubstitutor sub = new StrSubstitutor(valuesMap);
		return sub.replace(templateString);
	}


}
