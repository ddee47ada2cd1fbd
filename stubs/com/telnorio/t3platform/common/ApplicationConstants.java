// Stand-in for the T3 platform's application constants (the platform is not part of this product).
package com.telnorio.t3platform.common;

import java.io.File;

public final class ApplicationConstants {
    private ApplicationConstants() {
    }

    /** The configuration folder: {@code t3.home}/{@code t3.config} (defaults: the working folder, conf), with a trailing separator. */
    public static String getConfigPath() {
        File folder = new File(System.getProperty("t3.home", "."), System.getProperty("t3.config", "conf"));
        return folder.getAbsolutePath() + File.separator;
    }
}
