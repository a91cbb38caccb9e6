/*
 * Gives enums a shared accessor for their stored integer code.
 */
package com.obroro.apphost.commons.entity.enums;

public interface IEnumValue {

	int getValue();
}
