package app.logging;

/**
 * NopLogger simply drops all logging events.
 */
public class NopLogger extends AbstractNopLogger {

    /**
     * Shared stateless instance. DelegatingLogger falls back to it when no delegate is set and NOP
     * mode is on.
     */
    public static final NopLogger INSTANCE = new NopLogger();

    @Override
    final public void logMessage(String s) { }

    /**
     * Always returns the string value "NOP".
     */
    @Override
    public String getName() {
        return "NOP";
    }
}
