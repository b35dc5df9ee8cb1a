/*
 * Turns ANTLR 3 recognition errors into user-facing message strings, with one static method per
 * grammar rule or statement kind. Each method checks the exception's concrete class, such as
 * MismatchedTokenException, MismatchedSetException, NoViableAltException or EarlyExitException. It
 * then compares the expected token type or the found token's type with fixed integer codes and
 * returns the first message whose test holds, usually quoting the offending token's text. Many
 * methods first ask CommonUtill.reserved_keywords for a message tied to the found type and return
 * it when it is non-null. When nothing matches, every method except returntype_error and
 * httptext_error returns the same generic "Improper Statement" text. There are no fields, so the
 * methods share no state and can be called in any order.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.RewriteEmptyStreamException;

/**
 * The integer codes compared throughout are the values ANTLR 3 puts in
 * MismatchedTokenException.expecting and returns from getUnexpectedType(). They must stay in step
 * with the token type numbering of the parser that throws these exceptions, or a message will be
 * chosen for the wrong token. Nearly every message calls re.token.getText() without a null check,
 * so the exception's token must be set.
 */
public class Errorhandler {

	/*
	 * Error message for Script Grammar
	 */
	
	public static String functiondefinition(RecognitionException re)
	{
		// Reports errors in a function definition, and the order of the tests decides the message.
		// A MismatchedTokenException is judged by the type it expected and a
		// MismatchedSetException by the type actually found. Anything else falls to the generic
		// text at the end, including a MismatchedTokenException whose expected type is not listed.
		if(re instanceof MismatchedTokenException)
		{
		    // expecting holds the token type the parser required at this point. Only 611 and 612
		    // get a specific message here, and each quotes the text of the token that was found
		    // instead.
		    if(((MismatchedTokenException)re).expecting==611)
		    {
		    	return "Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+"'";
		    }
		    else if (((MismatchedTokenException)re).expecting==612)
		    {
		    	return "Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'";
		    }
		}
		else if(re instanceof MismatchedSetException)
		{
			// CommonUtill.reserved_keywords is called with the found type, and any non-null result
			// wins over the type checks below. It is called a second time to fetch the value that
			// is returned.
			if(CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType())!=null)
			{
				return CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType());
			}
			else if(re.getUnexpectedType()==611 || re.getUnexpectedType()==612 || re.getUnexpectedType()==621)
			{
				 // Reached only when the keyword lookup gave null. Found types 611, 612 and 621
				 // all produce the same name-expected message. For example, a found type of 621
				 // with text x yields "...but found 'x'".
				 return "Expecting 'ARGUMENT NAME' or 'FUNCTION NAME' but found '"+((MismatchedSetException)re).token.getText()+"'";
			}
		}
		// Shared fallback string used by most methods in this class when no branch matches. It
		// contains a newline, so the result spans two lines.
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	/**
	 * Builds messages for errors in a return statement's expression. A MismatchedTokenException is
	 * tested first by the found text and then by expected type. A NoViableAltException is sorted
	 * by found type into operand, quoting and operator messages. Any other exception class goes
	 * straight to the fallback.
	 */
	public static String returnstate(RecognitionException re)	
	{
		if(re instanceof MismatchedTokenException)
			{
			    // The literal text test runs before any expected-type test. A found token whose
			    // text is exactly one double quote therefore always gets the quoting message,
			    // whatever type was expected.
			    if((((MismatchedTokenException)re).token.getText()).equals("\""))
			    {
			        return "TEXT must be enclosed by \" \" (DOUBLE QUOTES)";	
			    }	
			    else if(((MismatchedTokenException)re).expecting ==493)
			    	{
			    		return "Expecting ';' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			    	}
			    else if(((MismatchedTokenException)re).expecting ==611)
			    	{
			    		return "Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+"'";
				    }
			    else if(((MismatchedTokenException)re).expecting ==612 && ((MismatchedTokenException)re).getUnexpectedType()  !=608 && ((MismatchedTokenException)re).getUnexpectedType()  !=609)
			    {
		    		// Expected type 612 gets this message only when the found type is neither 608
		    		// nor 609. For example, expecting 612 and finding 608 skips every branch and
		    		// returns the fallback.
		    		return "Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			    }
			}
		else
			if((re instanceof NoViableAltException))
					{
					// For found types 604, 603, 615 and 613, the message says what must come after
					// the offending token. The next branch's list instead says what was found in
					// place of an operand.
					if(((NoViableAltException)re).getUnexpectedType() ==604 || re.getUnexpectedType() ==603 || re.getUnexpectedType() ==615 || re.getUnexpectedType() ==613)
				    {
				        return "Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '"+re.token.getText()+"'";
				    }
				    
				    else if(((NoViableAltException)re).getUnexpectedType() ==265 || re.getUnexpectedType() == 266 ||  re.getUnexpectedType() == 267 ||  re.getUnexpectedType() == 268 ||  re.getUnexpectedType() == 493 ||  re.getUnexpectedType() == 612)
				    {
				        // This list is checked before the found-text test below, so found types
				        // 265 to 268, 493 and 612 never reach the quoting message.
				        return "Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '"+re.token.getText()+"'";
				    }
				    
				    else if((((NoViableAltException)re).token.getText()).equals("\""))
				    {
				        // This text test runs only for found types outside the two lists above, so
				        // it applies to the remaining types alone.
				        return "TEXT must be enclosed by \" \" (DOUBLE QUOTES)";	
				    }
					    
						else if(re.getUnexpectedType() ==606  ) 
					    {
					        // Found type 606 asks for an operator before the token, not in its
					        // place.
					        return "Expecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '"+re.token.getText()+"'";
					    }

					    else if (((NoViableAltException)re).getUnexpectedType() ==620   ||((NoViableAltException)re).getUnexpectedType() ==265 || ((NoViableAltException)re).getUnexpectedType() ==266 ||  ((NoViableAltException)re).getUnexpectedType() ==267 ||  ((NoViableAltException)re).getUnexpectedType() ==268 || re.getUnexpectedType() ==269 ||  ((NoViableAltException)re).getUnexpectedType() ==270 || ((NoViableAltException)re).getUnexpectedType() ==604 || ((NoViableAltException)re).getUnexpectedType() ==603 || ((NoViableAltException)re).getUnexpectedType() ==615 || ((NoViableAltException)re).getUnexpectedType() ==613  || ((NoViableAltException)re).getUnexpectedType() ==609 || ((NoViableAltException)re).getUnexpectedType() ==608 || ((NoViableAltException)re).getUnexpectedType() ==610 || ((NoViableAltException)re).getUnexpectedType() ==651  )
					    {}
					        
					    else
					    {
					    	// Unlike the "before" message for type 606, this list includes '!',
					    	// because the token stands where an operator was needed.
					    	return "Expecting '>','<','<=','>=','!=','==','&&','||','!','+','-','*' or '/' but found '"+re.token.getText()+"'";
					    }		    
					    
					       	
					    }
					     
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Has no class test and no fallback. Whatever the exception, it returns the return-type list
	 * quoting the found token.
	 */
	public static String returntype_error(RecognitionException re){
		return "Expected 'VOID','INT','FLOAT','STRING','DATE','BOOL','MAP' or 'LIST' but found '"+re.token.getText()+"'";
	}
	
	/**
	 * Handles the header of an invokeURL statement. Brackets and parentheses are judged by
	 * expected type, and a NoViableAltException by whether the found type is in a fixed set of
	 * three codes.
	 */
	public static String invokeURL(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			// Expected types 617 and 618 are the bracket pair. The 618 message also lists the keys
			// allowed inside the brackets, since an unexpected token there could be a misspelt
			// key.
			if(((MismatchedTokenException)re).expecting ==617)
		    {
				return "Expecting '[' but found '"+re.token.getText()+"'";
		    }
		    else
		    	if(((MismatchedTokenException)re).expecting ==618)
				{
						return "Expecting 'URL','PARAMETERS','HEADERS','DETAILED','FILES','CONNECTION','USERACCESS' or ']' but found '"+re.token.getText()+"'";
				}
			    else if(((MismatchedTokenException)re).expecting ==611)
				 {
					 return "Expecting '(' but found '"+re.token.getText()+"'";
			 	}
			    else if(((MismatchedTokenException)re).expecting ==612)
			    {
			    return "Expecting ')' but found '"+re.token.getText()+"'";
			    }
		}
		else if((re instanceof NoViableAltException))
		{
			// Found types 605, 556 and 494 produce the reserved-keyword message, and any other
			// found type asks for '(' or '['. Both arms return, so a NoViableAltException never
			// reaches the fallback. The same three-code test appears in sendsms_error,
			// sendmail_error and pushNotification.
			if(((NoViableAltException)re).getUnexpectedType() !=605 && ((NoViableAltException)re).getUnexpectedType() !=556 && ((NoViableAltException)re).getUnexpectedType() !=494)
			{
			return "Expecting '(' or '[' but found '"+re.token.getText()+"'";
			}
			else
				return "'INVOKEURL' is a reserved keyword'";
    	
		}
		
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Covers the lines inside invokeURL's brackets. Expected types 493, 618 and 494 give
	 * punctuation messages. An EarlyExitException, which ANTLR raises when a one-or-more loop
	 * matches nothing at all, asks for 'URL'.
	 */
	public static String invokeURLContent(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    // The cast has extra parentheses around re but behaves the same as the other casts in
		    // this method.
		    if(((MismatchedTokenException)(re)).expecting ==493)
			{
				return "Expecting ';' but found '"+re.token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==618)
			{
				return "Expecting ']' but found '"+re.token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==494)
			{
				return "Expecting ':' but found '"+re.token.getText()+"'";
			}
		}
		    else
		    {
		    	// Every EarlyExitException returns here, whatever token was found. Only
		    	// NoViableAltException gets further type checks.
		    	if((re instanceof EarlyExitException))		    
			    {
			        return "Expecting 'URL' but found '"+re.token.getText()+"'";
			    }
		    	   if((re instanceof NoViableAltException))
		    	   {
		    		   // A keyword message from CommonUtill.reserved_keywords takes priority.
		    		   // Found type 661 gets the quoting message only when that lookup is null.
		    		   if(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())!=null)
		   				{
		   					return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
		   				} 
		   			else if(((NoViableAltException)re).getUnexpectedType() ==661 )
				    {
				        return "'TEXT' must be enclosed by \" \"";
				    }
		    	   }
		     }
		    return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Same layout as invokeURL, except that the messages for expected types 618 and 612 list the
	 * SENDSMS fields. It also has an EarlyExitException branch.
	 */
	public static String sendsms_error(RecognitionException re){
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==617)
		    {
				return "Expecting '[' but found '"+re.token.getText()+"'";
		    }
		    else
		    	if(((MismatchedTokenException)re).expecting ==618)
				{
						return "Expecting ']','CONNECTION' or 'MESSAGE' but found '"+re.token.getText()+"'";
				}
			    else if(((MismatchedTokenException)re).expecting ==611)
				 {
					 return "Expecting '(' but found '"+re.token.getText()+"'";
			 	}
			    else if(((MismatchedTokenException)re).expecting ==612)
			    {
			    return "Expecting ')','CONNECTION' or 'MESSAGE' but found '"+re.token.getText()+"'";
			    }
		}
		else if((re instanceof NoViableAltException))
    	{
			// Both arms return, so a NoViableAltException here yields either the bracket message
			// or the SENDSMS keyword message, never the fallback.
			if(((NoViableAltException)re).getUnexpectedType() !=605 && ((NoViableAltException)re).getUnexpectedType() !=556 && ((NoViableAltException)re).getUnexpectedType() !=494)
			{
			return "Expecting '(' or '[' but found '"+((NoViableAltException)re).token.getText()+"'";
			}
			else
				return "'SENDSMS' is a reserved keyword'";
    	
		}
		else if((re instanceof EarlyExitException))
		{
			// Any EarlyExitException gets this field list, whatever its found type.
			return "Expecting 'TO','MESSAGE' or 'CONNECTION' but found '"+((EarlyExitException)re).token.getText()+"'";
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Same checks as invokeURLContent but without an EarlyExitException branch. An early exit
	 * inside the SMS brackets therefore yields the fallback.
	 */
	public static String sendsmscontent(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==493)
			{
				return "Expecting ';' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==618)
			{
				return "Expecting ']' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==494)
			{
				return "Expecting ':' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    
		}
		    else
			{
		    	// Only NoViableAltException is examined in this else branch. The keyword lookup
		    	// comes before the 661 quoting check.
		    	if(re instanceof NoViableAltException)
				{
		    	if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
				{
					
					return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
				
				} 
		    	else if(((NoViableAltException)re).getUnexpectedType() ==661 )
				{
		    		return "'TEXT' must be enclosed by \" \" (DOUBLE QUOTES)";		    
				}
				}
			}
		    return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Same structure as sendsms_error minus the EarlyExitException branch. The messages for
	 * expected types 618 and 612 list the SENDMAIL fields.
	 */
	public static String sendmail_error(RecognitionException re){
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==617)
		    {
				return "Expecting '[' but found '"+((MismatchedTokenException)re).token.getText()+"'";
		    }
		    else
		    	if(((MismatchedTokenException)re).expecting ==618)
				{
						return "Expecting ']','FROM' ,'TO' ,'SUBJECT' ,'MESSAGE' ,'CC' ,'BCC' ,'REPLY TO' ,'ATTACHMENTS' ,'LANGUAGE' or 'CONTENT TYPE' but found '"+((MismatchedTokenException)re).token.getText()+"'";
				}
			    else if(((MismatchedTokenException)re).expecting ==611)
				 {
					 return "Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			 	}
			    else if(((MismatchedTokenException)re).expecting ==612)
			    {
			    return "Expecting ')' ,'FROM' ,'TO' ,'SUBJECT' ,'MESSAGE' ,'CC' ,'BCC' ,'REPLY TO' ,'ATTACHMENTS' ,'LANGUAGE' or 'CONTENT TYPE' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			    }
		}
		else if((re instanceof NoViableAltException))
    	{
			// Found types 605, 556 and 494 give the SENDMAIL keyword message, and all others ask
			// for '(' or '['.
			if(((NoViableAltException)re).getUnexpectedType() !=605 && ((NoViableAltException)re).getUnexpectedType() !=556 && ((NoViableAltException)re).getUnexpectedType() !=494)
			{
			return "Expecting '(' or '[' but found '"+((NoViableAltException)re).token.getText()+"'";
			}
			else
				return "'SENDMAIL' is a reserved keyword'";
    	
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Takes Exception rather than RecognitionException because it also handles
	 * RewriteEmptyStreamException. In ANTLR 3 that class is a runtime exception outside the
	 * RecognitionException hierarchy, so each branch casts re to reach its fields.
	 */
	public static String sendmailcontent(Exception re){

		// Unlike the other methods, every MismatchedTokenException returns inside this branch. Six
		// expected types get named messages, and any other expected type gets the fallback text
		// directly from the final else.
		if((re instanceof MismatchedTokenException))
		{
		    if(((MismatchedTokenException)re).expecting ==493)
			{
				return "Expecting ';' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==494)
			{
				return "Expecting ':' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==559)
			{
				return "Expecting 'TRUE' or 'FALSE' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==502)
			{
				return "Expecting 'TYPE' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==468)
			{
				return "Expecting 'TAGS' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==525)
			{
				return "Expecting 'TO' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else
			{
				// Returns the same text as the shared fallback but from inside the branch, so no
				// later test runs for a MismatchedTokenException.
				return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
			} 
		}
		else if((re instanceof EarlyExitException))
		{
			// Any EarlyExitException gets the list of SENDMAIL fields, quoting whatever token
			// stopped the loop.
			return "Expecting fields in the SENDMAIL will be 'FROM' ,'TO' ,'SUBJECT' ,'MESSAGE' ,'CC' ,'BCC' ,'REPLY TO' ,'ATTACHMENTS' ,'LANGUAGE' or 'CONTENT TYPE' but found '"+((EarlyExitException)re).token.getText()+"'";			
		}
		else if((re instanceof NoViableAltException))
    	{
	    	if(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())!=null)
			{
				return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
			} 
			else if(((NoViableAltException)re).getUnexpectedType() ==661 )
			{
				return "'TEXT' must be enclosed by \" \" (DOUBLE QUOTES)";
			}
		}
		else if((re instanceof MismatchedSetException))
		{
			// A MismatchedSetException gets only a keyword message. When the lookup is null, it
			// reaches the fallback.
			if(CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType())!=null)
			{
				return CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType());
			} 
		}
		else if((re instanceof RewriteEmptyStreamException))
		{
			// RewriteEmptyStreamException has no token field, so its message text is compared
			// instead. Only the exact text "token MESSAGE" gets the SUBJECT/MESSAGE message, and
			// any other text falls to the fallback.
			if(re.getMessage().equals("token MESSAGE"))
			{
			return "Error at 'SUBJECT' or 'MESSAGE' field";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Same pattern as sendsms_error, with messages naming MESSAGE and VIEW instead of the SMS
	 * fields.
	 */
	public static String pushNotification(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==617)
		    {
				return "Expecting '[' but found '"+re.token.getText()+"'";
		    }
		    else
		    	if(((MismatchedTokenException)re).expecting ==618)
				{
						return "Expecting ']','MESSAGE' or 'VIEW but found '"+re.token.getText()+"'";
				}
			    else if(((MismatchedTokenException)re).expecting ==611)
				 {
					 return "Expecting '(' but found '"+re.token.getText()+"'";
			 	}
			    else if(((MismatchedTokenException)re).expecting ==612)
			    {
			    return "Expecting ')','MESSAGE' or 'VIEW' but found '"+re.token.getText()+"'";
			    }
		}
		else
			if((re instanceof NoViableAltException))
	    	{
				// Found types 605, 556 and 494 give the PUSHNOTIFICATION keyword message. Every
				// other found type asks for '(' or '['.
				if(((NoViableAltException)re).getUnexpectedType() !=605 && ((NoViableAltException)re).getUnexpectedType() !=556 && ((NoViableAltException)re).getUnexpectedType() !=494)
				{
				return "Expecting '(' or '[' but found '"+((NoViableAltException)re).token.getText()+"'";
				}
				else
					return "'PUSHNOTIFICATION' is a reserved keyword'";
	    	
			}
			else if((re instanceof EarlyExitException))
			{
				// Any EarlyExitException gets this message, whatever type was found.
				return "Expecting 'TO','MESSAGE' or 'VIEW' but found '"+((EarlyExitException)re).token.getText()+"'";
			}
			return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
		}

			
	/**
	 * Same checks as sendsmscontent: punctuation by expected type 493, 618 or 494, then a keyword
	 * lookup, then found type 661.
	 */
	public static String pushNotificationContent(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==493)
		    {
				return "Expecting ';' but found '"+((MismatchedTokenException)re).token.getText()+"'";
		    }
		    else
		    	if(((MismatchedTokenException)re).expecting ==618)
				{
						return "Expecting ']' but found '"+((MismatchedTokenException)re).token.getText()+"'";
				}
			    else if(((MismatchedTokenException)re).expecting ==494)
				 {
					 return "Expecting ':' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			 	}		    
		}
	
		else
		{
	    	// The keyword lookup precedes the 661 test, so a non-null lookup result hides the
	    	// quoting message.
	    	if(re instanceof NoViableAltException)
			{
	    	if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
			{
				
				return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
			
			} 
	    	else if( ((NoViableAltException)re).getUnexpectedType() ==661 )
	    	{
	    		return "'TEXT' must be enclosed by \" \" (DOUBLE QUOTES)";
	    			
			}
		    	
		}	
	}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/*
	 * Error message for different type of task in script
	 * 
	 */
	public static String formPath(RecognitionException re){
		
		// Any NoViableAltException asks for '.' or '[', whatever was found. Only a
		// MismatchedSetException is examined further.
		if(re instanceof NoViableAltException)
		{
				return "Expecting '.' or '[' but found '"+((NoViableAltException)re).token.getText()+"'";
		}
		
		else if(re instanceof MismatchedSetException )
		{
			if(!(CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType())==null))
			{
				return CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType());
			
			} 
			else
				if(((MismatchedSetException)re).getUnexpectedType() ==617)
				{
					return "Form name missing";
				}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	/**
	 * Mirrors formPath without the 617 case. Every NoViableAltException asks for '.', and a
	 * MismatchedSetException yields only a keyword message.
	 */
	public static String fetchField(RecognitionException re){
		
		if((re instanceof NoViableAltException))
		{
				return "Expecting '.' but found '"+((NoViableAltException)re).token.getText()+"'";
		}
		else if((re instanceof MismatchedSetException ))
		{
			if(!(CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType())==null))
				{
				return CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType());
				
				} 
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";			
	}
	
	/**
	 * Handles variable definition errors. Mismatched tokens are judged by expected type in the
	 * order 493, 605, 612, 611. A NoViableAltException gets a keyword message first, and the
	 * quoting message only when the found text is exactly one double quote.
	 */
	public static String defineVar(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			// Checked before the 605 test. A token mismatch that expected 493 therefore reports
			// the ';' message even when '=' would also fit.
			if(((MismatchedTokenException)re).expecting ==493 && (((MismatchedTokenException)re).getUnexpectedType()  !=609 ||((MismatchedTokenException)re).getUnexpectedType()  !=609))
		    {
				return "Expecting ';' but found '"+re.token.getText();
		    }
		    else if(((MismatchedTokenException)re).expecting ==605)
			{
				return "Expecting '=' but found '"+re.token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==612 && (((MismatchedTokenException)re).getUnexpectedType()  !=609 ||((MismatchedTokenException)re).getUnexpectedType()  !=609))
		    {
		    	return "Expecting ')' but found '"+re.token.getText();
		    }
		    else if(((MismatchedTokenException)re).expecting ==611)
		    {
		    	return "Expecting '(' but found '"+re.token.getText()+"'";
		    }
		}	    
			
		else if(re instanceof NoViableAltException)
			{
				// The keyword lookup runs before the text test, so a found quote whose type has a
				// keyword message reports that message instead.
				if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
				{
					return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
				
				} 
				else if((((NoViableAltException)re).token.getText()).equals("\""))
					
				{
					return "TEXT must be enclosed by \" \" (DOUBLE QUOTES)";
				}
			}		
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Only a MismatchedTokenException that expects 605 gets a specific message, and everything
	 * else returns the fallback.
	 */
	public static String assignmentState(RecognitionException re){
		
		// The && short-circuits, so the cast to MismatchedTokenException runs only after the
		// instanceof test has passed.
		if((re instanceof MismatchedTokenException) && ((MismatchedTokenException)re).expecting ==605)
	    {
			return "Expecting '=' but found '"+re.token.getText()+"'";
	    }
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
		
	/**
	 * Like returntype_error, this has no fallback. Any exception yields the HTTP-method list
	 * quoting the found token.
	 */
	public static String httptext_error(RecognitionException re){
		return "Expected 'GET','POST','PUT' or 'DELETE' but found '"+re.token.getText()+"'";
	}
	
	/**
	 * Only parentheses are reported. Every other expected type and exception class gets the
	 * fallback.
	 */
	public static String booleanExpression(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==611)
		    {
		    	return "Expecting '(' but found '"+re.token.getText()+"'";
		    }
		    else if(((MismatchedTokenException)re).expecting ==612)
		    {
		    	return "Expecting ')' but found '"+re.token.getText()+"'";
		    }
		}	    
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Errors in an if statement. Expected 612 gets the ')' message only when the found type is
	 * neither 608 nor 609, as in returnstate; those two found types return the fallback.
	 */
	public static String ifstatement(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==611)
		    {
				return "Expecting '(' but found '"+re.token.getText()+"'";
		    }
		    else if(((MismatchedTokenException)re).expecting ==619)
			{
				return "Expecting '{' but found '"+re.token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==612 && ((MismatchedTokenException)re).getUnexpectedType()  !=608 && ((MismatchedTokenException)re).getUnexpectedType()  !=609)
		    {
				 return "Expecting ')' but found '"+re.token.getText();
		    }
		}
		else
			if(re instanceof NoViableAltException)
				{
					// The keyword lookup runs before the 556/605/494 test, so a non-null lookup
					// result hides the 'IF' message.
					if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
					{
						return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
					} 
					
					else if(((NoViableAltException)re).getUnexpectedType() ==556 || ((NoViableAltException)re).getUnexpectedType() ==605 || ((NoViableAltException)re).getUnexpectedType() ==494)
					{
						return "'IF' is a reserved keyword";
					}
				}
			return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Only NoViableAltException is examined, using the same order as ifstatement: keyword lookup
	 * first, then found types 556, 605 or 494 for the INFO/ALERT message.
	 */
	public static String debugTask(RecognitionException re){
		
		if(re instanceof NoViableAltException)
		{
				if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
				{
					return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
				} 
				else if(((NoViableAltException)re).getUnexpectedType() ==556 || ((NoViableAltException)re).getUnexpectedType() ==605 || ((NoViableAltException)re).getUnexpectedType() ==494)
				{
					return "'INFO' and 'ALERT' are reserved keywords";
				}
			}		
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
		
	/**
	 * Reports brackets, ')' and ';' by expected type. A NoViableAltException is reported only
	 * through the keyword lookup.
	 */
	public static String deleteRecordTask(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==617)
		    {
		    	return "Expecting '[' but found '"+re.token.getText()+"'";
		    }
		    else if(((MismatchedTokenException)re).expecting ==618)
		    {
		    	return "Expecting ']' but found '"+re.token.getText()+"'";
		    }
		    else if(((MismatchedTokenException)re).expecting ==612)
		    {
		    	return "Expecting ')' but found '"+re.token.getText()+"'";
		    }
		    else if(((MismatchedTokenException)re).expecting ==493)
		    {
		    	return "Expecting ';' but found '"+re.token.getText()+"'";
		    }
		}
		else if((re instanceof NoViableAltException))
	    {
	    	// With no further type checks after the lookup, a NoViableAltException with a null
	    	// lookup result always returns the fallback.
	    	if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
	  			{
	  				return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
	  			} 
	    } 
	    return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";		
	}
		
	/**
	 * Only mismatched tokens get messages, and no keyword lookup is made. Every
	 * NoViableAltException or MismatchedSetException therefore yields the fallback.
	 */
	public static String addRecordTask(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==617)
		    {
				return "Expecting '[' but found '"+re.token.getText()+"'";
		    }
		    else if(((MismatchedTokenException)re).expecting ==618)
		    {
		    	return "Expecting ']' but found '"+re.token.getText()+"'";
		    }		
		    else if(((MismatchedTokenException)re).expecting ==605)
			{
				return "Expecting '=' but found '"+re.token.getText()+"'";
			}	    
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Expected 617 or 605 give bracket and '=' messages. For a NoViableAltException, only found
	 * type 661 gets the quoting message.
	 */
	public static String addRecordField(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==617)
		    {
				return "Expecting '[' but found '"+re.token.getText()+"'";
		    }
			else if(((MismatchedTokenException)re).expecting ==605)
			{
				return "Expecting '=' but found '"+re.token.getText()+"'";
			}	    
		}
		else if((re instanceof NoViableAltException))
	    {
			
			// No keyword lookup precedes this test, so 661 is the only NoViableAltException case
			// reported here.
			if(((NoViableAltException)re).getUnexpectedType() ==661)
			{
				return "'TEXT' must be enclosed by \" \" (DOUBLE QUOTES)";
			}
	    } 
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Only a missing ';' (expected 493) is reported. Everything else is the fallback.
	 */
	public static String clientTasks(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==493)
			{
				return "Expecting ';' but found '"+re.token.getText()+"'";
		    }	    
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Found type 654 is tested before the keyword lookup, the reverse of most methods here. For
	 * 654, the lookup is therefore never consulted.
	 */
	public static String jsArgTask(RecognitionException re){
		
		if(re instanceof NoViableAltException)
		{
			
			// The message reads "after" the token, so it quotes the token that came before the
			// expected punctuation.
			if(((NoViableAltException)re).getUnexpectedType() ==654)
			{
					return "Expecting ';', '.' or ',' after '"+((NoViableAltException)re).token.getText()+"'";
			}
		    else if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
			{
				return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());	
			} 
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Handles picklist item errors. Parentheses, '.' and 'UI' are judged by expected type. A
	 * NoViableAltException is checked with a keyword lookup first and then found type 654.
	 */
	public static String addPickListItem(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==611)
			{
				return "Expecting '(' but found '"+re.token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==612)
			{
				return "Expecting ')' but found '"+re.token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==556)
			{
				return "Expecting '.' but found '"+re.token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==557)
			{
				return "Expecting 'UI' but found '"+re.token.getText()+"'";
			}
		}
		// This is a separate if rather than else-if. A MismatchedTokenException that matched no
		// branch above cannot also be a NoViableAltException, so it still reaches the fallback.
		if (re instanceof NoViableAltException)
		{
	    	if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
			{
				return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
			} 
		
			else if(((NoViableAltException)re).getUnexpectedType() ==654)
			{
				return "Expecting 'ADD' or 'APPEND' but found '"+((NoViableAltException)re).token.getText()+"'";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Only a NoViableAltException with found type 661 gets a message. Every other case returns the
	 * fallback.
	 */
	public static String jsTaskArg(RecognitionException re){
		
		if(re instanceof NoViableAltException)
		{
			if(((NoViableAltException)re).getUnexpectedType() ==661)
			{
					return "Expecting '.' or ',' but found '"+re.token.getText()+"'";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Errors in the SUCCESS message task. The first test looks at the found type for 605 and 556
	 * but at the expected type for 494, and any of the three gives the 'SUCCESS' message.
	 */
	public static String messageTask(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			// This precedes the 500 check. For example, a found type of 605 while expecting 500
			// still reports the keyword message, not "Expecting 'MESSAGE'".
			if(((MismatchedTokenException)re).getUnexpectedType() ==605 || ((MismatchedTokenException)re).getUnexpectedType() ==556 || ((MismatchedTokenException)re).expecting ==494)
			{
				return "'SUCCESS' is a reserved keyword";
			}
			else if(((MismatchedTokenException)re).expecting ==500)
			{
				return "Expecting 'MESSAGE' but found '"+re.token.getText()+"'";
			}
		    
		}
		else if(re instanceof NoViableAltException)
		{
			if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
			{
				return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
			} 
			else if(((NoViableAltException)re).getUnexpectedType() ==661)
			{
				return "TEXT must be enclosed by \" \" (DOUBLE QUOTES)";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * A NoViableAltException gets a message only for found types 654, 652 and the 605/556/494
	 * trio, and no keyword lookup is made here.
	 */
	public static String shareUnShareTask(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==493)
		    {
				return "Expecting ';' but found '"+re.token.getText()+"'";
		    }
		}
		else if((re instanceof NoViableAltException))
		{
			// Found type 654 lists the components that can be shared. Found type 652 asks for '('.
			if(((NoViableAltException)re).getUnexpectedType() ==654)
			{
				return "Expecting 'APPLICATION','SECTION','FORM','VIEW' or 'REPORT' but found '"+((NoViableAltException)re).token.getText()+"'";
			} 
			else if(((NoViableAltException)re).getUnexpectedType() ==652)
			{
				return "Expecting '(' but found '"+((NoViableAltException)re).token.getText()+"'";
			} 
			else if(((NoViableAltException)re).getUnexpectedType() ==605 || ((NoViableAltException)re).getUnexpectedType() ==556 ||((NoViableAltException)re).getUnexpectedType() ==494)
			{
				return "'SHARE' and 'UNSHARE' are reserved keywords";
			}
	    }
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Errors in component sharing. The combined test of expected 612 with found 556 must come
	 * before the plain 612 test. Otherwise its message could never be returned, because any 612
	 * case would stop at the plain branch.
	 */
	public static String componentShare(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    // For example, expecting 612 and finding 556 gives the reserved-keyword hint.
		    // Expecting 612 and finding any other type quotes the token in the ')' message.
		    if(((MismatchedTokenException)re).expecting ==612 && ((MismatchedTokenException)re).getUnexpectedType()==556)
			{
				return "Error after '.' . Error might be due to using the reserved keywords as a variable name";
			}
		    else if(((MismatchedTokenException)re).expecting ==612)
			{
				return "Expecting ')' but found '"+re.token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==611)
			{
				return "Expecting '(' but found '"+re.token.getText()+"'";
			}
		    
		}
		else
		{
			if(re instanceof NoViableAltException)
			{
				if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
				{
					return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
				} 
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Same checks and order as componentShare; only the first message's wording differs.
	 */
	public static String profileShare(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==612 && ((MismatchedTokenException)re).getUnexpectedType()==556)
			{
				return "Error after '.' . Error might be due to using the reserved keywords as a variable name profil share";
			}
		    else if(((MismatchedTokenException)re).expecting ==612)
			{
				return "Expecting ')' but found '"+re.token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==611)
			{
				return "Expecting '(' but found '"+re.token.getText()+"'";
			}
		    
		}
		else
		{
			if(re instanceof NoViableAltException)
			{
				if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
				{
					return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
				} 
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Only a missing ';' (expected 493) is reported.
	 */
	public static String funcCall(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==493)
			{
				return "Expecting ';' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Expected 612 gives the ')' message. Expected 494 gives a message naming both ':' and ',',
	 * since either could continue the argument list.
	 */
	public static String simpleFunc(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==612)
			{
				return "Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==494)
			{
				// The test is on expected type 494 alone, yet the message offers both ':' and ','.
				return "Expecting ':' or ',' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		    return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
		
	}

	/*
	* Error message for HtmlGrammar
	* 
	*/
	public static String insertHtmlTaskTypeEditor(RecognitionException re){
		
		// For the HTML grammar, only expected types 605 and 606 are reported; every other case
		// gets the fallback.
		if(re instanceof MismatchedTokenException)
		{
			if(((MismatchedTokenException)re).expecting ==605)
			{
				return "Expecting '=' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==606)
			{
				return "Expecting 'DIGIT' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
		
	/**
	 * The found-type trio check precedes the delimiter checks. A found type of 605, 556 or 494
	 * therefore reports 'INSERTHTML' even when '%>' or '<%' was expected.
	 */
	public static String htmlExpressions(RecognitionException re){

		if(re instanceof MismatchedTokenException)
		{
			// These tests read getUnexpectedType(), the found token's type, not the expected field
			// used by the branches below.
			if(((MismatchedTokenException)re).getUnexpectedType() ==605 || ((MismatchedTokenException)re).getUnexpectedType() ==556 || ((MismatchedTokenException)re).getUnexpectedType() ==494)
			{
				return "'INSERTHTML' is a reserved keyword";
			}		
			else if(((MismatchedTokenException)re).expecting ==595)
			{
				return "Expecting '%>' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==596)
			{
				return "Expecting '<%' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Expected 595 and 596 are reported as the scriptlet delimiters. A NoViableAltException is
	 * reported only through the keyword lookup.
	 */
	public static String htmlScriptLet(RecognitionException re){
		
		
		 if ((re instanceof MismatchedTokenException))
		 {
			 if(((MismatchedTokenException)re).expecting ==595)
			 {
				 return "Expecting '%>' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			 }
			 else if(((MismatchedTokenException)re).expecting ==596)
			 {
				 return "Expecting '<%' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			 }
		 }
		 else if ((re instanceof NoViableAltException))
		 {
			// When the lookup is null, the NoViableAltException falls to the fallback.
			if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
			{
				return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
			} 
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Same shape as htmlScriptLet, but with brace delimiters for expected types 619 and 620.
	 */
	public static String newHtmlScriptLet(RecognitionException re){
		
		if ((re instanceof MismatchedTokenException))
		{
			if(((MismatchedTokenException)re).expecting ==619)
			{
				return "Expecting '{' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
			else if(((MismatchedTokenException)re).expecting ==620)
			{
				return "Expecting '}' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		else
			if((re instanceof NoViableAltException))
			{
						if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
						{
							return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
						} 
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Only expected type 597 is reported; everything else is the fallback.
	 */
	public static String newHtmlExpressions(RecognitionException re){
		
		if ((re instanceof MismatchedTokenException))
		{
			if(((MismatchedTokenException)re).expecting ==597)
			{
				return "Expecting '<<' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	
	/*
	* Error message for statement
	* 
	*/
	public static String tryCatchBlock(RecognitionException re){
		
		// Errors in a try/catch block. Expected 611, 612 and 636 are reported by type, and a
		// MismatchedSetException is reported only through the keyword lookup.
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==611)
			{
				return "Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==612)
			{
				return "Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==636)
			{
				return "Expecting 'CATCH' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		else if((re instanceof MismatchedSetException))
	    {
			// A NoViableAltException is not examined here, so it always returns the fallback.
			if(!(CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType())==null))
			{
				return CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType());
			} 
	 	}
			
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Errors in a braced block. Expected 619 and 620 give brace messages, and NoViableAltException
	 * and MismatchedSetException are each reported only through the keyword lookup.
	 */
	public static String blockExpr(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==619)
			{
				return "Expecting '{' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==620)
			{
				return "Expecting '}' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		else if(re instanceof NoViableAltException)
		{
				// When the lookup is null for the found type, the method reaches the fallback.
				if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
				{
					return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
				} 
			
		}
		else if((re instanceof MismatchedSetException))
		{
			if(!(CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType())==null))
			{
				return CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType());
			} 
		}
		else if((re instanceof MismatchedTokenException))
		{
			if(!(CommonUtill.reserved_keywords(((MismatchedTokenException)re).getUnexpectedType())==null))
			{
				return CommonUtill.reserved_keywords(((MismatchedTokenException)re).getUnexpectedType());
			} 
		}
		
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Errors in collection expressions. Parentheses and ',' or ':' are judged by expected type. A
	 * NoViableAltException is reported only for found types 605, 556 and 494.
	 */
	public static String collectionExpr(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==612)
			{
				return "Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==611)
			{
				return "Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==494)
			{
				return "Expecting ',' or ':' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		else
		if((re instanceof NoViableAltException) && (((NoViableAltException)re).getUnexpectedType() ==605 || ((NoViableAltException)re).getUnexpectedType() ==556 || ((NoViableAltException)re).getUnexpectedType() ==494))
		{
			// The class test and the trio test sit in one condition, so a NoViableAltException
			// with any other found type gets the fallback.
			return "'COLLECTION' is a reserved keyword'";
		}			
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	
	/**
	 * Errors in list expressions. Expected 612 with found 621 gives the brace hint, and the plain
	 * 612 branch handles every other found type.
	 */
	public static String listExpr(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    // Must precede the plain 612 test. For example, expecting 612 and finding 621 returns
		    // the brace hint, while finding anything else returns the ')' message.
		    if((((MismatchedTokenException)re).expecting==612) && ((MismatchedTokenException)(re)).getUnexpectedType()==621)
			{
		    	return "TEXT should be enclosed by {  } ";
			}
		    else if(((MismatchedTokenException)re).expecting ==612)
			{
				return "Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==611)
			{
				return "Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}


	/**
	 * Errors in JSON-style list literals. Expected 620 and 618 are closing delimiters; only found
	 * type 661 gets a message for a NoViableAltException.
	 */
	public static String listJsonExpr(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==620)
			{
				return "Expecting '}' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		    else if(((MismatchedTokenException)re).expecting ==618)
			{
				return "Expecting ']' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			}
		}
		else
		{
			// The class test and the 661 test are joined, so other NoViableAltExceptions and all
			// remaining exception classes reach the fallback.
			if((re instanceof NoViableAltException)  && (((NoViableAltException)(re)).getUnexpectedType())==661)
			{
				return "TEXT must be enclosed by \" \" ";
			}
    	}
		
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Only parentheses are reported by expected type. Any other case gets the fallback.
	 */
	public static String mapExpr(RecognitionException re){
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==612){
		    	return "Expecting ')' but found '"+((MismatchedTokenException)re).token.getText()+"'";
		    }
		    else if(((MismatchedTokenException)re).expecting ==611){
		    	return "Expecting '(' but found '"+((MismatchedTokenException)re).token.getText()+"'";
		    }
		    
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Only a missing '.' (expected 556) is reported.
	 */
	public static String fetchEndLessValue(RecognitionException re){
		
		if ((re instanceof MismatchedTokenException))
		{
				if(((MismatchedTokenException)re).expecting ==556)
			 	{	
					return "Expecting '.' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			 	}	     
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Errors in attachment clauses. Expected 494 and 571 give ':' and 'AS' messages, every
	 * MismatchedSetException gives the format list, and a NoViableAltException is reported through
	 * the keyword lookup.
	 */
	public static String attachments(RecognitionException re){
		
		if(re instanceof MismatchedTokenException)
		{
		    if(((MismatchedTokenException)re).expecting ==494)
			  {
				return "Expecting ':' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			  }     
		    else if(((MismatchedTokenException)re).expecting ==571)
			  {
				return "Expecting 'AS' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			  }     
		}
		else
			if(re instanceof MismatchedSetException)
			{
				// This returns for any MismatchedSetException, whatever type was found, so no
				// keyword lookup is made for set mismatches here.
				return "Expecting 'CSV','TSV','XLS' or 'PDF' but found '"+((MismatchedSetException)re).token.getText()+"'";
			}
		    else if((re instanceof NoViableAltException) )
		    {
		    	if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
				{
					return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
				} 
		    }
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}

	/**
	 * Like attachments, but a NoViableAltException is reported only for found type 654, and a
	 * MismatchedSetException only through the keyword lookup.
	 */
	public static String templateAttachment(RecognitionException re){
		
		 if ((re instanceof MismatchedTokenException))
		 {
			 if(((MismatchedTokenException)re).expecting ==494)
			 {
				 return "Expecting ':' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			 }
			 else if(((MismatchedTokenException)re).expecting ==571)
			 {
				 return "Expecting 'AS' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			 }
		 }
		 else
		 {
		 		if(re instanceof NoViableAltException)
		 		{
						// Calls getUnexpectedType() on re without a cast, since the method is
						// defined on RecognitionException itself.
						if(re.getUnexpectedType()==654)
						{
							return "Expecting 'PDF' or 'INLINE' but found '"+((NoViableAltException)re).token.getText()+"'";
			 		 	 }
			 	}
		 
		     	else if(re instanceof MismatchedSetException)
		     	{
		     		if(!(CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType())==null))
						{
							return CommonUtill.reserved_keywords(((MismatchedSetException)re).getUnexpectedType());
						} 
		     	}
		 	
		 
		  }
		 	return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Expected type 426 gives the list of field types. A NoViableAltException is reported only
	 * through the keyword lookup.
	 */
	public static String contentType(RecognitionException re){

		if ((re instanceof MismatchedTokenException))
		 {
			 // Only this one expected type is reported, so any other token mismatch returns the
			 // fallback.
			 if(((MismatchedTokenException)re).expecting ==426)
			 {
				 return "Expecting 'TEXT','TEXTAREA','FORMULA','CHECKBOX','CHECKBOXES','PICKLIST','PERCENTAGE','RICHTEXT','IMAGE','DATETIME','PLAINTEXT','NUMBER','DECIMAL' or 'RADIOBUTTONS' but found '"+((MismatchedTokenException)re).token.getText()+"'";
			 }
		 }
		 else if(re instanceof NoViableAltException)
		 {
			if(!(CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType())==null))
			{
				return CommonUtill.reserved_keywords(((NoViableAltException)re).getUnexpectedType());
			} 
	    } 
		 return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
	
	/**
	 * Follows returnstate's checks with these differences: expected 494 or 658 give a ':'/','
	 * message. Found types 661, 658 and 610 get the operator message instead of falling through.
	 * The keyword lookup comes last, and its result is returned with a prefix.
	 */
	public static String relationalstate(RecognitionException re) {

		if (re instanceof MismatchedTokenException) {
			// As in returnstate, the found-text test precedes every expected-type test, so a lone
			// double-quote token always gets the quoting message.
			if (((MismatchedTokenException) re).token.getText().equals("\"")) {
				return "TEXT must be enclosed by \" \" (DOUBLE QUOTES)";
			} else if (((MismatchedTokenException) re).expecting == 493) {
				return "Expecting ';' but found '" + ((MismatchedTokenException) re).token.getText() + "'";
			} else if (((MismatchedTokenException) re).expecting == 611) {
				return "Expecting '(' but found '" + ((MismatchedTokenException) re).token.getText() + "'";
			} else if (((MismatchedTokenException) re).expecting == 612) {
				return "Expecting ')' but found '" + ((MismatchedTokenException) re).token.getText() + "'";
			} else if (((MismatchedTokenException) re).expecting == 494 || ((MismatchedTokenException) re).expecting == 658) {
				// Two different expected types share one message, because either ':' or ',' could
				// follow at this point.
				return "Expecting ':' or ','  but found '" + ((MismatchedTokenException) re).token.getText() + "'";
			}
		} else if ((re instanceof NoViableAltException)) {
			if (((NoViableAltException) re).getUnexpectedType() == 604 || ((NoViableAltException) re).getUnexpectedType() == 603 || ((NoViableAltException) re).getUnexpectedType() == 615 || ((NoViableAltException) re).getUnexpectedType() == 613) {
				return "Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' after '" + ((NoViableAltException) re).token.getText() + "'";
			} else if (((NoViableAltException) re).getUnexpectedType() == 265 || ((NoViableAltException) re).getUnexpectedType() == 266 || ((NoViableAltException) re).getUnexpectedType() == 267 || ((NoViableAltException) re).getUnexpectedType() == 268 || ((NoViableAltException) re).getUnexpectedType() == 493 || ((NoViableAltException) re).getUnexpectedType() == 612) {
				return "Expecting 'DIGIT','TRUE','FALSE','DEFINED VARIABLE' or 'TEXT' but found '" + ((NoViableAltException) re).token.getText() + "'";
			} else if ((((NoViableAltException) re).token.getText()).equals("\"")) {
				return "TEXT must be enclosed by \" \" (DOUBLE QUOTES)";
			} else if (((NoViableAltException) re).getUnexpectedType() == 606) {
				return "Expecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' before '" + ((NoViableAltException) re).token.getText() + "'";
			} else if (((NoViableAltException) re).getUnexpectedType() == 661 || ((NoViableAltException) re).getUnexpectedType() == 658 || ((NoViableAltException) re).getUnexpectedType() == 610) {
				// Unlike returnstate, these found types get an operator message instead of the
				// fallback, and this list omits '!'.
				return "Expecting '>','<','<=','>=','!=','==','&&','||','+','-','*' or '/' but found '" + ((NoViableAltException) re).token.getText() + "'";
			} else if (!(CommonUtill.reserved_keywords(((NoViableAltException) re).getUnexpectedType()) == null)) {
				// Runs only after all type checks fail, so types handled above never get keyword
				// text. The lookup result R is returned as "Expecting ';' or R".
				return "Expecting ';' or " + CommonUtill.reserved_keywords(((NoViableAltException) re).getUnexpectedType());
			}
		}
		return "Improper Statement\n Error might be due to missing ';' at end of the line or incomplete expression";
	}
}
