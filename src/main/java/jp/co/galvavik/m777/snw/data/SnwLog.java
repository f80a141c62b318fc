/*
 * Forwards any object to M777Log's debug output under the fixed tag "SNW".
 */
package jp.co.galvavik.m777.snw.data;

import jp.co.galvavik.m777.util.M777Log;

public class SnwLog {

	public static void log(Object o) {
		M777Log.logDebugWithTag("SNW", o);
	}

}
