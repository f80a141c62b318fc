/*
 * Holds int arrays of attribute ids and int constants that give positions inside those arrays. A
 * caller reads an attribute by pairing an array with an index constant that carries the same array
 * name. Several arrays hold the same value at different positions, so an index means something
 * only for its own array. javac copies the index constants into each class that uses them, because
 * they are compile-time constants, but it does not copy the arrays. Reordering an array's values
 * therefore also requires recompiling every user of its index constants.
 */
package app.attrs;

/**
 * Attribute arrays and the index of each attribute inside them. An array is named
 * after its first attribute id and its length; an index constant after its array
 * and the index it holds.
 */
public final class AttrIds {
    /**
     * Array styleable7f040031_6 holds six values, so its valid indexes run from 0 to 5; index 2
     * reads 2130968702, the third entry.
     */
    public static final int styleable7f040031_6Index2 = 2;
    
    /**
     * Index 4 reads 2130968623 in styleable01010034_11; that array has eleven values (eight plus
     * three), so indexes 0 to 10 are in range.
     */
    public static final int styleable01010034_11Index4 = 4;
    
    /**
     * styleable0101000e_6 has six values; index 2 reads 16843156, which styleable01010002_23 holds
     * at index 4, so indexes from the two arrays are not interchangeable.
     */
    public static final int styleable0101000e_6Index2 = 2;
    
    /**
     * Index 12 of styleable010100da_17 reads 2130968915: counting from 16842970 at index 0, it is
     * the fifth entry of the second row of eight.
     */
    public static final int styleable010100da_17Index12 = 12;
    
    /**
     * Index 11 of styleable010100af_29 reads 2130968868, the same value styleableMain holds at
     * index 20; this constant used against styleableMain would read 2130968746 instead.
     */
    public static final int styleable010100af_29Index11 = 11;
    
    public static final int styleable7f040031_6Index3 = 3;
    
    public static final int styleable01010034_11Index5 = 5;
    
    public static final int styleable0101000e_6Index3 = 3;
    
    public static final int styleable010100da_17Index13 = 13;
    
    public static final int styleable010100af_29Index12 = 12;
    
    /**
     * Index 4 of styleable7f040031_6 reads 2130968954; with the nearby constants for indexes 0, 2,
     * 3 and 5, it covers that array apart from index 1.
     */
    public static final int styleable7f040031_6Index4 = 4;
    
    public static final int styleable01010034_11Index6 = 6;
    
    public static final int styleable0101000e_6Index4 = 4;
    
    public static final int styleable010100da_17Index14 = 14;
    
    public static final int styleable010100af_29Index13 = 13;
    
    /**
     * Index 5 is the last valid position in the six-entry styleable7f040031_6 and reads
     * 2130969034, the value that also ends styleableMain at index 28.
     */
    public static final int styleable7f040031_6Index5 = 5;
    
    /**
     * Index 8 of styleable01010034_11 reads 2130968841; the constants for that array cover indexes
     * 1 to 6, 8 and 9.
     */
    public static final int styleable01010034_11Index8 = 8;
    
    public static final int styleable0101000e_6Index5 = 5;
    
    public static final int styleable010100da_17Index15 = 15;
    
    public static final int styleable010100af_29Index14 = 14;
    
    public static final int styleable01010034_11Index9 = 9;
    
    /**
     * Index 16 is the last position in styleable010100da_17, whose seventeen values form two rows
     * of eight and one final entry; it reads 2130969047.
     */
    public static final int styleable010100da_17Index16 = 16;
    
    public static final int styleable010100af_29Index15 = 15;
    
    /**
     * styleable7f0400ba_2 holds two values, 2130968762 and 2130968824; this constant and
     * styleable7f0400ba_2Index1 address both of them.
     */
    public static final int styleable7f0400ba_2Index0 = 0;
    
    /**
     * Index 0 of styleable01010002_23 reads 16842754; its values count nine plus nine plus five,
     * so indexes 0 to 22 are in range.
     */
    public static final int styleable01010002_23Index0 = 0;
    
