/*
 * Click handler that closes the sport record screen by finishing the activity passed to its
 * constructor.
 */
package app.splash.timeout;

import android.view.View;

import com.jalrarix.walke.view.activity.SportRecordActivity;

public final class SportRecordBackListener implements View.OnClickListener {
    public final SportRecordActivity activity;

    @Override
    public final void onClick(View it) {
        this.activity.finish();
    }

    public SportRecordBackListener(SportRecordActivity sportRecordActivity) {
        this.activity = sportRecordActivity;
    }
}
