/*
 * Declares how an ad view is built from a widget type and ad model.
 */
package unnamed;

import com.bytedance.sdk.dp.IDPAdListener;

public interface AdViewFactory {

    AdView createView(boolean nightMode, int widgetType, AdModel adModel, IDPAdListener iDPAdListener);
}
