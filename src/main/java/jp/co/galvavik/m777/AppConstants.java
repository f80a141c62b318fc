package jp.co.galvavik.m777;

public final class AppConstants {
    /**
     * The names are the values in hex: 0x7F0E0000 is 2131623936, so 0x7F0E0001 is 2131623937.
     */
    public static final int ID_7F0E0001 = 2131623937;
    public static final int ID_7F0E0005 = 2131623941;

    // the image pack read by PackedResources
    public static final int packFile = jp.obdelor.a12026675.lite.R.raw.pack;

    // the segment font SegView reads
    public static final int SEG_FONT = jp.obdelor.a12026675.lite.R.raw.seg_font;
}
