package com.obroro.apphost.commons.entity;

/**
 * Number of guests in a stay, adults and children.
 */
public class JGuestDetail {
	private int adults;
	private int children;

	public JGuestDetail() {
		// keep empty
	}

	public JGuestDetail( int adults, int children ) {
		this.adults = adults;
		this.children = children;
	}

	public int getAdults() {
		return adults;
	}

	public int getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return "JGuestDetail{" + "adults=" + adults + ", children=" + children + '}';
	}
}
