/*
 * Declares two callbacks, onOpen and onClose, for implementers to receive open and close events.
 */
package sdk.internal.core.base.util.popup.listener;

public interface OpenCloseListener {
    void onOpen();
    void onClose();
}
