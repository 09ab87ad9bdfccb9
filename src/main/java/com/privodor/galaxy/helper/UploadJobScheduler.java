/*
 * Registers a persisted periodic job with id 1100 that runs UploadStatisService about once a day
 * on any network. A pending job with that id is cancelled first, so repeated calls leave one job
 * with the current settings. Below API 21 JobScheduler does not exist, and the call does nothing.
 */
package com.privodor.galaxy.helper;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

public final class UploadJobScheduler {
    public static void scheduleUpload(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler == null) return;
            List<JobInfo> jobs = scheduler.getAllPendingJobs();
            for (JobInfo job : jobs) {
                if (job.getId() == 1100) {
                    scheduler.cancel(1100);
                    break;
                }
            }
            JobInfo.Builder builder = new JobInfo.Builder(1100,
                    new ComponentName(context, UploadStatisService.class));
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setPersisted(true);
            builder.setRequiresCharging(false);
            builder.setPeriodic(24 * 60 * 60 * 1000);
            JobInfo info = builder.build();
            scheduler.schedule(info);
        }
    }
}
