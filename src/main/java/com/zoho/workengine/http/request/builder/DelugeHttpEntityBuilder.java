/*
 * Defines the contract for request body builders: feed parts or a whole body, then call
 * buildEntity once for the finished entity. The static create picks the implementation from a body
 * type keyword.
 */
package com.zoho.workengine.http.request.builder;

import com.zoho.deluge.execute.ExecutionReferencer;
import com.zoho.workengine.http.exception.DelugeHttpException;
import com.zoho.workengine.http.request.DelugeHttpEntity;

public interface DelugeHttpEntityBuilder {
     public void addMultipleParts(Object body) throws DelugeHttpException;
     public void addPart(String partName,Object body) throws DelugeHttpException;
     public DelugeHttpEntity buildEntity();
     
     /**
      * Matches the exact lowercase keywords multipartdata, formdata, binary and raw. Any other
      * keyword returns null, and a null bodyType throws NullPointerException from the string
      * switch.
      */
     public static DelugeHttpEntityBuilder create(String bodyType,ExecutionReferencer referencer) {
    	 switch(bodyType) {     		
     		case "multipartdata" :{
     			return DelugeMultipartEntityBuilder.create(referencer);
     		}
     		case "formdata" :{
     			return DelugeFormUrlencodeEntityBuilder.create(referencer);
     		}
     		case "binary" : {
     			return DelugeBinaryEntityBuilder.create(referencer);
     		}
     		case "raw" : {
     			return DelugeRawEntityBuilder.create(referencer);
     		}
     	 	default : return null;
     	}
     }

}
