/*
 * Timer task that refreshes a race activity: the Timer runs it on a background thread, so each
 * firing posts setData to the activity's UI thread.
 */
package app.splash.timeout;

import com.jalrarix.walke.view.activity.RaceActivity;

import java.util.TimerTask;

public final class RaceTimerTask extends TimerTask {
    public final RaceActivity activity;

    @Override
    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                RaceActivity raceActivity;
                raceActivity = RaceTimerTask.this.activity;
                raceActivity.setData();
            }
        });
    }

    public RaceTimerTask(RaceActivity raceActivity) {
        this.activity = raceActivity;
    }
}
