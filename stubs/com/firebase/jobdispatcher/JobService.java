// Stand-in for Firebase JobDispatcher's JobService: the service the dispatcher runs jobs on.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /**
     * This stub gives null; JobDispatcher's JobService returns the binder the dispatcher uses to
     * reach it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);
}
