/*
 * Activity that loads an image from its intent data, shows it in a WallpaperCropView and applies
 * the crop as wallpaper, plus static helpers that copy an image into the local wallpaper folder as
 * PNG. onCreate decodes a file URI by path and other URIs through the content resolver, wires the
 * size choice and the buttons to listener classes, then selects the device size. After applying,
 * finishApply imports the source, and ApplyFailedHandler reports failure on the main thread.
 * startCrop and importWallpaper take the activity as an argument and may run off the main thread.
 */
package com.privodor.galaxy.themes.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.privodor.galaxy.R;
import com.privodor.galaxy.themes.store.data.ThemeRepository;
import com.privodor.galaxy.util.BitmapUtils;
import com.privodor.galaxy.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the image of the intent's data URI to the screen size or to the double-width scrolling
 * size and sets the result as wallpaper. On success it returns "order" = "finish", which closes
 * the viewer and the wallpaper tab behind it.
 */
public class WallpaperCropperActivity extends Activity {
    WallpaperCropView cropView;
    boolean cropMode = true;
    RadioGroup radioGroup;
    WallpaperManager wallpaperManager;
    /**
     * Set only for file: URIs; it stays null for other schemes, so finishApply then imports
     * nothing.
     */
    String sourcePath;
    /**
     * Bound to the main looper, so message 1001 can be sent to it from any thread.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_cropper);
        wallpaperManager = WallpaperManager.getInstance(this);
        handler = new ApplyFailedHandler(this);
        Uri uri = getIntent().getData();
        // A file: URI is decoded by path with sampling; any other URI, a null one included, goes
        // through decode.
        if (uri != null && "file".equals(uri.getScheme())) {
            sourcePath = uri.getPath();
        }
        Bitmap bitmap = sourcePath != null ? BitmapUtils.decodeSampled(sourcePath) : decode(uri);
        // An image that cannot be read ends the activity before any view or listener is wired.
        if (bitmap == null) {
            Toast.makeText(this, R.string.wallpaper_load_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = (WallpaperCropView) findViewById(R.id.crop_view);
        cropView.setImageBitmap(bitmap);
        radioGroup = (RadioGroup) findViewById(R.id.crop_size);
        radioGroup.setOnCheckedChangeListener(new CropSizeListener(this));
        // Checked after the listener is set, so this first choice reaches CropSizeListener too.
        radioGroup.check(R.id.option_device);
        findViewById(R.id.crop_apply).setOnClickListener(new ApplyWallpaperListener(this));
        findViewById(R.id.crop_reload).setOnClickListener(new ReloadClickListener(this));
        findViewById(R.id.crop_cancel).setOnClickListener(new CancelClickListener(this));
    }

    private Bitmap decode(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            // Closes the stream whether decoding worked or not.
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Wallpapers are set in full colour; bitmaps of other configs are converted.
     */
    static Bitmap prepareBitmap(Bitmap bitmap) {
        // An ARGB_8888 bitmap is returned as is, not copied; any other config gets an immutable
        // ARGB_8888 copy.
        return bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * After a crop is applied, its source joins the local wallpapers.
     */
    static void finishApply(WallpaperCropperActivity activity, String sourcePath, boolean deleteSource) {
        // A null path means the image did not come from a file, so nothing is imported.
        if (sourcePath != null) {
            importWallpaper(activity, Uri.fromFile(new File(sourcePath)), deleteSource);
        }
    }

    /**
     * Keeps a copy of a wallpaper that was set among the local ones; with crop the cropper is
     * opened on it as well. May run off the main thread.
     */
    static void startCrop(final Activity activity, final Uri uri, boolean crop) {
        // Imported whether or not cropping follows, so the local list gets the wallpaper either
        // way.
        importWallpaper(activity, uri, false);
        if (crop) {
            // Posted to the UI thread, since this method may be called from another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Request code 1; the caller's onActivityResult receives the cropper's "order"
                    // result.
                    activity.startActivityForResult(new Intent(activity, WallpaperCropperActivity.class).setData(uri), 1);
                }
            });
        }
    }

    /**
     * Saves the image file as rootPath + its base name + ".png", the form the local grid's tags
     * and delete expect, replacing a file of that name. Returns whether the wallpaper is
     * now in the local folder. May run off the main thread.
     */
    static boolean importWallpaper(Activity activity, Uri uri, boolean deleteSource) {
        // uri.getPath() is used as a file path, so this expects file: URIs.
        File source = new File(uri.getPath());
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // Base name is the text before the last dot, e.g. "sea.jpg" becomes rootPath + "sea.png";
        // with no dot or a leading one, as in ".bg", dot is not above 0 and the whole name is
        // kept.
        File target = new File(ThemeRepository.rootPath + (dot > 0 ? name.substring(0, dot) : name) + ".png");
        // A file that is already the target returns at once, so it is never decoded, rewritten
        // over itself or deleted.
        if (target.equals(source)) {
            return true;
        }
        // Decoded before the target is opened, so an unreadable source leaves an existing target
        // untouched.
        Bitmap bitmap = BitmapUtils.decodeFile(source.getPath());
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // Opening the stream truncates any existing file of that name.
            out = new FileOutputStream(target);
            // PNG ignores the quality value; compress returns false when encoding fails.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The source is deleted only after a successful save, so a failed import never loses
            // the image.
            if (saved && deleteSource) {
                source.delete();
            }
            return saved;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Message 1001: applying failed, so the progress goes away and a toast says so.
     */
    static final class ApplyFailedHandler extends Handler {
        final WallpaperCropperActivity activity;

        ApplyFailedHandler(WallpaperCropperActivity activity) {
            // The main looper runs handleMessage on the UI thread, where views and toasts may be
            // touched.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == 1001) {
                activity.findViewById(R.id.progress).setVisibility(View.GONE);
                Toast.makeText(activity, R.string.wallpaper_apply_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
