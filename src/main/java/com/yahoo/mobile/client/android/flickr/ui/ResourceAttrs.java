/*
 * Holds int arrays of attribute ids together with index constants that name positions inside them.
 * Every field is assigned in the static initializer, so all of them are ready when the class is
 * first used. Each named index is a valid position in the array with the same ordinal. FIRST and
 * SECOND have one entry each, read at 0. THIRD has two entries, FOURTH four and FIFTH three, with
 * indices running from 0 to the last entry.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Styleable attribute arrays and the indices of their entries.
 */
public final class ResourceAttrs {
    /**
     * Position of the only entry in FIRST_ATTRS.
     */
    public static final int FIRST_ATTRS_INDEX;
    /**
     * Position of the only entry in SECOND_ATTRS.
     */
    public static final int SECOND_ATTRS_INDEX;
    /**
     * Together with THIRD_ATTRS_INDEX_1, covers both entries of THIRD_ATTRS.
     */
    public static final int THIRD_ATTRS_INDEX_0;
    public static final int THIRD_ATTRS_INDEX_1;
    /**
     * FOURTH_ATTRS_INDEX_0 to _3 cover the four entries of FOURTH_ATTRS in order.
     */
    public static final int FOURTH_ATTRS_INDEX_0;
    public static final int FOURTH_ATTRS_INDEX_1;
    public static final int FOURTH_ATTRS_INDEX_2;
    public static final int FOURTH_ATTRS_INDEX_3;
    /**
     * FIFTH_ATTRS_INDEX_0 to _2 cover the three entries of FIFTH_ATTRS in order.
     */
    public static final int FIFTH_ATTRS_INDEX_0;
    public static final int FIFTH_ATTRS_INDEX_1;
    public static final int FIFTH_ATTRS_INDEX_2;
    /**
     * final fixes only the array references; the entries themselves can still be written, and
     * every reader sees the same array.
     */
    public static final int[] FIRST_ATTRS;
    public static final int[] SECOND_ATTRS;
    public static final int[] THIRD_ATTRS;
    public static final int[] FOURTH_ATTRS;
    public static final int[] FIFTH_ATTRS;

    static {
        // Java requires each blank static final to be assigned exactly once before this
        // initializer ends, so none may be skipped or set twice.
        FIRST_ATTRS_INDEX = 0;
        SECOND_ATTRS_INDEX = 0;
        THIRD_ATTRS_INDEX_0 = 0;
        THIRD_ATTRS_INDEX_1 = 1;
        FOURTH_ATTRS_INDEX_0 = 0;
        FOURTH_ATTRS_INDEX_1 = 1;
        FOURTH_ATTRS_INDEX_2 = 2;
        FOURTH_ATTRS_INDEX_3 = 3;
        FIFTH_ATTRS_INDEX_0 = 0;
        FIFTH_ATTRS_INDEX_1 = 1;
        FIFTH_ATTRS_INDEX_2 = 2;
        // Attribute arrays that are built but not kept.
        int[] unusedAttrs;
        unusedAttrs = new int[]{2130968661, 2130968664, 2130968665, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754,
                2130968755, 2130968767, 2130968773, 2130968774, 2130968787, 2130968842, 2130968843, 2130968847,
                2130968848, 2130968849, 2130968857, 2130968867, 2130968907, 2130968920, 2130968939, 2130968943,
                2130968944, 2130969025, 2130969028, 2130969072, 2130969083};
        (new int[1])[0] = 16842931;
        (new int[1])[0] = 16843071;
        unusedAttrs = new int[]{2130968661, 2130968664, 2130968719, 2130968842, 2130969028, 2130969083};
        unusedAttrs = new int[]{2130968790, 2130968861};
        unusedAttrs = new int[]{16842994, 2130968694, 2130968897, 2130968898, 2130968917, 2130969005, 2130969007};
        unusedAttrs = new int[]{16842804, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968826, 2130969050};
        // One entry, read through FIRST_ATTRS_INDEX.
        FIRST_ATTRS = new int[]{2130968812};
        unusedAttrs = new int[]{2130968651, 2130968652, 2130968668, 2130968724, 2130968778, 2130968837, 2130969009, 2130969063};
        // One entry, read through SECOND_ATTRS_INDEX.
        SECOND_ATTRS = new int[]{2130968922};
        // Two entries, matched by THIRD_ATTRS_INDEX_0 and _1.
        THIRD_ATTRS = new int[]{2130968645, 2130968937};
        // Reordering or inserting entries means updating the matching index constants. Example:
        // adding an entry at the front would shift each FOURTH_ATTRS_INDEX_n off by one.
        FOURTH_ATTRS = new int[]{2130968662, 2130968663, 2130968887, 2130968952};
        unusedAttrs = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968774, 2130968776, 2130968913, 2130968998};
        unusedAttrs = new int[]{16842931, 16842996, 16842997, 16843137};
        unusedAttrs = new int[]{16843436, 16843437};
        unusedAttrs = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        unusedAttrs = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968616, 2130968634, 2130968636, 2130968648, 2130968749,
                2130968850, 2130968851, 2130968921, 2130968993, 2130969089};
        unusedAttrs = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130968941, 2130969023};
        // Three entries, matched by FIFTH_ATTRS_INDEX_0 to _2.
        FIFTH_ATTRS = new int[]{2130969093, 2130969094, 2130969095};
        unusedAttrs = new int[]{16843126, 16843465, 2130968923};
        (new int[1])[0] = 2130969017;
        unusedAttrs = new int[]{16842970, 16843039, 16843296, 16843364, 2130968718, 2130968748, 2130968769, 2130968839,
                2130968852, 2130968875, 2130968945, 2130968946, 2130968966, 2130968967, 2130969024, 2130969029,
                2130969107};
        unusedAttrs = new int[]{16842930, 16843126, 16843131, 16843362, 2130968939};
        unusedAttrs = new int[]{16843044, 16843045, 16843074, 2130969004, 2130969012, 2130969030, 2130969031, 2130969033,
                2130969064, 2130969065, 2130969066, 2130969090, 2130969091, 2130969092};
        unusedAttrs = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 2130968826, 2130969050};
        unusedAttrs = new int[]{16842927, 16843072, 2130968693, 2130968720, 2130968721, 2130968750, 2130968751, 2130968752,
                2130968753, 2130968754, 2130968755, 2130968907, 2130968908, 2130968912, 2130968918, 2130968919,
                2130968939, 2130969025, 2130969026, 2130969027, 2130969072, 2130969074, 2130969075, 2130969076,
                2130969077, 2130969078, 2130969079, 2130969081, 2130969082};
        unusedAttrs = new int[]{16842851, 16842852, 16842853, 16842854, 16842855, 16842856, 16842857, 16842879, 16842948,
                16842960, 16842961, 16842962, 16842963, 16842964, 16842965, 16842966, 16842967, 16842968, 16842969,
                16842970, 16842971, 16842972, 16842973, 16842974, 16842975, 16842976, 16842977, 16842978, 16842979,
                16842980, 16842981, 16842982, 16842983, 16842984, 16842985, 16843003, 16843004, 16843051, 16843071,
                16843072, 16843285, 16843286, 16843342, 16843358, 16843375, 16843379, 16843432, 16843433, 16843434,
                16843457, 16843460, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843572, 16843580, 16843604, 16843685, 16843696, 16843697, 16843698, 16843699,
                16843700};
        unusedAttrs = new int[]{16842752, 16842970, 2130968925, 2130968926, 2130969062};
        unusedAttrs = new int[]{16842960, 16842994, 16842995};
    }
}
