/*
 * Stand-in for vivo's union SDK (sign-in and billing services, not part of this project). Login
 * signs in a local account kept on this device; the real-name query fails, as there is no
 * identity service here; billing answers unpaid (-1, cancelled), and it knows no unfinished
 * orders. Only a test's own call changes those answers (setRealNameAge, setNextPayState,
 * addMissOrder).
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static final String PREFS_NAME = "vivo_union_account";
    private static final int PAY_CANCEL = -1;
    private static VivoAccountCallback sAccountCallback;
    private static MissOrderEventHandler sMissOrderEventHandler;
    private static final List<OrderResultInfo> sMissOrders = new ArrayList<>();
    private static Integer sRealNameAge;
    private static int sNextPayState = PAY_CANCEL;
    private static VivoPayInfo sLastPayInfo;

    /**
     * Answers come after the call has returned, as they would from the service's own screens.
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void initSdk(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initSdk appId=" + appId);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    /**
     * Signs in this device's local account, made on the first login.
     */
    public static void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, 0);
        String openId = sp.getString("openId", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openId", openId).apply();
        }
        final String userId = openId;
        post(new Runnable() {
            @Override
            public void run() {
                if (sAccountCallback != null) {
                    sAccountCallback.onVivoAccountLogin("user_" + userId.substring(0, 8), userId, UUID.randomUUID().toString());
                }
            }
        });
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sRealNameAge != null) {
                    callback.onGetRealNameInfoSucc(true, sRealNameAge);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                }).create().show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        sMissOrderEventHandler = handler;
    }

    /**
     * Hands the registered handler the orders that are paid but not yet reported complete.
     */
    public static void queryMissOrderResult(String openId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sMissOrderEventHandler != null) {
                    synchronized (sMissOrders) {
                        sMissOrderEventHandler.process(new ArrayList<>(sMissOrders));
                    }
                }
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean isSelfCheck) {
        synchronized (sMissOrders) {
            Iterator<OrderResultInfo> iterator = sMissOrders.iterator();
            while (iterator.hasNext()) {
                if (transNos.contains(iterator.next().getTransNo())) {
                    iterator.remove();
                }
            }
        }
    }

    public static void payV2(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        sLastPayInfo = payInfo;
        final int state = sNextPayState;
        sNextPayState = PAY_CANCEL;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(state, new OrderResultInfo(payInfo.getCpOrderNo(), UUID.randomUUID().toString().replace("-", "")));
            }
        });
    }

    public static void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        payV2(activity, payInfo, callback);
    }

    /**
     * For tests: the real-name query then succeeds with this age.
     */
    public static void setRealNameAge(Integer age) {
        sRealNameAge = age;
    }

    /**
     * For tests: the next payment answers this state (0 paid) instead of -1.
     */
    public static void setNextPayState(int state) {
        sNextPayState = state;
    }

    /**
     * For tests: an order that was paid but never reported complete.
     */
    public static void addMissOrder(OrderResultInfo orderResultInfo) {
        synchronized (sMissOrders) {
            sMissOrders.add(orderResultInfo);
        }
    }

    public static List<OrderResultInfo> getMissOrders() {
        synchronized (sMissOrders) {
            return new ArrayList<>(sMissOrders);
        }
    }

    public static VivoPayInfo getLastPayInfo() {
        return sLastPayInfo;
    }
}
