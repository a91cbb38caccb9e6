package com.obroro.apphost.record.entity;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * JPA entity for the trunk_group table ("group" is a reserved word). Its route list holds the
 * routes whose group (column _group) points at it.
 */
@Entity
@Table(name = "trunk_group")
public class JGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String name;
	private String type;
	// Loaded eagerly, since the AGI scripts read it outside any transaction.
	@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
	@OneToMany(mappedBy = "group", fetch = FetchType.EAGER)
	private List<JAsteriskRoute> jAsteriskRouteList;

	public JGroup() {
	}

	public JGroup(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<JAsteriskRoute> getJAsteriskRouteList() {
		return jAsteriskRouteList;
	}

}
