package com.drarerix.maker.common.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * A piece of work that reports one result (or an error) through an Observable. Subclasses do the
 * work in execute (or doWork) and call setResult or setError, possibly later from a callback;
 * disposing the Observable before that calls cancel (or release).
 */
public abstract class ObservableTask<T> {

    private Object input;
    private ObservableEmitter<T> emitter;
    private volatile boolean finished;

    /** Runs the work; calls doWork unless overridden. */
    public void execute() {
        doWork();
    }

    public void doWork() {
    }

    /** Stops unfinished work; calls release unless overridden. */
    public void cancel() {
        release();
    }

    public void release() {
    }

    /** Keeps input for the next run and returns this task. */
    public ObservableTask<T> start(Object input) {
        this.input = input;
        return this;
    }

    public Object getInput() {
        return input;
    }

    public void setResult(T result) {
        finished = true;
        emitter.onNext(result);
        emitter.onComplete();
    }

    public void setError(Throwable error) {
        finished = true;
        emitter.tryOnError(error);
    }

    /** Each subscription runs task.execute once. */
    public static <T> Observable<T> create(final ObservableTask<T> task) {
        return Observable.create(emitter -> {
            task.emitter = emitter;
            task.finished = false;
            emitter.setCancellable(() -> {
                if (!task.finished) {
                    task.cancel();
                }
            });
            task.execute();
        });
    }
}
