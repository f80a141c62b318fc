/*
 * Integer set that renders its elements as comma-joined text in HashSet iteration order; an empty
 * set gives an empty string.
 */
package jp.co.galvavik.m777.state;

import java.util.HashSet;

public class IntCsvSet extends HashSet<Integer> {

	private static final long serialVersionUID = 1L;

	public String toCsv() {
		StringBuilder builder = new StringBuilder();
		for (Integer value : this) {
			if (builder.length() != 0) {
				builder.append(",");
			}
			builder.append(value);
		}

		return builder.toString();
	}

}
