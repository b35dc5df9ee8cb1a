// Host stand-in: the start command `url`, which sends one request through the script HTTP stack
// (http/) the way a script's request would, with the local server stand-in (LocalServer) running
// on the port of its setting. Private addresses are allowed for it through the builder's setting.
package com.zoho.workengine.host;

import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.file.File;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.http.request.builder.DelugeHttpEntityBuilder;
import com.zoho.workengine.http.request.builder.DelugeHttpRequestBuilder;
import com.zoho.workengine.http.response.DelugeHttpResponse;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class UrlCommand {

	public static final String USAGE = "url <method> <url> [param name=value]... [header name=value]... "
			+ "[form name=value]... | [part name=value | file field=path]... | [raw text] | [binary path] "
			+ "[response string|collection|file|none] [save path]";

	private static final Map<String, String> BODY_TYPES = new HashMap<String, String>();
	static {
		BODY_TYPES.put("form", "formdata");
		BODY_TYPES.put("part", "multipartdata");
		BODY_TYPES.put("file", "multipartdata");
		BODY_TYPES.put("raw", "raw");
		BODY_TYPES.put("binary", "binary");
	}

	public static void main(String[] args) {
		try {
			run(args);
		} catch (Exception e) {
			System.err.println("error: " + e.getMessage());
			System.exit(1);
		}
	}

	public static void run(String[] args) throws Exception {
		run(args, System.out);
	}

	public static void run(String[] args, PrintStream out) throws Exception {
		if (args.length < 2 || args.length % 2 != 0) {
			throw new IllegalArgumentException("usage: " + USAGE);
		}
		ExecutionReferencer referencer = new ExecutionReferencer(new SymbolTableImpl(), () -> TimeZone.getDefault().getID(), new DatatypeFactory(), null);
		DelugeHttpRequestBuilder builder = DelugeHttpRequestBuilder.create(referencer);
		builder.setType(args[0]);
		builder.setUrl(args[1]);
		builder.setAcceptPrivateIPs(true);
		DelugeHttpEntityBuilder body = null;
		String bodyType = null;
		String save = null;
		for (int i = 2; i < args.length; i += 2) {
			String option = args[i];
			String value = args[i + 1];
			String name = value.contains("=") ? value.substring(0, value.indexOf('=')) : value;
			String text = value.substring(value.indexOf('=') + 1);
			if (BODY_TYPES.containsKey(option)) {
				if (bodyType != null && !bodyType.equals(BODY_TYPES.get(option))) {
					throw new IllegalArgumentException("one body type per request: " + option);
				}
				bodyType = BODY_TYPES.get(option);
				if (body == null) {
					body = DelugeHttpEntityBuilder.create(bodyType, referencer);
				}
			}
			switch (option) {
				case "param":
					builder.addParameter(name, text);
					break;
				case "header":
					builder.addHeader(name, text);
					break;
				case "form":
					body.addPart(name, text);
					break;
				case "part":
					Map<String, Object> part = new HashMap<String, Object>();
					part.put("paramName", name);
					part.put("content", text);
					body.addPart(name, part);
					break;
				case "file":
					body.addPart(name, readFile(text));
					break;
				case "raw":
					body.addPart(null, value);
					break;
				case "binary":
					body.addPart(null, readFile(value));
					break;
				case "response":
					builder.setResponseType(value);
					break;
				case "save":
					save = value;
					break;
				default:
					throw new IllegalArgumentException("unknown option " + option + "; usage: " + USAGE);
			}
		}
		if (body != null) {
			builder.addBody(body.buildEntity());
		}
		LocalServer server = null;
		try {
			server = LocalServer.start();
		} catch (BindException e) {
			// a local server already runs on that port
		}
		try {
			DelugeHttpResponse response = builder.build().execute();
			out.println(response.getStatusLine());
			Object result = response.getBody();
			if (result instanceof File) {
				File file = (File) result;
				out.println("file " + file.getName() + " (" + file.getSize() + " bytes)");
				if (save != null) {
					Files.write(Paths.get(save), file.getContentByteArray());
				}
			} else if (result != null) {
				out.println(result);
			}
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	private static File readFile(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			File file = new File(Paths.get(path).getFileName().toString(), in);
			file.setFormat(URLConnection.guessContentTypeFromName(file.getName()));
			return file;
		}
	}
}
