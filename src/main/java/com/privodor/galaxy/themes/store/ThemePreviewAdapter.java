/*
 * Backs a theme grid with three kinds of rows. Placeholder rows, a ThemeItem whose count is 1000,
 * show a native ad widened across two cells. Other ThemeItem rows are drawn as ads with an icon,
 * summary and solid color. Plain theme rows show a preview picture, an installed badge and a mask
 * overlay. A plain row's preview comes from its URL through Picasso when one is set, otherwise
 * from a drawable in this app or in the theme's own package, decoded downsampled and cached per
 * package. Ad images load through a Volley image loader, and release ends the adapter's use by
 * stopping the queue and emptying the theme list.
 */
package com.privodor.galaxy.themes.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.batmobi.BatNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.lib.pick.cache.PickCacheProvider;
import com.privodor.galaxy.R;
import com.privodor.galaxy.themes.store.model.ThemeItem;
import com.privodor.galaxy.themes.store.model.ThemeItemBase;
import com.privodor.galaxy.util.BitmapUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ThemePreviewAdapter extends BaseAdapter {

    /**
     * Set to null by release, together with the inflater.
     */
    private Context context;
    /**
     * The caller's list, kept by reference, so the caller sees release blank its items and empty
     * it.
     */
    private List<ThemeItemBase> themes;
    /**
     * Read only when a row view is inflated, so recycled views keep the layout they were first
     * made with.
     */
    private boolean useLargeLayout = false;
    protected LayoutInflater inflater;
    /**
     * Preview bitmaps keyed by package name. Each array has a single slot that loadPreview fills,
     * and nothing in this class removes entries.
     */
    private HashMap<String, Bitmap[]> bitmapCache;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Screen width in pixels at construction, used to tell whether an ad row has already been
     * widened.
     */
    private int screenWidth;
    /**
     * Ads for placeholder rows; getView picks one of the first two by row position.
     */
    private List<ThemeItem> adItems;
    private Resources resources;
    private BatNativeAd batAd;

    /**
     * Drawable names tried in this order when a theme package has no theme_preview1 string that
     * resolves to a drawable.
     */
    public static final String[]
            PREVIEW_KEYS = {"theme_preview1", "theme_preview", "preview", "preview1", "themepreview"};

    public ThemePreviewAdapter(Context context, List<ThemeItemBase> themes) {
        this.context = context;
        this.resources = this.context.getResources();
        this.bitmapCache = new HashMap<>();
        this.themes = themes;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each adapter gets its own Volley queue, which release stops; the loader is backed by the
        // image cache from PickCacheProvider.
        this.requestQueue = Volley.newRequestQueue(this.context);
        this.imageLoader = new ImageLoader(this.requestQueue, PickCacheProvider.getImageCache(this.context));
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * State 1 shows the preview1 mask, state 2 the preview3 mask, and any other value hides both.
     * A layout lacking either mask id makes this throw.
     */
    private static void setPreviewState(View view, int state) {
        View preview1View = view.findViewById(R.id.theme_preview1_mask);
        View preview3View = view.findViewById(R.id.theme_preview3_mask);
        switch (state) {
            case 1:
                preview1View.setVisibility(View.VISIBLE);
                preview3View.setVisibility(View.GONE);
                break;
            case 2:
                preview1View.setVisibility(View.GONE);
                preview3View.setVisibility(View.VISIBLE);
                break;
            default:
                preview1View.setVisibility(View.GONE);
                preview3View.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the cached preview or decodes it while none is cached; returns null when themes is
     * null.
     */
    private Bitmap loadPreview(String packageName) {
        Bitmap b = null;
        Context themeContext = null;
        Bitmap[] bitmaps = this.bitmapCache.get(packageName);
        // A missing entry and an entry with an empty slot both pass through this setup, which
        // stores a fresh one-slot array.
        if (bitmaps == null || bitmaps[0] == null) {
            if (themes == null) {
                return b;
            }

            try {
                themeContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found falls back to this app's context, so the lookup
                // below searches this app's resources instead.
                themeContext = context;
            }
            if (themeContext == null) {
                return b;
            }
            bitmaps = new Bitmap[1];
            bitmapCache.put(packageName, bitmaps);
        }
        // Known built-in package names map to drawables bundled with this app; any other package
        // is searched in its own resources.
        if (bitmaps[0] == null) {
            Context c = context;
            int resId = 0;
            Resources res = c.getResources();
            if (packageName.equals("native")) {
                int resourceId = res.getIdentifier("theme_preview_native", "drawable", context.getPackageName());
                resId = resourceId;
            } else if (packageName.equals("com.privodor.galaxy.androidL")) {
                int resourceId2 = res.getIdentifier("theme_preview_android_l", "drawable", context.getPackageName());
                resId = resourceId2;
            } else if (packageName.equals("com.privodor.galaxy")) {
                int resourceId = res.getIdentifier("theme_preview_default", "drawable", context.getPackageName());
                resId = resourceId;
            } else if (packageName.equals("com.privodor.galaxy.s8")) {
                int resourceId = res.getIdentifier("theme_preview_s8", "drawable", context.getPackageName());
                resId = resourceId;
            } else if (packageName.equals("com.privodor.galaxy.s8_unity")) {
                int resourceId = res.getIdentifier("theme_preview_s8_unity", "drawable", context.getPackageName());
                resId = resourceId;
            } else if (packageName.equals("com.privodor.galaxy_unity")) {
                int resourceId = res.getIdentifier("theme_preview_s7_unity", "drawable", context.getPackageName());
                resId = resourceId;
            } else {
                // A theme can name its preview drawable through a theme_preview1 string resource;
                // for example, a string value of "shot" selects the drawable named shot in that
                // package.
                Resources themeRes = themeContext.getResources();
                int previewResId = themeRes.getIdentifier("theme_preview1", "string", themeContext.getPackageName());
                int drawableId = 0;
                if (previewResId > 0) {
                    String drawableName = themeRes.getString(previewResId);
                    drawableId = themeRes.getIdentifier(drawableName, "drawable", themeContext.getPackageName());
                }

                // When that string is absent or names no drawable, the first PREVIEW_KEYS name
                // that resolves wins; if none resolves, resId stays 0.
                if (drawableId == 0) {
                    for (int i = 0; i < PREVIEW_KEYS.length; i++) {
                        drawableId = themeRes.getIdentifier(PREVIEW_KEYS[i], "drawable", themeContext.getPackageName());
                        if (drawableId > 0) {
                            break;
                        }
                    }
                }
                resId = drawableId;
                res = themeRes;
            }
            // The decode runs in two passes: the first reads only the bounds so BitmapUtils can
            // pick a sampling factor, and the second decodes at that reduced size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = (int) BitmapUtils.calculateScale(options);
            options.inJustDecodeBounds = false;
            // If decoding yields null, the slot stays empty and the next call for this package
            // decodes again.
            bitmaps[0] = BitmapFactory.decodeResource(res, resId, options);
        }
        b = bitmaps[0];
        return b;
    }

    /**
     * Affects only views inflated from now on, and nothing here switches back to the small layout.
     */
    public final void setLargeLayout() {
        useLargeLayout = true;
    }

    public final void setAdItems(ArrayList<ThemeItem> ads) {
        this.adItems = ads;
    }

    // 释放资源
    public final void release() {
        this.context = null;
        this.inflater = null;
        this.requestQueue.stop();
        for (ThemeItemBase themeItem : themes) {
            themeItem.name = null;
            themeItem.themePackage = null;
            themeItem.localPath = null;
            themeItem.installed = false;
            themeItem.state = 0;
        }
        themes.clear();
        themes = null;
    }

    @Override
    public final int getCount() {
        return themes != null ? themes.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup container) {
        ViewHolder viewHolder;
        // A new view gets the large or small layout by the flag. When prices are shown, its item
        // frame is resized to the matching price dimensions.
        if (convertView == null) {
            if (useLargeLayout) {
                convertView = inflater.inflate(R.layout.item_theme_store_large, container, false);
                // showPrice is a static flag of the tab activity, read only at inflation, so
                // changing it leaves existing views as they are.
                if (ThemeTabActivity.showPrice) {
                    FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.item);
                    ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
                    lp.width = resources.getDimensionPixelSize(R.dimen.theme_item_large_price_width2);
                    lp.height = resources.getDimensionPixelSize(R.dimen.theme_item_large_price_height2);
                    frameLayout.setLayoutParams(lp);
                }
            } else {
                convertView = inflater.inflate(R.layout.item_theme_store_small, container, false);
                if (ThemeTabActivity.showPrice) {
                    FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.item);
                    ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
                    lp.width = resources.getDimensionPixelSize(R.dimen.theme_item_small_price_width);
                    lp.height = resources.getDimensionPixelSize(R.dimen.theme_item_small_price_height);
                    frameLayout.setLayoutParams(lp);
                }
            }

            viewHolder = new ViewHolder(convertView);
            // Stored so a recycled view can reuse its holder, whichever row it was made for.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ThemeItemBase themeItem = themes.get(position);

        // The row's own layout params are edited and reapplied on every call, because a recycled
        // view may still carry an ad row's width or height.
        ViewGroup.LayoutParams lp3 = convertView.getLayoutParams();

        // Null unless an ad container was inflated into this view earlier; plain rows detach it
        // again below.
        ViewGroup adLayout2 = (ViewGroup) convertView.findViewById(R.id.ad_content2);

        if (themeItem instanceof ThemeItem && ((ThemeItem) themeItem).count == 1000) {
            // 设置为广告Item
            ThemeItem ad = null;

            if (adItems != null && adItems.size() > 0) {
                // Positions 0 to 15 use the first ad, and later positions use the second. For
                // example, a placeholder at position 20 shows nothing when only one ad exists.
                if (position <= 15) {
                    ad = adItems.get(0);
                } else {
                    if (adItems.size() > 1) {
                        ad = adItems.get(1);
                    }
                }
            }

            // Odd positions collapse to zero width beside the widened even neighbour. Their height
            // still follows the ad height, or is zero without an ad.
            if (position % 2 != 0) {
                lp3.width = 0;

                if (ad != null) {
                    lp3.height = resources.getDimensionPixelSize(R.dimen.theme_item_large_ad_height);
                } else {
                    // 保持占位的space
                    lp3.height = 0;
                }
                convertView.setLayoutParams(lp3);
            } else {
                // Doubles the width only while the view is at most half the screen, e.g. 540 of
                // 1080 becomes 1080, so an already widened view is not doubled again. A view not
                // measured yet counts as one column of the grid.
                int cellWidth = convertView.getMeasuredWidth() > 0 ? convertView.getMeasuredWidth() : ((GridView) container).getColumnWidth();
                if (cellWidth <= screenWidth / 2) {
                    lp3.width = cellWidth * 2;
                }

                // The large ad container is inflated into this row once and found again when the
                // view is reused.
                if (adLayout2 == null) {
                    LayoutInflater.from(context).inflate(R.layout.ad_mode_container_large_2, (ViewGroup) convertView, true);
                    adLayout2 = (ViewGroup) convertView.findViewById(R.id.ad_content2);
                }

                if (ad != null) {
                    lp3.height = resources.getDimensionPixelSize(R.dimen.theme_item_large_ad_height);
                } else {
                    // 保持占位的space
                    lp3.height = 0;
                }

                // Hides the theme item and title so only the ad container shows in this row.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.title.setVisibility(View.GONE);

                // 更新LayoutParams
                convertView.setLayoutParams(lp3);

                // 填充广告控件到父容器中去
                if (ad != null) {
                    NativeAd nativeAd = ad.nativeAd;
                    // The ad name goes to ad_subtitle2, the summary to ad_action2 and the
                    // call-to-action text to ad_title2, whatever the local names say.
                    TextView subTitleTv = (TextView) adLayout2.findViewById(R.id.ad_subtitle2);
                    TextView titleTv = (TextView) adLayout2.findViewById(R.id.ad_action2);
                    TextView actionBtn = (TextView) adLayout2.findViewById(R.id.ad_title2);
                    subTitleTv.setText(ad.name);
                    titleTv.setText(ad.summary);
                    actionBtn.setText(nativeAd.getAdCallToAction());
                    // 设置广告图片
                    NetworkImageView iconView = (NetworkImageView) adLayout2.findViewById(R.id.ad_icon2);
                    iconView.setImageUrl(nativeAd.getAdCoverImage().getUrl(), this.imageLoader);

                    // 注册广告点击区域
                    nativeAd.registerViewForInteraction(adLayout2);

                    // Any earlier AdChoices view is removed first, so a reused row holds only one;
                    // the loop stops at the first one it finds.
                    AdChoicesView adChoicesView = new AdChoicesView(this.context, nativeAd, true);

                    // 找到已经存在的AdChoiceView
                    for (int i = 0; i < adLayout2.getChildCount(); i++) {
                        View v = adLayout2.getChildAt(i);
                        if (v instanceof AdChoicesView) {
                            adLayout2.removeView(v);
                            break;
                        }
                    }
                    adLayout2.addView(adChoicesView);
                }
            }
        } else {
            // Plain rows reset to full width and natural height, undoing any sizing left from an
            // earlier ad use of this view.
            lp3.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp3.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.title.setVisibility(View.VISIBLE);

            convertView.setLayoutParams(lp3);

            // Detaches an ad container left from an earlier ad use, so it is inflated again only
            // if the view next becomes an ad row.
            if (adLayout2 != null) {
                ((ViewGroup) adLayout2.getParent()).removeView(adLayout2);
            }

            // ThemeItem rows that are not placeholders render as ads: icon through Volley, a solid
            // color from backgroundRes as the preview, and both masks hidden.
            if (themeItem instanceof ThemeItem) {
                ThemeItem themeItem2 = (ThemeItem) themeItem;
                viewHolder.adIcon.setImageUrl(themeItem2.iconUrl, imageLoader);
                viewHolder.preview.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, themeItem2.backgroundRes)));
                viewHolder.adAction.setText(themeItem2.summary);
                viewHolder.adSubtitle.setText(themeItem2.name);
                viewHolder.setAdMode(true);
                setPreviewState(convertView, 0);

                // 注册BAT广告平台Views
                if (themeItem2.count == 1 && batAd != null && themeItem2.ad != null) {
                    batAd.registerView(convertView, themeItem2.ad);
                }
            } else {
                // Clears any background from an ad use. The preview then comes from the URL with
                // the default preview as placeholder, else from loadPreview, else the launcher
                // icon.
                viewHolder.setAdMode(false);
                viewHolder.preview.setBackgroundDrawable(null);
                ImageView picture = viewHolder.preview;
                try {
                    if (null != themeItem.previewImageUrl) {
                        Picasso.with(context).load(themeItem.previewImageUrl)
                                .placeholder(R.drawable.theme_preview_default).into(picture);
                    } else {
                        Bitmap b = loadPreview(themeItem.themePackage);
                        if (b != null) {
                            BitmapDrawable bmpDraw = new BitmapDrawable(b);
                            picture.setImageDrawable(bmpDraw);
                        } else {
                            picture.setImageResource(R.mipmap.ic_launcher);
                        }
                    }

                } catch (Exception e) {
                    // Image errors are only logged, so the title, badge and mask below are still
                    // set.
                    e.printStackTrace();
                }
                viewHolder.title.setText(themeItem.name);
                if (themeItem.installed) {
                    viewHolder.badge.setVisibility(View.VISIBLE);
                    viewHolder.badge.setImageResource(R.drawable.ic_theme_item_badge);
                } else {
                    viewHolder.badge.setVisibility(View.GONE);
                }
                // The item's state selects which mask overlay shows, following setPreviewState.
                setPreviewState(convertView, themeItem.state);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated view. The ad subviews are searched
     * only inside ad_container, so they stay null in layouts without one.
     */
    final class ViewHolder {
        View itemView;
        TextView title;
        ImageView preview;
        ViewGroup adContainer;
        TextView adSubtitle;
        NetworkImageView adIcon;
        TextView adAction;
        ImageView badge;

        ViewHolder(View view) {
            itemView = view.findViewById(R.id.item);
            title = (TextView) view.findViewById(R.id.ad_title);
            adContainer = (ViewGroup) view.findViewById(R.id.ad_container);
            if (adContainer != null) {
                adSubtitle = (TextView) adContainer.findViewById(R.id.ad_subtitle);
                adIcon = (NetworkImageView) adContainer.findViewById(R.id.ad_icon);
                adAction = (TextView) adContainer.findViewById(R.id.ad_action);
            }

            preview = (ImageView) view.findViewById(R.id.preview);
            // The installed badge is the view with id ad.
            badge = (ImageView) view.findViewById(R.id.ad);
        }

        /**
         * Ad mode shows the ad container when present and makes the title invisible rather than
         * gone, so it keeps its space in the layout.
         */
        final void setAdMode(boolean isAd) {
            if (adContainer != null) {
                adContainer.setVisibility(isAd ? View.VISIBLE : View.GONE);
            }
            title.setVisibility(isAd ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
