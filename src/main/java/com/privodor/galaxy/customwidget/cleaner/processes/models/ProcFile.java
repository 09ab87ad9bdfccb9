/*
 * File subclass that reads the whole text of its path once, at construction, and keeps it in
 * content, so later parsing works on that snapshot. length reports the character count of the
 * snapshot rather than the size on disk. Parceling carries the absolute path followed by the
 * content, and the Parcel constructor reads them back in that order.
 */
package com.privodor.galaxy.customwidget.cleaner.processes.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public static final Creator<ProcFile> CREATOR = new ProcFileCreator();
    public final String content;

    @Override
    public int describeContents() {
        return 0;
    }

    protected ProcFile(String path) throws IOException {
        super(path);
        this.content = ProcFile.readFileText(path);
    }

    protected ProcFile(Parcel parcel) {
        super(parcel.readString());
        this.content = parcel.readString();
    }

    /**
     * Joins lines with a newline and adds none at the end: lines "a" and "b" give "a", newline,
     * "b", and an empty file gives an empty string. On any failure the reader is closed and the
     * exception is rethrown.
     */
    protected static String readFileText(String path) throws IOException {
        BufferedReader bufferedReader = null;
        String text;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            bufferedReader = new BufferedReader(new FileReader(path));
            String readLine = bufferedReader.readLine();
            String separator = "";
            while (readLine != null) {
                stringBuilder.append(separator).append(readLine);
                separator = "\n";
                readLine = bufferedReader.readLine();
            }
            text = stringBuilder.toString();
        } catch (Throwable th) {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            throw th;
        }
        bufferedReader.close();
        return text;
    }

    @Override
    public long length() {
        return this.content.length();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getAbsolutePath());
        parcel.writeString(this.content);
    }
}
