/*
 * A JPA entity mapped to the asterisk_route table that holds one route's connection settings:
 * credentials, remote and local address, port, timers, caller-id flags and free-form match text. A
 * route can point to a parent route and to two JGroup rows, and it lists its child routes through
 * the inverse of the parent link. The named queries each select rows where one column equals a
 * parameter. Before a route is deleted, preRemove clears the parent link on every loaded child.
 * equals and hashCode depend only on the generated id.
 */
package com.obroro.apphost.record.entity;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.PreRemove;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "asterisk_route")
@XmlRootElement
@NamedQueries({ @NamedQuery(name = "JAsteriskRoute.findAll", query = "SELECT j FROM JAsteriskRoute j"),
		@NamedQuery(name = "JAsteriskRoute.findById", query = "SELECT j FROM JAsteriskRoute j WHERE j.id = :id"),
		@NamedQuery(name = "JAsteriskRoute.findByUser", query = "SELECT j FROM JAsteriskRoute j WHERE j.user = :user"),
		@NamedQuery(name = "JAsteriskRoute.findByPassword", query = "SELECT j FROM JAsteriskRoute j WHERE j.password = :password"),
		@NamedQuery(name = "JAsteriskRoute.findByIp", query = "SELECT j FROM JAsteriskRoute j WHERE j.ip = :ip"),
		@NamedQuery(name = "JAsteriskRoute.findByPort", query = "SELECT j FROM JAsteriskRoute j WHERE j.port = :port"),
		@NamedQuery(name = "JAsteriskRoute.findByType", query = "SELECT j FROM JAsteriskRoute j WHERE j.type = :type"),
		@NamedQuery(name = "JAsteriskRoute.findByLocalIp", query = "SELECT j FROM JAsteriskRoute j WHERE j.localIp = :localIp"),
		@NamedQuery(name = "JAsteriskRoute.findByExpirationTime", query = "SELECT j FROM JAsteriskRoute j WHERE j.expirationTime = :expirationTime"),
		@NamedQuery(name = "JAsteriskRoute.findBySessionTimer", query = "SELECT j FROM JAsteriskRoute j WHERE j.sessionTimer = :sessionTimer"),
		@NamedQuery(name = "JAsteriskRoute.findBySendCidNum", query = "SELECT j FROM JAsteriskRoute j WHERE j.sendCidNum = :sendCidNum"),
		@NamedQuery(name = "JAsteriskRoute.findByConnectionType", query = "SELECT j FROM JAsteriskRoute j WHERE j.connectionType = :connectionType"),
		@NamedQuery(name = "JAsteriskRoute.findByQualifyFrequency", query = "SELECT j FROM JAsteriskRoute j WHERE j.qualifyFrequency = :qualifyFrequency"),
		@NamedQuery(name = "JAsteriskRoute.findBySendCidNumInbound", query = "SELECT j FROM JAsteriskRoute j WHERE j.sendCidNumInbound = :sendCidNumInbound") })
public class JAsteriskRoute implements Serializable {

