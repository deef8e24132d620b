/*
 * Reports an app_activate event once a view becomes visible enough. setScene stores the scene and
 * posts message 1 to a main-looper handler. handleMessage checks visibility against a height
 * chosen by content style, then either reports and stops polling or checks again a second later.
 * reportActivate drops the event unless category and content style are set, and caps how many
 * events go out within one TimeUtils interval.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;

public class AppActivateReporter implements WeakHandler.Callback {

    private final Handler handler = new WeakHandler(Looper.getMainLooper(), this);
    private View view;
    private String category;
    private String scene;
    private String contentStyle;
    private final Map<String, Object> extras;
    private long lastActivateTime;
    private int activateCount;

    public AppActivateReporter(View view, String category, String contentStyle,
                               Map<String, Object> extras) {
        this.view = view;
        this.category = category;
        this.contentStyle = contentStyle;
        this.extras = extras;
    }

    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContentStyle(String contentStyle) {
        this.contentStyle = contentStyle;
    }

    public void setScene(String scene) {
        this.scene = scene;
        handler.sendEmptyMessage(1);
    }

    /**
     * Within one interval of the last sent event, the first three calls send and later ones are
     * dropped. Dropped calls still raise activateCount but leave lastActivateTime unchanged. A
     * call outside the interval resets the count to 1, except before any event has been sent.
     */
    public void reportActivate(String scene) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(contentStyle)) {
            return;
        }

        activateCount += 1;
        if (TimeUtils.isWithinInterval(System.currentTimeMillis(), lastActivateTime)) {
            if (activateCount > 3) {
                return;
            }
        } else if (lastActivateTime != 0) {
            activateCount = 1;
        }
        lastActivateTime = System.currentTimeMillis();
        EventTracker2.create(category, "app_activate", scene, extras)
                .put("content_style", contentStyle)
                .put("category", category)
                .send();
    }

    /**
     * Immersion and outside styles share one height and nine_block has its own; anything else,
     * including null, uses the default height.
     */
    private int getTargetHeight() {
        if ("immersion".equals(contentStyle) || "outside".equals(contentStyle)) {
            return AppConfig2.getInstance().getImmersionHeight();
        } else if ("nine_block".equals(contentStyle)) {
            return AppConfig2.getInstance().getNineBlockHeight();
        } else {
            return AppConfig2.getInstance().getDefaultHeight();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            int targetHeight = getTargetHeight();
            if (ViewUtils.isViewVisible(view, targetHeight)) {
                cancelPending();
                reportActivate(scene);
            } else {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }
}
