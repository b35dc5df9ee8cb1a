package com.zoho.workengine.services.connection;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.workengine.service.ClientServiceFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * The deployment's store of connections: the Connection_Details rows, each holding a link name
 * (CONNECTION_LINK_NAME) and its stored details as JSON text (CONNECTION_DETAILS).
 */
public class Connections {

	private static final Logger LOGGER = Logger.getLogger(Connections.class.getName());
	/**
	 * Created when the class loads; it keeps no state of its own, so one instance serves every
	 * caller.
	 */
	private static final Connections INSTANCE = new Connections();

	public static Connections getInstance() {
		return INSTANCE;
	}

	/**
	 * Asks the connection meta on each call; nothing is held here.
	 */
	public DataObject getConnectionDobj() throws DataAccessException {
		return ClientServiceFactory.getInstance().getConnectionMeta().getConnectionDobj();
	}

	/**
	 * The stored details of the named connection (for example "ticket", "user", "password"), each
	 * value as text. A connection that is not stored, or cannot be read, gives an empty map.
	 */
	public Map<String, String> getConnectionProperties(String connectionName) {
		Map<String, String> properties = new HashMap<>();
		try {
			Row row = getConnectionDobj().getRow("Connection_Details", new Criteria(new Column("Connection_Details", "CONNECTION_LINK_NAME"), connectionName, 0));
			// No matching row, or a row with no details, gives the empty map.
			if (row != null && row.get("CONNECTION_DETAILS") != null) {
				JSONObject details = new JSONObject(row.get("CONNECTION_DETAILS").toString());
				for (String key : details.keySet()) {
					// Every value becomes text: 42 gives "42", a nested object its JSON text and
					// JSON null "null".
					properties.put(key, String.valueOf(details.get(key)));
				}
			}
		} catch (DataAccessException e) {
			LOGGER.log(Level.SEVERE, "connection " + connectionName + " could not be read", e);
		}
		return properties;
	}
}
