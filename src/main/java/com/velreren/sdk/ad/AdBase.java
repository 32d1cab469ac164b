/*
 * Ad commands from the game enter through doCommand, which takes adType, adId and positionId from
 * the arguments and dispatches to loadAndShowAd, clearAd, setAdVisible or clearAllAd. These pick a
 * per-type hook by comparing adType with the AdType ordinals. Results come back through the
 * AdListener methods, each of which funnels into sendAdEvent, so every ad event has one shape.
 * onCreate has to run before an ad is placed, since it fills mMainView. mUiInfo is shared state:
 * every banner request writes it and subclasses read it through UiInfo.
 */
package com.velreren.sdk.ad;

import android.app.Activity;
import android.view.View;

import com.velreren.sdk.Code;
import com.velreren.sdk.base.IAd;
import com.velreren.sdk.base.SdkBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for ad modules: routes the game's ad commands by AdType to the load, show, hide and clear
 * hooks, and reports every ad callback to the game as an event. The hooks do nothing here; a
 * subclass calls super first and then does the work.
 */
public abstract class AdBase extends SdkBase implements IAd, AdListener {
    /**
     * A second receiver for splash errors. In this class it gets only the device-not-supported
     * error from loadAndShowAd, and it stays null until setSplashListener is called.
     */
    protected AdListener splashListener;
    /**
     * The game screen's root view; ads are sized and placed by its measured size.
     */
    protected View mMainView;
    /**
     * One instance is kept for the module's lifetime; each banner request overwrites its
     * refreshTime instead of creating a new object.
     */
    protected UiInfo mUiInfo = new UiInfo();

    public void setSplashListener(AdListener listener) {
        splashListener = listener;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // android.R.id.content is the frame that holds the activity's content view.
        mMainView = activity.findViewById(android.R.id.content);
    }

    @Override
    public JSONObject doCommand(String sdkName, String cmd, JSONObject args) throws JSONException {
        // The base result is extended with a code. The switch decides only that code; the rest of
        // ret comes from SdkBase.
        JSONObject ret = super.doCommand(sdkName, cmd, args);
        int code = Code.OK;
        // optInt returns 0 when adType is absent, and 0 is AdType.Banner's ordinal, so a command
        // without adType is handled as a banner. A missing adId becomes an empty string.
        int adType = args.optInt("adType");
        String adId = args.optString("adId");
        int positionId = args.optInt("positionId");
        switch (cmd) {
            case AdConst.CMD.LOAD_AND_SHOW_AD:
                loadAndShowAd(adType, adId, positionId, args.optJSONObject("uiInfo"));
                break;
            case AdConst.CMD.CLEAR_AD:
                clearAd(adType, adId, positionId);
                break;
            case AdConst.CMD.SET_AD_VISIBLE:
                setAdVisible(adType, adId, positionId, args.optBoolean("visible"));
                break;
            case AdConst.CMD.CLEAR_ALL_AD:
                clearAllAd();
                break;
            default:
                // An unknown command name, compared case-sensitively, yields CMD_NOT_FOUND, and
                // ret is still returned instead of an exception being thrown.
                code = Code.CMD_NOT_FOUND;
                break;
        }
        ret.putOpt("code", code);
        return ret;
    }

    /**
     * Whether this device may be shown ads at all.
     */
    protected boolean canSeeAd() {
        return true;
    }

    @Override
    public void loadAndShowAd(int type, String adId, int positionId, JSONObject uiInfo) {
        // When ads are refused, the failure goes out as an ad_error event. For a splash it also
        // goes to splashListener, so that listener hears of it too.
        if (!canSeeAd()) {
            String msg = getName() + "当前设备不支持广告";
            onError(type, adId, positionId, Code.FAIL, msg);
            if (type == AdType.Splash.ordinal() && splashListener != null) {
                splashListener.onError(type, adId, positionId, Code.FAIL, msg);
            }
            return;
        }
        if (type == AdType.Banner.ordinal()) {
            // Only banners record refreshTime; a null uiInfo or a missing key gives 0. A type
            // outside 0 to 4 falls through every branch, with no hook called and no error event.
            mUiInfo.refreshTime = uiInfo == null ? 0 : uiInfo.optInt("refreshTime");
            loadAndShowBanner(adId, positionId, uiInfo);
        } else if (type == AdType.Native.ordinal()) {
            loadAndShowNative(adId, positionId, uiInfo);
        } else if (type == AdType.Interstitial.ordinal()) {
            loadAndShowInterstitial(adId, positionId, uiInfo);
        } else if (type == AdType.RewardVideo.ordinal()) {
            loadAndShowVideo(adId, positionId, uiInfo);
        } else if (type == AdType.Splash.ordinal()) {
            loadAndShowSplash(adId, positionId, uiInfo);
        }
    }

