/*
 * Factory that maps a body-type string to the DelugeHttpEntity subclass wrapping the given body.
 * The wire entity is built later, when the caller invokes getEntity on the result.
 */
package com.zoho.workengine.http.request;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DelugeHttpBody
{
  private static final Logger LOGGER = Logger.getLogger(DelugeHttpBody.class.getName());
  public final static String MULTIPART_ENTITY_BODY = "multipartdata";
  public final static String FORMDATA_ENTITY_BODY = "formdata";
  public final static String BINARY_ENTITY_BODY = "binary";
  public final static String RAW_ENTITY_BODY = "raw";

  public static DelugeHttpEntity getEntity(String bodyType,Object body)
  {
    // Matching is exact and case-sensitive. A null bodyType throws NullPointerException from the
    // String switch, and an unknown value is logged and returns null, so callers must check the
    // result.
    switch (bodyType)
    {
      case MULTIPART_ENTITY_BODY:
        return new DelugeMultipartEntity(body);
      case FORMDATA_ENTITY_BODY:
        return new DelugeFormUrlencodeEntity(body);
      case BINARY_ENTITY_BODY:
        return new DelugeBinaryEntity(body);
      case RAW_ENTITY_BODY:
        return new DelugeRawEntity(body);
      default:
        LOGGER.log(Level.SEVERE,"----DelugeHttpBody----getEntity----Should not enter here");
        return null;
    }
  }
}