    public static final int styleable010100af_29Index16 = 16;
    
    public static final int styleable7f0400ba_2Index1 = 1;
    
    /**
     * styleableLargeGroup holds 121 values (fifteen rows of eight plus one), so its valid indexes
     * run from 0 to 120; index 0 reads 16842839.
     */
    public static final int styleableLargeGroupIndex0 = 0;
    
    public static final int styleable01010002_23Index1 = 1;
    
    /**
     * styleable010100b2_5 has five values and a constant for each index from 0 to 4; index 0 reads
     * 16842930.
     */
    public static final int styleable010100b2_5Index0 = 0;
    
    public static final int styleable010100af_29Index17 = 17;
    
    public static final int styleableLargeGroupIndex1 = 1;
    
    public static final int styleable01010002_23Index2 = 2;
    
    public static final int styleable010100b2_5Index1 = 1;
    
    public static final int styleable010100af_29Index18 = 18;
    
    /**
     * styleable010100f2_8 has eight values and constants for indexes 0 to 7; index 0 reads
     * 16842994.
     */
    public static final int styleable010100f2_8Index0 = 0;
    
    /**
     * Index 80 of styleableLargeGroup is the first entry of its eleventh row of eight (10 times 8
     * is 80) and reads 2130968889.
     */
    public static final int styleableLargeGroupIndex80 = 80;
    
    public static final int styleable01010002_23Index3 = 3;
    
    public static final int styleable010100b2_5Index2 = 2;
    
    public static final int styleable010100af_29Index19 = 19;
    
    public static final int styleable010100f2_8Index1 = 1;
    
    /**
     * Index 110 of styleableLargeGroup is the seventh entry of its fourteenth row (13 times 8,
     * plus 6) and reads 2130969046; indexes 112 to 120 then read 2130969049 up to 2130969057,
     * rising by one each step.
     */
    public static final int styleableLargeGroupIndex110 = 110;
    
    public static final int styleable01010002_23Index4 = 4;
    
    public static final int styleable010100b2_5Index3 = 3;
    
    public static final int styleable010100af_29Index20 = 20;
    
    public static final int styleable010100f2_8Index2 = 2;
    
    public static final int styleableLargeGroupIndex111 = 111;
    
    public static final int styleable01010002_23Index5 = 5;
    
    public static final int styleable010100b2_5Index4 = 4;
    
    public static final int styleable010100af_29Index21 = 21;
    
    public static final int styleable010100f2_8Index3 = 3;
    
    public static final int styleableLargeGroupIndex112 = 112;
    
    public static final int styleable01010002_23Index6 = 6;
    
    public static final int styleable010100af_29Index22 = 22;
    
    public static final int styleable010100f2_8Index4 = 4;
    
    public static final int styleableLargeGroupIndex113 = 113;
    
    public static final int styleable01010002_23Index7 = 7;
    
    public static final int styleable010100af_29Index23 = 23;
    
    public static final int styleable010100f2_8Index5 = 5;
    
    public static final int styleableLargeGroupIndex114 = 114;
    
    public static final int styleable01010002_23Index8 = 8;
    
    public static final int styleable010100af_29Index24 = 24;
    
    public static final int styleable010100f2_8Index6 = 6;
    
    public static final int styleableLargeGroupIndex115 = 115;
    
    public static final int styleable01010002_23Index9 = 9;
    
    /**
     * styleable01010124_14 holds fourteen values (eight plus six); its constants cover indexes 0
     * to 13, and index 0 reads 16843044.
     */
    public static final int styleable01010124_14Index0 = 0;
    
    public static final int styleable010100af_29Index25 = 25;
    
    public static final int styleable010100f2_8Index7 = 7;
    
    public static final int styleableLargeGroupIndex116 = 116;
    
    public static final int styleable01010002_23Index10 = 10;
    
    public static final int styleable01010124_14Index1 = 1;
    
    public static final int styleable010100af_29Index26 = 26;
    
    public static final int styleableLargeGroupIndex117 = 117;
    
    public static final int styleable01010002_23Index11 = 11;
    
