/*
 * Lists every configurable setting name with its default value, which is always held as a string,
 * so numbers, booleans and enum choices are all stored as text. getEnum turns a stored name back
 * into its constant.
 */
package com.obroro.apphost.commons.entity.enums;

import com.obroro.apphost.commons.util.JPasswordUtils;

import java.util.stream.Stream;

public enum EPropertyName {

	CTI_HOST("localhost"),
	CTI_PORT("80"),
	CTI_USER("srvap"),
	CTI_PASSWORD("1234"),
	CTI_VERSION(""),
	CTI_VOIP_MODULE_PORT("5065"),

	/**
	 * Defaults that refer to other enums use name(), so they stay in step with those constants;
	 * for example, EPMS.getEnum on the PMS default returns NONE.
	 */
	PBX_TYPE(EPBXType.NONE.name()),

	SYSTEM_LANGUAGE(ELanguage.PORTUGUESE.name()),
	LOG_LEVEL("ERROR"),

	ASTERISK_TEMPLATE_DIR("/etc/asterisk/obroro/templates"),
	ASTERISK_CONF_DIR("/etc/asterisk/obroro"),
	ASTERISK_SOUNDS_DIR("/var/lib/asterisk/sounds"),
	ASTERISK_ENABLED("false"),

	PMS(EPMS.NONE.name()),
	HAS_TODO("NONE"),

	PMS_SESSION_ID("NONE"),
	PBX_SESSION_ID("NONE"),
	TODO_SESSION_ID("NONE"),

	ALARM_CODE("##"),
	PMS_IS_CONNECTED_INTO_INTEGRATOR("false"),
	SAY_DATE_TIME_ON_ALARM_WAKEUP("true"),

	BASE_NUMBER("000000-0000"),
	LOCAL_CALL_COST("0.0"),
	DDD_CALL_COST("0.0"),
	CELLPHONE_CALL_COST("0.0"),
	INTERNATIONAL_CALL_COST("0.0"),

	/**
	 * The first administrator password comes from the System property apphost.admin.password
	 * ("master" when unset). The hash is computed while this enum initializes, so a failure in
	 * hashPassword prevents the class from loading.
	 */
	ADMIN_PASSWORD(JPasswordUtils.hashPassword(System.getProperty("apphost.admin.password", "master"))),
	SMTP_HOST(""),
	SMTP_PORT("587"),
	SMTP_USERNAME(""),
	SMTP_PASSWORD(""),
	PASSWORD_RECOVERY_EMAIL(""),
	APACHE_SECURE("false"),
	HOST_EXTERNAL(""),
	HOST_LOCAL("127.0.0.0/24"),
	SETTINGS_DISPLAY_NAME("firstname"),

	PMS_BUFFER_ENABLED("false"),
	PBX_BUFFER_ENABLED("false"),
	TODO_BUFFER_ENABLED("false");

	private final String defaultValue;

	EPropertyName(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Matching is exact and case-sensitive, and null or an unknown name returns null because no
	 * constant name equals it.
	 */
	public static EPropertyName getEnum(String name) {
		return Stream.of(EPropertyName.values())
			.filter((e) -> e.name().equals(name))
			.findFirst().orElse(null);
	}
}
