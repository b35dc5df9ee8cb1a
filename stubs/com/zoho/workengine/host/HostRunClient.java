// Stand-in for the host's run-time client context that the integration services read: one
// client per script run, with its cached service objects and the record actions they report.
// Files named by a task are read from the folder of the setting workengine.files.dir.
package com.zoho.workengine.host;

import com.adventnet.workengine.message.ClientInterface;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class HostRunClient implements ClientInterface {

	public static final String FILES_SETTING = "workengine.files.dir";
	static final Long ADMIN = 1L;
	/** The id of the application the run belongs to. */
	static final Long APP = 1L;
	/** The number of the product the run belongs to. */
	static final Integer PRODUCT = 1;

	private final Map<String, Object> integrationObjects = new HashMap<>();
	private final Map<String, HashMap<String, HashMap<String, Map>>> actionDetails = new HashMap<>();
	private final Map<String, String> extraDetails = new HashMap<>();
	private final Map<String, Map> serviceTeamDetails = new HashMap<>();

	@Override
	public Map<String, Object> getIntegrationObjects() {
		return integrationObjects;
	}

	@Override
	public Long getAdminScope() {
		return ADMIN;
	}

	@Override
	public Long getAdminZUID() {
		return ADMIN;
	}

	@Override
	public Long getLoginZUID() {
		return ADMIN;
	}

	@Override
	public String getRemoteUserIP() {
		return "127.0.0.1";
	}

	@Override
	public String getRemoteServiceIP() {
		return "127.0.0.1";
	}

	@Override
	public Map<String, String> getIntegrationExtraDetails() {
		return extraDetails;
	}

	@Override
	public Map<String, Map> getServiceTeamIntegrationDetails() {
		return serviceTeamDetails;
	}

	@Override
	public Map<String, String> getAuthorizationDetailsFromServiceID(int serviceID) {
		Map<String, String> details = new HashMap<>();
		details.put("token", HostConnectionMeta.token());
		details.put("isczuid", String.valueOf(ADMIN));
		details.put("adminEmailID", getUserEmailId());
		return details;
	}

	@Override
	public Map<String, HashMap<String, HashMap<String, Map>>> getIntegrationActionDetails() {
		return actionDetails;
	}

	@Override
	public String getApplicationDateFormat() {
		return "dd-MMM-yyyy HH:mm:ss";
	}

	@Override
	public String getZohoPropsValue(String key) {
		// a service URL of the host's properties (such as sdpodUrl) is the integration URL
		return System.getProperty(key, key.endsWith("Url") ? System.getProperty(HostConnectionMeta.URL_SETTING) : null);
	}

	@Override
	public String getUserEmailId() {
		return System.getProperty("user.name") + "@localhost";
	}

	@Override
	public String getAPIKey() {
		return null;
	}

	@Override
	public Hashtable getFileContent(String fileName, String adminUserName) {
		return readFile(fileName);
	}

	/** "filecontent", "filename" and "filetype" of a file in the files folder, or null when it is not there. */
	static Hashtable readFile(String fileName) {
		Path dir = Paths.get(System.getProperty(FILES_SETTING, "files")).toAbsolutePath().normalize();
		Path file = dir.resolve(fileName.replaceFirst("^/+", "")).normalize();
		if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
			return null;
		}
		try {
			Hashtable content = new Hashtable();
			content.put("filecontent", Files.readAllBytes(file));
			content.put("filename", file.getFileName().toString());
			String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
			content.put("filetype", type != null ? type : "application/octet-stream");
			return content;
		} catch (IOException e) {
			return null;
		}
	}
}
