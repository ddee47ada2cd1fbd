// Stand-in for the maker's framework exception (not part of this product).
package com.telnorio.t3series.framework;

public class ConfigurationException extends RuntimeException {
    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
