/*
 * Checked exception built from either a wrapped cause or a plain message, so callers must declare
 * or catch it.
 */
package com.obroro.apphost.commons.exceptions;

@SuppressWarnings("serial")
public class JIntegrationException extends Exception {

	public JIntegrationException(Exception ex) {
		super(ex);
	}

	public JIntegrationException(String errorMessage) {
		super(errorMessage);
	}

}
