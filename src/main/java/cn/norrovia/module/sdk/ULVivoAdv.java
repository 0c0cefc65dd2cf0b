/*
 * Connects the vivo ad SDK to the module's ad framework. It serves splash, rewarded video, banner
 * and interstitial requests that arrive as JSON through event-bus listeners registered in
 * initModuleAdv. Each show path reads gameAdvData (advId, tag) and sdkAdvData (advParams with
 * probabilities) to pick a placement id, reports a branchAdvRequest record, and then builds an SDK
 * ad. That ad's listener reports results through the base class (showAdv, showClose, showFailed,
 * showNextAdv), the eventULAccountTask event and eventShowVivoAdvCallBack. Banners keep per-advId
 * state in three maps under one shared root overlay, and most view and SDK work is posted to the
 * main looper. The splash callbacks and the splash lifecycle hooks share mSplashCanJump to decide
 * when the splash screen is removed.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULRequestManager;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.VExpandAdSdk;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the ad module and also receives splash-screen and activity lifecycle callbacks. Of those
 * callbacks, only onSplashResume and onSplashPause carry logic; the others are empty.
 */
public class ULVivoAdv extends ULModuleBaseAdv implements ULISplashLifeCycle,
        ULILifeCycle {
    private static final String TAG = "ULVivoAdv";


    /*********************************************** 开屏 ******************************************************/

    private VivoSplashAd vivoSplashAd;
    /**
     * Set true when the splash activity resumes and cleared when it pauses. calcCanJump also sets
     * it when the ad is dismissed while it is false, so the splash is removed only once both
     * signals have arrived: ad dismissed and splash activity in front.
     */
    private boolean mSplashCanJump = false;
    /**
     * Fixed description text passed to the splash builder through setAppDesc.
     */
    private static final String SPLASH_APP_DESC = "附近小伙伴都在玩";

    /*********************************************** banner ******************************************************/

    //存放banner广告请求json
    private HashMap<String, JsonObject> bannerJsonMap = new HashMap<String, JsonObject>();
    //存放banner广告容器
    private HashMap<String, FrameLayout> bannerLayoutMap = new HashMap<String, FrameLayout>();
    //存放banner广告加载器
    private HashMap<String, VivoBannerAd> bannerLoaderMap = new HashMap<String, VivoBannerAd>();
    //存放banner广告的根布局
    private RelativeLayout bannerRoot;

    /*****************************************************************************************************************/

    /*********************************************** 激励视频 ******************************************************/

    private VivoVideoAd videoAD = null;

    /**
     * Reset to false before each video load. The first onAdFailed sets it, so repeated onAdFailed
     * calls for the same load do not fall back again, and onFrequency skips its fallback once it
     * is set.
     */
    private boolean isVideoOnAdFailed = false;

    /**
     * A single field used by every banner slot rather than one per advId. onAdReady clears it and
     * closeBannerView sets it back. onAdFailed only falls back and tears down the banner while it
     * is true, so a failed refresh after a successful load leaves the banner in place.
     */
    private boolean isBannerFirstRequestFail = true;//是否是banner的第一次请求失败

    /*****************************************************************************************************************/


    @Override
    public void initModuleAdv() {
        // Registers the event-bus listeners that route show, close and init events to this module;
        // the log line then reads the SDK version from VExpandAdSdk's ad manager.
        addListener();
        ULLog.i(TAG + "穿山甲版本:" + VExpandAdSdk.getAdManager().getSDKVersion());
    }

    @Override
    public void onConstructorAdv() {
        // Marks embedded, gift, icon, url and fullscreen as types this module does not serve;
        // their show methods further down are empty.
        setDisableAdvPriority(advType.embedded, advType.gift,
                advType.icon, advType.url, advType.fullscreen);
    }

    /************************************************************* 开屏广告 ***************************************************************/

    @Override
    public void showSplashAdv(JsonValue data) {
        // Converted on the caller's thread so the Runnable can capture a final JsonObject; the
        // splash ad itself is then built on the main thread.
        final JsonObject jsonObject = data.asObject();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showNormalSplashAdv(jsonObject);
            }
        });
    }

    /**
     * 展示普通开屏
     */
    private void showNormalSplashAdv(final JsonObject json) {
        // gameAdvData and sdkAdvData must both be present objects: minimal-json's get returns null
        // for a missing key, so asObject would throw here before any report is sent.
        JsonObject gameAdvJson = json.get("gameAdvData").asObject();
        JsonObject sdkAdvJson = json.get("sdkAdvData").asObject();
        final String gameAdvId = gameAdvJson.get("advId").asString();
        // tag is optional and defaults to an empty string, unlike advId on the line above, which
        // must exist and be a string.
        final String eventDesc = ULTool.GetJsonVal(gameAdvJson, "tag", "");
        JsonArray advParams = sdkAdvJson.get("advParams").asArray();
        JsonArray advParamProbabilitys = sdkAdvJson.get("advParamProbabilitys").asArray();
        // Chooses the placement id through getRandomParamByCopOrConfig, passing the parallel
        // advParams and advParamProbabilitys arrays, the splash config key and an escaped pipe
        // pattern. Every report in the listener below reuses this id.
        String adPlaceId = ULTool.getRandomParamByCopOrConfig(advParams, advParamProbabilitys, "s_sdk_adv_vivo_splashid", "", "\\|");

        // Records the request before loading. gameAdvId, eventDesc and the placement id sit in
        // fixed positions that the failed, success and clicked records below repeat.
        ULAccountTask.postData(new String[]{"3", "ULVivoAdv", "splash", "branchAdvRequest", "", "", gameAdvId, eventDesc, "", adPlaceId});

        //创建开屏广告参数对象
        SplashAdParams.Builder builder = new SplashAdParams.Builder(adPlaceId);
        //设置拉取广告超时时间
        builder.setFetchTimeout(3000);
        //设置app title
        builder.setAppTitle(ULTool.getAppName(ULSplashActivity.splashActivity));
        //设置app 描述
        builder.setAppDesc(SPLASH_APP_DESC);
        // Orientation comes from screen_orientation in the app config. Only the exact value
        // landscape selects 2; anything else, including a missing key that yields an empty string,
        // selects 1.
        String orientation = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(),"screen_orientation","");
        if("landscape".equals(orientation)){
            builder.setSplashOrientation(2);
        }else{
            builder.setSplashOrientation(1);
        }
        // Built against the splash activity, not the game activity. The field is assigned before
        // loadAd runs, so onNoAD can call close on it.
        vivoSplashAd = new VivoSplashAd(ULSplashActivity.splashActivity, new SplashAdListener() {
            @Override
            public void onADDismissed() {
                ULLog.i(TAG + ":showSplashAdv----onADDismissed");
                // A dismissal removes the splash at once only if the splash activity is resumed;
                // otherwise it sets mSplashCanJump so the next onSplashResume removes it.
                calcCanJump();
            }

            @Override
            public void onNoAD(AdError adError) {
                // Fallback text used when the SDK passes no error object.
                String reason = "未知错误";
                if (adError != null) {
                    reason = "code=" + adError.getErrorCode() + ";msg" + adError.getErrorMsg();
                }
                vivoSplashAd.close();
                ULLog.e(TAG + ":showSplashAdv----onNoAD:" + reason);
                ULAccountTask.postData(new String[]{"3", "ULVivoAdv", "splash", "failed", reason, "", gameAdvId, eventDesc, "", adPlaceId});
                // Falls back to the next ad source for the same request JSON. The failure record
                // is posted first and the callback event after the fallback has been started.
                showNextAdv(json);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", reason);
            }

            @Override
            public void onADPresent() {
                ULLog.i(TAG + ":showSplashAdv----onADPresent");
                // Success is recorded when the ad is presented, not when it is dismissed.
                ULAccountTask.postData(new String[]{"3", "ULVivoAdv", "splash", "success", "", "", gameAdvId, eventDesc, "", adPlaceId});
            }

            @Override
            public void onADClicked() {
                ULLog.i(TAG + ":showSplashAdv----onADClicked");
                ULAccountTask.postData(new String[]{"3", "ULVivoAdv", "splash", "clicked", "", "", gameAdvId, eventDesc, "", adPlaceId});
            }
        }, builder.build());

        // Nothing is returned; results arrive only through the listener above, under the 3000 ms
        // fetch timeout set on the builder.
        vivoSplashAd.loadAd();
    }

    /************************************************************* 开屏广告 ***************************************************************/



    /************************************************************* 激励视频 ***************************************************************/

    @Override
    public void showVideoAdv(JsonValue data) {
        // Only the conversion runs on the caller's thread; parsing, reporting and every SDK call
        // happen in the posted Runnable on the main thread.
        final JsonObject videoJson = data.asObject();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JsonObject gameAdvJson = videoJson.get("gameAdvData").asObject();
                JsonObject sdkAdvJson = videoJson.get("sdkAdvData").asObject();
                final String gameAdvId = gameAdvJson.get("advId").asString();
                final String eventDesc = ULTool.GetJsonVal(gameAdvJson, "tag", "");
                JsonArray advParams = sdkAdvJson.get("advParams").asArray();
                JsonArray advParamProbabilitys = sdkAdvJson.get("advParamProbabilitys").asArray();
                final String adPlaceId = ULTool.getRandomParamByCopOrConfig(advParams, advParamProbabilitys, "s_sdk_adv_vivo_videoid", "", "\\|");

                // Video reports go through the eventULAccountTask event with a String array from
                // getStrArray, in the same field order the splash path passes to postData.
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "video", "branchAdvRequest", "", "", gameAdvId, eventDesc, "", adPlaceId));

                //创建激励视频广告参数对象
                isVideoOnAdFailed = false;//是否已处理过onAdFailed
                // Only the placement id is set on the builder, and the ad is bound to the current
                // game activity.
                VideoAdParams.Builder builder = new VideoAdParams.Builder(adPlaceId);
                videoAD = new VivoVideoAd(NorroViaManager.getGameActivity(), builder.build(), new VideoAdListener() {
                    // Shows the video as soon as it has loaded, so load and display form one step
                    // for the caller.
                    @Override
                    public void onAdLoad() {
                        ULLog.i(TAG + ":showVideoAdv----onAdLoad");
                        //广告加载成功并可以播放
                        videoAD.showAd(NorroViaManager.getGameActivity());
                    }

                    @Override
                    public void onAdFailed(String errorMessage) {
                        ULLog.e(TAG + ":showVideoAdv----onAdFailed:" + errorMessage);
                        // Only the first failure of a load falls back, broadcasts, reports and
                        // restores sound; later calls for the same load only log.
                        if (!isVideoOnAdFailed) {
                            ULLog.e(TAG + ":showVideoAdv----onAdFailed:isVideoOnAdFailed");
                            isVideoOnAdFailed = true;
                            showNextAdv(videoJson);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", "onAdFailed:" + errorMessage);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "video", "failed", "onAdFailed:" + errorMessage, "", gameAdvId, eventDesc, "", adPlaceId));
                            resumeSound();
                        }
                    }

                    @Override
                    public void onVideoStart() {
                        ULLog.i(TAG + ":showVideoAdv----onVideoStart");
                        // The start of playback counts as a show for the base class. Sound is
                        // paused here and resumed in onVideoClose, onVideoCloseAfterComplete,
                        // onVideoError and the first onAdFailed.
                        showAdv(videoJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "video", "playStart", "", "", gameAdvId, eventDesc, "", adPlaceId));
                        pauseSound();
                    }

                    @Override
                    public void onVideoCompletion() {
                        // Only logs; the case where the video finished and was then closed is
                        // handled in onVideoCloseAfterComplete.
                        ULLog.i(TAG + ":showVideoAdv----onVideoCompletion");
                    }

                    @Override
                    public void onVideoClose(int playTime) {
                        ULLog.i(TAG + ":showVideoAdv----onVideoClose:" + playTime);
                        // A close before completion is reported as failed with the text adv not
                        // play completed. It goes to showFailed rather than showNextAdv, so no
                        // fallback ad is tried.
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "video", "failed", "adv not play completed", "", gameAdvId, eventDesc, "", adPlaceId));
                        showFailed(videoJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", "adv not play completed");
                        resumeSound();
                    }

                    @Override
                    public void onVideoCloseAfterComplete() {
                        ULLog.i(TAG + ":showVideoAdv----onVideoCloseAfterComplete");
                        // The one success path: the base class gets showClose first, then
                        // playCompletion and success are recorded in that order.
                        showClose(videoJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "video", "playCompletion", "", "", gameAdvId, eventDesc, "", adPlaceId));
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "video", "success", "", "", gameAdvId, eventDesc, "", adPlaceId));
                        resumeSound();
                    }

                    @Override
                    public void onVideoError(String errorMessage) {
                        ULLog.e(TAG + ":showVideoAdv----onVideoError:" + errorMessage);
                        // Playback errors fall back, broadcast, report and restore sound without
                        // reading or setting isVideoOnAdFailed.
                        showNextAdv(videoJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", errorMessage);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "video", "failed", errorMessage, "", gameAdvId, eventDesc, "", adPlaceId));
                        resumeSound();
                    }

                    @Override
                    public void onFrequency() {
                        ULLog.e(TAG + ":showVideoAdv----onFrequency");
                        // The fallback runs only if onAdFailed has not already handled this load;
                        // the flag is read here but not set.
                        if (!isVideoOnAdFailed) {
                            ULLog.e(TAG + ":showVideoAdv----onFrequency:return");
                            showNextAdv(videoJson);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", "广告请求过于频繁");
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "video", "failed", "广告请求过于频繁", "", gameAdvId, eventDesc, "", adPlaceId));
                        }
                    }

                    @Override
                    public void onNetError(String errorMessage) {
                        ULLog.e(TAG + ":showVideoAdv----onNetError:" + errorMessage);
                        // Handled like onVideoError, except that the sound state is left
                        // unchanged.
                        showNextAdv(videoJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", errorMessage);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "video", "failed", errorMessage, "", gameAdvId, eventDesc, "", adPlaceId));
                    }

                    @Override
                    public void onRequestLimit() {
                        // Only logs; no fallback, report or callback event is sent.
                        ULLog.e(TAG + ":showVideoAdv----onRequestLimit:");
                    }
                });
