/*
 * Base for request-body holders: each subclass keeps the raw body, turns it into an HttpEntity in
 * getEntity, and records the Content-Type header value that getHeaderContentType later returns.
 */
package com.zoho.workengine.http.request;

import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.workengine.http.exception.DelugeHttpException;

import org.apache.http.HttpEntity;

public abstract class DelugeHttpEntity
{
  /**
   * Stays null until getEntity or setHeaderContentType assigns it, so reading the header before
   * building gives null.
   */
  public String contentType = null;
  public HttpEntity entity = null;
  public Object body = null;
  /**
   * The multipart subclass dereferences this for every Map part, so it must be set before that
   * subclass's getEntity is called.
   */
  public ExecutionReferencer referencer = null;
  
  public DelugeHttpEntity()
  {
    
  }
  public DelugeHttpEntity(Object body)
  {
    this.body = body;
  }
 
  public abstract HttpEntity getEntity() throws DelugeHttpException;
  
  public abstract DelugeHttpEntity getInstance(Object body);
  
  public void setBody(Object body)
  {
    this.body = body;
  }
  
  public String getHeaderContentType()
  {
    return this.contentType;
  }

  public void setHeaderContentType(String contentType)
  {
    this.contentType = contentType;
  }
  
  public void setExecutionReferencer(ExecutionReferencer referencer)
  {
    this.referencer = referencer;
  }
  
  public abstract String getDefaultContentType();

}
