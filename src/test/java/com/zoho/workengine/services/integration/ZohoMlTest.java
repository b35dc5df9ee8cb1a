/*
 * Calls the ml text tasks, which cover sentiment, language, phone numbers, OCR, entities, address
 * parsing and translation, and checks fields of each answer. Several answers nest their result
 * under data.items, and the item helper digs out the first entry. The second test checks error
 * answers for blank text and an empty file.
 */
package com.zoho.workengine.services.integration;

import static org.junit.Assert.assertEquals;

import com.zoho.deluge.file.File;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ZohoMlTest extends TaskCalls {

	/**
	 * Takes data, then items, then the first element. An answer of any other shape fails on the
	 * cast, the null lookup or the index.
	 */
	private static Map item(Object answer) {
		return (Map) ((List) ((Map) ((Map) answer).get("data")).get("items")).get(0);
	}

	@Test
	public void textIsAnalysedParsedAndTranslated() throws Exception {
		Map sentiment = (Map) call("zoho.ml.findSentiment", "The support was great and fast, thanks");
		assertEquals("Positive", sentiment.get("Prediction"));
		// The probability is a formatted percentage string, not a number.
		assertEquals("66.67%", ((Map) sentiment.get("Probability")).get("Positive"));
		assertEquals("fr", item(call("zoho.ml.findLanguage", "Je suis le chef et vous êtes les amis")).get("code"));
		// The number is passed as a long, and the country as a lowercase name.
		Map phone = (Map) call("zoho.ml.phoneNumberParser", 9876543210L, "india");
		assertEquals("+91", phone.get("countryCode"));
		assertEquals("9876543210", phone.get("nationalNumber"));
		// The File is built from a stream, and OCR is expected to return its text unchanged,
		// newline included.
		File scan = new File("scan.txt", new ByteArrayInputStream("Invoice 42\nTotal: 19.90 EUR".getBytes(StandardCharsets.UTF_8)));
		assertEquals("Invoice 42\nTotal: 19.90 EUR", ((Map) call("zoho.ml.ocr", scan)).get("text"));
		// The list of entity types limits what is found. Entities come back in the order they
		// appear in the text, with the email first and the date second.
		List entities = (List) item(call("zoho.ml.findEntities", "Mail ann@example.com by 2027-01-15", Arrays.asList("EMAIL", "DATE"))).get("entities");
		assertEquals("ann@example.com", ((Map) entities.get(0)).get("text"));
		assertEquals("DATE", ((Map) entities.get(1)).get("type"));
		Map address = item(call("zoho.ml.parseAddress", "221B Baker Street, London, NW1 6XE, United Kingdom"));
		assertEquals("Baker Street", address.get("road"));
		assertEquals("NW1 6XE", address.get("postcode"));
		// Words without a translation stay in English, so the expected text is mixed.
		assertEquals("Bonjour my ami", item(call("zoho.ml.translate", "Hello my friend", "fr")).get("translation"));
	}

	@Test
	public void anErrorAnswerGivesItsMessage() throws Exception {
		// The key "Error Message " really ends with a space, and blank input produces it.
		assertEquals("Empty input", ((Map) call("zoho.ml.findSentiment", " ")).get("Error Message "));
		// An empty file gives status false and a message, not an exception.
		Map ocr = (Map) call("zoho.ml.ocr", new File("blank.txt", new ByteArrayInputStream(new byte[0])));
		assertEquals(false, ocr.get("status"));
		assertEquals("No text found in the file", ocr.get("statusMessage"));
	}
}
