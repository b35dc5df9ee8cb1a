// Stand-in for the sign-in platform's security helper: a hardened XML parser and a
// service-to-service request signature (an HMAC of the time under a key made at start-up).
package com.adventnet.iam.security;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SecurityUtil {

    private static final byte[] KEY = new SecureRandom().generateSeed(32);

    /**
     * A parser that refuses document type declarations and external entities.
     */
    public static DocumentBuilder getDocumentBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign() throws Exception {
        String time = String.valueOf(System.currentTimeMillis());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        StringBuilder signature = new StringBuilder(time).append('-');
        for (byte b : mac.doFinal(time.getBytes("UTF-8"))) {
            signature.append(String.format("%02x", b));
        }
        return signature.toString();
    }
}
