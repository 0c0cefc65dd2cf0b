/*
 * Shows rewarded video ads and template interstitial ads through VExpandAdSdk for the
 * ULModuleBaseAdv framework. initModuleAdv must run first: it registers the event listeners that
 * route "eventShowToutiaoVideoAdv" and "eventShowToutiaoInterAdv" payloads into showVideoAdv and
 * showInterstitialAdv, reads the configured screen orientation and obtains the shared TTAdManager.
 * Each show path picks a code id from the payload's sdkAdvData and builds an AdSlot. It then
 * lazily creates the shared adHelper from the game activity and loads the ad. SDK callbacks are
 * reported through the base-class hooks (showAdv, showClicked, showClose, showNextAdv, showFailed)
 * and as "eventULAccountTask" events whose string arrays start with "3" and TAG.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.VExpandAdHelper;
import com.bytedance.sdk.openadsdk.VExpandAdSdk;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.List;

public class ULVToutiaoAdv extends ULModuleBaseAdv {

    //--------------------------VE相关
    
    private VExpandAdHelper adHelper;
    /**
     * Obtained once in initModuleAdv and only used to create adHelper, so initModuleAdv has to run
     * before the first video or interstitial request.
     */
    private TTAdManager ttAdManager;
    /**
     * Holds the ad from the latest successful interstitial load; each new load overwrites it, and
     * render, the interaction listener and the download listener are applied to it.
     */
    private TTNativeExpressAd interExpressAd;       //普通插屏相关

    /**
     * Used as the log tag and also as the second element of every "eventULAccountTask" string
     * array this class sends.
     */
    private static final String TAG = "ULVToutiaoAdv";
    /**
     * 1 when the configured screen_orientation is "portrait", otherwise 2; it is read only when
     * the rewarded video slot is built.
     */
    private int adOrientation;                      //视频横竖屏

    @Override
    public void initModuleAdv() {
        ULLog.i(TAG, "initModuleAdv");
        // Listeners are registered before anything else, so the event-driven show requests work as
        // soon as the module is initialised.
        addListener();

        //--------------------------VE相关
        // 1 为竖屏，2 为横屏
        if (ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "screen_orientation", "").equals("portrait")) {
            // Only the exact string "portrait" selects 1; a missing key (default "") or any other
            // value such as "landscape" gives 2.
            adOrientation = 1;
        } else {
            adOrientation = 2;
        }
        // The null check keeps an already obtained manager if initModuleAdv is called more than
        // once.
        if (ttAdManager == null) {
            ttAdManager = VExpandAdSdk.getAdManager();
        }
        ULLog.i(TAG, "Toutiao SdkVersion:" + ttAdManager.getSDKVersion());
    }

    /**
     * Nothing to do here; all setup happens in initModuleAdv.
     */
    @Override
    public void onInitModule() {

    }

    @Override
    public void onConstructorAdv() {
        // Turns off priority handling for six ad types whose show methods in this class have empty
        // bodies.
        this.setDisableAdvPriority(advType.splash,
                advType.banner,
                advType.embedded,
                advType.icon,
                advType.gift,
                advType.url);
    }

    /**
     * Set to true on the first onDownloadActive of a rewarded video download and reset to false on
     * onIdle or onDownloadPaused; shared by every video load.
     */
    private boolean mHasShowVideoDownloadActive = false;             //视频广告下载
    /**
     * Same toggle as the video flag, but driven by the interstitial download listener.
     */
    private boolean mHasShowInterDownloadActive = false;             //插屏广告下载

    /**
     * Reset before each video load so only the first bar click of that load sends a "clicked"
     * account event, while showClicked still fires on every click.
     */
    private boolean isVideoClicked = false;             //视频广告是否被点击
    /**
     * Reset before each interstitial load so only its first click sends a "clicked" account event.
     */
    private boolean isInterClicked = false;             //插屏广告是否被点击

    @Override
    public void showVideoAdv(final JsonValue jsonValue) {
        // The payload must be a JSON object with "gameAdvData" and "sdkAdvData" objects and a
        // string "advId" inside gameAdvData; these are read directly, with no defaults.
        final JsonObject adJson = jsonValue.asObject();
        final JsonObject gameAdvData = adJson.get("gameAdvData").asObject();
        final JsonObject sdkAdvDataObj = adJson.get("sdkAdvData").asObject();
        final String advId = gameAdvData.get("advId").asString();
        // The optional "tag" becomes the event description in every account event and defaults to
        // "".
        final String advEventDesc = ULTool.GetJsonVal(gameAdvData, "tag", "");
        // The code id comes from ULTool.getRandomParamByCopOrConfig, given the advParams and
        // advParamProbabilitys arrays, the config key s_sdk_adv_toutiao_videoid, default "" and
        // the regex "\\|", which matches a literal pipe.
        final String videoId = ULTool.getRandomParamByCopOrConfig(sdkAdvDataObj.get("advParams").asArray(),
                sdkAdvDataObj.get("advParamProbabilitys").asArray(),
                "s_sdk_adv_toutiao_videoid", "", "\\|");
        ULLog.i(TAG, "videoId:" + videoId);
        // Slot building and the SDK load are posted to the main looper, so they run on the UI
        // thread whatever thread delivered the request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for up to 2 ads with a 1080x1920 image size and the play direction
                        // from adOrientation.
                        AdSlot videoAdSlot = new AdSlot.Builder()
                                .setCodeId(videoId)
                                .setSupportDeepLink(true)
                                .setAdCount(2)
                                .setImageAcceptedSize(1080, 1920)
                                .setUserID("")//用户id,必传参数
                                .setMediaExtra("media_extra") //附加参数，可选
                                .setOrientation(adOrientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                                .build();
                        // adHelper is shared with the interstitial path and bound to the game
                        // activity that exists when it is first created.
                        if (adHelper == null) {
                            adHelper = ttAdManager.createAdNative(NorroViaManager.getGameActivity());
                        }
                        // Reset here, not in the callbacks, so each new load starts counting
                        // clicks afresh.
                        isVideoClicked = false;
                        // Only onRewardVideoAdLoad leads to a show; onError and a null ad both end
                        // in showNextAdv.
                        adHelper.loadVrVideoAd(videoAdSlot, new VExpandAdHelper.VrAdListener() {

                            @Override
                            public void onError(int code, String message) {
                                // 广告加载失败的回调
                                ULLog.e(TAG, "showVideoAdv----onError: 加载失败code:" + code + ";message:" + message);
                                // A load failure hands the payload to showNextAdv, then sends the
                                // SDK message, with a configuration hint appended, on the callback
                                // event and as a "failed" account event.
                                showNextAdv(adJson);
                                ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoAdvCallBack", message + "（注：请检查出包时是否将穿山甲优先配置）");
                                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                        ULTool.getStrArray("3", TAG,
                                                "video", "failed", message, "", advId, advEventDesc, "",
                                                videoId));
                            }

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                                //广告数据加载成功
                                ULLog.i(TAG, "showVideoAdv----onRewardVideoAdLoad");
                                // A null ad is handled like a load error, with the fixed reason
                                // "ad is null".
                                if (ttRewardVideoAd == null) {
                                    showNextAdv(adJson);
                                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoAdvCallBack", "ad is null");
                                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                            ULTool.getStrArray("3", TAG,
                                                    "video", "failed", "ad is null", "", advId, advEventDesc, "",
                                                    videoId));
                                    return;
                                }
                                // The interaction listener is attached before showRewardVideoAd,
                                // so no show, click or close callback of this ad is missed.
                                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                        //视频广告展示后回调该方法。
                                        ULLog.i(TAG, "showVideoAdv----onAdShow: ");
                                        // Display, not load, is what triggers showAdv.
                                        showAdv(adJson);
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        //视频广告的bar区域被点击后回调该方法。
                                        ULLog.i(TAG, "showVideoAdv----onAdVideoBarClick: ");
                                        showClicked(adJson);
                                        // Guards the account event only; showClicked above runs on
                                        // every bar click.
                                        if (isVideoClicked == false) {
                                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                                    ULTool.getStrArray("3", TAG,
                                                            "video", "clicked", "", "", advId, advEventDesc, "",
                                                            videoId));
                                        }
                                        isVideoClicked = true;
                                    }

                                    @Override
                                    public void onAdClose() {
                                        //视频广告被关闭时回调该方法
                                        ULLog.i(TAG, "showVideoAdv----onAdClose: ");
                                        // Every close reports "success" to the account task;
                                        // onVideoComplete and onRewardVerify only log, so the
                                        // success event depends on neither.
                                        showClose(adJson);
                                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                                ULTool.getStrArray("3", TAG,
                                                        "video", "success", "", "", advId, advEventDesc, "",
                                                        videoId));
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        //视频播放完成后回调该方法。
                                        ULLog.i(TAG, "showVideoAdv----onVideoComplete: ");
                                    }

                                    @Override
                                    public void onVideoError() {
                                        //视频广告播放错误时回调该方法
                                        ULLog.e(TAG, "showVideoAdv----onVideoError");
                                        // A playback error is handled like a load error:
                                        // showNextAdv, then the callback event and a "failed"
                                        // account event.
                                        showNextAdv(adJson);
                                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoAdvCallBack", "视频播放错误");
                                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                                ULTool.getStrArray("3", TAG,
                                                        "video", "failed", "视频播放错误", "", advId, advEventDesc, "",
                                                        videoId));
                                    }

                                    @Override
                                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                        //视频广告激励达成时回调该方法;rewardVerify若为ture，则为达成。
                                        //rewardVerify：当为true标识达成条件，rewardAmount为实际激励数量，rewardName为实际激励名称
                                        ULLog.i(TAG, "showVideoAdv----onRewardVerify: ");
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        //用户在观看广告期间点击了跳过按钮
                                        ULLog.i(TAG, "showVideoAdv----onSkippedVideo");
                                        // A skip reports through showFailed rather than
                                        // showNextAdv, and the account event gives the reason "adv
                                        // not play complete".
                                        showFailed(adJson);
                                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoAdvCallBack", "跳过视频");
                                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                                ULTool.getStrArray("3", TAG,
                                                        "video", "failed", "adv not play complete", "", advId, advEventDesc, "",
                                                        videoId));
                                    }
                                });
                                // 4 为下载类广告
                                if (ttRewardVideoAd.getInteractionType() == 4) {
                                    // This download listener only logs, toggles
                                    // mHasShowVideoDownloadActive and shows toasts on pause and
                                    // failure; it sends no account events.
                                    ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                                        @Override
                                        public void onIdle() {
                                            ULLog.i(TAG, "showVideoAdv----onIdle: 点击下载");
                                            // Idle means no download is running, so the flag is
                                            // cleared.
                                            mHasShowVideoDownloadActive = false;
                                        }

                                        @Override
                                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                            ULLog.i(TAG, "showVideoAdv----onDownloadActive: 下载中，点击下载区域暂停");
                                            if (!mHasShowVideoDownloadActive) {
                                                // The guard makes only the first progress callback
                                                // flip the flag.
                                                mHasShowVideoDownloadActive = true;
                                            }
                                        }

                                        @Override
                                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                            ULLog.i(TAG, "showVideoAdv----onDownloadPaused: 下载暂停，点击下载区域继续");
                                            Toast.makeText(NorroViaManager.getGameActivity(), "下载暂停，点击下载区域继续", Toast.LENGTH_SHORT).show();
                                            // Cleared so the next onDownloadActive is treated as a
                                            // fresh start.
                                            mHasShowVideoDownloadActive = false;
                                        }

                                        @Override
                                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                            ULLog.e(TAG, "showVideoAdv----onDownloadFailed: 下载失败，点击下载区域重新下载");
                                            Toast.makeText(NorroViaManager.getGameActivity(), "下载失败，点击下载区域重新下载", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                            ULLog.i(TAG, "showVideoAdv----onDownloadFinished: 下载完成");
                                        }

                                        @Override
                                        public void onInstalled(String fileName, String appName) {
                                            ULLog.i(TAG, "showVideoAdv----onInstalled: 安装完成，点击下载区域打开");
                                        }
                                    });
                                }

                                //展示广告
                                ttRewardVideoAd.showRewardVideoAd(NorroViaManager.getGameActivity());
                            }

                            // Only logs; the ad is already shown from onRewardVideoAdLoad, without
                            // waiting for this callback.
                            @Override
                            public void onRewardVideoCached() {
                                //缓存成功的回调
                                ULLog.i(TAG, "showVideoAdv----onRewardVideoCached");
                            }
                        });
                    }
                });

    }

    /**
     * Closing is not supported; the body is empty.
     */
    @Override
    public void closeAdv(final JsonValue jsonValue) {

    }

    @Override
    public void showSplashAdv(final JsonValue jsonValue) {

    }

    /**
     * Like the video path, the interstitial request is moved to the main looper before slot
     * building and loading.
     */
    @Override
    public void showInterstitialAdv(final JsonValue jsonValue) {
        final JsonObject interJson = jsonValue.asObject();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showNormalInterAdv(interJson);
                    }
                });
    }

    @Override
    public void showBannerAdv(final JsonValue jsonValue) {

    }

    @Override
    public void showFullscreenAdv(final JsonValue jsonValue) {

    }

    @Override
    public void showIconAdv(final JsonValue jsonValue) {

    }

    @Override
    public void showGiftAdv(final JsonValue jsonValue) {

    }

    @Override
    public void showEmbeddedAdv(final JsonValue jsonValue) {

    }

    @Override
    public void showUrlAdv(final JsonValue jsonValue) {

    }

    /**
     * The three result hooks below have empty bodies; results are reported from the SDK callbacks
     * instead.
     */
    @Override
    public void onShowSuccess(advType type) {

    }

    @Override
    public void onShowFailed(advType type) {

    }

    @Override
    public void onShowCancel(advType type) {

    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject jsonObject) {
        // No channel info is provided; callers get null.
        return null;
    }

    @Override
    public String onJsonAPI(String args) {
        // JSON API calls are not handled and always return null.
        return null;
    }

    @Override
    public String onJsonRpcCall(String args) {
        // RPC calls are not handled and always return null.
        return null;
    }

    /**
     * Nothing is released on dispose; adHelper and interExpressAd keep their last values.
     */
    @Override
    public void onDisposeModule() {

    }

    // 插屏广告的显示
    private void showNormalInterAdv(final JsonObject jsonObject) {
        //-----------获取服务端参数
        final JsonObject gameAdvData = ULTool.GetJsonValObject(jsonObject, "gameAdvData", null);
        // Unlike the video path, tag and advId are read with "" defaults, so a missing key yields
        // an empty string rather than an exception.
        final String advEventDesc = ULTool.GetJsonVal(gameAdvData, "tag", "");  //获取广告事件描述
        final String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        // sdkAdvData supplies the advParams and advParamProbabilitys arrays used to pick the code
        // id below.
        JsonObject sdkAdvDataObj = ULTool.GetJsonValObject(jsonObject, "sdkAdvData", null);
        // 穿山甲广告ID
        String interId = ULTool.getRandomParamByCopOrConfig(sdkAdvDataObj.get("advParams").asArray(),
                sdkAdvDataObj.get("advParamProbabilitys").asArray(),
                "s_sdk_adv_toutiao_interid", "", "\\|");

        // The interstitial path sends a "branchAdvRequest" account event before loading; the video
        // path has no request event.
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                ULTool.getStrArray("3", TAG,
                        "interstitial", "branchAdvRequest", "", "", advId, advEventDesc, "",
                        interId));

        // 插屏尺寸
        float expressWidth;
        // Display density, used only in the portrait branch below.
        float density = NorroViaManager.getGameActivity().getResources().getDisplayMetrics().density;
        // Landscape uses a fifth of the reported screen width, e.g. 2340 gives 468, with no
        // density scaling; portrait divides by density, e.g. 1080 with density 3.0 gives 360.
        if(ULTool.isLandscape(NorroViaManager.getGameActivity())){
            expressWidth = ULTool.getScreenWidth(NorroViaManager.getGameActivity()) / 5;
        }else {
            expressWidth = ULTool.getScreenWidth(NorroViaManager.getGameActivity()) / density;
        }

        // Requests one ad; only the express width is set, and the height passed is 0.
        AdSlot interAdSlot = new AdSlot.Builder()
                .setCodeId(interId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模板广告的size
                .build();
        // Reuses the helper from either path, creating it on first use.
        if (adHelper == null) {
            adHelper = ttAdManager.createAdNative(NorroViaManager.getGameActivity());
        }
        // Reset before the load so the new ad's first click is counted.
        isInterClicked = false;
        // The success callback stores the ad, attaches listeners and calls render; the ad is shown
        // only in onRenderSuccess.
        adHelper.loadViExpressAd(interAdSlot, new VExpandAdHelper.VneAdListener() {
            @Override
            public void onError(int code, String message) {
                // 请求广告位错误时的回调
                ULLog.e(TAG, "showNormalInterAdv----onError: 加载失败code:" + code + ";message:" + message);
                // A request failure goes to showNextAdv, and the code and message are sent on the
                // callback event and in a "failed" account event.
                showNextAdv(jsonObject);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoAdvCallBack", "普通插屏:code:" + code + ";message:" + message);
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                        ULTool.getStrArray("3", TAG,
                                "interstitial", "failed", "code:" + code + ";message:" + message, "", advId,
                                advEventDesc, "", interId));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // 广告加载成功的回调
                ULLog.i(TAG, "showNormalInterAdv----onInteractionAdLoad: 加载成功");
                // A null or empty list is treated as a failure with the reason "ad is null".
                if (list == null || list.size() == 0) {
                    showNextAdv(jsonObject);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoAdvCallBack", "ad is null");
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                            ULTool.getStrArray("3", TAG,
                                    "interstitial", "failed", "ad is null", "", advId,
                                    advEventDesc, "", interId));
                    return;
                }
                // Only the first ad is used, even if the SDK returns more.
                interExpressAd = list.get(0);
                // The listener must be attached before the render call at the end of this method,
                // since that render is what triggers onRenderSuccess or onRenderFail.
                interExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // 广告被点击的回调函数
                        ULLog.i(TAG, "showNormalInterAdv----onAdClicked:");
                        showClicked(jsonObject);
                        // Guards the account event only; showClicked runs on every click.
                        if (isInterClicked == false) {
                            ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                    ULTool.getStrArray("3", TAG,
                                            "interstitial", "clicked", "", "", advId,
                                            advEventDesc, "", interId));
                        }
                        isInterClicked = true;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // 当广告展示的回调函数
                        ULLog.i(TAG, "showNormalInterAdv----onAdShow:");
                        // For interstitials, "success" is reported when the ad is shown; the video
                        // path reports it on close.
                        showAdv(jsonObject);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("3", TAG,
                                        "interstitial", "success", "", "", advId,
                                        advEventDesc, "", interId));
                    }

                    @Override
                    public void onAdDismiss() {
                        // 广告关闭的回调
                        ULLog.i(TAG, "showNormalInterAdv----onAdDismiss:");
                        // A dismissal only calls showClose; no account event is sent.
                        showClose(jsonObject);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        //任何广告类型（含模板和自渲染）， 广告渲染失败的回调函数
                        ULLog.i(TAG, "showNormalInterAdv----onRenderFail: msg = " + message + "; code = " + code);
                        // A render failure is handled like a load failure: showNextAdv, the
                        // callback event and a "failed" account event.
                        showNextAdv(jsonObject);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoAdvCallBack", "ad render fail");
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                                ULTool.getStrArray("3", TAG,
                                        "interstitial", "failed", "ad render fail", "", advId,
                                        advEventDesc, "", interId));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // 渲染成功的回调：该函数是模板广告渲染成功的回调
                        ULLog.i(TAG, "showNormalInterAdv----onRenderSuccess:");
                        // The ad is shown only after its express view has rendered. Calling
                        // showInteractionExpressAd before onRenderSuccess would have no rendered
                        // view to display. The ad is this load's own, not the latest one.
                        list.get(0).showInteractionExpressAd(NorroViaManager.getGameActivity());
                    }
                });
                // 4 为下载类广告
                if (interExpressAd.getInteractionType() == 4) {
                    // Attached only for download-type ads; it logs, toggles
                    // mHasShowInterDownloadActive and shows toasts on pause and failure.
                    interExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            ULLog.i(TAG, "showNormalInterAdv----onIdle:点击开始下载");
                            // Idle means no download is running, so the flag is cleared.
                            mHasShowInterDownloadActive = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            ULLog.i(TAG, "showNormalInterAdv----onDownloadActive:下载中");
                            if (!mHasShowInterDownloadActive) {
                                // Only the first progress callback flips the flag.
                                mHasShowInterDownloadActive = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            ULLog.i(TAG, "showNormalInterAdv----onDownloadPaused:下载暂停");
                            // Cleared so a resumed download counts as active again.
                            mHasShowInterDownloadActive = false;
                            Toast.makeText(NorroViaManager.getGameActivity(), "下载暂停，点击下载区域继续", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            ULLog.i(TAG, "showNormalInterAdv----onDownloadFailed:下载失败");
                            Toast.makeText(NorroViaManager.getGameActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            ULLog.i(TAG, "showNormalInterAdv----onDownloadFinished:下载完成");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            ULLog.i(TAG, "showNormalInterAdv----onInstalled:安装完成");
                        }
                    });
                }
                //调用render方法开始渲染广告
                interExpressAd.render();
            }
        });
    }

    /**
     * Both listeners use priority -1 and stop immediate propagation, so other listeners on the
     * same event do not receive it once these have run.
     */
    private void addListener(){
        ULEventDispatcher.getInstance().addEventListener("eventShowToutiaoVideoAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent eventData) {
                eventData.stopImmediatePropagation();
                // The event data must be a JsonValue holding the payload expected by showVideoAdv;
                // the cast fails for any other type.
                showVideoAdv((JsonValue) eventData.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventShowToutiaoInterAdv", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent eventData) {
                eventData.stopImmediatePropagation();
                // Same contract for interstitials: the data must be the JsonValue that
                // showNormalInterAdv reads.
                showInterstitialAdv((JsonValue) eventData.data);
            }
        });
    }
}
