/*
 * Shows Toutiao native ads as a splash overlay with a countdown, and as banner, interstitial and
 * embedded ads whose content is handed back as JSON. Every show request is posted to the main
 * thread. It picks a placement id, reports a branch request, and asks the shared item cacher for
 * an ad. The cacher's success or failure callback then drives display, reporting and the fallback
 * to the next ad. initModuleAdv must run first: it registers the event listeners and creates the
 * cacher that every show, click and exposure path uses.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.base.ULNativeAdvItemCacher;
import cn.norrovia.base.ULNativeAdvResponseDataItem;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULILifeCycle;
import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.base.myinterface.ULINativeAdvItemProvider;
import cn.norrovia.base.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.schedule.Job;
import cn.norrovia.utils.timer.schedule.ScheduledManager;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;
import cn.norrovia.utils.timer.trigger.Trigger;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.VExpandAdSdk;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 横幅条信息流Adv：ULVToutiaoNativeAdv 核心：初始化，提供广告类型
 */

public class ULVToutiaoNativeAdv extends ULModuleBaseAdv implements ULILifeCycle, ULISplashLifeCycle {
    private static final String TAG = "ULVToutiaoNativeAdv";
    /**
     * Seconds left on the splash label, counted down by tickCountdown. It is set back to 5 each
     * time a splash is shown and never goes below 0.
     */
    private int countdownSeconds = 5;//广告倒计时秒数
    /**
     * Two-step gate for removing the splash, shared by all instances because it is static. The
     * countdown end and onSplashResume both go through calcCanJump, and onSplashStop clears it.
     */
    private static boolean mCanJump = false;
    /**
     * Created in initModuleAdv. It stays null until then, so any show or click path that runs
     * earlier would fail on it.
     */
    private ULNativeAdvItemCacher nativeAdvItemCacher;
    /**
     * Maps advId to the sdk "type" recorded when a non-splash ad is exposed, so a later click
     * report can name the same type.
     */
    private HashMap<String, String> advIdTypeMap = new HashMap<>();
    /**
     * Non-null only while a splash request's 3-second timeout is pending. The splash callbacks
     * test it to decide whether they may still act.
     */
    private Timer splashRequestTimer;
    private TimerTask timerTask;
    /**
     * Fetched once from VExpandAdSdk and then shared by every item the provider creates.
     */
    private TTAdManager ttAdManager;

    /**
     * Switches off video, url, gift and icon ads for this module, which is why their show methods
     * here are empty.
     */
    @Override
    public void onConstructorAdv() {
        // 设置关闭video、url等类型广告
        this.setDisableAdvPriority(advType.video, advType.url, advType.gift, advType.icon);

    }

    @Override
    public void closeAdv(JsonValue data) {

    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {

    }

    @Override
    public String onJsonAPI(String name) {
        return null;
    }

    @Override
    public String onJsonRpcCall(String data) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject channelInfo) {
        return null;
    }

    @Override
    public void onShowFailed(advType type) {

    }

    @Override
    public void onShowCancel(advType type) {

    }

    @Override
    public void onShowSuccess(advType type) {

    }

