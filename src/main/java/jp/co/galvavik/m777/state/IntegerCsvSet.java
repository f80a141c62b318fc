/*
 * Integer set whose toCsv joins elements with commas, with no trailing separator, in HashSet
 * iteration order; an empty set returns an empty string.
 */
package jp.co.galvavik.m777.state;

import java.util.HashSet;

public class IntegerCsvSet extends HashSet<Integer> {
    private static final long serialVersionUID = 1L;

    public String toCsv() {
        StringBuilder sb = new StringBuilder();
        for (Integer i : this) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(i);
        }
        return sb.toString();
    }
}
