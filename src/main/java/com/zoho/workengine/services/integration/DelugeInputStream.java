/*
 * Wraps a socket input stream and enforces two budgets across all its reads: elapsed time in
 * milliseconds since construction, and a byte count. Each read first compares elapsed time with
 * socketTimeout and reports error 102 through ErrorConstants.fileError. It then reads, adds the
 * bytes to contentDownloaded, and reports error 101 once the total exceeds downloadLimit.
 */
package com.zoho.workengine.services.integration;

import com.zoho.deluge.error.ErrorConstants;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DelugeInputStream   extends FilterInputStream
{
    /**
     * Set once at construction, so the timeout bounds the stream's whole lifetime, not the wait of
     * a single read.
     */
    Long startedTime;
    int contentDownloaded = 0;
    int socketTimeout = 1000; 
    /**
     * Defaults kept by the one-argument constructor: 1000 ms and 1000 bytes.
     */
    int downloadLimit =  1000;
    
    protected DelugeInputStream(InputStream in) {
        super(in);
        startedTime =System.currentTimeMillis();
    }
    
    protected DelugeInputStream(InputStream in,int socketTimeout,int downloadLimit ) {
        super(in);
        startedTime =System.currentTimeMillis();
        this.socketTimeout=socketTimeout;
        this.downloadLimit=downloadLimit;
    }

    @Override
    public int read() throws IOException {
        if( (System.currentTimeMillis()-this.startedTime) > (this.socketTimeout)) {
            ErrorConstants.fileError(102, "httpTimeOutExcep", "httpTimeOutExcep",
                    new String[] {"SocketTimeoutException"}, -1);
        }
        int bytesReceived = super.read();
        // read() returns the byte value itself, so count one byte per successful read
        if(bytesReceived != -1) {
            contentDownloaded++;
        }
        // The check is strict: with a limit of 1000 bytes, the 1001st byte triggers the error.
        if(contentDownloaded > this.downloadLimit) {
            ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg",
                    DoHttpResponse.convertBytesToMegaBytes(this.downloadLimit),-1);
        }
        return bytesReceived;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if( (System.currentTimeMillis()-this.startedTime) > (this.socketTimeout)) {
            ErrorConstants.fileError(102, "httpTimeOutExcep", "httpTimeOutExcep",
                    new String[] {"SocketTimeoutException"}, -1);
        }
        int bytesReceived = super.read(b, off, len);
        contentDownloaded+=bytesReceived;
        if(contentDownloaded > this.downloadLimit) {
            ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg",
                    DoHttpResponse.convertBytesToMegaBytes(this.downloadLimit),-1);
        }
        return bytesReceived;
    }

    @Override
    public int read(byte[] b) throws IOException {
        if( (System.currentTimeMillis()-this.startedTime) > (this.socketTimeout)) {
            ErrorConstants.fileError(102, "httpTimeOutExcep", "httpTimeOutExcep",
                    new String[] {"SocketTimeoutException"}, -1);
        }
        // Delegates to the wrapped stream's three-argument read over the whole array.
        int bytesReceived = super.read(b, 0, b.length);
        contentDownloaded+=bytesReceived;
        if(contentDownloaded > this.downloadLimit) {
            ErrorConstants.fileError(101, "invokeUrlResponselimit", "invokeUrlResponselimitMsg",
                    DoHttpResponse.convertBytesToMegaBytes(this.downloadLimit),-1);
        }
        return bytesReceived;
    }
}
