// Stand-in for the maker's licence library (not part of this product): one expected licence value.
package com.telnorio.t3series.license;

public abstract class LicenseItem {
    private final String key;
    private final String value;

    protected LicenseItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /** Why the item cannot be checked, or null. */
    public String getErrorMessage() {
        return value == null ? "no value for " + key : null;
    }
}
