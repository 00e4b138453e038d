// Stand-in for the engine bridge (not available here): JSON by Gson, null values kept.
package com.tds.common.bridge.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BridgeJsonHelper {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public static String object2JsonString(Object object) {
        return GSON.toJson(object);
    }
}
