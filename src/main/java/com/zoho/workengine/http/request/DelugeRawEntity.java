/*
 * Sends a String body as a UTF-8 text/plain entity, and records "text/plain" as the header content
 * type.
 */
package com.zoho.workengine.http.request;

import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MIME;

/**
 * 
 * HttpEntity holds Deluge input body to be posted.
 */
public class DelugeRawEntity extends DelugeHttpEntity
{
  private static final Logger LOGGER = Logger.getLogger(DelugeRawEntity.class.getName());
  public static final String DEFAULT_CONTENTTYPE = "text/plain";
  public static final ContentType CONTENT_TYPE = ContentType.create("text/plain", MIME.UTF8_CHARSET);
  
  public DelugeRawEntity()
  {
    super();
  }

  public DelugeRawEntity(Object body)
  {
    super(body);
  }

  @Override
  public DelugeRawEntity getInstance(Object body)
  {
    return new DelugeRawEntity(body);
  }

  /**
   * function to buildRawEntity
   */
  public HttpEntity getEntity(){
    // The body is cast to String, so other types throw ClassCastException and a null body is
    // rejected by StringEntity. The text is encoded as UTF-8 through CONTENT_TYPE, while the
    // header value set below carries no charset.
    HttpEntity entity = new StringEntity((String)body, CONTENT_TYPE);
    this.contentType = DEFAULT_CONTENTTYPE;
    return entity;
  }

  @Override
  public String getDefaultContentType()
  {
    return DEFAULT_CONTENTTYPE;
  }



}
