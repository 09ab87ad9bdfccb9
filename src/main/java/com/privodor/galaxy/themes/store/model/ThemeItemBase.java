package com.privodor.galaxy.themes.store.model;

/**
 * Shared item fields. installed and selected start false, and previewPathIndex starts at 0.
 */
public class ThemeItemBase {
    public String downloadUrl;
    public String previewPath;
    public String name;
    public String description;
    public int size;
    public long timestamp;
    public String author;
    public boolean installed = false;
    public int previewPathIndex = 0;
    public boolean selected = false;
    public int state;
}
