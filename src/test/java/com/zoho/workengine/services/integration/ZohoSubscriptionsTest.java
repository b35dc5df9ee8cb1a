/*
 * Uses the organization id supplied by the base class to create, retrieve, update and page through
 * subscription plans. It also checks numeric error codes and that a connection named "elsewhere"
 * is refused. The Gold plan's id, kept as a string, serves the later retrieve and update calls.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoSubscriptionsTest extends FinanceTasks {

	@Test
	public void recordsOfAnOrganization() throws Exception {
		String org = organization("zoho.subscriptions.create");
		// The first organization listed is expected to be the one the plans are created in.
		assertEquals(org, ((Map) ((List) call("zoho.subscriptions.getOrganizations").get("organizations")).get(0)).get("organization_id"));
		String gold = ((Map) call("zoho.subscriptions.create", "Plans", org, map("name", "Gold", "recurring_price", 9)).get("plan")).get("plan_id").toString();
		call("zoho.subscriptions.create", "Plans", org, map("name", "Silver", "recurring_price", 5, "plan_code", "PL-Silver"));
		// A plan can also be retrieved by its plan_code, here PL-Silver.
		assertEquals("Silver", ((Map) call("zoho.subscriptions.retrieve", "Plans", org, "PL-Silver").get("plan")).get("name"));
		// recurring_price is compared as text, so 11 passes as any number type or string.
		assertEquals("11", ((Map) call("zoho.subscriptions.update", "Plans", org, gold, map("recurring_price", 11), "local").get("plan")).get("recurring_price").toString());
		assertEquals("Gold", ((Map) call("zoho.subscriptions.retrieve", "Plans", org, gold).get("plan")).get("name"));
		// a 401 on a flow connection is retried for the same organisation
		assertEquals("Gold", ((Map) call("zoho.subscriptions.retrieve", "Plans", org, gold, "flow").get("plan")).get("name"));
		// Page 1 with 2 per page holds both plans, so has_more_page is false. Silver comes first,
		// so the list is not in creation order.
		Map page = call("zoho.subscriptions.getList", "Plans", org, 1L, 2L);
		assertEquals("Silver", ((Map) ((List) page.get("plans")).get(0)).get("name"));
		assertEquals(false, ((Map) page.get("page_context")).get("has_more_page"));
	}

	@Test
	public void errorAnswersAreHandedBack() throws Exception {
		// For organization "4711" the numeric code 2 comes back inside the answer map.
		assertEquals(2, call("zoho.subscriptions.getList", "Plans", "4711").get("code"));
		assertEquals(1002, call("zoho.subscriptions.retrieve", "Plans", organization("zoho.subscriptions.create"), "1").get("code"));
		assertEquals(57, call("zoho.subscriptions.getOrganizations", "lapsed").get("code"));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.subscriptions.getOrganizations", "elsewhere");
	}
}
