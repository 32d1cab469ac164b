/*
 * Checks how the ad module handles the four ad types sent through the game's loadAndShowAD,
 * setAdVisible and clearAd commands, after the game screen has started. Banner and native
 * placement is measured against the game's content view, whose measured size the uiInfo scales
 * multiply. Results are read from the containers AdHelper holds, from the shown dialogs and from
 * the events the module emits. Every command is followed by idle() so posted work runs before
 * views or events are read. setUp sets the device manufacturer, which decides whether ads are
 * served at all.
 */
package com.velreren;

import static com.velreren.GameHarness.command;
import static com.velreren.GameHarness.count;
import static com.velreren.GameHarness.event;
import static com.velreren.GameHarness.idle;
import static com.velreren.GameHarness.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velreren.game.GameActivity;
import com.velreren.sdk.ad.AdHelper;
import com.velreren.vivoad.R;
import com.vivo.mobilead.video.VivoVideoAd;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ads (job 13): VivoAd through AdBase, driven by the game's commands after the game screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * adType numbers the game sends. Banner and native ads are placed into AdHelper's containers;
     * interstitial and reward video show as dialogs.
     */
    private static final int BANNER = 0;
    private static final int NATIVE = 1;
    private static final int INTERSTITIAL = 2;
    private static final int REWARD_VIDEO = 3;

    /**
     * The game's content view. Its measured width and height are the base that uiInfo scales
     * multiply.
     */
    private View mainView;

    @Before
    public void setUp() throws Exception {
        GameHarness.resetSingletons();
        // Ads are served for this manufacturer. otherPhoneGetsErrorAndUnknownCommandAnswers300
        // switches to another one and gets ad_error instead.
        ShadowBuild.setManufacturer("vivo");
    }

    private void start() {
        GameActivity game = GameHarness.startGame().get();
        mainView = game.findViewById(android.R.id.content);
    }

    private static JSONObject ad(int adType, String adId, int positionId) throws JSONException {
        return new JSONObject().put("adType", adType).put("adId", adId).put("positionId", positionId);
    }

    private static JSONObject show(JSONObject ad, JSONObject uiInfo) throws JSONException {
        // uiInfo is put into the ad object itself. A null uiInfo removes the key, as org.json does
        // for null values, so the interstitial and reward video calls carry no uiInfo.
        JSONObject ret = command("VivoAd", "loadAndShowAD", ad.put("uiInfo", uiInfo));
        idle();
        return ret;
    }

    private static JSONObject scales(double w, double h, double x, double y) throws JSONException {
        return new JSONObject().put("widthScale", w).put("heightScale", h).put("xScale", x).put("yScale", y);
    }

    private static ViewGroup banners() {
        return AdHelper.getInstance().getBannerContainer();
    }

    private static ViewGroup natives() {
        return AdHelper.getInstance().getNativeContainer();
    }

    /**
     * Each ad event must name VivoAd and echo the request's adType, adId and positionId, so the
     * game can match the event to its ad.
     */
    private static void assertAdEvent(String key, int code, int adType, String adId, int positionId) throws JSONException {
        JSONObject event = event(key);
        assertNotNull(key, event);
        assertEquals("VivoAd", event.getString("sdkName"));
        assertEquals(code, event.getInt("code"));
        JSONObject data = event.getJSONObject("data");
        assertEquals(adType, data.getInt("adType"));
        assertEquals(adId, data.getString("adId"));
        assertEquals(positionId, data.getInt("positionId"));
    }

    private static void assertToggles(JSONObject args, View view) throws JSONException {
        // The same args object is reused; put replaces visible, so the second call sends the same
        // ad with visible true.
        assertEquals(200, command("VivoAd", "setAdVisible", args.put("visible", false)).getInt("code"));
        idle();
        assertEquals(View.GONE, view.getVisibility());
        command("VivoAd", "setAdVisible", args.put("visible", true));
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void bannerIsPlacedByUiInfoScalesAndReportsShowed() throws Exception {
        start();
        int w = mainView.getMeasuredWidth();
        int h = mainView.getMeasuredHeight();
        assertTrue(w > 0 && h > 0);
        // refreshTime is only passed along; this test checks placement and the showed event, not
        // refreshing.
        JSONObject ret = show(ad(BANNER, "b1", 1), scales(0.5, 0.1, 0.25, 0.05).put("refreshTime", 30000));

        assertEquals(200, ret.getInt("code"));
        assertEquals(1, banners().getChildCount());
        View layout = banners().getChildAt(0);
        // Sizes are truncated to int: with w 1080 and h 1920, width is 540, height 192 and x is
        // 270.
        assertEquals((int) (w * 0.5), layout.getLayoutParams().width);
        assertEquals((int) (h * 0.1), layout.getLayoutParams().height);
        assertEquals((int) (w * 0.25), (int) layout.getX());
        // y counts up from the bottom: the banner's bottom sits yScale above the main view's.
        assertEquals((int) (h - h * 0.05 - h * 0.1), (int) layout.getY());
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The banner layout holds exactly one child view.
        assertEquals(1, ((ViewGroup) layout).getChildCount());
        assertAdEvent("ad_showed", 200, BANNER, "b1", 1);
    }

    @Test
    public void nativeAdWithStyleAndCloseReportsClickAndClose() throws Exception {
        start();
        int w = mainView.getMeasuredWidth();
        int h = mainView.getMeasuredHeight();
        JSONObject style = new JSONObject().put("adStyle", 1).put("bgcolor", "#112233")
                .put("titleColor", "#ff0000").put("contentColor", "#00ff00").put("alpha", 0.5);
        // needClose shows the close button. adStyleInfo styles the app container: bgcolor sets its
        // background, alpha its alpha, and titleColor and contentColor the title and description
        // text colours.
        show(ad(NATIVE, "n1", 2), scales(0.8, 0.2, 0.1, 0.3).put("needClose", true).put("adStyleInfo", style));

        assertEquals(1, natives().getChildCount());
        View layout = natives().getChildAt(0);
        assertEquals((int) (w * 0.8), layout.getLayoutParams().width);
        assertEquals((int) (h * 0.2), layout.getLayoutParams().height);
        assertEquals((int) (w * 0.1), (int) layout.getX());
        assertEquals((int) (h - h * 0.3 - h * 0.2), (int) layout.getY());
        View app = layout.findViewById(R.id.app_layout);
        assertEquals(View.VISIBLE, app.getVisibility());
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) app.getBackground()).getColor());
        assertEquals(0.5f, app.getAlpha(), 0.001f);
        assertEquals(Color.RED, ((TextView) layout.findViewById(R.id.app_title_view)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) layout.findViewById(R.id.app_desc_view)).getCurrentTextColor());
        // With needClose the install button shows this text;
        // setAdVisibleHidesAndShowsAndClearRemoves checks the other text, shown without needClose.
        assertEquals("点击下载", ((Button) layout.findViewById(R.id.install_2_btn)).getText().toString());
        Button close = layout.findViewById(R.id.btn_close_1);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertAdEvent("ad_showed", 200, NATIVE, "n1", 2);

        // The registered app container reports the click; the close button closes and removes.
        app.performClick();
        // ad_clicked is already there without idle(), while closing needs idle() before ad_closed
        // and the removal can be seen.
        assertAdEvent("ad_clicked", 200, NATIVE, "n1", 2);
        close.performClick();
        idle();
        assertAdEvent("ad_closed", 200, NATIVE, "n1", 2);
        assertEquals(0, natives().getChildCount());
    }

    @Test
    public void interstitialShowsDialogAndReportsClose() throws Exception {
        start();
        show(ad(INTERSTITIAL, "i1", 3), null);

        // The interstitial is an AlertDialog. ad_showed arrives at once, but ad_closed only once
        // its positive button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertAdEvent("ad_showed", 200, INTERSTITIAL, "i1", 3);
        assertNull(event("ad_closed"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertAdEvent("ad_closed", 200, INTERSTITIAL, "i1", 3);
        assertFalse(dialog.isShowing());

        // A fresh interstitial cleared before it is ready is never shown.
        command("VivoAd", "loadAndShowAD", ad(INTERSTITIAL, "i2", 3));
        // clearAd is sent before idle(), so the load started by the line above has not run yet.
        // The shown-dialog list still holds only the first interstitial, and ad_showed was counted
        // once.
        command("VivoAd", "clearAd", ad(INTERSTITIAL, "i2", 3));
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, count("ad_showed"));
    }

    @Test
    public void rewardVideoAwardsAndClosesAfterPlaying() throws Exception {
        start();
        show(ad(REWARD_VIDEO, "v1", 4), null);

        assertAdEvent("ad_showed", 200, REWARD_VIDEO, "v1", 4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(event("ad_award"));
        // Advances the main looper's clock by the video's play time. The award and the close then
        // both arrive, and the close arrives only once.
        idleFor(VivoVideoAd.PLAY_MILLIS);
        assertAdEvent("ad_award", 200, REWARD_VIDEO, "v1", 4);
        assertAdEvent("ad_closed", 200, REWARD_VIDEO, "v1", 4);
        assertEquals(1, count("ad_closed"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setAdVisibleHidesAndShowsAndClearRemoves() throws Exception {
        start();
        // A full-width banner on the bottom edge, then a half-width native whose bottom sits at
        // half the view's height.
        show(ad(BANNER, "b1", 1), scales(1, 0.1, 0, 0));
        show(ad(NATIVE, "n1", 2), scales(0.5, 0.2, 0, 0.5));
        View banner = banners().getChildAt(0);
        View nativeView = natives().getChildAt(0);
        // Without needClose the close button is hidden and the button invites to claim.
        assertEquals(View.GONE, nativeView.findViewById(R.id.btn_close_1).getVisibility());
        assertEquals("点击领取", ((Button) nativeView.findViewById(R.id.install_2_btn)).getText().toString());

        assertToggles(ad(BANNER, "b1", 1), banner);
        assertToggles(ad(NATIVE, "n1", 2), nativeView);

        // A native position hidden before its ad loads comes up hidden.
        command("VivoAd", "setAdVisible", ad(NATIVE, "n2", 5).put("visible", false));
        show(ad(NATIVE, "n2", 5), scales(0.5, 0.2, 0.5, 0.5));
        // n2 is the second native child, so index 1 is the view that must be GONE.
        assertEquals(2, natives().getChildCount());
        assertEquals(View.GONE, natives().getChildAt(1).getVisibility());

        // clearAd removes only the banner; clearAllAd removes the rest.
        assertEquals(200, command("VivoAd", "clearAd", ad(BANNER, "b1", 1)).getInt("code"));
        idle();
        assertEquals(0, banners().getChildCount());
        assertEquals(2, natives().getChildCount());
        // Shown again so clearAllAd has a banner and two natives to remove.
        show(ad(BANNER, "b1", 1), scales(1, 0.1, 0, 0));
        assertEquals(1, banners().getChildCount());
        assertEquals(200, command("VivoAd", "clearAllAd", new JSONObject()).getInt("code"));
        idle();
        assertEquals(0, banners().getChildCount());
        assertEquals(0, natives().getChildCount());
    }

    @Test
    public void otherPhoneGetsErrorAndUnknownCommandAnswers300() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        start();
        // The command itself still answers 200. The refusal arrives as an ad_error event with code
        // 500 and the message checked below, and no banner is added.
        JSONObject ret = show(ad(BANNER, "b1", 1), scales(1, 0.1, 0, 0));

        assertEquals(200, ret.getInt("code"));
        assertAdEvent("ad_error", 500, BANNER, "b1", 1);
        assertTrue(event("ad_error").getString("errorMsg").contains("当前设备不支持广告"));
        assertEquals(0, banners().getChildCount());
        // showAd is not a command VivoAd handles, and such a command is answered with code 300.
        assertEquals(300, command("VivoAd", "showAd", ad(BANNER, "b1", 1)).getInt("code"));
    }
}
