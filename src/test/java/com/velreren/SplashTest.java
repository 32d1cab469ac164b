/*
 * Exercises the launch screen end to end: first-launch consent, runtime permission requests, the
 * views shown on denial, the settings-page round trip, the timed hand-off to the game and the
 * splash ad chosen from stored args. Later launches are simulated by writing the consent flag and
 * splashAllArgs into the "jm_sdk_manager" prefs before the activity is built. What the ad step did
 * is read back from the "splashResult" entry in the same prefs. Each test resets the app's
 * singletons first, because static state survives between tests.
 */
package com.velreren;

import static com.velreren.GameHarness.app;
import static com.velreren.GameHarness.idle;
import static com.velreren.GameHarness.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.app.SplashActivity;
import com.velreren.game.GameActivity;
import com.velreren.sdkmanager.R;
import com.vivo.mobilead.splash.VivoSplashAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/**
 * The launcher: consent, runtime permissions, the way into the game and the splash ad.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The permissions the game needs before it opens. The location permissions asked alongside
     * them may stay denied.
     */
    private static final String[] REQUIRED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Lenient JSON that org.json accepts, with unquoted keys and single quotes. positionId is what
     * makes an ad be requested, as the incomplete-args test shows.
     */
    private static final String AD_ARGS = "{adId:'splash-1',sdkName:'VivoAd',adType:4,positionId:1}";

    @Before
    public void setUp() throws Exception {
        GameHarness.resetSingletons();
    }

    /**
     * The same prefs file the device commands write.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("jm_sdk_manager", 0);
    }

    /** A later launch: consent given, every permission granted, splash args stored if any. */
    private static ActivityController<SplashActivity> relaunch(String splashArgs) {
        // commit writes synchronously, so the activity built next reads the values. A null
        // splashArgs removes the key, so no ad args are stored.
        prefs().edit().putBoolean("PRIVACY_AGREE", true).putString("splashAllArgs", splashArgs).commit();
        GameHarness.grantAll();
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private static void assertGameOpened(Activity splash) {
        // The game must be the next started intent and the splash must be finishing.
        // getNextStartedActivity consumes the intent, so check once per opening.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("game not opened", next);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static JSONObject splashResult() throws Exception {
        // Stored as a JSON string, and an empty object means no ad step ran. A missing entry makes
        // the parse throw.
        return new JSONObject(prefs().getString("splashResult", null));
    }

    /** Denies what was asked for and shows the permission view. */
    private static String[] deny(SplashActivity splash) {
        // Replays the last request's result with request code 100 and returns what was asked, so
        // tests can see which permissions the activity requested.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(100, asked, new int[asked.length]);
        return asked;
    }

    @Test
    public void firstLaunchAsksForConsent() throws Exception {
        // A fresh build with no consent stored shows the privacy view and asks for no permission
        // yet.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy_view).getVisibility());
        assertNull(shadowOf(splash).getLastRequestedPermission());

        // The two links open the privacy page and the user agreement as view intents.
        splash.yszcOnClick(null);
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:8080/privacy.html", link.getDataString());
        splash.fwxyOnClick(null);
        assertEquals("http://localhost:8080/eula.html", shadowOf(splash).getNextStartedActivity().getDataString());

        // Disagree: the exit dialog's "知道了" only closes it.
        splash.exitOnClick(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("知道了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(splash.isFinishing());

        // Consent stores PRIVACY_AGREE, hides the view and asks for five permissions at once. The
        // splash then waits for the answer.
        splash.okOnClick(null);
        assertTrue(prefs().getBoolean("PRIVACY_AGREE", false));
        assertEquals(View.GONE, splash.findViewById(R.id.privacy_view).getVisibility());
        assertEquals(5, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void grantedPermissionsOpenTheGame() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.okOnClick(null);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // The union SDK has not been initialised before the permissions are answered.
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").isEmpty());
        // Only the required ones granted: the optional location permissions may stay denied.
        shadowOf(app()).grantPermissions(REQUIRED);
        // Results are built from the shadow's current state, so the two location permissions
        // report denied.
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = splash.checkSelfPermission(asked[i]);
        }
        splash.onRequestPermissionsResult(100, asked, results);

        assertGameOpened(splash);
        // initSDK ran: the account module initialised the union SDK with its app id.
        assertEquals("initSdk appId=100000000", ShadowLog.getLogsForTag("VivoUnionSDK").get(0).msg);
        // No ad args are stored, so the result is an empty object.
        assertEquals(0, splashResult().length());
    }

    @Test
    public void deniedPermissionsAreListedAndAskedAgain() throws Exception {
        // Phone state is granted up front, so only the two storage permissions end up missing.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.okOnClick(null);
        for (String permission : REQUIRED) {
            // With the rationale flag true the button asks again. The next test, without it, gets
            // the settings page instead.
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        deny(splash);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.permission_view).getVisibility());
        ViewGroup list = splash.findViewById(R.id.permission_info_view);
        // One row per missing required permission, two here, each with its own title and content
        // text.
        assertEquals(2, list.getChildCount());
        assertEquals("读取存储权限", ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        assertEquals("用于保存游戏数据和图片", ((TextView) list.getChildAt(1).findViewById(R.id.text_content)).getText().toString());

        // The system may still ask: the button asks again for the missing required ones only.
        splash.permissionOnClick(null);
        assertEquals(View.GONE, splash.findViewById(R.id.permission_view).getVisibility());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void permissionDeniedForGoodOpensSettingsAndChecksOnReturn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.okOnClick(null);
        deny(splash);
        // Nothing granted and no rationale, so all three required permissions are listed.
        assertEquals(3, ((ViewGroup) splash.findViewById(R.id.permission_info_view)).getChildCount());

        // Without rationale the button opens the app's details page in system settings for a
        // result and clears the list.
        splash.permissionOnClick(null);
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.permission_info_view)).getChildCount());

        // Granted on the settings page; back here the check runs again and goes on.
        GameHarness.grantAll();
        // On return the check runs again whatever the resultCode, and with everything granted the
        // game opens.
        splash.onActivityResult(123, Activity.RESULT_CANCELED, null);
        assertGameOpened(splash);
    }

    @Test
    public void laterLaunchOpensTheGameAfterTwoSeconds() throws Exception {
        // Warm-up: the first screen in a fresh sandbox can take over 2 s of real time to load.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // null splashArgs: no ad step, only the delay.
        SplashActivity splash = relaunch(null).get();
        assertEquals(View.GONE, splash.findViewById(R.id.privacy_view).getVisibility());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // The delay runs on real time, not the looper's clock. After idle nothing has started yet,
        // and only after the 2.2 s sleep does idle run what was posted.
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());

        Thread.sleep(2200);
        idle();
        assertGameOpened(splash);
    }

    @Test
    public void splashAdShowsThenOpensTheGame() throws Exception {
        // With this manufacturer set, the ad module shows its ad. The last test leaves it unset.
        ShadowBuild.setManufacturer("vivo");
        SplashActivity splash = relaunch(AD_ARGS).get();
        idle();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The ad view is added to the content. There are two children while it shows and one again
        // after SHOW_MILLIS of looper time.
        assertEquals(2, content.getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());

        idleFor(VivoSplashAd.SHOW_MILLIS);
        assertEquals(1, content.getChildCount());
        assertGameOpened(splash);
        // The stored result records that the ad displayed and echoes the args it came from.
        JSONObject result = splashResult();
        assertEquals("true", result.getString("onDisplay"));
        assertEquals("VivoAd", result.getJSONObject("sourceArgs").getString("sdkName"));
    }

    @Test
    public void clickedSplashAdOpensTheGameOnReturn() {
        ShadowBuild.setManufacturer("vivo");
        ActivityController<SplashActivity> controller = relaunch(AD_ARGS);
        SplashActivity splash = controller.get();
        idle();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The ad is clicked and the activity stopped. When the ad's time runs out meanwhile, the
        // game is not opened yet; it opens on restart and resume.
        content.getChildAt(1).performClick();
        controller.pause().stop();
        idleFor(VivoSplashAd.SHOW_MILLIS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        controller.restart().resume();
        assertGameOpened(splash);
    }

    @Test
    public void incompleteOrUnknownSplashArgsGoStraightOn() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        // No positionId: no ad asked for.
        SplashActivity splash = relaunch("{adId:'splash-1',sdkName:'VivoAd',adType:4}").get();
        assertGameOpened(splash);
        idle();
        // The game opens at once, with no view added and no onDisplay in the result.
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        assertFalse(splashResult().has("onDisplay"));

        // A name with no module behind it, and a module that shows no ads.
        for (String name : new String[]{"NoSuchAd", "VivoAuth"}) {
            splash = relaunch("{adId:'splash-1',sdkName:'" + name + "',adType:4,positionId:1}").get();
            assertGameOpened(splash);
            // Even so, sourceArgs records the name that was asked for.
            assertEquals(name, splashResult().getJSONObject("sourceArgs").getString("sdkName"));
        }
    }

    @Test
    public void splashAdOnOtherPhonesFailsAndOpensTheGame() throws Exception {
        // With the manufacturer left unset, the ad module reports 500 with its message, and the
        // game opens anyway.
        SplashActivity splash = relaunch(AD_ARGS).get();
        assertGameOpened(splash);
        assertEquals("500, VivoAd当前设备不支持广告", splashResult().getString("onError"));
    }
}
