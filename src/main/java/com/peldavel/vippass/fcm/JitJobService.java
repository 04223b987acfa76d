/*
 * Job service whose whole job is one debug log line: onStartJob returns false, which tells the
 * dispatcher the work is already done, and onStopJob returns false, so a stopped job is not
 * retried.
 */
package com.peldavel.vippass.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class JitJobService extends JobService {

    private static final String TAG = "JitJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
