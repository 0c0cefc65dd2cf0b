/*
 * Base for template ads that act as either a banner or an interstitial, chosen by setType. Two
 * static RelativeLayout roots, one per kind, are shared by all template wrappers and added once to
 * the activity, hidden. getTemplateContainer lazily creates this wrapper's white container inside
 * its root, places it by type and gravity, and reveals the root. removeTemplateView takes the
 * container out again, and isShowing is derived from whether that container is still attached.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public abstract class ULTemplateWrapper extends ULAdvWrapper {
	// 类型未知，不进行实例化
	public static final int TYPE_UNKNOWN = -1;
	// 模板banner
	public static final int TYPE_BANNER = 1;
	// 模板插屏
	public static final int TYPE_INTERSTITIAL = 2;

	private int type = TYPE_UNKNOWN;
	/**
	 * Static and created once, so every template banner draws into this root and every template
	 * interstitial into the other.
	 */
	private static RelativeLayout templateBannerRoot;
	private static RelativeLayout templateInterRoot;

	private FrameLayout templateContainer; // 内容器
	private RelativeLayout templateRoot; // 每个类型的根节点
	protected ULModuleBaseAdv.advType advType;

	public ULTemplateWrapper(Activity act, String adPlatformId, ULIAdvWrapperCallBack eventCallBack) {
		super(act, adPlatformId, eventCallBack);
	}


	// 创建模板根节点
	@Override
	protected void init() {
		// runOnUiThread runs this at once when called on the UI thread but only queues it from any
		// other thread, so in that case the roots may still be null right after construction.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 插屏根节点
				if (templateInterRoot == null) {
					templateInterRoot = new RelativeLayout(activity);
					templateInterRoot.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					activity.addContentView(templateInterRoot, params);
				}
				// banner根节点
				if (templateBannerRoot == null) {
					templateBannerRoot = new RelativeLayout(activity);
					templateBannerRoot.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					activity.addContentView(templateBannerRoot, params);
				}
			}
		});
	}

	// 设置模板banner类型 必须在显示前调用
	public void setType(int type) {
		// Unknown values leave templateRoot and advType unchanged while type still changes.
		this.type = type;
		// templateRoot copies the static root as it is at call time, so call this after init's
		// posted work has run; otherwise the copy stays null.
		switch (type) {
			case TYPE_BANNER:
				templateRoot = templateBannerRoot; // 将模板根节点赋值
				advType = ULModuleBaseAdv.advType.banner;
				break;
			case TYPE_INTERSTITIAL:
				templateRoot = templateInterRoot; // 将模板根节点赋值
				advType = ULModuleBaseAdv.advType.interstitial;
				break;
		}
	}

	public int getType() {
		return type;
	}

	public FrameLayout getTemplateContainer() {
	    if (type == TYPE_UNKNOWN) {
            ULLog.e("广告类型未知无法获取模板广告容器");
            return null;
        }
		// The container is built only once; later calls return it without rereading gravity or
		// touching the root. These views are changed directly, so call this on the UI thread.
		if (templateContainer == null) {
			// 创建模板内容器
			templateContainer = new FrameLayout(activity);
			// 将背景色设置为白色
			templateContainer.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams layoutParams = null;
			// In landscape the width is set to ULTool.getScreenHeight; otherwise the container
			// fills the parent's width.
			if (ULTool.isLandscape(activity)) {
				layoutParams = new RelativeLayout.LayoutParams(ULTool.getScreenHeight(activity),
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// 设置位置
            String gravity = ULTool.GetJsonVal(ULModuleBaseAdv.getBaseAdvInfoObjById(advId),"gravity","bottom");
			switch (type) {
				case TYPE_BANNER:
					if ("bottom".equals(gravity)) {
						// 点击的时候不能取消
						templateRoot.setClickable(false);
						// 将背景色设置为透明
						templateRoot.setBackgroundColor(Color.TRANSPARENT);
						// 底部对齐
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						// 中间对齐
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					} else {
						// 点击的时候不能取消
						templateRoot.setClickable(false);
						// 将背景色设置为透明
						templateRoot.setBackgroundColor(Color.TRANSPARENT);
						// 顶部对齐
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						// 中间对齐
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					}
					break;
				// Every non-banner type gets a dimmed, clickable backdrop and a centred container.
				default:
					// 将背景设置为半透明
					templateRoot.setBackgroundColor(0x66000000);
					// 点击的时候才能取消
					templateRoot.setClickable(true);
					// 中间对齐
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					break;
			}
			// 显示
			templateRoot.setVisibility(View.VISIBLE);
			templateRoot.bringToFront();
			// 往根节点中添加内容器
			templateRoot.addView(templateContainer, layoutParams);
		}
		return templateContainer;
	}

	public RelativeLayout getTemplateRoot() {
		return templateRoot;
	}

	// 移除模板广告显示内容
	protected void removeTemplateView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (templateContainer != null) {
					templateContainer.removeAllViews();
					ViewGroup parentView = (ViewGroup) templateContainer.getParent();
					if (parentView != null) {
						parentView.removeView(templateContainer);
					}
					templateContainer = null;
				}
				// The root is reset to transparent and non-clickable but stays VISIBLE, and it is
				// shared with other template wrappers of the same kind.
				templateRoot.setBackgroundColor(Color.TRANSPARENT);
				templateRoot.setClickable(false);
			}
		});
	}

	public void close(JsonObject advJson, boolean showLoading) {
		// Only banner templates react. Closing an interstitial template here does nothing, and the
		// success callback fires only when showLoading is true.
		if (type == TYPE_BANNER) {
			removeTemplateView();
			if (showLoading) {
				callBack.showCloseResultSuccess(advJson);
			}
		}
	}

	private boolean isDisplaying() {
		return templateContainer != null && templateContainer.getVisibility() == View.VISIBLE && templateContainer.getParent() == templateRoot;
	}

	/**
	 * Overrides the base flag, so setShowing has no effect here. A template counts as showing only
	 * while its container exists, is visible, and is a direct child of this wrapper's root.
	 */
	@Override
	public boolean isShowing() {
		return isDisplaying();
	}
}
