/*
 * Unchecked exception for parse failures, built from either a wrapped cause or a plain message.
 */
package com.obroro.apphost.commons.exceptions;

@SuppressWarnings("serial")
public class JDTOParseException extends IllegalArgumentException {

	public JDTOParseException(Exception ex) {
		super(ex);
	}

	public JDTOParseException(String errorMessage) {
		super(errorMessage);
	}

}
