package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.zoho.workengine.services.integration.IntegrationTasks.data;

import com.zoho.deluge.error.ExecutionException;
import com.zoho.workengine.host.HostConnections;
import com.zoho.workengine.host.LocalServer;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZohoProjectsTest {

	private static LocalServer server;
	private static final HostConnections CONNECTIONS = IntegrationTasks.connections("projects-expired");

	@BeforeClass
	public static void startServer() throws Exception {
		server = IntegrationTasks.start("projects-expired");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Object call(String function, Object... args) throws Exception {
		return IntegrationTasks.call(CONNECTIONS, function, args);
	}

	/** The first record of the module's list in an answer. */
	private static Map first(Object answer, String module) {
		return (Map) ((List) ((Map) answer).get(module)).get(0);
	}

	private static Long id(Object answer, String module) {
		return Long.valueOf(first(answer, module).get("id").toString());
	}

	@Test
	public void createAProjectAndListPortalsAndProjects() throws Exception {
		Long project = id(call("zoho.projects.createProject", "north", data("name", "Shop site")), "projects");
		Map portal = first(call("zoho.projects.getPortals"), "portals");
		assertEquals("north", portal.get("name"));
		List projects = (List) call("zoho.projects.getProjectDetails", Long.valueOf(portal.get("id").toString()));
		assertEquals(1, projects.size());
		assertEquals(project.toString(), ((Map) projects.get(0)).get("id"));
		assertEquals("active", ((Map) projects.get(0)).get("status"));
		assertTrue(((List) call("zoho.projects.getProjectDetails", "north", "archived")).isEmpty());
	}

	@Test
	public void createReadListAndUpdateTasksAndBugs() throws Exception {
		Long project = id(call("zoho.projects.createProject", "south", data("name", "Fair")), "projects");
		Long task = id(call("zoho.projects.create", "south", project, "Tasks", data("name", "Book hall")), "tasks");
		call("zoho.projects.create", "south", project, "Bugs", data("title", "Wrong date"));
		assertEquals("Book hall", first(call("zoho.projects.getRecordById", "south", project, "Tasks", task), "tasks").get("name"));
		assertEquals("High", first(call("zoho.projects.update", "south", project, "Tasks", task, data("priority", "High")), "tasks").get("priority"));
		assertEquals("High", first(call("zoho.projects.getRecords", "south", project, "Tasks"), "tasks").get("priority"));
		assertEquals("Wrong date", first(call("zoho.projects.getRecords", "south", project, "Bugs", 1L, 10L), "bugs").get("title"));
	}

	@Test
	public void associateTimeLogsWithATask() throws Exception {
		Long project = id(call("zoho.projects.createProject", "east", data("name", "Move")), "projects");
		Long task = id(call("zoho.projects.create", "east", project, "Tasks", data("name", "Pack")), "tasks");
		Long log = id(call("zoho.projects.associateLogs", "east", project, "Tasks", task, data("hours", "02:00")), "logs");
		call("zoho.projects.updateAssociateLogs", "east", project, log, "Tasks", task, data("hours", "03:30"));
		assertEquals("03:30", first(call("zoho.projects.getRecords", "east", project, "Logs", data("taskid", task)), "logs").get("hours"));
	}

	@Test
	public void argumentsAModuleOutsideTheAllowedOnesOrTooFewAreRefused() throws Exception {
		try {
			call("zoho.projects.getRecords", "west", 1L, "Invoices");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidArgumentValue module, tasks, bugs"));
		}
		assertFalse(call("zoho.projects.create", "west", 1L, "Tasks") instanceof Map);
	}

	@Test
	public void connectionsAreCheckedAndAFlowConnectionRenewsARefusedToken() throws Exception {
		try {
			call("zoho.projects.createProject", "west", data("name", "Elsewhere"), "elsewhere");
			fail();
		} catch (ExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalidConnectionDomain"));
		}
		assertEquals("INVALID_OAUTHTOKEN", ((Map) call("zoho.projects.createProject", "west", data("name", "Plain"), "plain")).get("code"));
		assertEquals("Flow", first(call("zoho.projects.createProject", "west", data("name", "Flow"), "flow"), "projects").get("name"));
	}

	@Test
	public void anErrorAnswerOfTheServerIsHandedBack() throws Exception {
		Map error = (Map) ((Map) call("zoho.projects.update", "west", 4242L, "Tasks", 1L, data("name", "x"))).get("error");
		assertEquals("INVALID_DATA", error.get("code"));
	}
}