    public static final int styleable01010124_14Index2 = 2;
    
    public static final int styleable010100af_29Index27 = 27;
    
    /**
     * styleable0101011c_6 and styleable0101011c_6_repeat hold the same six values in the same
     * order, so each index from 0 to 5 reads the same value from either array.
     */
    public static final int styleable0101011c_6Index0 = 0;
    
    public static final int styleableLargeGroupIndex118 = 118;
    
    public static final int styleable01010002_23Index12 = 12;
    
    public static final int styleable01010124_14Index3 = 3;
    
    public static final int styleable010100af_29Index28 = 28;
    
    public static final int styleable0101011c_6Index1 = 1;
    
    public static final int styleableLargeGroupIndex119 = 119;
    
    public static final int styleable01010002_23Index13 = 13;
    
    public static final int styleable01010124_14Index4 = 4;
    
    public static final int styleable0101011c_6Index2 = 2;
    
    public static final int styleableLargeGroupIndex120 = 120;
    
    public static final int styleable01010002_23Index14 = 14;
    
    public static final int styleable01010124_14Index5 = 5;
    
    /**
     * styleable01010000_5 has five values, but only indexes 0 and 4 get constants; they read
     * 16842752 and 2130969014.
     */
    public static final int styleable01010000_5Index0 = 0;
    
    public static final int styleable0101011c_6Index3 = 3;
    
    public static final int styleable01010002_23Index15 = 15;
    
    public static final int styleable01010124_14Index6 = 6;
    
    public static final int styleable01010000_5Index4 = 4;
    
    public static final int styleable0101011c_6Index4 = 4;
    
    /**
     * styleable7f040026_1 holds one value, so 0 is its only valid index.
     */
    public static final int styleable7f040026_1Index0 = 0;
    
    public static final int styleable01010002_23Index16 = 16;
    
    public static final int styleable01010124_14Index7 = 7;
    
    public static final int styleable0101011c_6Index5 = 5;
    
    public static final int styleable01010002_23Index17 = 17;
    
    public static final int styleable01010124_14Index8 = 8;
    
    /**
     * styleable010100d4_3 has three values; index 0 reads 16842964, and the constants for indexes
     * 1 and 2 read the two values after it.
     */
    public static final int styleable010100d4_3Index0 = 0;
    
    public static final int styleable01010002_23Index18 = 18;
    
    public static final int styleable01010124_14Index9 = 9;
    
    public static final int styleable010100d4_3Index1 = 1;
    
    /**
     * styleable010100d0_2 and styleable010100d0_3 both start with 16842960, but index 1 reads
     * 16843161 in the first and 16842994 in the second, so each constant must stay with its own
     * array.
     */
    public static final int styleable010100d0_2Index0 = 0;
    
    public static final int styleable01010107_3Index0 = 0;
    
    public static final int styleable01010002_23Index19 = 19;
    
    public static final int styleable01010124_14Index10 = 10;
    
    public static final int styleable010100d4_3Index2 = 2;
    
    public static final int styleable010100d0_2Index1 = 1;
    
    public static final int styleable01010107_3Index1 = 1;
    
    public static final int styleable01010002_23Index20 = 20;
    
    public static final int styleable01010124_14Index11 = 11;
    
    public static final int styleable01010107_3Index2 = 2;
    
    public static final int styleable01010002_23Index21 = 21;
    
    public static final int styleable01010124_14Index12 = 12;
    
    public static final int styleable010100d0_3Index0 = 0;
    
    public static final int styleable01010002_23Index22 = 22;
    
    public static final int styleable01010124_14Index13 = 13;
    
    public static final int styleable010100d0_3Index1 = 1;
    
    /**
     * styleableMain has 29 values (three rows of eight plus five), so its indexes run from 0 to
     * 28; index 0 reads 2130968625, which styleable7f040031_6 also holds at index 0.
     */
    public static final int styleableMainIndex0 = 0;
    
    /**
     * styleable01010199_4 has four values and a constant for each index; styleable01010199_1 holds
     * only its first value, 16843161, so only index 0 applies to that shorter array.
     */
    public static final int styleable01010199_4Index0 = 0;
    
