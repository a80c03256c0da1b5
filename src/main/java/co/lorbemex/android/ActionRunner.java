/*
 * Non-instantiable holder for the ActionCallback interface, which fixes the use case's result type
 * to Object.
 */
package co.lorbemex.android;

/** Runs a use case whose answer is handed on untyped. */
public final class ActionRunner {
    private ActionRunner() {
    }

    /** Hears the answer (or the failure) of a use case. */
    public interface ActionCallback extends UseCase.UseCaseCallback<Object> {
    }
}
