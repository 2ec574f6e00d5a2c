/*
 * Lists the selectable photo filters. Each constant's position is its stored identity.
 */
package com.yahoo.mobile.client.android.flickr.filter;

/**
 * The photo filters of the upload editor, in the order of its filter strip. ORIGINAL leaves the
 * photo as it is. Parcelled and stored as the ordinal, so the order must not change.
 */
public enum FilterType {
    /**
     * ORIGINAL must stay at ordinal 0 as the unfiltered choice.
     */
    ORIGINAL,
    PANDA,
    MAMMOTH,
    OCELOT,
    CHAMELEON,
    AARDVARK,
    NARWHAL,
    SALAMANDER,
    FLAMINGO,
    TOUCAN,
    ORANGUTAN,
    WALLABY,
    IGUANA,
    ORCA,
    PEACOCK,
    CHINCILLA
}
