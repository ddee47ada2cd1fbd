// Stand-in for the T3 platform's message helper (the platform is not part of this product).
package com.telnorio.t3platform.message;

import java.util.HashMap;
import java.util.Map;

public final class MessageOperator {
    public enum MessageType { request, response, error }

    private MessageOperator() {
    }

    public static Map<String, Object> makeMessage(String type, String sender, String receiver, String service,
            String version, Object contents) {
        Map<String, Object> message = new HashMap<>();
        message.put("type", type);
        message.put("sender", sender);
        message.put("receiver", receiver);
        message.put("service", service);
        message.put("version", version);
        message.put("contents", contents);
        return message;
    }

    public static String getType(Map<String, Object> message) {
        return (String) message.get("type");
    }

    public static String getSender(Map<String, Object> message) {
        return (String) message.get("sender");
    }

    public static String getReceiver(Map<String, Object> message) {
        return (String) message.get("receiver");
    }

    public static String getService(Map<String, Object> message) {
        return (String) message.get("service");
    }

    public static String getVersion(Map<String, Object> message) {
        return (String) message.get("version");
    }

    @SuppressWarnings("unchecked")
    public static <T> T getContents(Map<String, Object> message) {
        return (T) message.get("contents");
    }
}
