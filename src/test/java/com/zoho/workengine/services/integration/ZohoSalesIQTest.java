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

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoSalesIQTest {

	private static LocalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("salesiq-server"));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + server.getPort());
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		DoHttpRequest portal = new DoHttpRequest("http://127.0.0.1:" + server.getPort() + "/api/v2/portals", DoHttpRequest.HttpMethod.POST);
		portal.setRequestBody("{\"screenname\": \"acme\", \"name\": \"Acme Ltd\"}", "application/json");
		portal.execute();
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

	private static Map data(Object answer) {
		return (Map) ((Map) answer).get("data");
	}

	@Test
	public void visitorsPortalsAndSessionProperties() throws Exception {
		assertEquals("Acme Ltd", data(call("zoho.salesiq.getPortalInfo", "acme")).get("name"));
		String id = data(call("zoho.salesiq.updateByEmail", "acme", "ann@example.com", map("name", "Ann", "city", "Oslo"))).get("id").toString();
		call("zoho.salesiq.updateByEmail", "acme", "bob@example.com", map("name", "Bob", "city", "Rome"));
		assertEquals("Bergen", data(call("zoho.salesiq.updateByUUID", "acme", id, map("city", "Bergen"))).get("city"));
		assertEquals(id, data(call("zoho.salesiq.updateByEmail", "acme", "ann@example.com", map("phone", "123"))).get("id"));
		List found = (List) ((Map) call("zoho.salesiq.searchVisitors", "acme", "city", "Bergen")).get("data");
		assertEquals(1, found.size());
		assertEquals("123", ((Map) found.get(0)).get("phone"));
		call("zoho.salesiq.setProperties", "acme", map("plan", "gold", "visits", 3L));
		call("zoho.salesiq.setProperties", "acme", map("plan", "silver"));
		Map properties = data(call("zoho.salesiq.getProperties", "acme", "plan,visits"));
		assertEquals("silver", properties.get("plan"));
		assertEquals("3", properties.get("visits").toString());
	}
}
