/*
 * extractZip runs the extraction in doInBackground: it first sums the entry sizes and publishes
 * that total as the dialog maximum, then copies each file entry through ProgressOutputStream. Each
 * write publishes the running byte count. onProgressUpdate tells the two updates apart by array
 * length: two values set the maximum and one sets the progress. The dialog, cancel listener and
 * toasts exist only when a context was passed, and without one, progress updates are ignored.
 */
package com.privodor.galaxy.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.privodor.galaxy.R;
import com.privodor.galaxy.themes.store.ThemeInstalledView;
import com.privodor.galaxy.themes.store.ThemeOnlineView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip into a directory on a background thread, showing progress in a dialog when a
 * context is given, then broadcasts the theme-installed actions, or tells of the failure.
 */
public final class ZipExtractTask extends AsyncTask {

    private String TAG = "ZipExtractorTaskUtil";
    private File sourceFile;
    private File targetDir;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Running total written by ProgressOutputStream across all entries, so progress is cumulative;
     * it is updated on the background thread.
     */
    private int extractedBytes = 0;

    public ZipExtractTask(String sourceFile, String targetDir, Context context) {
        this.sourceFile = new File(sourceFile);
        this.targetDir = new File(targetDir);
        // Created in the constructor, on the caller's thread; a failure is only logged and
        // extraction still goes ahead.
        if (!this.targetDir.exists()) {
            if (!this.targetDir.mkdirs()) {
                Log.e(TAG, "Failed to make directories:" + this.targetDir.getAbsolutePath());
            }
        }
        if (context != null) {
            progressDialog = new ProgressDialog(context);
        } else {
            progressDialog = null;
        }
        this.context = context;
    }

    /**
     * Copies until end of input and closes both streams. A read or write error is thrown on.
     */
    private static int copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int count = 0;
        BufferedInputStream in = new BufferedInputStream(input, 8192);
        BufferedOutputStream out = new BufferedOutputStream(output, 8192);
        try {
            int n = 0;
            // Reads up to 8192 bytes at a time; the returned count is the bytes read, which
            // matches the bytes written when no error is thrown.
            while ((n = in.read(buffer, 0, 8192))
                    != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            // Flushed inside try so a write error here propagates to the caller; errors while
            // closing in finally are only printed.
            out.flush();
        } finally {

            // Output is closed before input, and each close has its own catch so one failing close
            // does not skip the other.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return count;
    }

    /**
     * Returns the bytes written. A zip or I/O error stops extraction and returns -1.
     */
    private long extractZip() {
        Enumeration entries;
        ZipFile zip = null;
        long size = 0;
        try {
            zip = new ZipFile(sourceFile);

            // Entries with unknown size add nothing, so the maximum can be below the bytes
            // actually written.
            long totalSize = getTotalSize(zip);
            // The two-element array marks this update as the maximum for onProgressUpdate.
            publishProgress(new Integer[]{0, (int) totalSize});
            entries = zip.entries();
            // The trailing separator keeps a sibling folder whose name starts with the target's
            // name from passing the prefix check below.
            String targetPath = targetDir.getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Directory entries are skipped; the parent folders of files are created as
                // needed.
                if (entry.isDirectory()) {
                } else {
                    File destinationFilePath = new File(targetDir, entry.getName());
                    // Skip entries whose path leads outside the target directory
                    if (!destinationFilePath.getCanonicalPath().startsWith(targetPath)) {
                        continue;
                    }
                    // If mkdirs fails, opening the file below throws FileNotFoundException, which
                    // ends the extraction with -1.
                    if (!destinationFilePath.getParentFile().exists()) {
                        Log.e(TAG, "make=" + destinationFilePath.getParentFile().getAbsolutePath());
                        destinationFilePath.getParentFile().mkdirs();
                    }
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new ProgressOutputStream(destinationFilePath);
                    size = size + copyStream(in, out);
                    out.close();
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            // -1 makes onPostExecute delete the archive and show the failure toast; files already
            // written stay in place.
            size = -1;
        } catch (IOException e) {
            e.printStackTrace();
            size = -1;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    private static long getTotalSize(ZipFile file) {
        long size = 0;
        Enumeration entries = file.entries();
        while (entries.hasMoreElements()) {
            final ZipEntry entry = (ZipEntry) entries.nextElement();
            // getSize returns -1 when the entry's size is unknown.
            size = (entry.getSize() >= 0) ? (size + entry.getSize()) : size;
        }
        return size;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The long result is boxed to Long, which onPostExecute casts back.
        return extractZip();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Dismissed first so the dialog closes on success and on failure alike.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A cancelled task, or one built without a context, shows no toast and sends no broadcast.
        // Each view listens on its own action, so both intents are sent.
        if (!isCancelled() && context != null) {
            // A failed extraction leaves no zip behind, so no list takes the theme for installed.
            if ((Long) result < 0) {
                sourceFile.delete();
                Toast.makeText(context, context.getResources().getString(R.string.store_download_failed), 2000).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(ThemeOnlineView.ACTION_THEME_INSTALLED);
            context.sendBroadcast(intent);

            Intent intent2 = new Intent();
            intent2.setAction(ThemeInstalledView.ACTION_INSTALLED_THEME);
            context.sendBroadcast(intent2);
            Toast.makeText(context, context.getResources().getString(R.string.theme_insatlled_hint), 2000).show();

        }
    }

    @Override
    protected final void onPreExecute() {
        if (progressDialog != null) {
            progressDialog.setTitle("Extracting");
            progressDialog.setMessage(sourceFile.getName());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelling the dialog cancels this task through ZipTaskCancelListener.
            progressDialog.setOnCancelListener(new ZipTaskCancelListener(this));
            progressDialog.show();
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        Integer[] pro = (Integer[]) progress;
        if (progressDialog != null) {
            // Two elements come only from the first publish in extractZip; single elements come
            // from each write.
            if (pro.length > 1) {
                int totalSize = pro[1];
                progressDialog.setMax(totalSize);
            } else {
                progressDialog.setProgress(pro[0]);
            }
        }
    }

    private final class ProgressOutputStream
            extends FileOutputStream {

        public ProgressOutputStream(File file)
                throws FileNotFoundException {
            super(file);
        }

        @Override
        public final void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            // With copyStream's 8192-byte buffers, this publishes once per chunk of up to 8192
            // bytes.
            extractedBytes += count;
            publishProgress(new Integer[]{extractedBytes});
        }
    }
}
