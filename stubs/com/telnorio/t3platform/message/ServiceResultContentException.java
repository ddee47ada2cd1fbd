// Stand-in for the T3 platform's result body exception (the platform is not part of this product).
package com.telnorio.t3platform.message;

public class ServiceResultContentException extends Exception {
    public ServiceResultContentException(String message) {
        super(message);
    }
}
