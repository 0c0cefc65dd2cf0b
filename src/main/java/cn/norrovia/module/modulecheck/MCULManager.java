package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;

/**
 * Shows, over the game, the check panel of every configured module that has one
 * (cn.norrovia.module.modulecheck.MC<module>).
 */
public class MCULManager {
    private static final String TAG = "MCULManager";
    public static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        JsonArray modules = ULTool.GetJsonValArray(ULConfig.getConfigJsonObject(), "s_sdk_modules", new JsonArray());
        for (JsonValue module : modules) {
            try {
                // The module name follows "MC": module "Vivo" loads MCVivo. newInstance needs a
                // public no-argument constructor.
                MCULBase panel = (MCULBase) Class.forName("cn.norrovia.module.modulecheck.MC" + module.asString()).newInstance();
                panel.initView();
                column.addView(panel.getGroupLayout());
            } catch (ClassNotFoundException e) {
                ULLog.i(TAG, "no check panel for " + module.asString());
            } catch (Exception e) {
                ULLog.e(TAG, "check panel of " + module.asString() + " failed:" + e);
            }
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(column);
        // Added on top of the existing content, so the panels cover the top of the game.
        activity.addContentView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
