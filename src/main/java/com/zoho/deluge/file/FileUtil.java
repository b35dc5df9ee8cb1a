package com.zoho.deluge.file;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Shared rules for naming and reading files fetched over HTTP.
 */
public class FileUtil {

	/** A URL whose last path segment is a file name with an extension, without a query or fragment. */
	public static final Pattern fileExtnPtrn = Pattern.compile("^.*/[^/?#]+\\.[A-Za-z0-9]+$");

	/** Content types whose body is read as text rather than as a file. */
	public static final Collection<String> STRINGRESP_CONTENTTYPE = Collections.unmodifiableList(Arrays.asList(
			"application/json", "application/xml", "application/javascript", "application/x-www-form-urlencoded"));
}
