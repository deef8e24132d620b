/*
 * Holds one replaceable inner subscription together with an unsubscribed flag, both kept in a
 * single immutable State that is swapped atomically. add installs a new inner subscription and
 * unsubscribes the one it displaced; unsubscribe sets the flag and unsubscribes the current inner
 * one. The flag and the subscription change together in one compareAndSet, so a subscription added
 * after unsubscribe is unsubscribed at once instead of being held.
 */
package reactive.subscription;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

final public class ReplaceableSubscription implements Subscription {
    /**
     * Starts not unsubscribed and holding Subscriptions.empty(), so the first add always has a
     * previous subscription to unsubscribe.
     */
    public final AtomicReference<State> state = new AtomicReference<State>(new State(false, Subscriptions.empty()));

    private static final class State {
        public final boolean unsubscribed;
        public final Subscription subscription;

        public State(boolean unsubscribed, Subscription subscription) {
            this.unsubscribed = unsubscribed;
            this.subscription = subscription;
        }

        public State asUnsubscribed() {
            return new State(true, subscription);
        }

        public State withSubscription(Subscription s) {
            return new State(unsubscribed, s);
        }
    }

    /**
     * Replaces the held subscription and unsubscribes the previous one.
     * Upon failure, {@code s} will be unsubscribed.
     *
     * @param s subscription to add
     */
    public void add(final Subscription s) {
        // if subscription is null, throw exception
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        // A lost compareAndSet rereads the state and retries, so two concurrent adds each
        // unsubscribe only the subscription their own swap replaced.
        for (;;) {
            final State oldState = state.get();
            if (oldState.unsubscribed) {
                s.unsubscribe();
                return;
            }

            final State newState = oldState.withSubscription(s);
            if (state.compareAndSet(oldState, newState)) {
                // The old subscription is unsubscribed only after the swap succeeds, so a failed
                // attempt never touches it.
                oldState.subscription.unsubscribe();
                return;
            }
        }
    }

    /**
     * Returns whether this subscription is finished.
     *
     * @return true if {@link #unsubscribe()} has been called.
     */
    @Override
    public boolean isUnsubscribed() {
        return state.get().unsubscribed;
    }

    @Override
    public void unsubscribe() {
        for (;;) {
            final State oldState = state.get();

            if (oldState.unsubscribed) {
                return;
            }

            final State newState = oldState.asUnsubscribed();
            // Only the thread whose compareAndSet sets the flag reaches this call, so the inner
            // subscription is unsubscribed here at most once.
            if (state.compareAndSet(oldState, newState)) {
                newState.subscription.unsubscribe();
                return;
            }
        }
    }
}
