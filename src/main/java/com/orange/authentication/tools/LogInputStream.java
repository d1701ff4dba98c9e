/*
 * Wraps another input stream, passes every call through, and writes debug log lines under the
 * given tag when the stream is closed or reaches its end. The data itself is never logged. The
 * inherited read(byte[]) goes through the three-argument read, so it logs the end of the stream
 * too.
 */
package com.orange.authentication.tools;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class LogInputStream extends InputStream {

    private final String mTag;
    private final InputStream mIn;

    public LogInputStream(final String tag, final InputStream in) {
        mTag = tag;
        mIn = in;
    }

    @Override
    public int available() throws IOException {
        return mIn.available();
    }

    @Override
    public void close() throws IOException {
        mIn.close();
        // Logged only after the wrapped close succeeds.
        Log.d(mTag, "in: close");
    }

    @Override
    public int read() throws IOException {
        final int data = mIn.read();
        // Logged on every read that returns -1, so repeated reads at the end log repeatedly.
        if (data == -1) {
            Log.d(mTag, "in: closed");
        }
        return data;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        final int count = mIn.read(buffer, offset, length);
        if (count == -1) {
            Log.d(mTag, "in: closed");
        }
        return count;
    }

    @Override
    public long skip(final long n) throws IOException {
        return mIn.skip(n);
    }
}
