/*
 * Static helpers called once per device command. Apart from the prefs file they keep no state, and
 * each call reads the system afresh. Methods that open another screen go through the private
 * startActivity, which adds FLAG_ACTIVITY_NEW_TASK for a non-activity context and turns a missing
 * target into false instead of an exception. getIMEI and getOAID return an empty string when the
 * system gives nothing, and getOperator returns 0.
 */
package com.velreren.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.velreren.app.TableWebView;
import com.velreren.miit.MiitSdk;
import com.velreren.sdk.config.SdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * The device commands' Android work. Strings the game stores go to the prefs file
 * "jm_sdk_manager", which SplashActivity reads too.
 */
public class DeviceUtils {
    private static final String PREFS_NAME = "jm_sdk_manager";
    private static final String TAG = "DeviceUtils";

    public static void setSharedPreferencesForKey(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is visible to
        // getSharedPreferencesForKey at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSharedPreferencesForKey(Context context, String key, String defValue) {
        // Returns defValue when the key was never set.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static int getChannelId() {
        JSONObject gameConfig = SdkConfig.getInstance().getConfig("game_config");
        // 0 when the config has no game_config section or no channelId in it.
        return gameConfig == null ? 0 : gameConfig.optInt("channelId");
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            // Looks up the app's own package; if that lookup fails the result is an empty string.
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isApplicationExist(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean startActivity(Context context, Intent intent) {
        try {
            // Starting an activity from an application or service context needs
            // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; false tells the caller that no app handled
            // the intent.
            DLog.e(TAG, "no activity for " + intent);
            return false;
        }
    }

    /**
     * Opens the app's page in the market, in marketPkg when one is given.
     */
    public static boolean openMarketApp(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            // Restricting the intent to marketPkg makes the call return false when that market is
            // not installed, instead of offering another app.
            intent.setPackage(marketPkg);
        }
        return startActivity(context, intent);
    }

    /**
     * The SIM operator's MCC+MNC, for example 46000; 0 when there is none.
     */
    public static int getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getSimOperator gives an empty string without a SIM, which parseInt rejects, so the
            // result is 0. The value 46000 parses to 46000, and any leading zeros are lost.
            return Integer.parseInt(tm.getSimOperator());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The active network: 0 none, 1 Wi-Fi, 2 mobile.
     */
    public static int getApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is up.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, mobile or otherwise, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * "model|Android version|widthxheight".
     */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Model M on release 12 with a 1080 by 2400 display gives M|12|1080x2400.
        return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getUserDataSavePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getUserDataSavePath(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        // mkdirs does nothing if the folder already exists, so repeated calls return the same
        // path.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getUDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId throws SecurityException without the phone-state permission; that and a
            // null result both become an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getOAID(Context context) {
        // A null OAID from MiitSdk becomes an empty string.
        String oaid = MiitSdk.getOaid();
        return oaid == null ? "" : oaid;
    }

    /**
     * IDFA is iOS's identifier; on Android the OAID stands for it.
     */
    public static String getIDFA(Context context) {
        return getOAID(context);
    }

    public static boolean setOrientation(Activity activity, int orientation) {
        // orientation goes straight to setRequestedOrientation, so it takes the ActivityInfo
        // screen-orientation values; the method always returns true.
        activity.setRequestedOrientation(orientation);
        return true;
    }

    public static boolean callService(Context context, String phoneNumber) {
        // ACTION_DIAL only puts the number into the dialer, so no call permission is needed; the
        // result is false when no dialer exists.
        return startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public static boolean toast(final Context context, final String text) {
        // Posting to the main looper lets the game call this from its own thread; true is returned
        // before the toast appears.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }

    public static boolean copyString(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static String getPasteString(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // An empty clipboard gives an empty string. Only the first item is read, and coerceToText
        // also turns a Uri or Intent item into text.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    public static void vibrate(Context context, int ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // ms is widened to long, and the call needs the VIBRATE permission.
        vibrator.vibrate(ms);
    }

    public static boolean openWechat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // getLaunchIntentForPackage returns null when com.tencent.mm is not installed or has no
        // launcher activity, which gives false without any attempt to start it.
        return intent != null && startActivity(context, intent);
    }

    public static void openTableWebView(Context context, String url) {
        Intent intent = new Intent(context, TableWebView.class);
        // The url travels in the tableUrl extra. startActivity's result is dropped, so a failure
        // only shows in the log.
        intent.putExtra("tableUrl", url);
        startActivity(context, intent);
    }

    /**
     * Copies the PNG the game wrote into the pictures folder as fileName and tells the gallery.
     * Returns the new path, or "" on failure.
     */
    public static String saveTextureToLocal(Context context, String pngPath, String fileName) {
        // This is the shared pictures folder on external storage, not the app's own directory; an
        // existing file with the same name is overwritten.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File dest = new File(dir, fileName);
        // try-with-resources closes both streams even on failure. Any exception, from a missing
        // pngPath to a write error, returns an empty string.
        try (InputStream in = new FileInputStream(pngPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            DLog.e(TAG, "saveTextureToLocal: " + e);
            return "";
        }
        // The scan runs asynchronously with no callback, so the path is returned before the
        // gallery has indexed the file.
        MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, new String[]{"image/png"}, null);
        return dest.getAbsolutePath();
    }

    public static void shareImage(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser, with a null title, lets the user pick the target app; the image travels as
        // EXTRA_STREAM.
        startActivity(context, Intent.createChooser(intent, null));
    }
}
