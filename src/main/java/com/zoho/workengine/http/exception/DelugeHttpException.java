/*
 * Checked exception for the HTTP request code whose message always comes from one of the enum
 * texts below. Callers pick a DelugeHttpExceptionMessages constant, and pass arguments when its
 * text holds placeholders; getMessage then returns the resulting text.
 */
package com.zoho.workengine.http.exception;

public class DelugeHttpException extends Exception {
    
  public static interface DelugeHttpExceptionMessage
  {
    public String getErrorMessage();
  }
  
  /**
   * Each constant holds fixed text, and the ones containing %s must go through the two-argument
   * constructor so the placeholders are filled.
   */
  public enum DelugeHttpExceptionMessages  implements DelugeHttpExceptionMessage
  {
    
    UNSUPPORTED_PROTOCOL("Only http and https protocols are allowed"),
    CONTENT_LENGHT_EXCEEDED("Response content length must not exceed 5MB."),
    UNEXPECTED_FILE_RESPONSE("Unexpected File Response."),
    ENTITY_BODY_MISMATCHES("Expected body of type %s."),
    ENTITY_BODY_PART_MISMATCHES("Expected body of type %s for part %s."),
    IMPROPER_BODY_CONTENT("Improper body content."),
    SSL_EXCEPTION("SSL Exception."),
    SOCKET_TIMEOUT("Socket timeout exception."),
    CONNECTION_TIMEOUT("Connection timeout Exception."),
    UNKNOWN_EXCEPTION("Internal Exception."),
    INVALID_URL("Internal Exception."),
    INVALID_RESPONSE_TYPE("Response type can be of 'STRING', 'COLLECTION', 'FILE' and 'NONE'"),
    BLOCKED_LOCAL_IPS("Local IP range are not allowed to access. ");
    
    private String errorMessage;

    DelugeHttpExceptionMessages(String errorMessage) {
      this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
      return errorMessage;
    }
  }
  
  /**
   * Starts empty and is set once by a constructor, which never passes it to super, so Throwable's
   * own message stays null.
   */
  private String exceptionMessage = "";

  public DelugeHttpException(DelugeHttpExceptionMessages message) {
    exceptionMessage = message.getErrorMessage();
  }
  
  public DelugeHttpException(DelugeHttpExceptionMessages message,String[] exceptionArgs) {
    
    // The cast spreads the array as varargs, so each %s takes the next element in order; for
    // example, ENTITY_BODY_MISMATCHES with {"FILE"} gives "Expected body of type FILE.".
    exceptionMessage = String.format(message.getErrorMessage(),(Object[]) exceptionArgs);
  }

  @Override
  public String getMessage() {
      return exceptionMessage;
  }


}
