/*
 * Resolves a string by name in the context's package. An unknown name yields id 0, which makes
 * getString throw.
 */
package com.xd.cn.common.utils;

import android.content.Context;

/**
 * Looks resources up by name, so code shared across packages needs no R class.
 */
public class Res {
    public static String getStringValue(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
