/*
 * Payment-method dialog that shows one product's name and price and offers Alipay as the way to
 * pay. The product arrives as a Parcelable argument, and the result callback arrives through a
 * setter. convertData relies on the views bound in initView and on the product read in
 * handleIntentExtra. A missing product or SKU code closes the dialog with ERROR, and the close
 * button reports USER_CANCEL. The Alipay button passes the product and the callback to
 * XDPaymentHelper to create an internal order, then dismisses the dialog.
 */
package com.xd.cn.payment.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xd.cn.common.utils.CheckClickHelper;
import com.xd.cn.common.utils.TDSLogger;
import com.xd.cn.common.utils.UIUtils;
import com.xd.cn.common.widget.BaseDialogFragment;
import com.xd.cn.payment.R;
import com.xd.cn.payment.callback.XDPaymentCallback;
import com.xd.cn.payment.constant.PaymentConstants.PaymentResponseCode;
import com.xd.cn.payment.entities.ProductParam;
import com.xd.cn.payment.impl.AlipayTaskImpl;
import com.xd.cn.payment.models.IPaymentTask;
import com.xd.cn.payment.utils.XDPaymentHelper;

import java.math.BigDecimal;
import java.util.Locale;

public class DialogChoosePay extends BaseDialogFragment {
    public static final String TAG = "DialogChoosePay";
    private ProductParam productParam;
    private TextView tvPrice, tvName;
    private Button btnAlipay;
    private ImageView ivClose;
    /**
     * Held only in memory, not in the arguments bundle; setRetainInstance keeps it across
     * configuration changes, and every use is guarded against null.
     */
    private XDPaymentCallback paymentCallback;


    public static DialogChoosePay newInstance(ProductParam productParam, XDPaymentCallback paymentCallback) {
        DialogChoosePay dialogChoosePay = new DialogChoosePay();
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", productParam);
        dialogChoosePay.setArguments(bundle);
        dialogChoosePay.setPaymentCallback(paymentCallback);
        // Retaining the instance keeps paymentCallback, which the arguments bundle cannot carry.
        dialogChoosePay.setRetainInstance(true);
        return dialogChoosePay;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_pay;
    }

    @Override
    protected void initView(View view) {
        btnAlipay = view.findViewById(R.id.btn_alipay);
        ivClose = view.findViewById(R.id.iv_close);
        tvPrice = view.findViewById(R.id.tv_price);
        tvName = view.findViewById(R.id.tv_name);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {

            // Fixed width of 360dp converted to pixels; the height stays as the window already has
            // it.
            layoutParams.width = UIUtils.dp2px(360);
            window.setAttributes(layoutParams);
        }

    }

    @Override
    public void onDestroyView() {
        // The retained fragment outlives this dialog; its late dismiss must not dismiss the next one.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    protected void handleIntentExtra() {
        super.handleIntentExtra();
        Bundle extras = getArguments();
        if (extras != null) {
            productParam = extras.getParcelable("product");
        }
    }

    @Override
    protected void convertData() {
        // Without a SKU code no order can be placed, so the dialog reports ERROR and closes before
        // it touches the views.
        if (productParam == null || TextUtils.isEmpty(productParam.getProductSkuCode())) {
            if (paymentCallback != null){
                paymentCallback.onPaymentResult(PaymentResponseCode.ERROR,"the productParam had some error, please check!");
            }
            TDSLogger.e("Payment: the productParam had some error, please check!");
             // Allowing state loss lets the dismiss run even after the host has saved its state.
             dismissAllowingStateLoss();
            return;
        }

        // Rounded half-up to two decimals: a cost price of 6 shows as "6.00元", and 19.9 shows as
        // "19.90元".
        tvPrice.setText(String.format(Locale.US,"%s元",new BigDecimal(productParam.getCostPrice()).setScale(2,BigDecimal.ROUND_HALF_UP).toString()));
        tvName.setText(productParam.getProductSkuName());
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentCallback != null) {
                    paymentCallback.onPaymentResult(PaymentResponseCode.USER_CANCEL, "cancel payment by user.");
                }
                dismissAllowingStateLoss();
            }
        });
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay(new AlipayTaskImpl(), productParam);
            }
        });
    }

    private void startPay(IPaymentTask task, ProductParam param) {
        // Taps that follow too quickly are dropped, so a burst of taps creates only one order.
        if (CheckClickHelper.isFastDoubleClick()) {
            return;
        }
        // Order creation and the payment continue in XDPaymentHelper with the same callback; this
        // dialog closes straight after and reports nothing further.
        XDPaymentHelper.getInstance().createInternalOrder(getActivity(), task, param, paymentCallback);
        dismissAllowingStateLoss();
    }
    public void setPaymentCallback(XDPaymentCallback paymentCallback){
        this.paymentCallback = paymentCallback;
    }
}
