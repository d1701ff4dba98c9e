/*
 * Wraps another output stream and passes writes and flushes through unchanged. Only close writes a
 * debug log line under the given tag, and that line comes after the wrapped stream has closed.
 */
package com.orange.authentication.tools;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public final class LogOutputStream extends OutputStream {

    private final String mTag;
    private OutputStream mOut;

    public LogOutputStream(final String tag, final OutputStream out) {
        mTag = tag;
        mOut = out;
    }

    @Override
    public void close() throws IOException {
        mOut.close();
        Log.d(mTag, "out: close");
    }

    @Override
    public void flush() throws IOException {
        mOut.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        mOut.write(oneByte);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        mOut.write(buffer, offset, count);
    }
}
