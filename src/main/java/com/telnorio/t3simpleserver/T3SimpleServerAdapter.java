/*
 * Connects a T3SimpleServerAbstract to the platform adaptor layer. The constructor builds one
 * server handler and one client handler around the given server and reads its config path once.
 * The getters return those same instances whatever adaptor is passed in. initialize forwards its
 * parameter maps to the server handler.
 */
package com.telnorio.t3simpleserver;

import com.telnorio.t3platform.ClientHandlerInterface;
import com.telnorio.t3platform.ServerHandlerInterface;
import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3series.framework.configuration.Configuration;

import java.util.Map;

public class T3SimpleServerAdapter extends PlatformAdaptorAbstract {
    
    private final SimpleServerAdapterServerHandler serverHandler;
    private final SimpleServerAdapterClientHandler clientHandler;
    private final String configPath;
    
    public T3SimpleServerAdapter(T3SimpleServerAbstract server) {
        serverHandler = new SimpleServerAdapterServerHandler(server, this);
        clientHandler = new SimpleServerAdapterClientHandler(server, this);
        // The path is read once here, so later changes to the server's config path are not seen by
        // getConfigFilePath.
        configPath = server.getConfigPath();
    }

    /**
     * Ignores the adaptor argument.
     */
    public ServerHandlerInterface getServiceHandler(
            PlatformAdaptorAbstract adaptor) {
        return serverHandler;
    }


    public ClientHandlerInterface getClientHandler(
            PlatformAdaptorAbstract adaptor) {
        return clientHandler;
    }


    public String getConfigFilePath() {
        return configPath;
    }

	@Override
	public void configure(Configuration configuration) {
		super.configure(configuration);
	}

	public void initialize(Map<String, Object> requestParams,
            Map<String, Object> responseParams) {
        serverHandler.initialize(requestParams, responseParams);
    }
}
