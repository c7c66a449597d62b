/*
 * Stand-in for the QuickAction library's popup, which no registry reached here serves: written
 * from MainActivity's calls alone. show() opens a PopupWindow at the anchor with one row per item
 * (icon and title, in the order added); a tap on a row reports its position and action id to the
 * listener, then closes the popup.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final LinearLayout tracks;
    private final PopupWindow window;
    private OnActionItemClickListener listener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        tracks = new LinearLayout(context);
        tracks.setOrientation(orientation);
        tracks.setBackgroundColor(Color.WHITE);
        window = new PopupWindow(tracks, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /** The popup closes after every tap, so the flag changes nothing here. */
    public void addActionItem(final ActionItem item, boolean flag) {
        final int pos = tracks.getChildCount();
        TextView row = new TextView(context);
        row.setText(item.title);
        row.setTextColor(Color.BLACK);
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        row.setCompoundDrawablePadding(16);
        row.setPadding(24, 16, 24, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(QuickAction.this, pos, item.actionId);
                }
                window.dismiss();
            }
        });
        tracks.addView(row);
    }

    /**
     * The stub shows a plain drop-down under the anchor. The QuickAction library's popup instead
     * places itself above or below the anchor, depending on the room on screen, with an arrow
     * pointing at it.
     */
    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
