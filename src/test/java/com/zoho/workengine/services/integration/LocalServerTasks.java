package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ExecutionException;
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

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the task tests: each test class gets its own local server, the integration URL points
 * at it, and tasks run the way `call` runs them, with a connection made for this machine
 * ("local") and one made for another domain ("elsewhere").
 */
public abstract class LocalServerTasks {

	private static LocalServer server;
	static String base;
	private static final HostConnections CONNECTIONS = new HostConnections(new JSONObject()
			.put("local", new JSONObject().put("domain", "127.0.0.1").put("token", "t1"))
			.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("tasks-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static Object call(String function, Object... args) throws Exception {
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), new HashMap<String, String>(), new DatatypeFactory(), CONNECTIONS);
	}

	/** The task, given the connection of another domain as its last argument, is refused. */
	static void assertRefusedThroughElsewhere(String function, Object... args) throws Exception {
		try {
			call(function, args);
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidConnectionDomain"));
		}
	}

	/** Posts a record to a path of the local server and gives back its id. */
	static Long post(String path, JSONObject record) throws Exception {
		DoHttpRequest request = new DoHttpRequest(base + path, DoHttpRequest.HttpMethod.POST);
		request.setRequestBody(record.toString(), "application/json");
		return new JSONObject((String) request.execute().getBody()).getJSONArray("data").getJSONObject(0).getJSONObject("details").getLong("id");
	}
}
