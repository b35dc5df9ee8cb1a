/*
 * Checks that looking up a service or function by name or by numeric id returns the same loaded
 * object, and that a parameter's allowed-value key resolves through its service's allowed-values
 * table. It also checks that loading the configuration fills the built-in function tables that
 * BuiltInFunctions reads.
 */
package com.zoho.workengine.services.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zoho.workengine.parser.util.BuiltInFunctions;

import java.util.Arrays;

import org.junit.Test;

public class ServicesConfigTest
{
	@Test
	public void lookUpsAnswerFromTheShippedFilesAndFillTheBuiltInTables() throws Exception
	{
		Service service = ServicesConfig.getService("Map");
		assertEquals(Integer.valueOf(60), service.getId());
		// assertSame rather than assertEquals, because the lookup by id must hand back the very
		// instance the name lookup gave.
		assertSame(service, ServicesConfig.getService(60));

		Function function = ServicesConfig.getFunction("ZOHO.MAP.distanceBetween");
		assertEquals(882, function.getOperator());
		assertSame(function, ServicesConfig.getFunction(882));
		assertEquals("units", function.getParams().get("unit").getAllowedValue());
		assertEquals(Arrays.asList("kilometre", "mile", "nautical"), service.getAllowedValues().get("units"));

		assertEquals(Arrays.asList("Twilio", "QuickBooks"), ServicesConfig.getServiceNames());
		assertEquals(2, ServicesConfig.ServicesConstants.getModules("zohocrm").length());
		assertEquals("Company", ServicesConfig.ServicesConstants.getFields("ZohoCRM", "LEADS").getJSONObject(1).getString("name"));

		Object[] detail = BuiltInFunctions.getBuiltInFunctionDetail("zoho.map.reverseGeoCode", false);
		// Index 0 of the detail holds the service's short name and index 3 the parameter types,
		// two decimals here.
		assertEquals("MAP", detail[0]);
		assertArrayEquals(new String[] {"DECIMAL", "DECIMAL"}, (String[]) detail[3]);
		assertEquals(881, BuiltInFunctions.getUrlOperatorInt("zoho.map.reverseGeoCode"));
		assertTrue(ServicesConfig.isInternalService(880));
	}
}
