/*
 * Runs an in-app payment. A prepay request to the server creates an order, and the returned order
 * data decides whether WeChat or Alipay is called. For Alipay, a follow-up server query reports
 * the final status. All three server calls share one callback object, which tells their responses
 * apart by the request codes 907, 909 and 910. The inPayment flag blocks a second prepay while one
 * is running; it is cleared by resetTrade or after a WeChat request is sent. Results reach the
 * screen as Handler messages to the current activity, with what set to the request code.
 */
package cn.telnelia.nrbservices;

import android.os.Message;
import android.util.Log;

import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.bean.request.PayOrderStatusRequestBean;
import cn.telnelia.bean.request.PrePayRequestBean;
import cn.telnelia.bean.response.PrePayResponseBean;
import cn.telnelia.bean.response.QueryOrderResponseBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbhttpbiz.HttpBusiness;
import cn.telnelia.nrbhttpbiz.NRBPackageBiz;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.kjframe.AppContext;
import org.kjframe.utils.StringUtils;

/**
 * 支付业务处理类
 *
 */
public class PaymentService {

    public static final int SUBJECTTYPE_BEANS = 1;
    public static final int PAYTYPE_WECHAT = 1;
    public static final int PAYTYPE_ALIPAY = 2;
    public static final int PAYSTATUS_WAIT = 0;
    public static final int PAYSTATUS_SUCCESS = 1;
    public static final int PAYSTATUS_CANCEL = 2;

    /**
     * Static, so one WeChat API object, created lazily by callWeChatOrder and registered once, is
     * shared by every PaymentService instance.
     */
    private static IWXAPI wxApi = null;
    /**
     * Order returned by a successful prepay (request 907); payOrder needs it and resetTrade clears
     * it.
     */
    private PrePayResponseBean.PrepayOrder orderInfo = null;
    private boolean tradethrough = false; //是否一站式交易(直接立即下单)
    private boolean inPayment = false; //业务逻辑锁

    /**
     * One callback serves every request; responses are told apart by the code passed to postHttp
     * (907 prepay, 909 query, 910 close).
     */
    private PaymentServiceCallBack mMyCallBack = new PaymentServiceCallBack();


    public PaymentService() {

    }

    /**
     * 预支订单
     *
     * @param userid
     * @param paytype
     * @param subjecttype
     * @param amount
     * @param beans
     */
    public void prepareOrder(String userid, int paytype, int subjecttype, float amount, int beans) {
        // A second prepay while one is running is dropped silently; the lock is released by
        // resetTrade, or once a WeChat request has been sent.
        if (inPayment) return;
        inPayment = true;
        PrePayRequestBean reqbean = new PrePayRequestBean();
        reqbean.userid = userid;
        reqbean.paytype = paytype;
        reqbean.subjecttype = subjecttype;
        reqbean.amount = amount;
        reqbean.beans = beans;

        HttpBusiness.postHttp(907, "https://manage.service.example/AppService/mobile/assets/trade/prepay",
                NRBPackageBiz.packageParams(reqbean),
                mMyCallBack);
    }

    /**
     * 查询订单状态
     *
     * @param userid
     * @param paytype
     * @param outtradeno
     */
    public void queryOrderStatus(String userid, int paytype, String outtradeno) {
        PayOrderStatusRequestBean reqbean = new PayOrderStatusRequestBean();
        reqbean.userid = userid;
        reqbean.paytype = paytype;
        reqbean.outtradeno = outtradeno;

        HttpBusiness.postHttp(909, "https://manage.service.example/AppService/mobile/assets/trade/queryorder",
                NRBPackageBiz.packageParams(reqbean),
                mMyCallBack);
    }

    /**
     * 关闭订单
     *
     * @param userid
     * @param paytype
     * @param outtradeno
     */
    public void closeOrder(String userid, int paytype, String outtradeno) {
        PayOrderStatusRequestBean reqbean = new PayOrderStatusRequestBean();
        reqbean.userid = userid;
        reqbean.paytype = paytype;
        reqbean.outtradeno = outtradeno;

        // The callback switches have no 910 case, so a close result goes only through the base
        // class handlers.
        HttpBusiness.postHttp(910, "https://manage.service.example/AppService/mobile/assets/trade/closeorder",
                NRBPackageBiz.packageParams(reqbean),
                mMyCallBack);
    }

    /**
     * 购买能豆(一站式)
     *
     * @param userid
     * @param paytype
     * @param amount
     * @param beans
     */
    public void buyBeans(String userid, int paytype, float amount, int beans) {
        // Checked before tradethrough is set, so a call dropped while busy does not change how the
        // running order finishes.
        if (inPayment) return;

        tradethrough = true;
        prepareOrder(userid, paytype, SUBJECTTYPE_BEANS, amount, beans);
    }

