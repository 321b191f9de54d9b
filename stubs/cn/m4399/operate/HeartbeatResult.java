// Stand-in for the 4399 operate SDK: the result part of a heartbeat answer.
package cn.m4399.operate;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HeartbeatResult {
    public String token;
    public int interval;
    public Notice notice;
    public Notice limitNotice;
    public Notice tipNotice;
    public Notice durationNotice;
    public Notice popupNotice;
    public DeferredNotice deferredNotice;
    public String popup;
    public JSONObject popupData;
    public Map<String, Object> extras = new HashMap<>();

    public void parse(JSONObject json) {
        token = json.optString("token");
        interval = json.optInt("interval");
        notice = notice(json, "notice", new Notice());
        limitNotice = notice(json, "limitNotice", new Notice());
        tipNotice = notice(json, "tipNotice", new Notice());
        durationNotice = notice(json, "durationNotice", new Notice());
        popupNotice = notice(json, "popupNotice", new Notice());
        deferredNotice = notice(json, "deferredNotice", new DeferredNotice());
        popup = json.optString("popup", null);
        popupData = json.optJSONObject("popupData");
        JSONObject extrasJson = json.optJSONObject("extras");
        if (extrasJson != null) {
            for (Iterator<String> keys = extrasJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, extrasJson.opt(key));
            }
        }
    }

    private static <T extends Notice> T notice(JSONObject json, String key, T notice) {
        JSONObject noticeJson = json.optJSONObject(key);
        if (noticeJson == null) {
            return null;
        }
        notice.text = noticeJson.optString("text");
        notice.forced = noticeJson.optBoolean("forced");
        return notice;
    }

    public static class Notice {
        public String text;
        public boolean forced;
    }
}
