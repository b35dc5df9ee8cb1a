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
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Runs integration tasks as the call command joins them, against a local server of its own, with
 * a connection "local" to this machine and one "elsewhere" to another domain.
 */
public abstract class TaskTestBase {

	protected static LocalServer server;
	protected static String base;
	private static final HostConnections CONNECTIONS = new HostConnections(new JSONObject()
			.put("local", new JSONObject().put("domain", "127.0.0.1").put("token", "t1"))
			.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));

	@BeforeClass
	public static void startServer() throws Exception {
		Path files = Files.createTempDirectory("task-files");
		Files.write(files.resolve("1001_letter.txt"), "Dear ${Name}, welcome to ${City}.".getBytes("UTF-8"));
		System.setProperty(HostRunClient.FILES_SETTING, files.toString());
		server = LocalServer.start(0, Files.createTempDirectory("task-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected static Object call(String function, Object... args) throws Exception {
		Map<String, String> details = new HashMap<>();
		details.put("adminscope", "1");
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), CONNECTIONS);
	}

	/** Fails unless the call is refused because its connection is for another domain. */
	protected static void assertDomainRefused(String function, Object... args) throws Exception {
		try {
			call(function, args);
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidConnectionDomain"));
		}
	}

	/** Whether the call is refused for skipping a mandatory argument (it is logged, not thrown). */
	protected static boolean refusedAsIncomplete(String function, Object... args) throws Exception {
		List<String> logged = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("com.zoho.workengine.services.config.Function").addHandler(handler);
		try {
			return !(call(function, args) instanceof Map) && logged.contains("Mandatory parameters skipped for the function \"" + function + "\"");
		} finally {
			Logger.getLogger("com.zoho.workengine.services.config.Function").removeHandler(handler);
		}
	}
}
