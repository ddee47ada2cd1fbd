// Stand-in for the T3 platform's server handler interface (the platform is not part of this product).
package com.telnorio.t3platform;

import com.telnorio.t3platform.event.EventLogListenerInterface;

import java.util.Collection;
import java.util.Map;

public interface ServerHandlerInterface {
    Map<String, Object> handle(Map<String, Object> request);

    Collection<EventLogListenerInterface> getEventLogListeners();
}
