package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.junit.Test;

public class ZohoCRMTest {

	private static LocalServer server;
	private static String base;
	private static final HostConnections CONNECTIONS = new HostConnections(new JSONObject()
			.put("crm", new JSONObject().put("domain", "127.0.0.1").put("token", "t1"))
			.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t2")));

	@BeforeClass
	public static void startServer() throws Exception {
		Path files = Files.createTempDirectory("crm-files");
		Files.write(files.resolve("note.txt"), "call back on Monday".getBytes("UTF-8"));
		System.setProperty(HostRunClient.FILES_SETTING, files.toString());
		server = LocalServer.start(0, Files.createTempDirectory("crm-server"));
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty(HostConnectionMeta.URL_SETTING, base);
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
				new HostRunClient(), details, new DatatypeFactory(), CONNECTIONS);
	}

	private static Long createLead(String lastName, String city) throws Exception {
		Map<Object, Object> lead = new HashMap<>();
		lead.put("Last_Name", lastName);
		lead.put("City", city);
		return Long.valueOf(((Map) call("zoho.crm.create", "Leads", lead)).get("id").toString());
	}

	@Test
	public void createAndReadARecord() throws Exception {
		Long id = createLead("Smith", "Berlin");
		Map record = (Map) call("zoho.crm.getRecordById", "Leads", id);
		assertEquals("Smith", record.get("Last_Name"));
		assertEquals("Berlin", record.get("City"));
	}

	@Test
	public void updateARecord() throws Exception {
		Long id = createLead("Jones", "Paris");
		Map<Object, Object> change = new HashMap<>();
		change.put("City", "Lyon");
		assertEquals(id.toString(), ((Map) call("zoho.crm.updateRecord", "Leads", id, change)).get("id"));
		assertEquals("Lyon", ((Map) call("zoho.crm.getRecordById", "Leads", id)).get("City"));
	}

	@Test
	public void searchRecords() throws Exception {
		Long id = createLead("Brown", "Oslo");
		createLead("Green", "Bergen");
		List found = (List) call("zoho.crm.searchRecords", "Leads", "(City:equals:oslo)");
		assertEquals(1, found.size());
		assertEquals(id.toString(), ((Map) found.get(0)).get("id"));
		assertTrue(((List) call("zoho.crm.searchRecords", "Leads", "(City:equals:Nowhere)")).isEmpty());
	}

	@Test
	public void deleteARecord() throws Exception {
		Long id = createLead("White", "Rome");
		DoHttpResponse response = new DoHttpRequest(base + "/crm/v2/Leads/" + id, DoHttpRequest.HttpMethod.DELETE).execute();
		assertEquals(200, response.getStatusCode());
		assertEquals("failure", ((Map) call("zoho.crm.getRecordById", "Leads", id)).get("status"));
	}

	@Test
	public void attachAFileToARecord() throws Exception {
		Long id = createLead("Black", "Riga");
		assertEquals("success", ((Map) call("zoho.crm.attachFile", "Leads", id, "note.txt")).get("status"));
		Map attachment = (Map) ((List) call("zoho.crm.getRelatedRecords", "Attachments", "Leads", id)).get(0);
		assertEquals("note.txt", attachment.get("File_Name"));
		assertEquals("call back on Monday", attachment.get("content"));
	}

	@Test
	public void anArgumentValueThatIsNotAllowedIsRefused() throws Exception {
		try {
			call("zoho.crm.v1.getRecordById", "Meetings", 1L);
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidArgumentValue module, accounts, leads"));
		}
	}

	@Test
	public void aMissingMandatoryArgumentIsReported() throws Exception {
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
			assertFalse(call("zoho.crm.create", "Leads") instanceof Map);
		} finally {
			Logger.getLogger("com.zoho.workengine.services.config.Function").removeHandler(handler);
		}
		assertTrue(logged.contains("Mandatory parameters skipped for the function \"zoho.crm.create\""));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		createLead("Gray", "Tallinn");
		assertFalse(((List) call("zoho.crm.getRecords", "Leads", 1L, 200L, new HashMap<>(), "crm")).isEmpty());
		try {
			call("zoho.crm.getRecords", "Leads", 1L, 200L, new HashMap<>(), "elsewhere");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidConnectionDomain"));
		}
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		Map<Object, Object> change = new HashMap<>();
		change.put("City", "Vilnius");
		Map answer = (Map) call("zoho.crm.updateRecord", "Leads", 42L, change);
		assertEquals("error", answer.get("status"));
		assertEquals("INVALID_DATA", answer.get("code"));
	}
}
