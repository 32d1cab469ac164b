/*
 * Covers the layers under the modules: the application creating and registering each configured
 * module, SimpleCmd's one-listener-per-name delivery, PermissionManager's required and optional
 * rules, the game screen's views and lifecycle, and the GameToJava bridge's answer codes. Some
 * steps read private state by reflection, such as AdHelper's container fields and
 * PermissionManager's permission map, and put back what they change. Tests that send module
 * commands start the game first and call idle() before reading events, because module results
 * arrive through the main looper.
 */
package com.velreren;

import static com.velreren.GameHarness.app;
import static com.velreren.GameHarness.command;
import static com.velreren.GameHarness.event;
import static com.velreren.GameHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.velreren.app.JMApplication;
import com.velreren.app.SplashActivity;
import com.velreren.bridge.GameToJava;
import com.velreren.game.GameActivity;
import com.velreren.sdk.ad.AdHelper;
import com.velreren.sdk.ad.AdType;
import com.velreren.sdk.ad.VivoAd;
import com.velreren.sdk.auth.VivoAuth;
import com.velreren.sdk.base.SdkBase;
import com.velreren.sdk.config.SdkConfig;
import com.velreren.sdk.device.JiamiDevice;
import com.velreren.sdk.manager.PermissionManager;
import com.velreren.sdk.manager.SDKManager;
import com.velreren.sdk.pay.VivoPay;
import com.velreren.utils.SimpleCmd;
import com.velreren.vivoad.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * SDK core (app start, SimpleCmd, permission rules) and the game screen with its command bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Permissions the modules declare. PHONE, READ and WRITE come back on a repeat ask, so they
     * form the required set; COARSE and FINE are asked only the first time.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    @Before
    public void setUp() throws Exception {
        GameHarness.resetSingletons();
    }

    @Test
    public void appStartCreatesNamesAndRegistersTheConfiguredModules() {
        assertTrue(app() instanceof JMApplication);
        // Each row holds the registered name, the module name and the expected class. getSdk and
        // getISdk must return the same object for a name.
        Object[][] modules = {{"VivoAuth", "auth", VivoAuth.class}, {"VivoPay", "pay", VivoPay.class},
                {"VivoAd", "ad", VivoAd.class}, {"JiamiDevice", "device", JiamiDevice.class}};
        for (Object[] m : modules) {
            SdkBase sdk = SDKManager.getInstance().getSdk((String) m[0]);
            assertSame(m[2], sdk.getClass());
            assertEquals(m[0], sdk.getName());
            assertEquals(m[1], sdk.getModuleName());
            assertSame(sdk, SDKManager.getInstance().getISdk((String) m[0]));
        }
        // An unknown name gives null rather than an exception.
        assertNull(SDKManager.getInstance().getISdk("NoSuchSdk"));
    }

    @Test
    public void simpleCmdDeliversToTheLatestListenerAndDropsUnregistered() {
        final List<Object[]> got = new ArrayList<>();
        // This first listener throws, so the test fails if the second registration does not
        // replace it.
        SimpleCmd.getInstance().registerCmd("CORE_TEST", new SimpleCmd.SimpleCmdListener() {
            @Override
            public void onCmd(Object... params) {
                throw new AssertionError("replaced listener called");
            }
        });
        SimpleCmd.getInstance().registerCmd("CORE_TEST", new SimpleCmd.SimpleCmdListener() {
            @Override
            public void onCmd(Object... params) {
                got.add(params);
            }
        });
        // The call shapes the app uses: one object, two, an Object[] and null.
        SimpleCmd.getInstance().sendCmd("CORE_TEST", "a");
        SimpleCmd.getInstance().sendCmd("CORE_TEST", "a", 2);
        // An Object[] passed alone becomes the varargs array itself, so the listener gets ["id"],
        // not an array inside an array. The null cast likewise arrives as a null array.
        SimpleCmd.getInstance().sendCmd("CORE_TEST", new Object[]{"id"});
        SimpleCmd.getInstance().sendCmd("CORE_TEST", (Object[]) null);
        // No listener is registered under this name, so sendCmd drops it without error and got
        // stays at four entries.
        SimpleCmd.getInstance().sendCmd("CORE_TEST_NOBODY", "dropped");
        assertEquals(4, got.size());
        assertEquals(Arrays.asList("a"), Arrays.asList(got.get(0)));
        assertEquals(Arrays.asList("a", 2), Arrays.asList(got.get(1)));
        assertEquals(Arrays.asList("id"), Arrays.asList(got.get(2)));
        assertNull(got.get(3));
    }

    @Test
    public void permissionRulesRequiredOptionalAndSettings() throws Exception {
        PermissionManager pm = PermissionManager.getInstance();
        // A real activity is needed because lastAsked reads the permission request recorded on it.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // First ask: required and optional ones; repeat ask: required only. The device module
        // lists READ_PHONE_STATE as optional after auth and ad list it as required.
        assertTrue(pm.requestPermissions(activity, 100, false));
        assertEquals(set(PHONE, READ, WRITE, COARSE, FINE), lastAsked(activity));
        assertTrue(pm.requestPermissions(activity, 100, true));
        assertEquals(set(PHONE, READ, WRITE), lastAsked(activity));

        // Required wins in the other order too (optional first, then required).
        String extra = "com.velreren.permission.CORE_TEST";
        // The manager's own map, so the extra permission can be removed in finally and later asks
        // in this test list only the module permissions.
        Map<String, Boolean> permissions = permissionMap();
        try {
            // Optional first, then required: the second entry must win, so a repeat ask, which
            // lists required permissions only, includes it.
            pm.addPermissions(Collections.singletonMap(extra, false));
            pm.addPermissions(Collections.singletonMap(extra, true));
            pm.requestPermissions(activity, 100, true);
            assertTrue(lastAsked(activity).contains(extra));
        } finally {
            permissions.remove(extra);
        }

        // Phone denied but may be asked again: not done, ask again; only phone is listed.
        shadowOf(app()).grantPermissions(READ, WRITE, COARSE);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        String[] asked = {PHONE, READ, WRITE, COARSE, FINE};
        // PHONE is required and can still be asked, so the result is false and
        // getRequestPermissionAble stays false. FINE is optional and does not appear in the info
        // map.
        assertFalse(pm.onRequestPermissionsResult(activity, asked, new int[]{-1, 0, 0, 0, -1}));
        assertFalse(pm.getRequestPermissionAble());
        Map<String, Map<String, String>> info = pm.getPermissionInfoMap(activity);
        assertEquals(set(PHONE), info.keySet());
        // Each listed permission has non-empty title and content strings.
        assertFalse(info.get(PHONE).get("title").isEmpty());
        assertFalse(info.get(PHONE).get("content").isEmpty());
        // Denied for good (no rationale): only the settings page can grant it.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        // The same results without a rationale: still not done, but getRequestPermissionAble now
        // turns true.
        assertFalse(pm.onRequestPermissionsResult(activity, asked, new int[]{-1, 0, 0, 0, -1}));
        assertTrue(pm.getRequestPermissionAble());

        // Only an optional one (FINE) missing: done, and a repeat ask has nothing to ask.
        shadowOf(app()).grantPermissions(PHONE);
        assertTrue(pm.onRequestPermissionsResult(activity, new String[]{PHONE}, new int[]{0}));
        // With every required permission granted there is nothing left to ask, so
        // requestPermissions returns false and the info map is empty.
        assertFalse(pm.requestPermissions(activity, 100, true));
        assertTrue(pm.getPermissionInfoMap(activity).isEmpty());
    }

    @Test
    public void gameScreenOpensFromSplashWithAdContainersAndTimedOverlay() throws Exception {
        GameActivity game = GameHarness.startGame().get();
        assertTrue(game.isTaskRoot());
        // The engine view's parent is the frame that holds the overlay and every ad container.
        ViewGroup frame = (ViewGroup) game.getGLSurfaceView().getParent();
        // Engine view, splash overlay and the five ad containers, each handed to AdHelper.
        assertEquals(7, frame.getChildCount());
        for (String name : new String[]{"mBannerContainer", "mSplashContainer", "mNativeContainer",
                "mNativeBannerContainer", "mNativeTemplateContainer"}) {
            // Reads each private container field of AdHelper and checks that it sits in that same
            // frame.
            Field field = AdHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            ViewGroup container = (ViewGroup) field.get(AdHelper.getInstance());
            assertSame(name, frame, container.getParent());
        }
        assertNotNull(game.findViewById(R.id.privacy_view));
        // The overlay's real 2 s timer.
        Thread.sleep(2200);
        idle();
        // Once the timer has run, the privacy overlay is gone and the frame has one child fewer;
        // the ad containers stay.
        assertNull(game.findViewById(R.id.privacy_view));
        assertEquals(6, frame.getChildCount());
    }

    @Test
    public void gameLifecycleReachesTheModules() throws Exception {
        ActivityController<GameActivity> game = GameHarness.startGame();
        Intent netChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity receiver is registered while the game runs and is gone after destroy.
        assertTrue(shadowOf(app()).hasReceiverForIntent(netChange));

        // Handled in place (manifest configChanges): the device module reports the new size.
        RuntimeEnvironment.setQualifiers("+land");
        // With configChanges in the manifest, configurationChange keeps the same activity, so
        // isDestroyed stays false and the device module's event carries the landscape size.
        game.configurationChange();
        idle();
        assertFalse(game.get().isDestroyed());
        JSONObject size = event("device_on_configuration_changed").getJSONObject("data");
        assertTrue(size.toString(), size.getInt("screenWidth") > size.getInt("screenHeight"));

        game.pause().stop().destroy();
        assertFalse(shadowOf(app()).hasReceiverForIntent(netChange));
    }

    @Test
    public void commandReachesModuleAndItsEventsReachTheScriptEscaped() throws Exception {
        GameHarness.startGame();
        assertEquals(200, command("VivoAuth", "login", new JSONObject()).getInt("code"));
        idle();
        JSONObject login = event("auth_login_result");
        assertEquals(200, login.getInt("code"));
        // Events carry the module name and the sdkName beside code and data.
        assertEquals("auth", login.getString("module"));
        assertEquals("VivoAuth", login.getString("sdkName"));
        assertFalse(login.getJSONObject("data").getString("userId").isEmpty());

        // Not a vivo phone: the ad module's error echoes the game's adId, which holds a quote
        // and a backslash. JSON doubles the backslash; GameActivity doubles it again, then
        // escapes the quote.
        JSONObject args = new JSONObject().put("adType", AdType.Banner.ordinal())
                .put("adId", "it's\\x").put("positionId", 1);
        // Worked example: adId it's\x is written as it's\\x in JSON text, then as it\'s\\\\x in
        // the script, and the parsed event still gives back it's\x.
        command("VivoAd", "loadAndShowAD", args);
        idle();
        String script = null;
        // The script sent to the engine is logged under this tag; the loop keeps the last line
        // that mentions ad_error.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            if (item.msg.contains("ad_error")) {
                script = item.msg;
            }
        }
        assertNotNull(script);
        assertTrue(script, script.startsWith("G.MiddleMgr.handleEventJson('{") && script.endsWith("}')"));
        assertTrue(script, script.contains("\"adId\":\"it\\'s\\\\\\\\x\""));
        assertEquals("it's\\x", event("ad_error").getJSONObject("data").getString("adId"));
    }

    @Test
    public void bridgeAnswersErrorCodesAndGameConfig() throws Exception {
        GameHarness.startGame();
        // The bridge answers 301 for an unknown sdkName and 500 for arguments that are not JSON;
        // for a known module, an unknown command gets 300.
        assertEquals(301, command("NoSuchSdk", "login", new JSONObject()).getInt("code"));
        assertEquals(500, new JSONObject(GameToJava.doCommand("{not json")).getInt("code"));
        for (String sdkName : new String[]{"VivoAuth", "VivoPay", "VivoAd", "JiamiDevice"}) {
            assertEquals(sdkName, 300, command(sdkName, "noSuchCmd", new JSONObject()).getInt("code"));
        }
        JSONObject gameConfig = SdkConfig.getInstance().getConfigs().getJSONObject("game_config");
        // Both getters return the JSON text of the SDK config's game_config section; the U3D
        // getter is called here with an empty argument.
        assertEquals(gameConfig.toString(), GameToJava.getGameConfig());
        assertEquals(gameConfig.toString(), GameToJava.getGameConfigU3D(""));
    }

    private static HashSet<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * The permissions of the last request recorded on the activity's shadow, as a set so their
     * order does not matter.
     */
    private static HashSet<String> lastAsked(Activity activity) {
        return set(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Boolean> permissionMap() throws ReflectiveOperationException {
        Field field = PermissionManager.class.getDeclaredField("mPermissions");
        field.setAccessible(true);
        return (Map<String, Boolean>) field.get(PermissionManager.getInstance());
    }
}
