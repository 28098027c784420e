package com.solrolia.carabao.network;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Gzips another body while it is written. The length is unknown (-1) until forceContentLength
 * compresses it into memory. The request must also send "Content-Encoding: gzip".
 */
public class GzipRequestBody extends RequestBody {

    private final RequestBody mBody;

    public GzipRequestBody(RequestBody body) {
        mBody = body;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() {
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        mBody.writeTo(gzipSink);
        // Closing finishes the gzip trailer; GzipSink closes the sink it wraps too.
        gzipSink.close();
    }

    /**
     * Compresses the body once into memory and returns a body of the same type whose length is
     * known, so it is sent with a Content-Length instead of chunked.
     */
    public RequestBody forceContentLength() throws IOException {
        Buffer buffer = new Buffer();
        writeTo(buffer);
        return RequestBody.create(contentType(), buffer.readByteArray());
    }
}