    /**
     * 调起支付
     */
    public void payOrder() {
        if (orderInfo == null) {
            postError("没有有效的订单信息。");
            resetTrade();
            return;
        }

        // WeChat is tried first: a non-empty prepareid wins even if Alipay data is also present;
        // with both empty, neither channel is called.
        if (!StringUtils.isEmpty(orderInfo.prepareid)) { //wechat order
            callWeChatOrder();
        } else if (!StringUtils.isEmpty(orderInfo.alipay_orderinfo)) { //alipay order
            callAliPayOrder();
        }
    }


    private void callWeChatOrder() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(AppContext.getCurrentActivity(), null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = orderInfo.prepareid;
        req.nonceStr = orderInfo.noncestr;
        req.sign = orderInfo.sign;
        // The numeric timestamp is sent as its decimal string.
        req.timeStamp = String.valueOf(orderInfo.timestamp);
        req.packageValue = "Sign=WXPay";

        wxApi.sendReq(req);
        inPayment = false; //WeChat answers no result here: once handed over, a new order may follow
    }

    private void callAliPayOrder() {

        // The order string is the order info, an ampersand, then the sign; for example, info
        // a=1&b=2 and sign s=x give a=1&b=2&s=x.
        final String myorder = new StringBuilder().append(orderInfo.alipay_orderinfo)
                .append("&").append(orderInfo.sign).toString();
        // payV2 blocks until the Alipay screen returns, so it runs on its own thread; its result
        // is only logged, and the final state comes from the server query (909) handled in the
        // callback.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AppContext.getCurrentActivity());
                //调用支付接口，获取支付结果
                String result = alipay.payV2(myorder, true).toString();
                Log.i("msp", result.toString());
                //查询成交状态
                queryOrderStatus(GlobalVarible.USER_ID, PAYTYPE_ALIPAY, orderInfo.tradeno);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void postError(String errorMessage) {
        AppContext.getCurrentActivity().toast(errorMessage);
    }

    /**
     * Clears the lock, the stored order and the global current trade number; tradethrough is left
     * as it is.
     */
    public void resetTrade() {
        inPayment = false;
        orderInfo = null;
        GlobalVarible.TRADE_CURRENTNO = "";
    }

    //业务返回处理
    public class PaymentServiceCallBack extends NRBPackageBiz.MyCallBack {

        @Override
        public void onFailure(int uid, int errorNo, String strMsg) {
            super.onFailure(uid, errorNo, strMsg);
            // Only prepay and query failures are reported, and each ends the trade so that a new
            // prepay can start.
            switch (uid) {
                case 907:
                    postError("未能成功生成订单。原因:" + strMsg);
                    resetTrade();
                    break;
                case 909:
                    postError("支付失败。原因:" + strMsg);
                    resetTrade();
                    break;
            }
        }

        @Override
        public void onSuccess(int uid, String returnStr) {
            super.onSuccess(uid, returnStr);
            switch (uid) {
                case 907:
                    // errorNo and errorMessage are declared neither here nor in PaymentService, so
                    // they come from the base callback class; 0 means the server accepted the
                    // request.
                    if (errorNo == 0) {
                        PrePayResponseBean response = NRBPackageBiz.getGson().fromJson(returnStr, PrePayResponseBean.class);
                        orderInfo = response.data;
                        // The trade number is also kept globally until resetTrade empties it.
                        GlobalVarible.TRADE_CURRENTNO = orderInfo.tradeno;

                        // In one-step mode the lock stays set through payOrder; otherwise the
                        // order is handed to the screen and the trade is reset at once.
                        if (tradethrough) {  //一站式直接跳转支付界面
                            payOrder();
                        } else { //直接返回订单信息
                            // The message goes to the current activity's mHandler with what 907
                            // and obj the order, so the current activity must be an NRBBaseAty.
                            Message msg = new Message();
                            msg.what = uid;
                            msg.obj = response.data;
                            ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(msg);
                            resetTrade();//重置交易
                        }
                    } else {//申请失败
                        AppContext.getCurrentActivity().toast(errorMessage);
                        resetTrade();
                    }
                    break;
                case 909:
                    if (errorNo == 0) {
                        QueryOrderResponseBean response = NRBPackageBiz.getGson().fromJson(returnStr, QueryOrderResponseBean.class);

                        // The screen receives the order status in obj with what 909; the trade is
                        // then reset whatever that status is.
                        Message msg = new Message();
                        msg.what = uid;
                        msg.obj = response.data.status;
                        ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(msg);
                        resetTrade();//重置交易
                    } else {
                        postError(errorMessage);
                        resetTrade();
                    }
                    break;
            }
        }
    }

    ;
}
