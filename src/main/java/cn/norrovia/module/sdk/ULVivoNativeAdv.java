/*
 * Shows vivo SDK native ads (NativeResponse) in the splash screen and in banner, interstitial and
 * embedded slots. initModuleAdv registers event listeners and builds a ULNativeAdvItemCacher whose
 * provider creates a ULVivoNativeAdvItem for each request. Each show request is posted to the main
 * thread, where it picks a placement id, reports "branchAdvRequest" and asks the cacher for an
 * item. On success the splash path inflates its own layout and runs a 5-second countdown, while
 * the other slots return a title/desc/url JSON result. On failure it hands over to showNextAdv.
 * The splash path also races a 3-second request timer against the load callbacks, and it closes
 * through a pause/resume flag tied to the splash activity's lifecycle.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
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
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.ad.nativead.NativeResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The ULISplashLifeCycle callbacks give the splash activity's pause and resume to onSplashPause
 * and onSplashResume, which set the flag calcCanJump checks before removing the splash.
 */
public class ULVivoNativeAdv extends ULModuleBaseAdv implements ULISplashLifeCycle {
	/**
	 * Used when the response's description is null or empty, both in the type-2 splash layout and
	 * in the result JSON for the other slots.
	 */
	private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";
	/**
	 * Used when the response's title is null or empty, both on screen and as the basis of the
	 * shortened title in reports.
	 */
	private static final String DEFAULT_TITLE = "广告";
	//tag
	private static final String TAG = "ULVivoNativeAdv";
	
	//是否允许默认跳转启动界面
	private boolean mSplashCanJump = false;
	//闪屏倒计时剩余秒数
	private int countdownSeconds = 5;

	/**
	 * The countdown label, looked up in the splash activity by onSplashAdvShow; tickCountdown
	 * writes to it on every tick, so it must be set before the first tick runs.
	 */
	private TextView textView;

	/**
	 * Non-null only between startSplashRequestTimer and stopTimer. The load callbacks treat a
	 * non-null value as "the request has not timed out yet".
	 */
	private Timer splashRequestTimer;
	/**
	 * Compared by identity in the timeout fallback so that a run that has been cancelled or
	 * replaced does nothing.
	 */
	private TimerTask timerTask;
	
	/**
	 * Shared by the splash path and the other slots. It stays null until initModuleAdv runs, so
	 * every show method needs init to have happened first.
	 */
	private ULNativeAdvItemCacher nativeAdvItemCacher = null;
	/**
	 * Filled by onNativeAdvExposured with the sdkAdvData type of each exposed advId; a later
	 * exposure of the same advId overwrites the entry.
	 */
	private HashMap<String,String> advIdTypeMap = new HashMap<String,String>();

	/**
	 * The provider passes the activity, the chosen placement id and the cacher's callback straight
	 * into a new ULVivoNativeAdvItem, so the cacher decides when a request is made.
	 */
	@Override
	public void initModuleAdv() {
		addListener();
		ULINativeAdvItemProvider provider = new ULINativeAdvItemProvider() {
			@Override
			public ULINativeAdvItem getItem(Activity activity, String paramUrl, ULINativeAdvItemCallback callback) {
				return new ULVivoNativeAdvItem(activity, paramUrl, callback);
			}
		};
		nativeAdvItemCacher = new ULNativeAdvItemCacher(provider);
		// Resets the countdown start value in case a previous splash left it mid-count.
		countdownSeconds = 5;
	}
	
	@Override
	public void onConstructorAdv() {
		// Marks video, gift, icon, url and fullscreen as disabled in the priority order; their
		// show methods at the end of the class have empty bodies.
		setDisableAdvPriority(advType.video, advType.gift, advType.icon, advType.url, advType.fullscreen);
	}

