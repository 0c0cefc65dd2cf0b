/*
 * Base for splash ads. init() lays a full-screen FrameLayout over the activity's content for the
 * subclass to draw the ad into, and a Timer guards the ad request. A subclass starts the timeout
 * when it requests an ad and stops it when the ad arrives. If the timeout fires first, the wrapper
 * is torn down, the callback is told to move to the next ad, and a failure record is posted.
 * tryJump and onResume decide when the splash screen ends.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULSplashActivity;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ULSplashWrapper extends ULAdvWrapper {

	private static final String TAG = "ULSplashWrapper";

	// 请求时长最大值，以毫秒为单位。
    private static final long DEFAULT_SPLASH_TIMEOUT_MILLIS = 3 * 1000;

	private boolean isSplashShown = false; //splash是否已经展示过
	private Timer requestTimer; // Timer类主要是用在提交任务以及在某个时间段反复执行某个任务，它的schedule方法提交TimerTask任务
    private TimerTask requestTimeoutTask; // 开屏超时任务
    private long splashTimeoutMillis; // 超时时间
    private FrameLayout splashContainer; // 开屏容器

	public ULSplashWrapper(Activity act, String adPlatformId, ULIAdvWrapperCallBack eventCallBack) {
		super(act, adPlatformId, eventCallBack);
		setSplashTimeoutMillis(DEFAULT_SPLASH_TIMEOUT_MILLIS);
		// The timer is created only after super() returns, so it does not exist while init() runs;
		// start the timeout only after construction.
		requestTimer = new Timer(); // 在构造器中初始化Timer
	}

    // 开始超时任务，超时没拉回来广告，那么直接去结果
    protected void startRequestTimeoutTask(final String advData) {
    	ULLog.i(TAG,"开始开屏超时任务");
        // The task runs on the Timer's background thread. destroy() posts its view removal to the
        // UI thread, but the callback and the report are invoked from this thread.
        requestTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                ULLog.i(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                stopTimeoutTask();
                // 异步销毁
				destroy();
				callBack.showNextAdv(advJson);
            	ULAccountTask.postData(new String[]{"3", advData, "splash", "failed", "request time is too lang", "", advId, advEventDesc, "", getAdPlatformId()});
            }
        };
        // Fires once after splashTimeoutMillis, which is 3000 ms unless changed.
        requestTimer.schedule(requestTimeoutTask, splashTimeoutMillis);
    }

    // Synchronized: the UI thread and the timer's own task may both stop the task at once.
    protected synchronized void stopTimeoutTask() {
		ULLog.i(TAG,"结束开屏超时任务");
        if (requestTimeoutTask != null) { // 结束任务
			requestTimeoutTask.cancel();
			requestTimeoutTask = null;
		}
		requestTimer.purge();
    }

	//设置超时时间的方法，如果不成功则使用默认的超时时间
	public void setSplashTimeoutMillis(long timeoutMillis) {
		// Zero or negative values are logged and ignored, leaving the previous timeout in place.
		if (timeoutMillis > 0) {
			splashTimeoutMillis = timeoutMillis;
		} else {
			ULLog.i(TAG,"超时时间必须大于0");
		}
	}

	@Override
	protected void init() {
		// 创建开屏容器
		splashContainer = new FrameLayout(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		activity.addContentView(splashContainer, params);
	}

	public FrameLayout getSplashContainer() {
		return splashContainer;
	}

	// 销毁
	public void destroy() {
	    // Ends the timer's background thread; a destroyed splash starts no new timeout.
	    requestTimer.cancel();
	    if(activity != null) {
            // View removal is posted to the UI thread because destroy() can be reached from the
            // timer thread. splashContainer is nulled there, so a second call finds nothing to
            // remove.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(splashContainer != null) {
                        splashContainer.removeAllViews();
                        ViewGroup parentView = (ViewGroup) splashContainer.getParent();
                        if(parentView != null) {
                            parentView.removeView(splashContainer);
                        }
                        splashContainer = null;
                    }
                }
            });
        }
    }

    // 尝试跳转
    protected void tryJump(boolean isTimeOver) {
        // 如果超时或者点击
        if (isTimeOver) {
			// 移除容器
			destroy();
			// 结束掉splashActivity
			ULSplashActivity.removeULSplash();
		} else {
            // Without a timeout, the splash ends only once the ad has been shown and clicked, e.g.
            // when onResume runs after the user returns from the clicked ad. Clearing the shown
            // flag makes later resumes do nothing.
            if (isSplashShown() && isClicked()) {
                // 移除容器
                destroy();
                // 结束掉splashActivity
                ULSplashActivity.removeULSplash();
                // 重置标记
                setSplashShown(false);
            }
        }
    }

    public void onResume() {
        tryJump(false);
    }

    public boolean isSplashShown() {
        return isSplashShown;
    }

    public void setSplashShown(boolean splashShown) {
        isSplashShown = splashShown;
    }
}
