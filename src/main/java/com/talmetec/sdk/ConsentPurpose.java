package com.talmetec.sdk;

/**
 * Lists the cases that support users' consent.
 */
public enum ConsentPurpose {
    /**
     * The weights are not unique: several purposes share 0x02.
     */
    PERSONALIZATION(0x02),
    PUSH_NOTIFICATION(0x02),
    TELEMETRY(0x08),
    ALWAYS_YI13N(0x02),
    USER_ANALYTICS(0x03);

    public final int weight;

    ConsentPurpose(int weight) {
        this.weight = weight;
    }
}
