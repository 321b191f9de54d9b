// Stand-in for the BX SDK core's JSON helper, on Gson.
package com.peldario.sdk.core.tools;

import com.google.gson.Gson;

public class GJsonHelper {
    private static final Gson GSON = new Gson();

    public static <T> T parserJsonToArrayBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }
}
