/*
 * Single-method interface through which callers obtain an Intent on demand.
 */
package sdk.download.core.impl.app.intent;

import android.content.Intent;

public interface IntentProvider {
    /* 获取Intent */
    Intent createIntent();
}
