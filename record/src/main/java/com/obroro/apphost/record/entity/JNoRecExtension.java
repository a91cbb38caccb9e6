/*
 * Maps one row of hidden-recording extensions through JPA; callers set only the extension and the
 * participant flag.
 */
package com.obroro.apphost.record.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entity for the no_rec_extension table: an extension whose recordings are hidden.
 */
@Entity
@Table(name = "no_rec_extension")
public class JNoRecExtension implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The database assigns the id on insert (IDENTITY), so it stays null until the entity is
	 * saved, and no setter exists to change it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String extension;
	/**
	 * Boolean rather than boolean, so a row can hold null besides true and false.
	 */
	private Boolean participant;

	public Integer getId() {
		return id;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public Boolean getParticipant() {
		return participant;
	}

	public void setParticipant(Boolean participant) {
		this.participant = participant;
	}

}