	/**
	 * Expects data to be an object holding gameAdvData (advId, optional tag) and sdkAdvData
	 * (advParams, advParamProbabilitys). All the work runs on the main thread, so the UI, the load
	 * callbacks and the timeout fallback never run at the same time.
	 */
	@Override
	public void showSplashAdv(final JsonValue data) {
		final JsonObject jsonObject = data.asObject();
		// 显示 SDK 闪屏广告
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JsonObject gameAdvData = jsonObject.get("gameAdvData").asObject();// 广告实体
				final String advId = gameAdvData.get("advId").asString();// 广告在服务器上的Id
				final String advEventDesc = ULTool.GetJsonVal(gameAdvData,"tag","");

				JsonObject sdkAdvData = ULTool.GetJsonValObject(jsonObject,"sdkAdvData",null);
				// Chooses one splash placement id from the parallel advParams and
				// advParamProbabilitys arrays, with the config key and the "|" separator as
				// further inputs; the chosen id is carried into every report for this request.
				final String splashId = ULTool.getRandomParamByCopOrConfig(
						sdkAdvData.get("advParams").asArray(),
						sdkAdvData.get("advParamProbabilitys").asArray(),
						"s_sdk_adv_vivo_nativeid","","\\|");
				// Report fields are positional: "3", tag, slot, stage, error message, empty,
				// advId, event tag, short title, placement id. Every report in this class uses
				// this layout.
				ULAccountTask.postData(new String[]{
						"3",
						TAG,
						"splash",
						"branchAdvRequest",
						"","",
						advId,
						advEventDesc,"",
						splashId });

				//开始显示闪屏的请求定时
				startSplashRequestTimer(jsonObject, splashId);
				// The cacher is shared with the other slots, so each request resets its activity.
				// The splash path uses the splash activity, while onNativeAdvShow uses the game
				// activity.
				nativeAdvItemCacher.setActivity(ULSplashActivity.splashActivity);
				nativeAdvItemCacher.getAdvItem(advId, splashId, jsonObject, new ULNativeAdvItemCacher.CacheCallback() {
					@Override
					public void onGetAdItem(JsonObject advData, Object item) {
						ULLog.e(TAG + ":onGetAdItem:");
						//定时未到时才显示，超时后的回调忽略
						if (splashRequestTimer != null) {
							ULLog.i(TAG + ":onReadyAd: \u5b9a\u65f6\u4efb\u52a1\u5185\u6709\u56de\u8c03\uff0c\u53d6\u6d88\u5b9a\u65f6");
							stopTimer();
							onSplashAdvShow(advData, item);
						}
					}

					@Override
					public void onGetAdItemFailed(JsonObject advData, Object item, Object error) {
						String errorMsg = "";
						if (error != null) {
							errorMsg = error.toString();
						}
						ULLog.e(TAG + ":onGetAdItemFailed:" + errorMsg);
						// A failure is only acted on while the timer is still running. It cancels
						// the timer, falls through to the next ad, tells listeners the error text
						// and reports "failed", the same steps as the timeout.
						if (splashRequestTimer != null) {
							ULLog.i(TAG + ":onReadyAd: \u5b9a\u65f6\u4efb\u52a1\u5185\u6709\u56de\u8c03\uff0c\u53d6\u6d88\u5b9a\u65f6");
							stopTimer();
							showNextAdv(advData);
							ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoNativeAdvCallBack", errorMsg);
							ULAccountTask.postData(new String[]{
									"3",
									TAG,
									"splash",
									"failed",
									errorMsg,"",
									advId,
									advEventDesc,"",
									splashId });
						}
					}
				});
			}
		});
	}

	/**
	 * item must be a ULNativeAdvResponseDataItem whose response is a NativeResponse. The layout is
	 * inflated into the item's own container view, and its widgets are then looked up through the
	 * splash activity.
	 */
	private void onSplashAdvShow(JsonObject advData, Object item) {
		JsonObject gameAdvData = advData.get("gameAdvData").asObject();
		final String advEventDesc = ULTool.GetJsonVal(gameAdvData,"tag","");
		final String advId = ULTool.GetJsonVal(gameAdvData,"advId","");
		Activity splashActivity = ULSplashActivity.splashActivity;
		final ULNativeAdvResponseDataItem nativeItem = (ULNativeAdvResponseDataItem) item;
		final NativeResponse nativeResponse = (NativeResponse) nativeItem.getResponse();
		ULLog.i(TAG + ":native item:\n" + nativeResponse.getTitle() + "\n" + nativeResponse.getDesc() + "\n"
				+ nativeResponse.getIconUrl() + "\n" + nativeResponse.getImgUrl() + "\n" + nativeResponse.getAdType()
				+ "\n" + nativeResponse.getAPPStatus());
		LayoutInflater inflater = LayoutInflater.from(splashActivity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		//根据屏幕方向选择布局
		String layoutName = "landscape".equals(ULTool.GetJsonVal(ULConfig.getConfigJsonObject(),"screen_orientation",""))
				? "ul_native_splash_layout_landscape" : "ul_native_splash_layout_portrait";
		View view = inflater.inflate(CPResourceUtil.getLayoutId(splashActivity, layoutName), null);
		((ViewGroup) nativeItem.getContainerView()).addView(view, params);
		textView = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_time_text"));
		// Starting at 5, each tick lowers the count and shows it (4s, 3s, 2s, 1s, 0s), and the
		// fifth tick dismisses the splash about 5 seconds later.
		countdownSeconds = 5;
		textView.setText("5s");
		tickCountdown();
		TextView skipText = splashActivity.findViewById(CPResourceUtil.getId(splashActivity,"ul_native_skip_text"));
		// Skip cancels the pending countdown job first so that the countdown cannot also dismiss,
		// and then dismisses after the 200 ms delay.
		skipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScheduledManager.getInstance().cancel("tickCountdown");
				onNativeSplashAdDismissedDelay();
			}
		});
		String title = nativeResponse.getTitle();
		if (title == null || "".equals(title)) {
			title = DEFAULT_TITLE;
		}
		int adType = nativeResponse.getAdType();
		// Ad types 1 and 8 show the large image. Type 2 shows the icon, title and description. Any
		// other type leaves both areas hidden. Every type reports the title.
		if (1 != adType && 8 != adType) {
			if (2 == adType) {
				RelativeLayout contentLayout = splashActivity.findViewById(
						CPResourceUtil.getId(splashActivity,"ul_native_content_layout"));
				contentLayout.setVisibility(View.VISIBLE);
				ImageView logoImage = splashActivity.findViewById(
						CPResourceUtil.getId(splashActivity,"ul_native_logo_image"));
				Glide.with(splashActivity).load(getNativeUrl(nativeResponse)).into(logoImage);
				TextView titleText = splashActivity.findViewById(
						CPResourceUtil.getId(splashActivity,"ul_native_title"));
				titleText.setText(title);
				TextView descText = splashActivity.findViewById(
						CPResourceUtil.getId(splashActivity,"ul_native_desc"));
				String desc = nativeResponse.getDesc();
				descText.setText(desc == null || "".equals(desc) ? DEFAULT_DESC : desc);
			}
		} else {
			ImageView image = splashActivity.findViewById(
					CPResourceUtil.getId(splashActivity,"ul_native_image"));
			image.setVisibility(View.VISIBLE);
			Glide.with(splashActivity).load(getNativeUrl(nativeResponse)).into(image);
		}
		//上报时标题只保留前6个字符
		String shortTitle = title.length() > 6 ? title.substring(0, 6) : title;
		// The placement id the cacher recorded for this item, looked up by the item object itself.
		final String param = nativeAdvItemCacher.nativeItemParamsMap.get(item);
		ULAccountTask.postData(new String[]{
				"3",
				TAG,
				"splash",
				"success",
				"","",
				advId,
				advEventDesc,
				shortTitle,
				param });
		// A tap anywhere on the inflated view is passed to the item's onClick, reported as
		// "clicked" with the title read again, and then closes the splash the same way skip does.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String clickTitle = nativeResponse.getTitle();
				nativeItem.onClick();
				if (clickTitle == null || "".equals(clickTitle)) {
					clickTitle = DEFAULT_TITLE;
				}
				String shortClickTitle = clickTitle.length() > 6 ? clickTitle.substring(0, 6) : clickTitle;
				ULAccountTask.postData(new String[]{
						"3",
						TAG,
						"splash",
						"clicked",
						"","",
						advId,
						advEventDesc,
						shortClickTitle,
						param });
				ScheduledManager.getInstance().cancel("tickCountdown");
				onNativeSplashAdDismissedDelay();
			}
		});
	}

	//每秒刷新一次倒计时，结束时关闭闪屏
	private void tickCountdown() {
		// Cancelling first keeps at most one pending "tickCountdown" job, so a restart from
		// onSplashAdvShow cannot leave two chains lowering the same counter. Each tick schedules
		// the next one until the count reaches 0.
		ScheduledManager.getInstance().cancel("tickCountdown");
		SimpleTrigger trigger = new SimpleTrigger("tickCountdown", new Date(System.currentTimeMillis() + 1000L), new Job() {
			@Override
			public void execute(Trigger trigger) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						countdownSeconds = countdownSeconds - 1;
						textView.setText(countdownSeconds + "s");
						if (countdownSeconds > 0) {
							tickCountdown();
						} else {
							countdownSeconds = 5;
							onNativeSplashAdDismissed();
						}
					}
				});
			}
		});
		ScheduledManager.getInstance().schedule(trigger);
	}

	//3秒内未获取到广告则视为请求超时
	private void startSplashRequestTimer(final JsonObject splashJson, final String splashId) {
		// A new Timer is created on every call; its task runs on the Timer's own thread, which is
		// why the fallback below is posted to the main looper.
		ULLog.i(TAG + ":startSplashRequestTimer: \u542f\u52a8\u4e00\u4e2a\u5b9a\u65f6");
		splashRequestTimer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Captured so that the posted runnable can tell whether this task is still the
				// current one.
				final TimerTask task = this;
				// The fallback runs on the main thread, where the load callbacks run too, so
				// whichever comes first stops the timer and the other one does nothing.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// After stopTimer timerTask is null, and after a newer request it is a
						// different task; either way this stale post returns without doing
						// anything.
						if (timerTask != task) {
							return;
						}
						ULLog.i(TAG + ":startSplashRequestTimer: \u5b9a\u65f6\u65f6\u95f4\u5230\u4e86\u8fd8\u672a\u53d6\u6d88");
						stopTimer();
						JsonObject gameAdvData = splashJson.get("gameAdvData").asObject();
						// The timeout takes the same steps as a load failure: move to the next ad,
						// dispatch the error text and report "failed" with the placement id.
						showNextAdv(splashJson);
						ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoNativeAdvCallBack", "request time is too lang");
						String advId = gameAdvData.get("advId").asString();
						String advEventDesc = ULTool.GetJsonVal(gameAdvData,"tag","");
						ULAccountTask.postData(new String[]{
								"3",
								TAG,
								"splash",
								"failed",
								"request time is too lang","",
								advId,
								advEventDesc,"",
								splashId });
					}
				});
			}
		};
		// The request timeout fires once after 3000 ms. A load result that arrives after it has
		// run is ignored because splashRequestTimer is then null.
		splashRequestTimer.schedule(timerTask, 3000L);
	}

	/**
	 * Must only be called while a timer is running, since it dereferences both fields; callers
	 * check splashRequestTimer first or run that timer's own fallback, all on the main thread.
	 */
	private void stopTimer() {
		// Nulling both fields is what makes the guards in the load callbacks and the identity
		// check in the fallback ignore anything that arrives later.
		splashRequestTimer.cancel();
		timerTask.cancel();
		splashRequestTimer = null;
		timerTask = null;
	}

	/**
	 * This does not remove the splash directly: calcCanJump removes it only when the splash
	 * activity has resumed; otherwise it arms the flag for onSplashResume.
	 */
	public void onNativeSplashAdDismissed() {
		calcCanJump();
	}

	/**
	 * Cancelling the earlier trigger of the same name means that several taps within 200 ms lead
	 * to only one dismissal.
	 */
	private void onNativeSplashAdDismissedDelay() {
		ScheduledManager.getInstance().cancel("onNativeSplashAdDismissedDelay");
		SimpleTrigger trigger = new SimpleTrigger("onNativeSplashAdDismissedDelay",
				new Date(System.currentTimeMillis() + 200L), new Job() {
			@Override
			public void execute(Trigger trigger) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onNativeSplashAdDismissed();
					}
				});
			}
		});
		ScheduledManager.getInstance().schedule(trigger);
	}

	/**
	 * Banner, interstitial and embedded all share onNativeAdvShow; the slot name in the reports
	 * comes from sdkAdvData.type, not from which method was called.
	 */
	@Override
	public void showBannerAdv(JsonValue data) {
		onNativeAdvShow(data.asObject());
	}

	@Override
	public void showInterstitialAdv(JsonValue data) {
		onNativeAdvShow(data.asObject());
	}

	@Override
	public void showEmbeddedAdv(JsonValue data) {
		onNativeAdvShow(data.asObject());
	}

	/**
	 * Works like the splash request, except that reports go through the "eventULAccountTask" event
	 * instead of ULAccountTask.postData, and the activity is the game activity.
	 */
	private void onNativeAdvShow(final JsonObject advData) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JsonObject gameAdvData = advData.get("gameAdvData").asObject();
				JsonObject sdkAdvData = advData.get("sdkAdvData").asObject();
				String advEventDesc = ULTool.GetJsonVal(gameAdvData,"tag","");
				String advId = ULTool.GetJsonVal(gameAdvData,"advId","");
				final String paramString = ULTool.getRandomParamByCopOrConfig(
						sdkAdvData.get("advParams").asArray(),
						sdkAdvData.get("advParamProbabilitys").asArray(),
						"s_sdk_adv_vivo_nativeid","","\\|");
				String type = ULTool.GetJsonVal(sdkAdvData,"type","");
				ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
						ULTool.getStrArray("3", TAG, type, "branchAdvRequest", "", "", advId,
								advEventDesc, "", paramString));
				nativeAdvItemCacher.setActivity(NorroViaManager.getGameActivity());
				nativeAdvItemCacher.getAdvItem(advId, paramString, advData, new ULNativeAdvItemCacher.CacheCallback() {
					// For example, a type-2 response with a null description gives url set to the
					// icon URL, desc set to DEFAULT_DESC and targetTitle set to the type-2 label.
					// The result goes to the base class first, then the exposure is reported, then
					// the JSON string is dispatched.
					@Override
					public void onGetAdItem(JsonObject advInfo, Object item) {
						NativeResponse response = (NativeResponse) ((ULNativeAdvResponseDataItem) item).getResponse();
						JsonObject result = new JsonObject();
						String title = response.getTitle();
						String showTitle = title == null || title.isEmpty() ? DEFAULT_TITLE : title;
						String desc = response.getDesc();
						String showDesc = desc == null || desc.isEmpty() ? DEFAULT_DESC : desc;
						result.set("url", getNativeUrl(response));
						result.set("title", showTitle);
						result.set("desc", showDesc);
						result.set("targetTitle", getTargetTitle(response));
						showNativeAdvResultSuccess(result, advInfo);
						onNativeAdvExposured(advInfo, item);
						ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoNativeAdvCallBack", result.toString());
					}

					// The result keeps the same four keys, all empty, so receivers can read a
					// failure like a success. advId and type are read again from advInfo, the
					// object the cacher hands back.
					@Override
					public void onGetAdItemFailed(JsonObject advInfo, Object item, Object error) {
						String errorMsg = "";
						if (error != null) {
							errorMsg = error.toString();
						}
						ULLog.e(TAG + ":onGetAdItemFailed:" + errorMsg);
						JsonObject result = new JsonObject();
						result.set("url", "");
						result.set("title", "");
						result.set("desc", "");
						result.set("targetTitle", "");
						JsonObject failedGameAdvData = advInfo.get("gameAdvData").asObject();
						JsonObject failedSdkAdvData = advInfo.get("sdkAdvData").asObject();
						showNativeAdvResultFailed(result, advInfo);
						String failedAdvId = failedGameAdvData.get("advId").asString();
						String failedAdvEventDesc = ULTool.GetJsonVal(failedGameAdvData,"tag","");
						String failedType = ULTool.GetJsonVal(failedSdkAdvData,"type","");
						showNextAdv(advInfo);
						ULEventDispatcher.getInstance().dispatchEventWith("eventShowVivoNativeAdvCallBack", errorMsg);
						ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
								ULTool.getStrArray("3", TAG, failedType, "failed", errorMsg, "",
										failedAdvId, failedAdvEventDesc, "", paramString));
					}
				});
			}
		});
	}

	/**
	 * Records the type for the advId, lets the base class mark the ad as shown, and reports
	 * "success" with the 6-character title and the cached placement id.
	 */
	private void onNativeAdvExposured(JsonObject advData, Object item) {
		JsonObject gameAdvData = advData.get("gameAdvData").asObject();
		String type = ULTool.GetJsonVal(advData.get("sdkAdvData").asObject(),"type","");
		String advEventDesc = ULTool.GetJsonVal(gameAdvData,"tag","");
		String advId = ULTool.GetJsonVal(gameAdvData,"advId","");
		NativeResponse response = (NativeResponse) ((ULNativeAdvResponseDataItem) item).getResponse();
		advIdTypeMap.put(advId, type);
		showAdv(advData);
		String title = response.getTitle();
		if (title == null || title.isEmpty()) {
			title = DEFAULT_TITLE;
		}
		String shortTitle = title.length() > 6 ? title.substring(0, 6) : title;
		String param = nativeAdvItemCacher.nativeItemParamsMap.get(item);
		ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
				ULTool.getStrArray("3", TAG, type, "success", "", "", advId, advEventDesc,
						shortTitle, param));
	}

	/**
	 * Here data is the gameAdvData object itself, not the gameAdvData/sdkAdvData wrapper, and the
	 * slot type comes from the base class lookup by advId.
	 */
	private void showNativeAdvClick(final JsonValue data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JsonObject gameAdvData = data.asObject();
				String advId = gameAdvData.get("advId").asString();
				String advEventDesc = ULTool.GetJsonVal(gameAdvData,"tag","");
				String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
				ULNativeAdvResponseDataItem item = (ULNativeAdvResponseDataItem) nativeAdvItemCacher.pollUsingItem(advId);
				// If no in-use item exists for this advId, the click is reported as failed and
				// nothing else happens.
				if (item == null) {
					showNativeClickResultFailed(gameAdvData);
					ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
							ULTool.getStrArray("3", TAG, advType, "clickfailed", "", "", advId,
									advEventDesc, "", ""));
					return;
				}
				item.onClick();
				showNativeClickResultSuccess(gameAdvData);
				// Builds the same gameAdvData/sdkAdvData shape the show path uses, so that
				// clickCallBack receives a wrapper; sdkAdvData carries only the type.
				JsonObject clickData = new JsonObject();
				clickData.set("gameAdvData", gameAdvData);
				JsonObject sdkAdvData = new JsonObject();
				sdkAdvData.set("type", advType);
				clickData.set("sdkAdvData", sdkAdvData);
				ULCallBackManager.getInstance().clickCallBack(1, "show adv clicked", clickData);
				String title = ((NativeResponse) item.getResponse()).getTitle();
				if (title == null || title.isEmpty()) {
					title = DEFAULT_TITLE;
				}
				String shortTitle = title.length() > 6 ? title.substring(0, 6) : title;
				String param = nativeAdvItemCacher.nativeItemParamsMap.get(item);
				ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
						ULTool.getStrArray("3", TAG, advType, "clicked", "", "", advId,
								advEventDesc, shortTitle, param));
				// Disposal comes last, because the title read and the placement id lookup above
				// still need the item.
				item.onDispose();
			}
		});
	}

	/**
	 * Only reports a successful close to the base class; the item and its view are left as they
	 * are.
	 */
	private void showNativeAdvClose(final JsonValue data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JsonObject gameAdvData = data.asObject();
				showNativeCloseResultSuccess(gameAdvData);
			}
		});
	}

	/**
	 * Every listener uses priority -1. The four show listeners stop immediate propagation of their
	 * events; the close and click listeners leave propagation alone.
	 */
	private void addListener() {
		ULEventDispatcher.getInstance().addEventListener("eventShowVivoNativeSplashAdv", -1, new ULEvent.EventCallBack() {
			@Override
			public void callEvent(ULEvent event) {
				event.stopImmediatePropagation();
				showSplashAdv((JsonValue) event.data);
			}
		});
		ULEventDispatcher.getInstance().addEventListener("eventShowVivoNativeInterAdv", -1, new ULEvent.EventCallBack() {
			@Override
			public void callEvent(ULEvent event) {
				event.stopImmediatePropagation();
				showInterstitialAdv((JsonValue) event.data);
			}
		});
		ULEventDispatcher.getInstance().addEventListener("eventShowVivoNativeBannerAdv", -1, new ULEvent.EventCallBack() {
			@Override
			public void callEvent(ULEvent event) {
				event.stopImmediatePropagation();
				showBannerAdv((JsonValue) event.data);
			}
		});
		ULEventDispatcher.getInstance().addEventListener("eventShowVivoNativeEmbeddedAdv", -1, new ULEvent.EventCallBack() {
			@Override
			public void callEvent(ULEvent event) {
				event.stopImmediatePropagation();
				showEmbeddedAdv((JsonValue) event.data);
			}
		});
		ULEventDispatcher.getInstance().addEventListener("/c/closeNativeAdv", -1, new ULEvent.EventCallBack() {
			@Override
			public void callEvent(ULEvent event) {
				showNativeAdvClose((JsonValue) event.data);
			}
		});
		ULEventDispatcher.getInstance().addEventListener("/c/clickNativeAdv", -1, new ULEvent.EventCallBack() {
			@Override
			public void callEvent(ULEvent event) {
				showNativeAdvClick((JsonValue) event.data);
			}
		});
	}

	//图片类广告取大图，应用类广告取图标
	private static String getNativeUrl(NativeResponse response) {
		// Types 1 and 8 use the first image URL, type 2 uses the icon URL, and any other type
		// gives "". A null URL also becomes "".
		String url = "";
		if (response.getAdType() != 1 && response.getAdType() != 8) {
			if (response.getAdType() == 2) {
				url = response.getIconUrl();
				if (url == null) {
					url = "";
				}
			}
		} else {
			url = response.getImgUrl().get(0);
			if (url == null) {
				url = "";
			}
		}
		return url;
	}

	/**
	 * Follows the same type split as getNativeUrl: one label for types 1 and 8, another for type
	 * 2, and "" for anything else.
	 */
	private static String getTargetTitle(NativeResponse response) {
		return response.getAdType() != 1 && response.getAdType() != 8
				? response.getAdType() == 2 ? "\u70b9\u51fb\u4e0b\u8f7d" : "" : "\u67e5\u770b\u8be6\u60c5";
	}

	/**
	 * If the splash activity is paused when dismissal fires, calcCanJump only sets the flag to
	 * true; on the next resume this method sees true and calls calcCanJump, which removes the
	 * splash then.
	 */
	@Override
	public void onSplashResume() {
		if (mSplashCanJump) {
			calcCanJump();
		}
		mSplashCanJump = true;
	}

	@Override
	public void onSplashPause() {
		mSplashCanJump = false;
	}

	@Override
	public void onSplashActivityResult(int requestCode, int resultCode, Intent intent) {
		ULLog.i(TAG, "onSplashActivityResult");
	}

	/**
	 * With the flag true the splash is removed at once; with it false the flag is only set, so the
	 * removal waits for the next onSplashResume.
	 */
	private void calcCanJump() {
		if (mSplashCanJump) {
			ULSplashActivity.removeULSplash();
		} else {
			mSplashCanJump = true;
		}
	}

	/**
	 * Closing is handled by the "/c/closeNativeAdv" listener, so this override has nothing to do.
	 */
	@Override
	public void closeAdv(JsonValue data) {}

	@Override
	public void onDisposeModule() {}

	@Override
	public void onInitModule() {}

	/**
	 * This module answers no JSON API, RPC or channel-info calls and returns null for each.
	 */
	@Override
	public String onJsonAPI(String data) {
		return null;
	}

	@Override
	public String onJsonRpcCall(String data) {
		return null;
	}

	@Override
	public JsonObject onResultChannelInfo(JsonObject data) {
		return null;
	}

	/**
	 * The show-result hooks and the remaining splash lifecycle callbacks have no work in this
	 * module.
	 */
	@Override
	public void onShowCancel(advType type) {}

	@Override
	public void onShowFailed(advType type) {}

	@Override
	public void onShowSuccess(advType type) {}

	@Override
	public void onSplashCreate() {}

	@Override
	public void onSplashDestroy() {}

	@Override
	public void onSplashDispatchTouchEvent(MotionEvent event) {}

	@Override
	public void onSplashRestart() {}

	@Override
	public void onSplashStart() {}

	@Override
	public void onSplashStop() {}

	@Override
	public void showFullscreenAdv(JsonValue data) {}

	@Override
	public void showGiftAdv(JsonValue data) {}

	@Override
	public void showIconAdv(JsonValue data) {}

	@Override
	public void showUrlAdv(JsonValue data) {}

	@Override
	public void showVideoAdv(JsonValue data) {}
}
