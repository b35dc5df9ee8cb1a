/*
 * Creates projects, tasks, bugs and time logs through the projects tasks and reads them back using
 * the module-keyed lists in each answer. Each test uses its own portal name (north, south, east,
 * west), so records from one test stay apart from the others. The helpers first and id take the
 * first record of a module list and its numeric id. Other tests check refused modules, connection
 * handling that includes renewing a token on a flow connection, and server errors.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoProjectsTest extends TaskCalls {

	/** The first record of the module's list in an answer. */
	private static Map first(Object answer, String module) {
		// A module key that holds no list, or an empty list, fails here on the cast or the index.
		return (Map) ((List) ((Map) answer).get(module)).get(0);
	}

	/**
	 * The id is read as text and parsed, so a string or numeric id both give a Long.
	 */
	private static Long id(Object answer, String module) {
		return Long.valueOf(first(answer, module).get("id").toString());
	}

	@Test
	public void createAProjectAndListPortalsAndProjects() throws Exception {
		Long project = id(call("zoho.projects.createProject", "north", map("name", "Shop site")), "projects");
		// The first portal listed is expected to be north, the portal that createProject used
		// above.
		Map portal = first(call("zoho.projects.getPortals"), "portals");
		assertEquals("north", portal.get("name"));
		List projects = (List) call("zoho.projects.getProjectDetails", Long.valueOf(portal.get("id").toString()));
		assertEquals(1, projects.size());
		// The project id in the listing is a string, so it is compared with project.toString().
		assertEquals(project.toString(), ((Map) projects.get(0)).get("id"));
		assertEquals("active", ((Map) projects.get(0)).get("status"));
		// getProjectDetails also takes a portal name, and the "archived" status filter leaves the
		// new active project out.
		assertTrue(((List) call("zoho.projects.getProjectDetails", "north", "archived")).isEmpty());
	}

	@Test
	public void createReadListAndUpdateTasksAndBugs() throws Exception {
		Long project = id(call("zoho.projects.createProject", "south", map("name", "Fair")), "projects");
		// The module argument is "Tasks", but the answer lists the record under the lowercase key
		// "tasks".
		Long task = id(call("zoho.projects.create", "south", project, "Tasks", map("name", "Book hall")), "tasks");
		call("zoho.projects.create", "south", project, "Bugs", map("title", "Wrong date"));
		assertEquals("Book hall", first(call("zoho.projects.getRecordById", "south", project, "Tasks", task), "tasks").get("name"));
		// update answers with the changed task, so its priority can be checked at once.
		assertEquals("High", first(call("zoho.projects.update", "south", project, "Tasks", task, map("priority", "High")), "tasks").get("priority"));
		assertEquals("High", first(call("zoho.projects.getRecords", "south", project, "Tasks"), "tasks").get("priority"));
		// Bugs are listed with a 1 to 10 index range, and their key is "bugs".
		assertEquals("Wrong date", first(call("zoho.projects.getRecords", "south", project, "Bugs", 1L, 10L), "bugs").get("title"));
	}

	@Test
	public void associateTimeLogsWithATask() throws Exception {
		Long project = id(call("zoho.projects.createProject", "east", map("name", "Move")), "projects");
		Long task = id(call("zoho.projects.create", "east", project, "Tasks", map("name", "Pack")), "tasks");
		Long log = id(call("zoho.projects.associateLogs", "east", project, "Tasks", task, map("hours", "02:00")), "logs");
		// updateAssociateLogs puts the log id before the module and task id, an order unlike
		// associateLogs.
		call("zoho.projects.updateAssociateLogs", "east", project, log, "Tasks", task, map("hours", "03:30"));
		// Logs are filtered by the owning task id, and the hours show the later value 03:30.
		assertEquals("03:30", first(call("zoho.projects.getRecords", "east", project, "Logs", map("taskid", task)), "logs").get("hours"));
	}

	@Test
	public void argumentsAModuleOutsideTheAllowedOnesOrTooFewAreRefused() throws Exception {
		// A module other than tasks or bugs is refused, and the message lists the allowed ones.
		assertFailure("invalidArgumentValue module, tasks, bugs", () -> call("zoho.projects.getRecords", "west", 1L, "Invoices"));
		// With too few arguments, create returns something other than a Map.
		assertFalse(call("zoho.projects.create", "west", 1L, "Tasks") instanceof Map);
	}

	@Test
	public void connectionsAreCheckedAndAFlowConnectionRenewsARefusedToken() throws Exception {
		assertRefusedThroughElsewhere("zoho.projects.createProject", "west", map("name", "Elsewhere"), "elsewhere");
		// On a "plain" connection the refused token is answered with code INVALID_OAUTHTOKEN. A
		// "flow" connection renews it, and the next line succeeds.
		assertEquals("INVALID_OAUTHTOKEN", ((Map) call("zoho.projects.createProject", "west", map("name", "Plain"), "plain")).get("code"));
		assertEquals("Flow", first(call("zoho.projects.createProject", "west", map("name", "Flow"), "flow"), "projects").get("name"));
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		// Project 4242 was never created, so the server's error map with code INVALID_DATA comes
		// back.
		Map error = (Map) ((Map) call("zoho.projects.update", "west", 4242L, "Tasks", 1L, map("name", "x"))).get("error");
		assertEquals("INVALID_DATA", error.get("code"));
	}
}
