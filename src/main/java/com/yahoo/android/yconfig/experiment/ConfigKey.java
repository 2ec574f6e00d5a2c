package com.yahoo.android.yconfig.experiment;

/**
 * A hashable key used to map a Multi Variant Test parameter contained in
 * a correlation resource.
 *
 */
public final class ConfigKey {

    private final String domain;

    private final String key;

    /**
     * Constructs a new ConfigKey.
     *
     * @param domain the domain name
     * @param key the key name.
     */
    public ConfigKey(final String domain, final String key) {
        // Both parts are required because equals and hashCode dereference them without null
        // checks.
        if (domain == null || key == null) {
            throw new NullPointerException("Domain or key is null");
        }
        this.domain = domain;
        this.key = key;
    }

    /**
     * Gets the domain (namespace) for this key.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Gets the key for this key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Tests for object equality.
     *
     * @param obj The object to compare to this object.
     * @return True if the two objects are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof ConfigKey)) {
            return false;
        }
        ConfigKey param = (ConfigKey) obj;
        if (!domain.equals(param.domain)) {
            return false;
        }
        if (!key.equals(param.key)) {
            return false;
        }

        return true;
    }

    /**
     * Gets a hash value for this object.
     */
    @Override
    public int hashCode() {
        // The sum is order-insensitive, so ("a","b") and ("b","a") share a hash; equals still
        // tells them apart.
        return key.hashCode() + domain.hashCode();
    }

    /**
     * Gets the toString of this object.
     */
    @Override
    public String toString() {
        // Capacity covers both parts plus the ':' separator. For example, domain "ui" and key
        // "color" give "ui:color", which is 8 chars.
        StringBuilder tostr = new StringBuilder(domain.length() + key.length() + 1);
        tostr.append(domain).append(':').append(key);
        return tostr.toString();
    }

}
