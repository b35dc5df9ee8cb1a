package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoGappsTest {

	private static LocalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("gapps-server"));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + server.getPort());
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		DoHttpRequest user = new DoHttpRequest("http://127.0.0.1:" + server.getPort() + "/gadgets/v1/users", DoHttpRequest.HttpMethod.POST);
		user.setRequestBody("{\"email\": \"ann@example.com\", \"name\": \"Ann\"}", "application/json");
		user.execute();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Object call(String function, Object... args) throws Exception {
		Map<String, String> details = new HashMap<>();
		details.put("adminscope", "1");
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), details, new DatatypeFactory(), new HostConnections(new JSONObject()));
	}

	private static Map<Object, Object> map(Object... pairs) {
		Map<Object, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void usersAreListedAndEventsCreated() throws Exception {
		assertEquals(Arrays.asList("ann@example.com"), call("zoho.gapps.users"));
		JSONArray one = new JSONArray((String) call("zoho.gapps.createEvent", "Team", map("title", "Standup", "start", "2027-01-04 09:00")));
		assertEquals("Standup", one.getJSONObject(0).getString("title"));
		List events = (List) call("zoho.gapps.createEvents", "Team", Arrays.asList(map("title", "Review"), map("title", "Retro")));
		assertEquals(2, events.size());
		assertEquals("Retro", ((Map) events.get(1)).get("title"));
		assertEquals(Integer.parseInt(one.getJSONObject(0).getString("id")) + 2, Integer.parseInt(((Map) events.get(1)).get("id").toString()));
	}
}
