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

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoMapsTest {

	private static LocalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = LocalServer.start(0, Files.createTempDirectory("maps-server"));
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + server.getPort());
		ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		addPlace("{\"name\": \"Oslo\", \"lat\": 59.9139, \"lon\": 10.7522, \"country\": \"Norway\"}");
		addPlace("{\"name\": \"Bergen\", \"lat\": 60.3913, \"lon\": 5.3221, \"country\": \"Norway\"}");
	}

	private static void addPlace(String place) throws Exception {
		DoHttpRequest request = new DoHttpRequest("http://127.0.0.1:" + server.getPort() + "/internal/v1/places", DoHttpRequest.HttpMethod.POST);
		request.setRequestBody(place, "application/json");
		request.execute();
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

	private static double distance(String unit) throws Exception {
		return ((Number) call("zoho.map.distanceBetween", "Oslo", "Bergen", unit)).doubleValue();
	}

	@Test
	public void placesAreGeocodedAndTheirDistanceMeasured() throws Exception {
		Map place = (Map) call("zoho.map.geoCode", "Karl Johans gate 1, Oslo");
		assertEquals("59.9139", place.get("latitude"));
		assertEquals("10.7522", place.get("longitude"));
		Map address = (Map) call("zoho.map.reverseGeoCode", new BigDecimal("60.39"), new BigDecimal("5.32"));
		assertEquals("Bergen", address.get("address"));
		assertEquals("Norway", address.get("country"));
		double miles = distance("MILE");
		assertEquals(305.05, distance("KILOMETRE"), 0.01);
		assertEquals(miles * 1.609344, distance("KILOMETRE"), 1e-9);
		assertEquals(miles * 0.8684, distance("NAUTICAL"), 1e-9);
		assertEquals(miles * 0.8684, distance("nautical"), 1e-9);
	}

	@Test
	public void unitsAddressesAndPlacesOutsideTheRules() throws Exception {
		try {
			distance("FURLONG");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidArgumentValue unit, kilometre, mile, nautical"));
		}
		assertEquals("Address field cannot be blank!", ((Map) call("zoho.map.geoCode", "")).get("error"));
		assertEquals("unable to geocode", ((Map) call("zoho.map.geoCode", "Atlantis")).get("error"));
		assertEquals(-1, ((Number) call("zoho.map.distanceBetween", "Oslo", "Atlantis", "MILE")).intValue());
		assertEquals("Unable to geocode", ((Map) call("zoho.map.reverseGeoCode", BigDecimal.ZERO, BigDecimal.ZERO)).get("error"));
	}
}
