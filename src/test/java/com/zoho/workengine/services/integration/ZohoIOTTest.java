/*
 * Adds one device with a single datapoint before the tests, then reads the device back and asks
 * the service to analyse that datapoint's values.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoIOTTest extends TaskCalls {

	private static Long deviceId;

	@BeforeClass
	public static void addRecords() throws Exception {
		deviceId = add("/iot/v1/devices", new JSONObject("{\"name\": \"Boiler\", \"datapoints\": [{\"id\": 7, \"values\": [20.5, 22, 26.5]}]}"));
	}

	@Test
	public void deviceRecordsAreReadAndAnalysed() throws Exception {
		List devices = (List) ((Map) call("zoho.iot.getRecords", "devices")).get("data");
		assertEquals("Boiler", ((Map) devices.get(0)).get("name"));
		Map device = (Map) ((List) ((Map) call("zoho.iot.getRecordByID", "devices", deviceId)).get("data")).get(0);
		assertEquals(deviceId.toString(), device.get("id"));
		// The average of 20.5, 22 and 26.5 is 69 / 3 = 23 and the maximum is 26.5; the device has
		// no datapoint 8, so that analysis fails.
		assertEquals("23", ((Map) ((Map) call("zoho.iot.analyseDevices", deviceId, 7L, "average")).get("data")).get("value").toString());
		assertEquals("26.5", ((Map) ((Map) call("zoho.iot.analyseDevices", deviceId, 7L, "maximum")).get("data")).get("value").toString());
		assertEquals("failure", ((Map) call("zoho.iot.analyseDevices", deviceId, 8L, "average")).get("status"));
	}
}
