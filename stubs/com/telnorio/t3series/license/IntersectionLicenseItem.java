// Stand-in for the maker's licence library (not part of this product): an item the licence must include.
package com.telnorio.t3series.license;

public class IntersectionLicenseItem extends LicenseItem {
    public IntersectionLicenseItem(String key, String value) {
        super(key, value);
    }
}
