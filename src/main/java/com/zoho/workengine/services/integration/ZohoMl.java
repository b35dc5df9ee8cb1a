/*
 * Wraps calls to remote machine-learning and translation HTTP services: sentiment, language
 * prediction, phone-number parsing, OCR, entity finding, address parsing and translation. Each
 * public method fills a parameter map, appends an endpoint path to a base URL and, except for OCR,
 * sends the request through executeAPI. executeAPI adds the shared service-team headers and an
 * iscsignature value, then sends the parameters as a raw body, a form body or a query string. Base
 * URLs and headers are fixed per instance by the constructor; a null URL is looked up from the
 * connection meta on first use and then cached. Sentiment, language, phone and OCR calls catch
 * every exception and return a possibly empty map, while entity, address and translation calls let
 * IntegrationException reach the caller.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.workengine.message.ClientInterface;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.collectionobject.TSArrayList;
import com.zoho.deluge.error.IntegrationException;
import com.zoho.deluge.file.File;
import com.zoho.deluge.util.BuiltInUtil;
import com.zoho.deluge.util.FunctionsUtil;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.workengine.services.config.ServicesConfig;
import com.zoho.workengine.services.connection.ConnectionInterface;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every instance keeps its own headers and base URLs, so values read in the constructor apply to
 * all later calls on that object.
 */
public class ZohoMl extends AbstractInternalService {


    public static final Logger LOGGER = Logger.getLogger(ZohoMl.class.getName());

    private ClientInterface clientInterface = null;

    private Map<String, String> detailsMap = null;

    /**
     * Read once per instance and used only by the URL fallbacks; the signature for each request is
     * fetched again from ClientServiceFactory at call time.
     */
    private ConnectionInterface connection = ClientServiceFactory.getInstance().getConnectionMeta();

	/**
	 * Copied into every outgoing request header map, for both the ML and the DL base URL.
	 */
	private Map<String, String> serviceTeamHeaders;

    /**
     * Null here means the constructor found no URL; getMlServiceAPIUrl then fills it from the
     * connection meta.
     */
    private String mlURL = null;

	private String dlURL = null;


    /**
     * Static, so it is resolved once when the class loads; its name is the key for both the
     * headers and the ML base URL.
     */
    private static com.zoho.workengine.services.config.Service serviceDetails = ServicesConfig.getService("ZohoMl");
    /**
     * The DL URL is looked up under the "ZohoDl" key, but the headers come from the ML service
     * entry and are sent to both services.
     */
    public ZohoMl(ClientInterface clientInterface, Map<String, String> detailsMap, DatatypeFactory datatypeFactory, com.zoho.deluge.v2.core.engine.connection.ConnectionInterface connectionInterface) {
        this.clientInterface = clientInterface;
        this.detailsMap = detailsMap;
		this.serviceTeamHeaders = getServiceTeamParams(serviceDetails.getName(), this.clientInterface.getServiceTeamIntegrationDetails(), "headers");
		this.mlURL = getServiceTeamUrl(serviceDetails.getName(), clientInterface.getServiceTeamIntegrationDetails());
		this.dlURL = getServiceTeamUrl("ZohoDl", clientInterface.getServiceTeamIntegrationDetails());
        this.datatypeFactory = datatypeFactory;

    }

    private DatatypeFactory datatypeFactory;

    /**
     * Lazy fallback: a null URL is replaced by the connection's integration URL and cached, so the
     * lookup runs at most once per instance unless it also returns null.
     */
    private String getMlServiceAPIUrl() {
        if(mlURL == null) {
            mlURL = connection.getIntegrationUrl("integrationZohoMlUrl");
        }
        return mlURL;
    }

    /**
     * Same lazy, cached lookup as the ML URL, used only by translate.
     */
    private String getDlServiceAPIUrl() {
        if(dlURL == null) {
            dlURL = connection.getIntegrationUrl("integrationZohoDlUrl");
        }
        return dlURL;
    }

