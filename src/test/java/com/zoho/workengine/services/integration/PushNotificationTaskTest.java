package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.host.CallCommand;
import com.zoho.workengine.host.HostConnectionMeta;
import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.host.HostRunClient;
import com.zoho.workengine.host.LocalServer;
import com.zoho.workengine.services.config.ServicesConfig;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PushNotificationTaskTest {

	private static LocalServer server;
	private static String base;
	private static final HostConnections NO_CONNECTIONS = new HostConnections(new JSONObject());

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("push-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static JSONArray kept() throws Exception {
		Object body = new DoHttpRequest(base + "/push/v1/messages", DoHttpRequest.HttpMethod.GET).execute().getBody();
		return body == null || body.toString().isEmpty() ? new JSONArray() : new JSONObject(body.toString()).getJSONArray("data");
	}

	@Test
	public void aMessageIsPushedToAListOfUsersAndToOneUser() throws Exception {
		Map answer = (Map) CallCommand.call("pushnotification", new JSONArray("[[\"ann\", \"bob\"], \"Order 7\", \"Shipped\", \"Orders_Report\", 7]"), NO_CONNECTIONS);
		assertEquals("success", answer.get("status"));
		CallCommand.call("pushnotification", new JSONArray("[\"cid\", \"Order 8\", \"Packed\", \"Orders_Report\", 8]"), NO_CONNECTIONS);
		JSONArray messages = kept();
		assertEquals(2, messages.length());
		assertEquals(Arrays.asList("ann", "bob"), messages.getJSONObject(0).getJSONArray("deviceTokens").toList());
		assertEquals(Arrays.asList("cid"), messages.getJSONObject(1).getJSONArray("deviceTokens").toList());
		assertEquals(8, messages.getJSONObject(1).getInt("orgId"));
	}

	@Test
	public void anInvalidAppIdSendsNothing() throws Exception {
		int before = kept().length();
		Map<String, String> details = new HashMap<>();
		details.put("appid", "shop");
		Object answer = ServicesConfig.getFunction("pushnotification").execute(Arrays.asList("ann", "Title", "Text", "Orders_Report", 9L),
				new HashMap<String, Object>(), new HostRunClient(), details, new DatatypeFactory(), NO_CONNECTIONS);
		assertFalse(answer instanceof Map);
		assertEquals(before, kept().length());
	}
}
