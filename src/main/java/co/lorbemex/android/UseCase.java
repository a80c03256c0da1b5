/*
 * Base of the asynchronous business steps, each answering through onSuccess or onError.
 */
package co.lorbemex.android;

/**
 * One piece of the SDK's business logic: takes request values and answers its callback.
 * {@link UseCaseHandler} runs it off the main thread and answers on the main thread.
 */
public abstract class UseCase<Q, P> {

    public interface UseCaseCallback<P> {
        void onSuccess(P response);

        void onError();
    }

    /**
     * Under UseCaseHandler this runs on a background thread, and a RuntimeException thrown here
     * turns into onError.
     */
    public abstract void executeUseCase(Q requestValues, UseCaseCallback<P> callback);
}
