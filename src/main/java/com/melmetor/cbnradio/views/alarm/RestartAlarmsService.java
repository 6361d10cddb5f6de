/*
 * Runs as a JobService that stands in as the ISplashActivity view for a SplashController, so the
 * controller's callbacks land here instead of on a screen. The job fetches the alarms, passes them
 * back to updateAlarms, and calls jobFinished once alarmsUpdated or onError arrives. The loader
 * and update-check callbacks do nothing here.
 */
package com.melmetor.cbnradio.views.alarm;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.UpdateCheckResponse;
import com.melmetor.cbnradio.views.splash.ISplashActivity;
import com.melmetor.cbnradio.views.splash.ISplashController;
import com.melmetor.cbnradio.views.splash.SplashController;

import java.util.List;

/**
 * Scheduled after a reboot (Utilities.scheduleJob): re-arms the stored alarms through the same
 * SplashController steps the app runs at start-up, then finishes its job.
 */
public class RestartAlarmsService extends JobService implements ISplashActivity {
    private JobParameters jobParameters;
    private ISplashController splashController;

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParameters = params;
        splashController = new SplashController(this, this);
        splashController.fetchAlarms();
        // Returning true tells JobScheduler the work continues after this method returns, so the
        // job stays open until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks JobScheduler to reschedule the job if it is stopped before it
        // finishes.
        return true;
    }

    @Override
    public void alarmsFetched(List<Alarm> alarms) {
        splashController.updateAlarms(alarms);
    }

    @Override
    public void alarmsUpdated() {
        jobFinished(jobParameters, false);
    }

    @Override
    public void updateChecked(UpdateCheckResponse updateCheckResponse) {
    }

    @Override
    public void showLoader() {
    }

    @Override
    public void hideLoader() {
    }

    @Override
    public void onError(String error) {
        jobFinished(jobParameters, false);
    }

    @Override
    public void onInvalidSession(String errorMessage) {
    }
}
