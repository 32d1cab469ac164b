package com.velreren;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velreren.app.SplashActivity;
import com.velreren.bridge.GameToJava;
import com.velreren.game.GameActivity;
import com.velreren.sdk.camera.Camera;
import com.velreren.sdk.device.LocationUtils;
import com.velreren.sdk.manager.PermissionManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: runs the app's own flow from the launcher into the game screen and reads what the
 * game receives from the engine stand-in's log.
 */
public final class GameHarness {
    /**
     * Everything grantAll grants: the three permissions the launcher requires, both location
     * permissions and the camera.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA};
    /**
     * Every message under this tag must be a PREFIX call, or events() throws.
     */
    private static final String BRIDGE_TAG = "Cocos2dxJavascriptJavaBridge";
    /**
     * A logged script looks like G.MiddleMgr.handleEventJson('{"k":"it\'s"}'), and events() turns
     * it into {"k":"it's"}.
     */
    private static final String PREFIX = "G.MiddleMgr.handleEventJson('";

    private GameHarness() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's singletons outlive a test here, as Robolectric keeps static state between tests:
     * put back what a new process would start with. The permission list stays, as the modules
     * fill it when the application is created, before the test runs.
     */
    public static void resetSingletons() throws ReflectiveOperationException {
        setStatic(LocationUtils.class, "sInstance", null);
        setStatic(Camera.class, "instance", null);
        // Only the flag is reset on the existing PermissionManager instance. The instance itself
        // is kept, so the permission list filled at app creation survives.
        Field flag = PermissionManager.class.getDeclaredField("mRequestPermissionAble");
        flag.setAccessible(true);
        flag.setBoolean(PermissionManager.getInstance(), false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void grantAll() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /**
     * First launch with every permission granted: consent, then straight into the game.
     */
    public static ActivityController<GameActivity> startGame() {
        return enterGame(launchSplash(null));
    }

    /**
     * The launcher started by the host with this intent (null: a plain launch), every permission
     * granted.
     */
    public static SplashActivity launchSplash(Intent launch) {
        // Permissions are granted before the activity is built, so its onCreate check already sees
        // them.
        grantAll();
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /**
     * Consent on the privacy view, then the game screen the splash screen opens.
     */
    public static ActivityController<GameActivity> enterGame(SplashActivity splash) {
        // Consent with every permission already granted, so the splash starts the game screen
        // straight away.
        splash.okOnClick(null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next).setup();
        // Runs the work the game posted while starting, before a test sends commands.
        idle();
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static JSONObject command(String sdkName, String cmd, JSONObject args) throws JSONException {
        JSONObject json = new JSONObject().put("sdkName", sdkName).put("cmd", cmd).put("args", args);
        return new JSONObject(GameToJava.doCommand(json.toString()));
    }

    /**
     * Every event the game has received, oldest first, with the escaping GameActivity adds undone.
     */
    public static List<JSONObject> events() throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BRIDGE_TAG)) {
            String script = item.msg;
            // Cuts off the prefix and the closing "')", then undoes \' before \\.
            String json = script.substring(PREFIX.length(), script.length() - 2)
                    .replace("\\'", "'").replace("\\\\", "\\");
            events.add(new JSONObject(json));
        }
        return events;
    }

    /**
     * How many events with this key the game has received.
     */
    public static int count(String eventKey) throws JSONException {
        int n = 0;
        for (JSONObject event : events()) {
            if (eventKey.equals(event.optString("eventKey"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * The latest event with this key, or null.
     */
    public static JSONObject event(String eventKey) throws JSONException {
        JSONObject found = null;
        for (JSONObject event : events()) {
            if (eventKey.equals(event.optString("eventKey"))) {
                // Iteration goes oldest first, so the last match is the latest event.
                found = event;
            }
        }
        return found;
    }
}
