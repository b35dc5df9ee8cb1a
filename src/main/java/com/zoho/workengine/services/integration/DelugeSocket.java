/*
 * Socket whose input stream is wrapped so reads are bound by the time and byte limits given at
 * construction.
 */
package com.zoho.workengine.services.integration;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class DelugeSocket extends Socket {

    int socketTimeout = 1000; 
    int downloadLimit =  1000;
    
    public DelugeSocket(int socketTimeout,int downloadLimit) {
        this.socketTimeout=socketTimeout;
        this.downloadLimit=downloadLimit;
    }
    @Override
    public InputStream getInputStream() throws IOException {
        final InputStream is = super.getInputStream();
        // Each call wraps anew, so every wrapper starts its own timer and byte count.
        if( is != null) {
            return new DelugeInputStream(is,socketTimeout,downloadLimit);
        } else {
            return null;
        }
    }

}