    /**
     * Sends a GET with queryValue and the fixed model type, then turns the first item of the
     * response into a Prediction label and a Probability map of percentage strings.
     */
    public Map<Object, Object> findSentiment(String input) {
        Map<Object, Object> outputmap = new HashMap<>();
        Map<Object, Object> tempmap = new HashMap<>();
        HashMap<Object, Object> inputmap = new HashMap<>();
        try {
            String url = getMlServiceAPIUrl() + "/api/v1/tools/sentiment";
            inputmap.put("queryValue", input);
            inputmap.put("modelType", "pyramidal");
            LOGGER.log(Level.SEVERE,  " ZohoMl Sentiment ---- start of apicall--------::{0}", System.currentTimeMillis());
            long time = System.currentTimeMillis();
            JSONObject json = new JSONObject(executeAPI(url, DoHttpRequest.HttpMethod.GET, inputmap, true, null));
            LOGGER.log(Level.SEVERE,  " ZohoMl Sentiment ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds",new Object[]{System.currentTimeMillis(), System.currentTimeMillis()-time});
            // This endpoint reports success as "SUCCESS", whereas the phone and OCR endpoints use
            // "OK".
            if (json.get("message").equals("SUCCESS")) {
				json = json.getJSONObject("data").getJSONArray("items").getJSONObject(0);
				// predictionValue: 0 = negative, 1 = neutral, otherwise positive
				int predictedValue = new BigDecimal(json.getString("predictionValue")).intValue();
				// predictionValue arrives as text such as "2.0"; BigDecimal parsing followed by
				// intValue truncates it, so "2.0" gives 2 and the label Positive, and any value
				// other than 0 or 1 is also labelled Positive.
				outputmap.put("Prediction", predictedValue == 0 ? "Negative" : predictedValue == 1 ? "Neutral" : "Positive");

				// The array is read by position: index 0 holds key "0.0", index 1 key "1.0", and
				// index 2 key "2.0", matching the prediction codes.
				JSONArray array = json.getJSONArray("predictionProbability");
				// scaleByPowerOfTen(2) moves the decimal point without rounding, so "0.8734"
				// becomes 87.34; toPlainString avoids exponent form, so "1E-5" becomes "0.001".
				BigDecimal negative = new BigDecimal(array.getJSONObject(0).getString("0.0")).scaleByPowerOfTen(2);
				BigDecimal neutral = new BigDecimal(array.getJSONObject(1).getString("1.0")).scaleByPowerOfTen(2);
				BigDecimal positive = new BigDecimal(array.getJSONObject(2).getString("2.0")).scaleByPowerOfTen(2);
				
                tempmap.put("Positive", positive.toPlainString()+"%");
                tempmap.put("Negative", negative.toPlainString() + "%");
				tempmap.put("Neutral", neutral.toPlainString() + "%");
				
                outputmap.put("Probability", tempmap);
            } else {
                // The key has a trailing space, unlike the "Error Message" key in
                // phoneNumberParser, so callers must use each key exactly as written.
                outputmap.put("Error Message ", json.get("message"));
            }
        } catch (Exception e) {
            // The exception is only logged; if parsing failed after Prediction was stored, the
            // caller gets a map with Prediction but no Probability.
            LOGGER.log(Level.SEVERE,  " ZohoMl Sentiment ---- got error --------::{0} :: {1}", new Object[]{ e.getMessage(),System.currentTimeMillis()});
        }
        return outputmap;

    }


    /**
     * Returns the whole response converted to a map without checking its message; any failure
     * yields an empty map.
     */
    public Map<Object, Object> findLanguage(String sentence) {
        Map<Object, Object> outputmap = new HashMap<>();
        HashMap<Object, Object> inputmap = new HashMap<>();
        try {
            String url = getMlServiceAPIUrl() + "/api/v2/tools/langpred";
            inputmap.put("queryValue", sentence);
            LOGGER.log(Level.SEVERE, " ZohoMl LanguagePrediction ---- start of apicall--------:: {0}", System.currentTimeMillis());
            long time = System.currentTimeMillis();
            JSONObject json = new JSONObject(executeAPI(url, DoHttpRequest.HttpMethod.GET, inputmap, false, null));
            LOGGER.log(Level.SEVERE, " ZohoMl LanguagePrediction ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - time});
            return FunctionsUtil.tomap(json.toString());
       } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoMl LanguagePrediction ---- got error --------::{0} :: {1}", new Object[]{ e.getMessage(),System.currentTimeMillis()});
        }

        return outputmap;

    }

