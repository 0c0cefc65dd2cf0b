/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: the empty-id
 * failure and the plain Views through which a run acts as the user. Each control is a TextView
 * with a short text and a tag, e.g. findViewWithTag("vivo.video.close").performClick().
 */
package com.vivo.mobilead.standin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInUi {
    public static final int EMPTY_ID_CODE = 402;
    public static final String EMPTY_ID_MSG = "empty position id";

    private StandInUi() {}

    public static boolean isEmpty(String id) { return id == null || id.isEmpty(); }

    /** A row that starts with a label. */
    public static LinearLayout panel(Context context, String label) {
        LinearLayout row = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setText(label);
        row.addView(text);
        return row;
    }

    /** Adds a tagged control to the row; a tap on it runs action. */
    public static void control(LinearLayout row, String tag, String text, View.OnClickListener action) {
        TextView view = new TextView(row.getContext());
        view.setTag(tag);
        view.setText(text);
        view.setPadding(16, 8, 16, 8);
        view.setOnClickListener(action);
        row.addView(view);
    }

    public static void show(Activity activity, View view) {
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
