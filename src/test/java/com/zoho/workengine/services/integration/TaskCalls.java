package com.zoho.workengine.services.integration;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.host.HostConnectionMeta;
import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.host.HostRunClient;
import com.zoho.workengine.host.LocalServer;
import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.ServicesConfig;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/** Runs integration tasks the way `call` joins them, against a local server of the test's own, and reads the answers. */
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
		return call(new HostConnections(new JSONObject()), function, args);
	}

	/** A local server of the test's own, which the integration URL then names; its URL. */
	static String startServer(LocalServer[] started) throws Exception {
		started[0] = startServer();
		return base;
	}

	static Object call(HostConnections connections, String function, Object... args) throws Exception {
		Map<String, String> details = new HashMap<>();
		details.put("adminscope", "1");
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), connections);
	}

	/** The messages Function logs while the task runs. */
	static List<String> functionLog(Callable<?> task) throws Exception {
		List<String> logged = new ArrayList<>();
		Logger logger = Logger.getLogger(Function.class.getName());
		logger.setFilter(record -> logged.add(record.getMessage()));
		try {
			task.call();
		} finally {
			logger.setFilter(null);
		}
		return logged;
	}

	/** The message of the error that the task ends in. */
	static String failure(Callable<?> task) throws Exception {
		try {
			task.call();
		} catch (ExecutionException e) {
			return e.getMessage();
		}
		throw new AssertionError("no error");
	}

	/** The id that the answer of an added record gives. */
	static Long added(Map answer) {
		return Long.valueOf(((Map) first(answer).get("details")).get("id").toString());
	}

	static Map first(Map answer) {
		return (Map) ((List) answer.get("data")).get(0);
	}

	/** The records the server holds at this URL. */
	static JSONArray held(String url) throws Exception {
		return new JSONObject((String) new DoHttpRequest(url, DoHttpRequest.HttpMethod.GET).execute().getBody()).getJSONArray("data");
	}

	/** A record made on the server itself; its id. */
	static Long add(String url, String name) throws Exception {
		DoHttpRequest request = new DoHttpRequest(url, DoHttpRequest.HttpMethod.POST);
		request.setRequestBody(new JSONObject().put("name", name).toString(), "application/json");
		return Long.valueOf(new JSONObject((String) request.execute().getBody()).getJSONArray("data").getJSONObject(0).getJSONObject("details").getString("id"));
	}

	@SuppressWarnings("unchecked")
	static <K> HashMap<K, Object> map(Object... pairs) {
		HashMap<K, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((K) pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
