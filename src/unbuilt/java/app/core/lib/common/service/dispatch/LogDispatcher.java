/*
 * Gates log dispatch work per key. dispatch returns early when the config is disabled, no
 * listener's key matches, or params is null or has fewer than two entries. Otherwise it claims the
 * key in pendingKeys and hands a DispatchTask to the config's executor.
 */
package app.core.lib.common.service.dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

import lu4e28Li1LL.ILil.IL1Iii.IL1Iii.I1I.Iu4e28L.LogConfig;

/**
 * Runs at most one dispatch task per key at a time.
 */
public class LogDispatcher {
	public DispatchTask.Observer observer = new ObserverImpl(this);
	public ConcurrentSkipListSet<String> pendingKeys = new ConcurrentSkipListSet<>();
	public LogConfig config;
	public List<LogListener> listeners;

	public LogDispatcher(LogConfig config) {
		this.config = config;
	}

	public static ConcurrentSkipListSet getPendingKeys(LogDispatcher dispatcher) {
		return dispatcher.pendingKeys;
	}

	public final LogListener findListener(String key) {
		if (listeners != null && listeners.size() > 0) {
			// Iterates over a copy, so the loop reads a snapshot of the listeners.
			List<LogListener> _listeners = new ArrayList<>(listeners);
			for (LogListener listen : _listeners) {
				if (key.equals(listen.getKey())) {
					return listen;
				}
			}
		}
		return null;
	}

	public void dispatch(String key, String[] params, DispatchCallback messageCallback) {
		if (this.config.isDisabled()) {
			return;
		}
		LogListener logListener = findListener(key);
		if (logListener == null || params == null || params.length <= 1) {
			return;
		}
		// add returns false when the key is already pending, so a second dispatch for that key is
		// dropped.
		if (!pendingKeys.add(key)) {
			return;
		}
		DispatchTask dispatchTask = new DispatchTask(observer, key, params, logListener,
				new CallbackWrapper(this, messageCallback));
		config.getExecutor().execute(dispatchTask);
	}
}
