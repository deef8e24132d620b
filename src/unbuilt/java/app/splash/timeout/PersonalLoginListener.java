/*
 * Click handler on the personal screen that opens the phone login screen unless the saved user
 * info has status 1.
 */
package app.splash.timeout;

import android.content.Intent;
import android.view.View;

import app.attendance.model.UserInfo;
import app.ui.feed.UserManager;

import com.jalrarix.walke.view.activity.PersonalActivity;
import com.jalrarix.walke.view.activity.PhoneLoginActicity;

public final class PersonalLoginListener implements View.OnClickListener {
    public final PersonalActivity activity;

    @Override
    public final void onClick(View it) {
        // The user info is used without a null check, so a null result from getUserInfo throws a
        // NullPointerException on click.
        UserInfo ui = UserManager.INSTANCE.getUserInfo();
        // Only users whose status is not 1 are sent to the phone login screen
        if (ui.status != 1) {
            Intent intent = new Intent(this.activity, PhoneLoginActicity.class);
            this.activity.startActivity(intent);
        }
    }

    public PersonalLoginListener(PersonalActivity personalActivity) {
        this.activity = personalActivity;
    }
}