    public static final int styleable010100d0_3Index2 = 2;
    
    public static final int styleableMainIndex1 = 1;
    
    public static final int styleable01010199_4Index1 = 1;
    
    /**
     * For styleable010100ae_9, constants exist only for indexes 1, 5, 7 and 8; they read 16843052,
     * 16843056, 2130968900 and 2130968949.
     */
    public static final int styleable010100ae_9Index1 = 1;
    
    /**
     * styleable01010095_13 has thirteen values (nine plus four), so indexes 0 to 12 are valid;
     * index 0 reads 16842901.
     */
    public static final int styleable01010095_13Index0 = 0;
    
    public static final int styleableMainIndex2 = 2;
    
    public static final int styleable01010199_4Index2 = 2;
    
    public static final int styleable010100ae_9Index5 = 5;
    
    public static final int styleable01010095_13Index1 = 1;
    
    public static final int styleableMainIndex3 = 3;
    
    public static final int styleable01010199_4Index3 = 3;
    
    public static final int styleable010100ae_9Index7 = 7;
    
    public static final int styleable01010095_13Index2 = 2;
    
    public static final int styleableMainIndex7 = 7;
    
    public static final int styleable010100ae_9Index8 = 8;
    
    public static final int styleable01010095_13Index3 = 3;
    
    public static final int styleableMainIndex9 = 9;
    
    /**
     * styleable01010119_4 gets constants for indexes 1 to 3, which read the three values after
     * 16843033.
     */
    public static final int styleable01010119_4Index1 = 1;
    
    public static final int styleable01010095_13Index4 = 4;
    
    public static final int styleableMainIndex10 = 10;
    
    public static final int styleable01010119_4Index2 = 2;
    
    /**
     * styleable01010176_3 gets constants only for indexes 0 and 2; they read 16843126 and
     * 2130968884.
     */
    public static final int styleable01010176_3Index0 = 0;
    
    public static final int styleable01010095_13Index5 = 5;
    
    public static final int styleableMainIndex12 = 12;
    
    public static final int styleable01010119_4Index3 = 3;
    
    /**
     * styleable010100af_9 shares its first value, 16842927, with styleable010100af_29, but index 1
     * reads 16842948 here and 16843072 there, so the two sets of index constants cannot be
     * swapped.
     */
    public static final int styleable010100af_9Index0 = 0;
    
    public static final int styleable01010176_3Index2 = 2;
    
    public static final int styleable01010095_13Index6 = 6;
    
    public static final int styleableMainIndex13 = 13;
    
    public static final int styleable010100af_9Index1 = 1;
    
    public static final int styleable01010095_13Index7 = 7;
    
    public static final int styleableMainIndex14 = 14;
    
    /**
     * styleable01010142_4 has four values, and this constant with the next three covers all of
     * them.
     */
    public static final int styleable01010142_4Index0 = 0;
    
    public static final int styleable010100af_9Index2 = 2;
    
    public static final int styleable01010095_13Index8 = 8;
    
    public static final int styleableMainIndex15 = 15;
    
    public static final int styleable01010142_4Index1 = 1;
    
    public static final int styleable010100af_9Index3 = 3;
    
    /**
     * styleable7f040135_2 has two values, 2130968885 and 2130968888, read by indexes 0 and 1.
     */
    public static final int styleable7f040135_2Index0 = 0;
    
    public static final int styleable01010095_13Index9 = 9;
    
    public static final int styleableMainIndex17 = 17;
    
    public static final int styleable01010142_4Index2 = 2;
    
    public static final int styleable010100af_9Index4 = 4;
    
    public static final int styleable7f040135_2Index1 = 1;
    
    public static final int styleable01010095_13Index10 = 10;
    
    public static final int styleableMainIndex20 = 20;
    
    public static final int styleable01010142_4Index3 = 3;
    
    public static final int styleable010100af_9Index5 = 5;
    
    public static final int styleable01010095_13Index11 = 11;
    
    public static final int styleableMainIndex22 = 22;
    
