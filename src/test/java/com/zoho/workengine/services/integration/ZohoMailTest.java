package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoMailTest {

	private static LocalServer server;
	private static String base;
	private static final HostConnections CONNECTIONS = new HostConnections(new JSONObject()
			.put("mail", new JSONObject().put("domain", "127.0.0.1").put("token", "t1"))
			.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("mail-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Object call(String function, Object... args) throws Exception {
		return ServicesConfig.getFunction(function).execute(new ArrayList<>(Arrays.asList(args)), new HashMap<String, Object>(),
				new HostRunClient(), new HashMap<String, String>(), new DatatypeFactory(), CONNECTIONS);
	}

	/** A message as the mail service holds it, posted to the stand-in's messages. */
	private static Long message(String subject) throws Exception {
		DoHttpRequest request = new DoHttpRequest(base + "/mail/v1/messages", DoHttpRequest.HttpMethod.POST);
		request.setRequestBody(new JSONObject().put("subject", subject).toString(), "application/json");
		return new JSONObject((String) request.execute().getBody()).getJSONArray("data").getJSONObject(0).getJSONObject("details").getLong("id");
	}

	private static String idOf(List<Map> records, String field, String value) {
		for (Map record : records) {
			if (value.equals(record.get(field))) {
				return record.get("id").toString();
			}
		}
		return null;
	}

	@Test
	public void fileAMessageInFoldersLabelsAndTags() throws Exception {
		Long id = message("Quarterly report");
		assertEquals("success", ((Map) call("zoho.mail.createFolder", "Reports")).get("status"));
		Long reports = Long.valueOf(idOf((List<Map>) call("zoho.mail.getFolders"), "folderName", "Reports"));
		assertEquals("success", ((Map) call("zoho.mail.createFolder", "2026", reports)).get("status"));
		assertEquals("success", ((Map) call("zoho.mail.createLabel", "To Check", "#ff0000")).get("status"));
		assertEquals("success", ((Map) call("zoho.mail.createTag", "Finance")).get("status"));
		String finance = idOf((List<Map>) call("zoho.mail.getLabels", "mail"), "labelName", "Finance");

		assertEquals("success", ((Map) call("zoho.mail.moveToFolder", id, "/Reports/2026")).get("status"));
		assertEquals("success", ((Map) call("zoho.mail.setLabel", id, "To Check")).get("status"));
		assertEquals("success", ((Map) call("zoho.mail.setTag", id, new ArrayList<>(List.of(Long.valueOf(finance))))).get("status"));
		Map read = (Map) call("zoho.mail.getMessage", id);
		assertEquals("/Reports/2026", read.get("folderPath"));
		assertEquals(2, ((JSONArray) read.get("labels")).length());

		assertEquals("success", ((Map) call("zoho.mail.moveToFolder", id, reports)).get("status"));
		assertEquals("/Reports", ((Map) call("zoho.mail.getMessage", id)).get("folderPath"));
	}

	@Test
	public void markAndFlagAMessage() throws Exception {
		Long id = message("Lunch");
		call("zoho.mail.markAsRead", id);
		call("zoho.mail.setFlag", id, "Important");
		Map read = (Map) call("zoho.mail.getMessage", id, "mail");
		assertEquals(true, read.get("isRead"));
		assertEquals(2, read.get("flagid"));
		call("zoho.mail.markAsUnread", id);
		call("zoho.mail.removeFlag", id);
		read = (Map) call("zoho.mail.getMessage", id);
		assertEquals(false, read.get("isRead"));
		assertEquals(0, read.get("flagid"));
	}

	@Test
	public void anUnknownFolderOrLabelNameIsAFailure() throws Exception {
		Long id = message("Holiday");
		Map moved = (Map) call("zoho.mail.moveToFolder", id, "/Nowhere");
		assertEquals("failure", moved.get("status"));
		assertEquals("No folder /Nowhere", moved.get("message"));
		assertEquals("failure", ((Map) call("zoho.mail.setLabel", id, "Missing")).get("status"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		Long id = message("Invoice");
		assertEquals("success", ((Map) call("zoho.mail.markAsRead", id, "mail")).get("status"));
		for (Object[] args : new Object[][] { { "zoho.mail.getFolders", "elsewhere" }, { "zoho.mail.markAsRead", id, "elsewhere" } }) {
			try {
				call((String) args[0], Arrays.copyOfRange(args, 1, args.length));
				fail();
			} catch (ExecutionException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("invalidConnectionDomain"));
			}
		}
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		Map answer = (Map) call("zoho.mail.getMessage", 42L);
		assertEquals("failure", answer.get("status"));
		assertEquals("No message with the id 42", answer.get("message"));
	}
}
