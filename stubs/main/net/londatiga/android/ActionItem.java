/*
 * Stand-in for the QuickAction library's ActionItem, which no registry reached here serves:
 * written from MainActivity's calls alone. One popup entry: its action id, title and icon.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
    final int actionId;
    final String title;
    Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