    public static final int styleable010100af_9Index6 = 6;
    
    public static final int styleable010100da_17Index0 = 0;
    
    public static final int styleable01010095_13Index12 = 12;
    
    public static final int styleableMainIndex25 = 25;
    
    /**
     * styleable01010034_7 has seven values and constants for indexes 0 to 6; it starts with
     * 16842804, as styleable01010034_11 does, but the two arrays differ from index 1 on.
     */
    public static final int styleable01010034_7Index0 = 0;
    
    public static final int styleable010100af_9Index7 = 7;
    
    public static final int styleable010100da_17Index1 = 1;
    
    public static final int styleableMainIndex26 = 26;
    
    public static final int styleable01010034_7Index1 = 1;
    
    public static final int styleable010100af_9Index8 = 8;
    
    public static final int styleable010100da_17Index2 = 2;
    
    /**
     * Index 0 of styleable010100af_29 reads 16842927; that array has 29 values (three rows of
     * eight plus five), so its indexes run from 0 to 28.
     */
    public static final int styleable010100af_29Index0 = 0;
    
    public static final int styleableMainIndex27 = 27;
    
    public static final int styleable01010034_7Index2 = 2;
    
    public static final int styleable010100da_17Index3 = 3;
    
    public static final int styleable010100af_29Index2 = 2;
    
    public static final int styleableMainIndex28 = 28;
    
    public static final int styleable01010034_7Index3 = 3;
    
    /**
     * styleable010100b3_4 has four values but constants only for indexes 0 and 3; they read
     * 16842931 and 16843137.
     */
    public static final int styleable010100b3_4Index0 = 0;
    
    public static final int styleable010100da_17Index4 = 4;
    
    public static final int styleable010100af_29Index3 = 3;
    
    public static final int styleable01010034_7Index4 = 4;
    
    public static final int styleable010100b3_4Index3 = 3;
    
    public static final int styleable010100da_17Index5 = 5;
    
    public static final int styleable010100af_29Index4 = 4;
    
    /**
     * styleableAndroidAttrs holds one value, 16842931, the same value that styleable010100b3_4 and
     * styleable010100b3_7 hold at index 0.
     */
    public static final int styleableAndroidAttrsIndex0 = 0;
    
    public static final int styleable01010034_7Index5 = 5;
    
    public static final int styleable010100da_17Index6 = 6;
    
    public static final int styleable010100af_29Index5 = 5;
    
    public static final int styleable01010034_7Index6 = 6;
    
    /**
     * styleable010102ac_2 has two values, 16843436 and 16843437, covered by indexes 0 and 1.
     */
    public static final int styleable010102ac_2Index0 = 0;
    
    public static final int styleable010100da_17Index7 = 7;
    
    public static final int styleable010100af_29Index6 = 6;
    
    /**
     * styleableThemeAttrs holds one value, 16843071, so 0 is its only valid index.
     */
    public static final int styleableThemeAttrsIndex0 = 0;
    
    public static final int styleable010102ac_2Index1 = 1;
    
    public static final int styleable010100da_17Index8 = 8;
    
    public static final int styleable010100af_29Index7 = 7;
    
    public static final int styleable01010034_11Index1 = 1;
    
    public static final int styleable010100da_17Index9 = 9;
    
    public static final int styleable010100af_29Index8 = 8;
    
    public static final int styleable01010034_11Index2 = 2;
    
    public static final int styleable0101000e_6Index0 = 0;
    
    public static final int styleable010100da_17Index10 = 10;
    
    public static final int styleable010100af_29Index9 = 9;
    
    public static final int styleable7f040031_6Index0 = 0;
    
    public static final int styleable01010034_11Index3 = 3;
    
    public static final int styleable0101000e_6Index1 = 1;
    
    public static final int styleable010100da_17Index11 = 11;
    
    public static final int styleable010100af_29Index10 = 10;
    