    @Override
    public void clearAd(int type, String adId, int positionId) {
        // Only banner, native and interstitial have clear hooks; a reward video or splash type is
        // ignored here.
        if (type == AdType.Banner.ordinal()) {
            clearBanner(adId, positionId);
        } else if (type == AdType.Native.ordinal()) {
            clearNative(adId, positionId);
        } else if (type == AdType.Interstitial.ordinal()) {
            clearInterstitial(adId, positionId);
        }
    }

    @Override
    public void setAdVisible(int type, String adId, int positionId, boolean visible) {
        // Visibility applies only to banner and native; other types are ignored.
        if (type == AdType.Banner.ordinal()) {
            setBannerVisible(adId, positionId, visible);
        } else if (type == AdType.Native.ordinal()) {
            setNativeVisible(adId, positionId, visible);
        }
    }

    @Override
    public void clearAllAd() {
    }

    protected void loadAndShowSplash(String adId, int positionId, JSONObject uiInfo) {
    }

    protected void loadAndShowNative(String adId, int positionId, JSONObject uiInfo) {
    }

    protected void loadAndShowBanner(String adId, int positionId, JSONObject uiInfo) {
    }

    protected void loadAndShowInterstitial(String adId, int positionId, JSONObject uiInfo) {
    }

    protected void loadAndShowVideo(String adId, int positionId, JSONObject uiInfo) {
    }

    protected void setNativeVisible(String adId, int positionId, boolean visible) {
    }

    protected void setBannerVisible(String adId, int positionId, boolean visible) {
    }

    protected void clearNative(String adId, int positionId) {
    }

    protected void clearBanner(String adId, int positionId) {
    }

    protected void clearInterstitial(String adId, int positionId) {
    }

    /**
     * Wraps the ad's address as data. putOpt skips a null adId, so the key is then absent. A
     * JSONException is only printed, and the event is still sent with whatever was put.
     */
    private void sendAdEvent(String eventKey, int adType, String adId, int positionId, int code, String msg) {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("adType", adType);
            data.putOpt("adId", adId);
            data.putOpt("positionId", positionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(eventKey, code, data, msg);
    }

    @Override
    public void onError(int adType, String adId, int positionId, int code, String msg) {
        sendAdEvent(AdConst.EVENT.AD_ERROR, adType, adId, positionId, code, msg);
    }

    @Override
    public void onShowed(int adType, String adId, int positionId) {
        // Every callback except onError sends Code.OK with an empty message.
        sendAdEvent(AdConst.EVENT.AD_SHOWED, adType, adId, positionId, Code.OK, "");
    }

    @Override
    public void onClicked(int adType, String adId, int positionId) {
        sendAdEvent(AdConst.EVENT.AD_CLICKED, adType, adId, positionId, Code.OK, "");
    }

    @Override
    public void onClosed(int adType, String adId, int positionId) {
        sendAdEvent(AdConst.EVENT.AD_CLOSED, adType, adId, positionId, Code.OK, "");
    }

    @Override
    public void onAward(int adType, String adId, int positionId) {
        sendAdEvent(AdConst.EVENT.AD_AWARD, adType, adId, positionId, Code.OK, "");
    }

    @Override
    public void onSkip(int adType, String adId, int positionId) {
        sendAdEvent(AdConst.EVENT.AD_SKIP, adType, adId, positionId, Code.OK, "");
    }

    @Override
    public void onOpenWeixin(int adType, String adId, int positionId) {
        sendAdEvent(AdConst.EVENT.AD_OPEN_WEIXIN, adType, adId, positionId, Code.OK, "");
    }

    @Override
    public void onSubmitTable(int adType, String adId, int positionId) {
        sendAdEvent(AdConst.EVENT.AD_SUBMIT_TABLE, adType, adId, positionId, Code.OK, "");
    }

    /**
     * Layout settings of the latest banner request.
     */
    public static class UiInfo {
        private int refreshTime;

        /**
         * The banner's refresh time in milliseconds.
         */
        public int getRefreshTime() {
            return refreshTime;
        }
    }
}
