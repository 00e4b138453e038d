/*
 * Holds the API base URL and which environment is active, both as mutable statics shared by the
 * whole process. setApiEnv picks Product or Dev, setCustomizeApiEvn replaces the URL and marks
 * Dev, and isReleaseEnv reports Product. Anything that reads these before a setter runs sees the
 * Product defaults.
 */
package com.xd.cn.common.utils;

import android.text.TextUtils;

public class EnvHelper {
    public static String Api_Base_Url = "https://payment-api.example";

    private static EnvEnum currentEnv = EnvEnum.Product;

    public enum EnvEnum {
        Product, Dev
    }

    public static void setApiEnv(EnvEnum env) {
        if (env == EnvEnum.Dev) {
            currentEnv = EnvEnum.Dev;
            Api_Base_Url = "https://payment-api.example";
        } else {
            currentEnv = EnvEnum.Product;
            Api_Base_Url = "https://payment-api.example";
        }
    }

    /**
     * Null or empty input, or text not starting with "http", leaves both statics unchanged.
     */
    public static void setCustomizeApiEvn(String customBaseUrl) {
        if(TextUtils.isEmpty(customBaseUrl)) return;

        if(customBaseUrl.startsWith("http") || customBaseUrl.startsWith("https")) {
            EnvHelper.currentEnv = EnvEnum.Dev;
            EnvHelper.Api_Base_Url = customBaseUrl;
        }
    }

    public static boolean isReleaseEnv() {
        return currentEnv == EnvEnum.Product;
    }

}
