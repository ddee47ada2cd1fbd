// Stand-in for the T3 platform's reserved service names (the platform is not part of this product).
package com.telnorio.t3platform.common;

public final class ServiceConstants {
    private ServiceConstants() {
    }

    public enum AuthServerReservedService { AuthValidate }

    public enum LicenseServerReservedService { ValidateLicense }
}
