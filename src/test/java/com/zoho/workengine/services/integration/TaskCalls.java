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

/** Runs integration tasks the way `call` joins them, against a local server of its own. */
class TaskCalls {

	private static String base;

	/** Starts a local server on a free port and points the integration URLs at it. */
	static LocalServer startServer() throws Exception {
		LocalServer server = LocalServer.start(0, Files.createTempDirectory("task-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		return server;
	}

	/** Posts the JSON text to the path of the local server and returns the answer's text. */
	static String post(String path, String json) throws Exception {
		DoHttpRequest request = new DoHttpRequest(base + path, DoHttpRequest.HttpMethod.POST);
		request.setRequestBody(json, "application/json");
		return (String) request.execute().getBody();
	}

	static Object call(String function, Object... args) throws Exception {
		Map<String, String> details = new HashMap<>();
		details.put("adminscope", "1");
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), new HostConnections(new JSONObject()));
	}

	static HashMap<Object, Object> map(Object... pairs) {
		HashMap<Object, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
