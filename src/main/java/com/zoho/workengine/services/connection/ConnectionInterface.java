/*
 * Declares the contract that connection code calls for credentials, tokens, signatures,
 * configuration and property lookups, persistence data objects, push messages and organisation
 * resolution. Every behaviour, including what happens on an unknown key, is left to the
 * implementing class.
 */
package com.zoho.workengine.services.connection;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.zoho.deluge.connections.Connections;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface ConnectionInterface
{
    public JSONObject getDefaultSMSCredintials() throws JSONException;
    public boolean skipDefaultConnection();
    public String getiscTicket(int type, Long orgID, String domain);
    public String getRebrandValForKey(String key);
    public String getPropertyValue(String key);
    public String getIntegrationUrl(String name);
    public String getIntegrationPropertyValue(String name, String key);
    public String getCurrentTicket();
    public Map<String, String> getAuthorizationMap(int type);
    public Map getFileContent(String folder, String fileName);

    /**
     * Declared with a bare throws Exception, so every caller must catch or propagate any checked
     * exception an implementation raises.
     */
    public void sendPushMessage(List deviceTokens, String title, String body, long orgId, String source, Long ctaKey) throws Exception;
    public String getISCSignature() throws Exception;
    public String getPlanVersion(Long ctaKey);

    public DataObject getServiceDetailObject() throws DataAccessException;
    public DataObject getConnectionDobj() throws DataAccessException;
    /**
     * Receives the credential values as a String array alongside the service name, and may raise
     * JSONException, the checked exception of org.json.
     */
    public JSONObject generateAuthTokenByScope(String strCredential[], String serviceName) throws JSONException;
    public String getOrgOauthAccessToken(String authServiceName, String useAuthentication, Connections connector, String clientId, String clientSecret);
    public String getConfigurationProperty(String key);

    public String getDomainValue(String key);

    public Long getOrg(Integer orgId, String domain);
}
