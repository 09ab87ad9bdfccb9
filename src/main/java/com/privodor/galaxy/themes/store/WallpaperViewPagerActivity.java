/*
 * Full-screen pager for viewing wallpapers and setting or cropping them, in one of two modes
 * chosen in onCreate. A "fileName" extra pages through the local wallpaper files and opens at the
 * matching one; a "wallpaper_data" extra shows one remote wallpaper and stores it at a local path.
 * Each page view carries an ItemTag whose path and loaded flag the set and crop listeners read,
 * acting only on loaded pages. The overlay stays visible while a remote image loads and is hidden
 * once the image is stored locally.
 */
package com.privodor.galaxy.themes.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privodor.galaxy.R;
import com.privodor.galaxy.photoview.PhotoView;
import com.privodor.galaxy.themes.store.data.ThemeRepository;
import com.privodor.galaxy.themes.store.model.ThemeInfo;
import com.privodor.galaxy.util.IoUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

public class WallpaperViewPagerActivity extends Activity {
    ViewPager pager;
    /**
     * Local wallpaper file paths in list mode; in single mode it stays null and getCount uses the
     * flag below instead.
     */
    List<String> wallpaperPaths;
    private Button setButton;
    private ImageView closeButton;
    private ImageView cropButton;
    /**
     * True only when a ThemeInfo was passed in, and then the adapter shows exactly one page.
     */
    boolean isSingleWallpaper = false;
    ThemeInfo wallpaperData;
    /**
     * Attached as the tag of each page view: path is the image's local file, and loaded turns true
     * once that file is ready.
     */
    final class ItemTag {
        public String path = null;
        public boolean loaded = false;
    }

    /**
     * Each page is a PhotoView added straight to the pager, so the page object is the view itself.
     */
    final class WallpaperPagerAdapter extends PagerAdapter {
        final WallpaperViewPagerActivity activity = WallpaperViewPagerActivity.this;

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return (view == obj);
        }

        private View createPageView(ViewGroup container, int position) {
            Context context = null;
            if (container != null) context = container.getContext();
            // Uses the activity as the context when no container context is available.
            if (context == null) context = WallpaperViewPagerActivity.this;
            PhotoView item = new PhotoView(context);
            try {
                ItemTag tag = new ItemTag();
                item.setTag(tag);
                if (isSingleWallpaper) {
                    Uri imagePath = Uri.parse(wallpaperData.imageUrl);
                    // Local file where the remote image is kept; it becomes the page's path.
                    String localPath = ThemeRepository.resolvePath(imagePath);
                    // Zero means the metrics have not been loaded yet in this process.
                    if (ScreenMetrics.totalMemory == 0) {
                        ScreenMetrics.loadDisplayMetrics(context);
                    }
                    // with less than about 1 GB of memory (value in kB) the image loader is not used
                    if (ScreenMetrics.totalMemory < 1000000) {
                        // The thumbnail is shown at once, then ImageDownloadTask fetches the full
                        // image, swaps it in and marks the tag loaded.
                        item.setImageBitmap(BitmapFactory.decodeFile(wallpaperData.localPath));
                        ImageDownloadTask task = new ImageDownloadTask();
                        task.setTargetView(item);
                        task.execute(new String[]{localPath});
                        // The page is added here because this branch returns early and skips the
                        // addView below.
                        container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        return item;
                    }
                    // An image that is already cached loads from disk rather than from the URL,
                    // and the callback then skips copying it.
                    boolean isCached = new File(localPath).exists();
                    if (isCached) imagePath = Uri.fromFile(new File(localPath));
                    // The path is set now, but loaded stays false until the callback or the save
                    // task finishes.
                    tag.path = localPath;
                    Drawable thumb = BitmapDrawable.createFromPath(wallpaperData.localPath);
                    if (wallpaperData.caption != null) ((TextView)findViewById(R.id.appTitle)).setText(wallpaperData.caption);
                    RequestCreator ref = Picasso.with(container.getContext())
                        .load(imagePath);
                    // The thumbnail stands in while the full image loads if it decodes; otherwise
                    // the stock placeholder does.
                    if (thumb == null) ref.placeholder(R.drawable.wallpaper_placeholder);
                    else ref.placeholder(thumb);
                    ref.into(item, new ImageLoadCallback(this, isCached, localPath, tag));
                } else {
                    // List entries are local files, so the page counts as loaded even before its
                    // bitmap is decoded.
                    tag.path = wallpaperPaths.get(position);
                    tag.loaded = true;
                    if (ScreenMetrics.totalMemory < 1000000) {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(tag.path, o);
                        int imageWidth = o.outWidth;
                        int imageHeight = o.outHeight;
                        
                        int scale = 1;
                        if (imageWidth > ScreenMetrics.widthPixels || imageHeight > ScreenMetrics.heightPixels) {
                            // A 2160x3840 image on a 1080x1920 screen gives max(2, 2) = 2, so it
                            // is decoded at a sample size of 2.
                            scale = Math.max(imageWidth / ScreenMetrics.widthPixels, 
                                imageHeight / ScreenMetrics.heightPixels);
                        }
                        o.inSampleSize = scale;
                        o.inJustDecodeBounds = false;
                        item.setImageBitmap(BitmapFactory.decodeFile(tag.path, o));
                    } else Picasso.with(container.getContext())
                    .load(Uri.fromFile(new File(tag.path))).placeholder(R.drawable.wallpaper_placeholder).into(item);
                }
                container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                // Errors are reported to analytics, not thrown, and the page is still attached
                // unless the failing step already added it.
                MobclickAgent.reportError(getApplicationContext(), e);
                if (item.getParent() == null) container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return item;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not kept; a page that scrolls away is removed and built again from scratch
            // when it returns.
            container.removeView((View)object);
            return;
        }

        @Override
        public final int getCount() {
            // One page in single mode, otherwise the number of paths, or zero while no list is
            // loaded.
            return (isSingleWallpaper ? 1 : (wallpaperPaths == null ? 0 : wallpaperPaths.size()));
        }

        @Override
        public final int getItemPosition(Object obj) {
            // Every page counts as changed, so notifyDataSetChanged from the overlay tap destroys
            // and rebuilds each page and reloads its image.
            return POSITION_NONE;
        }
    }
    
