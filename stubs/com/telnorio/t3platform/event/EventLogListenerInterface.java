// Stand-in for the T3 platform's event log listener interface (the platform is not part of this product).
package com.telnorio.t3platform.event;

import java.util.Map;

public interface EventLogListenerInterface {
    /** Called by the platform after a request was served, with the answer's contents. */
    void onEvent(Map<String, Object> request, Object contents);
}
