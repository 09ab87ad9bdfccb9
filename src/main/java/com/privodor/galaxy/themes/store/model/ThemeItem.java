/*
 * A theme store entry that adds labels, URLs and ad objects to ThemeItemBase. Each new instance
 * picks a grid background colour at random.
 */
package com.privodor.galaxy.themes.store.model;

import com.batmobi.Ad;
import com.facebook.ads.NativeAd;
import com.privodor.galaxy.R;

import java.util.Random;

public final class ThemeItem extends ThemeItemBase {
	public String label = "";
	public String summary = "";
	public String packageName;
	public String iconUrl;
	public int backgroundRes;
	public int count;
	public String previewUrl;
	public String detailUrl;
	public String category;
	public Ad ad;
	public NativeAd nativeAd;
	public ThemeItem() {
		Random random = new Random();
		int[] backgrounds = new int[] { R.color.grid_bg00, R.color.grid_bg01, R.color.grid_bg02, R.color.grid_bg03 , R.color.grid_bg04, R.color.grid_bg05};
		// nextInt(6) yields 0 to 5, one index per colour in the array above.
		int index = random.nextInt(6);
		this.backgroundRes = backgrounds[index];
	}
}
