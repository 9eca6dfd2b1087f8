package com.daltatia.cherokee.pingyin;

/**
 * Passed to HashList to derive the group key of each value.
 */
public interface KeySort<K, V> {

	/**
	 * pass in the value object and return the key mapped to it
	 */
	public K getKey(V value);
}
