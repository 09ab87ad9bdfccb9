package com.privodor.galaxy.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privodor.galaxy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread while a progress dialog shows the bytes
 * received. Cancelling the dialog cancels the task, and a cancelled or failed download leaves no
 * file behind. Subclasses take the finished file in onDownloaded.
 */
public class ProgressDialogTask extends AsyncTask<Object, Integer, Boolean> {
    private final Context context;
    private final String url;
    private final File target;
    private final ProgressDialog progressDialog;

    public ProgressDialogTask(Context context, String url, String targetPath) {
        this.context = context;
        this.url = url;
        this.target = new File(targetPath);
        this.progressDialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(R.string.downloading);
        progressDialog.setMessage(target.getName());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setOnCancelListener(new TaskCancelListener(this));
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Two values set the maximum, one value the position, as in ZipExtractTask.
            publishProgress(0, conn.getContentLength());
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (isCancelled()) {
                    return false;
                }
                out.write(buffer, 0, n);
                total += n;
                publishProgress(total);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (progress.length > 1) {
            progressDialog.setMax(progress[1]);
        } else {
            progressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (done) {
            onDownloaded(target);
        } else {
            target.delete();
            Toast.makeText(context, R.string.store_download_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCancelled() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        target.delete();
    }

    /**
     * Runs on the main thread once the whole file is saved.
     */
    protected void onDownloaded(File file) {
    }
}
