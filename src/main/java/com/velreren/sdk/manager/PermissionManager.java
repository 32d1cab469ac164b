package com.velreren.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.velreren.sdkmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the runtime permissions the modules list (true = required, false = optional) and asks
 * the system for them.
 */
public class PermissionManager {
    private static PermissionManager sInstance;
    /**
     * Insertion order is kept, so permissions are asked for and listed in the order the modules
     * added them.
     */
    private final Map<String, Boolean> mPermissions = new LinkedHashMap<>();
    /**
     * True once a required permission has been denied for good: the system no longer asks, so
     * only the app's settings page can grant it.
     */
    private boolean mRequestPermissionAble = false;

    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    /**
     * When two modules disagree about a permission, required wins.
     */
    public synchronized void addPermissions(Map<String, Boolean> permissions) {
        if (permissions == null) {
            return;
        }
        for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
            // A required permission is never downgraded, and a null value counts as optional. For
            // example, {CAMERA:true} followed by {CAMERA:false} stays true.
            boolean required = Boolean.TRUE.equals(entry.getValue()) || Boolean.TRUE.equals(mPermissions.get(entry.getKey()));
            mPermissions.put(entry.getKey(), required);
        }
    }

    private boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the listed permissions not yet granted: all of them, or only the required ones.
     * Returns false when nothing is missing.
     */
    public boolean requestPermissions(Activity activity, int requestCode, boolean onlyRequired) {
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : mPermissions.entrySet()) {
            // With onlyRequired, optional permissions are skipped even when they are missing.
            if ((!onlyRequired || entry.getValue()) && !isGranted(activity, entry.getKey())) {
                missing.add(entry.getKey());
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        // All missing permissions go to the system in one request. The answer arrives in the
        // activity's onRequestPermissionsResult under requestCode.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return true;
    }

    /**
     * Returns true when every required permission is granted; optional ones may stay denied.
     */
    public boolean onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        // permissions and grantResults are not read. Every required permission is checked again,
        // so grants from earlier requests count too.
        boolean allGranted = true;
        for (Map.Entry<String, Boolean> entry : mPermissions.entrySet()) {
            if (entry.getValue() && !isGranted(activity, entry.getKey())) {
                allGranted = false;
                // After a denial, a false rationale means the system will no longer show the
                // dialog for this permission.
                if (!activity.shouldShowRequestPermissionRationale(entry.getKey())) {
                    mRequestPermissionAble = true;
                }
            }
        }
        return allGranted;
    }

    /**
     * Title and content for each required permission that is still missing.
     */
    public Map<String, Map<String, String>> getPermissionInfoMap(Context context) {
        Map<String, Map<String, String>> infoMap = new LinkedHashMap<>();
        for (Map.Entry<String, Boolean> entry : mPermissions.entrySet()) {
            if (entry.getValue() && !isGranted(context, entry.getKey())) {
                Map<String, String> info = new HashMap<>();
                int[] texts = getPermissionTexts(entry.getKey());
                // A permission with no texts falls back to its own name for both title and
                // content.
                info.put("title", texts == null ? entry.getKey() : context.getString(texts[0]));
                info.put("content", texts == null ? entry.getKey() : context.getString(texts[1]));
                infoMap.put(entry.getKey(), info);
            }
        }
        return infoMap;
    }

    private int[] getPermissionTexts(String permission) {
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                return new int[]{R.string.permission_phone_title, R.string.permission_phone_content};
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return new int[]{R.string.permission_read_storage_title, R.string.permission_read_storage_content};
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return new int[]{R.string.permission_write_storage_title, R.string.permission_write_storage_content};
            default:
                return null;
        }
    }

    public boolean getRequestPermissionAble() {
        return mRequestPermissionAble;
    }

    /**
     * Asks for one permission; returns true when it had to ask, false when it is already granted.
     */
    public boolean requestPermission(Activity activity, String permission, int requestCode) {
        if (isGranted(activity, permission)) {
            return false;
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
        return true;
    }

    /**
     * Both read and write must be granted.
     */
    public boolean getStoragePermissionIsGranted(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
