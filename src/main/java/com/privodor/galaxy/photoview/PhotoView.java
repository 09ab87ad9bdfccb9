package com.privodor.galaxy.photoview;

import android.content.Context;
import android.widget.ImageView;

/**
 * Full-screen image page: the image fits the view.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
