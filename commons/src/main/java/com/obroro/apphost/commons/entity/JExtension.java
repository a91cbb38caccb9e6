/*
 * Mutable holder for a single extension number, filled through the setter after the no-arg
 * constructor.
 */
package com.obroro.apphost.commons.entity;

public class JExtension {
	private String extensionNumber;

	public JExtension() {
		// keep empty
	}

	public String getExtensionNumber() {
		return extensionNumber;
	}

	public void setExtensionNumber( String extensionNumber ) {
		this.extensionNumber = extensionNumber;
	}
}
