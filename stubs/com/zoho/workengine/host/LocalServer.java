// Stand-in for the web servers that scripts call: a small HTTP server on 127.0.0.1 that answers
// each request from the request itself. Paths under /files/ read (GET) or store (POST/PUT, the
// first uploaded file or the raw body) the bytes in a directory and answer with them; versioned
// service paths (…/v<n>/…) keep records (RecordStore; finance service paths: FinanceServices; the
// chat and intranet ones through ChatAndIntranetApi); POST /sms/send plays the SMS gateway
// (SmsGateway); any other path echoes the method, path, query, headers, form fields, uploaded files and any other body as
// JSON.
// The projects paths (/restapi/…) answer through ProjectsApi, the help desk actions of /api/v1/…
// through DeskApi; a token named by the setting localserver.revoked.tokens is refused (401).
// The paths of the services that ServiceStandIns stands in for are answered there.
// The paths of the document services (DocumentServices) are answered before the action-style ones.
package com.zoho.workengine.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalServer {

	/** Setting (system property) with the port; 0 picks a free one. */
	public static final String PORT_SETTING = "localserver.port";
	/** Setting (system property) with the directory behind /files/; a new temporary one by default. */
	public static final String DIR_SETTING = "localserver.dir";
	public static final String FILES_ROUTE = "/files/";
	/** Setting (system property) with access tokens, comma-separated, that the server refuses with 401. */
	public static final String REVOKED_SETTING = "localserver.revoked.tokens";

	private final HttpServer server;
	private final Path dir;
	private final RecordStore records = new RecordStore();
	private final ActionRecords actions = new ActionRecords(records);
	private final DocumentServices documents = new DocumentServices(records);

	private LocalServer(int port, Path dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static LocalServer start(int port, Path dir) throws IOException {
		return new LocalServer(port, dir);
	}

	/** Starts on the port and directory named by the settings. */
	public static LocalServer start() throws IOException {
		String dir = System.getProperty(DIR_SETTING);
		return start(Integer.getInteger(PORT_SETTING, 8089), dir != null ? Paths.get(dir) : Files.createTempDirectory("localserver"));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			JSONObject form = new JSONObject();
			JSONArray files = new JSONArray();
			byte[] firstFile = null;
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
				firstFile = readMultipart(body, contentType, form, files);
			} else if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				readQuery(new String(body, StandardCharsets.UTF_8), form);
			}
			JSONObject query = new JSONObject();
			readQuery(exchange.getRequestURI().getRawQuery(), query);
			String text = new String(body, StandardCharsets.UTF_8);
			// the CRM module settings and the People form API, played from the records held (ModuleServices)
			RecordStore.Answer moduleAnswer = ModuleServices.answer(path, records);
			if (moduleAnswer != null) {
				send(exchange, moduleAnswer.status, "application/json; charset=UTF-8", moduleAnswer.json.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.equals(SmsGateway.ROUTE) && exchange.getRequestMethod().equals("POST")) {
				RecordStore.Answer answer = SmsGateway.send(form, records);
				send(exchange, answer.status, "application/json; charset=UTF-8", answer.json.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (isRevoked(exchange.getRequestHeaders().getFirst("Authorization"))) {
				send(exchange, 401, "application/json; charset=UTF-8", new JSONObject().put("code", "INVALID_OAUTHTOKEN").put("message", "invalid oauth token").toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			DocumentServices.Reply document = documents.answer(exchange.getRequestMethod(), path, query, form, files);
			if (document != null) {
				if (document.fileName != null) {
					exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + document.fileName + "\"");
				}
				send(exchange, document.status, document.contentType, document.bytes);
				return;
			}
			// the action-style paths of the mail, calendar and bookings services
			ActionServices.Reply action = ActionServices.answer(records, exchange.getRequestMethod(), path, query, form);
			if (action != null) {
				send(exchange, action.status, "application/json; charset=UTF-8", action.json.getBytes(StandardCharsets.UTF_8));
				return;
			}
			RecordStore.Answer finance = FinanceServices.answer(records, exchange, path, query, form, text);
			if (finance != null) {
				send(exchange, finance.status, "application/json; charset=UTF-8", finance.json.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (ActionRecords.isActionPath(path, form)) {
				JSONObject fields = new JSONObject(form.toString());
				readQuery(exchange.getRequestURI().getRawQuery(), fields);
				ActionRecords.Answer answer = actions.answer(path, fields, files);
				send(exchange, answer.status, answer.type, answer.text.getBytes(StandardCharsets.UTF_8));
				return;
			}
			ServiceStandIns.Reply reply = ServiceStandIns.answer(records, exchange.getRequestMethod(), path, query, form, files, text);
			if (reply != null) {
				send(exchange, reply.status, reply.type, reply.text.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (RecordStore.isServicePath(path) || path.startsWith(ProjectsApi.ROUTE) || path.endsWith(ChatAndIntranetApi.CREATOR_STREAM)) {
				RecordStore.Answer answer = ChatAndIntranetApi.answer(records, exchange.getRequestMethod(), path, query, form, files, text);
				answer = answer != null ? answer : path.startsWith(ProjectsApi.ROUTE) ? ProjectsApi.answer(records, exchange.getRequestMethod(), path, query, form)
						: path.startsWith(DeskApi.ROUTE) ? DeskApi.answer(records, exchange.getRequestHeaders().getFirst("orgId"), exchange.getRequestMethod(), path, query, form, files, text)
						: records.answer(exchange.getRequestMethod(), path, query, form, files, text);
				send(exchange, answer.status, "application/json; charset=UTF-8", answer.json == null ? new byte[0] : answer.json.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith(FILES_ROUTE)) {
				Path file = dir.resolve(path.substring(FILES_ROUTE.length())).normalize();
				if (!file.startsWith(dir)) {
					send(exchange, 403, "text/plain", "outside the files directory".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String method = exchange.getRequestMethod();
				if (method.equals("POST") || method.equals("PUT")) {
					Files.createDirectories(file.getParent());
					Files.write(file, firstFile != null ? firstFile : body);
				}
				if (!Files.isRegularFile(file)) {
					send(exchange, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + file.getFileName() + "\"");
				send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
				return;
			}
			JSONObject echo = new JSONObject();
			echo.put("method", exchange.getRequestMethod());
			echo.put("path", path);
			echo.put("query", query);
			JSONObject headers = new JSONObject();
			for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
				headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
			}
			echo.put("headers", headers);
			echo.put("form", form);
			echo.put("files", files);
			echo.put("body", form.isEmpty() && files.isEmpty() ? text : "");
			echo.put("length", body.length);
			send(exchange, 200, "application/json; charset=UTF-8", echo.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** Whether an "Authorization" header carries one of the tokens of the setting localserver.revoked.tokens. */
	private static boolean isRevoked(String authorization) {
		String revoked = System.getProperty(REVOKED_SETTING);
		return authorization != null && revoked != null && java.util.Arrays.asList(revoked.split(",")).contains(authorization.substring(authorization.indexOf(' ') + 1));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void readQuery(String raw, JSONObject into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body into form fields and files; returns the bytes of the first file. */
	private static byte[] readMultipart(byte[] body, String contentType, JSONObject form, JSONArray files) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 maps every byte to one char, so offsets in the text are offsets in the bytes.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		byte[] firstFile = null;
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			String name = headerParam(head, "name");
			String fileName = headerParam(head, "filename");
			if (fileName == null) {
				form.put(name, new String(bytes, StandardCharsets.UTF_8));
				continue;
			}
			String partType = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					partType = line.substring(13).trim();
				}
			}
			files.put(new JSONObject().put("field", name).put("filename", fileName).put("contentType", partType)
					.put("size", bytes.length).put("content", new String(bytes, StandardCharsets.UTF_8)));
			if (firstFile == null) {
				firstFile = bytes;
			}
		}
		return firstFile;
	}

	private static String headerParam(String head, String param) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
