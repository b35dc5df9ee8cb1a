package com.zoho.workengine.services.integration;

import static com.zoho.workengine.services.integration.TaskCalls.call;
import static com.zoho.workengine.services.integration.TaskCalls.map;
import static com.zoho.workengine.services.integration.TaskCalls.post;
import static org.junit.Assert.assertEquals;

import com.zoho.workengine.host.LocalServer;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoSalesIQTest {

	private static LocalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TaskCalls.startServer();
		post("/api/v2/portals", "{\"screenname\": \"acme\", \"name\": \"Acme Ltd\"}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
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
