/*
 * Loads the native library, then turns on its debug mode only if a_2.a was already set when b
 * runs.
 */
package a;

import android.content.Context;

import com.xd.themis.Themis;

/**
 * Loads the crash reporter's native library for the app's context.
 */
public class c {
    public static void b(Context context) {
        System.loadLibrary("themis");
        if (a_2.a) {
            Themis.EnableDebugMode(true);
        }
    }
}
