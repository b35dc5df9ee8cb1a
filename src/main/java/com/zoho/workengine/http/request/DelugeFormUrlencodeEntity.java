/*
 * Turns a body into an application/x-www-form-urlencoded entity. A List of KeyValue pairs is
 * encoded as name=value pairs in UTF-8, and any other body is cast to String and sent unchanged.
 * After building, the header content type is stored in the inherited field.
 */
package com.zoho.workengine.http.request;

import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;
import com.zoho.workengine.services.integration.KeyValue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MIME;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * HttpEntity holds Deluge input body to be posted.
 */
public class DelugeFormUrlencodeEntity extends DelugeHttpEntity
{
  private static final Logger LOGGER = Logger.getLogger(DelugeFormUrlencodeEntity.class.getName());
  public static final String DEFAULT_CONTENTTYPE = "application/x-www-form-urlencoded";
  /**
   * Used only for the String body case, so that text is encoded as UTF-8 and the entity's own type
   * carries charset=UTF-8.
   */
  public static final ContentType CONTENT_TYPE = ContentType.create(DEFAULT_CONTENTTYPE, MIME.UTF8_CHARSET);
  
  public DelugeFormUrlencodeEntity()
  {
    super();
  }

  public DelugeFormUrlencodeEntity(Object body)
  {
    super(body);
  }

  @Override
  public DelugeFormUrlencodeEntity getInstance(Object body)
  {
    return new DelugeFormUrlencodeEntity(body);
  }

  /**
   * function to buildUrlEncodedEntity
   */
  public HttpEntity getEntity(){
    LOGGER.log(Level.SEVERE," buildUrlEncodedEntity--");
    Object entity = null;
    try
    {       
        // Each element is cast to KeyValue and its value to String, so other types throw
        // ClassCastException. For example, the pairs (a,"1") and (b,"x y") encode to a=1&b=x+y,
        // and a pair with a null value is written as the bare name.
        if (body instanceof List) {
          List keyValuePairs = (List) body;           
          ArrayList<NameValuePair> postParameters = new ArrayList<>();

          for (int i=0; i<keyValuePairs.size(); i++) {
            KeyValue keyValue = (KeyValue) keyValuePairs.get(i);
            String key = keyValue.getKey();
            String value = (String) keyValue.getValue();
            postParameters.add(new BasicNameValuePair(key, (value!=null) ? value.toString() : null));
          }

          entity = new UrlEncodedFormEntity(postParameters, MIME.UTF8_CHARSET.name());
        }
        else
        {
         // A non-String body throws ClassCastException, and a null body is rejected by
         // StringEntity with IllegalArgumentException.
         entity = new StringEntity((String) body, CONTENT_TYPE);
        }
    }
    catch(UnsupportedEncodingException e)
    {
      LOGGER.log(Level.SEVERE,"----Error while encoding string-----",e);
      new DelugeHttpException(DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
    }
    // The header value carries no charset parameter, although the entity built above declares
    // UTF-8 in its own content type.
    this.contentType = DEFAULT_CONTENTTYPE;
    return (HttpEntity)entity;
  }

  @Override
  public String getDefaultContentType()
  {
    return DEFAULT_CONTENTTYPE;
  }
}
