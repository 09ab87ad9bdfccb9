/*
 * Styles a TextView as a drawer cell and fills it from an AppInfo. The constructors set the look
 * once: centered at the top, one line ended with an ellipsis, and white text. applyFromAppInfo
 * then sets the title, icon and tag each time a cell is bound.
 */
package com.privodor.galaxy;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A cell of the app drawer: the app's icon above its title, tagged with its AppInfo.
 */
public class PagedViewIcon extends TextView {
    public PagedViewIcon(Context context) {
        this(context, null);
    }

    public PagedViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(Color.WHITE);
    }

    /**
     * checkedListener is taken for the callers' signature (NativeAdItem passes null); the drawer
     * sets the cell's listeners itself.
     */
    public void applyFromAppInfo(AppInfo info, Object checkedListener) {
        setText(info.title);
        setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(info.iconBitmap), null, null);
        // This replaces any earlier tag, so a reused cell always points at the app it now shows.
        setTag(info);
    }
}
