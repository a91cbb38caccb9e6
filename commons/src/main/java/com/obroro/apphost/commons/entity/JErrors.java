package com.obroro.apphost.commons.entity;

/**
 * Result of a validation: whether the value is valid, and a message.
 */
public class JErrors {
	private final boolean valid;
	private final String message;

	public JErrors( boolean valid, String message ) {
		this.valid = valid;
		this.message = message;
	}

	public boolean isValid() {
		return valid;
	}

	public String getMessage() {
		return message;
	}
}
