package com.privodor.galaxy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Makes the launcher's icon bitmaps and draws the unread count on them.
 */
public final class IconBadgeHelper {
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    /** The count createIcon draws; the Launcher sets it around each badge refresh. */
    static int badgeCount;

    private IconBadgeHelper() {
    }

    public static int getIconSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
    }

    public static Bitmap createIconBitmap(Drawable drawable, Context context) {
        final int size = getIconSize(context);
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(old);
        return bitmap;
    }

    /** A drawable of another package (e.g. an icon pack) by name; null when it cannot be found. */
    public static Bitmap createIconBitmapFromResource(String packageName, String resourceName, Context context) {
        try {
            final Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            final int id = resourceName == null ? 0 : res.getIdentifier(resourceName, null, null);
            return id == 0 ? null : createIconBitmap(res.getDrawable(id, null), context);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    /** The icon stored as PNG bytes in a column; null when absent or not an image. */
    public static Bitmap createIconBitmapFromCursor(Cursor c, int columnIndex, Context context) {
        final byte[] data = c.getBlob(columnIndex);
        if (data == null) {
            return null;
        }
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, getIconSize(context), getIconSize(context), true);
    }

    /** The icon at size x scale pixels, with the unread count in a red circle at its top right. */
    public static Bitmap createIcon(Context context, Bitmap icon, int size, float scale) {
        final int side = Math.max(1, Math.round(size * scale));
        final Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        if (icon != null) {
            canvas.drawBitmap(icon, null, new Rect(0, 0, side, side), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        if (badgeCount > 0) {
            final float radius = side / 5f;
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(side - radius, radius, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius * 1.2f);
            paint.setTextAlign(Paint.Align.CENTER);
            final String text = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
            canvas.drawText(text, side - radius, radius * 1.4f, paint);
        }
        return bitmap;
    }
}
