package cn.norrovia.base;

import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;

/**
 * One loaded native ad: the SDK's response, the container that was added for it and the view that
 * the SDK reports clicks on.
 */
public class ULNativeAdvResponseDataItem {
    private Object response;
    private ViewGroup containerView;
    private View clickView;
    private ULINativeAdvItemCallback callback;

    public ULNativeAdvResponseDataItem(Object response, ViewGroup containerView, View clickView, ULINativeAdvItemCallback callback) {
        this.response = response;
        this.containerView = containerView;
        this.clickView = clickView;
        this.callback = callback;
    }

    public Object getResponse() {
        return response;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    /**
     * Clicks the ad as a user would, through the view the SDK listens on.
     */
    public void onClick() {
        clickView.performClick();
    }

    /**
     * Takes the container off the screen.
     */
    public void onDispose() {
        ViewGroup parent = (ViewGroup) containerView.getParent();
        if (parent != null) {
            parent.removeView(containerView);
        }
    }
}
