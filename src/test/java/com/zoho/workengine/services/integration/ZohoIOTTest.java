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

public class ZohoIOTTest {

	private static LocalServer server;
	private static Long deviceId;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("iot-server"));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + server.getPort());
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		DoHttpRequest device = new DoHttpRequest("http://127.0.0.1:" + server.getPort() + "/iot/v1/devices", DoHttpRequest.HttpMethod.POST);
		device.setRequestBody("{\"name\": \"Boiler\", \"datapoints\": [{\"id\": 7, \"values\": [20.5, 22, 26.5]}]}", "application/json");
		deviceId = Long.valueOf(new JSONObject((String) device.execute().getBody()).getJSONArray("data").getJSONObject(0).getJSONObject("details").getString("id"));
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

	@Test
	public void deviceRecordsAreReadAndAnalysed() throws Exception {
		List devices = (List) ((Map) call("zoho.iot.getRecords", "devices")).get("data");
		assertEquals("Boiler", ((Map) devices.get(0)).get("name"));
		Map device = (Map) ((List) ((Map) call("zoho.iot.getRecordByID", "devices", deviceId)).get("data")).get(0);
		assertEquals(deviceId.toString(), device.get("id"));
		assertEquals("23", ((Map) ((Map) call("zoho.iot.analyseDevices", deviceId, 7L, "average")).get("data")).get("value").toString());
		assertEquals("26.5", ((Map) ((Map) call("zoho.iot.analyseDevices", deviceId, 7L, "maximum")).get("data")).get("value").toString());
		assertEquals("failure", ((Map) call("zoho.iot.analyseDevices", deviceId, 8L, "average")).get("status"));
	}
}
