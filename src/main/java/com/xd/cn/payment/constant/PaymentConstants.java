/*
 * Groups the constants used by the payment code into nested holder classes: environments, channels
 * and channel types, response codes, order status and type, prepare stages, platforms, repayment
 * status and SKU types. XDPaymentCore uses PaymentResponseCode.ERROR when pay is called before
 * init.
 */
package com.xd.cn.payment.constant;

public class PaymentConstants {

    public static class PaymentEnv {
        // 生产环境
        public static final int Env_Online = 0;
        // 沙盒环境
        public static final int Env_Sandbox = 1;
    }

    public static class PayChannel {
        public static final String CHANNEL_GOOGLE_PLAY = "Google Play";
        public static final String CHANNEL_OFFICIAL = "Official";
    }

    public static class PayChannelType {
        public static final int CHANNEL_TYPE_GOOGLE_PAY = 2;
        public static final int CHANNEL_TYPE_WECHAT = 3;
        public static final int CHANNEL_TYPE_ALIPAY = 4;
    }

    /**
     * OK is 0 and failures are negative, while the positive codes mark cancelled, pending or lost
     * purchases. A check of code != OK alone therefore does not separate errors from a user
     * cancel.
     */
    public static class PaymentResponseCode {
        public static final int OK = 0;
        public static final int ERROR = -1;
        public static final int NETWORK_ERROR = -2;
        public static final int ORDER_ERROR = -3;
        public static final int PURCHASE_FATAL_ERROR = -4;
        public static final int USER_CANCEL = 1;
        public static final int PURCHASE_PROCESSING = 2;
        public static final int PURCHASE_LOST = 3;
    }

    /**
     * SUCCESS is 2 while FINISH is 1, so the numeric order of these states does not follow their
     * declaration order.
     */
    public static class OrderStatus {
        public static int PROCESSING = 0;    // 处理中
        public static int SUCCESS = 2;       // 充值成功
        public static int FINISH = 1;
    }

    /**
     * TYPE_NORMAL and SUB_TYPE_NORMAL are both 0, and SUB_TYPE_LOST equals TYPE_REFUND at 1, so a
     * bare number does not show its group. XDGOrderInfo keeps these values in separate orderType
     * and subOrderType fields.
     */
    public static class OrderType {
        public static final int TYPE_NORMAL = 0;              // 普通订单
        public static final int TYPE_REFUND = 1;              // 退款订单
        public static final int SUB_TYPE_NORMAL = 0;          // 普通订单
        public static final int SUB_TYPE_LOST = 1;              // 丢单订单
        public static final int TYPE_REPLENISHMENT_ORDER = 3; // 补单订单
    }

    public static class PurchasePrepareStage {
        public static int START = 0;        // Prepare调用
        public static int END = 1;
    }

    public static class PLATFORM {
        public static final int IOS = 1;
        public static final int ANDROID = 2;
        public static final int WEB = 3;
    }

    public static class RepaymentStatus {
        public static final int REFUND = 1;
        public static final int SUPPLYING = 5;
    }

    public static class SkuType {
        public static final String TYPE_INAPP = "inapp";              // 普通内购
        public static final String TYPE_SUBS = "subs";                // 订阅类
    }
}
