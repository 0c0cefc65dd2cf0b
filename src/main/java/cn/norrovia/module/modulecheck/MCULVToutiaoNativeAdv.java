/*
 * Builds the module-check row for native ads: the tester picks a native ad type in a spinner and
 * taps a label to request it through the event dispatcher. initView sets the activity, registers
 * the result listener and builds the views that getGroupLayout returns, and must run before either
 * is used. A tap fills test ad JSON with the chosen type and passes it to openAdv, which reports
 * the request, then dispatches a show event for that type; results arrive as an event and are
 * shown in the top text view, and removeView takes the listener and views down.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULCallBackManager;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class MCULVToutiaoNativeAdv extends MCULBase {
    private static final String TAG = "MCULVToutiaoNativeAdv";
    /**
     * Set from MCULManager.sActivity on the first initView call and used for toasts and UI-thread
     * posts from then on.
     */
    private Activity mainActivity;

    private LinearLayout linearLayout;
    private LinearLayout toutiaoNativeAdvLayout;
    private TextView textCallback;
    private final String textAdv = "穿山甲(VC)原生广告:";
    private TextView textModuleName;
    private TextView textAction;

    /**
     * Written only by the spinner's selection callback, so it stays null until that callback first
     * fires; "default" means nothing was chosen.
     */
    private String selectType;
    /**
     * Spinner entries from initData, indexed by spinner position.
     */
    private String[] advTypeArray;

    @Override
    public View getGroupLayout() {
        return toutiaoNativeAdvLayout;
    }

    public void initView() {

        if(mainActivity ==null){
            mainActivity= MCULManager.sActivity;
        }

        addBackListener();
        // Fills advTypeArray, which the ArrayAdapter below needs non-null, so it has to come
        // before the adapter is created.
        initData();
        toutiaoNativeAdvLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);

        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textAdv);

        Spinner spinner = new Spinner(mainActivity);
        // Width 0 plus weight 2 lets the parent row give the spinner its width from the remaining
        // space by weight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
        spinner.setGravity(Gravity.CENTER);
        spinner.setLayoutParams(lp);

        //创建ArrayAdapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, advTypeArray);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // simple_spinner_item inflates a TextView, so the cast holds; the selected view is
                // resized to fill its slot with 10sp centred text.
                TextView tv = (TextView) view;
                LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setTextSize(10);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(tempLp);
                // Example: picking the fourth entry gives position 3, so selectType becomes
                // "embedded".
                selectType = advTypeArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ULLog.i(TAG, "onNothingSelected");
            }
        });

        textAction = MCULModuleLayoutCreater.getSameText(mainActivity, "点击展示");


        linearLayout.addView(textModuleName);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(spinner);
        linearLayout.addView(MCULModuleLayoutCreater.getBlankView(mainActivity));
        linearLayout.addView(textAction);

        toutiaoNativeAdvLayout.addView(textCallback);
        toutiaoNativeAdvLayout.addView(linearLayout);

        onClick();
    }

    private void addBackListener() {
        final String eventName = "eventShowToutiaoNativeAdvCallBack";
        // Listens at priority -1 for native ad results, whose payload is cast to String for
        // display.
        ULEventDispatcher.getInstance().addEventListener(eventName, -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                event.stopImmediatePropagation();
                // Keeps the text update on the main thread whichever thread dispatched the result
                // event.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textCallback.setText((String) event.data);
                    }
                });

            }
        });
    }

    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }

        if (toutiaoNativeAdvLayout != null) {
            toutiaoNativeAdvLayout.removeAllViews();
            toutiaoNativeAdvLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        final String eventName = "eventShowToutiaoNativeAdvCallBack";
        // Drops the dispatcher's whole map entry for this name, so all listeners under it go, not
        // just the one from addBackListener.
        ULEventDispatcher.getInstance().eventsMap.remove(eventName);

    }

    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textCallback.setText("这里显示广告或者支付的回调信息");
                // Only the exact string "default" is refused; a null selectType also passes on to
                // open a test ad.
                if ("default".equals(selectType)) {
                    Toast.makeText(mainActivity, "请先选择要展示的广告", Toast.LENGTH_SHORT).show();
                } else {
                    // The test JSON supplies sdkAdvData and gameAdvData; sdkAdvData gets the
                    // chosen type, an empty reward tag and empty parameter and probability arrays
                    // before openAdv reads it.
                    JsonObject jsonObject = getTestAdvData("测试模块");
                    JsonObject advData = ULTool.GetJsonValObject(jsonObject, "sdkAdvData", null);
                    advData.set("type", selectType);
                    advData.set("rewardTag", "");
                    advData.set("advParams", new JsonArray());
                    advData.set("advParamProbabilitys", new JsonArray());
                    openAdv(jsonObject);

                }
            }
        });

    }


    private void openAdv(JsonValue jsonObject) {
        JsonObject rootData = jsonObject.asObject();
        JsonObject sdkAdv = ULTool.GetJsonValObject(rootData, "sdkAdvData", null);
        JsonObject gameAdv = ULTool.GetJsonValObject(rootData, "gameAdvData", null);

        // advId must be present in gameAdvData since it is read directly; a missing tag falls back
        // to an empty string.
        String advId = gameAdv.get("advId").asString();
        String advType = sdkAdv.get("type").asString();
        String scriptTag = ULTool.GetJsonVal(gameAdv, "tag", "");
        ULCallBackManager.getInstance().callBackInit(rootData);

        //上报广告请求的账号任务
        ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
                ULTool.getStrArray(
                        "3",
                        "",
                        advType,
                        "totalAdvRequest",
                        "",
                        "",
                        advId,
                        scriptTag,
                        "",
                        ""
                )
        );

        // The request is reported before this switch, so splash and unmatched types are counted
        // too; splash only shows a toast and dispatches nothing, and the other cases toast when
        // dispatchEventWith returns false.
        switch (advType) {
            case "splash"://开屏
                Toast.makeText(MCULManager.sActivity, "开屏广告功能暂未开放!", Toast.LENGTH_SHORT).show();
                break;
            case "interstitial":
                //展示插屏
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoNativeInterAdv", jsonObject)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "banner":
                //展示banner
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoNativeBannerAdv", jsonObject)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "embedded":
                //展示信息流
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoNativeEmbeddedAdv", jsonObject)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void initData() {
        // Index 0 is the "default" placeholder the click handler refuses; the other entries name
        // the native show events openAdv dispatches.
        advTypeArray = new String[]{"default","interstitial","banner","embedded"};
    }

    @Override
    public void updateUi() {

    }
}
