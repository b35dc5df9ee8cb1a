// Stand-in for the host's connection metadata: integration URLs all point at the URL of the
// setting workengine.integration.url (the local server; a solution app's under /<app name>, its
// {domain}), configuration keys are system
// properties, tokens and tickets are the host token (setting workengine.integration.token, else
// one made at start-up), files come from the files folder, push messages go to the local server
// (/push/v1/messages), the default connection is offered (its credit limit decides) and the plan
// is the free one. Stored connections are the rows of the Connection_Details table.
package com.zoho.workengine.host;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.workengine.util.PersistenceUtil;
import com.zoho.deluge.connections.Connections;
import com.zoho.workengine.services.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.DoHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class HostConnectionMeta implements ConnectionInterface {

	public static final String URL_SETTING = "workengine.integration.url";
	public static final String TOKEN_SETTING = "workengine.integration.token";
	private static final String STARTUP_TOKEN = UUID.randomUUID().toString();
	private static final Logger LOGGER = Logger.getLogger(HostConnectionMeta.class.getName());

	static String token() {
		return System.getProperty(TOKEN_SETTING, STARTUP_TOKEN);
	}

	@Override
	public JSONObject getDefaultSMSCredintials() {
		return new JSONObject();
	}

	/** The host offers the default connection; its credit limit decides whether it sends. */
	@Override
	public boolean skipDefaultConnection() {
		return false;
	}

	@Override
	public String getiscTicket(int type, Long orgID, String domain) {
		return token();
	}

	@Override
	public String getRebrandValForKey(String key) {
		return System.getProperty(key, key);
	}

	@Override
	public String getPropertyValue(String key) {
		return System.getProperty(key);
	}

	@Override
	public String getIntegrationUrl(String name) {
		return System.getProperty(URL_SETTING) + (name.equals("integrationSolutionUrl") ? "/{domain}" : "");
	}

	@Override
	public String getIntegrationPropertyValue(String name, String key) {
		return System.getProperty(name + "." + key);
	}

	@Override
	public String getCurrentTicket() {
		return token();
	}

	@Override
	public Map<String, String> getAuthorizationMap(int type) {
		Map<String, String> auth = new HashMap<>();
		auth.put("ticket", token());
		return auth;
	}

	/** The file at this path in the files folder; the second argument names the owner. */
	@Override
	public Map getFileContent(String fileName, String owner) {
		return HostRunClient.readFile(fileName);
	}

	/** Delivers the push message to the local server, which keeps it under /push/v1/messages. */
	@Override
	public void sendPushMessage(List deviceTokens, String title, String body, long orgId, String source, Long ctaKey) throws Exception {
		JSONObject message = new JSONObject().put("deviceTokens", deviceTokens).put("title", title).put("body", body).put("orgId", orgId)
				.put("source", source).put("ctaKey", ctaKey);
		DoHttpRequest request = new DoHttpRequest(System.getProperty(URL_SETTING) + "/push/v1/messages", DoHttpRequest.HttpMethod.POST);
		request.setRequestBody(message.toString(), "application/json");
		LOGGER.log(Level.INFO, "push message to {0}: status {1}", new Object[] { deviceTokens, request.execute().getStatusCode() });
	}

	@Override
	public String getISCSignature() throws Exception {
		return SecurityUtil.sign();
	}

	@Override
	public String getPlanVersion(Long ctaKey) {
		return "free";
	}

	@Override
	public DataObject getServiceDetailObject() throws DataAccessException {
		return select("Connected_Service");
	}

	@Override
	public DataObject getConnectionDobj() throws DataAccessException {
		return select("Connection_Details");
	}

	private static DataObject select(String table) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(new Table(table));
		query.addSelectColumn(new Column(null, "*"));
		return PersistenceUtil.getPersistence().get(query);
	}

	@Override
	public JSONObject generateAuthTokenByScope(String[] credential, String serviceName) {
		return new JSONObject().put("token", token()).put("service", serviceName);
	}

	@Override
	public String getOrgOauthAccessToken(String authServiceName, String useAuthentication, Connections connector, String clientId, String clientSecret) {
		return token();
	}

	@Override
	public String getConfigurationProperty(String key) {
		return System.getProperty(key);
	}

	@Override
	public String getDomainValue(String key) {
		return System.getProperty(key);
	}

	@Override
	public Long getOrg(Integer orgId, String domain) {
		return orgId == null ? null : orgId.longValue();
	}
}
