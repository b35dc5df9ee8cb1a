package com.zoho.workengine.services.integration;

import com.sun.net.httpserver.HttpServer;
import com.zoho.workengine.host.HostConnectionMeta;
import com.zoho.workengine.host.HostConnections;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * For the tests of the retry after a 401: a server that refuses every token but "fresh" and counts
 * the requests, and connections "flow" (of a flow) and "plain" whose token is stale until a
 * refresh.
 */
class ExpiredTokenServer {

	private final AtomicInteger requests = new AtomicInteger();
	private final HttpServer server;

	private ExpiredTokenServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			boolean fresh = "Bearer fresh".equals(exchange.getRequestHeaders().getFirst("Authorization"));
			byte[] body = (fresh ? "{\"ok\":\"yes\"}" : "{\"code\":\"INVALID_OAUTHTOKEN\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(fresh ? 200 : 401, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/**
	 * Runs the task here with the given arguments and then the connection "flow", then again with
	 * "plain": the first answer, the requests made so far, the second answer, the requests made.
	 */
	static List<Object> flowThenPlain(String function, Object... args) throws Exception {
		ExpiredTokenServer expired = new ExpiredTokenServer();
		String url = System.getProperty(HostConnectionMeta.URL_SETTING);
		System.setProperty(HostConnectionMeta.URL_SETTING, "http://127.0.0.1:" + expired.server.getAddress().getPort());
		List<Object> seen = new ArrayList<>();
		try {
			for (String connection : new String[] { "flow", "plain" }) {
				List<Object> withConnection = new ArrayList<>(Arrays.asList(args));
				withConnection.add(connection);
				seen.add(TaskCalls.call(connections(), function, withConnection.toArray()));
				seen.add(expired.requests.get());
			}
		} finally {
			System.setProperty(HostConnectionMeta.URL_SETTING, url);
			expired.server.stop(0);
		}
		return seen;
	}

	private static HostConnections connections() {
		return new HostConnections(new JSONObject().put("flow", new JSONObject().put("domain", "127.0.0.1").put("token", "stale").put("flow", true))
				.put("plain", new JSONObject().put("domain", "127.0.0.1").put("token", "stale"))) {
			@Override
			public Map<String, Object> getAuthenticationMap(String url, Map params, String connectionLinkName, String method, boolean isUserConnection, boolean refresh) {
				Map<String, Object> auth = super.getAuthenticationMap(url, params, connectionLinkName, method, isUserConnection, refresh);
				if (refresh) {
					((Map<String, String>) auth.get("headerMap")).put("Authorization", "Bearer fresh");
				}
				return auth;
			}
		};
	}
}
