// Stand-in for a server on the T3 platform (the platform's own servers are not rebuilt): an adaptor whose
// server handler answers every request with the body its function makes.
package com.telnorio.t3platform;

import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3platform.event.EventLogListenerInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;

public class StandInServer extends PlatformAdaptorAbstract {
    private final ServerHandlerInterface handler;

    public StandInServer(String id, Function<Map<String, Object>, Map<String, Object>> answer) {
        setId(id);
        handler = new ServerHandlerInterface() {
            @Override
            public Map<String, Object> handle(Map<String, Object> request) {
                return answer.apply(request);
            }

            @Override
            public Collection<EventLogListenerInterface> getEventLogListeners() {
                return Collections.emptyList();
            }
        };
    }

    @Override
    public ServerHandlerInterface getServiceHandler(PlatformAdaptorAbstract adaptor) {
        return handler;
    }

    @Override
    public ClientHandlerInterface getClientHandler(PlatformAdaptorAbstract adaptor) {
        return null;
    }
}
