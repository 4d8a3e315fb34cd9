package util;

import org.json.JSONException;
import org.json.JSONObject;

/** The parameters of the ring-state RPC: the call's id and ring key. */
public final class CallParams {
    public final String callId;
    public final String key;

    public CallParams(String callId, String key) {
        this.callId = callId;
        this.key = key;
    }

    public static CallParams of(String callId, String key) {
        return new CallParams(callId, key);
    }

    /** The JSON body of the request. */
    public String toJson() {
        try {
            return new JSONObject().put("p_call_id", callId).put("p_key", key).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
