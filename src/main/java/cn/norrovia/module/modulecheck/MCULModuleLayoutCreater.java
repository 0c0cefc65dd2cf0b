package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views the check panels are made of.
 */
public class MCULModuleLayoutCreater {

    /**
     * A panel: a vertical column.
     */
    public static LinearLayout getModuleCommonLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Opaque, so the game does not show through the panel.
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * The text that shows the panel's callbacks.
     */
    public static TextView getModuleCommonText(Activity activity) {
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.BLACK);
        // The size is in sp.
        textView.setTextSize(10);
        // Placeholder text until a panel writes its callback results here.
        textView.setText("这里显示广告或者支付的回调信息");
        return textView;
    }

    /**
     * The view takes its touches, so they do not reach the game below.
     */
    public static void setInterceptListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch.
                return true;
            }
        });
    }

    /**
     * A row.
     */
    public static LinearLayout getSameLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * A text that takes one share of its row.
     */
    public static TextView getSameText(Activity activity, String text) {
        TextView textView = new TextView(activity);
        // Width 0 with weight 1 shares the row evenly. Three such texts each get a third of what
        // fixed-width views leave.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(10);
        textView.setText(text);
        return textView;
    }

    /**
     * A small gap between the views of a row.
     */
    public static View getBlankView(Activity activity) {
        View view = new View(activity);
        // The 10 is in pixels, not dp, so the gap looks narrower on denser screens.
        view.setLayoutParams(new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
}
