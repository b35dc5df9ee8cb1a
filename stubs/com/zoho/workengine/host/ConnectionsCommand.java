// Host start command `connections <step>...`: stores and edits connections through
// ConnectionOperations in the persistence stand-in (in memory, for this run), step by step, then
// prints the rows stored. Steps: `add <display name> <link name, or - to make one> <details as JSON>`
// (addEditConnection ADD), `edit <connection id> <display name> <details as JSON>` (addEditConnection
// with the id) and `details <link name or connection id> <details as JSON>` (updateConnectionDetails).
package com.zoho.workengine.host;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.workengine.services.integration.ConnectionOperations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConnectionsCommand {

	public static final String USAGE = "connections [add <display name> <link name|-> <details as JSON> | edit <id> <display name> <details as JSON> | details <link name|id> <details as JSON>]...";
	/** The service version the connections are made for. */
	private static final Long VERSION_ID = 1L;

	public static void run(String[] args) throws Exception {
		List<String> outcomes = execute(args);
		for (String outcome : outcomes) {
			System.out.println(outcome);
		}
		for (String table : new String[] { "Connected_Service", "Connection_Details" }) {
			for (Row row : rows(table)) {
				System.out.println("stored: " + row);
			}
		}
	}

	/** Runs the steps; gives the outcome of each: the row written, null, or the error. */
	public static List<String> execute(String... args) {
		if (ClientServiceFactory.getInstance().getConnectionMeta() == null) {
			ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		}
		List<String> outcomes = new ArrayList<>();
		for (int i = 0; i < args.length; i += args[i].equals("details") ? 3 : 4) {
			if (!args[i].matches("add|edit|details") || i + (args[i].equals("details") ? 2 : 3) >= args.length) {
				throw new IllegalArgumentException(USAGE);
			}
			String step = args[i] + " " + args[i + 1];
			try {
				switch (args[i]) {
				case "add":
					outcomes.add(step + ": " + ConnectionOperations.addEditConnection(VERSION_ID, args[i + 1], args[i + 2].equals("-") ? null : args[i + 2], "ADD",
							new JSONObject(args[i + 3]), null, null));
					break;
				case "edit":
					outcomes.add(step + ": " + ConnectionOperations.addEditConnection(VERSION_ID, args[i + 2], null, "EDIT", new JSONObject(args[i + 3]),
							Long.valueOf(args[i + 1]), null));
					break;
				default:
					if (args[i + 1].matches("\\d+")) {
						ConnectionOperations.updateConnectionDetails(new JSONObject(args[i + 2]), Long.valueOf(args[i + 1]));
						outcomes.add(step + ": updated");
					} else {
						outcomes.add(step + ": " + ConnectionOperations.updateConnectionDetails(args[i + 1], new JSONObject(args[i + 2])));
					}
				}
			} catch (Exception e) {
				outcomes.add(step + ": error: " + e);
			}
		}
		return outcomes;
	}

	/** The rows of the table the persistence stand-in holds. */
	public static List<Row> rows(String table) throws Exception {
		HostConnectionMeta meta = new HostConnectionMeta();
		DataObject rows = table.equals("Connected_Service") ? meta.getServiceDetailObject() : meta.getConnectionDobj();
		return rows.getRows(table);
	}
}
