package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertTrue;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.host.CallCommand;
import com.zoho.workengine.host.HostConnectionMeta;
import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.host.HostRunClient;
import com.zoho.workengine.host.LocalServer;
import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.ServicesConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the task tests: each test class gets a local server of its own on a free port, the
 * integration URLs point at it, and tasks run the way `call` joins them. The connections a task
 * may name: "local" (made for this machine), "lapsed" (for this machine, without a token),
 * "elsewhere" (made for another domain), and "flow" (of a flow) and "plain", whose token the
 * server refuses until a refresh replaces it.
 */
public abstract class TaskCalls {

	/** The token the local server refuses with 401. */
	private static final String REFUSED_TOKEN = "refused-token";
	/**
	 * One server per test class, started once before its tests and stopped after them.
	 */
	private static LocalServer server;
	/** The URL of the local server. */
	static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("task-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
		// Every request carrying REFUSED_TOKEN is answered 401 by the server; "flow" and "plain"
		// carry it.
		System.setProperty(LocalServer.REVOKED_SETTING, REFUSED_TOKEN);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A file of the given name and content in a new files folder, which the tasks then read. */
	static void storeFile(String name, String content) throws Exception {
		// Each call makes a new folder and overwrites FILES_SETTING, so only the last stored file
		// can be read.
		Path files = Files.createTempDirectory("task-files");
		Files.write(files.resolve(name), content.getBytes("UTF-8"));
		System.setProperty(HostRunClient.FILES_SETTING, files.toString());
	}

	/** New connections each time, so that a refreshed token lasts one call only. */
	static HostConnections connections() {
		// "lapsed" has the empty string as its token.
		return new HostConnections(new JSONObject()
				.put("local", new JSONObject().put("domain", "127.0.0.1").put("token", "t1"))
				.put("lapsed", new JSONObject().put("domain", "127.0.0.1").put("token", ""))
				.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2"))
				.put("flow", new JSONObject().put("domain", "127.0.0.1").put("token", REFUSED_TOKEN).put("flow", true))
				.put("plain", new JSONObject().put("domain", "127.0.0.1").put("token", REFUSED_TOKEN)));
	}

	static Object call(String function, Object... args) throws Exception {
		return call(connections(), function, args);
	}

	static Object call(HostConnections connections, String function, Object... args) throws Exception {
		// The call details come from CallCommand.details for the function.
		return call(CallCommand.details(function), connections, function, args);
	}

	static Object call(Map<String, String> details, HostConnections connections, String function, Object... args) throws Exception {
		// The arguments are copied into a new list, and the call starts with an empty map.
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), connections);
	}

	/** The messages Function logs while the task runs. */
	static List<String> functionLog(Callable<?> task) throws Exception {
		List<String> logged = new ArrayList<>();
		Logger logger = Logger.getLogger(Function.class.getName());
		// The filter returns the result of List.add, which is true, so records are still logged as
		// well as captured. Any filter set earlier is replaced and then cleared.
		logger.setFilter(record -> logged.add(record.getMessage()));
		try {
			task.call();
		} finally {
			logger.setFilter(null);
		}
		return logged;
	}

	/** The task ends in an error whose message holds the part. */
	static void assertFailure(String part, Callable<?> task) throws Exception {
		try {
			task.call();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(part));
			return;
		}
		throw new AssertionError("no error");
	}

	/** The task, given the connection of another domain as its last argument, is refused. */
	static void assertRefusedThroughElsewhere(String function, Object... args) throws Exception {
		// The "elsewhere" connection must already be the last of args.
		assertFailure("invalidConnectionDomain", () -> call(function, args));
	}

	/** The id that the answer of an added record gives. */
	static Long added(Object answer) {
		return Long.valueOf(((Map) first(answer).get("details")).get("id").toString());
	}

	/** The first entry of the "data" list of an answer. */
	static Map first(Object answer) {
		return (Map) ((List) ((Map) answer).get("data")).get(0);
	}

	/** Posts the body to the path of the local server and returns the answer's text. */
	public static String post(String path, Object body, String contentType) throws Exception {
		DoHttpRequest request = new DoHttpRequest(base + path, DoHttpRequest.HttpMethod.POST);
		request.setRequestBody(body, contentType);
		return (String) request.execute().getBody();
	}

	public static String post(String path, String json) throws Exception {
		return post(path, json, "application/json");
	}

	/** A record made on the server itself; its id. */
	static Long add(String path, JSONObject record) throws Exception {
		return Long.valueOf(new JSONObject(post(path, record.toString())).getJSONArray("data").getJSONObject(0).getJSONObject("details").get("id").toString());
	}

	/** The records the server holds at this path (none when it answers nothing). */
	static JSONArray held(String path) throws Exception {
		Object body = new DoHttpRequest(base + path, DoHttpRequest.HttpMethod.GET).execute().getBody();
		// A null or empty body counts as no records.
		return body == null || body.toString().isEmpty() ? new JSONArray() : new JSONObject(body.toString()).getJSONArray("data");
	}

	/** A map of the given keys and values, as a script builds one. */
	@SuppressWarnings("unchecked")
	static <K> HashMap<K, Object> map(Object... pairs) {
		HashMap<K, Object> map = new HashMap<>();
		// Pairs alternate key and value, so an odd count throws on the last key; a repeated key
		// keeps its later value. map("a", "b") gives {a=b}.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((K) pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
