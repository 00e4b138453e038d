/*
 * Receiver contract for the crash, info and exit notifications Themis forwards, registered through
 * Themis.setCallback.
 */
package com.xd.themis;

public interface ThemisCallBack {
    void onJavaCrash();  //java 层异常回调
    void onInfoReceiver(long detected, long originExtra);
    void onNativeCrash(int signum,long ptr);   //native 层异常回调
    void onExitOrKill();
}
