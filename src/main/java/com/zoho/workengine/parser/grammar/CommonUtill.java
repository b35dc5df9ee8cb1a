/*
 * Checks integer token types against fixed literal sets: keywords() only logs at INFO when the
 * type is in its list, and reserved_keywords() returns an error text or null.
 */
package com.zoho.workengine.parser.grammar;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommonUtill 
{
	public static void keywords(int key,String Keyword)
	{
		Logger LOGGER = Logger.getLogger(CommonUtill.class.getName());
		// Token types that are already used as keywords
		List<Integer> k=Arrays.asList(new Integer[]{283,363,495,398,514,515,528,536,588,591,636,402,238,384,551,286});
		// contains() compares with equals on the boxed key, so the Integer cache range does not
		// matter.
		if(k.contains(key))
		{
			// MessageFormat fills {0} with Keyword; the method returns nothing, so this log line
			// is its only effect.
			LOGGER.log(Level.INFO,"\"{0} \" is already used keyword",new Object[]{Keyword});
		}
	}
	/**
	 * Returns null for any key without a message, so callers must null-check before using the
	 * text.
	 */
	public static String reserved_keywords(int key)
	{
		if(key==515)
		{
			return "'IF' is a reserved keyword";
		}
		else if(key==495)
		{
			return "'SENDMAIL' is a reserved keyword";		
		}
		else if(key==398)
		{
			return "'SENDSMS' is a reserved keyword";		
		}
		else if(key==514)
		{
			// One key can name two words; for example 514 yields the SHARE and UNSHARE text.
			return "'SHARE' and 'UNSHARE' are reserved keywords";
		}
		else if(key==528)
		{
			return "'SUCCESS' is a reserved keyword";
		}
		else if(key==536)
		{
			return "'INFO' and 'ALERT' are reserved keywords";
		}
		else if(key==588)
		{
			return "'INSERTHTML' is a reserved keyword";
		}
		else if(key==636)
		{
			return "'CATCH' is a reserved keyword";
		}
		else if(key==402)                                                       
		{
			return "'INVOKEURL' is a reserved keyword";
		}
		else if(key==397)                                                       
		{
			// 397 has a message here but is absent from the list keywords() checks, and 283, 363,
			// 591, 238, 384 and 551 from that list fall through to null here.
			return "'PUSHNOTIFICATION' is a reserved keyword";
		}
		else if(key==286)                                                       
		{
			return "'COLLECTION' is a reserved keyword";
		}
		else
			return null;
	}

}
