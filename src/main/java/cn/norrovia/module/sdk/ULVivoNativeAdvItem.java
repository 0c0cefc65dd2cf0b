/*
 * Loads vivo native ads one request at a time and hands each result to a ULINativeAdvItemCallback.
 * load wraps the caller's game JSON in a MyAdDataItem and queues it. handleAdItemQueue starts an
 * SDK load only when none is in flight, recording the item in loadingAdDataItem so the listener
 * can report against it. After a loaded response or a no-ad error, the listener reports through
 * the callback, clears the busy flag and pulls the next queued request, so requests are served in
 * queue order.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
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

import com.eclipsesource.json.JsonObject;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

public class ULVivoNativeAdvItem implements ULINativeAdvItem {
	private static final String TAG = "ULVivoNativeAdv";

	private String advParam;
	private Activity activity;
	private ULINativeAdvItemCallback callback;

	//广告请求队列
	public ULQueue loadAdRequestQueue = new ULQueue();
	//是否正在加载广告
	public boolean loadingAdItem = false;
	//正在加载的广告的数据
	public MyAdDataItem loadingAdDataItem = null;

	/**
	 * Holds one request's game JSON so the callback can return it alongside the result.
	 */
	private class MyAdDataItem{
		private JsonObject gameJson;
		public MyAdDataItem(JsonObject gameJson){
			this.gameJson = gameJson;
		}
	}
	public VivoNativeAd vivoNativeAd;
	public ULVivoNativeAdvItem(Activity activity, String advParam, ULINativeAdvItemCallback callback){
		this.activity = activity;
		this.advParam = advParam;
		this.callback = callback;
	}

	/**
	 * While a load is in flight, new requests only wait in the queue. They are started later from
	 * reHandleAdItemQueue.
	 */
	private void handleAdItemQueue(){
		if(loadingAdItem){
			return;
		}
		// An empty queue yields null, leaving the item idle until the next load.
		final MyAdDataItem adDataItem = (MyAdDataItem) loadAdRequestQueue.deQueue();
		if(null != adDataItem){
			loadingAdItem = true;
			loadingAdDataItem = adDataItem;

			NativeAdListener listener = new NativeAdListener() {
				@Override
				public void onADLoaded(List<NativeResponse> nativeResponses) {
					ULLog.i("ULVivoNativeAdv:showNativeAdv---onADLoaded");
					if (nativeResponses != null && nativeResponses.size() > 0) {
						NativeResponse nativeResponse = nativeResponses.get(0);  // 只取第一条
						if (null != nativeResponse) {
							// Views go into the splash activity while it exists, otherwise into
							// the game activity. This can differ from the activity the ad was
							// loaded with.
							Activity activity = ULSplashActivity.splashActivity==null? NorroViaManager.getGameActivity():ULSplashActivity.splashActivity;
							RelativeLayout viewGroup = ULNativeAdvViewMaker.getViewGroup(activity, RelativeLayout.class);
							RelativeLayout.LayoutParams lp = ULNativeAdvViewMaker.getRelativeLayoutLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							RelativeLayout layout = ULNativeAdvViewMaker.getViewGroup(activity, RelativeLayout.class);
							// The inner layout sits inside the outer group, which is added to the
							// activity content at wrap-content size. Both are registered with the
							// response and passed to the callback.
							viewGroup.addView(layout, ULNativeAdvViewMaker.getRelativeLayoutLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							activity.addContentView(viewGroup, lp);

							nativeResponse.registerView(viewGroup, layout);

							ULNativeAdvResponseDataItem responseDataItem = new ULNativeAdvResponseDataItem(nativeResponse, viewGroup, layout, callback);
							callback.onGetItemSuccessed(loadingAdDataItem.gameJson, responseDataItem, advParam);
						} else {
							callback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, "no ad return");
						}
					} else {
						ULLog.i("ULVivoNativeAdv:no ad return ,advParam is "+advParam);
						callback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, "no ad return");
					}
					// Runs after every branch, so an empty response does not stall the queue.
					reHandleAdItemQueue();
				}
				@Override
				public void onNoAD(AdError adError) {
					// A null AdError keeps the default unknown-error text. Otherwise the message
					// combines the error code and text.
					String errorMsg = "未知错误";
					if (null != adError) {
						errorMsg = "errorCode="+adError.getErrorCode()+";errorMsg="+adError.getErrorMsg();
						ULLog.e("ULVivoNativeAdv：requestNativeInfo---onNoAD:errorMsg:"+adError.getErrorMsg()+
								";\nerrorCode:"+adError.getErrorCode()+
								";\nrequestId:"+adError.getRequestId()+
								";\nadId:"+adError.getADID()+
								";\nmaterialsIDs:"+adError.getMaterialsIDs());
					}
					ULLog.e( errorMsg);
					callback.onGetItemFailed(loadingAdDataItem.gameJson, null, advParam, errorMsg);
					reHandleAdItemQueue();
				}

				@Override
				public void onClick(NativeResponse nativeResponse) {
					// Clicks are only logged, and no callback is invoked.
					ULLog.i("ULVivoNativeAdv:showNativeAdv---onClick");
				}
			};

			// Each request builds a new VivoNativeAd from advParam, replacing the previous
			// reference in vivoNativeAd.
			NativeAdParams.Builder builder = new NativeAdParams.Builder(advParam);
			vivoNativeAd = new VivoNativeAd(activity, builder.build(), listener);
			vivoNativeAd.loadAd();
		}
	}
	private void reHandleAdItemQueue(){
		// The flag must be cleared first, otherwise handleAdItemQueue would return at once and the
		// queue would stop.
		loadingAdItem = false;
		handleAdItemQueue();
	}
	private void loadAd(JsonObject gameJson){
		MyAdDataItem adDataItem = new MyAdDataItem(gameJson);
		loadAdRequestQueue.enQueue(adDataItem);
		handleAdItemQueue();
	}

	@Override
	public void load(JsonObject gameJson){
		loadAd(gameJson);
	}

}
