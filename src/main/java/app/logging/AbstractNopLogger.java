/*
 * Base for loggers that drop messages; toString gives the class name plus "(NOP)", such as
 * app.logging.NopLogger(NOP).
 */
package app.logging;

import logapi.MessageLogger;

import java.io.Serializable;

public abstract class AbstractNopLogger implements MessageLogger, Serializable {

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(this.getClass().getName());
        buf.append("(NOP)");

        return buf.toString();
    }
}
