/*
 * Wraps a list of extensions under a single extensions property; the list starts empty, and
 * addExtension appends to whichever list the setter last stored.
 */
package com.obroro.apphost.commons.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class JExtensionList {
	private List<JExtension> extensions = new ArrayList<>();

	public List<JExtension> getExtensions() {
		return extensions;
	}

	public void setExtensions( List<JExtension> extensions ) {
		this.extensions = extensions;
	}

	@JsonIgnore
	public void addExtension( JExtension extension ) {
		extensions.add( extension );
	}
}
