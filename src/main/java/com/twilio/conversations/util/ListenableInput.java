/*
 * Wraps an input so that each fill adds the count returned by r.a to a running total and passes
 * that total to onProgress; closing closes the wrapped input.
 */
package com.twilio.conversations.util;

import j.b.e.a.c0.a;
import j.b.e.a.c0.q;
import j.b.e.a.c0.r;

import io.ktor.utils.io.core.internal.ChunkBuffer;
import io.ktor.utils.io.pool.ObjectPool;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ListenableInput extends a {
    public long bytesRead;
    public final q input;
    public final Function1<Long, Unit> onProgress;

    public ListenableInput(q input, Function1<? super Long, Unit> onProgress) {
        // Mask 7 sets bits 1, 2 and 4, so all three superclass arguments take their defaults.
        super((ChunkBuffer) null, 0L, (ObjectPool) null, 7, (DefaultConstructorMarker) null);
        this.input = input;
        this.onProgress = (Function1<Long, Unit>) onProgress;
    }

    @Override
    public void closeSource() {
        input.close();
    }

    @Override
    public int fill_5Mw_xsg(ByteBuffer destination, int offset, int length) {
        return fill_62zg_DM(destination, offset, length);
    }

    public int fill_62zg_DM(ByteBuffer destination, int offset, int length) {
        // Keep reading until some bytes arrive; -1 means the input has ended
        int len = 0;
        while (len == 0) {
            len = (int) r.a(input, destination, offset, length);
        }

        // The -1 result becomes 0 and leaves the total and the callback untouched.
        if (len == -1) {
            return 0;
        }

        bytesRead += len;
        // The callback gets the cumulative total, not this chunk: reads of 100 then 50 bytes
        // report 100, then 150.
        onProgress.invoke(bytesRead);
        return len;
    }

    public final long getBytesRead() {
        return bytesRead;
    }

    public final void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }
}