    /**
     * Copies the remote image at path to the local file given as the first execute argument, then
     * marks the tag loaded and hides the overlay; setTag must have run before onPostExecute reads
     * the tag.
     */
    final class WallpaperSaveTask extends AsyncTask {
        private ItemTag tag = null;
        private String path = null;
        public final void setTag(ItemTag tag) {
            this.tag = tag;
        }
        
        public final void setPath(String path) {
            this.path = path;
        }
        
        @Override
        protected final Object doInBackground(Object... params) {
            String[] savePath = (String[])params;
            ThemeRepository.copyWallpaper(WallpaperViewPagerActivity.this, path, 
                savePath[0]);
            return null;
        }
        
        @Override
        protected final void onPostExecute(Object result) {
            tag.loaded = true;
            showOverlay(false);
        }
        
    }
    
    /**
     * Downloads the single wallpaper to its local path unless it is already there, then decodes it
     * scaled to the screen into the target view, marks that view's tag loaded and hides the
     * overlay.
     */
    private final class ImageDownloadTask extends AsyncTask {
        private ImageView imageView;
        
        /**
         * Returns the local path on success and the string "Error" on any failure, which
         * onPostExecute checks for.
         */
        private String downloadWallpaper(String... params) {
            File path = new File(params[0]);
            
            // A file already at the path is used as it is, with no network request.
            if (path.exists()) {
                return params[0];
            }

            InputStream stream = null;
            OutputStream saveStream = null;
            HttpURLConnection conn = null;
            String result;
            try {
                Pair<InputStream, HttpURLConnection> pair = ThemeRepository.openStream(WallpaperViewPagerActivity.this,
                    Uri.parse(wallpaperData.imageUrl));
                stream = pair.first;
                conn = pair.second;
                
                // A missing stream is turned into an exception, so it goes through the same
                // cleanup and Error result.
                if (stream == null) {
                    throw new Exception();
                }
                saveStream = new FileOutputStream(new File(params[0]));
                byte[] buf = new byte[1024];
                int bytes = -1;
                // Copies in 1 KB chunks until read reports the end of the stream.
                while ( (bytes = stream.read(buf)) > 0 ) {
                    saveStream.write(buf, 0, bytes);
                }
                saveStream.flush();
                
                return params[0];
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written file would pass the existence check above next time.
                path.delete();
                result = "Error";
            } finally {
                // Both streams and the connection are released on success and on failure alike;
                // the success return runs this block first.
                IoUtils.closeQuietly(stream);
                IoUtils.closeQuietly(saveStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }
        
        public final void setTargetView(ImageView view) {
            this.imageView = view;
        }
        
        @Override
        protected final Object doInBackground(Object... params) {
            return downloadWallpaper((String[])params);
        }
        
        @Override
        protected final void onPostExecute(Object result) {
            String path = (String)result;
            
            // On failure only a toast is shown; the overlay stays up and the tag stays unloaded.
            if (path.equals("Error")) {
                showLoadError();
                return;
            }
            
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int imageWidth = o.outWidth;
            int imageHeight = o.outHeight;
            
            int scale = 1;
            if (imageWidth > ScreenMetrics.widthPixels || imageHeight > ScreenMetrics.heightPixels) {
                scale = Math.max(imageWidth / ScreenMetrics.widthPixels, 
                    imageHeight / ScreenMetrics.heightPixels);
            }
            o.inSampleSize = scale;
            o.inJustDecodeBounds = false;
            Bitmap target = BitmapFactory.decodeFile(path, o);
            // If the file cannot be decoded, the page keeps its thumbnail and stays unloaded.
            if (target != null) {
                imageView.setImageBitmap(target);
            
                // The view carries the ItemTag set in createPageView, so the set and crop buttons
                // now accept this page.
                ItemTag tag = (ItemTag)imageView.getTag();
                tag.path = path;
                tag.loaded = true;
                if (wallpaperData.caption != null) ((TextView)findViewById(R.id.appTitle)).setText(wallpaperData.caption);
                showOverlay(false);
            }
        }
    }

    /**
     * Shows or hides the overlay that covers the page while a remote image loads; tapping it
     * refreshes the pager.
     */
    final void showOverlay(boolean yes) {
        View overlay = findViewById(R.id.overlay);
        if (yes)
            overlay.setVisibility(View.VISIBLE);
        else
            overlay.setVisibility(View.GONE);
    }

    public final void showLoadError() {
        Toast.makeText(this, R.string.wallpaper_load_error, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Request code 1 is used both for the cropper and for the viewer; an order of finish from
        // a child is passed on to this activity's caller, and this activity closes too, so the
        // whole chain unwinds.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getStringExtra("order") != null
                        && data.getStringExtra("order").equals("finish")) {
                    Intent intent = new Intent();
                    intent.putExtra("order", "finish");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    // handles click event on the 'set' button
    private View.OnClickListener setClickListener = new SetWallpaperClickListener(this);

    // handles click event on the 'close' button
    private View.OnClickListener closeClickListener = new CloseClickListener(this);
    
    // handles click event on the 'crop' button
    private View.OnClickListener cropClickListener = new CropClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_viewpager);

        // Integer.MAX_VALUE marks that nothing has matched yet, and it also remains when neither
        // extra is present.
        int currentIndex = Integer.MAX_VALUE;
        Intent intent = getIntent();
        String filePath = intent.getStringExtra("fileName");
        if (filePath != null) {
            wallpaperPaths = ThemeRepository.listWallpapers();
            for (int i = 0; i < wallpaperPaths.size(); i ++) {
                String fileName = wallpaperPaths.get(i);
                // Strips the folder and extension, so "/sdcard/walls/blue.jpg" becomes "blue" for
                // comparison; with duplicate names the last match wins.
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
                if (fileName.equals(filePath)) {
                    currentIndex = i;
                }
            }
            isSingleWallpaper = false;
        } else {
            wallpaperData = (ThemeInfo)intent.getSerializableExtra("wallpaper_data");
            if (wallpaperData != null) {
                isSingleWallpaper = true;
                // Only one page exists here, and ViewPager clamps index 1 to page 0.
                currentIndex = 1;
                showOverlay(true);
            }
        }
        // No matching file or wallpaper data was found, so the pager starts at its first page.
        if (currentIndex == Integer.MAX_VALUE) {
            Toast.makeText(this, "wallpaper is no found", Toast.LENGTH_LONG).show();
            currentIndex = 0;
        }

        // Locate views
        closeButton = (ImageView) findViewById(R.id.closebutton);
        cropButton = (ImageView) findViewById(R.id.cropbutton);
        pager = (ViewPager) findViewById(R.id.viewPager);
        setButton = (Button)findViewById(R.id.setButton);
        
        // Set ViewPagerAdapter into ViewPager
        WallpaperPagerAdapter pagerAdapter = new WallpaperPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentIndex);
        
        setButton.setOnClickListener(setClickListener);
        closeButton.setOnClickListener(closeClickListener);
        cropButton.setOnClickListener(cropClickListener);
        
        // Tapping the overlay rebuilds all pages, which starts the image load again.
        findViewById(R.id.overlay).setOnClickListener(new AdapterRefreshClickListener(this, pagerAdapter));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics agent can track this screen's sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
