/*
 * Exercises the chat functions end to end: posting text, maps and files to chats, channels, users
 * and bots, editing messages, keeping records and extension properties in a storage, and the
 * failure paths. Each test sends through call and then checks the stored result at the matching
 * API path, so the order of posts decides which index is asserted. The connection name selects
 * behaviour: local succeeds, elsewhere is refused, flow is retried once after a rejected token,
 * and plain hands the rejection back. One test points the host URL setting at an echo endpoint and
 * must restore it, because a system property is process wide.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.deluge.file.File;
import com.zoho.workengine.host.HostConnectionMeta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ZohoChatTest extends TaskCalls {

	/**
	 * Narrows the shared call to a Map so assertions can read keys directly; an answer of any
	 * other type fails with a ClassCastException, which is why the missing-argument test calls
	 * TaskCalls.call instead.
	 */
	static Map call(String function, Object... args) throws Exception {
		return (Map) TaskCalls.call(function, args);
	}

	private static Long chat() throws Exception {
		return add("/api/v2/chats", new JSONObject().put("name", "team"));
	}

	@Test
	public void postMessagesToChatsChannelsUsersAndBots() throws Exception {
		Long chat = chat();
		added(call("zoho.chat.postToChat", chat, "hello"));
		added(call("zoho.chat.postToChatAsAdmin", "CT_ops", map("text", "deploy at five")));
		added(call("zoho.chat.sendMessageAsUser", "news", "hi all"));
		added(call("zoho.chat.sendMessageAsAdmin", "news", "maintenance tonight", "local"));
		added(call("zoho.chat.postToChannelAsBot", "news", "buildbot", "build green"));
		added(call("zoho.chat.postToUser", "ann@example.com", "see you"));
		assertEquals("success", first(call("zoho.chat.postToUser", "74430021", "see you")).get("status"));
		assertEquals("success", first(call("zoho.chat.sendMessageAsUser", "2027", "hi all")).get("status"));
		added(call("zoho.chat.postToBot", "helper", "status?"));
		added(call("zoho.chat.postToBotAsAdmin", "helper", map("text", "reset")));
		assertEquals("hello", held("/api/v2/chats/" + chat + "/messages").getJSONObject(0).get("text"));
		JSONArray news = held("/api/v2/channelsbyname/news/messages");
		// The news channel holds three posts in send order: the user message at 0, the admin
		// message at 1 and the bot post at 2.
		assertEquals("maintenance tonight", news.getJSONObject(1).get("text"));
		assertEquals("buildbot", news.getJSONObject(2).get("bot_unique_name"));
		// The plain post and the admin post to the helper bot land in one list, which gives 2.
		assertEquals(2, held("/api/v2/bots/helper/messages").length());
	}

	@Test
	public void postFiles() throws Exception {
		Long chat = chat();
		assertEquals("attachment uploaded", first(call("zoho.chat.postToChat", chat, new File("minutes.txt", "we agreed"))).get("message"));
		call("zoho.chat.sendMessageAsUser", "files", new ArrayList<>(Arrays.asList(new File("a.txt", "one"), new File("b.txt", "two"))));
		assertEquals("we agreed", held("/api/v2/chats/" + chat + "/files").getJSONObject(0).get("content"));
		// Two files sent in one list keep their order, so b.txt is read at index 1.
		assertEquals("b.txt", held("/api/v2/channelsbyname/files/files").getJSONObject(1).get("File_Name"));
	}

	@Test
	public void filesPostedAsAdminGoWithTheAdminTicket() throws Exception {
		// Pointing the host at the echo endpoint makes each answer a copy of the request, so the
		// query parameters that were sent can be asserted; the finally block restores the base URL
		// for the tests that follow.
		System.setProperty(HostConnectionMeta.URL_SETTING, base + "/echo?at=");
		try {
			assertEquals("ChatUsageAPI", ((Map) call("zoho.chat.postToChatAsAdmin", 7L, new File("a.txt", "one")).get("query")).get("iscscope"));
			assertEquals("ChatUsageAPI", ((Map) call("zoho.chat.postToBotAsAdmin", "helper", new File("a.txt", "one")).get("query")).get("iscscope"));
		} finally {
			System.setProperty(HostConnectionMeta.URL_SETTING, base);
		}
	}

	@Test
	public void editAMessage() throws Exception {
		Long chat = chat();
		Long message = added(call("zoho.chat.postToChat", chat, "helo"));
		assertEquals("success", first(call("zoho.chat.editMessage", chat, message.toString(), "hello")).get("status"));
		assertEquals("hello", held("/api/v2/chats/" + chat + "/messages").getJSONObject(0).get("text"));
	}

	@Test
	public void keepRecordsInTheStorage() throws Exception {
		Long ship = added(call("zoho.chat.create", "tasks", map("title", "ship", "owner", "ann")));
		Long test = added(call("zoho.chat.create", "tasks", map("title", "test", "owner", "bob")));
		assertEquals("ship", first(call("zoho.chat.getRecordById", "tasks", ship)).get("title"));
		call("zoho.chat.update", "tasks", ship, map("owner", "carl"));
		// After the owner change above, only the first record has the new owner, so the search
		// that follows finds exactly one record; this criteria marks only the second record done,
		// and the final deleteRecords removes it, which leaves the storage empty.
		call("zoho.chat.updateRecords", "tasks", "(owner:equals:bob)", map("done", true));
		List found = (List) call("zoho.chat.getRecords", "tasks", map("criteria", "(owner:equals:carl)")).get("data");
		assertEquals(1, found.size());
		assertEquals(ship.toString(), ((Map) found.get(0)).get("id"));
		call("zoho.chat.deleteRecord", "tasks", ship);
		assertEquals("failure", call("zoho.chat.getRecordById", "tasks", ship).get("status"));
		assertEquals(test.toString(), first(call("zoho.chat.getRecords", "tasks")).get("id"));
		call("zoho.chat.deleteRecords", "tasks", "(done:equals:true)");
		assertTrue(((List) call("zoho.chat.getRecords", "tasks").get("data")).isEmpty());
	}

	@Test
	public void setReadAndDeleteExtensionProperties() throws Exception {
		call("zoho.chat.setExtensionProperties", map("theme", "dark", "lang", "en"));
		// Setting properties merges into what is stored: theme is overwritten and lang is kept, so
		// both come back, while tz was never set and is left out of the answer.
		call("zoho.chat.setExtensionProperties", map("theme", "light"));
		assertEquals("light", ((Map) call("zoho.chat.getExtensionProperties", "theme").get("data")).get("theme"));
		assertEquals(map("theme", "light", "lang", "en"), call("zoho.chat.getExtensionProperties", new ArrayList<>(Arrays.asList("theme", "lang", "tz"))).get("data"));
		assertEquals("success", call("zoho.chat.deleteExtensionProperty", "theme").get("status"));
		assertEquals("failure", call("zoho.chat.getExtensionProperties", "theme").get("status"));
	}

	@Test
	public void aMissingMandatoryArgumentIsReported() throws Exception {
		assertTrue(functionLog(() -> TaskCalls.call("zoho.chat.postToBot", "helper")).contains("Mandatory parameters skipped for the function \"zoho.chat.postToBot\""));
	}

	@Test
	public void aConnectionMustMatchTheDomainOfTheUrl() throws Exception {
		assertRefusedThroughElsewhere("zoho.chat.postToUser", "ann@example.com", "hi", "elsewhere");
		assertRefusedThroughElsewhere("zoho.chat.setExtensionProperties", map("theme", "dark"), "elsewhere");
	}

	@Test
	public void a401OnAFlowConnectionIsRetriedOnceWithRefreshedHeaders() throws Exception {
		// The count is taken first so the check holds however many posts earlier tests made;
		// exactly one more message means the retried post was stored once, not twice.
		int before = held("/api/v2/bots/retry/messages").length();
		call("zoho.chat.postToBot", "retry", "hi", "flow");
		assertEquals(before + 1, held("/api/v2/bots/retry/messages").length());
		assertEquals("INVALID_OAUTHTOKEN", call("zoho.chat.postToBot", "retry", "hi", "plain").get("code"));
		assertEquals("INVALID_OAUTHTOKEN", call("zoho.chat.setExtensionProperties", map("theme", "dark"), "plain").get("code"));
	}

	@Test
	public void theAnswerToARetriedRequestIsReadByItsOwnStatus() throws Exception {
		assertEquals("failure", call("zoho.chat.getRecordById", "tasks", 5151L, "flow").get("status"));
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		assertEquals("error", first(call("zoho.chat.postToChat", 4242L, "anyone?")).get("status"));
		assertEquals("INVALID_DATA", first(call("zoho.chat.update", "tasks", 4242L, map("done", true))).get("code"));
	}
}
