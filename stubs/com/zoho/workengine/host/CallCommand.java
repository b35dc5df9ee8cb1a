// Host start command `call <function name> <arguments as JSON>`: runs one integration task the
// way a script calls it and prints its result. The arguments are a JSON array, converted to the
// types the task's parameters declare (a "file" argument names a file of the files folder, and so
// does "@name" where a parameter takes a file among other types, and at any depth of a map or list).
// Requests go to the URL of the setting workengine.integration.url, else to the local server on
// the port of its setting, started for the call unless one already runs there.
package com.zoho.workengine.host;

import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.collectionobject.TSHashMap;
import com.zoho.deluge.error.ExecutionException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.Function;
import com.zoho.workengine.services.config.Param;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.integration.Conversion;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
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
		LocalServer server = startServer();
		boolean failed = false;
		try {
			Object result = call(args[0], new JSONArray(args.length > 1 ? String.join(" ", java.util.Arrays.copyOfRange(args, 1, args.length)) : "[]"),
					HostConnections.fromSetting());
			System.out.println(result instanceof Map ? Conversion.convertMapToJSON((Map) result).toString(2)
					: result instanceof List ? Conversion.convertListToJSON((List) result).toString(2)
					: result instanceof File ? ((File) result).getName() + " (" + ((File) result).getSize() + " bytes)" : String.valueOf(result));
			for (JSONObject log : ClientServiceFactory.getInstance().getIntegrationLogs()) {
				System.out.println("log: " + log);
			}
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

	/**
	 * Without an integration URL setting, starts the local server (none when one already runs on
	 * its port) and points the setting at it; gives the server started, or null.
	 */
	static LocalServer startServer() throws IOException {
		LocalServer server = null;
		if (System.getProperty(HostConnectionMeta.URL_SETTING) == null) {
			try {
				server = LocalServer.start();
			} catch (BindException e) {
				// a local server already runs on that port
			}
			System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + (server != null ? server.getPort() : Integer.getInteger(LocalServer.PORT_SETTING, 8089)));
		}
		return server;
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
			Object value = toValue(arguments.get(i), i < params.size() ? params.get(i).getType().toLowerCase() : "object");
			values.add(i < params.size() && Arrays.asList(params.get(i).getPossibleTypes()).contains("file") || value instanceof Map || value instanceof List ? namedFiles(value) : value);
		}
		Map<String, Object> logDetails = new HashMap<>();
		logDetails.put("appId", HostRunClient.APP);
		logDetails.put("zuid", HostRunClient.ADMIN);
		return function.execute(values, logDetails, new HostRunClient(), details(functionName), new DatatypeFactory(), connections);
	}

	/** The details of the run that the host hands to the task of this name. */
	public static Map<String, String> details(String functionName) {
		Map<String, String> details = new HashMap<>();
		details.put("CURRENT_PRODUCTNAME", "workengine");
		details.put("CURRENT_PRODUCTNUMBER", String.valueOf(HostRunClient.PRODUCT));
		details.put("functionName", functionName);
		details.put("adminscope", String.valueOf(HostRunClient.ADMIN));
		details.put("adminUserName", System.getProperty("user.name"));
		details.put("appid", String.valueOf(HostRunClient.APP));
		return details;
	}

	/**
	 * "@name" names a file of the files folder: alone in a parameter that also takes files, or at any
	 * depth of a map or list; where the folder holds no file of that name the text stays text.
	 */
	private static Object namedFiles(Object value) {
		Hashtable content = value instanceof String && ((String) value).startsWith("@") ? HostRunClient.readFile(((String) value).substring(1)) : null;
		if (content != null) {
			return toFile(content);
		}
		if (value instanceof List) {
			((List<Object>) value).replaceAll(CallCommand::namedFiles);
		}
		if (value instanceof Map) {
			((Map<Object, Object>) value).replaceAll((key, item) -> namedFiles(item));
		}
		return value;
	}

	private static File toFile(Hashtable content) {
		File file = new File((String) content.get("filename"), new ByteArrayInputStream((byte[]) content.get("filecontent")));
		file.setFormat((String) content.get("filetype"));
		return file;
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
			return toFile(content);
		default:
			// map, list and parameters of several possible types take the JSON value's own type, as
			// the script's collections (which print as JSON); whole numbers are long at every depth
			if (json instanceof JSONObject) {
				TSHashMap<String, Object> map = new TSHashMap<>();
				for (String key : ((JSONObject) json).keySet()) {
					map.put(key, toValue(((JSONObject) json).get(key), "object"));
				}
				return map;
			}
			if (json instanceof JSONArray) {
				List<Object> list = new TSArrayList<>();
				for (Object item : (JSONArray) json) {
					list.add(toValue(item, "object"));
				}
				return list;
			}
			return json == JSONObject.NULL ? null : json instanceof Integer || json instanceof Long ? ((Number) json).longValue() : json;
		}
	}
}
