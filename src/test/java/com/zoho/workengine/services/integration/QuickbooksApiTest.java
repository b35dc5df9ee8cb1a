/*
 * Runs the record tasks named with the "zoho.quickbooks." prefix against the local server, using
 * three connections: "books" carries expired token details, "unsigned" carries no details, and
 * "elsewhere" names another domain. The tests check that a call through "books" renews the access
 * token once and then keeps it. They also check that records can be added, updated with a sync
 * token, read, searched and listed with chosen columns, and that error answers come back in the
 * answer's Error array.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.services.connection.Connections;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class QuickbooksApiTest extends FinanceTasks {

	private static HostConnections connections;

	@BeforeClass
	public static void connect() {
		// The consumer key and secret are read from system properties, so they are set once before
		// any test calls a task.
		System.setProperty("QuickBooks.qbConsumerKey", "consumer");
		System.setProperty("QuickBooks.qbConsumerSecret", "consumer-secret");
		connections = new HostConnections(new JSONObject()
				.put("books", new JSONObject().put("domain", "intuit.com").put("token", "t").put("url", base)
						.put("details", new JSONObject().put("accessToken", "expired").put("accessTokenSecret", "old-secret")))
				.put("unsigned", new JSONObject().put("domain", "intuit.com").put("token", "t").put("url", base))
				.put("elsewhere", new JSONObject().put("domain", "example.com").put("token", "t")));
	}

	private static Map qb(String function, Object... args) throws Exception {
		return (Map) call(connections, "zoho.quickbooks." + function, args);
	}

	@Test
	public void recordsOfACompanyWithARenewedToken() throws Exception {
		Map customer = (Map) qb("addRecord", "Customer", "46", map("DisplayName", "Ann Lee", "Notes", "new"), "books").get("Customer");
		// The expired access token has been replaced by the first call, and the new one is read
		// back from the shared Connections instance.
		String token = Connections.getInstance().getConnectionProperties("books").get("accessToken");
		assertNotEquals("expired", token);
		String id = customer.get("Id").toString();
		// An update with sync token "0" succeeds and answers SyncToken "1";
		// errorAnswersAreHandedBack shows that a mismatched token such as "7" is refused as stale.
		assertEquals("1", ((Map) qb("updateRecord", "Customer", "46", id, "0", map("Notes", "regular"), "books").get("Customer")).get("SyncToken"));
		assertEquals("regular", ((Map) qb("getRecordById", "Customer", "46", id, "books").get("Customer")).get("Notes"));
		// The query's 'ann lee' finds DisplayName "Ann Lee", so the server compares without regard
		// to case.
		List found = (List) ((Map) qb("searchRecords", "46", "SELECT * FROM Customer WHERE DisplayName = 'ann lee'", "books").get("QueryResponse")).get("Customer");
		assertEquals(id, ((Map) found.get(0)).get("Id"));
		Map columns = (Map) ((List) ((Map) qb("getRecords", "Customer", "46", "DisplayName LIKE 'Ann%'", Arrays.asList("DisplayName"), "books")
				.get("QueryResponse")).get("Customer")).get(0);
		// Only the requested DisplayName column comes back, so Notes is absent.
		assertFalse(columns.containsKey("Notes"));
		// The token is still the one from the first call, so a valid token is not renewed again.
		assertEquals(token, Connections.getInstance().getConnectionProperties("books").get("accessToken"));
	}

	@Test
	public void errorAnswersAreHandedBack() throws Exception {
		// A missing id answers code "610" as a string, while an unsigned connection answers 401 as
		// a number.
		assertEquals("610", error(qb("getRecordById", "Customer", "46", "999", "books")).get("code"));
		String id = ((Map) qb("addRecord", "Customer", "46", map("DisplayName", "Bo"), "books").get("Customer")).get("Id").toString();
		assertEquals("Stale Object Error", error(qb("updateRecord", "Customer", "46", id, "7", map("Notes", "x"), "books")).get("Message"));
		assertEquals(401, error(qb("getRecordById", "Customer", "46", id, "unsigned")).get("code"));
		assertFailure("invalidConnectionDomain", () -> qb("getRecordById", "Customer", "46", id, "elsewhere"));
	}

	/** The error the class hands back: the first of the answer's "Error" array. */
	private static JSONObject error(Map answer) {
		return ((JSONArray) answer.get("Error")).getJSONObject(0);
	}
}
