/*
 * Runs a chain of conversions, each on its chosen thread, feeding each task's result into the
 * next. Chains are built with of and then/thenOn, which link previous and next, and started with
 * execute from any task in the chain.
 */
package app.task;

import java.lang.ref.SoftReference;

import app.core.BackgroundExecutor;
import app.core.MainHandlerHolder;

public class ChainTask<P, R> implements Runnable {

    public interface Converter<PARAM, RESULT> {
        RESULT convert(PARAM param);
    }

    public R result;
    public ChainTask<?, P> previous;
    public ChainTask<R, ?> next;
    // 0 runs on the main thread, 1 and 2 run off the main thread
    public int threadMode;
    /**
     * Held softly, so under memory pressure the converter can be cleared; run then stops and later
     * tasks never run.
     */
    public SoftReference<Converter<P, R>> converterRef;
    public P input;

    public ChainTask(int threadMode, Converter<P, R> converter, P input) {
        this.threadMode = threadMode;
        this.converterRef = new SoftReference<>(converter);
        this.input = input;
    }

    /**
     * Mode 2 makes the first step run on the CPU executor.
     */
    public static <P, R> ChainTask<P, R> of(Converter<P, R> converter, P result) {
        return new ChainTask<>(2, converter, result);
    }

    public final R getResult() {
        return this.result;
    }

    @Override // java.lang.Runnable
    public void run() {
        Converter<P, R> converter;
        // Re-dispatch to the thread required by the mode before converting
        if (this.threadMode == 0 && !ThreadUtils.isMainThread()) {
            MainHandlerHolder.getInstance().getMainHandler().post(this);
        } else if (this.threadMode == 1 && ThreadUtils.isMainThread()) {
            BackgroundExecutor.getInstance().executeIo(this);
        } else if (this.threadMode == 2 && ThreadUtils.isMainThread()) {
            BackgroundExecutor.getInstance().executeCpu(this);
        } else {
            // An explicit input wins; otherwise the previous task's result is used, which is
            // already set because a task runs its next only after storing its result.
            if (this.input == null && this.previous != null) {
                this.input = this.previous.getResult();
            }
            if ((converter = this.converterRef.get()) != null) {
                this.result = converter.convert(this.input);
                if (this.next != null) {
                    // The next task is started on this thread and moves itself if its mode
                    // differs.
                    this.next.run();
                }
            }
        }
    }

    public <NR> ChainTask<R, NR> thenOn(int threadMode, Converter<R, NR> converter) {
        ChainTask<R, NR> task = new ChainTask<>(threadMode, converter, null);
        this.next = task;
        task.previous = this;
        return task;
    }

    public <NR> ChainTask<R, NR> then(Converter<R, NR> converter) {
        // Mode 0, so plain then steps run on the main thread.
        return thenOn(0, converter);
    }

    /**
     * Walks back to the head, so calling execute on the tail returned by then still starts the
     * whole chain.
     */
    public void execute() {
        if (this.previous != null) {
            this.previous.execute();
        } else {
            run();
        }
    }
}
