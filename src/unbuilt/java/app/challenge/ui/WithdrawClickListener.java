/*
 * Click handler that starts WithDrawActivity from the owning MotionFragment, building the Intent
 * from the fragment's context. The clicked view is ignored.
 */
package app.challenge.ui;

import android.content.Intent;
import android.view.View;

import com.jalrarix.walke.view.activity.WithDrawActivity;

public final class WithdrawClickListener implements View.OnClickListener {

    public final MotionFragment owner;

    @Override
    public final void onClick(View view) {
        owner.startActivity(new Intent(owner.getContext(), WithDrawActivity.class));
    }

    public WithdrawClickListener(MotionFragment motionFragment) {
        this.owner = motionFragment;
    }
}
