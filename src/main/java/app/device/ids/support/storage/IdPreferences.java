package app.device.ids.support.storage;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.EventTracker;

public final class IdPreferences {
    
    public SharedPreferences cp;

    public SharedPreferences.Editor ce;

    public IdPreferences(Context context) {
        try {
            this.cp = context.getSharedPreferences("", 0);
            this.ce = this.cp.edit();
        } catch (Throwable th) {
            EventTracker.INSTANCE.logError(th);
        }
    }

    public final String getCachedId() {
        return this.cp.getString("", "");
    }

    public final void saveCachedId(String str) {
        this.ce.putString("", str);
        this.ce.commit();
    }

    public final boolean isFlagEnabled() {
        return this.cp.getBoolean("", true);
    }

    public final String getCachedToken() {
        return this.cp.getString("", "");
    }

    public final void saveCachedToken(String str) {
        this.ce.putString("", str);
        this.ce.commit();
    }
}
