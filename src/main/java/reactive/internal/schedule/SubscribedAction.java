package reactive.internal.schedule;

/**
 * Runs the wrapped action only while the worker is still subscribed.
 */
public class SubscribedAction implements rx.functions.Action0 {
    /**
     * The worker is checked when the action runs, not when it is scheduled. An action queued
     * before unsubscription is therefore dropped without running.
     */
    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }

        action.call();
    }

    public final rx.Scheduler.Worker worker;
    public final rx.functions.Action0 action;

    public SubscribedAction(rx.Scheduler.Worker worker,
                            rx.functions.Action0 action)  {
        this.worker = worker;
        this.action = action;
    }
}
