/*
 * Enumerates batch types, each with a numeric value and a label, and maps a label string back to
 * its constant.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public enum BatchType {
    GROUP_BATCH(0, "GroupBatch");

    private final int value;
    private final String label;

    private BatchType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * The label is matched case-insensitively, so "groupbatch" yields GROUP_BATCH; null input or
     * an unknown label returns null rather than throwing.
     */
    public static BatchType fromString(String str) {
        if (str == null) {
            return null;
        }
        for (BatchType batchType : BatchType.values()) {
            if (str.equalsIgnoreCase(batchType.label)) {
                return batchType;
            }
        }
        return null;
    }

    public final int getValue() {
        return value;
    }

    public final String getLabel() {
        return label;
    }
}
