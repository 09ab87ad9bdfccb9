package com.privodor.galaxy.themes.store.model;

/**
 * Shared item fields. installed and downloaded start false, and previewPathIndex starts at 0.
 */
public class ThemeItemBase {
    public String previewImageUrl;
    public String zipUrl;
    public String name;
    public String localPath;
    public int position;
    public long timestamp;
    public String themePackage;
    public boolean installed = false;
    public int previewPathIndex = 0;
    public boolean downloaded = false;
    public int state;
}
