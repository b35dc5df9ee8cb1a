/*
 * Tests of the HTTP request builder against a local server that serves a temporary directory. They
 * cover sending query, headers and form data, reading a multipart upload back as a file, and the
 * errors for a private address, another protocol and an oversized response. One server runs for
 * the whole class and is stopped after all tests.
 */
package com.zoho.workengine.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.deluge.file.File;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.host.LocalServer;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.request.builder.DelugeHttpEntityBuilder;
import com.zoho.workengine.http.request.builder.DelugeHttpRequestBuilder;
import com.zoho.workengine.http.response.DelugeHttpResponse;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DelugeHttpRequestTest {

	private static LocalServer server;
	private static Path dir;
	private static String base;
	/**
	 * The referencer is shared by every request, with UTC as its time zone and no connection
	 * interface.
	 */
	private static final ExecutionReferencer REFERENCER = new ExecutionReferencer(new SymbolTableImpl(), () -> "UTC", new DatatypeFactory(), null);

	@BeforeClass
	public static void startServer() throws Exception {
		dir = Files.createTempDirectory("http-test");
		server = LocalServer.start(0, dir);
		base = "http://127.0.0.1:" + server.getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Private addresses are accepted because the server listens on 127.0.0.1. The response type
	 * chooses the body: "string" gives text, "collection" a map, "file" a File.
	 */
	private static DelugeHttpRequestBuilder request(String method, String url, String responseType) {
		DelugeHttpRequestBuilder builder = DelugeHttpRequestBuilder.create(REFERENCER);
		builder.setType(method);
		builder.setUrl(url);
		builder.setResponseType(responseType);
		builder.setAcceptPrivateIPs(true);
		return builder;
	}

	@Test
	public void getAndPostWithParametersAndHeaders() throws Exception {
		// The URL already carries page=2, and addParameter adds q. The echo shows both, with "a b"
		// read back with its space.
		DelugeHttpRequestBuilder get = request("get", base + "/items?page=2", "string");
		get.addParameter("q", "a b");
		get.addHeader("X-Token", "t1");
		// With response type "string" the body is text, so it is parsed as JSON here.
		JSONObject echo = new JSONObject((String) get.build().execute().getBody());
		assertEquals("GET", echo.get("method"));
		assertEquals("a b", echo.getJSONObject("query").get("q"));
		assertEquals("2", echo.getJSONObject("query").get("page"));
		assertEquals("t1", echo.getJSONObject("headers").get("x-token"));

		DelugeHttpRequestBuilder post = request("post", base + "/items", "collection");
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("X-Token", "t2");
		post.addHeaders(headers);
		// Even with a form body, the parameter goes in the query, and the number 7 comes back as
		// the text "7".
		post.addParameter("id", 7);
		DelugeHttpEntityBuilder form = DelugeHttpEntityBuilder.create("formdata", REFERENCER);
		form.addPart("name", "Ann");
		post.addBody(form.buildEntity());
		Map result = (Map) post.build().execute().getBody();
		assertEquals("POST", result.get("method"));
		assertEquals("7", ((Map) result.get("query")).get("id"));
		assertEquals("Ann", ((Map) result.get("form")).get("name"));
		assertEquals("t2", ((Map) result.get("headers")).get("x-token"));
	}

	@Test
	public void multipartFileUploadReadAsFile() throws Exception {
		// The /files path returns the uploaded file. Response type "file" reads it as a File with
		// its name, content and format.
		DelugeHttpRequestBuilder post = request("POST", base + "/files/notes.txt", "file");
		DelugeHttpEntityBuilder multipart = DelugeHttpEntityBuilder.create("multipartdata", REFERENCER);
		multipart.addPart("upload", new File("notes.txt", "line one"));
		// A part can also be a map that gives paramName and content.
		Map<String, Object> note = new HashMap<String, Object>();
		note.put("paramName", "note");
		note.put("content", "hi");
		multipart.addPart("note", note);
		post.addBody(multipart.buildEntity());
		File file = (File) post.build().execute().getBody();
		assertEquals("notes.txt", file.getName());
		assertEquals("line one", file.getContent());
		assertTrue(file.getFormat().startsWith("text/plain"));
	}

	@Test
	public void rulesReportTheirErrors() throws Exception {
		DelugeHttpRequestBuilder privateAddress = request("get", base + "/x", "string");
		privateAddress.setAcceptPrivateIPs(false);
		assertError(DelugeHttpException.DelugeHttpExceptionMessages.BLOCKED_LOCAL_IPS, privateAddress);
		// ftp is refused at build time as well, without any connection being made.
		assertError(DelugeHttpException.DelugeHttpExceptionMessages.UNSUPPORTED_PROTOCOL, request("get", "ftp://127.0.0.1/x", "string"));

		// The file is one byte over CONTENT_LENGTH_LIMIT. The error comes from execute, not build,
		// once the response is read.
		Files.write(dir.resolve("big.bin"), new byte[DelugeHttpResponse.CONTENT_LENGTH_LIMIT + 1]);
		try {
			request("get", base + "/files/big.bin", "file").build().execute();
			fail("a response over the size limit was read");
		} catch (DelugeHttpException e) {
			assertEquals(DelugeHttpException.DelugeHttpExceptionMessages.CONTENT_LENGHT_EXCEEDED.getErrorMessage(), e.getMessage());
		}
	}

	/**
	 * Only build is called, so these errors must be raised before any request is sent.
	 */
	private static void assertError(DelugeHttpException.DelugeHttpExceptionMessages expected, DelugeHttpRequestBuilder builder) throws Exception {
		try {
			builder.build();
			fail("no error for " + expected);
		} catch (DelugeHttpException e) {
			assertEquals(expected.getErrorMessage(), e.getMessage());
		}
	}
}