    /**
     * Read through the styleableMainIndex constants. The values 2130968721 to 2130968726 sit at
     * indexes 3 to 8 here but at indexes 5 to 10 of styleable010100af_29, two places later.
     */
    public static final int[] styleableMain = new int[]{ 2130968625, 2130968626, 2130968627, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725,
            2130968726, 2130968740, 2130968745, 2130968746, 2130968757, 2130968799, 2130968804, 2130968809,
            2130968810, 2130968812, 2130968822, 2130968833, 2130968868, 2130968881, 2130968898, 2130968902,
            2130968903, 2130968951, 2130968954, 2130969024, 2130969034 };
    
    public static final int[] styleableAndroidAttrs = new int[]{ 16842931 };
    
    public static final int[] styleableThemeAttrs = new int[]{ 16843071 };
    
    /**
     * Zero-length array, so no index is valid: any element read throws
     * ArrayIndexOutOfBoundsException, and code can only pass the array along or check its length.
     */
    public static final int[] styleableEmpty = new int[]{ };
    
    public static final int[] styleable7f040031_6 = new int[]{ 2130968625, 2130968626, 2130968702, 2130968799, 2130968954, 2130969034 };
    
    public static final int[] styleable7f0400ba_2 = new int[]{ 2130968762, 2130968824 };
    
    public static final int[] styleable010100f2_8 = new int[]{ 16842994, 2130968658, 2130968659, 2130968859, 2130968860, 2130968878, 2130968926, 2130968927 };
    