    /**
     * The cacher and views must be used on the UI thread, so the whole splash request runs in a
     * runnable posted to the main looper.
     */
    @Override
    public void showSplashAdv(JsonValue data) {
        final JsonObject jsonData = data.asObject();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both nested objects are read with a null default. If "sdkAdvData" is absent, the
                // .get calls on the next statement throw.
                JsonObject gameAdvData = ULTool.GetJsonValObject(jsonData, "gameAdvData", null);
                JsonObject sdkAdvData = ULTool.GetJsonValObject(jsonData, "sdkAdvData", null);
                final String advEventDesc = ULTool.GetJsonVal(gameAdvData, "tag", "");
                final String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");

                // Chooses the placement id from the advParams and advParamProbabilitys arrays,
                // with a config key, an empty default and a "|" separator. The result names the
                // request in every report below.
                final String splashId = ULTool.getRandomParamByCopOrConfig(
                        sdkAdvData.get("advParams").asArray(),
                        sdkAdvData.get("advParamProbabilitys").asArray(),
                        "s_sdk_adv_toutiao_nativeid",
                        "",
                        "\\|"
                );

                //上报广告分支请求
                ULAccountTask.postData(new String[]{"3", TAG, "splash", "branchAdvRequest", "", "", advId, advEventDesc, "", splashId});

                // The timeout starts before the cacher request, so the 3 seconds cover the whole
                // load, including a cache miss.
                startSplashRequestTimer(jsonData, splashId);

                // Splash items are bound to the splash activity, while the banner path binds them
                // to the game activity.
                nativeAdvItemCacher.setActivity(ULSplashActivity.splashActivity);
                // Exactly one of the timeout or these callbacks wins. Whichever runs first on the
                // main thread clears the timer fields, and the later one sees null and does
                // nothing.
                nativeAdvItemCacher.getAdvItem(advId, splashId, jsonData, new ULNativeAdvItemCacher.CacheCallback() {
                    @Override
                    public void onGetAdItem(final JsonObject advJson, final Object resultData) {
                        // A null timer means the timeout already fired and moved on to the next
                        // ad, so a late ad is dropped without being shown.
                        if(splashRequestTimer != null){
                            ULLog.i(TAG, "onReadyAd: 定时任务内有回调，取消定时");
                            stopTimer();
                            onSplashAdvShow(advJson, resultData);
                        }
                    }

                    @Override
                    public void onGetAdItemFailed(JsonObject advJson, Object resultData, Object error) {
                        // A null error becomes an empty message, so the event and the report never
                        // carry "null".
                        String errorMsg = "";
                        if (error != null) {
                            errorMsg = error.toString();
                        }
                        ULLog.e(TAG, "onGetAdItemFailed:" + errorMsg);
                        // A failure counts only while the timer is pending. After that it has
                        // already been handled as a timeout.
                        if(splashRequestTimer != null){
                            ULLog.i(TAG, "onReadyAd: 定时任务内有回调，取消定时");
                            stopTimer();
                            showNextAdv(jsonData);
                            ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoNativeAdvCallBack", errorMsg);
                            ULAccountTask.postData(new String[]{"3", TAG, "splash", "failed", errorMsg, "", advId, advEventDesc, "", splashId});
                        }
                    }
                });
            }
        };
        mainHandler.post(runnable);
    }

    /**
     * jsonData and splashId are captured so the timeout can name the same request in its fallback
     * report.
     */
    private void startSplashRequestTimer(JsonObject jsonData, String splashId) {
        ULLog.i(TAG, "startSplashRequestTimer: 启动一个定时");
        splashRequestTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                final TimerTask task = this;
                // The fallback runs on the main thread, where the cacher callbacks run too, so
                // whichever comes first stops the timer and the other one does nothing.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (timerTask != task) {
                            return;
                        }
                        ULLog.i(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                        stopTimer();
                        showNextAdv(jsonData);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoNativeAdvCallBack", "request time is too lang");
                        JsonObject gameAdvData = ULTool.GetJsonValObject(jsonData, "gameAdvData", null);
                        String splashTag = ULTool.GetJsonVal(gameAdvData, "tag", "");
                        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
                        ULAccountTask.postData(new String[]{"3", TAG, "splash", "failed", "request time is too lang", "", advId, splashTag, "", splashId});
                    }
                });
            }
        };
        // The task runs once, 3000 ms after scheduling, so the fallback fires at most once per
        // splash request.
        splashRequestTimer.schedule(timerTask, 3000);
    }

    /**
     * Both the Timer and its task are cancelled and nulled. The null is the signal the cacher
     * callbacks and the posted fallback test, all on the main thread, so this must run before any
     * later callback is allowed to act. Calling it twice in a row would throw, because the fields
     * are already null.
     */
    private void stopTimer() {
        splashRequestTimer.cancel();
        timerTask.cancel();
        splashRequestTimer = null;
        timerTask = null;
    }

    /**
     * Builds the splash overlay from the loaded ad. It only runs after the timer has been stopped,
     * and it does nothing at all, with no report, when the splash activity is null.
     */
    private void onSplashAdvShow(final JsonObject jsonData, final Object resultObject) {
        final String advEventDesc = ULTool.GetJsonVal(jsonData.get("gameAdvData").asObject(), "tag", "");
        final String advId = ULTool.GetJsonVal(jsonData.get("gameAdvData").asObject(), "advId", "");
        final ULNativeAdvResponseDataItem item = (ULNativeAdvResponseDataItem) resultObject;
        TTNativeAd response = (TTNativeAd) item.getResponse();
        // Looks up the placement id under which the cacher stored this item, so success and click
        // reports match the request.
        final String splashId = nativeAdvItemCacher.nativeItemParamsMap.get(resultObject);
        TextView skipText;
        RelativeLayout contentLayout;
        ImageView logoImage;
        TextView title;
        TextView desc;
        ImageView adImage;
        Activity activity = ULSplashActivity.splashActivity;
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Any screen_orientation other than exactly "landscape", including a missing value,
            // falls back to the portrait layout.
            String orientation = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "screen_orientation", "");
            String layoutName = "ul_native_splash_layout_portrait";
            if ("landscape".equals(orientation))
                layoutName = "ul_native_splash_layout_landscape";
            View view;
            try{
                // The layout id is resolved by name at runtime. If the resource is missing,
                // inflation throws, and the catch skips to the next ad with a "layout inflate
                // error" report.
                view = inflater.inflate(CPResourceUtil.getLayoutId(activity, layoutName), null);
            }catch (Exception e){
                ULLog.e(TAG, "原生资源加载异常,需检查是否加入原生资源模块");
                showNextAdv(jsonData);
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoNativeAdvCallBack", "原生布局加载异常,你是不是打包没加原生资源模块");
                ULAccountTask.postData(new String[]{"3", TAG, "splash", "failed", "layout inflate error", "", advId, advEventDesc, "", splashId});
                return;
            }
            // addContentView lays the overlay on top of the splash activity's existing content
            // instead of replacing it.
            activity.addContentView(view, layoutParams);
            textView = activity.findViewById(CPResourceUtil.getId(activity, "ul_native_time_text"));
            // Setting the counter and the label to 5 before the first tick keeps the countdown at
            // five seconds even if an earlier splash stopped midway.
            countdownSeconds = 5;
            textView.setText("5s");
            tickCountdown();
            skipText = activity.findViewById(CPResourceUtil.getId(activity, "ul_native_skip_text"));
            // Skipping cancels the pending tick before dismissing, so the countdown cannot start a
            // second dismissal later.
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScheduledManager.getInstance().cancel("tickCountdown");
                    onNativeSplashAdDismissedDelay();
                }
            });
            // The title falls back to DEFAULT_TITLE when null or empty. The same rule is used
            // again in the click handler and in the success report.
            String titleStr = response.getTitle();
            if (titleStr == null || titleStr.isEmpty()) {
                titleStr = DEFAULT_TITLE;
            }
            TTImage icon = response.getIcon();
            // An ad with an empty image list has no large image.
            final TTImage image = response.getImageList().isEmpty() ? null : response.getImageList().get(0);
            // A valid icon wins. The icon, title and description block is shown, and the large
            // image is then ignored even when valid. If neither the icon nor the image is valid,
            // only the countdown and skip controls stay visible.
            if (icon != null && icon.isValid()) {
                contentLayout = ULSplashActivity.splashActivity.findViewById(CPResourceUtil.getId(ULSplashActivity.splashActivity, "ul_native_content_layout"));
                contentLayout.setVisibility(View.VISIBLE);
                logoImage = ULSplashActivity.splashActivity.findViewById(CPResourceUtil.getId(ULSplashActivity.splashActivity, "ul_native_logo_image"));
                String url = "";
                if (icon.getImageUrl() != null) {
                    url = icon.getImageUrl();
                }
                Glide.with(activity).load(url).into(logoImage);
                title = activity.findViewById(CPResourceUtil.getId(activity, "ul_native_title"));
                title.setText(titleStr);
                desc = activity.findViewById(CPResourceUtil.getId(activity, "ul_native_desc"));

                String descStr = response.getDescription();
                if (descStr == null || descStr.isEmpty()) {
                    descStr = DEFAULT_DESC;
                }
                desc.setText(descStr);
            } else if (image != null && image.isValid()) {
                adImage = ULSplashActivity.splashActivity.findViewById(CPResourceUtil.getId(ULSplashActivity.splashActivity, "ul_native_image"));
                adImage.setVisibility(View.VISIBLE);
                String url = "";
                if (image.getImageUrl() != null) {
                    url = image.getImageUrl();
                }
                Glide.with(activity).load(url).into(adImage);
            }
            // The whole overlay is the click target. It forwards to the item first and then
            // reports the click with the truncated title.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick();
                    String clickTitle = response.getTitle();
                    if (clickTitle == null || clickTitle.isEmpty()) {
                        clickTitle = DEFAULT_TITLE;
                    }
                    // Reports carry at most 6 characters of title. A 10-character title keeps its
                    // first 6, and the 4-character default is sent whole.
                    if (clickTitle.length() > 6) {
                        clickTitle = clickTitle.substring(0, 6);
                    }
                    ULAccountTask.postData(new String[]{"3", TAG, "splash", "clicked", "", "", advId, advEventDesc, clickTitle, splashId});
                }
            });
            // Truncating here is safe because titleStr has already been written into the title
            // view above.
            if (titleStr.length() > 6) {
                titleStr = titleStr.substring(0, 6);
            }
            ULAccountTask.postData(new String[]{"3", TAG, "splash", "success", "", "", advId, advEventDesc, titleStr, splashId});
        }
    }

    /**
     * This is a one-second countdown driven by rescheduling. Each tick cancels any pending
     * "tickCountdown" trigger first, so only one chain runs. For example, countdownSeconds 5 gives
     * 4s, 3s, 2s, 1s, 0s over about five seconds, and then the dismissal. The label is updated on
     * the main thread because the trigger runs off it. countdownSeconds is set back to 5 each time
     * a splash is shown.
     */
    private void tickCountdown() {
        ScheduledManager.getInstance().cancel("tickCountdown");
        SimpleTrigger trigger = new SimpleTrigger("tickCountdown", new Date(System.currentTimeMillis() + 1000), new Job() {
            @Override
            public void execute(Trigger trigger) {
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The guard keeps the count from going below 0. At 0 the else branch
                        // dismisses instead of scheduling another tick.
                        if (countdownSeconds > 0) {
                            countdownSeconds = countdownSeconds - 1;
                        }
                        textView.setText(countdownSeconds + "s");
                        if (countdownSeconds != 0) {
                            tickCountdown();
                        } else {
                            //跳过
                            onNativeSplashAdDismissedDelay();
                        }
                    }
                };
                mainHandler.post(runnable);
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    /**
     * 倒计时结束
     */
    public void onNativeSplashAdDismissed() {//倒计时结束
        calcCanJump();
    }

    /**
     * The first call only arms the gate and the second removes the splash. For example, if the
     * user taps the ad, onSplashStop clears the flag, the countdown end sets it, and the removal
     * then happens in onSplashResume on return.
     */
    private static void calcCanJump() {
        if (mCanJump) {
            ULSplashActivity.removeULSplash();
        } else {
            mCanJump = true;
        }
    }

    /**
     * Dismissal waits 200 ms and then runs on the main thread. Cancelling the named trigger first
     * means repeated skip taps, or a skip racing the last tick, schedule only one dismissal.
     */
    private void onNativeSplashAdDismissedDelay() {
        ScheduledManager.getInstance().cancel("onNativeSplashAdDismissedDelay");
        SimpleTrigger trigger = new SimpleTrigger("onNativeSplashAdDismissedDelay",
                new Date(System.currentTimeMillis() + 200), new Job() {
            @Override
            public void execute(Trigger trigger) {
                final Handler mainHandler = new Handler(
                        Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        onNativeSplashAdDismissed();
                    }
                };
                mainHandler.post(runnable);
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    @Override
    public void onSplashStart() {

    }

    /**
     * On a normal first resume the flag is false, so this only arms it. If the countdown ended
     * while the activity was stopped, the flag is already true and the splash is removed now.
     */
    @Override
    public void onSplashResume() {
        if (mCanJump) {
            calcCanJump();
        }
        mCanJump = true;
    }

    @Override
    public void onSplashPause() {

    }

    /**
     * Clearing the flag while the splash is hidden makes a countdown that ends in the background
     * only arm the gate, not remove the splash.
     */
    @Override
    public void onSplashStop() {
        mCanJump = false;
    }

    @Override
    public void onSplashCreate() {

    }

    @Override
    public void onSplashRestart() {

    }

    @Override
    public void onSplashDestroy() {

    }

    @Override
    public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSplashDispatchTouchEvent(MotionEvent event) {

    }

    /**
     * Banner, interstitial and embedded requests all share onNativeAdvShow. They differ only by
     * the "type" carried in sdkAdvData.
     */
    @Override
    public void showBannerAdv(JsonValue data) {
        onNativeAdvShow(data.asObject());
    }

    @Override
    public void showFullscreenAdv(JsonValue data) {

    }

    @Override
    public void showIconAdv(JsonValue data) {

    }

    @Override
    public void showInterstitialAdv(JsonValue data) {
        onNativeAdvShow(data.asObject());
    }

    @Override
    public void showGiftAdv(JsonValue data) {

    }

    @Override
    public void showVideoAdv(JsonValue data) {

    }

    @Override
    public void showUrlAdv(JsonValue data) {

    }

    /**
     * The splash countdown label, looked up when the overlay is inflated and then updated by each
     * tick.
     */
    private TextView textView;

    /**
     * Used when the ad's title or description is null or empty, both in the data sent out and in
     * the reports.
     */
    private static final String DEFAULT_TITLE = "广而告之";
    private static final String DEFAULT_DESC = "哇!这个真的很不错!";

    /**
     * Loads a native ad for the game activity and, instead of drawing it, sends its url, title,
     * desc and targetTitle as JSON through the result callback and an event. A failure sends the
     * same four keys empty and moves on to the next ad.
     */
    private void onNativeAdvShow(final JsonObject gameJson) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JsonObject gameAdvData = ULTool.GetJsonValObject(gameJson, "gameAdvData", null);
                JsonObject sdkAdvData = ULTool.GetJsonValObject(gameJson, "sdkAdvData", null);
                final String tag = ULTool.GetJsonVal(gameAdvData, "tag", "");
                final String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");

                final String paramString = ULTool.getRandomParamByCopOrConfig(
                        sdkAdvData.get("advParams").asArray(),
                        sdkAdvData.get("advParamProbabilitys").asArray(),
                        "s_sdk_adv_toutiao_nativeid",
                        "",
                        "\\|"
                );
                // "type" names the caller's ad kind. It labels every report and is remembered for
                // the later click.
                final String type = ULTool.GetJsonVal(sdkAdvData, "type", "");

                // Unlike the splash path, this reports through the "eventULAccountTask" event,
                // with the same ten fields in the same order.
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, type, "branchAdvRequest", "", "", advId, tag, "", paramString));
                nativeAdvItemCacher.setActivity(NorroViaManager.getGameActivity());
                nativeAdvItemCacher.getAdvItem(advId, paramString, gameJson, new ULNativeAdvItemCacher.CacheCallback() {
                    @Override
                    public void onGetAdItem(final JsonObject advJson, Object resultData) {
                        ULLog.i(TAG, "请求到原生广告");
                        ULNativeAdvResponseDataItem item = (ULNativeAdvResponseDataItem) resultData;
                        TTNativeAd response = (TTNativeAd) item.getResponse();
                        //url, title, desc, targetTitle
                        String title = response.getTitle();
                        String url = "";
                        String desc = response.getDescription();
                        TTImage icon = response.getIcon();
                        final TTImage image = response.getImageList().isEmpty() ? null : response.getImageList().get(0);
                        // The image url prefers the icon and falls back to the first large image.
                        // It stays "" when neither is valid, while targetTitle is passed on
                        // unchanged.
                        if (icon != null && icon.isValid()) {
                            url = icon.getImageUrl();
                        } else if (image != null && image.isValid()) {
                            url = image.getImageUrl();
                        }
                        String targetTitle = response.getButtonText();

                        if (title == null || title.isEmpty()) {
                            title = DEFAULT_TITLE;
                        }
                        if (desc == null || desc.isEmpty()) {
                            desc = DEFAULT_DESC;
                        }
                        JsonObject json = new JsonObject();

                        json.set("url", url);
                        json.set("title", title);
                        json.set("desc", desc);
                        json.set("targetTitle", targetTitle);
                        // The result callback runs before the exposure is recorded, so the game
                        // gets the content before the success report is sent.
                        showNativeAdvResultSuccess(json, advJson);

                        // Marks the ad as shown and records its type for later clicks. This
                        // happens as soon as the data is returned, not when the game draws it.
                        onNativeAdvExposured(advJson, resultData);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoNativeAdvCallBack", json.toString());
                    }

                    @Override
                    public void onGetAdItemFailed(JsonObject advJson, Object resultData, Object error) {
                        String errorMsg = "";
                        if (error != null) {
                            errorMsg = error.toString();
                        }

                        // Unlike the request path, these reads use asObject directly, so advJson
                        // must carry both nested objects here.
                        JsonObject gameAdvData = advJson.get("gameAdvData").asObject();
                        JsonObject sdkAdvData = advJson.get("sdkAdvData").asObject();
                        String tag = ULTool.GetJsonVal(gameAdvData, "tag", "");
                        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");

                        String type = ULTool.GetJsonVal(sdkAdvData, "type", "");

                        JsonObject json = new JsonObject();
                        json.set("url", "");
                        json.set("title", "");
                        json.set("desc", "");
                        json.set("targetTitle", "");
                        // The empty fields keep the failed result in the same shape as a success,
                        // so the receiver can read the same keys either way.
                        showNativeAdvResultFailed(json, advJson);
                        showNextAdv(advJson);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoNativeAdvCallBack", errorMsg);
                        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, type, "failed", errorMsg, "", advId, tag, "", paramString));
                    }
                });
            }
        };
        mainHandler.post(runnable);
    }

    /**
     * Calls showAdv and stores advId to type, which showNativeAdvClick later reads. It then sends
     * the success report with the title cut to 6 characters and the placement id the cacher holds
     * for this item.
     */
    private void onNativeAdvExposured(JsonObject gameJson, Object resultData) {
        JsonObject gameAdvData = ULTool.GetJsonValObject(gameJson, "gameAdvData", null);
        JsonObject sdkAdvData = ULTool.GetJsonValObject(gameJson, "sdkAdvData", null);
        String tag = ULTool.GetJsonVal(gameAdvData, "tag", "");
        String advId = ULTool.GetJsonVal(gameAdvData, "advId", "");
        String type = ULTool.GetJsonVal(sdkAdvData, "type", "");
        showAdv(gameJson);
        advIdTypeMap.put(advId, type);
        ULNativeAdvResponseDataItem item = (ULNativeAdvResponseDataItem) resultData;
        TTNativeAd response = (TTNativeAd) item.getResponse();
        String title = response.getTitle();
        if (title == null || title.isEmpty()) {
            title = DEFAULT_TITLE;
        }
        if (title.length() > 6) {
            title = title.substring(0, 6);
        }
        String param = nativeAdvItemCacher.nativeItemParamsMap.get(resultData);
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, type, "success", "", "", advId, tag, title, param));
    }

    @Override
    public void showEmbeddedAdv(JsonValue data) {
        onNativeAdvShow(data.asObject());
    }

    /**
     * The three show events are registered at priority -1 and stop immediate propagation, so no
     * later listener handles them. The close and click events let propagation continue.
     */
    private void addListener() {
        ULEventDispatcher.getInstance().addEventListener("eventShowToutiaoNativeInterAdv", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        showInterstitialAdv((JsonValue) event.data);
                    }
                }
        );
        ULEventDispatcher.getInstance().addEventListener("eventShowToutiaoNativeBannerAdv", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        showBannerAdv((JsonValue) event.data);
                    }
                }
        );
        ULEventDispatcher.getInstance().addEventListener("eventShowToutiaoNativeEmbeddedAdv", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        showEmbeddedAdv((JsonValue) event.data);
                    }
                }
        );
        // Close and click requests arrive from the game side with the advId and tag in the event
        // data.
        ULEventDispatcher.getInstance().addEventListener("/c/closeNativeAdv", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        showNativeAdvClose((JsonValue) event.data);
                    }
                }
        );

        ULEventDispatcher.getInstance().addEventListener("/c/clickNativeAdv", -1,
                new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        showNativeAdvClick((JsonValue) event.data);
                    }
                }
        );
    }

    /**
     * A click applies to the item the cacher holds as in use for that advId. It is taken out with
     * pollUsingItem and disposed after reporting, so a second click on the same advId finds no
     * item and reports "clickfailed".
     */
    private void showNativeAdvClick(final JsonValue data) {
        Handler mainHandler = new Handler(
                Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JsonObject advJson = data.asObject();
                String advId = ULTool.GetJsonVal(advJson, "advId", "");
                String tag = ULTool.GetJsonVal(advJson, "tag", "");
                String type = advIdTypeMap.get(advId);

                // Null means no shown ad is pending for this advId, for example after an earlier
                // click has already taken it.
                ULNativeAdvResponseDataItem item = (ULNativeAdvResponseDataItem) nativeAdvItemCacher.pollUsingItem(advId);
                if (item == null) {
                    showNativeClickResultFailed(advJson);
                    ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, type, "clickfailed", "", "", advId, tag, "", ""));
                    return;
                }

                // The SDK click is forwarded before the game's success result and the click
                // callback are sent.
                item.onClick();

                showNativeClickResultSuccess(advJson);

                JsonObject clickData = new JsonObject();
                clickData.set("gameAdvData", advJson);

                JsonObject sdkAdvData = new JsonObject();
                sdkAdvData.set("type", type);
                clickData.set("sdkAdvData", sdkAdvData);

                ULCallBackManager.getInstance().clickCallBack(1, "show adv clicked", clickData);
                // The placement id is read before onDispose below, while the cacher can still map
                // this item to it.
                String param = nativeAdvItemCacher.nativeItemParamsMap.get(item);
                TTNativeAd response = (TTNativeAd) item.getResponse();
                String title = response.getTitle();
                if (title == null || title.isEmpty()) {
                    title = DEFAULT_TITLE;
                }
                if (title.length() > 6) {
                    title = title.substring(0, 6);
                }
                ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray("3", TAG, type, "clicked", "", "", advId, tag, title, param));
                item.onDispose();
            }
        };
        mainHandler.post(runnable);
    }

    /**
     * Closing only answers success to the game on the main thread. It does not take the item out
     * of the cacher or dispose it.
     */
    private void showNativeAdvClose(final JsonValue data) {
        ULLog.i(TAG, "请求关闭NativeAdv");
        final JsonObject dataJson = data.asObject();
        Handler mainHandler = new Handler(
                Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showNativeCloseResultSuccess(dataJson);
            }
        };
        mainHandler.post(runnable);
    }

    /**
     * Must run before any show or click, because it registers the listeners and creates the cacher
     * that every path uses.
     */
    @Override
    public void initModuleAdv() {
        ULLog.i(TAG, "initModuleAdv: Native");
        addListener();
        if (ttAdManager == null) {
            ttAdManager = VExpandAdSdk.getAdManager();
        }
        // The cacher asks this provider for a fresh ULVToutiaoNativeAdvItem per activity and
        // placement id, all sharing the one ad manager.
        ULINativeAdvItemProvider itemProvider = new ULINativeAdvItemProvider() {
            @Override
            public ULINativeAdvItem getItem(Activity activity, String id, ULINativeAdvItemCallback callback) {
                return new ULVToutiaoNativeAdvItem(activity, id, ttAdManager, callback);
            }
        };
        nativeAdvItemCacher = new ULNativeAdvItemCacher(itemProvider);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onAttachedToWindow() {

    }
}
