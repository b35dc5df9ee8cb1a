/*
 * Holds the proxy host, port and credentials. It builds a default proxy from configuration when
 * proxying is enabled, and decides for each URL whether a proxy is needed by matching the URL's
 * host against a configured exclusion pattern.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class Proxy {

    private String host;
    private int port;
    private String username;
    private String password;
    public static final Logger LOGGER = Logger.getLogger(Proxy.class.getName());

    Proxy(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public static Proxy getInstance(String host, int port, String username, String password) {
        return new Proxy(host, port, username, password);
    }

    /**
     * Returns null when proxying is not enabled. When it is enabled, the port property must parse
     * as an int, or parseInt throws NumberFormatException.
     */
    public static Proxy getDefaultProxy() {
        ConnectionInterface connectionInterface = ClientServiceFactory.getInstance().getConnectionMeta();
        if ("true".equals(connectionInterface.getConfigurationProperty("com.zoho.sas.proxy.enable"))) {
            String host = connectionInterface.getConfigurationProperty("com.zoho.sas.proxy.server.primary");
            int port = Integer.parseInt(connectionInterface.getConfigurationProperty("com.zoho.sas.proxy.port"));
            String username = connectionInterface.getConfigurationProperty("com.zoho.sas.proxy.username");
            String password = connectionInterface.getConfigurationProperty("com.zoho.sas.proxy.password");
            return getInstance(host, port, username, password);
        }
        return null;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "::Host::" + host + "::Port::" + port + "::Username::" + username + "::Password::" + password;
    }

    /**
     * Reads and compiles the exclusion pattern again on every call. A proxy is required unless a
     * URL and a pattern are both present and the host matches the pattern.
     */
    public static boolean isProxyRequired(String url){
        ConnectionInterface connectionInterface = ClientServiceFactory.getInstance().getConnectionMeta();
        String excludedDomainsPattern = connectionInterface.getConfigurationProperty("com.zoho.dre.proxy.exclude.domains");
        Pattern proxyExcludedDomainsPattern = null;
        if(excludedDomainsPattern != null) {
            proxyExcludedDomainsPattern = Pattern.compile(excludedDomainsPattern);
        }

        if(url != null && proxyExcludedDomainsPattern != null) {
            try{
                URI uri = new URI(url);
                final String domain = uri.getHost();
                // matches tests the whole host. For example, the pattern .*\.example\.com excludes
                // api.example.com but not example.com.
                boolean isProxyreq = !proxyExcludedDomainsPattern.matcher(domain).matches();
                LOGGER.log(Level.WARNING, "-----isProxyRequired check---{0}", new Object[]{isProxyreq});
                return isProxyreq;
            }catch(URISyntaxException e){
                LOGGER.log(Level.SEVERE, "-----error in url PROXY---");
                return true;
            }
        }

        return true;
    }
}
