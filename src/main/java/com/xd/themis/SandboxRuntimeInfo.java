/*
 * Holds process-wide static sandbox and plugin identifiers, all null until assigned;
 * Themis.initAll reads sandboxContext and sandboxPackageInfo to choose how it initialises.
 */
package com.xd.themis;

import android.content.Context;
import android.content.pm.PackageInfo;

public class SandboxRuntimeInfo {
    public static Context sandboxContext=null;
    public static PackageInfo sandboxPackageInfo=null;
    public static String sandboxPackageName=null;
    public static String sandboxProcessName=null;
    public static String pluginPackageName=null;
    public static String pluginProcessName=null;
}
