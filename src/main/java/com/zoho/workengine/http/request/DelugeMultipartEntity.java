/*
 * Builds a multipart/form-data entity from a List whose elements are File objects or Maps that
 * describe text parts; elements of any other type are skipped. Each File becomes a binary part
 * named by its multipart field name. Each Map becomes a string part whose content is converted
 * through the referencer's datatype factory. After building, the entity goes into the inherited
 * entity field, and the header type, with the generated boundary, goes into contentType.
 */
package com.zoho.workengine.http.request;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.DataTypes.DelugeType;
import com.zoho.deluge.file.File;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.exception.DelugeHttpException.DelugeHttpExceptionMessages;

import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.FormBodyPartBuilder;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 
 * HttpEntity holds Deluge input body to be posted.
 */
public class DelugeMultipartEntity extends DelugeHttpEntity
{
  private static final Logger LOGGER = Logger.getLogger(DelugeMultipartEntity.class.getName());
  public static final String DEFAULT_FILE_PARAM_NAME = "content";
  public static final String DEFAULT_FILE_NAME = "file";
  public static final String DEFAULT_CONTENTTYPE = "multipart/form-data";
  /**
   * Keys read from each Map part: the part name, its text content, and its content type, which
   * must be a ContentType object, not a string.
   */
  public static final String STRING_PART_CONTENT_KEY = "content";
  public static final String STRING_PART_PARAMNAME_KEY = "paramName";
  public static final String STRING_PART_CONTENTTYPE_KEY = "contentType";
  public static final String STRING_PART_ENCODING_KEY = "encodingType";
  public static final ContentType CONTENT_TYPE = ContentType.create(ContentType.TEXT_PLAIN.getMimeType(),
      Consts.UTF_8);
  
  public DelugeMultipartEntity()
  {
    super();
  }

  public DelugeMultipartEntity(Object body)
  {
    super(body);
  }

  @Override
  public DelugeMultipartEntity getInstance(Object body)
  {
    return new DelugeMultipartEntity(body);
  }

  /**
   * function to buildMultiPartEntity
   * @throws DelugeHttpException 
   */
  public HttpEntity getEntity() throws DelugeHttpException
  {
    LOGGER.log(Level.SEVERE," buildMultiPartEntity--");
   
    HttpEntity entity = null;
    
    // The body must be a List: another type throws ClassCastException, and a null body throws
    // NullPointerException when the loop starts.
    List<Object> requestBodyValues = (List) body;

      // add file and string parts to the multipart entity.
      MultipartEntityBuilder builder = MultipartEntityBuilder.create();
      builder.setCharset(MIME.UTF8_CHARSET);
      // RFC6532 mode writes part headers as UTF-8, so non-ASCII field names and file names are
      // sent as raw UTF-8 text.
      builder.setMode(HttpMultipartMode.RFC6532);
      for (Object requestBodyValue : requestBodyValues)
      {
        Object part = requestBodyValue;
        if (part instanceof File)
        {
          LOGGER.log(Level.SEVERE," buildMultiPartEntity--::FILE");
          File file = (File) part;
          // A File without a format is sent as application/octet-stream; otherwise its format
          // string becomes the part's MIME type, with no charset.
          ContentType contentType = file.getFormat() != null ? ContentType.create(file.getFormat())
              : ContentType.DEFAULT_BINARY;
          // The file's whole content is held in memory as a byte array, and its name becomes the
          // part's filename parameter.
          ContentBody contentBody = new ByteArrayBody(file.getContentByteArray(), contentType,file.getName());
          FormBodyPartBuilder bodyPartbuilder = FormBodyPartBuilder.create().setName(file.getMultiPartFieldName()).setBody(contentBody);
          builder.addPart(bodyPartbuilder.build());
        }
        else if (part instanceof Map)
        {
          {
            Map stringPart = (Map) part;
            String partName = (String) stringPart.get(STRING_PART_PARAMNAME_KEY);
            String content = (String) stringPart.get(STRING_PART_CONTENT_KEY);
            ContentType contentType = (ContentType) stringPart.get(STRING_PART_CONTENTTYPE_KEY);
            try
            {
              // If the referencer was never set, this throws NullPointerException. A
              // ParseException from the string conversion is rethrown as IMPROPER_BODY_CONTENT,
              // which stops the build.
              builder.addPart(partName, new StringBody(
                  (String)DataTypes.typeCast(content,DelugeType.STRING,null,null,null,true, referencer.getDatatypeFactory()),contentType));
            }
            catch (ParseException e)
            {
              LOGGER.log(Level.SEVERE,"---parser Exception----");
              throw new DelugeHttpException(DelugeHttpExceptionMessages.IMPROPER_BODY_CONTENT);
            }
          }
        }
      }
      entity = builder.build();
      // The builder generates the boundary inside its Content-Type value. The code keeps the text
      // after "boundary=" (nine characters), cut at any following ';'. For example,
      // "multipart/form-data; boundary=abc; charset=UTF-8" yields "abc".
      String boundary = entity.getContentType().getValue();
      boundary = boundary.substring(boundary.indexOf("boundary=")+9);
      boundary = boundary.contains(";") ? boundary.split(";")[0] : boundary;
      
      this.entity = entity;
      // The header is rebuilt from the default type plus the extracted boundary, which drops other
      // parameters such as charset. The boundary must match the one written into the body, or the
      // receiver cannot split the parts.
      this.contentType = DEFAULT_CONTENTTYPE + "; boundary="+boundary;
      return entity;
  }


  @Override
  public String getDefaultContentType()
  {
    return DEFAULT_CONTENTTYPE;
  }

}
