package com.privodor.galaxy.setting.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A preference row that shows an icon view at its end. The callback supplies the view each time
 * the row is bound, through setIconView.
 */
public class CustomPreference extends Preference {
    private IconCallback callback;
    private View rowView;

    public interface IconCallback {
        boolean onLoadIcon();
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(IconCallback callback) {
        this.callback = callback;
        notifyChanged();
    }

    /**
     * Puts the view in the row's widget frame; before the row is bound it is ignored, since the
     * callback runs again on binding.
     */
    public void setIconView(ImageView imageView) {
        if (rowView == null) {
            return;
        }
        ViewGroup frame = (ViewGroup) rowView.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            frame.removeAllViews();
            frame.addView(imageView);
            frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        rowView = view;
        if (callback != null) {
            callback.onLoadIcon();
        }
    }
}
