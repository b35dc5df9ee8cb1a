// Stand-in for the text analysis engines of the machine-learning tasks (no package here serves
// them), mounted in the local server: every answer is computed from the input it is sent, plainly.
// Sentiment counts words of small positive and negative word lists; language prediction counts
// common words of English, French, German and Spanish; phone numbers are split by a table of
// calling codes; OCR reads the text the uploaded file holds (it does not read images); entities
// are found by pattern (EMAIL, URL, PHONE, DATE, NUMBER); addresses are split at their commas;
// translation replaces the words of a small glossary between English, French, German and
// Spanish and keeps every other word.
package com.zoho.workengine.host;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextAnalysis {

	private static final List<String> POSITIVE = Arrays.asList("good", "great", "excellent", "happy", "love", "like", "nice", "fast", "helpful", "thanks", "wonderful", "best");
	private static final List<String> NEGATIVE = Arrays.asList("bad", "poor", "terrible", "sad", "hate", "slow", "broken", "awful", "worst", "angry", "never", "not");
	private static final Map<String, List<String>> COMMON_WORDS = new HashMap<>();
	private static final Map<String, String> LANGUAGE_NAMES = new HashMap<>();
	/** English word, then French, German and Spanish. */
	private static final String[][] GLOSSARY = { { "hello", "bonjour", "hallo", "hola" }, { "good", "bon", "gut", "bueno" },
			{ "morning", "matin", "morgen", "mañana" }, { "thank you", "merci", "danke", "gracias" }, { "yes", "oui", "ja", "sí" },
			{ "no", "non", "nein", "no" }, { "please", "s'il vous plaît", "bitte", "por favor" }, { "friend", "ami", "freund", "amigo" },
			{ "house", "maison", "haus", "casa" }, { "water", "eau", "wasser", "agua" }, { "world", "monde", "welt", "mundo" },
			{ "the", "le", "die", "el" } };
	private static final List<String> GLOSSARY_LANGUAGES = Arrays.asList("en", "fr", "de", "es");
	private static final Map<String, String> CALLING_CODES = new HashMap<>();
	private static final Pattern WORD = Pattern.compile("[\\p{L}']+");

	static {
		COMMON_WORDS.put("en", Arrays.asList("the", "and", "is", "of", "to", "in", "it", "you", "that", "this", "a", "are"));
		COMMON_WORDS.put("fr", Arrays.asList("le", "la", "les", "et", "est", "un", "une", "des", "je", "vous", "du", "nous"));
		COMMON_WORDS.put("de", Arrays.asList("der", "die", "das", "und", "ist", "ein", "eine", "ich", "nicht", "sie", "zu", "wir"));
		COMMON_WORDS.put("es", Arrays.asList("el", "los", "las", "y", "es", "una", "que", "por", "yo", "usted", "del", "somos"));
		LANGUAGE_NAMES.put("en", "English");
		LANGUAGE_NAMES.put("fr", "French");
		LANGUAGE_NAMES.put("de", "German");
		LANGUAGE_NAMES.put("es", "Spanish");
		String[] codes = { "IN", "91", "US", "1", "CA", "1", "GB", "44", "DE", "49", "FR", "33", "ES", "34", "IT", "39", "AU", "61", "JP", "81",
				"CN", "86", "BR", "55", "NO", "47", "SE", "46" };
		for (int i = 0; i < codes.length; i += 2) {
			CALLING_CODES.put(codes[i], codes[i + 1]);
		}
	}

	/** The answer for a text analysis path, or null for any other path. */
	static ServiceStandIns.Reply answer(String path, JSONObject query, JSONObject form, JSONArray files, String body) {
		switch (path) {
		case "/api/v1/tools/sentiment":
			return sentiment(query.optString("queryValue"));
		case "/api/v2/tools/langpred":
			return ok(new JSONObject().put("items", new JSONArray().put(language(query.optString("queryValue")))));
		case "/api/v2/nlp/phonenumberparser":
			return phoneNumber(query.optString("phoneNumber"), query.optString("countryName"));
		case "/api/v2/tools/ocr":
			String text = files.isEmpty() ? "" : files.getJSONObject(0).getString("content").trim();
			return text.isEmpty() || !text.matches("[\\P{Cc}\\s]+") ? message(400, "No text found in the file")
					: ok(new JSONObject().put("items", new JSONArray().put(new JSONObject().put("text", text))));
		case "/api/v2/tools/ner":
			return "ADDRESS_PARSER".equals(form.optString("modelType")) ? addresses(form)
					: entities(query.optString("queryValue"), Arrays.asList(query.optString("entityTypes").toUpperCase().split("\\s*,\\s*")));
		case "/api/v2/nlp/translation/translate":
			return translate(new JSONObject(body));
		default:
			return null;
		}
	}

	private static ServiceStandIns.Reply sentiment(String text) {
		if (text.trim().isEmpty()) {
			return message(400, "Empty input");
		}
		int positive = 0;
		int negative = 0;
		Matcher word = WORD.matcher(text.toLowerCase());
		while (word.find()) {
			positive += POSITIVE.contains(word.group()) ? 1 : 0;
			negative += NEGATIVE.contains(word.group()) ? 1 : 0;
		}
		// weights of negative, neutral and positive; the heaviest is the prediction
		double[] weights = { negative + 1, 1 + Math.min(positive, negative) + (positive == negative ? 1 : 0), positive + 1 };
		double total = weights[0] + weights[1] + weights[2];
		int prediction = positive > negative ? 2 : negative > positive ? 0 : 1;
		JSONArray probabilities = new JSONArray();
		for (int i = 0; i < 3; i++) {
			probabilities.put(new JSONObject().put(i + ".0", BigDecimal.valueOf(weights[i] / total).setScale(4, RoundingMode.HALF_UP).toPlainString()));
		}
		JSONObject item = new JSONObject().put("predictionValue", String.valueOf(prediction)).put("predictionProbability", probabilities);
		return ServiceStandIns.json(200, new JSONObject().put("message", "SUCCESS").put("data", new JSONObject().put("items", new JSONArray().put(item))));
	}

	/** The language whose common words occur most often; "unknown" when none occurs. */
	private static JSONObject language(String text) {
		String best = null;
		int bestCount = 0;
		int words = 0;
		for (Map.Entry<String, List<String>> language : COMMON_WORDS.entrySet()) {
			int count = 0;
			words = 0;
			Matcher word = WORD.matcher(text.toLowerCase());
			while (word.find()) {
				words++;
				count += language.getValue().contains(word.group()) ? 1 : 0;
			}
			if (count > bestCount) {
				best = language.getKey();
				bestCount = count;
			}
		}
		return best == null ? new JSONObject().put("language", "unknown").put("code", "")
				: new JSONObject().put("language", LANGUAGE_NAMES.get(best)).put("code", best)
						.put("probability", BigDecimal.valueOf((double) bestCount / words).setScale(2, RoundingMode.HALF_UP).toPlainString());
	}

	private static ServiceStandIns.Reply phoneNumber(String number, String country) {
		String code = CALLING_CODES.get(country);
		if (code == null) {
			return message(400, "Unsupported country " + country);
		}
		if (!number.matches("\\+?[\\d\\s().-]+")) {
			return message(400, "Invalid phone number");
		}
		String digits = number.replaceAll("\\D", "");
		String national = number.trim().startsWith("+") || digits.startsWith(code) && digits.length() > 10 ? digits.substring(code.length()) : digits.replaceFirst("^0", "");
		boolean valid = code.equals("1") || code.equals("91") ? national.length() == 10 : national.length() >= 6 && national.length() <= 12;
		return ok(new JSONObject().put("items", new JSONArray().put(new JSONObject().put("country", country).put("countryCode", "+" + code)
				.put("nationalNumber", national).put("internationalFormat", "+" + code + " " + national).put("isValid", valid))));
	}

	private static ServiceStandIns.Reply entities(String text, List<String> types) {
		String[][] patterns = { { "EMAIL", "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+" }, { "URL", "https?://[^\\s,]+" }, { "DATE", "\\d{4}-\\d{2}-\\d{2}|\\d{1,2}/\\d{1,2}/\\d{2,4}" },
				{ "PHONE", "\\+?\\d[\\d -]{6,}\\d" }, { "NUMBER", "(?<![\\w.@/-])\\d+(\\.\\d+)?(?![\\w.@/-])" } };
		JSONArray found = new JSONArray();
		for (String[] pattern : patterns) {
			Matcher m = Pattern.compile(pattern[1]).matcher(text);
			while (types.contains(pattern[0]) && m.find()) {
				found.put(new JSONObject().put("type", pattern[0]).put("text", m.group()).put("start", m.start()).put("end", m.end()));
			}
		}
		return ok(new JSONObject().put("items", new JSONArray().put(new JSONObject().put("entities", found))));
	}

	/**
	 * The parts of each address: a house number before or after the road in the first part; a part
	 * with digits the postcode (a city may follow it); the other parts city, then state and country
	 * (country alone when two are left).
	 */
	private static ServiceStandIns.Reply addresses(JSONObject form) {
		JSONArray queries = form.has("queryValue") ? new JSONArray().put(form.getString("queryValue")) : new JSONArray(form.optString("queryList", "[]"));
		JSONArray items = new JSONArray();
		for (Object query : queries) {
			String[] parts = query.toString().trim().split("\\s*,\\s*");
			JSONObject item = new JSONObject().put("address", query.toString());
			Matcher before = Pattern.compile("(\\d+\\w?)\\s+(.+)").matcher(parts[0]);
			Matcher after = Pattern.compile("(.+?)\\s+(\\d+\\w?)").matcher(parts[0]);
			if (before.matches() || after.matches()) {
				boolean first = before.matches();
				item.put("house_number", first ? before.group(1) : after.group(2)).put("road", first ? before.group(2) : after.group(1));
			} else {
				item.put("road", parts[0]);
			}
			List<String> names = new ArrayList<>();
			for (int i = 1; i < parts.length; i++) {
				Matcher postcodeAndCity = Pattern.compile("(\\d{4,6})\\s+(\\D+)").matcher(parts[i]);
				if (postcodeAndCity.matches()) {
					item.put("postcode", postcodeAndCity.group(1));
					names.add(postcodeAndCity.group(2));
				} else if (parts[i].matches(".*\\d.*")) {
					item.put("postcode", parts[i]);
				} else {
					names.add(parts[i]);
				}
			}
			String[] keys = names.size() >= 3 ? new String[] { "city", "state", "country" } : new String[] { "city", "country" };
			for (int i = 0; i < names.size() && i < keys.length; i++) {
				item.put(keys[i], names.get(i));
			}
			items.put(item);
		}
		return ok(new JSONObject().put("items", items));
	}

	private static ServiceStandIns.Reply translate(JSONObject request) {
		int from = GLOSSARY_LANGUAGES.indexOf(request.optString("source_language"));
		int to = GLOSSARY_LANGUAGES.indexOf(request.optString("target_language"));
		if (from < 0 || to < 0) {
			return message(400, "Unsupported language pair " + request.optString("source_language") + " to " + request.optString("target_language"));
		}
		JSONArray items = new JSONArray();
		for (Object sentence : request.getJSONObject("text").getJSONArray("sentences")) {
			String translation = sentence.toString();
			for (String[] entry : GLOSSARY) {
				Matcher m = Pattern.compile("(?i)(?<![\\p{L}'])" + Pattern.quote(entry[from]) + "(?![\\p{L}'])").matcher(translation);
				StringBuffer out = new StringBuffer();
				while (m.find()) {
					String word = Character.isUpperCase(m.group().charAt(0)) ? Character.toUpperCase(entry[to].charAt(0)) + entry[to].substring(1) : entry[to];
					m.appendReplacement(out, Matcher.quoteReplacement(word));
				}
				translation = m.appendTail(out).toString();
			}
			items.put(new JSONObject().put("source", sentence).put("translation", translation));
		}
		return ok(new JSONObject().put("items", items).put("source_language", GLOSSARY_LANGUAGES.get(from)).put("target_language", GLOSSARY_LANGUAGES.get(to)));
	}

	private static ServiceStandIns.Reply ok(JSONObject data) {
		return ServiceStandIns.json(200, new JSONObject().put("message", "OK").put("data", data));
	}

	private static ServiceStandIns.Reply message(int status, String message) {
		return ServiceStandIns.json(status, new JSONObject().put("message", message).put("data", new JSONObject()));
	}
}
