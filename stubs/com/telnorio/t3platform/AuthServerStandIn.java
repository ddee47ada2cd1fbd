// Stand-in for the sign-in (auth) server (not rebuilt): AuthValidate accepts the auth codes it was given and
// answers the user id of the code as authorizedUserId; any other code is refused.
package com.telnorio.t3platform;

import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentOperator;

import java.util.Collections;
import java.util.Map;

public class AuthServerStandIn extends StandInServer {
    public AuthServerStandIn(String id, Map<String, String> userIdsByCode) {
        super(id, request -> {
            Map<?, ?> parameters = MessageOperator.getContents(request);
            String userId = parameters == null ? null : userIdsByCode.get(String.valueOf(parameters.get("authCode")));
            if (userId == null) {
                return ServiceResultContentOperator.createITypeContent(false, "AUTH_INVALID", "Unknown auth code");
            }
            return ServiceResultContentOperator.createIMTypeContent(true, "SUCCESS", "",
                    Collections.singletonMap("authorizedUserId", userId));
        });
    }
}
