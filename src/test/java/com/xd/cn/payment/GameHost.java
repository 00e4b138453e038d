/*
 * Drives the SDK from the game's side under Robolectric. The constructor starts the payment
 * server, points EnvHelper at it and inits XDPayment on a fresh activity; pay, tap and
 * payWithAlipay then act as the player. Every wait goes through runUntil, which alternates running
 * the main looper with sleeping so background requests can finish. The static lastTapAt outlives a
 * single test, which lets pause keep taps apart across tests.
 */
package com.xd.cn.payment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.xd.cn.common.utils.EnvHelper;
import com.xd.cn.payment.callback.XDPaymentCallback;
import com.xd.cn.payment.ui.AlipayTaskActivity;
import com.xd.cn.payment.ui.DialogChoosePay;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import paymentserver.PaymentApiServer;

/**
 * The game's side of a payment, as the example and the tests play it: a screen that inits the SDK
 * against the payment API stand-in, a main loop that runs until a result is in, and a player who
 * taps the SDK's dialog and lets Android start AlipayTaskActivity.
 */
public class GameHost {
    private static long lastTapAt;

    public final PaymentApiServer server;
    private final ActivityController<Activity> screen;

    public static class Result implements XDPaymentCallback {
        /**
         * Null until the SDK answers; a second answer overwrites the first.
         */
        public Integer code;
        public String message;

        @Override
        public void onPaymentResult(int code, String desc) {
            this.code = code;
            this.message = desc;
        }

        public boolean answered() {
            return code != null;
        }
    }

    public GameHost(PaymentApiServer server) {
        this.server = server;
        server.start();
        // baseUrl is read only after start, and the address is set before XDPayment.init runs.
        EnvHelper.setCustomizeApiEvn(server.baseUrl());
        screen = Robolectric.buildActivity(Activity.class).setup();
        XDPayment.init(game());
    }

    /** Runs the main loop until done, while the SDK's background work goes on. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, about ten seconds, before the assert fails.
        // done is checked after each idle, so an answer that arrives there skips the sleep.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                Thread.sleep(10);
            }
        }
        assertTrue("the SDK did not answer in time", done.getAsBoolean());
    }

    /** A player's pause before the next tap, later than any tap of an earlier test (the clock is reset per test). */
    public static void pause() {
        long now = SystemClock.elapsedRealtime();
        // Idles at least 1000 ms, more than CheckClickHelper's 500 ms window. If lastTapAt is 5000
        // and the reset clock reads 1000, it idles 5000 ms, bringing the clock to 6000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, lastTapAt - now) + 1000));
        lastTapAt = SystemClock.elapsedRealtime();
    }

    /** The system recreates the game's screen, as on rotation. */
    public void recreate() {
        screen.recreate();
    }

    public Activity game() {
        return screen.get();
    }

    public DialogChoosePay choosePay() {
        return (DialogChoosePay) game().getFragmentManager().findFragmentByTag("DialogChoosePay");
    }

    /** Calls pay and runs until the dialog shows or a result is in. */
    public Result pay(String productId) throws InterruptedException {
        final Result result = new Result();
        pause();
        XDPayment.pay("game-order-1", productId, "role-1", "server-1", "ext", result);
        waitForDialog(result::answered);
        return result;
    }

    public void waitForDialog(BooleanSupplier answered) throws InterruptedException {
        runUntil(() -> answered.getAsBoolean() || (choosePay() != null && choosePay().getDialog() != null));
    }

    public void tap(int viewId) {
        pause();
        choosePay().getDialog().findViewById(viewId).performClick();
    }

    /** Taps Alipay, starts AlipayTaskActivity as Android would, and runs until the result is in. */
    public void payWithAlipay(BooleanSupplier answered) throws InterruptedException {
        tap(R.id.btn_alipay);
        // Robolectric only records started activities, so the intent is taken from the shadow and
        // AlipayTaskActivity is built by hand. An answer that comes first leaves started null and
        // skips this step.
        runUntil(() -> answered.getAsBoolean() || shadowOf(game()).peekNextStartedActivity() != null);
        Intent started = shadowOf(game()).getNextStartedActivity();
        if (started != null) {
            Robolectric.buildActivity(AlipayTaskActivity.class, started).setup();
            runUntil(answered);
        }
    }
}
