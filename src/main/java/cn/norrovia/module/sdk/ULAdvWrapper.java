/*
 * Base for one ad placement. It holds the activity, the callback that receives ad events, and
 * per-placement flags that subclasses set through the protected setters and that other code reads.
 * The constructor stores its arguments and then calls init(), so subclasses build their views
 * there. The ad identity (advId, tag) is filled in only later, by setAdvJson.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULRequestManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public abstract class ULAdvWrapper {
    protected Activity activity;
    protected ULIAdvWrapperCallBack callBack;
    protected String advId = ""; //内部广告id
    protected String advEventDesc = ""; //广告自定义参数 tag
    private boolean loading = false; // 是否正在加载
    private boolean showing = false; // 是否正在显示
    private boolean clicked = false; // 是否被点击了
    private String adPlatformId = "";
    protected JsonObject advJson;

    private ULAdvWrapper() {
    }

    public ULAdvWrapper(Activity act, String adPlatformId, ULIAdvWrapperCallBack eventCallBack) {
        activity = act;
        callBack = eventCallBack;
        setAdPlatformId(adPlatformId);
        // init() runs inside this constructor, before any subclass field initializer or
        // constructor body. A subclass field assigned in init must therefore have no initializer
        // of its own, or that initializer overwrites it.
        init();
    }

    // 初始化
    protected abstract void init();

    // 加载
    public abstract void load();

    // 显示广告 需要传入广告参数
    public abstract void show(JsonObject advJson);

    // 销毁对象
    public abstract void destroy();

    public void setAdvJson(JsonObject advJson) {
        this.advJson = advJson;
        // advId and advEventDesc come from the nested gameAdvData object and fall back to "" when
        // a key is absent.
        JsonObject advData = ULTool.GetJsonValObject(advJson,"gameAdvData",null);
        advId = ULTool.GetJsonVal(advData,"advId","");
        advEventDesc = ULTool.GetJsonVal(advData,"tag","");
    }

    public boolean isLoading() {
        return loading;
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    protected void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setAdPlatformId(String adPlatformId) {
        this.adPlatformId = adPlatformId;
    }

    public String getAdPlatformId() {
        return adPlatformId;
    }

    // 同一个时刻同一个平台是否存在请求中的广告
    public static boolean isRequestExist(JsonObject platformJson) {
        return ULRequestManager.getRequestTaskState("/c/openAdv", platformJson);
    }
}
