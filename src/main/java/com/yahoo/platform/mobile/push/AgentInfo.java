/*
 * encode and decode turn an agent into "package;version;deviceId" and back, and isBetterThan and
 * isSameAs compare agents during the election.
 */
package com.yahoo.platform.mobile.push;

/**
 * One push agent on the device: the app that carries it, the agent version and the device id it
 * knows. Agents elect a worker among themselves; the higher version wins, and between equal
 * versions the smaller package name, so every agent reaches the same answer.
 */
public final class AgentInfo {

    private static final String SEPARATOR = ";";

    public final String packageName;
    public final int version;
    public final String deviceId;

    public AgentInfo(String packageName, int version, String deviceId) {
        this.packageName = packageName;
        this.version = version;
        this.deviceId = deviceId;
    }

    /**
     * "package;version;deviceId", the form carried in election intents and stored in AgentDB.
     */
    public final String encode() {
        // A null device id is written as an empty field, and decode turns that empty field back
        // into null.
        return packageName + SEPARATOR + version + SEPARATOR + (deviceId != null ? deviceId : "");
    }

    /**
     * @return the agent, or null when the text is not an encoded agent
     */
    public static AgentInfo decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        // The -1 limit keeps trailing empty fields, so "a.b;26;" gives three parts; "a.b" alone
        // has one part and is rejected, as is a version that is not a number.
        String[] parts = encoded.split(SEPARATOR, -1);
        if (parts.length < 2 || parts[0].length() == 0) {
            return null;
        }
        int version;
        try {
            version = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        String deviceId = parts.length > 2 && parts[2].length() > 0 ? parts[2] : null;
        return new AgentInfo(parts[0], version, deviceId);
    }

    public final boolean isBetterThan(AgentInfo other) {
        if (other == null) {
            return true;
        }
        if (version != other.version) {
            return version > other.version;
        }
        // Equal versions fall back to package order, so "a.b" beats "a.c"; a null other always
        // loses.
        return packageName.compareTo(other.packageName) < 0;
    }

    public final boolean isSameAs(AgentInfo other) {
        // Only the package is compared, so two versions of one app's agent count as the same
        // agent.
        return other != null && packageName.equals(other.packageName);
    }

    @Override
    public final String toString() {
        return encode();
    }
}
