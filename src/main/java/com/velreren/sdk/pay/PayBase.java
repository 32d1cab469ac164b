/*
 * Base for payment adapters that turns generic JSON commands into pay and order-id calls and
 * reports outcomes as pay_result events. doCommand dispatches the two PayConst commands, adds a
 * code and a result object to the reply from SdkBase, and remembers each pay request by its
 * orderId. Subclasses override pay and later call onPaySuccessed, onPayCanceled or onPayFailed
 * once the outcome is known. Only the success path also forwards the remembered request through
 * SimpleCmd.
 */
package com.velreren.sdk.pay;

import com.velreren.sdk.Code;
import com.velreren.sdk.base.IPay;
import com.velreren.sdk.base.SdkBase;
import com.velreren.utils.SimpleCmd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBase extends SdkBase implements IPay {
    protected String mOrderId;

    /**
     * Holds the request JSON of each pay command, keyed by orderId, so onPaySuccessed can forward
     * it. It is synchronized because subclasses may report outcomes from network callback threads.
     * A repeated orderId replaces the earlier entry.
     */
    private Map<String, JSONObject> orderDataMap = Collections.synchronizedMap(new HashMap<String, JSONObject>());

    /**
     * Process-wide counter shared by all instances; its value ends every generated order id, so
     * two ids made in the same millisecond still differ.
     */
    private static final AtomicInteger sOrderSeq = new AtomicInteger();

    /**
     * The indexes are the payType numbers that callers send; VivoPay compares its stored pay type
     * against them to pick a payment route.
     */
    enum PayType {
        ALIPAY(2),
        WECHATPAY(4),
        OTHER(16);

        private int index;

        private PayType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    @Override
    public JSONObject doCommand(String sdkName, String cmd, JSONObject data) throws JSONException {
        // The SdkBase reply is reused as the envelope, and code and result are added to it below
        // for every command, including unknown ones.
        JSONObject ret = super.doCommand(sdkName, cmd, data);
        JSONObject result = new JSONObject();
        int code = Code.OK;
        switch (cmd) {
            case PayConst.CMD.PAY: {
                int payType = data.optInt("payType");
                int uid = data.optInt("uid");
                int jfid = data.optInt("jfid");
                int price = data.optInt("price");
                String goodsName = data.optString("goodsName");
                String goodsDesc = data.optString("goodsDesc");
                String orderId = data.optString("orderId");

                // The request is stored only after pay returns, so a subclass that reported
                // success synchronously inside pay would find no entry to forward.
                boolean payResult = pay(payType, uid, jfid, price, goodsName, goodsDesc, orderId);
                result.putOpt("value", payResult);
                orderDataMap.put(orderId, data);
                break;
            }
            case PayConst.CMD.NEW_ORDER_ID: {
                // The order id command reads the game id from the gid key, while the pay command
                // reads it from jfid.
                int payType = data.optInt("payType");
                int userId = data.optInt("uid");
                int jfid = data.optInt("gid");
                int channelId = data.optInt("channelId");
                String orderId = newOrderId(payType, userId, jfid, channelId);
                result.putOpt("value", orderId);
                break;
            }
            default: {
                // Unknown commands still return the envelope, with an empty result object.
                code = Code.CMD_NOT_FOUND;
                break;
            }
        }
        ret.putOpt("code", code);
        ret.putOpt("result", result);
        return ret;
    }

    @Override
    public String newOrderId(int payType, int uid, int gid, int channelId) {
        // Example: payType 2, uid 7, gid 3 and channelId 1 give "2_7_3_1_" followed by the current
        // millis, an underscore and the next counter value.
        return payType + "_" + uid + "_" + gid + "_" + channelId + "_" + System.currentTimeMillis() + "_" + sOrderSeq.incrementAndGet();
    }

    @Override
    public boolean pay(int payType, int uid, int jfid, int price, String goodsName, String goodsDesc, String orderId) {
        // Default for adapters that cannot pay; doCommand then reports value false.
        return false;
    }

    /**
     * Looks the pay type up as a string key in the PAY_CODE config object, so payType 4 reads key
     * "4". A missing key yields an empty string, while a missing PAY_CODE object throws.
     */
    public String getPayCode(int payType) {
        String key = String.valueOf(payType);
        JSONObject payCode = getConfigJSON("PAY_CODE");
        if (payCode == null)
            throw new IllegalArgumentException("'PAY_CODE' not found in config with sdkName is '" + getName() + "'.");
        return payCode.optString(key);
    }

    public void onPaySuccessed(String orderId) {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(PayConst.EVENT.PAY_RESULT, Code.PAY_SUCCESS, data, "");

        // The event is sent first and the forward second. The forward happens only for orders that
        // passed through this instance's pay command, because the map lives in memory.
        JSONObject order = orderDataMap.get(orderId);
        if (order != null) {
            SimpleCmd.getInstance().sendCmd("PAY_SUCCESSED", getName(), order);
        }
    }

    public void onPayCanceled(String orderId, String msg) {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(PayConst.EVENT.PAY_RESULT, Code.PAY_CANCEL, data, msg);
    }

    public void onPayFailed(String orderId, String msg) {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(PayConst.EVENT.PAY_RESULT, Code.PAY_FAIL, data, msg);
    }
}
