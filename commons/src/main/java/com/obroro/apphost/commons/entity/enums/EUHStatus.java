/*
 * Maps room statuses to numeric codes 1 to 4 and to display names; a lookup by either returns null
 * when nothing matches.
 */
package com.obroro.apphost.commons.entity.enums;

import java.util.stream.Stream;

public enum EUHStatus implements IEnumValue {

	VAGO(1, "Disponivel"),
	OCUPADO(2, "Ocupado"),
	BLOQUEADO(3, "Manutenção"),
	LIMPEZA(4, "Limpeza");

	private EUHStatus(int value, String valueName) {
		this.value = value;
		this.valueName = valueName;
	}

	private final int value;

	private final String valueName;

	@Override
	public int getValue() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public static EUHStatus valueOf(int value) {
		return Stream.of(EUHStatus.values())
			.filter((e) -> e.value == value)
			.findAny().orElse(null);
    	}

	/**
	 * The name must match exactly, including case and accents, so "Manutenção" resolves to
	 * BLOQUEADO but "Manutencao" does not.
	 */
	public static EUHStatus valueOfStr(String value) {
		return Stream.of(EUHStatus.values())
				.filter((e) -> e.valueName.equals(value))
				.findAny().orElse(null);
		}
}
