/*
 * Keeps a cached id, a cached token and a boolean flag in one app-private SharedPreferences file.
 * The constructor opens the file and a single shared editor, and each save commits its change at
 * once.
 */
package app.device.ids.support.storage;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.EventTracker;

public final class IdPreferences {
    
    public SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    public IdPreferences(Context context) {
        try {
            this.prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
            this.editor = this.prefs.edit();
        } catch (Throwable th) {
            EventTracker.INSTANCE.logError(th);
        }
    }

    public final String getCachedId() {
        return this.prefs.getString("", "");
    }

    public final void saveCachedId(String id) {
        this.editor.putString("", id);
        this.editor.commit();
    }

    public final boolean isFlagEnabled() {
        // Reads true when nothing has been stored yet.
        return this.prefs.getBoolean("", true);
    }

    public final String getCachedToken() {
        return this.prefs.getString("", "");
    }

    public final void saveCachedToken(String token) {
        this.editor.putString("", token);
        this.editor.commit();
    }
}
