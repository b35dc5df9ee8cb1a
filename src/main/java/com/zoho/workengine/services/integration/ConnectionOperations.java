/*
 * Reads and writes connection records in Connection_Details, each tied through
 * CONNECTED_SERVICE_ID to one Connected_Service row per version id. Every method builds a
 * SelectQuery with a criterion and loads a DataObject. It then changes or adds rows on that
 * DataObject and passes the whole of it to update, so new and changed rows are written together.
 * In addEditConnection, a null link name is derived from the display name through
 * getConnectionLinkName, trimEdges and trimNumbers, with a numeric suffix added until the name is
 * free.
 */
package com.zoho.workengine.services.integration;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.workengine.util.PersistenceUtil;
import com.zoho.workengine.services.connection.Connections;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ConnectionOperations {

	protected static Logger logger = Logger.getLogger(ConnectionOperations.class.getName());
	
	public static Row updateConnectionDetails(String connectionLinkName, JSONObject connectionDetails) throws Exception
	{
		SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("Connection_Details"));
		connectionDetailsQry.addSelectColumn(new Column(null,"*"));

		Criteria connectionDetailsCri = new Criteria(new Column("Connection_Details","CONNECTION_LINK_NAME"),connectionLinkName,0);
		connectionDetailsQry.setCriteria(connectionDetailsCri);

		Persistence pers = PersistenceUtil.getPersistence();
		DataObject dObj = pers.get(connectionDetailsQry);

		Row connectionRow = dObj.getRow("Connection_Details");

		// When no row matches, nothing is written and null is returned; otherwise the details are
		// stored as JSON text and the same row is returned.
		if(connectionRow != null){
			connectionRow.set("CONNECTION_DETAILS",connectionDetails.toString());
			dObj.updateRow(connectionRow);
			pers.update(dObj);
		}
		
		return connectionRow;
		
	}
	
	public static void updateConnectionDetails(JSONObject connectionDetails, Long connectionId) throws Exception
	{
		SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("Connection_Details"));
		connectionDetailsQry.addSelectColumn(new Column(null,"*"));

		Criteria connectionDetailsCri = new Criteria(new Column("Connection_Details","CONNECTION_ID"),connectionId,0);
		connectionDetailsQry.setCriteria(connectionDetailsCri);

		DataObject dObj = PersistenceUtil.getPersistence().get(connectionDetailsQry);

		// The row is used without a null check, so a connection with this id must already exist.
		Row connectionRow = dObj.getRow("Connection_Details");

		connectionRow.set("CONNECTION_DETAILS",connectionDetails.toString());
		dObj.updateRow(connectionRow);

		PersistenceUtil.getPersistence().update(dObj);
	}
	
	public static Row addEditConnection(Long versionId, String connectionDisplayName, String connectionLinkName, 
			String connectionAction, JSONObject connectionDetails,Long connectionId, JSONObject mandatoryParams)
	{
	
		DataObject dObj = null;
		Row connectionRow = null;
		
		// Angle brackets are stripped, so <Sales> becomes Sales. This runs before the try, so a
		// null display name throws out of the method.
		if( connectionDisplayName.contains("<") || connectionDisplayName.contains(">")) {
            connectionDisplayName = connectionDisplayName.replaceAll("<", "");
            connectionDisplayName = connectionDisplayName.replaceAll(">", "");
        }
		
	try{
		Persistence pers = PersistenceUtil.getPersistence();
		// Any other action string, including null, takes the edit path, which relies on
		// connectionId.
		if( "ADD".equals(connectionAction) )
		{
			SelectQuery services = new SelectQueryImpl(new Table("Connected_Service"));
	        services.addSelectColumn(new Column(null, "*"));
	        Criteria serviceCri = new Criteria(new Column("Connected_Service","VERSION_ID"), versionId, 0);
	        services.setCriteria(serviceCri);
	        dObj = pers.get( services);
	        Row serviceRow = dObj.getRow("Connected_Service");
	        // A missing service row for the version is created on dObj, so the final update
	        // inserts it together with the new connection.
	        if( serviceRow == null )
	        {
	        	serviceRow = new Row("Connected_Service");
	        	serviceRow.set("VERSION_ID", versionId);
	        	dObj.addRow( serviceRow );
	        }
	        
	        // A caller-given link name is used as it is; only a null one is derived from the
	        // display name.
	        String linkName = connectionLinkName == null ? getConnectionLinkName( connectionDisplayName ) : connectionLinkName;
	        
			SelectQuery update = new SelectQueryImpl(new Table("Connection_Details"));
			update.addSelectColumn(new Column(null,"*"));
			update.setCriteria(new Criteria(new Column("Connection_Details","CONNECTION_LINK_NAME"),linkName,0));
			DataObject updatedata = pers.get( update);
			Row updateRow = updatedata.getRow("Connection_Details");
			
			// No connection with this link name gives a new enabled row. An existing one whose
			// details are exactly {} gets the new details, persisted at once through its own
			// DataObject. Any other existing one is left as it is, and connectionRow stays null.
			if( updateRow == null )
			{
				connectionRow = new Row("Connection_Details");
				connectionRow.set("IS_ENABLE", true);
				connectionRow.set("CONNECTED_SERVICE_ID",serviceRow.get("CONNECTED_SERVICE_ID"));
				connectionRow.set("CONNECTION_DISPLAY_NAME",connectionDisplayName);
				connectionRow.set("CONNECTION_DETAILS",connectionDetails.toString());
				connectionRow.set("CONNECTION_LINK_NAME",linkName);
				if(mandatoryParams!=null)
				{
					connectionRow.set("MANDATORY_PARAMS",mandatoryParams.toString());
				}
				dObj.addRow(connectionRow);
			}
			else if((updateRow.get("CONNECTION_DETAILS").toString().equals("{}")))
			{
					updateRow.set("CONNECTION_DETAILS",connectionDetails.toString());
					updatedata.updateRow(updateRow);
					pers.update(updatedata);
			}
		}
		else
		{			
			SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("Connection_Details"));
			connectionDetailsQry.addSelectColumn(new Column(null,"*"));
			
			Join join = new Join("Connection_Details","Connected_Service",new String[]{"CONNECTED_SERVICE_ID"},new String[]{"CONNECTED_SERVICE_ID"},1);

			Criteria connectionDetailsCri = new Criteria(new Column("Connection_Details","CONNECTION_ID"),connectionId,0);
			connectionDetailsQry.setCriteria(connectionDetailsCri);
			connectionDetailsQry.addJoin(join);
			
			dObj = pers.get(connectionDetailsQry);
		
			connectionRow = dObj.getRow("Connection_Details");
			
			// Looks among the rows already loaded for this version's service row; if it is not
			// there, the version's row is fetched or created and the connection is moved to it.
			Row serviceRow = dObj.getRow("Connected_Service",new Criteria(new Column("Connected_Service","VERSION_ID"),versionId,0));
	        if( serviceRow == null )
			{
				SelectQuery services = new SelectQueryImpl(new Table("Connected_Service"));
		        services.addSelectColumn(new Column(null, "*"));
		        Criteria serviceCri = new Criteria(new Column("Connected_Service","VERSION_ID"), versionId, 0);
		        services.setCriteria(serviceCri);
		        DataObject tempDObj = pers.get( services);
		        serviceRow = tempDObj.getRow("Connected_Service");
		        if( serviceRow == null )
		        {
		        	serviceRow = new Row("Connected_Service");
		        	serviceRow.set("VERSION_ID", versionId);
		        	// Only a newly created service row is added to dObj; one fetched through
		        	// tempDObj already exists in the table.
		        	dObj.addRow( serviceRow );
		        }
				connectionRow.set("CONNECTED_SERVICE_ID",serviceRow.get("CONNECTED_SERVICE_ID"));
			}
			connectionRow.set("CONNECTION_DISPLAY_NAME",connectionDisplayName);
			connectionRow.set("CONNECTION_DETAILS",connectionDetails.toString());
			dObj.updateRow(connectionRow);
		}
		pers.update(dObj);
	}
	catch(Exception e)
	{
		// Exceptions are logged and not rethrown; the caller gets whatever row had been built
		// before the failure, or null.
		logger.log(Level.SEVERE, e.getMessage(), e);
	}
		
		return connectionRow;
	}
	
	private static boolean isConnectionAvailable(String connectionLinkName) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl( new Table("Connection_Details"));
		query.addSelectColumn(new Column(null,"*"));
		Criteria criteria = new Criteria(new Column("Connection_Details","CONNECTION_LINK_NAME"),connectionLinkName,0);
		query.setCriteria(criteria);
		DataObject connectionObj = PersistenceUtil.getPersistence().get(query);
		Row connectionRow = connectionObj.getRow("Connection_Details");
		return connectionRow != null;
	}

	private static String getConnectionLinkName(String connectionName) throws DataAccessException{
		String linkName = connectionName;

		// Each run of characters outside letters, digits and underscore becomes a single
		// underscore.
		String pattern = "[^a-zA-Z0-9_]{1,}";
		linkName = linkName.replaceAll(pattern, "_");

		// For "  2nd Sales-Team! " the replacement gives _2nd_Sales_Team_, trimEdges gives
		// 2nd_Sales_Team and trimNumbers gives nd_Sales_Team. An underscore exposed by removing
		// digits stays, so 1_a gives _a.
		linkName = trimEdges(linkName);
		linkName = trimNumbers(linkName);

		// Check whether the LinkName is available or Not

		Connections connections = new Connections();
		// Candidates are checked only against the rows held in this DataObject.
		DataObject connectionDobj = connections.getConnectionDobj();
		return getConnectionLinkName( connectionDobj , linkName , 0 );
	}

	private static String getConnectionLinkName( DataObject dObj, String linkName , int count ) throws DataAccessException{
		// Tries the base name, then name1, name2 and so on: with Sales and Sales1 taken, the
		// result is Sales2.
		String temp = count > 0 ? linkName + count : linkName;
		Criteria cri = new Criteria(new Column("Connection_Details","CONNECTION_LINK_NAME"),temp,0);
		Row connectionRow = dObj.getRow("Connection_Details",cri);
		if( connectionRow == null ){
			// Success
			return temp;
		}
		return getConnectionLinkName( dObj , linkName , ++count );
	}

	private static String trimEdges(String labName){

		while( labName.length() > 0 && labName.charAt(0) == '_' ){
			labName = labName.substring(1);
		}

		int length = labName.length();

		// length is refreshed after each cut so charAt always checks the current last character.
		while( labName.length() > 0 && labName.charAt(length - 1) == '_' ){
			labName = labName.substring(0,length - 1);
			length = labName.length();
		}

		return labName;
	}

	private static String trimNumbers(String labName){

		// Only leading digits are removed; digits elsewhere stay.
		while( labName.length() > 0 && Character.isDigit(labName.charAt(0)) ){
			labName = labName.substring(1);
		}

		return labName;
	}
}
