/*
 * Checks the payment SDK against the local payment server through GameHost. It covers init and env
 * checks, the Alipay flow and its result mapping, error and cancel paths, the ISC and bridge entry
 * points, and the typed PaymentService calls. Each test that needs a server builds its own through
 * start, which clears any pay limit first, and stopServer stops it after the test. Amounts reach
 * AntiAddictionUIKit in hundredths: the 6.00 price shown is submitted as 600.
 */
package com.xd.cn.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;
import com.xd.cn.common.base.AbstractSubscriber;
import com.xd.cn.common.base.XDError;
import com.xd.cn.common.callback.CallbackStub;
import com.xd.cn.common.utils.EnvHelper;
import com.xd.cn.payment.entities.CheckPayResult;
import com.xd.cn.payment.entities.ProductParam;
import com.xd.cn.payment.entities.ProductSkuInfo;
import com.xd.cn.payment.entities.SubmitOrderResult;
import com.xd.cn.payment.models.PaymentService;
import com.xd.cn.payment.ui.DialogChoosePay;
import com.xd.cn.payment.unityBridge.XDPaymentServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import paymentserver.PaymentApiServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private GameHost host;

    private void start(PaymentApiServer server) {
        // The pay limit is static state that paymentErrorPaths sets, so each start clears it
        // before the SDK is inited.
        AntiAddictionUIKit.setPayLimit(null);
        host = new GameHost(server);
    }

    @After
    public void stopServer() {
        if (host != null) {
            host.server.stop();
        }
    }

    @Test
    public void payBeforeInitAnswersError() throws Exception {
        Field instance = XDPaymentCore.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // With INSTANCE nulled the SDK acts as never inited, and pay answers at once, so no
        // runUntil is needed.
        instance.set(null, null); // a fresh process
        GameHost.Result result = new GameHost.Result();
        XDPayment.pay("game-order-1", "com.xd.gem60", "role-1", "server-1", "", result);
        assertEquals(Integer.valueOf(-1), result.code);
        assertEquals("you must init sdk first", result.message);
    }

    @Test
    public void alipayPaymentShowsProductAndSubmitsAmount() throws Exception {
        start(new PaymentApiServer(0));
        // PayTask is set to answer 9000, which this test shows becomes result code 0 and the
        // success toast.
        PayTask.setAnswer("9000", "");
        long submittedBefore = AntiAddictionUIKit.getSubmittedTotal();
        GameHost.Result result = host.pay("com.xd.gem60");
        assertEquals("60钻石", ((TextView) host.choosePay().getDialog().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("6.00元", ((TextView) host.choosePay().getDialog().findViewById(R.id.tv_price)).getText().toString());
        host.payWithAlipay(result::answered);
        assertEquals(Integer.valueOf(0), result.code);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(600, AntiAddictionUIKit.getSubmittedTotal() - submittedBefore);
        // The default server leads the SDK to Alipay's sandbox; the next test's two-argument
        // server leads it to the online environment.
        assertTrue(EnvUtils.isSandBox());
    }

    @Test
    public void alipayResultsAreMappedAndOnlineEnvIsChosen() throws Exception {
        start(new PaymentApiServer(0, 0));
        // Each row holds PayTask's answer, then the expected result code, result message and
        // toast. The failure text set on PayTask shows up as the message only in the last row.
        String[][] cases = {{"6001", "1", "用户取消", "支付已取消"}, {"6002", "-2", "网络错误", "网络异常，支付失败"},
                {"4000", "-1", "订单支付失败", "支付失败"}};
        long submittedBefore = AntiAddictionUIKit.getSubmittedTotal();
        for (String[] c : cases) {
            PayTask.setAnswer(c[0], "订单支付失败");
            GameHost.Result result = host.pay("com.xd.gem60");
            host.payWithAlipay(result::answered);
            assertEquals(c[0], Integer.valueOf(c[1]), result.code);
            assertEquals(c[2], result.message);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // No failed or cancelled payment adds to the submitted total.
        assertEquals(0, AntiAddictionUIKit.getSubmittedTotal() - submittedBefore);
        assertFalse(EnvUtils.isSandBox());
    }

    @Test
    public void paymentErrorPaths() throws Exception {
        start(new PaymentApiServer(0));
        GameHost.Result unknown = host.pay("com.xd.unknown");
        assertEquals(Integer.valueOf(-2), unknown.code);

        // Leaves 1000 of room, less than the 3000 that gem300's 30.00 would submit, so the SDK
        // refuses before any dialog shows.
        AntiAddictionUIKit.setPayLimit(AntiAddictionUIKit.getSubmittedTotal() + 1000);
        GameHost.Result refused = host.pay("com.xd.gem300");
        assertEquals(Integer.valueOf(-1), refused.code);
        assertTrue(refused.message, refused.message.contains("消费限额"));
        assertNull(host.choosePay());
        AntiAddictionUIKit.setPayLimit(null);

        GameHost.Result closed = host.pay("com.xd.gem60");
        host.tap(R.id.iv_close);
        assertEquals(Integer.valueOf(1), closed.code);
        assertEquals("cancel payment by user.", closed.message);

        GameHost.Result rotated = host.pay("com.xd.gem60");
        // Recreating the activity must bring the dialog back, and closing it still answers the
        // callback passed before the rotation.
        host.recreate();
        host.waitForDialog(rotated::answered);
        host.tap(R.id.iv_close);
        assertEquals(Integer.valueOf(1), rotated.code);

        GameHost.Result bad = new GameHost.Result();
        // A ProductParam built by hand with mostly empty fields makes the dialog answer -1 without
        // any tap.
        DialogChoosePay.newInstance(new ProductParam("game-order-1", "", "x", "1", "", "", "", "CN"), bad)
                .show(host.game().getFragmentManager(), "DialogChoosePay");
        GameHost.runUntil(bad::answered);
        assertEquals(Integer.valueOf(-1), bad.code);
    }

    @Test
    public void iscServicePaysUnderItsNames() throws Exception {
        start(new PaymentApiServer(0));
        assertEquals("XDPayment", IscPaymentService.class.getAnnotation(IscService.class).value());
        GameHost.Result result = new GameHost.Result();
        // Invokes every method annotated pay with the same result object, so the last answer is
        // the one checked; an unknown product gives -2.
        for (Method method : IscPaymentService.class.getMethods()) {
            if (method.isAnnotationPresent(IscMethod.class) && method.getAnnotation(IscMethod.class).value().equals("pay")) {
                GameHost.pause();
                method.invoke(null, "game-order-1", "com.xd.unknown", "role-1", "server-1", "", result);
            }
        }
        GameHost.runUntil(result::answered);
        assertEquals(Integer.valueOf(-2), result.code);
    }

    @Test
    public void bridgeAnswersJsonWithBothKeys() throws Exception {
        start(new PaymentApiServer(0));
        PayTask.setAnswer("9000", "");
        final String[] json = new String[1];
        GameHost.pause();
        new XDPaymentServiceImpl().pay("game-order-1", "com.xd.gem60", "role-1", "server-1", "", answer -> json[0] = answer);
        host.waitForDialog(() -> json[0] != null);
        host.payWithAlipay(() -> json[0] != null);
        // A success answer still carries the message key, with a null value.
        assertEquals("{\"message\":null,\"code\":0}", json[0]);
    }

    @Test
    public void apiAddressFollowsEnv() throws Exception {
        // The custom address set here still leaves release mode on; the one GameHost sets switches
        // it off and becomes Api_Base_Url.
        EnvHelper.setApiEnv(EnvHelper.EnvEnum.Product);
        assertTrue(EnvHelper.isReleaseEnv());
        EnvHelper.setCustomizeApiEvn("ftp://127.0.0.1");
        assertTrue(EnvHelper.isReleaseEnv());
        start(new PaymentApiServer(0));
        assertFalse(EnvHelper.isReleaseEnv());
        assertEquals(host.server.baseUrl(), EnvHelper.Api_Base_Url);
        GameHost.Result result = host.pay("com.xd.unknown");
        assertEquals("start payment error, query product failed.", result.message); // the server answered
    }

    @Test
    public void paymentApiCallsGetTypedAnswers() throws Exception {
        start(new PaymentApiServer(0));
        // Calls PaymentService directly, without the dialog, and await turns each Observable into
        // a value or a thrown XDError.
        PaymentService service = new PaymentService("tds");
        List<ProductSkuInfo> skus = await(service.queryGameProductSkuInfo("com.xd.gem300"));
        assertEquals("30.00", skus.get(0).salePrice);
        CheckPayResult order = await(service.createInternalOrder("role-1", "server-1", 4, "CNY", 0, "game-order-1", 0,
                "com.xd.gem300", "", "CN", ""));
        assertEquals("30.00", order.totalAmount);
        assertEquals("game-order-1", order.outTradNo);
        // The created order echoes the game's order id and the SKU's price, runs in the sandbox,
        // and its payUrl embeds the server's trade number.
        assertEquals(PaymentApiServer.ENV_SANDBOX, order.paymentEnvCode);
        assertTrue(order.payUrl.contains(order.tradeNo));
        SubmitOrderResult notified = await(service.uploadPayCertificate(4, "game-order-1", 1, "com.xd.gem300", "",
                order.tradeNo, "", 0));
        assertTrue(notified.isSuccess);
        // uploadPayCertificate must mark the trade paid on the server, not just answer success.
        assertTrue(host.server.isPaid(order.tradeNo));
        try {
            await(service.createInternalOrder("role-1", "server-1", 4, "CNY", 0, "game-order-2", 0, "com.xd.unknown",
                    "", "CN", ""));
            throw new AssertionError("an unknown SKU made an order");
        } catch (XDError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("unknown productSkuCode"));
        }
    }

    /**
     * Subscribes through AbstractSubscriber and runs the main loop until onCallback fills the
     * error slot.
     */
    private static <T> T await(com.taptap.reactor.Observable<T> observable) throws Exception {
        final Object[] answer = new Object[2];
        observable.subscribe(new AbstractSubscriber<>(new CallbackStub<T>() {
            @Override
            public void onCallback(T t, XDError error) {
                answer[0] = t;
                // On success the error slot gets a marker that is not an XDError, so null there
                // still means no answer, even when the value itself is null.
                answer[1] = error == null ? "" : error;
            }
        }));
        GameHost.runUntil(() -> answer[1] != null);
        if (answer[1] instanceof XDError) {
            throw (XDError) answer[1];
        }
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }
}
