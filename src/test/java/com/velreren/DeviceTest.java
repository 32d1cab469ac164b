/*
 * Drives the bridge's "JiamiDevice" commands end to end under Robolectric. Each test resets static
 * state, starts the game screen through the harness and sends commands as JSON. It then checks the
 * returned value or what reached the platform shadows: started intents, toasts, the vibrator, the
 * location manager and files. Events going the other way, from broadcasts, configuration changes,
 * location fixes, picked images and the web form, are read back from the bridge log through
 * GameHarness.event and count. setUp must reset singletons and the static OAID before the game
 * starts, because Robolectric keeps static state between tests.
 */
package com.velreren;

import static com.velreren.GameHarness.app;
import static com.velreren.GameHarness.count;
import static com.velreren.GameHarness.event;
import static com.velreren.GameHarness.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.velreren.app.TableWebView;
import com.velreren.game.GameActivity;
import com.velreren.miit.MiitSdk;
import com.velreren.sdk.camera.ImagePickerActivity;
import com.velreren.sdkmanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * FORM and DONE are passed joined by ";" as one tableUrl. The first is the page loaded, and
     * reaching the second counts as a submit.
     */
    private static final String FORM = "http://localhost/form";
    private static final String DONE = "http://localhost/done";
    /**
     * Written as ANDROID_ID. getUDID, getOAID and getIDFA all answer with it once MiitSdk has run
     * again.
     */
    private static final String ID = "a1b2c3d4e5f60718";
    /**
     * The game screen each test starts from. started() reads the intents it launched.
     */
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() throws Exception {
        // Reset before startGame, so the location helper, camera and permission flag the game uses
        // are new, not left over from an earlier test in the same JVM.
        GameHarness.resetSingletons();
        clearOaid();
        // startGame grants every permission, consents on the splash screen, builds the game screen
        // from the intent the splash started, then idles the main looper.
        game = GameHarness.startGame();
    }

    /** MiitSdk's OAID is static: put back what a new process has. */
    @After
    public void tearDown() throws Exception {
        clearOaid();
    }

    /**
     * Writes null into MiitSdk's private static oaid field by reflection. For a static field the
     * receiver passed to set is null.
     */
    private static void clearOaid() throws ReflectiveOperationException {
        Field field = MiitSdk.class.getDeclaredField("oaid");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * args are flattened key, value pairs: device("x", "appPkg", "com.x") sends
     * {"appPkg":"com.x"}, and an odd count fails on the last key. Every call asserts code 200,
     * with the command name as the message. The value comes back through opt, so a missing value
     * returns null, which setSharedPreferencesForKey's assertNull relies on.
     */
    private static Object device(String cmd, Object... args) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < args.length; i += 2) {
            json.put((String) args[i], args[i + 1]);
        }
        JSONObject result = GameHarness.command("JiamiDevice", cmd, json);
        assertEquals(cmd, 200, result.getInt("code"));
        return result.getJSONObject("result").opt("value");
    }

    /**
     * Pops the next intent the game activity started, or null when there is none. Each call
     * consumes one, so it is called right after the command that should launch something.
     */
    private Intent started() {
        return shadowOf(game.get()).getNextStartedActivity();
    }

    /**
     * A negative type clears the active network (null info). Any other type installs a connected
     * NetworkInfo of that type.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void queriesAnswerFromThePlatform() throws Exception {
        Application app = app();
        assertEquals(true, device("isApplicationExist", "appPkg", app.getPackageName()));
        assertEquals(false, device("isApplicationExist", "appPkg", "com.x"));
        assertEquals("1.0", device("getVersionName"));
        assertEquals(1, device("getVersionCode"));
        assertEquals("游戏", device("getAppName"));
        assertEquals(app.getPackageName(), device("getAppPackageName"));
        assertEquals(1001, device("getChannelId"));

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM operator set the answer is 0. Once set, the operator string comes back as an
        // int: "46000" gives 46000.
        assertEquals(0, device("getOperator"));
        shadowOf(tm).setSimOperator("46000");
        assertEquals(46000, device("getOperator"));
        // getIMEI reads the device id and turns a refused permission into "" rather than an error.
        shadowOf(tm).setDeviceId("86000001");
        assertEquals("86000001", device("getIMEI"));
        shadowOf(tm).setReadPhoneStatePermission(false); // refused, as from Android 10
        assertEquals("", device("getIMEI"));

        // getApnType maps Wi-Fi to 1, mobile to 2 and no active network to 0.
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, device("getApnType"));
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, device("getApnType"));
        network(-1);
        assertEquals(0, device("getApnType"));

        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        assertEquals(Build.MODEL, device("getDeviceName"));
        // Model, release and pixel size joined by "|", with width before height, as
        // MODEL|RELEASE|WxH.
        assertEquals(Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + dm.widthPixels + "x" + dm.heightPixels,
                device("getDeviceInfo"));

        File files = app.getFilesDir();
        // Without dirName the save path is the files dir itself. With one, the subdirectory is
        // returned and also created, as isDirectory checks.
        assertEquals(files.getAbsolutePath(), device("getUserDataSavePath"));
        assertEquals(new File(files, "saves").getAbsolutePath(), device("getUserDataSavePath", "dirName", "saves"));
        assertTrue(new File(files, "saves").isDirectory());

        // ANDROID_ID was unknown when MiitSdk ran at app start: "" rather than no value.
        assertEquals("", device("getOAID"));
        // getUDID reads ANDROID_ID as it stands now, while getOAID only changes after initMiit
        // runs again: the OAID is held in MiitSdk's static field.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        assertEquals(ID, device("getUDID"));
        MiitSdk.initMiit(app); // as at a start with ANDROID_ID known
        assertEquals(ID, device("getOAID"));
        // getIDFA gives the same value as getOAID here.
        assertEquals(ID, device("getIDFA"));

        // The prefs file SplashActivity writes and reads.
        assertNull(device("setSharedPreferencesForKey", "key", "splashAllArgs", "value", "{}"));
        // The value lands in the "jm_sdk_manager" prefs under the given key. Reading a key that is
        // not there returns deValue.
        assertEquals("{}", app.getSharedPreferences("jm_sdk_manager", 0).getString("splashAllArgs", null));
        assertEquals("{}", device("getSharedPreferencesForKey", "key", "splashAllArgs", "deValue", "-"));
        assertEquals("-", device("getSharedPreferencesForKey", "key", "none", "deValue", "-"));
    }

    @Test
    public void actionsReachThePlatform() throws Exception {
        Application app = app();
        assertEquals(true, device("openMarketApp", "appPkg", "com.x", "marketPkg", "com.bbk.appstore"));
        Intent market = started();
        assertEquals(Uri.parse("market://details?id=com.x"), market.getData());
        assertEquals("com.bbk.appstore", market.getPackage());

        // 0 reaches the activity unchanged; in ActivityInfo, 0 is SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(true, device("setOrientation", "orientation", 0));
        assertEquals(0, game.get().getRequestedOrientation());

        assertEquals(true, device("callService", "phoneNumber", "10086"));
        // callService opens the dialer with ACTION_DIAL rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, started().getAction());

        device("openBrowser", "url", "http://localhost/news");
        assertEquals(Uri.parse("http://localhost/news"), started().getData());

        assertEquals(true, device("toast", "msg", "你好"));
        // Runs the main looper so a toast posted there is shown before the shadow is read.
        idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // What copyString stores, getPasteString returns.
        assertEquals(true, device("copyString", "text", "invite-42"));
        assertEquals("invite-42", device("getPasteString"));

        // dt is in milliseconds: 300 reaches the vibrator as 300 ms.
        device("vibrate", "dt", 300);
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // openWechat answers false and starts no activity in this sandbox.
        assertEquals(false, device("openWechat"));
        assertNull(started());

        device("shareImage", "path", "file:///sdcard/Pictures/shot.png");
        // shareImage wraps its send intent in a chooser. The image Uri travels as EXTRA_STREAM of
        // the inner intent.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT); // in a chooser
        assertEquals(Uri.parse("file:///sdcard/Pictures/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        File png = new File(app.getCacheDir(), "texture.png");
        // A few bytes, not a full image: the save is checked as a byte-for-byte copy.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Copies pngPath to fileName under the public Pictures directory and returns the new path.
        // A missing source gives "" instead.
        String saved = (String) device("saveTextureToLocal", "pngPath", png.getPath(), "fileName", "score.png");
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "score.png").getAbsolutePath(), saved);
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(saved).toPath()));
        assertEquals("", device("saveTextureToLocal", "pngPath", png.getPath() + ".gone", "fileName", "x.png"));

        // Nothing on the device can open the market page: false, not a crash.
        shadowOf(app).checkActivities(true);
        assertEquals(false, device("openMarketApp", "appPkg", "com.x", "marketPkg", ""));
    }

    @Test
    public void deviceEventsReachTheGame() throws Exception {
        // Wi-Fi is set before the broadcast, so the event carries apnType 1. The receiver runs on
        // the main looper, hence idle.
        network(ConnectivityManager.TYPE_WIFI);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        JSONObject net = event("device_network_change");
        assertEquals("JiamiDevice", net.getString("sdkName"));
        assertEquals(1, net.getJSONObject("data").getInt("apnType"));

        // "+land" switches the qualifiers to landscape. Passing the new configuration makes the
        // activity report its size, which must equal the display's real metrics, now wider than
        // tall.
        RuntimeEnvironment.setQualifiers("+land");
        game.configurationChange(new Configuration(app().getResources().getConfiguration()));
        JSONObject size = event("device_on_configuration_changed").getJSONObject("data");
        DisplayMetrics real = new DisplayMetrics();
        game.get().getWindowManager().getDefaultDisplay().getRealMetrics(real);
        assertTrue(real.widthPixels > real.heightPixels);
        assertEquals(real.widthPixels, size.getInt("screenWidth"));
        assertEquals(real.heightPixels, size.getInt("screenHeight"));

        // Location: no updates without a location permission; once granted, the next request
        // registers once (a repeat adds nothing) and each fix reaches the game once.
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With both location permissions denied, requestLocation registers no listener.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        device("requestLocation");
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());

        GameHarness.grantAll();
        device("requestLocation");
        device("requestLocation");
        assertEquals(1, shadowOf(lm).getRequestLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix goes to the one registered listener. After idle the game holds exactly one
        // device_update_location event, with the coordinates unchanged (delta 0).
        shadowOf(lm).simulateLocation(fix);
        idle();
        assertEquals(1, count("device_update_location"));
        JSONObject location = event("device_update_location");
        assertEquals("JiamiDevice", location.getString("sdkName"));
        assertEquals(31.2304, location.getJSONObject("data").getDouble("latitude"), 0);
        assertEquals(121.4737, location.getJSONObject("data").getDouble("longitude"), 0);
    }

    @Test
    public void pickedImageIsScaledAndSentToTheGame() throws Exception {
        // imageType 1 picks from the gallery, and the picker receives it as the PIC_FROM extra.
        assertEquals(true, device("camera", "imageType", 1));
        Intent pick = started();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("PIC_FROM", 0));
        // Building the picker with that intent runs its setup, which starts the gallery pick for a
        // result.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent; // ACTION_PICK

        File photo = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1280×720 PNG is written as the chosen picture.
            Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with the file Uri makes the picker scale the picture and send device_camera
        // with the saved path. idle lets that run.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        File saved = new File(event("device_camera").getJSONObject("data").getString("filePath"));
        assertEquals(640, BitmapFactory.decodeFile(saved.getPath()).getWidth()); // 1280 wide, halved
        // The picker finishes itself once the image is sent.
        assertTrue(picker.isFinishing());
    }

    /** The system may recreate the picker while the camera app is open; the photo still arrives. */
    @Test
    public void cameraPhotoIsScaledAndSentAfterThePickerIsRecreated() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // imageType 2 starts a camera capture instead of the gallery. External storage is marked
        // mounted first.
        assertEquals(true, device("camera", "imageType", 2));
        ActivityController<ImagePickerActivity> picker =
                Robolectric.buildActivity(ImagePickerActivity.class, started()).setup();
        Intent capture = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // The capture intent carries its output Uri in EXTRA_OUTPUT, and the test writes a
        // 1280×720 JPEG there.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // a file Uri may not leave the app
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) { // the camera app
            Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // No activity result is delivered. After recreate the event is already there, so the
        // rebuilt picker sends the photo from the output Uri by itself.
        picker.recreate();

        File saved = new File(event("device_camera").getJSONObject("data").getString("filePath"));
        assertTrue(saved.getPath(), saved.isAbsolute());
        // The sent path is absolute and the image halved, 1280 to 640.
        assertEquals(640, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void webFormSuccessUrlSubmitsAndCloseFinishes() throws Exception {
        // tableUrl holds two URLs split at ";": the page to load and the one that marks a submit.
        device("openTableWebView", "tableUrl", FORM + ";" + DONE);
        Intent open = started();
        assertEquals(TableWebView.class.getName(), open.getComponent().getClassName());
        TableWebView form = Robolectric.buildActivity(TableWebView.class, open).setup().get();
        WebView web = form.findViewById(R.id.ad_web_view);
        assertEquals(FORM, shadowOf(web).getLastLoadedUrl());

        // onPageFinished is called by hand, as the shadow WebView loads nothing. Only the DONE URL
        // sends device_submit_table, with code 200.
        shadowOf(web).getWebViewClient().onPageFinished(web, FORM); // the form itself is no submit
        assertNull(event("device_submit_table"));
        shadowOf(web).getWebViewClient().onPageFinished(web, DONE);
        assertEquals(200, event("device_submit_table").getInt("code"));

        // The close button finishes the form activity.
        form.findViewById(R.id.menu_close).performClick();
        assertTrue(form.isFinishing());
    }
}
