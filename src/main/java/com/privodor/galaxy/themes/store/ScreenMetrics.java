/*
 * Static cache of the display metrics and total device memory, filled by loadDisplayMetrics and
 * read by the wallpaper pager and apply code to scale bitmaps to the screen. totalMemory stays 0
 * until loadDisplayMetrics runs, and callers treat that 0 as not loaded yet.
 */
package com.privodor.galaxy.themes.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

public final class ScreenMetrics {
    public static float density;
    public static int densityDpi;
    public static int heightPixels;
    public static int widthPixels;
    public static float scaledDensity;
    public static float xdpi;
    public static float ydpi;
    public static long totalMemory = 0;

    public static void loadDisplayMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        densityDpi = metrics.densityDpi;
        heightPixels = metrics.heightPixels;
        widthPixels = metrics.widthPixels;
        scaledDensity = metrics.scaledDensity;
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;
        totalMemory = readTotalMemory();
    }
    
    // reads the total memory in kB from the first line of /proc/meminfo
    @SuppressLint("UseValueOf")
    private static long readTotalMemory() {
        String dir = "/proc/meminfo";
        String memoryLine = null;
        BufferedReader br = null;
        try  {
            // Only the first line is read, so a buffer of 8 characters is enough.
            br = new BufferedReader(new FileReader(dir), 8);
            String line = br.readLine();
            if (line != null) 
                memoryLine = line;
        } catch (Exception e) {
            // A read failure is only printed; the parsing below still runs.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // For a first line "MemTotal:  2048000 kB", the text between the colon and the first 'k'
        // is "  2048000 ", which trims to 2048000.
        int memoryStart = memoryLine.indexOf(":");
        int memoryEnd = memoryLine.indexOf("k");
        memoryLine = memoryLine.substring(memoryStart + 1, memoryEnd);
        memoryLine = memoryLine.trim();
        return Long.valueOf(memoryLine);  
    }
}