    /**
     * Long.toString writes the plain decimal digits, so a number such as 0044 reaches the service
     * as "44"; English is the default language.
     */
    public Map<Object, Object> phoneNumberParser(Long phoneNumber, String countryCode){

        LOGGER.log(Level.SEVERE,  "ML:::PHONENUMBER::1:");
        return phoneNumberParser(Long.toString(phoneNumber), countryCode, "english");
    }

    public Map<Object, Object> phoneNumberParser(Long phoneNumber, String countryCode, String language){

        LOGGER.log(Level.SEVERE,  "ML:::PHONENUMBER::2:");
        return phoneNumberParser(Long.toString(phoneNumber), countryCode, language);
    }

    public Map<Object, Object> phoneNumberParser(String phoneNumber, String countryCode) {
        return phoneNumberParser(phoneNumber, countryCode, "english");
    }

    /**
     * Sends a GET and returns the first parsed item as a map when the message is "OK", otherwise a
     * map holding the error message.
     */
    public Map<Object, Object> phoneNumberParser(String phoneNumber, String countryCode, String language) {
		Map<Object, Object> outputmap = new HashMap<>();
        HashMap<Object, Object> inputmap = new HashMap<>();
        try {
            String url = getMlServiceAPIUrl() + "/api/v2/nlp/phonenumberparser";
            inputmap.put("phoneNumber", phoneNumber);
            // Only the first two characters are kept and upper-cased, so "india" becomes "IN"; a
            // code shorter than two characters throws here and the method returns an empty map.
            inputmap.put("countryName", countryCode.substring(0,2).toUpperCase());
            inputmap.put("language", language.toUpperCase());
            LOGGER.log(Level.SEVERE, " ZohoMl phoneNumberParser ---- start of apicall--------:: {0}", System.currentTimeMillis());
            long time = System.currentTimeMillis();
            JSONObject output = new JSONObject(executeAPI(url, DoHttpRequest.HttpMethod.GET, inputmap, false, null));
            LOGGER.log(Level.SEVERE, " ZohoMl phoneNumberParser ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - time});
			if(output.get("message").equals("OK")) {
				// Only the first item is returned; any further items in the response are dropped.
				return FunctionsUtil.tomap(output.getJSONObject("data").getJSONArray("items").get(0).toString());
			}
			else {
				outputmap.put("Error Message", output.get("message"));
			}
       } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoMl phoneNumberParser ---- got error --------::{0} :: {1}", new Object[]{ e.getMessage(),System.currentTimeMillis()});
        }

        return outputmap;

    }

    /**
     * Defaults to model type "OCR" and language "eng" through the chained overloads.
     */
    public Map<Object, Object> ocr(File file) {
        return ocr(file, "OCR");
    }

    public Map<Object, Object> ocr(File file, String modelType) {
        return ocr(file, modelType, "eng");
    }

