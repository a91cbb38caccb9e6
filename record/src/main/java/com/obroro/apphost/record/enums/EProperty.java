package com.obroro.apphost.record.enums;

/**
 * Names of the stored properties, each with the value used while none is stored.
 */
public enum EProperty {

	// JSON array of tag names.
	BANNED_TAGS("[]");

	private final String defaultValue;

	EProperty(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

}
