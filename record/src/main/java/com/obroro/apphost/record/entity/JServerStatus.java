package com.obroro.apphost.record.entity;

import java.util.Date;

/**
 * Server status: the time of the request and the version and build of this program.
 */
public class JServerStatus {

	private Date dateTime;
	private String version;
	private String build;

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

}
