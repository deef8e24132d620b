package reactive.internal.schedule;

/**
 * Runs the wrapped action only while the worker is still subscribed.
 */
public class SubscribedAction implements reactive.callback.Callback0 {
    /**
     * The worker is checked when the action runs, not when it is scheduled. An action queued
     * before unsubscription is therefore dropped without running.
     */
    @Override
    public void call() {
        if (subscription.isUnsubscribed()) {
            return;
        }

        action.call();
    }

    public final WorkerScheduler.Worker subscription;
    public final reactive.callback.Callback0 action;

    public SubscribedAction(WorkerScheduler.Worker subscription,
                            reactive.callback.Callback0 action)  {
        this.subscription = subscription;
        this.action = action;
    }
}
