package com.obroro.apphost.commons.entity;

/**
 * Base of the entities and DTOs; its only JSON property is id.
 */
public abstract class ABaseEntity {

	protected Long id;

	public ABaseEntity() {
		// keep empty
	}

	public Long getId() {
		return id;
	}

	public void setId( Long id ) {
		this.id = id;
	}
}
