// Stand-in for the T3 platform's adaptor base class (the platform is not part of this product).
package com.telnorio.t3platform.adaptor;

import com.telnorio.t3platform.ClientHandlerInterface;
import com.telnorio.t3platform.ServerHandlerInterface;
import com.telnorio.t3platform.T3Platform;
import com.telnorio.t3series.framework.configuration.Configuration;

import java.util.Map;

public abstract class PlatformAdaptorAbstract {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Takes the adaptor id from the {@code id} attribute of the configuration's root element. */
    public void configure(Configuration configuration) {
        String configured = Configuration.ConfigurationMapUtil.attribute(configuration, "id");
        if (!configured.isEmpty()) {
            id = configured;
        }
    }

    public Map<String, Object> doSyncService(Map<String, Object> request) {
        return T3Platform.route(request);
    }

    public abstract ServerHandlerInterface getServiceHandler(PlatformAdaptorAbstract adaptor);

    public abstract ClientHandlerInterface getClientHandler(PlatformAdaptorAbstract adaptor);
}
