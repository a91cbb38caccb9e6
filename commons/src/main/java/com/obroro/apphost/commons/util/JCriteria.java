/*
 * Fluent wrapper around a JMapUtils.MapBuilder keyed by Long: each put returns this for chaining,
 * and build calls unmodifiable on the builder before returning its map.
 */
package com.obroro.apphost.commons.util;

import java.util.Map;

public class JCriteria {

	private JMapUtils.MapBuilder<Long, Object> mapBuilder;
	
	public JCriteria() {
		mapBuilder = JMapUtils.builder();
	}

	public static JCriteria of(Long key, Object value) {
		JCriteria criteria = new JCriteria();
		return criteria.put(key, value);
	}

	public JCriteria put(Long key, Object value) {
		mapBuilder.put(key, value);
		return this;
	}

	public Map<Long, Object> build() {
		mapBuilder.unmodifiable();
		return mapBuilder.build();
	}
	
}
