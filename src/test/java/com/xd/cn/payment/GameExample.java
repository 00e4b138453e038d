/*
 * Runs one payment story end to end inside a single test: the XDPayment entry, the ISC service
 * found by reflection, the bridge that answers in JSON, the web cashier dialog, and the crash
 * reporter. Every step goes through GameHost, which runs the main looper until an answer arrives.
 * Each step prints what it got instead of asserting. The payment server is started once and
 * stopped at the end.
 */
package com.xd.cn.payment;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;
import com.xd.cn.payment.ui.WebPayDialogFragment;
import com.xd.cn.payment.unityBridge.XDPaymentServiceImpl;
import com.xd.themis.Themis;
import com.xd.themis.ThemisCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * The start: plays the game's part under Robolectric, the Android host, and prints what the SDK
 * answers. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        GameHost host = new GameHost(new paymentserver.PaymentApiServer(0));
        System.out.println("payment API stand-in at " + host.server.baseUrl());

        // pay returns once the choose-pay dialog shows, so the dialog's name and price views can
        // be read before anything is tapped.
        GameHost.Result result = host.pay("com.xd.gem60");
        TextView name = host.choosePay().getDialog().findViewById(R.id.tv_name);
        TextView price = host.choosePay().getDialog().findViewById(R.id.tv_price);
        System.out.println("dialog: " + name.getText() + " " + price.getText());
        host.payWithAlipay(result::answered);
        System.out.println("XDPayment.pay: code=" + result.code + " message=" + result.message
                + " toast=" + ShadowToast.getTextOfLatestToast());

        Class<?> isc = IscPaymentService.class;
        Method iscPay = null;
        // The ISC pay method is found by its annotation value, not its Java name; invoke gets a
        // null receiver, so the method must be static.
        for (Method method : isc.getMethods()) {
            if (method.isAnnotationPresent(IscMethod.class) && method.getAnnotation(IscMethod.class).value().equals("pay")) {
                iscPay = method;
            }
        }
        GameHost.Result iscResult = new GameHost.Result();
        GameHost.pause();
        iscPay.invoke(null, "game-order-2", "com.xd.gem300", "role-1", "server-1", "", iscResult);
        host.waitForDialog(iscResult::answered);
        // Closing the dialog instead of paying makes the ISC callback answer with code 1, the
        // cancel result.
        host.tap(R.id.iv_close);
        System.out.println("ISC " + isc.getAnnotation(IscService.class).value() + ".pay: code=" + iscResult.code
                + " message=" + iscResult.message);

        final String[] bridgeJson = new String[1];
        GameHost.pause();
        // The bridge answers through a string callback, so the array slot holds its answer and
        // stays null until the JSON arrives.
        new XDPaymentServiceImpl().pay("game-order-3", "com.xd.gem60", "role-1", "server-1", null,
                json -> bridgeJson[0] = json);
        host.waitForDialog(() -> bridgeJson[0] != null);
        host.payWithAlipay(() -> bridgeJson[0] != null);
        System.out.println("bridge XDPaymentService.pay: " + bridgeJson[0]);

        WebPayDialogFragment webPay = WebPayDialogFragment.newInstance("支付", host.server.baseUrl() + "/cashier");
        webPay.setWebPayCallback(() -> System.out.println("web pay: paySuccess came"));
        webPay.show(host.game().getFragmentManager(), WebPayDialogFragment.TAG);
        GameHost.runUntil(() -> webPay.getView() != null);
        android.webkit.WebView webView = webPay.getView().findViewById(R.id.containerWebView);
        System.out.println("web pay: loading " + shadowOf(webView).getLastLoadedUrl());
        // Calling the client's shouldOverrideUrlLoading with the success URL plays the cashier
        // page reaching its success address.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, host.server.baseUrl() + "/cashier#success");

        Themis.setCallback(new ThemisCallBack() {
            @Override
            public void onJavaCrash() {
                System.out.println("crash callback: onJavaCrash");
            }

            @Override
            public void onInfoReceiver(long detected, long originExtra) {
            }

            @Override
            public void onNativeCrash(int signum, long ptr) {
            }

            @Override
            public void onExitOrKill() {
            }
        });
        Themis.initAll();
        Themis.setGamePlayerName("玩家一");
        Themis.setGameScene(3);
        Themis.addCustomField("server", "server-1");
        Themis.EventTracking("open_shop");
        // A default handler is installed before initJava, so the output shows whether the crash
        // reporter passes the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("previous handler: " + e));
        Themis.initJava(true);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "game-logic");
        crashing.start();
        // join waits for the crashing thread, so its crash handling is done before the THEMIS log
        // lines are read.
        crashing.join();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("THEMIS")) {
            System.out.println("crash report:\n" + item.msg);
        }
        host.server.stop();
    }
}
