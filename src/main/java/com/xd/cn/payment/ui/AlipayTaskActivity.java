/*
 * Hosts one Alipay SDK payment call, reports its outcome through the local broadcast named
 * RECEIVER_NAME, and then closes itself. onCreate reads the order string from the intent, and an
 * empty string is reported as RESULT_ACTION_FAILED at once. Otherwise payV2 runs on an io thread
 * and its result is handled on the main thread. There, resultStatus and memo are forwarded with
 * RESULT_ACTION_SUCCESS, or the error text is forwarded with RESULT_ACTION_FAILED. Every path
 * calls finish(), so the activity does not outlive the payment.
 */
package com.xd.cn.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.taptap.reactor.Observable;
import com.taptap.reactor.Subscriber;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.xd.cn.common.base.AbstractSubscriber;
import com.xd.cn.common.base.XDError;
import com.xd.cn.common.callback.CallbackStub;
import com.xd.cn.common.utils.SimpleLocalBroadcastManager;
import com.xd.cn.common.utils.TDSLogger;
import com.xd.cn.common.widget.TDSToastManager;

import java.util.HashMap;
import java.util.Map;

public class AlipayTaskActivity extends Activity {
    /**
     * Null when the intent or the extra is absent; it is read only in onCreate and in the payV2
     * worker.
     */
    private String orderInfoStr;


    public static final String RECEIVER_NAME = "alipay_receiver";
    /**
     * Means the SDK returned a result map, not that the payment went through.
     */
    public static final int RESULT_ACTION_SUCCESS = 1;
    public static final int RESULT_ACTION_FAILED = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            orderInfoStr = intent.getStringExtra("orderInfo");
        }
        // One map is shared by every branch, including the callback that runs later on the main
        // thread.
        final Map<String, Object> resultMap = new HashMap<>();
        if (TextUtils.isEmpty(orderInfoStr)) {
            resultMap.put("msg", "made a exception while start Alipay, the orderInfoStr is null");
            SimpleLocalBroadcastManager.getBroadCastManager(RECEIVER_NAME)
                    .sendBroadcast(RESULT_ACTION_FAILED, resultMap);
            finish();
        } else {
            try {
                final PayTask alipay = new PayTask(AlipayTaskActivity.this);
                Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
                    @Override
                    public void call(Subscriber<? super Map<String, String>> subscriber) {
                        try {
                            // Runs on the io scheduler chosen below, off the main thread; the
                            // emitted map is whatever payV2 returns.
                            subscriber.onNext(alipay.payV2(orderInfoStr, true));
                        } catch (Throwable e) {
                            // Any throwable is wrapped as XDError with code -1 and its message, so
                            // it reaches onCallback as the error argument.
                            subscriber.onError(new XDError(-1, e.getMessage()));
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AbstractSubscriber<>(new CallbackStub<Map<String, String>>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                TDSToastManager.instance().showLoading(AlipayTaskActivity.this);
                            }

                            @Override
                            public void onCallback(Map<String, String> results, XDError error) {
                                if (results != null && error == null) {
                                    TDSLogger.i("Alipay result map size: " + results.size());
                                    // These defaults remain only if a lookup throws; a missing key
                                    // yields null instead, which the receiver turns into ERROR.
                                    String resultStatusCode = "-1";
                                    String msg = "";
                                    try {
                                        resultStatusCode = results.get("resultStatus");
                                        msg = results.get("memo");

                                    } catch (Exception e) {
                                        TDSLogger.e("get resultStatusCode error: " + e.getMessage());
                                    }
                                    resultMap.put("resultStatusCode", resultStatusCode);
                                    resultMap.put("msg", msg);
                                    SimpleLocalBroadcastManager.getBroadCastManager(RECEIVER_NAME)
                                            .sendBroadcast(RESULT_ACTION_SUCCESS, resultMap);
                                } else {
                                    // Failure path: the message carries the text of the wrapped
                                    // throwable.
                                    resultMap.put("msg",
                                            "start Alipay catch an error: "
                                                    + error.getMessage());
                                    SimpleLocalBroadcastManager
                                            .getBroadCastManager(RECEIVER_NAME)
                                            .sendBroadcast(RESULT_ACTION_FAILED, resultMap);
                                }
                                // Finishing after the broadcast ends the activity on both result
                                // paths.
                                finish();
                            }
                        }));

            } catch (Throwable e) {
                // Covers failures while building PayTask or subscribing; the receiver sees
                // RESULT_ACTION_FAILED and reads only msg from the map.
                TDSLogger.e("start Alipay catch an error: " + e.getMessage());
                resultMap.put("resultStatus", "-1");
                resultMap.put("msg", "start Alipay catch an error: " + e.getMessage());
                SimpleLocalBroadcastManager.getBroadCastManager(RECEIVER_NAME)
                        .sendBroadcast(RESULT_ACTION_FAILED, resultMap);
                finish();
            }
        }
    }
}
