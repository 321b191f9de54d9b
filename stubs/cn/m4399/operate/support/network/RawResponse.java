// Stand-in for the 4399 operate SDK: an answer's body as JSON.
package cn.m4399.operate.support.network;

import org.json.JSONObject;

public class RawResponse {
    private final JSONObject json;

    RawResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject json() {
        return json;
    }
}
