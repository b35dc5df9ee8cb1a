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
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoReportsTest {

	private static LocalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("reports-server"));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + server.getPort());
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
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
	public void addUpdateAndDeleteRowsOfATable() throws Exception {
		assertEquals("Ann", ((Map) call("zoho.reports.createRow", "Sales DB", "Orders", map("Customer", "Ann", "Amount", "12"))).get("Customer"));
		call("zoho.reports.createRow", "Sales DB", "Orders", map("Customer", "Bob", "Amount", "30"));
		assertEquals("1", ((Map) call("zoho.reports.updatedata", "Sales DB", "Orders", map("Amount", "15"), "\"Customer\" = 'Ann'")).get("updatedRows"));
		assertEquals("1", ((Map) call("zoho.reports.deleteRow", "Sales DB", "Orders", "\"Amount\" = '15'")).get("deletedrows"));
		assertEquals("0", ((Map) call("zoho.reports.deleteRow", "Sales DB", "Orders", "\"Customer\" = 'Ann'")).get("deletedrows"));
		assertEquals("1", ((Map) call("zoho.reports.deleteRow", "Sales DB", "Orders", "\"Customer\" = 'Bob'")).get("deletedrows"));
	}

	@Test
	public void anXmlErrorAnswerIsReadLikeAResult() throws Exception {
		Map answer = (Map) call("zoho.reports.updatedata", "Sales DB", "Orders", map("Amount", "1"), "Amount > 3");
		assertEquals("7103", answer.get("code"));
	}
}
