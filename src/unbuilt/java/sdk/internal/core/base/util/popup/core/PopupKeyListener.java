/*
 * Key listener for a BasePopupView that takes the Back key on release and calls popupView.lIi丨I()
 * only when popupView.ILil.ILil is true.
 */
package sdk.internal.core.base.util.popup.core;

import android.view.KeyEvent;
import android.view.View;

import com.mediamain.android.base.util.xpopup.core.BasePopupView;

public class PopupKeyListener implements View.OnKeyListener {
    public final BasePopupView popupView;
    public PopupKeyListener(BasePopupView popupView){
        this.popupView=popupView;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Matching only ACTION_UP makes one press act once, and the Back ACTION_DOWN returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (popupView.ILil.ILil) popupView.lIi丨I();
            // The release is consumed even when the flag is false, so Back never reaches other
            // handlers.
            return true;
        }
        return false;
    }
}
