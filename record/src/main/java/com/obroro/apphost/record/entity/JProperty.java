/*
 * Maps one named property value to a JPA row; once built, only the value can be read back.
 */
package com.obroro.apphost.record.entity;

import com.obroro.apphost.record.enums.EProperty;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * JPA entity for the property table, keyed by the property name.
 */
@Entity
@Table(name = "property")
public class JProperty implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The key is the enum constant's name stored as text of at most 50 characters, so renaming an
	 * EProperty constant leaves its stored row unmatched.
	 */
	@Id
	@Enumerated(EnumType.STRING)
	@Column(length = 50)
	private EProperty name;
	@Lob
	private String value;

	public JProperty() {
	}

	public JProperty(EProperty name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
