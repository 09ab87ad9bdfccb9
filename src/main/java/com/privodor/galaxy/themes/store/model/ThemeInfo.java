/*
 * One grid entry. Type 1000 marks an ad slot, and ThemeGridAdapter.recycle resets the fields to
 * these defaults.
 */
package com.privodor.galaxy.themes.store.model;

import com.facebook.ads.NativeAd;

import java.io.Serializable;

public final class ThemeInfo implements Serializable {
	
	public String imageUrl;
	public String previewUrl;
    public String localPath;
    public String caption;
    public boolean enabled = true;
    public int order = 0;
    public NativeAd nativeAd;
    public int type = 0;
    
}
