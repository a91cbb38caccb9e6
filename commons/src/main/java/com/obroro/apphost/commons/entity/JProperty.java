package com.obroro.apphost.commons.entity;

import com.obroro.apphost.commons.entity.enums.EPropertyName;
import com.obroro.apphost.commons.util.JStringUtils;

public class JProperty extends ABaseEntity {

	private EPropertyName name;
	private String value;

	/**
	 * Creates a new instance of JProperty from a EPropertyName and a value in a
	 * String format. A blank value is replaced by the property's default value.
	 * Returns null if the property is null.
	 */
	public static JProperty of( EPropertyName property, String value ) {
		JProperty s = new JProperty();

		if( property != null ) {
			s.setName( property );
			s.setValue( JStringUtils.isBlankThen( value, property.getDefaultValue() ) );
			return s;
		}

		return null;
	}

	/**
	 * Because of substitutes the default for a blank value, this yields the same value as
	 * withDefaultValue.
	 */
	public static JProperty withEmptyValue( EPropertyName property ) {
		return of( property, "" );
	}

	/**
	 * Dereferences property before of runs, so a null property throws NullPointerException here
	 * instead of returning null.
	 */
	public static JProperty withDefaultValue( EPropertyName property ) {
		return of( property, property.getDefaultValue() );
	}

	public void setName( EPropertyName name ) {
		this.name = name;
	}

	public void setValue( String value ) {
		this.value = value;
	}

	public EPropertyName getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "JSetting{" + "property=" + name + ", value=" + value + '}';
	}

}
