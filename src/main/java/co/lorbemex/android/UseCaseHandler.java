/*
 * Moves use case work onto the background executor and sends every answer back through the
 * main-thread executor. This lets callbacks touch views whichever thread produced the answer.
 */
package co.lorbemex.android;

/**
 * Runs use cases on the background threads and hands their answers to the callbacks on the main
 * thread.
 */
public class UseCaseHandler {

    public final AppExecutors executors;

    public UseCaseHandler(AppExecutors executors) {
        this.executors = executors;
    }

    public <Q, P> void execute(final UseCase<Q, P> useCase, final Q requestValues,
                               final UseCase.UseCaseCallback<P> callback) {
        executors.backgroundExecutor.execute(() -> {
            try {
                // The caller's callback is wrapped, so whichever thread the use case answers on,
                // onSuccess or onError is posted to the main executor.
                useCase.executeUseCase(requestValues, new UseCase.UseCaseCallback<P>() {
                    @Override
                    public void onSuccess(P response) {
                        executors.mainThreadExecutor.execute(() -> callback.onSuccess(response));
                    }

                    @Override
                    public void onError() {
                        executors.mainThreadExecutor.execute(callback::onError);
                    }
                });
            } catch (RuntimeException e) {
                // Only exceptions thrown synchronously inside executeUseCase land here; failures
                // on threads the use case starts itself are not caught.
                Logger.error(e, "%s failed", useCase.getClass().getSimpleName());
                executors.mainThreadExecutor.execute(callback::onError);
            }
        });
    }

    /** Runs the use case and drops its answer. */
    public <Q, P> void executeSilently(UseCase<Q, P> useCase, Q requestValues) {
        // Failures are still logged by execute's catch; only the callback answers are discarded.
        execute(useCase, requestValues, new UseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(P response) {
            }

            @Override
            public void onError() {
            }
        });
    }
}