	private static final long serialVersionUID = 1L;
	// Filled by a database identity column on insert, so it stays null on a new instance until it
	// is persisted and flushed; equals and hashCode change behaviour at that point.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	private Integer id;
	@Size(max = 50)
	private String user;
	@Size(max = 50)
	private String password;
	@Size(max = 100)
	private String ip;
	@Size(max = 100)
	@Column(name = "local_ip")
	private String localIp;
	private Integer port;
	@Column(name = "expiration_time")
	private Integer expirationTime;
	// Besides id, type is the only required column: it must be non-null and 1 to 20 characters
	// long, so an instance created with the no-argument or id-only constructor fails validation
	// until type is set.
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 20)
	private String type;
	// Not mapped to any column, so it is never saved and is null on every freshly loaded row until
	// a caller sets it.
	@Transient
	private String status;
	// This is the inverse side of asteriskRouteParent, so adding or removing entries here alone
	// writes nothing; a child's own asteriskRouteParent decides the stored link. EAGER fetching
	// loads the children whenever a route is loaded, and their children in turn. JsonIdentityInfo
	// writes a route in full the first time, then as its id only, which stops the parent/child
	// cycle from recursing during JSON output.
	@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
	@OneToMany(mappedBy = "asteriskRouteParent", fetch = FetchType.EAGER)
	private List<JAsteriskRoute> jAsteriskRouteList;
	// Owning side of the parent/child link, stored in the asterisk_route_parent column; null means
	// a top-level route.
	@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
	@JoinColumn(name = "asterisk_route_parent", referencedColumnName = "id")
	@ManyToOne
	private JAsteriskRoute asteriskRouteParent;
	// groupParent and group are separate JGroup links in the group_parent and _group columns, and
	// either can be null.
	@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
	@JoinColumn(name = "group_parent", referencedColumnName = "id")
	@ManyToOne
	private JGroup groupParent;
	@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "id")
	@JoinColumn(name = "_group", referencedColumnName = "id")
	@ManyToOne
	private JGroup group;
	@Size(max = 10)
	@Column(name = "session_timer")
	private String sessionTimer;
	@Column(name = "send_cid_num")
	private Boolean sendCidNum;
	@Column(name = "send_cid_num_inbound")
	private Boolean sendCidNumInbound;
	@Size(max = 10)
	@Column(name = "connection_type")
	private String connectionType;
	@Column(name = "qualify_frequency")
	private Integer qualifyFrequency;
	// Stored as a large object column, with validation capping the text at 65535 characters.
	@Lob
	@Size(max = 65535)
	@Column(name = "_match")
	private String match;

	// Runs as a JPA callback just before this route is removed. Setting each child's parent to
	// null keeps the children from referencing the deleted row once they are flushed. It assumes
	// jAsteriskRouteList is non-null.
	@PreRemove
	private void preRemove() {
		jAsteriskRouteList.forEach(ar -> ar.setAsteriskRouteParent(null));
	}

	public JAsteriskRoute() {
	}

	public JAsteriskRoute(Integer id) {
		this.id = id;
	}

	// Sets the two values that identify a row and pass the required-field check; the other fields
	// stay null.
	public JAsteriskRoute(Integer id, String type) {
		this.id = id;
		this.type = type;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Integer getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(Integer expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// Kept out of JAXB XML output, so marshalling a route does not follow parent-to-child links.
	@XmlTransient
	public List<JAsteriskRoute> getJAsteriskRouteList() {
		return jAsteriskRouteList;
	}

	public void setJAsteriskRouteList(List<JAsteriskRoute> jAsteriskRouteList) {
		this.jAsteriskRouteList = jAsteriskRouteList;
	}

	public JAsteriskRoute getAsteriskRouteParent() {
		return asteriskRouteParent;
	}

	public void setAsteriskRouteParent(JAsteriskRoute asteriskRouteParent) {
		this.asteriskRouteParent = asteriskRouteParent;
	}

	public JGroup getGroupParent() {
		return groupParent;
	}

	public void setGroupParent(JGroup groupParent) {
		this.groupParent = groupParent;
	}

	public JGroup getGroup() {
		return group;
	}

	public void setGroup(JGroup group) {
		this.group = group;
	}

	public String getSessionTimer() {
		return sessionTimer;
	}

	public void setSessionTimer(String sessionTimer) {
		this.sessionTimer = sessionTimer;
	}

	public Boolean getSendCidNum() {
		return sendCidNum;
	}

	public void setSendCidNum(Boolean sendCidNum) {
		this.sendCidNum = sendCidNum;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public Integer getQualifyFrequency() {
		return qualifyFrequency;
	}

	public void setQualifyFrequency(Integer qualifyFrequency) {
		this.qualifyFrequency = qualifyFrequency;
	}

	public Boolean getSendCidNumInbound() {
		return sendCidNumInbound;
	}

	public void setSendCidNumInbound(Boolean sendCidNumInbound) {
		this.sendCidNumInbound = sendCidNumInbound;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	// Built from id alone. Every unsaved route therefore hashes to 0, and a route's hash changes
	// once the database assigns an id, which matters while it sits in a hash-based collection.
	@Override
	public int hashCode() {
		int hash = 0;
		hash += id != null ? id.hashCode() : 0;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof JAsteriskRoute)) {
			return false;
		}
		JAsteriskRoute other = (JAsteriskRoute) object;
		// Compares ids only. For example, ids 5 and 5 give true, and 5 against null gives false.
		// Two unsaved routes with null ids pass both tests and count as equal.
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints only the id, so logging a route does not touch its lazily linked groups or its
		// child list.
		return "com.obroro.apphost.record.entity.JAsteriskRoute[ id=" + id + " ]";
	}

}
