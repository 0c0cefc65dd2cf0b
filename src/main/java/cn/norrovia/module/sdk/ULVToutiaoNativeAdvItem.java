package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULNativeAdvResponseDataItem;
import cn.norrovia.base.ULNativeAdvViewMaker;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULSplashActivity;
import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.utils.ULQueue;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.VExpandAdHelper;
import com.eclipsesource.json.JsonObject;

import java.util.List;

/**
 * Loads Toutiao native ads one request at a time from a FIFO queue and reports each result through
 * the callback. The Toutiao twin of ULVivoNativeAdvItem.
 */
public class ULVToutiaoNativeAdvItem implements ULINativeAdvItem {
	private static final String TAG = "ULVToutiaoNativeAdv";

	private String advParam;
	private Activity activity;
	private TTAdManager ttAdManager;
	private ULINativeAdvItemCallback callback;

	//广告请求队列
	public ULQueue loadAdRequestQueue = new ULQueue();
	//是否正在加载广告
	public boolean loadingAdItem = false;
	//正在加载的广告的数据
	public MyAdDataItem loadingAdDataItem = null;

	/**
	 * Keeps the game's request JSON, so each result can be matched back to its own request.
	 */
	private class MyAdDataItem{
		private JsonObject gameJson;
		public MyAdDataItem(JsonObject gameJson){
			this.gameJson = gameJson;
		}
	}
	public VExpandAdHelper adHelper;
	public ULVToutiaoNativeAdvItem(Activity activity, String advParam, TTAdManager ttAdManager, ULINativeAdvItemCallback callback){
		this.activity = activity;
		this.advParam = advParam;
		this.ttAdManager = ttAdManager;
		this.callback = callback;
	}

	/**
	 * Only one load runs at a time; calls made while loading leave their request queued until the
	 * current one finishes.
	 */
	private void handleAdItemQueue(){
		if(loadingAdItem){
			return;
		}
		// deQueue gives null on an empty queue, which ends the chain of loads.
		final MyAdDataItem adDataItem = (MyAdDataItem) loadAdRequestQueue.deQueue();
		if(null != adDataItem){
			loadingAdItem = true;
			loadingAdDataItem = adDataItem;

			VExpandAdHelper.NativeAdListener listener = new VExpandAdHelper.NativeAdListener() {
				@Override
				public void onNativeAdLoad(List<TTNativeAd> ads) {
					ULLog.i(TAG, "showNativeAdv---onNativeAdLoad");
					// A null or empty list fails with the same message as a null first ad.
					if (ads != null && ads.size() > 0) {
						// Only the first ad is used, even when the SDK returns several.
						TTNativeAd nativeAd = ads.get(0);  // 只取第一条
						if (null != nativeAd) {
							// The splash activity is used while it exists, so an ad loaded during
							// splash is attached there rather than to the game activity.
							Activity activity = ULSplashActivity.splashActivity==null? NorroViaManager.getGameActivity():ULSplashActivity.splashActivity;
							// viewGroup is the container put on the activity. layout, inside it,
							// is the view the SDK watches for clicks.
							RelativeLayout viewGroup = ULNativeAdvViewMaker.getViewGroup(activity, RelativeLayout.class);
							RelativeLayout.LayoutParams lp = ULNativeAdvViewMaker.getRelativeLayoutLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							RelativeLayout layout = ULNativeAdvViewMaker.getViewGroup(activity, RelativeLayout.class);
							viewGroup.addView(layout, ULNativeAdvViewMaker.getRelativeLayoutLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							// The container is added to the activity now, even before the callback
							// decides whether to show it.
							activity.addContentView(viewGroup, lp);

							// A tap on the click view is reported by the SDK as a click on the ad.
							nativeAd.registerViewForInteraction(layout, new TTNativeAd.AdInteractionListener() {
								@Override
								public void onAdClicked(View view, TTNativeAd ad) {
									ULLog.i(TAG, "showNativeAdv---onAdClicked");
								}
							});

							// Both the outer container and the click view go to the callback.
							ULNativeAdvResponseDataItem responseDataItem = new ULNativeAdvResponseDataItem(nativeAd, viewGroup, layout, callback);
							callback.onGetItemSuccessed(loadingAdDataItem.gameJson, responseDataItem, advParam);
						} else {
							callback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, "no ad return");
						}
					} else {
						ULLog.i(TAG, "no ad return ,advParam is "+advParam);
						callback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, "no ad return");
					}
					// Success and failure both clear the loading flag and start the next queued
					// request; if neither callback fires, the queue stays stuck.
					reHandleAdItemQueue();
				}

				@Override
				public void onError(int code, String message) {
					String errorMsg = "errorCode="+code+";errorMsg="+message;
					ULLog.e(TAG, "requestNativeInfo---onError:"+errorMsg);
					// loadingAdDataItem refers to the request that is currently in flight, because
					// only one runs at a time.
					callback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, errorMsg);
					reHandleAdItemQueue();
				}
			};

			AdSlot adSlot = new AdSlot.Builder()
					.setCodeId(advParam)
					.setAdCount(1)
					.build();
			// The helper is made once, with the activity passed to the constructor.
			if (adHelper == null) {
				// Uses the constructor's activity, not the splash or game activity chosen when an
				// ad arrives.
				adHelper = ttAdManager.createAdNative(activity);
			}
			// The listener reads loadingAdDataItem, which equals adDataItem while this load runs.
			adHelper.loadNativeAd(adSlot, listener);
		}
	}
	private void reHandleAdItemQueue(){
		// The flag must be cleared first, or handleAdItemQueue would return without loading
		// anything.
		loadingAdItem = false;
		handleAdItemQueue();
	}
	private void loadAd(JsonObject gameJson){
		MyAdDataItem adDataItem = new MyAdDataItem(gameJson);
		loadAdRequestQueue.enQueue(adDataItem);
		// The request is always queued first, so one that arrives mid-load waits its turn instead
		// of being dropped.
		handleAdItemQueue();
	}

	@Override
	public void load(JsonObject gameJson){
		loadAd(gameJson);
	}

}
