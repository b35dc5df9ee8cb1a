package com.adventnet.workengine.util;

import java.io.File;

/**
 * Locations of the engine's configuration.
 */
public class URLUtil
{
	/**
	 * Folder of the service configuration files (integration_*.xml, service_details.xml,
	 * services_modules.xml), ending in a separator: the system property workengine.config.dir,
	 * else the folder this project ships them in, taken from the working directory.
	 */
	public static final String rebrand_URL = configDir();

	private static String configDir()
	{
		// A relative path resolves against the working directory, so without the property the
		// result depends on where the JVM started.
		String dir = System.getProperty("workengine.config.dir", "src/main/resources/services");
		String path = new File(dir).getAbsolutePath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
