/*
 * Tests the social network functions against one network that is created before all tests and
 * shared through a static field, so posts and groups from different tests live in the same
 * network. The tests cover listing networks and groups, adding users to a group, the post and
 * comment lifecycle, private messages and streams, and then the failure paths. Answers are read
 * through a call that narrows them to a Map, except where a function answers null or where the
 * argument check itself is under test. A flow connection recovers from a rejected token, while
 * plain hands back an invalid request.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoConnectTest extends TaskCalls {

	private static final String NETWORKS = "/internalapi/v1/networks";
	/**
	 * Set once by addANetwork before any test runs, and every test depends on it.
	 */
	private static Long network;

	@BeforeClass
	public static void addANetwork() throws Exception {
		network = add(NETWORKS, new JSONObject().put("name", "Acme"));
	}

	static Map call(String function, Object... args) throws Exception {
		return (Map) TaskCalls.call(function, args);
	}

	@Test
	public void listNetworksAndGroupsAndAddUsersToAGroup() throws Exception {
		Long group = add(NETWORKS + "/" + network + "/groups", new JSONObject().put("name", "Engineering"));
		assertEquals("Acme", first(call("zoho.connect.myNetworks")).get("name"));
		assertEquals("Engineering", first(call("zoho.connect.myGroups", network, "local")).get("name"));
		added(call("zoho.connect.addUsersToGroup", network, group, "ann@example.com"));
		assertEquals("ann@example.com", held(NETWORKS + "/" + network + "/groups/" + group + "/users").getJSONObject(0).get("emailId"));
	}

	@Test
	public void addReadUpdateAndDeleteAPost() throws Exception {
		Long post = added(call("zoho.connect.addPost", "status", network, 7L, map("message", "release is out", "tpId", "rel-7")));
		assertEquals("release is out", first(call("zoho.connect.getPost", network, post)).get("message"));
		assertEquals(post.toString(), first(call("zoho.connect.getPostByTpId", network, "rel-7")).get("id"));
		call("zoho.connect.updatePost", network, post, map("message", "release 7 is out"));
		assertEquals("release 7 is out", first(call("zoho.connect.getPost", network, post)).get("message"));
		added(call("zoho.connect.deletePost", network, post));
		// Once the post is deleted, reading it gives the invalid request answer rather than an
		// error entry.
		assertEquals("invalid request", call("zoho.connect.getPost", network, post).get("response"));
	}

	@Test
	public void commentOnAPost() throws Exception {
		Long post = added(call("zoho.connect.addPost", "status", network, 7L, map("message", "demo on Friday")));
		Long comment = added(call("zoho.connect.addComment", network, post, map("message", "count me in")));
		// The fifth argument makes this a reply: the stored comment carries the first comment's id
		// as commentId and is read at index 1.
		added(call("zoho.connect.addComment", network, post, map("message", "me too"), comment));
		JSONArray comments = held(NETWORKS + "/" + network + "/posts/" + post + "/comments");
		assertEquals("count me in", comments.getJSONObject(0).get("message"));
		assertEquals(comment.toString(), comments.getJSONObject(1).get("commentId"));
	}

	@Test
	public void sendAPrivateMessage() throws Exception {
		Long message = added(call("zoho.connect.sendMePrivateMessage", "remember the demo", network));
		// The private flag comes back as the string true, not as a boolean.
		assertEquals("true", first(call("zoho.connect.getPost", network, message)).get("isPrivate"));
	}

	@Test
	public void addAStreamAsksForNoAnswer() throws Exception {
		Map<String, Object> app = map("appId", 30001L, "soid", network, "appName", "Shop", "appLinkName", "shop", "formLinkName", "orders", "ticket", "t");
		// addStream answers null, so the stored post is found by searching its record id; the link
		// is built from the form link name and the record id, and the ticket in the app map is not
		// forwarded.
		assertNull(TaskCalls.call("zoho.connect.addStream", map("recordId", 42L, "message", "order added"), app));
		JSONArray posts = held(NETWORKS + "/" + network + "/posts/search?criteria=(recordId:equals:42)");
		assertEquals("/record-summary/form/orders/42", posts.getJSONObject(0).get("recordURL"));
		assertFalse(posts.getJSONObject(0).has("ticket"));
	}

	@Test
	public void aMissingMandatoryArgumentIsReported() throws Exception {
		// Only the network is given, one argument short of what getPost needs, so the call logs
		// the mandatory-parameters message.
		assertTrue(functionLog(() -> TaskCalls.call("zoho.connect.getPost", network)).contains("Mandatory parameters skipped for the function \"zoho.connect.getPost\""));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.connect.myNetworks", "elsewhere");
	}

	@Test
	public void a401OnAFlowConnectionIsRetriedOnceWithRefreshedHeaders() throws Exception {
		assertEquals("Acme", first(call("zoho.connect.myNetworks", "flow")).get("name"));
		assertEquals("invalid request", call("zoho.connect.myNetworks", "plain").get("response"));
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		assertEquals("invalid request", call("zoho.connect.addPost", "status", 4242L, 7L, map("message", "nowhere")).get("response"));
	}
}
