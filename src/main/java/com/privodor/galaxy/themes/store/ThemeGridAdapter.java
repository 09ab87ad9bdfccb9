/*
 * Fills a grid with theme previews and interleaved native ad cells. A regular item's preview comes
 * from an in-memory cache keyed by previewUrl, from a valid local file decoded on the spot, or
 * from a ThumbnailTask that fetches previewUrl. Items of type 1000 become a double-width ad cell
 * or collapse to zero width, using the ads handed in through setAdItems. Ad cover images load
 * through a Volley queue built in the constructor, which recycle stops.
 */
package com.privodor.galaxy.themes.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.lib.pick.cache.PickCacheProvider;
import com.privodor.galaxy.R;
import com.privodor.galaxy.themes.store.config.WpaperConfigService;
import com.privodor.galaxy.themes.store.data.ThemeRepository;
import com.privodor.galaxy.themes.store.model.ThemeInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ThemeGridAdapter extends BaseAdapter {
    private Context context;
    private List<ThemeInfo> items;
    public static final String[] PREVIEW_NAMES = new String[] { "theme_preview1", "theme_preview", "preview", "preview1", "themepreview" };
    /**
     * Decoded local previews keyed by previewUrl, so each URL's file is decoded once. Nothing in
     * this class removes entries, and bitmaps fetched by ThumbnailTask are not stored here.
     */
    private HashMap<String, Bitmap> bitmapCache;
    protected LayoutInflater inflater;
    private int columnCount;
    private int itemWidth;
    private int itemHeight;
    private int screenWidth;
    private List<ThemeInfo> adItems;

	private com.android.volley.toolbox.ImageLoader imageLoader;
	private com.android.volley.RequestQueue requestQueue;
    
    /**
     * Checks the cache first and decodes path only on a miss. A file that fails to decode is
     * deleted, and any error from the delete is ignored. A successful decode is cached under the
     * item's previewUrl, not under path.
     */
    private Bitmap loadThumbnail(final int position, final String path) {
        Bitmap bitmap = null;
        Bitmap cachedBitmap = bitmapCache.get(items.get(position).previewUrl);
        if (cachedBitmap == null) {
        	bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
            	try {
            		new File(path).delete();
            	} catch(final Exception e) {}
            } else {
                bitmapCache.put(items.get(position).previewUrl, bitmap);   
            }
        } else {
        	bitmap = cachedBitmap;
        }
        
        return bitmap;
    }

    /**
     * Fetches a preview off the UI thread from its first string argument, parsed as a Uri.
     */
    public final class ThumbnailTask extends AsyncTask {
    	
        private WeakReference<ImageView> imageViewRef;
        
        /**
         * A weak reference lets a discarded view be collected. Passing null detaches the task so
         * that a late result is dropped.
         */
        public final void setImageView(final ImageView imageView) {
            if (imageView == null) {
                imageViewRef = null;
            } else {
                imageViewRef = new WeakReference<ImageView>(imageView);
            }
        }
        
        protected final Object doInBackground(final Object[] objects) {
            String[] filenames = (String[]) objects;
            return WpaperConfigService.getBitmapFromUri(context, Uri.parse(filenames[0]));
        }
        
        /**
         * Skips the update once the task is detached or the view is collected. A cancelled task
         * never reaches here, because AsyncTask calls onCancelled instead.
         */
        protected final void onPostExecute(final Object bm) {
            Bitmap bitmap = (Bitmap) bm;
            if (imageViewRef != null && imageViewRef.get() != null) {
                imageViewRef.get().setImageBitmap(bitmap);
            }
        }
    }
    
    public ThemeGridAdapter(Context context, List<ThemeInfo> items) {
        this.context = context;
        this.bitmapCache = new HashMap();
        this.items = items;
        this.columnCount = this.context.getResources().getInteger(R.integer.fav_column_count);
        // Cell width is the screen width minus 10dp gutters at both edges and between columns,
        // split across the columns. For example, 1080 px at density 3 with 2 columns gives (1080 -
        // 90) / 2 = 495 px, and the height is 0.8 × 495 = 396 px.
        this.itemWidth = (int) ((float)(ScreenMetrics.widthPixels - 10 * (this.columnCount + 1) * ScreenMetrics.density) / (float) this.columnCount);
        this.itemHeight = (int) ((float)this.itemWidth * 0.8f);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read from the resources rather than ScreenMetrics, and used only to tell whether an ad
        // cell is already doubled.
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        
        // Each adapter owns its own Volley queue, with image caching provided by
        // PickCacheProvider.
        this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this.context);
        this.imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, PickCacheProvider.getImageCache(this.context));
    }
    
    /**
     * Ad cells at positions 0 to 8 use the first ad, and later ad cells use the second.
     */
    final void setAdItems(ArrayList<ThemeInfo> adItems) {
    	this.adItems = adItems;
    }
    
    /**
     * 资源回收
     */
    final public void recycle() {
		// After this, only getCount may be called, and it returns 0. The list passed to the
		// constructor is cleared too, and the ad image queue's threads are stopped.
		this.inflater = null;
		this.requestQueue.stop();
		// Each item is reset to the ThemeInfo defaults before the list is cleared, which drops its
		// URLs and NativeAd references.
		for (ThemeInfo item : items) {
			item.imageUrl = null;
	        item.previewUrl = null;
	        item.localPath = null;
	        item.caption = null;
	        item.enabled = true;
	        item.order = 0;
	        item.type = 0;
	        item.nativeAd = null;
		}
		items.clear();
		items = null;
    }
    
	public final int getCount() {
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View view, ViewGroup parent) {
        View convertView = view;
        // A new view gets the cell height here, itemWidth × 0.8, which is the same value as
        // itemHeight.
        if (view == null) {
            convertView = this.inflater.inflate(R.layout.wallpaper_item, parent, false);
            convertView.getLayoutParams().height = (int) ((float) this.itemWidth * 0.8f);
        }
        ThemeInfo item = this.items.get(position);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.preview);
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        // The ad container exists only after native_ad_layout has been inflated into this view, so
        // a reused view may already carry one.
        View imageHolder = convertView.findViewById(R.id.native_ad_container);
        
        // 1000 marks an ad placeholder item
    	if (item.type == 1000) {
    		
    		ThemeInfo adInfo = null;
    		if (adItems != null && adItems.size() > 0) {
    			// If only one ad is loaded, ad cells after position 8 get none. If no ads are
    			// loaded, adInfo stays null for every ad cell.
    			if (position <= 8) {
    				adInfo = adItems.get(0);
    			} else {
    				if (adItems.size() > 1) {
        				adInfo = adItems.get(1);
    				}
    			}
    		}
    		
			// Only even positions show the ad, widened to two cells, and the odd neighbour
			// collapses to zero width. Without an ad the width is 0 but the height stays a cell's,
			// since GridView starts the next row below the last cell of a row.
			if (position % 2 == 0) {
				// Doubles only while the view is at most half the screen wide, so a reused view
				// that is already doubled is not doubled again. A cell is itemWidth wide, which a
				// freshly inflated view has not measured yet.
				if (convertView.getMeasuredWidth() <= screenWidth / 2) {
					layoutParams.width = adInfo != null? (itemWidth * 2) : 0;
				}
				
				// The ad layout is inflated into the cell once, and later ad binds of the same
				// view reuse the attached container.
				if (imageHolder == null) {
			    	LayoutInflater.from(context).inflate(R.layout.native_ad_layout, (ViewGroup) convertView, true);
			    	imageHolder = convertView.findViewById(R.id.native_ad_container);
				}
				
				// Fills in the title, body and call-to-action text, loads the cover image through
				// Volley, and registers the container so the ad handles its clicks.
				if (adInfo != null) {
					ViewGroup nativeAdContainer = (ViewGroup) imageHolder;
					NativeAd nativeAd = adInfo.nativeAd;
					
					TextView nativeAdTitle = (TextView) nativeAdContainer.findViewById(R.id.native_ad_title);
					TextView nativeAdBody = (TextView) nativeAdContainer.findViewById(R.id.native_ad_body);
					TextView nativeAdCallToAction = (TextView) nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

					nativeAdTitle.setText(nativeAd.getAdTitle());
					nativeAdBody.setText(nativeAd.getAdBody());
					nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
					
					NetworkImageView nativeAdIcon = (NetworkImageView) nativeAdContainer.findViewById(R.id.native_ad_img);
					nativeAdIcon.setImageUrl(nativeAd.getAdCoverImage().getUrl(), imageLoader);
					nativeAd.registerViewForInteraction(nativeAdContainer);
					AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
					// Removes the AdChoicesView left by an earlier bind before adding a new one,
					// so a reused cell shows only one.
					for(int index = 0; index < nativeAdContainer.getChildCount(); index++) {
						View child = nativeAdContainer.getChildAt(index);
						if (child instanceof AdChoicesView) {
							nativeAdContainer.removeView(child);
							break;
						}
					}
					nativeAdContainer.addView(adChoicesView);
				}
				
			} else {
				layoutParams.width = 0;
			}
			
			// With an ad, the height comes from theme_grid_height. Without one, it stays a regular
			// cell's height, as the comment above requires.
			int adHeight = adInfo != null ? context.getResources().getDimensionPixelOffset(R.dimen.theme_grid_height) : itemHeight;
			layoutParams.height = adHeight;
			
			convertView.setLayoutParams(layoutParams);
			// The preview image is hidden in ad cells and made visible again when the view is
			// reused for a theme.
			imageView.setVisibility(View.GONE);
			
    	} else {
			// Regular cells reset to column width and cell height, which undoes a doubled or zero
			// width left by an earlier ad bind.
			layoutParams.height = itemHeight;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			convertView.setLayoutParams(layoutParams);
			
			// Detaches an ad container left by an earlier ad bind. findViewById then no longer
			// finds it, so the next ad bind inflates a new one.
			if (imageHolder != null) {
				if (imageHolder.getParent() != null) {
					((ViewGroup) imageHolder.getParent()).removeView(imageHolder);
				}
			}
			if (imageView.getVisibility() != View.VISIBLE)
				imageView.setVisibility(View.VISIBLE);
			
	        try {
	        	Bitmap preview = bitmapCache.get(item.previewUrl);
				// A task stored on this view by an earlier bind is cancelled and detached, so its
				// late result cannot overwrite this item's preview.
				ThumbnailTask thumbnailTask = (ThumbnailTask) imageView.getTag();
				if (thumbnailTask != null) {
					thumbnailTask.cancel(true);
					thumbnailTask.setImageView(null);
					imageView.setImageResource(R.drawable.img_loading);
				}
	        	
				// The order of sources is: cache, then a valid local file decoded on the UI
				// thread, then an async fetch of previewUrl, then the loading placeholder.
				if (preview == null) {
					if (ThemeRepository.isValidPath(item.localPath)) {
	                    try {
	                        preview = loadThumbnail(position, item.localPath);
	                        if (preview == null) {
	                            imageView.setImageResource(R.drawable.img_loading);
	                        } else {
	                            imageView.setImageBitmap(preview);
	                        }
	                    } catch (OutOfMemoryError e) {
	                        // On OutOfMemoryError, the loading drawable is set as the background
	                        // rather than as the image.
	                        System.gc();
	                        imageView.setBackgroundResource(R.drawable.img_loading);
	                    }
					} else if (item.previewUrl != null) {
						imageView.setImageResource(R.drawable.img_loading);
		        		// AsyncTask
		        		thumbnailTask = new ThumbnailTask();
		        		thumbnailTask.setImageView(imageView);
	                    thumbnailTask.execute(new String[] { item.previewUrl });
	                    // The task is stored on the image view so that the next bind of this view
	                    // can cancel it.
	                    imageView.setTag(thumbnailTask);
					} else {
	                    imageView.setImageResource(R.drawable.img_loading);
	                }
					
				} else {
					imageView.setImageBitmap(preview);
				}
	        } catch (OutOfMemoryError e) {
	            System.gc();
	        	imageView.setBackgroundResource(R.drawable.img_loading);
	        } catch (Exception e) {
	        	imageView.setBackgroundResource(R.drawable.img_loading);
	        }
	    	
			// Only regular cells are tagged with their item.
			convertView.setTag(item);
    	}
        
        return convertView;
    }
}
