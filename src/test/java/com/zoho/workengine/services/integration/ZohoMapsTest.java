/*
 * Seeds two places, Oslo and Bergen, and then checks geocoding, reverse geocoding and distances
 * between them in three units. It also checks how the map tasks answer a unit outside the allowed
 * ones, an empty address, and an address or coordinates they cannot place. Both tests depend on
 * the places that addRecords posts before either of them runs.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zoho.deluge.error.ExecutionException;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoMapsTest extends TaskCalls {

	/**
	 * Runs once before the tests and gives them the two places that geoCode, reverseGeoCode and
	 * distanceBetween look up.
	 */
	@BeforeClass
	public static void addRecords() throws Exception {
		post("/internal/v1/places", "{\"name\": \"Oslo\", \"lat\": 59.9139, \"lon\": 10.7522, \"country\": \"Norway\"}");
		post("/internal/v1/places", "{\"name\": \"Bergen\", \"lat\": 60.3913, \"lon\": 5.3221, \"country\": \"Norway\"}");
	}

	/**
	 * The unit string is passed on unchanged. The answer is read through Number, so an integer and
	 * a decimal answer both work.
	 */
	private static double distance(String unit) throws Exception {
		return ((Number) call("zoho.map.distanceBetween", "Oslo", "Bergen", unit)).doubleValue();
	}

	@Test
	public void placesAreGeocodedAndTheirDistanceMeasured() throws Exception {
		Map place = (Map) call("zoho.map.geoCode", "Karl Johans gate 1, Oslo");
		assertEquals("59.9139", place.get("latitude"));
		assertEquals("10.7522", place.get("longitude"));
		// The coordinates 60.39 and 5.32 differ slightly from Bergen's stored 60.3913 and 5.3221,
		// yet they still resolve to Bergen.
		Map address = (Map) call("zoho.map.reverseGeoCode", new BigDecimal("60.39"), new BigDecimal("5.32"));
		assertEquals("Bergen", address.get("address"));
		assertEquals("Norway", address.get("country"));
		double miles = distance("MILE");
		// All unit results come from one mile figure. A kilometre value of about 305.05 equals
		// miles times 1.609344, and nautical miles equal miles times 0.8684.
		assertEquals(305.05, distance("KILOMETRE"), 0.01);
		assertEquals(miles * 1.609344, distance("KILOMETRE"), 1e-9);
		assertEquals(miles * 0.8684, distance("NAUTICAL"), 1e-9);
		// A lowercase unit name gives the same result as the uppercase one.
		assertEquals(miles * 0.8684, distance("nautical"), 1e-9);
	}

	@Test
	public void unitsAddressesAndPlacesOutsideTheRules() throws Exception {
		try {
			// A unit outside the three allowed ones throws ExecutionException, and its message
			// lists kilometre, mile and nautical.
			distance("FURLONG");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidArgumentValue unit, kilometre, mile, nautical"));
		}
		assertEquals("Address field cannot be blank!", ((Map) call("zoho.map.geoCode", "")).get("error"));
		assertEquals("unable to geocode", ((Map) call("zoho.map.geoCode", "Atlantis")).get("error"));
		// An unknown place makes distanceBetween answer -1 instead of an error map.
		assertEquals(-1, ((Number) call("zoho.map.distanceBetween", "Oslo", "Atlantis", "MILE")).intValue());
		// This message starts with a capital U, unlike the lowercase one from geoCode, so each is
		// matched exactly.
		assertEquals("Unable to geocode", ((Map) call("zoho.map.reverseGeoCode", BigDecimal.ZERO, BigDecimal.ZERO)).get("error"));
	}
}
