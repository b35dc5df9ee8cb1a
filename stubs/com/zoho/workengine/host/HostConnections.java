// Stand-in for the host's connection service (v2): the connections a script may name, each with
// the domain it was made for, its access token and whether it belongs to a flow. They come from
// the JSON file named by the setting workengine.connections: {"link": {"domain": "127.0.0.1",
// "token": "…", "flow": false}}; "url" sends its requests to that address instead (this machine)
// and "details" are its stored details (for example an OAuth 1.0a pair accessToken,
// accessTokenSecret).
package com.zoho.workengine.host;

import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.services.integration.ConnectionOperations;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class HostConnections implements ConnectionInterface {

	public static final String SETTING = "workengine.connections";

	private final JSONObject connections;

	public HostConnections(JSONObject connections) {
		this.connections = connections;
		for (String link : connections.keySet()) {
			// stored details, such as an OAuth 1.0a token pair, go into the host's connection store
			JSONObject details = connections.getJSONObject(link).optJSONObject("details");
			if (details != null) {
				ConnectionOperations.addEditConnection(null, link, link, "ADD", details, null, null);
			}
		}
	}

	/** The connections of the settings file, or none when the setting is absent. */
	public static HostConnections fromSetting() throws IOException {
		String file = System.getProperty(SETTING);
		return new HostConnections(file == null ? new JSONObject() : new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")));
	}

	/** An Authorization header with the connection's token (no header for an unknown connection) and the URL as given. */
	@Override
	public Map<String, Object> getAuthenticationMap(String url, Map params, String connectionLinkName, String method, boolean isUserConnection, boolean refresh) {
		Map<String, String> headers = new HashMap<>();
		JSONObject connection = connections.optJSONObject(connectionLinkName);
		// a refresh gives the connection a new access token
		if (connection != null && refresh) {
			connection.put("token", UUID.randomUUID().toString());
		}
		if (connection != null) {
			headers.put("Authorization", "Bearer " + connection.getString("token"));
		}
		Map<String, Object> auth = new HashMap<>();
		auth.put("headerMap", headers);
		auth.put("paramMap", new HashMap<String, String>());
		// the URL to call: the connection's "url" (this machine) in place of the URL's scheme and host
		auth.put("urlString", connection != null && connection.has("url") ? url.replaceFirst("^[a-zA-Z]+://[^/]+", connection.getString("url")) : url);
		return auth;
	}

	/** The URL's host must be the connection's domain or lie under it; the path may still hold placeholders such as {path_prefix}. */
	@Override
	public boolean isValidDomainUrl(String url, String connectionLinkName) {
		JSONObject connection = connections.optJSONObject(connectionLinkName);
		if (connection == null) {
			return false;
		}
		String host = URI.create(url.replaceFirst("^([a-zA-Z]+://[^/?#]*).*", "$1")).getHost();
		String domain = connection.getString("domain").toLowerCase();
		return host != null && (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain));
	}

	@Override
	public boolean isFlowConnection(String connectionLinkName) {
		JSONObject connection = connections.optJSONObject(connectionLinkName);
		return connection != null && connection.optBoolean("flow");
	}
}
