/*
 * Installs a JVM-wide uncaught exception handler and exposes native entry points for crash and
 * event reporting. initJava must run to make the singleton the default handler; each uncaught
 * exception then goes to the native handleException and is either chained to the previous handler
 * or ends the process. initAll prepares the native side in one of two ways, depending on whether
 * SandboxRuntimeInfo carries a sandbox context. The static on* methods forward notifications to
 * one registered ThemisCallBack, and compareVersions is a standalone dotted-version comparison.
 */
package com.xd.themis;

import a.a_2;
import a.c;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Themis implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was the default before initJava, kept so crashes can be chained to it; null
     * if there was none or initJava has not run.
     */
    public Thread.UncaughtExceptionHandler defaultHandler = null;
    /**
     * When true, a crash is handed on to defaultHandler after native handling; when false the
     * process is killed instead.
     */
    public boolean passThrough;

    public static native void EnableDebugMode(boolean isDebugOn);  //是否开启debug，发包请改为false
    public static native void EventTracking(String eventName);  //玩家行为记录
    public static native void addCustomField(String fieldName,String fieldValue);
    public static native void setGamePlayerName(String name);
    public static native void setGameScene(int gameScene);
    public static native void ReportCustomMessage(String message); //出什么问题时自己添加日志
    public native void handleException(Thread t, Throwable e);
    public static native long get_proc_EnableDebugMode();
    public static native long get_proc_EventTracking();
    public static native long get_proc_setGamePlayerName();
    public static native long get_proc_addCustomField();
    public static native long get_proc_setGameScene();
    public static native long get_proc_ReportCustomMessage();
    public static native void UnityReportException(String exceptionName,String reason,String stackTrace,int signum,boolean cpp);

    /**
     * Eagerly created singleton; the public constructor still allows other instances, but initJava
     * configures only this one.
     */
    public static final Themis INSTANCE = new Themis();
    /**
     * Single receiver for the on* forwarding methods; while null those calls do nothing.
     */
    public static ThemisCallBack callBack = null;
    /**
     * Assigned only by initAll on its non-sandbox path.
     */
    public static Context context = null;

    public Themis() {
    }

    public static Themis getInstance() {
        return INSTANCE;
    }

    public static void initJava(boolean passThrough) {
        Themis t = getInstance();
        t.passThrough = passThrough;
        // The previous default must be captured before it is replaced, otherwise the chaining in
        // uncaughtException would have nothing to hand on to.
        t.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Thread.setDefaultUncaughtExceptionHandler(t);
        } catch (Exception e) {
            Log.e("THEMIS", "Undertaker setDefaultUncaughtExceptionHandler failed\n");
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (defaultHandler != null) {
            // Restoring the previous handler first means an exception thrown while this crash is
            // handled goes to that handler instead of back into this one.
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }

        handleException(t, e);

        // With passThrough set but no previous handler, nothing happens after native handling and
        // the thread simply ends.
        if (passThrough) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        } else {
            // Without pass-through the crash ends the process here: it is killed by its own PID,
            // and System.exit(10) follows.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Returns true only when appVersion is strictly newer than userVersion, comparing
     * dot-separated parts as integers left to right; an empty string on either side gives false,
     * and a non-numeric part throws NumberFormatException.
     */
    public static boolean compareVersions(String appVersion, String userVersion) {
        if (appVersion.equals("") || userVersion.equals("")) {
            return false;
        } else {
            String[] appVersionSplit = appVersion.split("\\.");
            String[] userVersionSplit = userVersion.split("\\.");
            // Same part count: the first differing part decides, e.g. "1.10.0" vs "1.9.5" is true
            // because 10 > 9, and identical versions fall through to false.
            if (appVersionSplit.length == userVersionSplit.length) {
                for (int i = 0; i < appVersionSplit.length; i++) {
                    int app = Integer.parseInt(appVersionSplit[i]);
                    int user = Integer.parseInt(userVersionSplit[i]);
                    if (app > user) {
                        return true;
                    } else if (app < user) {
                        return false;
                    }
                }
            } else {
                int i;
                // App version longer: after an equal common prefix, any non-zero extra part makes
                // it newer, so "1.2.1" vs "1.2" is true but "1.2.0" vs "1.2" is false.
                if (appVersionSplit.length > userVersionSplit.length) {
                    for (i = 0; i < userVersionSplit.length; i++) {
                        if (Integer.parseInt(appVersionSplit[i]) > Integer.parseInt(userVersionSplit[i])) {
                            return true;
                        }
                        if (Integer.parseInt(appVersionSplit[i]) < Integer.parseInt(userVersionSplit[i])) {
                            return false;
                        }
                        if (Integer.parseInt(appVersionSplit[i]) == Integer.parseInt(userVersionSplit[i])
                                && i == userVersionSplit.length - 1) {
                            for (int j = i + 1; j < appVersionSplit.length; j++) {
                                if (Integer.parseInt(appVersionSplit[j]) != 0) {
                                    return true;
                                }
                                if (j == appVersionSplit.length - 1) {
                                    return false;
                                }
                            }

                            return true;
                        }
                    }
                } else {
                    // User version longer: only the app's parts are compared and extra user parts
                    // are ignored, so "1.2" vs "1.2.5" and "1" vs "1.5" are both false.
                    for (i = 0; i < appVersionSplit.length; i++) {
                        if (Integer.parseInt(appVersionSplit[i]) > Integer.parseInt(userVersionSplit[i])) {
                            return true;
                        }
                        if (Integer.parseInt(appVersionSplit[i]) < Integer.parseInt(userVersionSplit[i])) {
                            return false;
                        }
                        if (Integer.parseInt(appVersionSplit[i]) == Integer.parseInt(userVersionSplit[i])
                                && appVersionSplit.length != 1 && i == appVersionSplit.length - 1) {
                            return false;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Each on* method calls the registered callback if present, prints and swallows any exception
     * it throws, and returns 0 in every case, so a failing callback never propagates to the
     * caller.
     */
    public static int onInfoReceiver(long logInfo, long value) {
        try {
            if (callBack != null) {
                callBack.onInfoReceiver(logInfo, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int onNativeCrash(int signum, long ptr) {
        try {
            if (callBack != null) {
                callBack.onNativeCrash(signum, ptr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int onJavaCrash() {
        try {
            if (callBack != null) {
                callBack.onJavaCrash();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int onExitOrKill() {
        try {
            if (callBack != null) {
                callBack.onExitOrKill();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void setCallback(ThemisCallBack cb){
        callBack = cb;
    }

    /**
     * Chooses its setup from SandboxRuntimeInfo: with both sandboxContext and sandboxPackageInfo
     * set it loads a native library itself, otherwise it resolves the application context and
     * passes it to c.b.
     */
    public static void initAll(){
        try{
            if( SandboxRuntimeInfo.sandboxContext!=null && SandboxRuntimeInfo.sandboxPackageInfo!=null){
                // A debuggable app, judged by FLAG_DEBUGGABLE on its ApplicationInfo, sets the
                // static flag a_2.a to true; nothing here clears it again.
                if( SandboxRuntimeInfo.sandboxContext.getApplicationInfo()!=null
                        && (SandboxRuntimeInfo.sandboxContext.getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0){
                    a_2.a = true;
                }

                // The library name is picked from Build.CPU_ABI; an ABI outside these four cases
                // loads no library.
                String cpuArch = Build.CPU_ABI;
                switch (cpuArch) {
                    case "armeabi-v7a":
                        System.loadLibrary("themis-v7");
                        break;
                    case "arm64-v8a":
                        System.loadLibrary("themis-v8");
                        break;
                    case "x86":
                        System.loadLibrary("themis-x86");
                        break;
                    case "x86_64":
                        System.loadLibrary("themis-x64");
                        break;
                }
            }else{
                // If the reflective lookup yields null, the call to getApplicationInfo throws, and
                // the catch below only prints it, so c.b is never called.
                context = getContext();
                ApplicationInfo info = context.getApplicationInfo();
                if(info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
                    a_2.a = true;
                }

                c.b(context);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reaches the running Application through the ActivityThread class by reflection, needing no
     * Context argument; any reflective failure is printed and null is returned.
     */
    public static Context getContext() {
        Context context = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            context = (Application) activityThreadClass.getMethod("getApplication").invoke(currentActivityThread);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return context;
    }
}