    /**
     * Builds its own multipart POST instead of using executeAPI because the file must travel as a
     * file part next to the string parts.
     */
    public Map<Object, Object> ocr(File file, String modelType, String language) {
        Map<Object, Object> outputmap = new HashMap<>();
        HashMap<String, File> filePart = new HashMap<>();
        HashMap<String, String> headermap = new HashMap<>();
        Map<String, Map<String, Object>> stringPart = new HashMap<>();
        Map<String, Object> stringPartDetails = new HashMap<>();
        // Taken before the parts are built, so the timeout check in the catch block measures the
        // whole call, not only the HTTP round trip.
        long time = System.currentTimeMillis();
        try {
            String url = getMlServiceAPIUrl() + "/api/v2/tools/ocr";
            filePart.put( "queryFile",file);
            // Each string part is a map whose "content" entry holds the value.
            stringPartDetails.put("content", modelType);
            stringPart.put("modelType", stringPartDetails);
            // A new map is needed for each part because stringPart keeps references; reusing one
            // map would give every part the last value written.
            stringPartDetails = new HashMap<>();
            stringPartDetails.put("content", language);
            stringPart.put("lang", stringPartDetails);
            stringPartDetails = new HashMap<>();
            stringPartDetails.put("content", ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature());
            stringPart.put("iscsignature", stringPartDetails);
            headermap.put("Content-Type", "multipart/related");
			headermap.putAll(serviceTeamHeaders);
            LOGGER.log(Level.SEVERE, " ZohoMl OCR ---- start of apicall--------:: {0}", time);
            DoHttpRequest requestObj = new DoHttpRequest(url, DoHttpRequest.HttpMethod.POST, headermap);
            requestObj.setRequestBody(BuiltInUtil.buildMultiPartMap(stringPart, filePart), DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType());
            Object output = requestObj.execute().getFormattedResponse();

            LOGGER.log(Level.SEVERE, " ZohoMl OCR ---- end of apicall--------::{0}---------Time taken:::{1} milliseconds", new Object[]{System.currentTimeMillis(), System.currentTimeMillis() - time});
            // A null formatted response is reported to the caller as "Invalid Input".
            if (output != null) {
                // The formatted response is cast to HashMap and converted to JSON so the nested
                // fields can be read.
                JSONObject json = (JSONObject) DataTypes.maptoJson((HashMap)output,null,null,null,datatypeFactory);
                if (json.getString("message").equals("OK")) {
                    // Set only when a text field is found; otherwise the block below reports an
                    // internal error.
                    Boolean isResponseAdded = false;
                    if(json.has("data")) {
                        json = json.getJSONObject("data");
                        if (json.has("items")) {
                            JSONArray items = json.getJSONArray("items");
                            if(items.length()>0){
                                JSONObject firstItem = items.getJSONObject(0);
                                if(firstItem.has("text")) {
                                    outputmap.put("text", firstItem.getString("text"));
                                    isResponseAdded = true;
                                }
                            }
                        }
                    }
                    // Reached when data, items or text is absent or items is empty, e.g.
                    // {"message":"OK","data":{"items":[]}}; the response is logged for diagnosis.
                    if(isResponseAdded==false) {
                        outputmap.put("status", false);
                        outputmap.put("statusMessage", "Internal Error");
                        LOGGER.log(Level.SEVERE, "Improper ML Response: :::: {0}", json.toString());
                    }
                } else {
                    outputmap.put("status", false);
                    outputmap.put("statusMessage", json.getString("message"));
                }
            } else {
                outputmap.put("status", false);
                outputmap.put("statusMessage", "Invalid Input");
            }
        } catch (Exception e) {
            outputmap.put("status", false);
            // More than 50,000 ms since the method started counts as a timeout: a failure after 51
            // s gives the timeout message, one after 3 s gives "Internal Error".
            if(System.currentTimeMillis()-time > 50000)
                outputmap.put("statusMessage", "Timed out. Please try again with smaller image");
            else
                outputmap.put("statusMessage", "Internal Error");
            LOGGER.log(Level.SEVERE, " ZohoMl NBFileQuery ---- got error --------::{0} :: {1}", new Object[]{e.getMessage(),System.currentTimeMillis()});
        }
        return outputmap;
    }

    /**
     * The entity types are joined with commas, so ["PERSON","ORG"] is sent as "PERSON,ORG";
     * request errors propagate to the caller.
     */
    public Object findEntities(String queryValue, List<String> entityTypes) throws Exception {
        String entities = StringUtils.join(entityTypes.toArray(), ',');
        return findEntities(queryValue, entities);
    }

