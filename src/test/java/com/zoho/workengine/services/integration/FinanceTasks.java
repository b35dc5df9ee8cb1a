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
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the finance task tests: each test class runs its own local server and calls the tasks
 * as the call command does.
 */
public abstract class FinanceTasks {

	protected static LocalServer server;
	protected static String base;
	protected static final HostConnections CONNECTIONS = new HostConnections(new JSONObject()
			.put("finance", new JSONObject().put("domain", "127.0.0.1").put("token", "t1"))
			.put("lapsed", new JSONObject().put("domain", "127.0.0.1").put("token", ""))
			.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("finance-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected static Object call(HostConnections connections, String function, Object... args) throws Exception {
		Map<String, String> details = new HashMap<>();
		details.put("adminscope", "1");
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), connections);
	}

	protected static Map call(String function, Object... args) throws Exception {
		return (Map) call(CONNECTIONS, function, args);
	}

	/** A map of the given keys and values, as a script builds one. */
	protected static Map<Object, Object> map(Object... keysAndValues) {
		Map<Object, Object> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** The id of a new organisation, made through the given task that creates records. */
	protected static String organization(String createTask) throws Exception {
		return ((Map) call(createTask, "organizations", "", map("name", "Acme")).get("organization")).get("organization_id").toString();
	}
}
