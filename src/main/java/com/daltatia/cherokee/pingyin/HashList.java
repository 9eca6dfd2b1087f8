package com.daltatia.cherokee.pingyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values grouped under the key that KeySort gives for each; keys keep the order in which they
 * first appeared until sortKeyComparator reorders them.
 */
public class HashList<K, V> {

	private final KeySort<K, V> keySort;
	private final List<K> keys = new ArrayList<K>();
	private final Map<K, List<V>> values = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	public void add(V value) {
		K key = keySort.getKey(value);
		List<V> list = values.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			keys.add(key);
			values.put(key, list);
		}
		list.add(value);
	}

	/** The number of keys. */
	public int size() {
		return keys.size();
	}

	public K getKeyIndex(int keyIndex) {
		return keys.get(keyIndex);
	}

	public V getValueIndex(int keyIndex, int valueIndex) {
		return getValueListIndex(keyIndex).get(valueIndex);
	}

	/** The values of one key, as stored: sorting this list sorts the group. */
	public List<V> getValueListIndex(int keyIndex) {
		return values.get(keys.get(keyIndex));
	}

	public void sortKeyComparator(Comparator<K> comparator) {
		Collections.sort(keys, comparator);
	}

	/** The key's position, or -1 when absent. */
	public int indexOfKey(K key) {
		return keys.indexOf(key);
	}
}
