/*
 * Integer handles for preference XML resources. The named ones are taken from the app's generated
 * R class.
 */
package jp.co.galvavik.m777;

import jp.obdelor.a12026675.lite.R;

public final class PrefXmlIds {
    public static final int ID_7F120000 = 2131886080;
    public static final int ID_7F120001 = 2131886081;

    // options
    public static final int options = R.xml.options;
    public static final int slotOptions = R.xml.slot_options;
}
