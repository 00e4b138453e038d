// Stand-in for the Alipay SDK's EnvUtils (not available here): keeps the environment that payments
// run against.
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    private static volatile EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum env) {
        EnvUtils.env = env;
    }

    public static boolean isSandBox() {
        return env == EnvEnum.SANDBOX;
    }
}
