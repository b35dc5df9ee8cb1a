package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.host.HostConnectionMeta;
import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.host.HostRunClient;
import com.zoho.workengine.host.LocalServer;
import com.zoho.workengine.services.config.ServicesConfig;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Runs integration tasks the way `call` joins them, against a local server of the test class. */
class IntegrationTasks {

	/** Connections "flow" and "plain" (not of a flow) carry a token the server refuses; "elsewhere" is made for another domain. */
	static HostConnections connections(String refusedToken) {
		return new HostConnections(new JSONObject()
				.put("flow", new JSONObject().put("domain", "127.0.0.1").put("token", refusedToken).put("flow", true))
				.put("plain", new JSONObject().put("domain", "127.0.0.1").put("token", refusedToken))
				.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));
	}

	/** A local server on a free port that refuses the token; the integration URL points at it. */
	static LocalServer start(String refusedToken) throws Exception {
		LocalServer server = LocalServer.start(0, Files.createTempDirectory("server"));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + server.getPort());
		System.setProperty(LocalServer.REVOKED_SETTING, refusedToken);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		return server;
	}

	static Object call(HostConnections connections, String function, Object... args) throws Exception {
		Map<String, String> details = new HashMap<>();
		details.put("adminscope", "1");
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), connections);
	}

	static Map<Object, Object> data(Object... pairs) {
		Map<Object, Object> data = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			data.put(pairs[i], pairs[i + 1]);
		}
		return data;
	}
}
