// Host start command `call <function name> <arguments as JSON>`: runs one integration task the
// way a script calls it and prints its result. The arguments are a JSON array, converted to the
// types the task's parameters declare (a "file" argument names a file of the files folder).
// Requests go to the URL of the setting workengine.integration.url, else to the local server on
// the port of its setting, started for the call unless one already runs there.
package com.zoho.workengine.host;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.Param;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.integration.Conversion;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallCommand {

	public static void run(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: call <function name> [<arguments as a JSON array>]");
			return;
		}
		LocalServer server = null;
		boolean failed = false;
		if (System.getProperty(HostConnectionMeta.URL_SETTING) == null) {
			try {
				server = LocalServer.start();
			} catch (BindException e) {
				// a local server already runs on that port
			}
			System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + (server != null ? server.getPort() : Integer.getInteger(LocalServer.PORT_SETTING, 8089)));
		}
		try {
			Object result = call(args[0], new JSONArray(args.length > 1 ? String.join(" ", java.util.Arrays.copyOfRange(args, 1, args.length)) : "[]"),
					HostConnections.fromSetting());
			System.out.println(result instanceof Map ? Conversion.convertMapToJSON((Map) result).toString(2)
					: result instanceof List ? Conversion.convertListToJSON((List) result).toString(2)
					: result instanceof File ? ((File) result).getName() + " (" + ((File) result).getSize() + " bytes)" : String.valueOf(result));
		} catch (ExecutionException e) {
			System.err.println("error: " + e.getMessage());
			failed = true;
		} finally {
			if (server != null) {
				server.stop();
			}
		}
		if (failed) {
			System.exit(1);
		}
	}

	/** Runs the named task with a new run client and returns what the task returns. */
	public static Object call(String functionName, JSONArray arguments, HostConnections connections) throws Exception {
		if (ClientServiceFactory.getInstance().getConnectionMeta() == null) {
			ClientServiceFactory.getInstance().setConnectionMeta(new HostConnectionMeta());
		}
		Function function;
		try {
			function = ServicesConfig.getFunction(functionName);
		} catch (NumberFormatException e) {
			// a name that is neither a task nor an operator number
			function = null;
		}
		if (function == null) {
			throw new IllegalArgumentException("no integration task " + functionName);
		}
		List<Param> params = new ArrayList<>(function.getParams().values());
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < arguments.length(); i++) {
			values.add(toValue(arguments.get(i), i < params.size() ? params.get(i).getType().toLowerCase() : "object"));
		}
		Map<String, String> details = new HashMap<>();
		details.put("CURRENT_PRODUCTNAME", "workengine");
		details.put("functionName", functionName);
		details.put("adminscope", String.valueOf(HostRunClient.ADMIN));
		details.put("adminUserName", System.getProperty("user.name"));
		return function.execute(values, new HashMap<String, Object>(), new HostRunClient(), details, new DatatypeFactory(), connections);
	}

	private static Object toValue(Object json, String type) {
		switch (type) {
		case "long":
			return json instanceof Number ? ((Number) json).longValue() : Long.valueOf(json.toString());
		case "integer":
			return json instanceof Number ? ((Number) json).intValue() : Integer.valueOf(json.toString());
		case "decimal":
			return new BigDecimal(json.toString());
		case "boolean":
			return (Boolean) json;
		case "string":
			return json.toString();
		case "file":
			Hashtable content = HostRunClient.readFile(json.toString());
			if (content == null) {
				throw new IllegalArgumentException("no file " + json + " in the files folder");
			}
			File file = new File((String) content.get("filename"), new ByteArrayInputStream((byte[]) content.get("filecontent")));
			file.setFormat((String) content.get("filetype"));
			return file;
		default:
			// map, list and parameters of several possible types take the JSON value's own type
			return json instanceof JSONObject ? new HashMap<>(((JSONObject) json).toMap())
					: json instanceof JSONArray ? new ArrayList<>(((JSONArray) json).toList())
					: json instanceof Integer || json instanceof Long ? ((Number) json).longValue() : json;
		}
	}
}
