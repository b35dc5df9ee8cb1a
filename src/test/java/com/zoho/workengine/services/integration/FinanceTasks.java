package com.zoho.workengine.services.integration;

import java.util.Map;

/** Base of the finance task tests, whose answers are maps. */
public abstract class FinanceTasks extends TaskCalls {

	/**
	 * Finance task answers are maps, so the result is cast here.
	 */
	static Map call(String function, Object... args) throws Exception {
		return (Map) TaskCalls.call(function, args);
	}

	/** The id of a new organisation, made through the given task that creates records. */
	static String organization(String createTask) throws Exception {
		// Makes an organisation named "Acme" and reads its id from organization.organization_id.
		return ((Map) call(createTask, "organizations", "", map("name", "Acme")).get("organization")).get("organization_id").toString();
	}
}
