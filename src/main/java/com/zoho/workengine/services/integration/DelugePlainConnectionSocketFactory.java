/*
 * Factory for plain HTTP connections that gives the client a socket whose input stream enforces a
 * time and download limit; connecting is left to the superclass.
 */
package com.zoho.workengine.services.integration;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

public class DelugePlainConnectionSocketFactory extends PlainConnectionSocketFactory {

    /**
     * Shared instance with the 1000 ms and 1000 byte defaults, whereas getSocketFactory(int,int)
     * builds a new factory on each call.
     */
    public static final DelugePlainConnectionSocketFactory INSTANCE = new DelugePlainConnectionSocketFactory();
    
    int socketTimeout = 1000; 
    int downloadLimit =  1000;
    
    public DelugePlainConnectionSocketFactory() {
        super();
    }

    public DelugePlainConnectionSocketFactory(int socketTimeout,int downloadLimit) {
        this.socketTimeout=socketTimeout;
        this.downloadLimit=downloadLimit;
    }
    
    public static DelugePlainConnectionSocketFactory getSocketFactory(int socketTimeout,int downloadLimit) {
        return new DelugePlainConnectionSocketFactory(socketTimeout,downloadLimit);
    }
    
    public static DelugePlainConnectionSocketFactory getSocketFactory() {
        return INSTANCE;
    }
    
    /**
     * The context is ignored; each call returns a new, unconnected socket carrying this factory's
     * limits.
     */
    @Override
    public Socket createSocket(HttpContext context) throws IOException {
        
        DelugeSocket socket = new DelugeSocket(socketTimeout,downloadLimit);                
        return socket;
    }

}
