/*
 * Checked exception built from either a wrapped cause or a message; callers must handle it.
 */
package com.obroro.apphost.commons.exceptions;

@SuppressWarnings("serial")
public class JProtocolException extends Exception {

	public JProtocolException(Exception ex) {
		super(ex);
	}

	public JProtocolException(String errorMessage) {
		super(errorMessage);
	}

}
