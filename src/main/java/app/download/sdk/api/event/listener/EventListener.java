/*
 * Callback contract with one no-argument notification method, onEvent.
 */
package app.download.sdk.api.event.listener;

public interface EventListener {
    void onEvent();
}
