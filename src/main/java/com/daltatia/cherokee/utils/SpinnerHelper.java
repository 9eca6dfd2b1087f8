/*
 * Keeps a list of "name=index" strings in step with spinner choices, with one entry per name. Both
 * addSpinnerValue overloads first record name=startIndex, or name=0 when startIndex is null. The
 * Spinner overload then installs a listener that looks up the chosen text in items and rewrites
 * the entry through replaceSameName.
 */
package com.daltatia.cherokee.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.Iterator;
import java.util.List;

public class SpinnerHelper {

	public static void addSpinnerValue(List<String> results, String name,
			Integer startIndex) {
		final String value = name + "=" + (startIndex != null ? startIndex : 0);
		replaceSameName(value, results);
	}

	/**
	 * 
	 * @param results
	 *            最终结果
	 * @param spinner
	 *            目标组件
	 * @param items
	 *            组件的数据来源
	 * @param name
	 *            集果名称
	 * @param startIndex
	 *            集果的选择默认的索引
	 */
	public static void addSpinnerValue(final List<String> results,
			final Spinner spinner, final String[] items, final String name,
			final Integer startIndex) {

		final String value = name + "=" + (startIndex != null ? startIndex : 0);
		replaceSameName(value, results);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String str = parent.getItemAtPosition(position).toString();

				// The index comes from items, not from the adapter position. For example, with
				// items {"A","B","C"} and startIndex 1, choosing "C" records name=3.
				int selindex = getIndex(str, items);
				if (startIndex != null) {
					selindex += startIndex;
				}

				String value = name + "=" + selindex;
				replaceSameName(value, results);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private static Integer getIndex(String str, String[] items) {
		if (str == null || items == null) {
			return null;
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(str)) {
				return i;
			}
		}

		return null;
	}

	/**
	 * 检查同名集果
	 * 
	 * @param value
	 *            集果
	 * @param result
	 *            结果集
	 */
	private static void replaceSameName(String value, List<String> result) {
		if (value == null || result == null) {
			return;
		}

		String[] valueArray = value.split("=");
		if (valueArray.length >= 2) {
			String compare = valueArray[0] + "=";

			for (Iterator<String> itr = result.iterator(); itr.hasNext();) {
				String next = itr.next();
				// Entries are matched by substring, so for name "a" an entry "ba=2" is also
				// removed.
				if (next.contains(compare)) {
					itr.remove();
				}
			}
			// The new value is appended at the end, after all matching entries are gone.
			result.add(value);
		}
	}

}
