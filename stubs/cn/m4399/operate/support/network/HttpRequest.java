// Stand-in for the 4399 operate SDK's HTTP client. The anti-addiction server can't be had: each request is answered
// in-process on the main thread, never over the network. By default the answer is code 200, signed with the anti
// sign key, with a token issued for the uid when the request has none; a test's own call may queue the next body.
package cn.m4399.operate.support.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.m4399.operate.HashUtils;
import cn.m4399.operate.Logger;
import cn.m4399.operate.Result;
import cn.m4399.operate.ResultListener;
import cn.m4399.operate.SdkContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class HttpRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LinkedList<String> QUEUED = new LinkedList<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;

    public static HttpRequest create() {
        return new HttpRequest();
    }

    /** Queues the body of the next answer, signed or not as given; a body that is not JSON gives no answer. */
    public static void queueAnswer(String body) {
        QUEUED.add(body);
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest param(String name, String value) {
        params.put(name, value);
        return this;
    }

    public void sendRaw(final ResultListener<RawResponse> listener) {
        MAIN.post(() -> {
            Logger.debug("request %s %s", url, params);
            try {
                JSONObject json = answer();
                listener.onResult(new Result<>(new Result<>(json.optInt("code"), true,
                        json.optString("message")), new RawResponse(json)));
            } catch (JSONException e) {
                listener.onResult(new Result<>(0, false, e.getMessage()));
            }
        });
    }

    public <T> void send(Class<T> type, final ResultListener<T> listener) {
        sendRaw(result -> listener.onResult(new Result<T>(result, null)));
    }

    private JSONObject answer() throws JSONException {
        if (!QUEUED.isEmpty()) {
            return new JSONObject(QUEUED.poll());
        }
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(params.get("token"))) {
            result.put("token", HashUtils.hash(params.get("uid") + params.get("access_token")));
        }
        JSONObject json = new JSONObject().put("code", 200).put("message", "success").put("result", result);
        return json.put("sign", HashUtils.hash(json.toString() + SdkContext.get().antiConfig().signKey));
    }
}
