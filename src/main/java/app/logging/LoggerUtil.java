package app.logging;

/**
 * Error reporting helpers used by the logging classes.
 */
public final class LoggerUtil {

    public static CallerProbe callerProbe;
    public static boolean callerProbeCreated;

    /**
     * Prefixes the message with "SLF4J: " and writes it to standard error.
     */
    public static final void report(String msg) {
        System.err.println("SLF4J: " + msg);
    }

    /**
     * Unlike the one-argument form, this adds no prefix. The stack trace goes to standard error
     * through printStackTrace.
     */
    public static final void report(String msg, Throwable t) {
        System.err.println(msg);
        System.err.println("Reported exception:");
        t.printStackTrace();
    }

    // exposes the class context of the current call stack
    public static final class CallerProbe extends SecurityManager {

        @Override
        public Class<?>[] getClassContext() {
            // Widens the protected SecurityManager method to public so callers can see which
            // classes are on the current stack.
            return super.getClassContext();
        }
    }
}
