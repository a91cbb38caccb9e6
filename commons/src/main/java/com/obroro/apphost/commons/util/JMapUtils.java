/*
 * Fluent builder for insertion-ordered maps: put adds to one backing LinkedHashMap, and build
 * hands out a fresh copy on each call, made read-only if unmodifiable was called first.
 */
package com.obroro.apphost.commons.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class JMapUtils {

	private JMapUtils() {
	}

	public static <K, V> MapBuilder<K, V> builder() {
		return new MapBuilder<>();
	}

	/**
	 * Keeps insertion order. After unmodifiable(), build() returns a copy that can't be changed.
	 */
	public static final class MapBuilder<K, V> {

		private final Map<K, V> map = new LinkedHashMap<>();
		private boolean unmodifiable;

		public MapBuilder<K, V> put(K key, V value) {
			map.put(key, value);
			return this;
		}

		public MapBuilder<K, V> unmodifiable() {
			this.unmodifiable = true;
			return this;
		}

		public Map<K, V> build() {
			// Copying means later puts on the builder don't reach maps that were already built.
			Map<K, V> copy = new LinkedHashMap<>(map);
			return unmodifiable ? Collections.unmodifiableMap(copy) : copy;
		}
	}
}
