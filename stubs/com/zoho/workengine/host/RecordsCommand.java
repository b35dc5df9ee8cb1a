// Host start command `records <crm|people> schema | fetch <module> [<field> <operator> <value>] |
// insert <module> <values as JSON> | update <module> <record id> <values as JSON>`: does the
// platform's part in a script's record statements on a CRM module or a People form. It reads the
// service's schema (initiateSchema) into a symbol table with one form per module (table t_<n> for
// the n-th module), builds the query the statement makes, runs it through executeQuery and prints
// the rows it gives. Requests go where `call` sends them: the integration URL setting, else the
// local server, started unless one already runs.
package com.zoho.workengine.host;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.query.InsertQuery;
import com.zoho.deluge.query.Query;
import com.zoho.deluge.query.SelectQuery;
import com.zoho.deluge.query.Table;
import com.zoho.deluge.query.UpdateQuery;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;
import com.zoho.workengine.services.nativesyntax.InternalServices;
import com.zoho.workengine.services.nativesyntax.ZohoCRM;
import com.zoho.workengine.services.nativesyntax.ZohoPeople;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordsCommand {

	public static final String USAGE = "records <crm|people> schema | fetch <module> [<field> <==|startsWith|comparator number> <value>] | insert <module> <values as JSON> | update <module> <record id> <values as JSON>";
	/** The query framework's comparators by operator; any other comparator is given as its number. */
	private static final Map<String, Integer> COMPARATORS = Map.of("==", Criteria.EQUAL, "startsWith", 10);
	/** Type names of the component data type ids of a schema (InternalServices.STRING = 1, ...). */
	private static final String[] TYPES = { null, "STRING", "BIGINT", "DECIMAL", "BOOLEAN", "DATE", "TIMESTAMP", "MAP", "LIST" };

	public static void run(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: " + USAGE);
			return;
		}
		LocalServer server = CallCommand.startServer();
		try {
			Object result = execute(args[0], args[1], Arrays.copyOfRange(args, 2, args.length));
			System.out.println(result instanceof JSONArray ? ((JSONArray) result).toString(2) : result);
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	/** The schema (the modules as a JSON array) or the rows the statement gives. */
	public static Object execute(String service, String statement, String... args) throws Exception {
		if (ClientServiceFactory.getInstance().getConnectionMeta() == null) {
			ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		}
		ModuleTable modules = new ModuleTable();
		InternalServices services = service.equals("crm") ? new ZohoCRM(modules)
				: service.equals("people") ? new ZohoPeople(HostRunClient.ADMIN, service, null, HostConnectionMeta.token(), modules) : null;
		if (services == null) {
			throw new IllegalArgumentException("no service " + service + " (crm or people)");
		}
		HashMap<String, Object> authentication = new HashMap<>();
		authentication.put("AUTHTOKEN", HostConnectionMeta.token());
		JSONArray schema = services.initiateSchema(authentication);
		if (statement.equals("schema")) {
			return schema;
		}
		if (args.length < 1) {
			throw new IllegalArgumentException(USAGE);
		}
		Table table = new Table(modules.load(schema, args[0]));
		Query query;
		if (statement.equals("fetch") && (args.length == 1 || args.length == 4)) {
			query = new SelectQuery(table, args.length == 1 ? null : criteria(table, args[1], args[2], args[3]), null);
		} else if (statement.equals("insert") && args.length == 2) {
			query = new InsertQuery(table, columns(table, args[1]));
		} else if (statement.equals("update") && args.length == 3) {
			// a record statement updates the record of an ID, given as text as every criteria value
			query = new UpdateQuery(table, columns(table, args[2]), criteria(table, "ID", "==", args[1]));
		} else {
			throw new IllegalArgumentException(USAGE);
		}
		return services.executeQuery(query, authentication);
	}

	private static Criteria criteria(Table table, String field, String operator, String value) {
		if (!COMPARATORS.containsKey(operator) && !operator.matches("\\d+")) {
			throw new IllegalArgumentException("no operator " + operator + " (" + COMPARATORS.keySet() + " or a comparator number)");
		}
		return new Criteria(new Column(table.getTableName(), field), value, COMPARATORS.containsKey(operator) ? COMPARATORS.get(operator) : Integer.valueOf(operator));
	}

	private static HashMap<Column, Object> columns(Table table, String values) {
		HashMap<Column, Object> columns = new HashMap<>();
		for (Map.Entry<String, Object> value : new JSONObject(values).toMap().entrySet()) {
			columns.put(new Column(table.getTableName(), value.getKey()), value.getValue());
		}
		return columns;
	}

	/** The platform's symbol table of a service: one form per module of its schema. */
	private static class ModuleTable extends SymbolTableImpl {

		private final Map<Long, NView> views = new HashMap<>();

		/** Takes the modules of the schema and gives the table of the named one. */
		String load(JSONArray schema, String module) {
			String table = null;
			for (int i = 0; schema != null && i < schema.length(); i++) {
				JSONObject moduleObject = schema.getJSONObject(i);
				long id = i + 1;
				NView view = new NView(id, moduleObject.getString("LINK_NAME"), "t_" + id, "ID");
				JSONArray components = moduleObject.getJSONArray("COMPONENTS");
				for (int j = 0; j < components.length(); j++) {
					JSONObject component = components.getJSONObject(j);
					view.addNViewComponent(new NViewComponent(id * 1000 + j, component.getString("LINK_NAME"), component.getInt("COMPONENT_TYPE"),
							TYPES[component.optInt("COMPONENT_DATATYPE", 1)], component.getString("LINK_NAME").toUpperCase()));
				}
				views.put(id, view);
				table = view.getFormLinkName().equals(module) ? view.getTableName() : table;
			}
			if (table == null) {
				throw new IllegalArgumentException("no module " + module + " in the service's schema");
			}
			return table;
		}

		@Override
		public NView getNView(Long formID) {
			return views.get(formID);
		}
	}
}
