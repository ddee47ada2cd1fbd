// Stand-in for the maker's framework exception (not part of this product).
package com.telnorio.t3series.framework;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
