/*
 * Connects the vivo union SDK to PayBase. pay stores the order in fields, and requestPay signs it
 * locally, starts aggregate or channel-specific payment, and maps the SDK callback state to
 * PayBase outcome events. Missed-order recovery begins after the login command, which makes the
 * SDK query for unfinished orders. The SDK hands them to a handler that, after a five-second
 * timer, runs checkOrder. checkOrder posts one order to the pay notify server, and each server
 * reply reports the outcome, confirms completion to vivo and calls checkOrder again, so the list
 * drains one request at a time. Because the order fields hold only the latest pay call, callback
 * results go to the most recent orderId.
 */
package com.velreren.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.sdk.pay.utils.RoleInfoBean;
import com.velreren.sdk.pay.utils.VivoOrderBean;
import com.velreren.sdk.pay.utils.VivoSignUtils;
import com.velreren.utils.DeviceUtils;
import com.velreren.utils.SimpleCmd;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoPay extends PayBase {
    private static final String TAG = VivoPay.class.getSimpleName();
    /**
     * Server endpoint that confirms delivery of missed orders; it is read from the payNotifyUrl
     * config key in onCreate.
     */
    protected String mPayNotifyUrl;
    protected String mChannelId;
    protected int mJfid;
    protected int mPrice;
    protected String mGoodsName;
    protected String mGoodsDesc;
    protected int mPayType;
    protected String mUserId;
    protected int mUid;
    /**
     * 未处理完的订单
     */
    protected List<OrderResultInfo> mOrderResultInfos = new ArrayList<>();

    private JSONObject mConfig = null;
    /**
     * Filled by setCodeMap in onCreate and read by getErrorMsg; it stays empty if config is
     * missing.
     */
    private Map<Integer, String> payCodeMap = new HashMap<>();

    public VivoPay() {
        SimpleCmd.getInstance().registerCmd("AUTH_LOGIN_SUCCESS", new SimpleCmd.SimpleCmdListener() {
            @Override
            public void onCmd(Object[] data) {
                // The listener expects the user id as the first element; this value is the only
                // source of mUserId, which the -100 payment state uses to re-query missed orders.
                mUserId = (String) data[0];
                VivoUnionSDK.queryMissOrderResult(mUserId);

            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        mConfig = getConfig();
        // Without config the method returns before the code map is filled and before the
        // missed-order handler is registered, so missed orders are not processed.
        if (mConfig == null) {
            Log.e(TAG, "initSdk: 参数配置不存在");
            return;
        }
        setCodeMap();
        mPayNotifyUrl = mConfig.optString("payNotifyUrl");
        mChannelId= String.valueOf(DeviceUtils.getChannelId());
        VivoUnionSDK.registerMissOrderEventHandler(mApp, new MissOrderEventHandler() {
            @Override
            public void process(List list) {
                mOrderResultInfos = list;
                // The handler is created inside the SDK callback and binds to the Looper of the
                // thread that runs process, so checkOrder runs on that thread once the timer
                // fires.
                startCheckOrderTimer(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        //处理漏单
                        checkOrder();
                    }
                });
            }
        });
    }

    /**
     * 启动开启定时checkOrder任务
     */
    void startCheckOrderTimer(final Handler handler) {
        // A one-shot timer fires after 5000 ms on its own thread and only posts an empty message
        // to the handler. Cancelling it inside run stops the timer thread after this single run.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
                timer.cancel();
            }
        };
        timer.schedule(task, 5000);
    }

    /**
     * 遍历订单调用服务端发货后，调用vivo上报接口上报
     */
    public synchronized void checkOrder() {
        // checkOrder is synchronized because it is reached both from the handler thread and from
        // OkHttp callback threads.
        if (mOrderResultInfos == null || mOrderResultInfos.isEmpty()) {
            return;
        }
        //取出一个待处理的订单
        OrderResultInfo orderInfo = mOrderResultInfos.remove(0);
        final String cpOrderNumber = orderInfo.getCpOrderNumber();//cp游戏的订单号
        final String orderNumber = orderInfo.getTransNo();//vivo订单号，用于上报

        // Only one order is sent per call; the next one is taken when this request's callback
        // calls checkOrder again.
        reqDeliver(mPayNotifyUrl, mChannelId, cpOrderNumber, orderNumber);
    }

    //请求服务端发货，成功后上报vivo
    public void reqDeliver(String payNotifyUrl, String channelId, final String cpOrderNumber, final String orderNumber) {
        FormBody body = new FormBody.Builder()
                .add("channelId", channelId)
                .add("cpOrderNumber", cpOrderNumber)
                .add("orderNumber", orderNumber)
                .build();
        Request request = new Request.Builder()
                .url(payNotifyUrl)
                .post(body)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        // Both callbacks run on an OkHttp background thread, so the outcome events they send come
        // from that thread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onPayFailed(cpOrderNumber, "发货异常" + e.getMessage());
                // Even on network failure the queue moves on to the next order instead of retrying
                // this one.
                checkOrder();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //code 200、401 视为发货成功
                String result = response.body().string();
                try {
                    JSONObject json = new JSONObject(result);
                    // A body that is not JSON or has no integer code lands in the catch below and
                    // counts as a failure.
                    int code = json.getInt("code");
                    if (code == 200 || code == 401) {
                        //发货成功
                        onPaySuccessed(cpOrderNumber);
                        reportOrderComplete(orderNumber);//上报vivo订单完成状态
                    } else {
                        onPayFailed(cpOrderNumber, "发货确认失败");
                    }
                } catch (JSONException e) {
                    onPayFailed(cpOrderNumber, "发货失败 " + e.getMessage());
                }
                // Reached on every response path, which keeps the sequential drain going until the
                // list is empty.
                checkOrder();
            }
        });
    }

    /**
     * 向vivo上报订单完成
     */
    public static void reportOrderComplete(String orderNumber) {
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }

        List<String> list = new ArrayList<>();
        list.add(orderNumber);
        // Reports a single vivo transaction number wrapped in a list; null or empty numbers are
        // skipped above.
        VivoUnionSDK.reportOrderComplete(list, false);
    }

    /**
     * 正常购买走向
     */
    @Override
    public boolean pay(int payType, int uid, int jfid, int price, String goodsName, String goodsDesc, String orderId) {
        mUid = uid;
        mJfid = jfid;
        mPrice = price;
        mGoodsName = goodsName;
        mGoodsDesc = goodsDesc;
        mOrderId = orderId;
        mPayType = payType;
        // The return value does not depend on requestPay; the real outcome arrives later through
        // the onPay events.
        requestPay();
        return true;
    }

    private void requestPay() {
        //获取签名参数
        VivoPayInfo vivoPayInfo = createPayInfo(getOrderBean());
        // Example: payType 16 uses payV2, 2 calls payNowV2 with 2, 4 calls payNowV2 with 1, and
        // any other value, such as 8, fails at once with the message stored for -3.
        if (mPayType == PayType.OTHER.getIndex()) {//全渠道聚合支付，不指定默认支付方式
            VivoUnionSDK.payV2(mActivity, vivoPayInfo, mVivoPayCallback);
        } else if (mPayType == PayType.ALIPAY.getIndex()) {//指定支付宝支付
            VivoUnionSDK.payNowV2(mActivity, vivoPayInfo, mVivoPayCallback, 2);
        } else if (mPayType == PayType.WECHATPAY.getIndex()) {//指定微信支付
            VivoUnionSDK.payNowV2(mActivity, vivoPayInfo, mVivoPayCallback, 1);
        } else {
            onPayFailed(mOrderId, getErrorMsg(-3));
        }
    }

    /**
     * 构建vivo支付信息（本地签名）
     */
    private VivoPayInfo createPayInfo(VivoOrderBean vivoOrderBean) {
        // The signature covers the same order and role fields that the builder sets below, so a
        // field changed in one place must change in getSignature too. The ext uid is set but not
        // signed.
        String sign = getSignature(vivoOrderBean);
        return new VivoPayInfo.Builder()
                .setAppId(mConfig.optString("appId"))
                .setCpOrderNo(vivoOrderBean.getCpOrderNumber())
                .setExtInfo(vivoOrderBean.getExtInfo())
                .setNotifyUrl(vivoOrderBean.getNotifyUrl())
                .setOrderAmount(vivoOrderBean.getOrderAmount())
                .setProductDesc(vivoOrderBean.getProductDesc())
                .setProductName(vivoOrderBean.getProductName())
                .setBalance(vivoOrderBean.getRoleInfoBean().getBalance())
                .setVipLevel(vivoOrderBean.getRoleInfoBean().getVip())
                .setRoleLevel(vivoOrderBean.getRoleInfoBean().getLevel())
                .setParty(vivoOrderBean.getRoleInfoBean().getParty())
                .setRoleId(vivoOrderBean.getRoleInfoBean().getRoleId())
                .setRoleName(vivoOrderBean.getRoleInfoBean().getRoleName())
                .setServerName(vivoOrderBean.getRoleInfoBean().getServerName())
                .setVivoSignature(sign)
                .setExtUid(String.valueOf(mUid))
                .build();
    }

    private String getSignature(VivoOrderBean vivoOrderBean) {
        String appid = mConfig.optString("appId");
        String appkey = mConfig.optString("securityKey");

        // The map keys are the parameter names the signer receives, and the securityKey config
        // value is the signing key.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appId", appid);
        paramsMap.put("cpOrderNumber", vivoOrderBean.getCpOrderNumber());
        paramsMap.put("extInfo", vivoOrderBean.getExtInfo());
        paramsMap.put("notifyUrl", vivoOrderBean.getNotifyUrl());
        paramsMap.put("orderAmount", vivoOrderBean.getOrderAmount());
        paramsMap.put("productDesc", vivoOrderBean.getProductDesc());
        paramsMap.put("productName", vivoOrderBean.getProductName());
        paramsMap.put("balance", vivoOrderBean.getRoleInfoBean().getBalance());
        paramsMap.put("vip", vivoOrderBean.getRoleInfoBean().getVip());
        paramsMap.put("level", vivoOrderBean.getRoleInfoBean().getLevel());
        paramsMap.put("party", vivoOrderBean.getRoleInfoBean().getParty());
        paramsMap.put("roleId", vivoOrderBean.getRoleInfoBean().getRoleId());
        paramsMap.put("roleName", vivoOrderBean.getRoleInfoBean().getRoleName());
        paramsMap.put("serverName", vivoOrderBean.getRoleInfoBean().getServerName());

        return VivoSignUtils.getVivoSign(paramsMap, appkey);
    }

    private VivoOrderBean getOrderBean() {
        String orderNumber = mOrderId;
        String extInfo = "扩展参数";
        // Reads the same config key as mPayNotifyUrl, so missed-order delivery and this order's
        // notify URL point to one endpoint.
        String notifyUrl = mConfig.optString("payNotifyUrl");
        // The amount is passed through unchanged as the decimal string of the caller's price.
        String orderAmount = String.valueOf(mPrice);
        String productName = mGoodsName;
        String productDes = mGoodsDesc;
        return new VivoOrderBean(orderNumber, extInfo, notifyUrl, orderAmount, productName, productDes, getRoleInfoBean());
    }

    public RoleInfoBean getRoleInfoBean() {
        return new RoleInfoBean("用户余额", "用户vip等级", "用户角色等级", "工会", "角色ID", "角色名", "区服信息");
    }

    private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int state, OrderResultInfo orderResultInfo) {
            // States outside the code map, such as -100, fall back to the unknown-error text.
            String msg = getErrorMsg(state);
            if (state == 0) {
                //支付成功
                onPaySuccessed(mOrderId);
                // Completion is reported with the vivo transaction number from this callback,
                // while the success event carries the stored cp order id.
                reportOrderComplete(orderResultInfo.getTransNo());//上报订单信息
            } else if (state == -1) {
                //支付取消
                onPayCanceled(mOrderId, msg);
            } else if (state == -100) {
                //支付结果待查询
                onPayFailed(mOrderId, msg);
                //查询漏单
                VivoUnionSDK.queryMissOrderResult(mUserId);
            } else {
                //支付失败
                onPayFailed(mOrderId, msg);
            }
        }
    };

    private void setCodeMap() {
        payCodeMap.put(0, "支付成功");
        payCodeMap.put(-1, "支付取消");
        payCodeMap.put(-2, "其他支付错误");
        payCodeMap.put(-3, "支付参数不全");
        payCodeMap.put(-4, "支付结果超时（支付渠道结果未及时返回，需延迟查询支付结果)");
        payCodeMap.put(-5, "非足额支付（充值成功，未完成支付）");
        payCodeMap.put(-6, "支付渠道异常");
        payCodeMap.put(-7, "收银台初始化失败");
        payCodeMap.put(-8, "实名认证失败");
        payCodeMap.put(-9, "重复下单");
        payCodeMap.put(-10, "服务端返回异常");
    }

    /**
     * Takes an Integer so the int state autoboxes into a map lookup; for example, -3 finds its
     * entry, while -11 gets the unknown-error text.
     */
    private String getErrorMsg(Integer code) {
        String msg = payCodeMap.get(code);
        if (msg == null) {
            msg = "未知错误";
        }
        return msg;
    }
}
