// Stand-in for the T3 platform's client handler interface (the platform is not part of this product).
package com.telnorio.t3platform;

import java.util.Map;

public interface ClientHandlerInterface {
    void handle(Map<String, Object> message);

    boolean handled();
}
