/*
 * Wraps an OkHttp RequestBody and reports upload progress. writeTo gives the delegate a buffered
 * sink over a CountingSink; each chunk that reaches the real sink adds its size to a running
 * count, and the listener gets that count together with the total length. The listener runs on
 * whichever thread writes the body and must be non-null.
 */
package com.ralvarix.omnichat.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public final class ProgressRequestBody extends RequestBody {
    protected CountingSink countingSink;
    protected RequestBody delegate;
    protected ProgressListener listener;

    public interface ProgressListener {
        void onProgress(long bytesWritten, long totalBytes);
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink sink) {
            super(sink);
        }

        @Override
        public final void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            this.bytesWritten += byteCount;
            // contentLength is queried again for every chunk; the total is -1 when the delegate
            // reports no length or throws IOException.
            ProgressRequestBody.this.listener.onProgress(this.bytesWritten, ProgressRequestBody.this.contentLength());
        }
    }

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.delegate = requestBody;
        this.listener = progressListener;
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public final long contentLength() {
        try {
            return this.delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // A fresh CountingSink for each call restarts the count at 0 if the body is written again.
        this.countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(this.countingSink);
        this.delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through CountingSink, so the final progress
        // report happens before writeTo returns.
        bufferedSink.flush();
    }
}
