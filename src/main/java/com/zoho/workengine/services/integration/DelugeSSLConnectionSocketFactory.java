/*
 * TLS variant of the limited socket factory: the SSLContext and HostnameVerifier go to the
 * superclass, while createSocket supplies a socket carrying the time and download limits.
 */
package com.zoho.workengine.services.integration;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

public class DelugeSSLConnectionSocketFactory extends SSLConnectionSocketFactory {

    int socketTimeout = 1000; 
    int downloadLimit =  1000;

    public DelugeSSLConnectionSocketFactory(final SSLContext sslContext, final HostnameVerifier hostnameVerifier,int socketTimeout,int downloadLimit) {
        super(sslContext, hostnameVerifier);
        this.socketTimeout=socketTimeout;
        this.downloadLimit=downloadLimit;
    }

    /**
     * Returns a new unconnected plain socket; the context is not used.
     */
    public Socket createSocket(final HttpContext context) throws IOException {

        DelugeSocket socket = new DelugeSocket(socketTimeout,downloadLimit);                
        return socket;
    }

}
