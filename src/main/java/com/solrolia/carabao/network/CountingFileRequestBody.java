/*
 * Streams a file as an OkHttp request body in chunks of up to 2048 bytes and reports progress to
 * an optional listener after each chunk. writeTo opens the file, reads each chunk into the sink's
 * buffer and flushes it. It then passes the chunk size, running total, file length and their ratio
 * to the listener, and it closes the source even when reading fails.
 */
package com.solrolia.carabao.network;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class CountingFileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;
    private final OnProgressListener mListener;
    private final File mFile;
    private final String mContentType;

    public CountingFileRequestBody(File file, OnProgressListener listener, String contentType) {

        mFile = file;
        mListener = listener;
        mContentType = contentType;
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mContentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(mFile);
            long total = 0;
            long contentLength = contentLength();
            long read;

            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Flushing after each chunk pushes the bytes on before the listener runs, so
                // progress tracks data handed to the sink rather than data only buffered.
                sink.flush();
                if (mListener != null) {
                    // For a 5000-byte file the chunks are 2048, 2048 and 904 bytes, giving
                    // progress of about 0.41, 0.82 and 1.0; an empty file gives no callback,
                    // because the first read returns -1.
                    mListener.onProgressUpdate(read, total, contentLength, (float)total / contentLength);
                }
            }
        } finally {
            Util.closeQuietly(source);
        }
    }

    public interface OnProgressListener {
        void onProgressUpdate(long bytesRead, long totalBytesRead, long totalBytes, float progress);
    }
}
