/*
 * Cancellation exception that ends a flow collection once no more elements are needed, keeping the
 * collector that raised it in owner; fillInStackTrace records an empty stack to keep throwing
 * cheap.
 */
package app.flow2;

import kotlinx.coroutines.flow.FlowCollector;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {

    public final transient FlowCollector<?> owner; // consumer

    public AbortFlowException(FlowCollector<?> owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    // no stack trace is recorded for this control-flow exception
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
