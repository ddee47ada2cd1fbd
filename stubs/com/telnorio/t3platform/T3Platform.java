// Stand-in for the T3 message platform (the host program, not rebuilt): an in-process registry of adaptors
// by id that routes requests to the receiver's server handler and notifications to the client handlers.
package com.telnorio.t3platform;

import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3platform.event.EventLogListenerInterface;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentOperator;

import java.util.LinkedHashMap;
import java.util.Map;

public final class T3Platform {
    private static final Map<String, PlatformAdaptorAbstract> adaptors = new LinkedHashMap<>();

    private T3Platform() {
    }

    public static synchronized void register(PlatformAdaptorAbstract adaptor) {
        adaptors.put(adaptor.getId(), adaptor);
    }

    public static synchronized void unregister(String id) {
        adaptors.remove(id);
    }

    public static Map<String, Object> route(Map<String, Object> request) {
        PlatformAdaptorAbstract receiver;
        synchronized (T3Platform.class) {
            receiver = adaptors.get(MessageOperator.getReceiver(request));
        }
        ServerHandlerInterface handler = receiver == null ? null : receiver.getServiceHandler(receiver);
        if (handler == null) {
            return MessageOperator.makeMessage(MessageOperator.MessageType.error.toString(),
                    MessageOperator.getReceiver(request), MessageOperator.getSender(request),
                    MessageOperator.getService(request), MessageOperator.getVersion(request),
                    "no adaptor " + MessageOperator.getReceiver(request));
        }
        Map<String, Object> contents = handler.handle(request);
        if (handler.getEventLogListeners() != null) {
            for (EventLogListenerInterface listener : handler.getEventLogListeners()) {
                listener.onEvent(request, contents);
            }
        }
        return MessageOperator.makeMessage(MessageOperator.MessageType.response.toString(),
                MessageOperator.getReceiver(request), MessageOperator.getSender(request),
                MessageOperator.getService(request), MessageOperator.getVersion(request), contents);
    }

    /** Tells every adaptor that the platform is ready (the notice after which servers run their init services 2). */
    public static void announceReady() {
        notifyAll(MessageOperator.makeMessage(MessageOperator.MessageType.response.toString(), "platform", null,
                "PlatformReady", "", ServiceResultContentOperator.createITypeContent(true, "SUCCESS", "The platform is ready")));
    }

    /** Sends a notice to the client handler of every registered adaptor. */
    public static void notifyAll(Map<String, Object> notice) {
        PlatformAdaptorAbstract[] all;
        synchronized (T3Platform.class) {
            all = adaptors.values().toArray(new PlatformAdaptorAbstract[0]);
        }
        for (PlatformAdaptorAbstract adaptor : all) {
            ClientHandlerInterface handler = adaptor.getClientHandler(adaptor);
            if (handler != null) {
                handler.handle(notice);
            }
        }
    }
}
