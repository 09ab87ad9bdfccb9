/*
 * Scheduled job that triggers one statistics upload and reports at once that it is done.
 */
package com.privodor.galaxy.helper;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The daily job scheduled by UploadJobScheduler: uploads the statistics record as a service run.
 */
public class UploadStatisService extends JobService {
    public static final String TAG = "UploadStatisService";

    @Override
    public boolean onStartJob(JobParameters params) {
        // HttpUtil posts on its own thread, so the job has no work left to wait for.
        StatisUploader.upload(this, true);
        // false tells JobScheduler the work is complete, so no jobFinished call follows. onStopJob
        // also returns false, meaning no reschedule if the job is stopped.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
