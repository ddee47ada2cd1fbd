// Stand-in for the licence server (not rebuilt): it always refuses ValidateLicense.
package com.telnorio.t3platform;

import com.telnorio.t3platform.message.ServiceResultContentOperator;

public class LicenseServerStandIn extends StandInServer {
    public LicenseServerStandIn(String id) {
        super(id, request -> ServiceResultContentOperator.createITypeContent(false, "LICENSE_INVALID",
                "The licence server stand-in refuses every licence"));
    }
}
