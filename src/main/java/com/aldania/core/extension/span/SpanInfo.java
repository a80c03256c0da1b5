/*
 * An immutable record: start, end and spanFlag are final, set once from the constructor's
 * arguments, and never checked against each other.
 */
package com.aldania.core.extension.span;

/**
 * Where a span sits in a text: from start to end, with the flags it was set with.
 */
public class SpanInfo {

    public final int start;
    public final int end;
    public final int spanFlag;

    public SpanInfo(int from, int to, int spanFlag) {
        this.start = from;
        this.end = to;
        this.spanFlag = spanFlag;
    }
}