    public static final int[] styleable0101011c_6 = new int[]{ 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    
    public static final int[] styleable010100d0_2 = new int[]{ 16842960, 16843161 };
    
    public static final int[] styleable01010199_4 = new int[]{ 16843161, 16843849, 16843850, 16843851 };
    
    public static final int[] styleable01010119_4 = new int[]{ 16843033, 2130968938, 2130969022, 2130969023 };
    
    public static final int[] styleable01010142_4 = new int[]{ 16843074, 2130969019, 2130969020, 2130969021 };
    
    public static final int[] styleable01010034_7 = new int[]{ 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    
    public static final int[] styleable01010034_11 = new int[]{ 16842804, 2130968620, 2130968621, 2130968622, 2130968623, 2130968624, 2130968782, 2130968785,
            2130968841, 2130968855, 2130968987 };
    
    /**
     * The largest array in the class; its constants cover indexes 0, 1, 80 and 110 to 120 out of
     * 121 positions.
     */
    public static final int[] styleableLargeGroup = new int[]{ 16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968619, 2130968638, 2130968652,
            2130968653, 2130968654, 2130968655, 2130968656, 2130968660, 2130968661, 2130968671, 2130968676,
            2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715,
            2130968716, 2130968718, 2130968733, 2130968742, 2130968743, 2130968744, 2130968747, 2130968749,
            2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968809, 2130968821, 2130968857,
            2130968858, 2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867,
            2130968889, 2130968890, 2130968891, 2130968897, 2130968899, 2130968906, 2130968907, 2130968908,
            2130968909, 2130968917, 2130968918, 2130968920, 2130968921, 2130968935, 2130968936, 2130968958,
            2130968998, 2130968999, 2130969000, 2130969001, 2130969003, 2130969004, 2130969005, 2130969006,
            2130969009, 2130969010, 2130969036, 2130969037, 2130969038, 2130969039, 2130969046, 2130969048,
            2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056,
            2130969057 };
    
    public static final int[] styleable7f040026_1 = new int[]{ 2130968614 };
    
    public static final int[] styleable010101a5_3 = new int[]{ 16843173, 16843551, 2130968615 };
    
    public static final int[] styleable01010107_3 = new int[]{ 16843015, 2130968662, 2130968663 };
    
    public static final int[] styleable7f040107_2 = new int[]{ 2130968839, 2130968945 };
    
    /**
     * No index constants in this class point into it; its first value, 16842931, matches
     * styleableAndroidAttrs and styleable010100b3_4.
     */
    public static final int[] styleable010100b3_7 = new int[]{ 16842931, 2130968844, 2130968845, 2130968846, 2130968849, 2130968850, 2130968851 };
    
    public static final int[] styleable7f040029_8 = new int[]{ 2130968617, 2130968618, 2130968630, 2130968707, 2130968750, 2130968796, 2130968934, 2130969015 };
    
    public static final int[] styleable7f0400d2_6 = new int[]{ 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791 };
    
    /**
     * Holds ten values (nine plus one) and has no index constants in this class, so a caller
     * reading it must count positions itself.
     */
    public static final int[] styleable01010532_10 = new int[]{ 16844082, 16844083, 16844095, 16844143, 16844144, 2130968784, 2130968792, 2130968793, 2130968794,
            2130969044 };
    
    public static final int[] styleable0101019d_12 = new int[]{ 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051 };
    
    public static final int[] styleable010101a5_2 = new int[]{ 16843173, 16844052 };
    
    public static final int[] styleable010100af_9 = new int[]{ 16842927, 16842948, 16843046, 16843047, 16843048, 2130968746, 2130968748, 2130968876, 2130968923 };
    
    public static final int[] styleable010100b3_4 = new int[]{ 16842931, 16842996, 16842997, 16843137 };
    
    public static final int[] styleable010102ac_2 = new int[]{ 16843436, 16843437 };
    
    public static final int[] styleable0101000e_6 = new int[]{ 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    
    public static final int[] styleable01010002_23 = new int[]{ 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968608, 2130968616, 2130968720,
            2130968818, 2130968819, 2130968883, 2130968922, 2130969040 };
    
    public static final int[] styleable010100ae_9 = new int[]{ 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130968900, 2130968949 };
    
    public static final int[] styleable01010176_3 = new int[]{ 16843126, 16843465, 2130968884 };
    
    public static final int[] styleable7f04016c_1 = new int[]{ 2130968940 };
    
    public static final int[] styleable7f040135_2 = new int[]{ 2130968885, 2130968888 };
    
    public static final int[] styleable010100da_17 = new int[]{ 16842970, 16843039, 16843296, 16843364, 2130968695, 2130968719, 2130968741, 2130968797,
            2130968820, 2130968842, 2130968904, 2130968905, 2130968915, 2130968916, 2130968950, 2130968955,
            2130969047 };
    
    public static final int[] styleable010100b2_5 = new int[]{ 16842930, 16843126, 16843131, 16843362, 2130968898 };
    
    /**
     * A separate array object with the same values as styleable0101011c_6, so a write to one
     * leaves the other's entries unchanged.
     */
    public static final int[] styleable0101011c_6_repeat = new int[]{ 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    
    public static final int[] styleable01010199_1 = new int[]{ 16843161 };
    
    public static final int[] styleable01010124_14 = new int[]{ 16843044, 16843045, 16843074, 2130968925, 2130968937, 2130968956, 2130968957, 2130968959,
            2130969016, 2130969017, 2130969018, 2130969041, 2130969042, 2130969043 };
    
    /**
     * Its last two values, 2130968785 and 2130968987, also appear in styleable01010034_11 at
     * indexes 7 and 10.
     */
    public static final int[] styleable01010095_13 = new int[]{ 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 2130968785, 2130968987 };
    
    /**
     * Read through the styleable010100af_29Index constants, which cover index 0 and indexes 2 to
     * 28.
     */
    public static final int[] styleable010100af_29 = new int[]{ 16842927, 16843072, 2130968657, 2130968703, 2130968704, 2130968721, 2130968722, 2130968723,
            2130968724, 2130968725, 2130968726, 2130968868, 2130968869, 2130968873, 2130968879, 2130968880,
            2130968898, 2130968951, 2130968952, 2130968953, 2130969024, 2130969026, 2130969027, 2130969028,
            2130969029, 2130969030, 2130969031, 2130969032, 2130969033 };
    
    public static final int[] styleable01010000_5 = new int[]{ 16842752, 16842970, 2130968886, 2130968887, 2130969014 };
    
    public static final int[] styleable010100d4_3 = new int[]{ 16842964, 2130968628, 2130968629 };
    
    public static final int[] styleable010100d0_3 = new int[]{ 16842960, 16842994, 16842995 };
}
