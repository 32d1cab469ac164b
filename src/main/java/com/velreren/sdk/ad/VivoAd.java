/*
 * Connects the vivo mobile ad SDK to the AdBase hooks. Each load-and-show, visibility and clear
 * request becomes an SDK call, and SDK events are reported back through the inherited callbacks
 * (onShowed, onClicked, onClosed, onError, onAward) or, for splash, through splashListener. Native
 * and banner ads are tracked per positionId in holder objects that keep the SDK ad, the inflated
 * layout placed into AdHelper's containers and a visibility flag, so a later call for the same
 * position reuses them. Size and position come from fractions in the uiInfo JSON applied to
 * mMainView's measured size. Apart from splash, each request posts its work to mActivity's UI
 * thread, and a positionId of 0 passed to a clear method means every position.
 */
package com.velreren.sdk.ad;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velreren.utils.DeviceUtils;
import com.velreren.vivoad.R;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VivoAd extends AdBase {

    /**
     * Native state per positionId. An entry is created by the first loadAndShowNative or
     * setNativeVisible for that position. It stays in the map after clearNative, which only resets
     * its fields.
     */
    private Map<Integer,NativeAdInfo> nativeAdInfoMap = new HashMap<>();

    /**
     * Banner state per positionId, created and kept the same way as nativeAdInfoMap entries;
     * clearBanner resets entries without removing them.
     */
    private Map<Integer,BannerInfo> bannerInfoMap = new HashMap<>();

    /**
     * Interstitial ads per positionId. An entry lives from its first load request until the ad
     * closes or clearInterstitial removes it, and while present it is reused and loaded again.
     */
    private Map<Integer,VivoInterstitialAd> interstitialAdMap = new HashMap<>();

    /**
     * The reward video ad most recently looked up or created by loadAndShowVideo.
     */
    private VivoVideoAd rewardVideoAd;

    private Map<Integer,VivoVideoAd> rewardVideoAdMap = new HashMap<>();



    /**
     * Adds nothing to the base class behaviour at application start.
     */
    @Override
    public void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);
    }

    /**
     * Reads the adAppId config value and hands it to the VivoAdManager singleton together with the
     * inherited mApp; the ctx argument is not used.
     */
    @Override
    public void initSDK(Context ctx) {
        Log.i("VivoAd", "initSDK");
        String vivoAppId  = getConfigString("adAppId");
        VivoAdManager.getInstance().init(mApp,vivoAppId);
    }


    /**
     * Ads are offered only when the SDK reports the device as a vivo phone.
     */
    @Override
    protected boolean canSeeAd() {
        return SystemUtils.isVivoPhone();
    }

    /**
     * Builds a splash request for adId and loads it in mSplashActivity. Splash events go to
     * splashListener rather than to the base callbacks used by the other formats, and each event
     * is skipped when no listener is set.
     */
    @Override
    protected void loadAndShowSplash(final String adId, final int positionId, JSONObject posInfo) {
        super.loadAndShowSplash(adId, positionId, posInfo);
        SplashAdParams.Builder builder = new SplashAdParams.Builder(adId);
        // 3000 is passed to the SDK as the fetch timeout for this splash request.
        builder.setFetchTimeout(3000);
        builder.setAppTitle(DeviceUtils.getAppName(mSplashActivity));
        builder.setAppDesc("");
        // Orientation defaults to 2 and becomes 1 only when the launch activity declares portrait
        // or sensorPortrait. Any failure during the lookup keeps 2, for example a package with no
        // launch intent, where getComponent on the null intent throws.
        int landOrPort = 2;
        boolean portrait = false;
        try {
            PackageManager packageManager = mSplashActivity.getPackageManager();
            ComponentName componentName = packageManager.getLaunchIntentForPackage(
                    mSplashActivity.getPackageName()).getComponent();
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
            portrait = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == activityInfo.screenOrientation
                    || ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == activityInfo.screenOrientation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (portrait) {
            landOrPort = 1;
        }
        builder.setSplashOrientation(landOrPort);
        // Each callback forwards to splashListener with the Splash ordinal and the same adId and
        // positionId. A no-ad result is reported with code 200 and the SDK error code and message
        // joined into one string.
        SplashAdListener splashAdListener = new SplashAdListener() {
            @Override
            public void onADDismissed() {
                if (splashListener != null) {
                    splashListener.onClosed(AdType.Splash.ordinal(), adId, positionId);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (splashListener != null) {
                    splashListener.onError(AdType.Splash.ordinal(), adId, positionId, 200,
                            "code: " + adError.getErrorCode() + " msg: " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                if (splashListener != null) {
                    splashListener.onShowed(AdType.Splash.ordinal(), adId, positionId);
                }
            }

            @Override
            public void onADClicked() {
                if (splashListener != null) {
                    splashListener.onClicked(AdType.Splash.ordinal(), adId, positionId);
                }
            }
        };
        // The splash ad object is not stored anywhere, so the listener above is the only path back
        // from it.
        VivoSplashAd vivoSplashAd = new VivoSplashAd(mSplashActivity, splashAdListener, builder.build());
        vivoSplashAd.loadAd();
    }

    /**
     * Creates or refreshes the native holder for positionId with the new adId and uiInfo, then
     * loads the ad. The SDK ad is created once per holder and reused, and a loaded result is drawn
     * by showNativeAdView.
     */
    @Override
    protected void loadAndShowNative(final String adId, final int positionId, JSONObject uiInfo){
        super.loadAndShowNative(adId,positionId,uiInfo);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdInfo nativeAdInfo = nativeAdInfoMap.get(positionId);
                if (nativeAdInfo == null) {
                    nativeAdInfo = new NativeAdInfo();
                    nativeAdInfoMap.put(positionId,nativeAdInfo);
                }
                // adId and uiInfo are overwritten on every call, so the layout done after loading
                // uses the newest uiInfo for this position.
                nativeAdInfo.setPositionId(positionId);
                nativeAdInfo.setUiInfo(uiInfo);
                nativeAdInfo.setAdId(adId);
                VivoNativeAd nativeAd = nativeAdInfo.getNativeAd();
                // nativeAd is null on the first call and again after clearNative, because clearAd
                // resets it, so a fresh VivoNativeAd is built in those cases.
                if (nativeAd == null){
                    NativeAdParams.Builder builder = new NativeAdParams.Builder(adId);
                    NativeAdListener nativeAdListener = new NativeAdListener() {
                        @Override
                        public void onADLoaded(List<NativeResponse> list) {
                            // Only the first response in the list is shown; a null or empty list
                            // is reported as an error with code 200.
                            if (list != null && list.size() > 0){
                                NativeResponse nativeResponse = list.get(0);
                                // The holder is looked up again rather than captured, so the
                                // response lands on whatever holder the map has for positionId
                                // when the SDK answers.
                                NativeAdInfo nativeAdInfo = nativeAdInfoMap.get(positionId);
                                if (nativeAdInfo != null){
                                    nativeAdInfo.setNativeResponse(nativeResponse);
                                    showNativeAdView(nativeAdInfo,adId,positionId);
                                }
                            } else {
                                onError(AdType.Native.ordinal(),adId,positionId,200,getName()+"原生加载广告数据列表为空");
                            }

                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            String msg = "code=" + adError.getErrorCode() + ",msg=" + adError.getErrorMsg();
                            onError(AdType.Native.ordinal(),adId,positionId,200,msg);
                        }

                        @Override
                        public void onClick(NativeResponse nativeResponse) {
                            onClicked(AdType.Native.ordinal(),adId,positionId);
                        }
                    };
                    // Built with the activity and this request's params; the listener above
                    // reports through the base callbacks with the Native ordinal.
                    nativeAd = new VivoNativeAd(mActivity,builder.build(),nativeAdListener);
                    nativeAdInfo.setNativeAd(nativeAd);
                }
                nativeAd.loadAd();
            }
        });
    }

    /**
     * Lays out the native ad on the UI thread. It sizes and places the container from uiInfo,
     * inflates it and attaches it to AdHelper's native container on first use, and styles it. It
     * then wires the close button and applies the visibility flag, which setNativeVisible may have
     * stored before the layout existed. Finally it hands the container to adaptNativeData to fill.
     */
    private void showNativeAdView(final NativeAdInfo nativeAdInfo, final String adId, final int positionId){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject uiInfo = nativeAdInfo.getUiInfo();
                // A holder without uiInfo is reported as an error rather than laid out, for
                // example one reset by clearNative before the load returned.
                if (uiInfo == null){
                    onError(AdType.Native.ordinal(),nativeAdInfo.getAdId(),nativeAdInfo.getPositionId(),200,"原生的UiInfo不存在");
                    return;
                }
                // optDouble returns NaN for a missing key, and a NaN cast to int is 0, so a
                // missing scale gives a size or offset of 0. A missing needClose reads as false.
                double widthScale = uiInfo.optDouble("widthScale");
                double heightScale = uiInfo.optDouble("heightScale");
                double xScale = uiInfo.optDouble("xScale");
                double yScale = uiInfo.optDouble("yScale");
                boolean needClose = uiInfo.optBoolean("needClose");
                int mainWidth = mMainView.getMeasuredWidth();
                int mainHeight = mMainView.getMeasuredHeight();
                // Sizes are fractions of mMainView's measured size. For example, a 1080x1920 main
                // view with widthScale 0.5 and heightScale 0.1 gives a 540x192 ad.
                int adWidth = (int)(mainWidth*widthScale);
                int adHeight = (int)(mainHeight*heightScale);
                // Defaults used when adStyleInfo leaves a key out: white background, black title
                // and content text, full opacity and style 1.
                String bgColor = "#ffffff";
                String titleColor = "#000000";
                String contentColor = "#000000";
                float alpha = 1;
                int adStyle = 1;
                // x is measured from the left, but yScale is measured from the bottom: adY places
                // the ad's bottom edge yScale of the height above the bottom. For the example
                // above with yScale 0.05, adY is 1920 - 96 - 192 = 1632.
                int adX = (int)(mainWidth*xScale);
                int adY = (int)(mainHeight-(mainHeight*yScale)-(mainHeight*heightScale));
                // Each style key overrides its default only when present. Colour strings must be
                // ones Color.parseColor accepts, or the parse below throws
                // IllegalArgumentException.
                JSONObject adStyleInfo = uiInfo.optJSONObject("adStyleInfo");
                if (adStyleInfo != null){
                    if (adStyleInfo.has("adStyle")){
                        adStyle = adStyleInfo.optInt("adStyle");
                    }
                    if (adStyleInfo.has("bgcolor")){
                        bgColor = adStyleInfo.optString("bgcolor");
                    }
                    if (adStyleInfo.has("titleColor")){
                        titleColor = adStyleInfo.optString("titleColor");
                    }
                    if (adStyleInfo.has("contentColor")){
                        contentColor = adStyleInfo.optString("contentColor");
                    }
                    if (adStyleInfo.has("alpha")){
                        alpha = (float) adStyleInfo.optDouble("alpha");
                    }
                }
                ViewGroup adLayout = nativeAdInfo.getLayout();
                // An existing layout is resized by editing its current LayoutParams in place.
                // Otherwise native_ad_view is inflated, bound to a new AQuery used later by
                // adaptNativeData, added to AdHelper's native container and stored, so later calls
                // reuse it.
                if (adLayout != null){
                    ViewGroup.LayoutParams params = adLayout.getLayoutParams();
                    params.width = adWidth;
                    params.height = adHeight;
                } else {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(adWidth, adHeight);
                    adLayout = (RelativeLayout) LayoutInflater.from(mActivity.getApplication()).inflate(R.layout.native_ad_view, null);
                    adLayout.setLayoutParams(params);
                    AQuery aq = new AQuery(adLayout);
                    nativeAdInfo.setAQuery(aq);

                    ViewGroup nativeContainer = AdHelper.getInstance().getNativeContainer();
                    nativeContainer.addView(adLayout);
                    nativeAdInfo.setLayout(adLayout);
                }
                // Position is reapplied on every call, for reused and newly inflated layouts
                // alike.
                adLayout.setX(adX);
                adLayout.setY(adY);
                // Style 1 colours the background and both text views; style 2 colours only the
                // background; any other value keeps the inflated colours.
                if (adStyle == 1){
                    ViewGroup adView = adLayout.findViewById(R.id.app_layout);
                    adView.setBackgroundColor(Color.parseColor(bgColor));
                    adView.setAlpha(alpha);
                    LinearLayout adTextView = adView.findViewById(R.id.text_layout);
                    TextView titleView = adTextView.findViewById(R.id.app_title_view);
                    titleView.setTextColor(Color.parseColor(titleColor));
                    TextView contentView = adTextView.findViewById(R.id.app_desc_view);
                    contentView.setTextColor(Color.parseColor(contentColor));
                } else if (adStyle == 2){
                    ViewGroup adView = adLayout.findViewById(R.id.app_layout);
                    adView.setBackgroundColor(Color.parseColor(bgColor));
                    adView.setAlpha(alpha);
                }

                // The close button reports onClosed and then clears this position, which detaches
                // the layout and resets the holder.
                Button closeBtn = adLayout.findViewById(R.id.btn_close_1);
                if (closeBtn != null){
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClosed(AdType.Native.ordinal(),adId,positionId);
                            clearNative(adId,positionId);
                        }
                    });
                }

                Button installBtn = adLayout.findViewById(R.id.install_2_btn);
                // needClose shows the close button and otherwise hides it, and the install button
                // text differs between the two cases. Either button may be absent from the layout
                // and is then skipped.
                if (needClose){
                    if (closeBtn != null){
                        closeBtn.setVisibility(View.VISIBLE);
                    }
                    if (installBtn != null){
                        installBtn.setText("点击下载");
                    }
                } else {
                    if (closeBtn != null){
                        closeBtn.setVisibility(View.GONE);
                    }
                    if (installBtn != null){
                        installBtn.setText("点击领取");
                    }
                }

                //设置是否可见
                if (nativeAdInfo.getIsVisible()) {
                    adLayout.setVisibility(View.VISIBLE);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
                // Passes the response stored by onADLoaded, along with the style chosen above.
                adaptNativeData(nativeAdInfo,adLayout,nativeAdInfo.getNativeResponse(),adStyle,adId,positionId);
            }
        });
    }

    /**
     * Fills the layout from the SDK response. Response type 1 uses the website container with a
     * poster image; any other type uses the app container with icon, text or background image
     * depending on adStyle. Both branches report onShowed and register the container with the
     * response. The ad tag text prefers the response's mark text, then its tag, then a fixed
     * label.
     */
    private void adaptNativeData(final NativeAdInfo nativeAdInfo,final ViewGroup adLayout, NativeResponse nativeResponse, final int adStyle, final String adId, final int positionId){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoNativeAdContainer websiteContainer = adLayout.findViewById(R.id.website_ad_layout);
                VivoNativeAdContainer appContainer = adLayout.findViewById(R.id.app_layout);
                if (nativeResponse.getAdType() == 1){
                    websiteContainer.setVisibility(View.VISIBLE);
                    appContainer.setVisibility(View.GONE);
                    // The AQuery was bound to this layout in showNativeAdView, so its id lookups
                    // find views inside this ad only.
                    AQuery aq = nativeAdInfo.getAquery();
                    aq.id(R.id.img_poster).image(nativeResponse.getIconUrl(),false,true);
                    // 外部展示广告
                    onShowed(AdType.Native.ordinal(),adId,positionId);
                    // registerView gets the container with no extra views here, unlike the app
                    // branch, which also passes the install button.
                    nativeResponse.registerView(websiteContainer, null, null);
                    // 设置广告标签logo
                    aq.id(R.id.website_ad_logo).image(nativeResponse.getAdLogo());
                }else{
                    appContainer.setVisibility(View.VISIBLE);
                    websiteContainer.setVisibility(View.GONE);
                    AQuery aq = nativeAdInfo.getAquery();
                    if (adStyle == 1){
                        // Style 1 shows icon, title and description only when both the icon URL
                        // and the title are non-empty. Otherwise those views are hidden and the
                        // icon URL is drawn into app_bg instead.
                        if (!TextUtils.isEmpty(nativeResponse.getIconUrl()) && !TextUtils.isEmpty(nativeResponse.getTitle())){
                            aq.id(R.id.app_icon_view).image(nativeResponse.getIconUrl(),false,true).getView().setVisibility(View.VISIBLE);
                            aq.id(R.id.app_title_view).text(nativeResponse.getTitle()).getView().setVisibility(View.VISIBLE);
                            aq.id(R.id.app_desc_view).text(nativeResponse.getDesc()).getView().setVisibility(View.VISIBLE);
                            aq.id(R.id.app_bg).getView().setVisibility(View.GONE);
                        } else {
                            aq.id(R.id.app_icon_view).getView().setVisibility(View.GONE);
                            aq.id(R.id.app_title_view).getView().setVisibility(View.GONE);
                            aq.id(R.id.app_desc_view).getView().setVisibility(View.GONE);
                            aq.id(R.id.app_bg).image(nativeResponse.getIconUrl(),false,true).getView().setVisibility(View.VISIBLE);
                        }
                    } else if (adStyle == 2){
                        if (!TextUtils.isEmpty(nativeResponse.getIconUrl())){
                            aq.id(R.id.app_bg).image(nativeResponse.getIconUrl(),false,true).getView().setVisibility(View.VISIBLE);
                        } else {
                            aq.id(R.id.app_bg).image(nativeResponse.getIconUrl(),false,true).getView().setVisibility(View.VISIBLE);
                        }
                    }
                    // The install button found inside the app container is passed to registerView
                    // as its third argument.
                    Button installBtn = appContainer.findViewById(R.id.install_2_btn);
                    nativeResponse.registerView(appContainer, null, installBtn);
                    // 外部展示广告
                    onShowed(AdType.Native.ordinal(),adId,positionId);
                    // 设置广告标签logo
                    aq.id(R.id.app_ad_logo).image(nativeResponse.getAdLogo());
                    // 展示"广告"标签
                    aq.id(R.id.app_ad_tag).getTextView().setText(!TextUtils.isEmpty(nativeResponse.getAdMarkText()) ? nativeResponse.getAdMarkText() : (!TextUtils.isEmpty(nativeResponse.getAdTag()) ? nativeResponse.getAdTag(): "广告"));

                }
            }
        });
    }

    /**
     * Stores the flag in the holder, creating one if the position has none yet, so
     * showNativeAdView applies it later. It also toggles the layout at once if one already exists.
     * GONE removes the view from layout, not only from sight.
     */
    @Override
    protected void setNativeVisible(String adId, final int positionId, final boolean visible) {
        super.setNativeVisible(adId, positionId, visible);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdInfo nativeAdInfo = nativeAdInfoMap.get(positionId);
                if (nativeAdInfo == null) {
                    nativeAdInfo = new NativeAdInfo();
                    nativeAdInfoMap.put(positionId,nativeAdInfo);
                }
                nativeAdInfo.setIsVisible(visible);
                ViewGroup adView = nativeAdInfo.getLayout();
                if (adView != null){
                    if (visible){
                        adView.setVisibility(View.VISIBLE);
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Detaches native layouts from AdHelper's native container and resets their holders. The
     * holders stay in the map, so positions keep their entries.
     */
    @Override
    protected void clearNative(String adId, final int positionId) {
        super.clearNative(adId, positionId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAdInfoMap != null){
                    // With a nonzero positionId, only the matching entry is cleared, and the loop
                    // stops after it. With 0, every entry is visited in map order, and the loop
                    // also stops once an entry keyed 0 has been cleared.
                    for (Map.Entry<Integer, NativeAdInfo> entry : nativeAdInfoMap.entrySet()) {
                        NativeAdInfo nativeAdInfo = entry.getValue();
                        int entryPositionId = entry.getKey();
                        // 如果 positionId 不匹配，且 positionId 不是 0，则跳过
                        if (entryPositionId != positionId && positionId != 0) {
                            continue;
                        }
                        // The layout is read before clearAd nulls it, so it can still be removed
                        // from the container.
                        ViewGroup layout = nativeAdInfo.getLayout();
                        if (layout != null){
                            AdHelper.getInstance().getNativeContainer().removeView(layout);
                        }
                        //清理广告
                        nativeAdInfo.clearAd();
                        //如果是点位 Id，清理完成跳出
                        if (entryPositionId == positionId) {
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates or updates the banner holder for positionId and sizes and places its container from
     * uiInfo with the same fractions as native ads. The SDK banner is created once per holder, and
     * its view is added into the container.
     */
    @Override
    protected void loadAndShowBanner(final String adId, final int positionId, final JSONObject uiInfo){
        super.loadAndShowBanner(adId, positionId, uiInfo);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerInfo adInfo = bannerInfoMap.get(positionId);
                if (adInfo == null){
                    adInfo = new BannerInfo();
                    bannerInfoMap.put(positionId,adInfo);
                }
                adInfo.setAdId(adId);
                adInfo.setPositionId(positionId);
                adInfo.setUiInfo(uiInfo);
                // Same arithmetic as showNativeAdView. For example, mainHeight 1920, yScale 0 and
                // heightScale 0.08 give a height of (int)153.6 = 153 and adY of (int)(1920 - 0 -
                // 153.6) = 1766.
                int mainWidth = mMainView.getMeasuredWidth();
                int mainHeight = mMainView.getMeasuredHeight();
                double widthScale = uiInfo.optDouble("widthScale");
                double heightScale = uiInfo.optDouble("heightScale");
                double xScale = uiInfo.optDouble("xScale");
                double yScale = uiInfo.optDouble("yScale");
                int adWidth = (int)(mainWidth*widthScale);
                int adHeight = (int)(mainHeight*heightScale);
                int adX = (int)(mainWidth*xScale);
                int adY = (int)(mainHeight-(mainHeight*yScale)-(mainHeight*heightScale));
                ViewGroup adLayout = adInfo.getLayout();
                // A new container is inflated from banner_view with FrameLayout params and added
                // to AdHelper's banner container. A reused one is resized, moved and emptied, so
                // the view added at the end is its only child.
                if (adLayout == null){
                    adLayout = (ViewGroup) LayoutInflater.from(mActivity.getApplication()).inflate(R.layout.banner_view,null);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adWidth, adHeight);
                    adLayout.setX(adX);
                    adLayout.setY(adY);
                    adLayout.setLayoutParams(layoutParams);
                    AdHelper.getInstance().getBannerContainer().addView(adLayout);
                    adInfo.setLayout(adLayout);
                }else {
                    ViewGroup.LayoutParams params = adLayout.getLayoutParams();
                    params.width = adWidth;
                    params.height = adHeight;
                    adLayout.setX(adX);
                    adLayout.setY(adY);
                    adLayout.removeAllViews();
                }
                // Applies a flag that setBannerVisible may have stored before the container
                // existed.
                if (adInfo.getVisible()){
                    adLayout.setVisibility(View.VISIBLE);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
                VivoBannerAd bannerView = adInfo.getBannerView();
                // The SDK banner is created only when the holder has none, that is on the first
                // load or after clearBanner, and is reused otherwise.
                if (bannerView == null){
                    BannerAdParams.Builder builder = new BannerAdParams.Builder(adId);
                    // The refresh time is divided by 1000 with integer division: 30000 becomes 30,
                    // and anything under 1000 gives 0, in which case no interval is passed to the
                    // builder.
                    int refreshTime = mUiInfo.getRefreshTime()/1000;
                    if (refreshTime > 0){
                        builder.setRefreshIntervalSeconds(refreshTime);
                    }
                    bannerView = new VivoBannerAd(mActivity,builder.build(), new IAdListener() {
                        @Override
                        public void onAdReady() {

                        }

                        @Override
                        public void onAdShow() {
                            onShowed(AdType.Banner.ordinal(),adId,positionId);
                        }

                        @Override
                        public void onAdFailed(VivoAdError vivoAdError) {
                            String msg = getName()+"code = "+vivoAdError.getErrorCode()+"msg = "+vivoAdError.getErrorMsg();
                            onError(AdType.Banner.ordinal(),adId,positionId,200,msg);
                        }

                        @Override
                        public void onAdClick() {
                            onClicked(AdType.Banner.ordinal(),adId,positionId);
                        }

                        // A banner the SDK reports as closed is reported and then fully cleared,
                        // which destroys the SDK banner and detaches its container.
                        @Override
                        public void onAdClosed() {
                            onClosed(AdType.Banner.ordinal(),adId,positionId);
                            clearBanner(adId,positionId);
                        }
                    });
                    adInfo.setBannerView(bannerView);
                }
                // A null ad view leaves the container empty for this call.
                View adView = bannerView.getAdView();
                if(adView != null){
                    adLayout.addView(adView);
                }
            }
        });
    }

    /**
     * Same pattern as setNativeVisible: remember the flag in the holder, creating one if needed,
     * and apply it at once when the container exists.
     */
    @Override
    protected void setBannerVisible(String adId, final int positionId, final boolean visible) {
        super.setBannerVisible(adId, positionId, visible);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerInfoMap != null){
                    BannerInfo bannerInfo = bannerInfoMap.get(positionId);
                    if (bannerInfo == null){
                        bannerInfo = new BannerInfo();
                        bannerInfoMap.put(positionId,bannerInfo);
                    }
                    bannerInfo.setVisible(visible);
                    ViewGroup adView = bannerInfo.getLayout();
                    if (adView != null){
                        if (visible){
                            adView.setVisibility(View.VISIBLE);
                        } else {
                            adView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets holders, destroys their SDK banners and detaches their containers. It matches
     * positionId the same way as clearNative: a nonzero id clears one entry, and 0 walks the map.
     */
    @Override
    protected void clearBanner(String adId, final int positionId) {
        super.clearBanner(adId, positionId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerInfoMap != null){
                    for (Map.Entry<Integer, BannerInfo> entry : bannerInfoMap.entrySet()) {
                        BannerInfo bannerInfo = entry.getValue();
                        int entryPositionId = entry.getKey();
                        // 如果 positionId 不匹配，且 positionId 不是 0，则跳过
                        if (entryPositionId != positionId && positionId != 0) {
                            continue;
                        }
                        // Both references are taken before clearAd nulls them, so the banner can
                        // still be destroyed and the container removed.
                        VivoBannerAd bannerAd = bannerInfo.getBannerView();
                        ViewGroup layout = bannerInfo.getLayout();
                        //清理广告
                        bannerInfo.clearAd();
                        if (bannerAd != null) {
                            bannerAd.destroy();
                        }

                        if (layout != null){
                            AdHelper.getInstance().getBannerContainer().removeView(layout);
                        }

                        //如果是点位 Id，清理完成跳出
                        if (entryPositionId == positionId) {
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Reuses the interstitial stored for positionId, or creates one, and loads it. Showing happens
     * from onAdReady, so one call both loads and shows.
     */
    @Override
    protected void loadAndShowInterstitial(final String adId, final int positionId, final JSONObject uiInfo){
        super.loadAndShowInterstitial(adId, positionId, uiInfo);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoInterstitialAd interstitialAd = interstitialAdMap.get(positionId);
                // Listeners capture adId and positionId from the creating call, so a reused ad
                // keeps reporting with those values.
                if (interstitialAd == null){
                    InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(adId);
                    interstitialAd = new VivoInterstitialAd(mActivity, builder.build(), new IAdListener() {
                        @Override
                        public void onAdReady() {
                            // Looks the ad up again instead of using the captured one, so an ad
                            // removed by clearInterstitial or by a close before it became ready is
                            // not shown.
                            VivoInterstitialAd readyAd = interstitialAdMap.get(positionId);
                            if (readyAd != null){
                                readyAd.showAd();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            onShowed(AdType.Interstitial.ordinal(),adId,positionId);
                        }

                        @Override
                        public void onAdFailed(VivoAdError vivoAdError) {
                            String msg = getName()+"code = "+vivoAdError.getErrorCode()+"msg = "+vivoAdError.getErrorMsg();
                            onError(AdType.Interstitial.ordinal(),adId,positionId,200,msg);
                        }

                        @Override
                        public void onAdClick() {
                            onClicked(AdType.Interstitial.ordinal(),adId,positionId);
                        }

                        @Override
                        public void onAdClosed() {
                            // Removing on close means the next request for this position builds a
                            // new ad rather than reloading the closed one.
                            interstitialAdMap.remove(positionId);
                            onClosed(AdType.Interstitial.ordinal(),adId,positionId);
                        }
                    });
                    interstitialAdMap.put(positionId,interstitialAd);
                }
                interstitialAd.load();
            }
        });
    }

    /**
     * Drops interstitials from the map without calling anything on them. A positionId of 0 drops
     * every entry with a non-null value; any other id drops only its own entry.
     */
    @Override
    protected void clearInterstitial(String adId, final int positionId) {
        super.clearInterstitial(adId, positionId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAdMap != null){
                    if (positionId == 0){
                        Iterator<Map.Entry<Integer, VivoInterstitialAd>> iterator = interstitialAdMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            VivoInterstitialAd value = iterator.next().getValue();
                            if (value != null){
                                iterator.remove();
                            }
                        }
                    } else {
                        if (interstitialAdMap.get(positionId) != null){
                            interstitialAdMap.remove(positionId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests a reward video for positionId and shows it as soon as it loads. It reports onShowed
     * right after showAd, onAward on video completion and onClosed for both close callbacks.
     */
    @Override
    protected void loadAndShowVideo(final String adId, final int positionId, JSONObject posInfo){
        super.loadAndShowVideo(adId, positionId, posInfo);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // rewardVideoAd holds the ad last being loaded; each listener shows its own ad
                // through loading. rewardVideoAdMap is never filled, so every call creates a new ad.
                rewardVideoAd = rewardVideoAdMap.get(positionId);
                if (rewardVideoAd == null){
                    VideoAdParams.Builder builder = new VideoAdParams.Builder(adId);
                    // The listener is created before the constructor returns, so the ad reaches it
                    // through this one-slot array, filled in the same statement.
                    final VivoVideoAd[] loading = new VivoVideoAd[1];
                    rewardVideoAd = loading[0] = new VivoVideoAd(mActivity, builder.build(), new VideoAdListener() {
                        @Override
                        public void onAdLoad() {
                            loading[0].showAd(mActivity);
                            onShowed(AdType.RewardVideo.ordinal(),adId,positionId);
                        }

                        // Load failures, playback errors, network errors, frequency limits and
                        // request limits all go to onError with code 200; the last two use fixed
                        // messages.
                        @Override
                        public void onAdFailed(String s) {
                            onError(AdType.RewardVideo.ordinal(),adId,positionId,200,s);
                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoCompletion() {
                            onAward(AdType.RewardVideo.ordinal(),adId,positionId);
                        }

                        // Both close callbacks report onClosed; the reward itself comes only from
                        // onVideoCompletion.
                        @Override
                        public void onVideoClose(int i) {
                            onClosed(AdType.RewardVideo.ordinal(),adId,positionId);
                        }

                        @Override
                        public void onVideoCloseAfterComplete() {
                            onClosed(AdType.RewardVideo.ordinal(),adId,positionId);
                        }

                        @Override
                        public void onVideoError(String s) {
                            onError(AdType.RewardVideo.ordinal(),adId,positionId,200,s);
                        }

                        @Override
                        public void onFrequency() {
                            onError(AdType.RewardVideo.ordinal(),adId,positionId,200,"频繁请求广告");
                        }

                        @Override
                        public void onNetError(String s) {
                            onError(AdType.RewardVideo.ordinal(),adId,positionId,200,s);
                        }

                        @Override
                        public void onRequestLimit() {
                            onError(AdType.RewardVideo.ordinal(),adId,positionId,200,"视频请求失败，渠道限制");
                        }
                    });
                }
                rewardVideoAd.loadAd();
            }
        });
    }


    /**
     * Passes positionId 0, so each clear method walks all its positions; reward video ads are not
     * touched here.
     */
    @Override
    public void clearAllAd() {
        super.clearAllAd();
        clearNative("",0);
        clearBanner("",0);
        clearInterstitial("",0);
    }

    /**
     * Per-position native state kept in nativeAdInfoMap: the SDK ad and its last response, the
     * inflated layout and its AQuery, the adId and uiInfo last requested, and a visibility flag
     * that starts true.
     */
    public class NativeAdInfo {
        private AQuery aQuery;
        private NativeResponse nativeResponse;
        private boolean isVisible = true;
        private ViewGroup layout;
        private int positionId;
        private String adId;
        private JSONObject uiInfo;
        private VivoNativeAd nativeAd;

        public void setAQuery(AQuery aQuery) {
            this.aQuery = aQuery;
        }

        public void setNativeResponse(NativeResponse nativeResponse) {
            this.nativeResponse = nativeResponse;
        }

        public void setIsVisible(boolean isVisible) {
            this.isVisible = isVisible;
        }

        public void setLayout(ViewGroup layout) {
            this.layout = layout;
        }

        public void setPositionId(int positionId) {
            this.positionId = positionId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setUiInfo(JSONObject uiInfo) {
            this.uiInfo = uiInfo;
        }

        public void setNativeAd(VivoNativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        public AQuery getAquery() {
            return aQuery;
        }

        public NativeResponse getNativeResponse() {
            return nativeResponse;
        }

        public boolean getIsVisible() {
            return isVisible;
        }

        public ViewGroup getLayout() {
            return layout;
        }

        public int getPositionId() {
            return positionId;
        }

        public String getAdId() {
            return adId;
        }

        public JSONObject getUiInfo() {
            return uiInfo;
        }

        public VivoNativeAd getNativeAd() {
            return nativeAd;
        }

        /**
         * Resets every field except aQuery, so the next showNativeAdView inflates a new layout and
         * binds a new AQuery before the old one could be used.
         */
        public void clearAd() {
            setLayout(null);
            setNativeResponse(null);
            setIsVisible(true);
            setPositionId(0);
            setAdId(null);
            setUiInfo(null);
            setNativeAd(null);
        }
    }

    /**
     * Per-position banner state kept in bannerInfoMap: the SDK banner, its container, the adId and
     * uiInfo last used, and a visibility flag that starts true.
     */
    public class BannerInfo {
        private VivoBannerAd bannerView;
        private ViewGroup layout;
        private String adId;
        private int positionId;
        private JSONObject uiInfo;
        private boolean isVisible = true;

        public void setBannerView(VivoBannerAd bannerView) {
            this.bannerView = bannerView;
        }

        public void setLayout(ViewGroup layout) {
            this.layout = layout;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setPositionId(int positionId) {
            this.positionId = positionId;
        }

        public void setUiInfo(JSONObject uiInfo) {
            this.uiInfo = uiInfo;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }

        public VivoBannerAd getBannerView() {
            return bannerView;
        }

        public ViewGroup getLayout() {
            return layout;
        }

        public String getAdId() {
            return adId;
        }

        public int getPositionId() {
            return positionId;
        }

        public JSONObject getUiInfo() {
            return uiInfo;
        }

        public boolean getVisible() {
            return isVisible;
        }

        /**
         * Resets all fields, with visibility back to true. It does not destroy the banner;
         * clearBanner does that separately with a reference taken beforehand.
         */
        public void clearAd() {
            setBannerView(null);
            setLayout(null);
            setVisible(true);
            setPositionId(0);
            setAdId(null);
            setUiInfo(null);
        }
    }

    /**
     * Maps each permission to whether it is treated as required: phone state and external storage
     * are true, and the two location permissions marked optional are false.
     */
    @Override
    public Map<String, Boolean> getPermissions() {
        Map<String, Boolean> permissions = new HashMap<>();
        permissions.put(Manifest.permission.READ_PHONE_STATE,true);
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,true);
        permissions.put(Manifest.permission.ACCESS_COARSE_LOCATION,false); //可选
        permissions.put(Manifest.permission.ACCESS_FINE_LOCATION,false);//可选
        return permissions;
    }
}