//              调用VideoAd.loadAd方法加载广告，在onAdLoad回调函数中调用VideoAd.showAd(Activity activity)方法进行广告播放。
                videoAD.loadAd();
            }
        });
    }

    /************************************************************* 激励视频 ***************************************************************/


    /************************************************************* Banner广告 ***************************************************************/

    @Override
    public void showBannerAdv(JsonValue data) {
        // The game activity is read on the calling thread; the overlay, the container and the
        // banner loader are all built on it.
        final Activity activity = NorroViaManager.getGameActivity();
        final JsonObject bannerJson = data.asObject();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // sdkAdvData and its advParams are dereferenced directly, so they must exist;
                // gameAdvData, advId, tag and advParamProbabilitys go through helpers that take a
                // default.
                JsonObject gameAdvJson = ULTool.GetJsonValObject(bannerJson, "gameAdvData", null);
                JsonObject sdkAdvJson = ULTool.GetJsonValObject(bannerJson, "sdkAdvData", null);
                JsonArray advParams = sdkAdvJson.get("advParams").asArray();
                JsonArray advParamProbabilitys = ULTool.GetJsonValArray(sdkAdvJson, "advParamProbabilitys", null);
                final String adPlaceId = ULTool.getRandomParamByCopOrConfig(advParams, advParamProbabilitys, "s_sdk_adv_vivo_bannerid", "", "\\|");
                final String gameAdvId = ULTool.GetJsonVal(gameAdvJson, "advId", "");
                final String eventDesc = ULTool.GetJsonVal(gameAdvJson, "tag", "");

                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "banner", "branchAdvRequest", "", "", gameAdvId, eventDesc, "", adPlaceId));

                // Stored per gameAdvId before anything else so the listener callbacks,
                // showBannerView and closeAdv can look it up. A repeat request for the same id
                // overwrites the stored JSON.
                bannerJsonMap.put(gameAdvId, bannerJson);
                // One full-screen RelativeLayout overlay is added to the activity on the first
                // banner request and reused afterwards; closeAllAdvByType does not remove it.
                if (bannerRoot == null) {
                    bannerRoot = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams bannerRootLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    activity.addContentView(bannerRoot, bannerRootLP);
                }
                bannerRoot.bringToFront(); //保证把bannerRoot提到最顶层

                // An existing container means this advId already has a loader. Only a missing
                // container starts a new SDK load; otherwise the request only checks the
                // container's visibility.
                final FrameLayout layout = bannerLayoutMap.get(gameAdvId);
                if (layout == null) {
                    // Gravity comes from the base ad info for this id and defaults to bottom. Only
                    // the exact value bottom aligns to the parent's bottom; any other value aligns
                    // to the top.
                    String placeGravity = ULTool.GetJsonVal(getBaseAdvInfoObjById(gameAdvId), "gravity", "bottom");
                    FrameLayout newLayout = new FrameLayout(activity);
                    RelativeLayout.LayoutParams bannerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // In landscape the width becomes the value of ULTool.getScreenHeight instead
                    // of MATCH_PARENT, and the container stays centered horizontally.
                    if (ULTool.isLandscape(activity)) {
                        int screenHeight = ULTool.getScreenHeight(activity);
                        bannerLP = new RelativeLayout.LayoutParams(screenHeight, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    bannerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (placeGravity.equals("bottom")) {
                        bannerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else {
                        bannerLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    // The container is attached and registered before the SDK ad exists, so a
                    // failure callback can already find it by advId and remove it.
                    bannerRoot.addView(newLayout, bannerLP);
                    bannerLayoutMap.put(gameAdvId, newLayout);

                    BannerAdParams.Builder builder = new BannerAdParams.Builder(adPlaceId);

                    // 设置广告轮播时间，单位为s
                    builder.setRefreshIntervalSeconds(15);
                    // The listener closes over gameAdvId, eventDesc and adPlaceId but reads the
                    // JSON from bannerJsonMap in each callback, so it acts on the latest request
                    // stored for that id.
                    VivoBannerAd loader = new VivoBannerAd(activity, builder.build(),
                            new IAdListener() {

                                @Override
                                public void onAdShow() {
									/*
									 * 广告展示成功
									 */
                                    ULLog.i(String.format(TAG + ":%s---onAdShow",
                                            "showBannerAdv"));
                                    // Every onAdShow call from the SDK counts as a show for the
                                    // base class and is recorded as success.
                                    showAdv(bannerJsonMap.get(gameAdvId));
                                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "banner", "success", "", "", gameAdvId, eventDesc, "", adPlaceId));
                                }

                                @Override
                                public void onAdFailed(VivoAdError e) {
									/*
									 * 广告展示失败，通过返回的e可以获取失败原因
									 */
                                    String reason = "未知错误";
                                    if (e != null) {
                                        reason = "code=" + e.getErrorCode() + ";msg=" + e.getErrorMsg();
                                    }
                                    ULLog.e(String.format(TAG + ":%s----onAdFailed:%s", "showBannerAdv", reason));

                                    // Example: the first request fails while the flag is still
                                    // true, so it falls back and closes, and the close sets the
                                    // flag true again. If instead a load succeeds (flag false) and
                                    // a later refresh fails, the banner stays.
                                    if (isBannerFirstRequestFail) {
                                        showNextAdv(bannerJsonMap.get(gameAdvId));
                                        //只有在第一次请求失败的时候才需要关闭banner,如果不是第一次请求时需要自动刷新,无需处理
                                        closeBannerView(bannerJsonMap.get(gameAdvId), false);
                                    }

                                    // The failure record and the callback event are sent whether
                                    // or not the fallback ran.
                                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "banner", "failed", reason, "", gameAdvId, eventDesc, "", adPlaceId));
                                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", reason);
                                }

                                @Override
                                public void onAdReady() {
                                    /*
									 * 广告加载成功
									 */
                                    ULLog.i(String.format(TAG + ":%s---onAdReady",
                                            "showBannerAdv"));
                                    // Clearing the flag here keeps later refresh failures from
                                    // closing the banner.
                                    isBannerFirstRequestFail = false;
                                    // The container is set visible through showBannerView, which
                                    // looks it up again by the advId in the stored JSON.
                                    showBannerView(activity, bannerJsonMap.get(gameAdvId));
                                }

                                @Override
                                public void onAdClick() {
									/*
									 * 广告被点击
									 */
                                    ULLog.i(String.format(TAG + ":%s---onAdClick",
                                            "showBannerAdv"));
                                    showClicked(bannerJsonMap.get(gameAdvId));
                                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "banner", "clicked", "", "", gameAdvId, eventDesc, "", adPlaceId));
                                }

                                @Override
                                public void onAdClosed() {
									/*
									 * 广告被关闭，移除广告容器
									 */
                                    ULLog.i(String.format(TAG + ":%s---onAdClosed",
                                            "showBannerAdv"));
                                    // A close from the SDK side tears down the container and
                                    // loader with isClientCloseBanner false, so no close-result
                                    // message is sent; the base class is then told through
                                    // showClose.
                                    closeBannerView(bannerJsonMap.get(gameAdvId), false);
                                    showClose(bannerJsonMap.get(gameAdvId));
                                }
                            });
                    // Stored so closeBannerView and closeAllAdvByType can destroy this loader
                    // later.
                    bannerLoaderMap.put(gameAdvId, loader);
                    // If the SDK has no view yet, nothing is added and the container stays empty.
                    View adView = loader.getAdView();
                    if (adView != null) {
                        //把BannerAdView添加到bannerLayout中
                        newLayout.addView(adView);
                    }

                } else { //判断广告是否展示
                    // A new FrameLayout starts VISIBLE, so this branch handles both a banner
                    // already on screen and a repeat request while the first load is still
                    // pending.
                    if (layout.getVisibility() == View.VISIBLE) { //如果当前已经在显示中就返回失败
                        ULLog.e(TAG + ":当前已有banner展示,请关闭后重新请求");
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "banner", "failed", "banner is currently on display", "", gameAdvId, eventDesc, "", adPlaceId));
                        showFailed(bannerJsonMap.get(gameAdvId));
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", "当前已有banner展示,请关闭后重新请求");
                    } else { //如果当前隐藏了就重新显示该广告
                        // A container hidden by closeAdv is shown again without a new load, and
                        // this counts as a show.
                        ULLog.i(TAG + ":展示隐藏的banner");
                        showBannerView(activity, bannerJsonMap.get(gameAdvId));
                        showAdv(bannerJsonMap.get(gameAdvId));
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", "展示隐藏的banner");
                    }
                }

            }
        });
    }

    /**
     * Finds the container by the advId inside the given JSON and does nothing when that id has
     * none, for example after closeBannerView has removed it.
     */
    private void showBannerView(final Activity activity, final JsonObject bannerJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // gameAdvData must be present here, because get is dereferenced directly before
                // the default for advId can apply.
                String gameAdvId = ULTool.GetJsonVal(bannerJson.get("gameAdvData").asObject(), "advId", "");
                FrameLayout layout = bannerLayoutMap.get(gameAdvId);
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * Hiding keeps both the container and the loader, so the next showBannerAdv for the same advId
     * can reveal it again. A close result is sent only when isClientCloseBanner is true: success
     * if a container exists, failure otherwise.
     */
    private void hideBannerView(final JsonObject bannerJson, final boolean isClientCloseBanner) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String gameAdvId = ULTool.GetJsonVal(bannerJson.get("gameAdvData").asObject(), "advId", "");
                FrameLayout layout = bannerLayoutMap.get(gameAdvId);
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                    if (isClientCloseBanner) {
                        showCloseResultSuccess(bannerJson.get("gameAdvData").asObject());
                    }
                } else if (isClientCloseBanner) {
                    ULLog.e(TAG + ":当前无banner展示,关闭消息直接返回失败!");
                    showCloseResultFailed(bannerJson.get("gameAdvData").asObject());
                }
            }
        });
    }


    /**
     * Tears down one advId completely: empties and detaches its container, removes it from
     * bannerLayoutMap, and destroys and removes its loader. bannerJsonMap keeps its entry, so
     * closeAdv can still find the JSON later.
     */
    private void closeBannerView(final JsonObject bannerJson, final boolean isClientCloseBanner) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                String gameAdvId = ULTool.GetJsonVal(bannerJson.get("gameAdvData").asObject(), "advId", "");
                FrameLayout layout = bannerLayoutMap.get(gameAdvId);
                VivoBannerAd loader = bannerLoaderMap.get(gameAdvId);
                if (layout != null) {
                    layout.removeAllViews();
                    layout.removeAllViewsInLayout();
                    ((ViewGroup) layout.getParent()).removeView(layout);
                    bannerLayoutMap.remove(gameAdvId);
                    // The shared flag is reset only when a container existed for this advId, so
                    // the next failure of a new banner request triggers the fallback again.
                    isBannerFirstRequestFail = true;
                    if (loader != null) {
                        loader.destroy();
                        bannerLoaderMap.remove(gameAdvId);
                    }
                    if (isClientCloseBanner) {
                        showCloseResultSuccess(bannerJson.get("gameAdvData").asObject());
                    }
                } else if (isClientCloseBanner) {
                    ULLog.e(TAG + ":当前无banner展示,关闭消息直接返回失败!");
                    showCloseResultFailed(bannerJson.get("gameAdvData").asObject());
                }
            }
        });
    }

    /************************************************************* Banner广告 ***************************************************************/


    /************************************************************* 插屏广告 ***************************************************************/


    @Override
    public void showInterstitialAdv(JsonValue data) {
        // Same pattern as the other show methods: convert on the caller's thread, then build and
        // load on the main thread.
        final JsonObject jsonObject = data.asObject();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showNormalInterAdv(jsonObject);
            }
        });
    }

    private void showNormalInterAdv(JsonObject json) {
        JsonObject gameAdvJson = json.get("gameAdvData").asObject();
        JsonObject sdkAdvJson = json.get("sdkAdvData").asObject();
        final String eventDesc = ULTool.GetJsonVal(gameAdvJson, "tag", "");
        // advId is read with a default here, but vivoAdvItem reads it again with get().asString(),
        // so it must still be present.
        final String gameAdvId = ULTool.GetJsonVal(gameAdvJson, "advId", "");
        JsonArray advParams = sdkAdvJson.get("advParams").asArray();
        JsonArray advParamProbabilitys = sdkAdvJson.get("advParamProbabilitys").asArray();
        String adPlaceId = ULTool.getRandomParamByCopOrConfig(advParams, advParamProbabilitys, "s_sdk_adv_vivo_interid", "", "\\|");

        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "interstitial", "branchAdvRequest", "", "", gameAdvId, eventDesc, "", adPlaceId));

        // Each request gets its own vivoAdvItem, so overlapping interstitial requests share no SDK
        // object and no request JSON.
        vivoAdvItem vivoAdv = new vivoAdvItem(NorroViaManager.getGameActivity(), adPlaceId, json);
        vivoAdv.load();
    }

    /**
     * Holds one interstitial ad together with the JSON of the request that created it, so each
     * callback reports against that request. load starts the fetch and onAdReady shows the ad.
     */
    class vivoAdvItem {
        private VivoInterstitialAd inter;

        public vivoAdvItem(Activity activity, final String adPlaceId, final JsonObject json) {
            JsonObject gameAdvJson = json.get("gameAdvData").asObject();
            final String gameAdvId = gameAdvJson.get("advId").asString();
            final String eventDesc = ULTool.GetJsonVal(gameAdvJson, "tag", "");
            // 广告参数实体
            InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(adPlaceId);
            // inter is assigned in the constructor before load can run, which onAdReady depends on
            // because it calls inter.showAd.
            inter = new VivoInterstitialAd(activity, builder.build(),
                    new IAdListener() {

                        @Override
                        public void onAdShow() {
                            ULLog.i(String.format(TAG + ":%s----onAdShow",
                                    "showInterstitial"));
                            showAdv(json);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "interstitial", "success", "", "", gameAdvId, eventDesc, "", adPlaceId));

                        }

                        @Override
                        public void onAdFailed(VivoAdError e) {

                            String reason = "未知错误";
                            if (e != null) {
                                reason = "code=" + e.getErrorCode() + ";msg=" + e.getErrorMsg();
                            }
                            ULLog.e(String.format(TAG + ":%s----onAdFailed:%s", "showInterstitial", reason));
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "interstitial", "failed", reason, "", gameAdvId, eventDesc, "", adPlaceId));
                            // The failure is recorded first; the fallback to the next ad and the
                            // callback event follow.
                            showNextAdv(json);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoAdvCallBack", reason);
                        }

                        @Override
                        public void onAdReady() {

                            ULLog.i(String.format(TAG + ":%s---onAdReady",
                                    "showInterstitial"));
                            // Shows as soon as the ad is ready, so load and display form one step
                            // for the caller.
                            inter.showAd();
                        }

                        @Override
                        public void onAdClick() {

                            ULLog.i(String.format(TAG + ":%s----onAdClick",
                                    "showInterstitial"));
                            showClicked(json);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", "ULVivoAdv", "interstitial", "clicked", "", "", gameAdvId, eventDesc, "", adPlaceId));
                        }

                        @Override
                        public void onAdClosed() {
                            ULLog.i(String.format(TAG + ":%s----onAdClosed",
                                    "showInterstitial"));
                            // A close only notifies the base class; no close record is sent
                            // through eventULAccountTask.
                            showClose(json);
                        }
                    });
        }

        public void load() {
            inter.load();
        }

    }

    /************************************************************* 插屏广告 ***************************************************************/




    @Override
    public void showUrlAdv(JsonValue data) {}

    /**
     * This and the neighbouring empty show methods cover the types disabled in onConstructorAdv.
     */
    @Override
    public void showGiftAdv(JsonValue data) {}

    @Override
    public void showEmbeddedAdv(JsonValue data) {}

    @Override
    public void showIconAdv(JsonValue data) {}

    @Override
    public void showFullscreenAdv(JsonValue data) {}


    /**
     * Only banners are closed here. The advId is looked up in bannerJsonMap, so an id never
     * requested as a banner is ignored and gets no result at all.
     */
    @Override
    public void closeAdv(JsonValue data) {
        String gameAdvId = ULTool.GetJsonVal(data.asObject(), "advId", "");
        JsonObject advJson = bannerJsonMap.get(gameAdvId);
        if (advJson != null) {
            JsonObject sdkAdvJson = ULTool.GetJsonValObject(advJson, "sdkAdvData", null);
            String advType = sdkAdvJson.get("type").asString();
            if (advType.equals("banner")) {
                // A banner whose /c/openAdv request is still pending is answered with showFailed,
                // and is then hidden like any other banner.
                if (ULRequestManager.getRequestTaskState("/c/openAdv", advJson)) { //如果是banner且请求中就返回失败
                    ULLog.e("ULVivoAdv", "banner请求中被强制中断,直接返回失败");
                    showFailed(advJson);
                }
                // Hides the banner instead of destroying it, so its loader stays alive; passing
                // true sends the close result.
                hideBannerView(advJson, true);
            }

        }
    }

    @Override
    public void onShowSuccess(advType type) {}

    @Override
    public void onShowFailed(advType type) {}

    @Override
    public void onShowCancel(advType type) {}

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule!");
    }

    /**
     * Registers seven listeners on the shared dispatcher, each with -1 as the second argument. The
     * four show events stop immediate propagation; the close, init and close-all events do not.
     */
    private void addListener() {

        ULEventDispatcher.getInstance().addEventListener("eventShowVivoSplashAdv",
                -1, new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        showSplashAdv((JsonValue) event.data);
                    }
                });

        ULEventDispatcher.getInstance().addEventListener("eventShowVivoInterAdv",
                -1, new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        showInterstitialAdv((JsonValue) event.data);
                    }
                });


        ULEventDispatcher.getInstance().addEventListener("eventShowVivoBannerAdv",
                -1, new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        showBannerAdv((JsonValue) event.data);
                    }
                });

        ULEventDispatcher.getInstance().addEventListener("eventShowVivoVideoAdv",
                -1, new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        showVideoAdv((JsonValue) event.data);
                    }
                });

        ULEventDispatcher.getInstance().addEventListener("/c/closeAdv",
                -1, new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        // Propagation is not stopped, so other listeners of /c/closeAdv also
                        // receive the event.
                        closeAdv((JsonValue) event.data);
                    }
                });

        ULEventDispatcher.getInstance().addEventListener(
                "eventOnInitSdkInMainActivity",
                -1, new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                    	// When the main activity signals SDK init, hardware acceleration is
                    	// enabled on the game activity's window; nothing happens if no game
                    	// activity is set yet.
                    	if(NorroViaManager.getGameActivity()!=null)
							NorroViaManager.getGameActivity()
									.getWindow()
									.setFlags(
											WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
											WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                    }
                });

 		ULEventDispatcher.getInstance().addEventListener("/c/closeAllAdvByType",
 				-1, new ULEvent.EventCallBack() {
 					@Override
 					public void callEvent(ULEvent event) {
 						// Runs without stopping propagation, so other listeners of
 						// /c/closeAllAdvByType also receive the event.
 						closeAllAdvByType((JsonValue) event.data);
 					}
 				});
    }

	/**
	 * 按类型关闭所有广告
	 */
	private void closeAllAdvByType(final JsonValue data) {
        // Posted to the main thread because views are detached here. For type banner, every
        // container is detached and every loader destroyed. A success reply is sent for any type,
        // so other types are acknowledged without closing anything.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            	JsonObject json =data.asObject();
            	// type must exist and be a string; get returns null for a missing key and the call
            	// throws here before any reply is sent.
            	String type = json.get("type").asString();
            	if("banner".equals(type)){
            		//关闭当前游戏内所有的banner
            		for (Iterator<Map.Entry<String, FrameLayout>> it = bannerLayoutMap
            				.entrySet().iterator(); it.hasNext();) {
            			Map.Entry<String, FrameLayout> entry = it.next();
            			FrameLayout layout = entry.getValue();
            			if (layout != null) {
            				layout.removeAllViews();
            				layout.removeAllViewsInLayout();
            				((ViewGroup) layout.getParent()).removeView(layout);
            			}
            		}
            		// The maps are cleared after their loops rather than during iteration.
            		// bannerJsonMap and isBannerFirstRequestFail are left unchanged.
            		bannerLayoutMap.clear();
            		for (Iterator<Map.Entry<String, VivoBannerAd>> it = bannerLoaderMap
            				.entrySet().iterator(); it.hasNext();) {
            			Map.Entry<String, VivoBannerAd> entry = it.next();
            			VivoBannerAd ad = entry.getValue();
            			if(ad != null){
            				ad.destroy();
            			}
            		}
            		bannerLoaderMap.clear();
            	}

            	// Reached for every type, including types this module does not close.
            	showCloseAllAdvByTypeResultSuccess(json);
            }
        });

    }

    @Override
    public void onDisposeModule() {
        // Drops only the video reference; the banner maps, the overlay and the splash ad are left
        // as they are.
        videoAD = null;
    }

    @Override
    public String onJsonRpcCall(String params) {
        // Returns null; this module answers no JSON-RPC calls and no JSON API calls.
        return null;
    }
    @Override
    public String onJsonAPI(String params) {
        return null;
    }

    @Override
    public void onSplashCreate() {}

    @Override
    public void onSplashStart() {}

    @Override
    public void onResume() {}

    @Override
    public void onSplashResume() {
        // The first resume only sets the flag; a later resume with the flag already set removes
        // the splash through calcCanJump. Example: resume (false to true), a click opens another
        // screen and pauses (true to false), the ad is dismissed while away (false to true), the
        // return resumes and removes the splash.
        if (mSplashCanJump) {
            calcCanJump();
        }
        mSplashCanJump = true;
    }

    @Override
    public void onPause() {}

    @Override
    public void onSplashPause() {
        // Clearing the flag makes a dismissal that happens while the splash is in the background
        // wait for the next resume.
        mSplashCanJump = false;
    }

    @Override
    public void onStop() {}

    @Override
    public void onSplashStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onSplashDestroy() {}

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode,
            Intent data) {}

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent ev) {}

    @Override
    public void onSplashRestart() {}

    /**
     * Whichever of the two signals comes second removes the splash: if the flag is already set the
     * splash goes now, otherwise this call sets the flag and waits for the other signal.
     */
    private void calcCanJump() {
        if (mSplashCanJump) {
            ULSplashActivity.removeULSplash();
        } else {
            mSplashCanJump = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject channelInfo) {
        // Returns null and supplies no channel information.
        return null;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate() {

    }

}
