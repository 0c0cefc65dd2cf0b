/*
 * Builds one row of a module-check screen where a tester picks an ad type from a spinner and taps
 * a label to request that ad through the event dispatcher. initView must run first: it sets the
 * activity, registers the result listener, fills the type list and creates the views that
 * getGroupLayout returns. A tap stamps the chosen type into test ad JSON and hands it to openAdv,
 * which reports the request and dispatches a type-specific show event; results come back as an
 * event and are written into the top text view.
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

import java.util.HashMap;

public class MCULVToutiaoAdv extends MCULBase {
    private static final String TAG = "MCULVToutiaoAdv";
    /**
     * Taken from MCULManager.sActivity on the first initView call and reused for every toast and
     * UI-thread post afterwards.
     */
    private Activity mainActivity;

    private LinearLayout linearLayout;
    private LinearLayout toutiaoAdvLayout;
    private TextView textCallback;
    private final String textAdv = "穿山甲(VC)广告:";
    private TextView textModuleName;
    private TextView textAction;

    private HashMap<String, String> advTypeMap;
    /**
     * Set only by the spinner's selection callback, so it is null until that callback first fires;
     * "default" means no ad was chosen.
     */
    private String selectType;
    /**
     * Spinner entries filled by initData; a spinner position is an index into this array.
     */
    private String[] advTypeArray;

    @Override
    public View getGroupLayout() {
        return toutiaoAdvLayout;
    }

    public void initView() {

        if(mainActivity ==null){
            mainActivity= MCULManager.sActivity;
        }

        addBackListener();
        // Must run before the ArrayAdapter below is built, because the adapter reads advTypeArray
        // and would otherwise get null.
        initData();
        toutiaoAdvLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        MCULModuleLayoutCreater.setInterceptListener(textCallback);

        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textAdv);

        Spinner spinner = new Spinner(mainActivity);
        // Width 0 with weight 2 makes the parent row size the spinner from leftover width, at
        // twice the share of a weight-1 sibling.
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
                // The view comes from android.R.layout.simple_spinner_item, which is a TextView,
                // so the cast holds; it is restyled to fill its slot with small centred text.
                TextView tv = (TextView) view;
                LinearLayout.LayoutParams tempLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setTextSize(10);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(tempLp);
                // Example: picking the third entry gives position 2, so selectType becomes
                // "video".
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

        toutiaoAdvLayout.addView(textCallback);
        toutiaoAdvLayout.addView(linearLayout);

        onClick();
    }

    private void addBackListener() {
        final String eventName = "eventShowToutiaoAdvCallBack";
        // Listens at priority -1 for ad results; the payload is cast to String before display.
        ULEventDispatcher.getInstance().addEventListener(eventName, -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                event.stopImmediatePropagation();
                // The text view is only touched inside runOnUiThread, keeping the update on the
                // main thread whatever thread dispatched the event.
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

        if (toutiaoAdvLayout != null) {
            toutiaoAdvLayout.removeAllViews();
            toutiaoAdvLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        final String eventName = "eventShowToutiaoAdvCallBack";
        // Removes the whole entry for this event name from the dispatcher's map, so every listener
        // under that name is dropped, not only the one added in addBackListener.
        ULEventDispatcher.getInstance().eventsMap.remove(eventName);

    }

    public void onClick() {
        textAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textCallback.setText("这里显示广告或者支付的回调信息");
                // Any selection other than "default", a null selectType included, goes on to build
                // and open a test ad.
                if ("default".equals(selectType)) {
                    Toast.makeText(mainActivity, "请先选择要展示的广告", Toast.LENGTH_SHORT).show();
                } else {
                    // getTestAdvData supplies the sdkAdvData and gameAdvData objects that openAdv
                    // reads; only sdkAdvData is overwritten, with the chosen type, an empty reward
                    // tag and empty parameter and probability arrays.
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

        // advId is read directly and must be present in gameAdvData, while a missing tag becomes
        // an empty string.
        String advId = gameAdv.get("advId").asString();
        String advType = sdkAdv.get("type").asString();
        String scriptTag = ULTool.GetJsonVal(gameAdv, "tag", "");
        // The whole request goes to the callback manager before the report and the show dispatch.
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

        // The request is already reported before this switch, so it counts even when no case
        // matches or no listener takes the show event; each case toasts when dispatchEventWith
        // returns false.
        switch (advType) {
            case "video":
                //展示奖励视频广告
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoVideoAdv", jsonObject)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }

                break;
            case "interstitial":
                //展示插屏
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoInterAdv", jsonObject)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "banner":
                //展示banner
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoBannerAdv", jsonObject)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;
            case "fullscreen":
                //展示全屏
                if (!ULEventDispatcher.getInstance().dispatchEventWith("eventShowToutiaoFullscreenAdv", jsonObject)) {
                    Toast.makeText(MCULManager.sActivity, "请检查cop是否配置该广告!", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    @Override
    public void initData() {
        // Order fixes spinner positions: index 0 is the "default" placeholder that the click
        // handler refuses to open.
        advTypeArray = new String[]{"default","interstitial","video","banner","fullscreen"};
    }

    @Override
    public void updateUi() {

    }
}
