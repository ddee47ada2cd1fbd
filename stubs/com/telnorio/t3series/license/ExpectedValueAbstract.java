// Stand-in for the maker's licence library (not part of this product): the values a licence is checked against.
package com.telnorio.t3series.license;

import java.io.IOException;
import java.util.List;

public abstract class ExpectedValueAbstract {
    public abstract List<LicenseItem> getFixedLicenseItemValues() throws IOException;

    public List<LicenseItem> getExpectedValues() throws IOException {
        return getFixedLicenseItemValues();
    }
}
