/*
 * Starts the device identifier library and caches the OAID it reports through a listener. getOaid
 * returns null until OnSupport has reported a supported device.
 */
package com.velreren.miit;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitSdk {
    private static String oaid;

    public static void initMiit(Context context) {
        try {
            // A failure here is printed and the SDK init below still runs.
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned code is only logged, and is not used to decide anything.
        int errorCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                // When the device is unsupported or no supplier is given, oaid keeps its earlier
                // value.
                if (isSupport && idSupplier != null) {
                    oaid = idSupplier.getOAID();
                    Log.e("DLog", "oaid = " + oaid);
                }
            }
        });
        Log.e("DLog", "errorCode = " + errorCode);
    }

    public static String getOaid(){
        return oaid;
    }
}