    public Object findEntities(String queryValue, String entityTypes) throws Exception {
        Map<Object, Object> reqParams = new HashMap<>();
        String urlString = getMlServiceAPIUrl() + "/api/v2/tools/ner";
        reqParams.put("modelType", "ENTITY_FINDER");
        reqParams.put("queryValue", queryValue);
        reqParams.put("entityTypes", entityTypes);
        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.GET, reqParams, false, null);
    }

    public Object parseAddress(String queryValue) throws Exception {
        return doParseAddress(queryValue, null);
    }

    public Object parseAddress(List<String> queryList) throws Exception {
        return doParseAddress(null, queryList);
    }

    /**
     * queryValue takes precedence when both are given; if both are null only the model type and
     * signature are sent.
     */
    private Object doParseAddress(String queryValue, List<String> queryList) throws Exception {
        Map<Object, Object> reqParams = new HashMap<>();
        String urlString = getMlServiceAPIUrl() + "/api/v2/tools/ner";
        if(queryValue != null) {
            reqParams.put("queryValue", queryValue);
        } else if(queryList != null) {
            // The list is sent as the text of a JSON array, e.g. ["a","b"].
            reqParams.put("queryList", DataTypes.convertListToJSONArray(queryList).toString());
        }
        reqParams.put("modelType", "ADDRESS_PARSER");
        // Posted as multipart form data through executeAPI, which adds the signature to reqParams.
        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, reqParams, true, null);
    }

    /**
     * The source language defaults to "en".
     */
    public Map translate(String content, String target_language) throws Exception {
        return translate(content, target_language, "en");
    }

    /**
     * Wraps the single string in a one-element list so one code path serves both forms.
     */
    public Map translate(String content, String target_language, String source_language) throws Exception {
        List<String> sentence = new TSArrayList();
        sentence.add(content);
        return translate(sentence, target_language, source_language);
    }

    public Map translate(List<String> content, String target_language) throws Exception {
        return translate(content, target_language, "en");
    }

    public Map translate(List<String> content, String target_language, String source_language) throws Exception {
        // Goes to the DL base URL rather than the ML one.
        String urlString = getDlServiceAPIUrl() + "/api/v2/nlp/translation/translate";
        // The signature goes in the URL because params is null below, so executeAPI adds none of
        // its own.
        urlString += "?iscsignature=" + ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature();
        Map<String, Object> requestBody = new HashMap<>();
        Map<String, List<String>> sentenceMap = new HashMap<>();
        sentenceMap.put("sentences", content);
        requestBody.put("text",sentenceMap);
        requestBody.put("source_language", source_language);
        requestBody.put("target_language", target_language);
        // The body is serialized to text and sent raw, shaped as
        // {"text":{"sentences":[...]},"source_language":...,"target_language":...}.
        return getAPIResponse(urlString, DoHttpRequest.HttpMethod.POST, null, false, DataTypes.mapToString((HashMap) requestBody,null,null,null,datatypeFactory));
    }
    /**
     * Converts the response body text into a map; failures from executeAPI or the conversion
     * propagate.
     */
    private Map<Object, Object> getAPIResponse(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, boolean isformdata, String requestBody) throws Exception {
        return FunctionsUtil.tomap(executeAPI(urlString , method, params, isformdata, requestBody));
    }

    /**
     * Logs timing, sends the request and returns the raw body text; a non-null params map is
     * changed in place by adding iscsignature.
     */
    private String executeAPI(String urlString, DoHttpRequest.HttpMethod method, Map<Object, Object> params, boolean isformdata, String requestBody) throws Exception {
        long startmilliseconds = System.currentTimeMillis();
        LOGGER.log(Level.SEVERE, " ZohoML ------ start of apicall--------::{0}", new String[] {String.valueOf(System.currentTimeMillis())});
        try {
            if(params != null) {
                params.put("iscsignature", ClientServiceFactory.getInstance().getConnectionMeta().getISCSignature());
            }
			Map<String, String> headerMap = new HashMap<>();
			headerMap.putAll(serviceTeamHeaders);
            DoHttpRequest request = new DoHttpRequest(urlString, method, headerMap);
            // A raw body wins; otherwise methods that carry a body send params as multipart or
            // URL-encoded form data per isformdata, and all others send params as query
            // parameters, where isformdata has no effect.
            if(requestBody != null) {
                request.setRequestBody(requestBody, DoHttpRequest.BodyType.RAW.getContentType());
            } else if(DoHttpRequest.HttpMethod.isEntityEnclosingMethod(method)) {
                request.setRequestBody(params, isformdata ? DoHttpRequest.BodyType.MULTIPARTFORMDATA.getContentType() : DoHttpRequest.BodyType.FORMURLENCODED.getContentType());
            } else {
                request.setQueryParameters(params);
            }
            DoHttpResponse httpResp = request.execute();
            LOGGER.log(Level.SEVERE, " ZohoML ------ end of apicall--------::{0}---------Time taken::: {1} milliseconds", new String[] {String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()-startmilliseconds)});
            // The body is cast to String, so a non-text body ends in the generic
            // IntegrationException below.
            return (String) httpResp.getBody();
        } catch(IntegrationException e) {
            LOGGER.log(Level.SEVERE, " ZohoML ------ exception of apicall--------::"+e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, " ZohoML ------ exception of apicall--------::"+e.getMessage(), e);
            // Any other failure is logged with its cause and replaced by a new
            // IntegrationException that does not carry that cause.
            throw new IntegrationException();
        }
    }
}
