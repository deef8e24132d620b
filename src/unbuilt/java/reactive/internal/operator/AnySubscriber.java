/*
 * Decides whether any item satisfies source.predicate and delivers that single Boolean to the
 * child through a SingleDelayedProducer.
 */
package reactive.internal.operator;

import reactive.errors.Errors;
import rx.internal.producers.SingleDelayedProducer;

public class AnySubscriber<T> extends reactive.Subscriber<T> {
    public final AnyOperator<T> source;
    public final SingleDelayedProducer<Boolean> producer;
    public final reactive.Subscriber<? super Boolean> child;
    public boolean hasReceived;
    public boolean completed;

    public AnySubscriber(AnyOperator<T> source,
                  SingleDelayedProducer<Boolean> producer,
                  reactive.Subscriber<? super Boolean> child) {
        this.source = source;
        this.producer = producer;
        this.child = child;
    }

    @Override
    public void onCompleted() {
        // completed stops a second setValue after a match or after a repeated onCompleted.
        if (!completed) {
            completed = true;
            // Items that arrived without any match give false; no items at all give returnOnEmpty.
            // For example, with returnOnEmpty true an empty source yields true.
            if (hasReceived) {
                producer.setValue(false);
            } else {
                producer.setValue(source.returnOnEmpty);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        child.onError(e);
    }

    @Override
    public void onNext(T t) {
        hasReceived = true;

        boolean result;

        try {
            result = source.predicate.call(t);
        } catch (Throwable ex) {
            Errors.report(ex, this, t);
            return;
        }

        // The first match settles the result as the opposite of returnOnEmpty and stops upstream.
        // With returnOnEmpty false, a match yields true.
        if (result && !completed) {
            completed = true;
            producer.setValue(!source.returnOnEmpty);
            unsubscribe();
        }
    }
}
