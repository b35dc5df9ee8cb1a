/*
 * Wraps a body expected to be a File as a streamed application/octet-stream entity. getEntity also
 * stores that type in the inherited contentType field, where the caller reads it as the header
 * value.
 */
package com.zoho.workengine.http.request;

import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * 
 * HttpEntity holds Deluge input body to be posted.
 */
public class DelugeBinaryEntity extends DelugeHttpEntity
{
  private static final Logger LOGGER = Logger.getLogger(DelugeBinaryEntity.class.getName());
  public static final String DEFAULT_CONTENTTYPE = "application/octet-stream";
  
  public DelugeBinaryEntity()
  {
    super();
  }

  public DelugeBinaryEntity(Object body)
  {
    super(body);
  }

  @Override
  public DelugeBinaryEntity getInstance(Object body)
  {
    return new DelugeBinaryEntity(body);
  }

  /**
   * function to buildBinaryEntity
   */
  public HttpEntity getEntity(){
    LOGGER.log(Level.SEVERE,"--DelugeBinary buildBinaryEntity--");
    // The body is cast to File, so any other type throws ClassCastException. The one-argument
    // constructor leaves the length unknown (-1), so the content is streamed rather than sized up
    // front.
    HttpEntity entity = new InputStreamEntity(((File)body).getInputStream());
    this.contentType = DEFAULT_CONTENTTYPE;
    return entity;
  }

  /**
   * Checks the body without building anything: a File is returned as is, and anything else throws
   * with the message "Expected body of type FILE.".
   */
  public Object getBinaryBody() throws DelugeHttpException
  {
    if(body instanceof File)
    {
      return body;
    }
    else
    {
      throw new DelugeHttpException(DelugeHttpExceptionMessages.ENTITY_BODY_MISMATCHES, new String[]{"FILE"});
    }
  }

  @Override
  public String getDefaultContentType()
  {
    return DEFAULT_CONTENTTYPE;
  }



}
