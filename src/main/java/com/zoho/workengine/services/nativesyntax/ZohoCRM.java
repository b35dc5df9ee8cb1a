/*
 * Turns engine queries (read, insert, update) into HTTP calls against CRM v2 REST endpoints and
 * turns the JSON replies into Entity rows. executeQuery picks the path by query kind. A read first
 * runs fetchQueryIDs, whose list, search or get-by-id request yields ID-only rows. fillEntity then
 * issues a second request by those IDs to fill the columns. Every table name carries a numeric
 * view ID after two leading characters, and the shared symbol table resolves that ID to the module
 * name and component map. initiateSchema builds module and component schema JSON from the module
 * settings endpoint, and most failures end in an empty EntitySet or JSONArray.
 */
package com.zoho.workengine.services.nativesyntax;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Range;
import com.adventnet.workengine.service.ClientServiceFactory;
import com.zoho.deluge.DataTypes;
import com.zoho.deluge.execute.EvaluateUrlFunction;
import com.zoho.deluge.livedata.ColumnValueObj;
import com.zoho.deluge.livedata.Entity;
import com.zoho.deluge.livedata.EntitySet;
import com.zoho.deluge.query.InsertQuery;
import com.zoho.deluge.query.Query;
import com.zoho.deluge.query.SQLQueryConstructor;
import com.zoho.deluge.query.SelectColumn;
import com.zoho.deluge.query.SelectQuery;
import com.zoho.deluge.query.Table;
import com.zoho.deluge.query.UpdateQuery;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTableImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZohoCRM extends InternalServices {
    private static final Logger LOGGER = Logger.getLogger(ZohoCRM.class.getName());

    /**
     * Every query method dereferences this to resolve views, so it must be the table passed to the
     * constructor and not null.
     */
    private SymbolTableImpl symTable = null;

    /**
     * Read once when the class loads, and the three URL templates below are concatenated from it
     * then, so a later change to the integration URL is not seen; the {moduleName} and {recordIDs}
     * placeholders are filled by plain string replace.
     */
    private static String crmURL = ClientServiceFactory.getInstance().getConnectionMeta().getIntegrationUrl("integrationCRMUrl");
    private static String crmModulesFetchUrl = crmURL + "/crm/v2/settings/modules";
    private static String crmRecordFetchUrl = crmURL + "/crm/v2/{moduleName}?ids={recordIDs}";
    private static String crmModuleRecordUrl = crmURL + "/crm/v2/{moduleName}";

    public ZohoCRM(SymbolTableImpl st){
        this.symTable = st;
    }

    /**
     * Maps a field's json_type from the module settings response to the engine data type ID
     * written as COMPONENT_DATATYPE in initiateSchema; a json_type missing here yields null.
     */
    public static HashMap<String, Long> dataTypeIDMap = new HashMap<>();

    static {
        dataTypeIDMap.put("string", STRING);
        dataTypeIDMap.put("jsonobject", MAP);
        dataTypeIDMap.put("integer", BIGINT);
        dataTypeIDMap.put("double", DECIMAL);
        dataTypeIDMap.put("boolean", BOOLEAN);
        dataTypeIDMap.put("jsonarray", LIST);
    }

    @Override
    public Long getDataTypeID(String dataType) {
        return null;
    }

     @Override
     public void validateFetchStatement(CommonTree fetchStatementTree) throws Exception {
     }
    /**
     * Requests full records for the given IDs in one call and adds each converted row to the
     * passed set e; on any failure it logs and returns a new empty set, leaving e as it was.
     */
    @Override
    public EntitySet fillEntity(List<Long> idList, EntitySet e, String tableName, HashMap<String, Object> authenticationDetails) {
        try {

            // Drops the first two characters and parses the rest as the view ID, e.g. ab42 gives
            // 42; a non-numeric rest throws NumberFormatException, which the catch below handles.
            Long tableID = new Long(tableName.substring(2));
            String moduleName = symTable.getNView(tableID).getFormLinkName();
            HashMap<String, NViewComponent> compMap = symTable.getNView(tableID).getNViewComponents();

            //Default Fetching mechanism

            String tempURL = crmRecordFetchUrl.replace("{moduleName}", moduleName);
            Map headerParams = new HashMap<>();
            headerParams.put("Authorization", "Zoho-oauthtoken " + authenticationDetails.get("AUTHTOKEN"));
            // The list's toString such as [101, 202] loses its brackets and spaces to become
            // 101,202; an empty list gives an empty ids value, and a null reply becomes the text
            // null, which fails JSON parsing below.
            String responseString = new EvaluateUrlFunction().geturl(tempURL.replace("{recordIDs}", idList.toString().substring(1, idList.toString().length() - 1).replace(" ", "")), headerParams) +  "";

            JSONObject responseObject = new JSONObject(responseString);


            // A reply without a data array throws here and ends in the catch, returning an empty
            // set.
            JSONArray recArray = responseObject.getJSONArray("data");
            for (int recInd = 0; recInd < recArray.length(); recInd++) {
                JSONObject recordObj = recArray.getJSONObject(recInd);
                Entity rowEntity = convertJSONtoEntity(tableName, compMap, recordObj);
                e.addEntity(rowEntity);
            }
            return e;
        } catch (Exception ex){
            LOGGER.log(Level.SEVERE, "Error occured while filling the enities",  ex);
            return new EntitySet();
        }
    }

    /**
     * Builds one request from at most one criterion plus the range and returns rows holding only
     * the ID column and primary key; any exception prints its trace and yields an empty set.
     */
    public EntitySet fetchQueryIDs(Query query, HashMap<String, Object> authenticationDetails) {
        try {
            SelectQuery sel = (SelectQuery) query;
            String tableName = sel.getTable().getTableName();
            Long tableID = new Long(tableName.substring(2));
            String moduleName = symTable.getNView(tableID).getFormLinkName();
            symTable.getNView(tableID).getNViewComponents();
            String fetchURL = crmModuleRecordUrl.replace("{moduleName}", moduleName);
            HashMap<String, Object> urlParams = new HashMap<>();

            Criteria criteria = sel.getCriteria();
            if(sel.getCriteria() != null) {
                int comparator = criteria.getComparator();
                String columnName = criteria.getColumn().getColumnName();
                //If search on ID
                if(columnName.equals("ID")){
                    // The value is cast to String, so a non-string criterion value throws
                    // ClassCastException and the method returns an empty set.
                    String columnValue = (String) criteria.getValue();
                    fetchURL = fetchURL + "/" + columnValue;
                }
                //If search on other field and operator is = then use search api
                else if(comparator == 0) {
                    String columnValue = (String) criteria.getValue();
                    fetchURL = fetchURL + "/search";
                    // The search criteria takes the form column:equals:value, e.g.
                    // City:equals:Paris.
                    urlParams.put("criteria", columnName + ":equals:" + columnValue);
                }
                // comparator 12 is also searched with equals
                else if(comparator == 12) {
                    fetchURL = fetchURL + "/search";
                    String columnValue = (String) criteria.getValue();
                    urlParams.put("criteria", columnName +  ":equals:" + columnValue);
                }
                // comparator 10 is searched with starts_with
                else if(comparator == 10) {
                    fetchURL = fetchURL + "/search";
                    String columnValue = (String) criteria.getValue();
                    urlParams.put("criteria", columnName +  ":starts_with:" + columnValue);
                }
                else{
                    // Any other comparator returns an empty set without sending a request.
                    return  new EntitySet();
                }
            }
            Range range = sel.getRange();
            if(range != null){
                // Page number is derived from the range, e.g. start 400 with 200 per page gives
                // page 3. Division by zero if the range holds zero objects, caught below.
                int pageCount = range.getStartIndex()/range.getNumberOfObjects() + 1;
                // Integer division rounds down, so start 250 with 200 per page also gives page 2.
                urlParams.put("per_page", range.getNumberOfObjects());
                urlParams.put("page", pageCount);
            }
            else{
                // Without a range only the first page of 200 records is asked for.
                urlParams.put("per_page", 200);
                urlParams.put("page", 1);
            }
            HashMap<String, Object> headerParams = new HashMap<>();
            headerParams.put("Authorization", "Zoho-oauthtoken " + authenticationDetails.get("AUTHTOKEN"));

            // The query string follows any /ID or /search suffix already added, so per_page and
            // page are also sent on a get-by-id request.
            fetchURL = fetchURL + "?" + parameterStringConstructor(urlParams, true);
            String responseString = new EvaluateUrlFunction().geturl(fetchURL, headerParams).toString();

            JSONObject respObj = new JSONObject(responseString);

            JSONArray recArray = respObj.getJSONArray("data");
            EntitySet returnEntitySet = new EntitySet();
            for (int recInd = 0; recInd < recArray.length(); recInd++) {
                JSONObject recordObj = recArray.getJSONObject(recInd);

                // Only the id of each record is read here; the other columns are filled afterwards
                // by fillEntity.
                Long id = new Long(recordObj.getString("id"));
                Entity rowEntity = new Entity(tableName);
                ColumnValueObj primCol = ColumnValueObj.getInstance(new SelectColumn(new Table(tableName), "ID"), id);
                rowEntity.addColumn(primCol);
                rowEntity.setPK(id);
                returnEntitySet.addEntity(rowEntity);
            }
            return returnEntitySet;
        }catch(Exception ex){
            ex.printStackTrace();
            return new EntitySet();
        }

    }

    /**
     * Runs the two-stage read: ID-only rows from fetchQueryIDs, then full details for some of them
     * through fillEntity on the same set.
     */
    @Override
    public EntitySet fetchQuery(Query query, HashMap<String, Object> authenticationDetails) throws Exception {
        try {
            new SQLQueryConstructor();
            SelectQuery sel = (SelectQuery) query;
            String tableName = sel.getTable().getTableName();

            EntitySet entitySet = fetchQueryIDs(query, authenticationDetails);
            // Fill full record details for at most the first 10 records
            fillEntity(entitySet.getPKs().subList(0, Integer.min(10, entitySet.getPKs().size())), entitySet, tableName, authenticationDetails);
            return entitySet;
        }catch(Exception ex){
            LOGGER.log(Level.SEVERE, "Error occored while executing fetchQuery",  ex);
            return new EntitySet();
        }
    }

    /**
     * Tests read, then insert, then update; update and unrecognised kinds fall through to an empty
     * set, as does any exception, which is only printed.
     */
    @Override
    public  EntitySet executeQuery(Query query, HashMap<String, Object> authenticationDetails){
        LOGGER.log(Level.SEVERE, "-------------------------------------execute query:::");
        try {
            if (query.isRead()) {
                LOGGER.log(Level.SEVERE, "\n-----------------------------------------read Query");
                return fetchQuery(query, authenticationDetails);
            } else if (query.isInsert()) {
                LOGGER.log(Level.SEVERE, "\n------------------------------------------insert Query");
                return writeQuery(query, authenticationDetails);
            } else if (query.isUpdate()) {
                LOGGER.log(Level.SEVERE, "\n-------------------------------------------Update Query");
                updateQuery(query, authenticationDetails);
            } else {
                LOGGER.log(Level.SEVERE, "\n-------------------------------------------Unknow Query");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return new EntitySet();
    }

    /**
     * Sends a single-record body shaped data:[{column:value,…,id}] with PUT to the module URL; the
     * response is discarded and failures are logged at INFO level only.
     */
    public void updateQuery(Query query, HashMap<String, Object> authenticationDetails){
        try {
            HashMap<String, Object> headerParams = new HashMap<>();
            headerParams.put("Authorization", "Zoho-oauthtoken " + authenticationDetails.get("AUTHTOKEN"));

            UpdateQuery upd = (UpdateQuery) query;
            String tableName = upd.getTable().getTableName();
            Long tableID = new Long(tableName.substring(2));
            String moduleName = symTable.getNView(tableID).getFormLinkName();
            JSONObject record = new JSONObject();

            Map<Column, Object> updateValues =  upd.getUpdateColumnsMap();
            if(updateValues != null) {
                for (Column col : updateValues.keySet()) {
                    record.put(col.getColumnName(), updateValues.get(col));
                }
            }
            Criteria cri = upd.getCriteria();
            String recordID = "";
            if(cri != null){
                // The record ID is the criterion's value whatever its column or comparator; with
                // no criteria the body carries no id.
                recordID = cri.getValue().toString();
                record.put("id", recordID);
            }
            JSONArray recordArray = new JSONArray();
            recordArray.put(record);
            JSONObject body = new JSONObject();
            body.put("data", recordArray);
new EvaluateUrlFunction().puturl(crmModuleRecordUrl.replace("{moduleName}", moduleName), body.toString(), headerParams).toString();
        } catch (Exception ex){
            LOGGER.log(Level.INFO, "Error while updating crm record", ex);
        }
    }

    /**
     * POSTs one record whose column values are all sent as strings, then converts each returned
     * item's details object into an entity; a null column value or any other failure returns an
     * empty set with nothing logged.
     */
    public EntitySet writeQuery(Query query, HashMap<String, Object> authenticationDetails){
        try {
            HashMap<String, Object> headerParams = new HashMap<>();
            headerParams.put("Authorization", "Zoho-oauthtoken " + authenticationDetails.get("AUTHTOKEN"));

            InsertQuery ins = (InsertQuery) query;
            String tableName = ins.getTable().getTableName();
            Long tableID = new Long(tableName.substring(2));
            String moduleName = symTable.getNView(tableID).getFormLinkName();
            HashMap<String, NViewComponent> compMap = symTable.getNView(tableID).getNViewComponents();
            HashMap<Column, Object> cols = ins.getColumns();


            JSONObject data = new JSONObject();
            JSONObject formObj = new JSONObject();
            for (Column i : cols.keySet()) {
                formObj.put(i.getColumnName(), cols.get(i).toString());

            }
            JSONArray temp = new JSONArray();
            temp.put(formObj);
            data.put("data", temp);
            String responseString = new EvaluateUrlFunction().posturl(crmModuleRecordUrl.replace("{moduleName}", moduleName), data.toString(), headerParams).toString();

            JSONObject responseObject = new JSONObject(responseString);

            JSONArray recArray = responseObject.getJSONArray("data");
            EntitySet returnEntitySet = new EntitySet();
            for (int recInd = 0; recInd < recArray.length(); recInd++) {
                // Each reply item is read through its details object, so convertJSONtoEntity fills
                // only components present there and requires its id key.
                JSONObject recordObj = recArray.getJSONObject(recInd).getJSONObject("details");
                Entity rowEntity = convertJSONtoEntity(tableName, compMap, recordObj);
                returnEntitySet.addEntity(rowEntity);
            }

            return returnEntitySet;
        }
        catch(Exception ex){
            return new EntitySet();
        }
    }

    @Override
    public boolean isGeneric(){
        return false;
    }
    /**
     * Asks for every module with its fields and emits one schema object per module, using the
     * api_name as both display and link name and putting a synthetic ID component first.
     */
    @Override
    public JSONArray initiateSchema(HashMap<String, Object> authenticationDetails) {
        try {
            HashMap<String, Object> urlParams = new HashMap<>();
            urlParams.put("include", "fields");
            HashMap<String, Object> headerParams = new HashMap<>();
            headerParams.put("X-ZOHO-SERVICE", "creator");
            headerParams.put("Authorization", "Zoho-oauthtoken " + authenticationDetails.get("AUTHTOKEN"));
            String response = (String) invokeUrl(crmModulesFetchUrl, urlParams, null, headerParams, "GET", true);

            JSONObject responseObject = new JSONObject(response);

            //Creating workflow formschema JSON
            JSONArray formArray = responseObject.getJSONArray("modules");
            JSONArray moduleArray = new JSONArray();

            for(int i=0; i < formArray.length(); i++){
                JSONObject formObject = formArray.getJSONObject(i);
                //Ignoring for null array
                if (!formObject.has("fields")){
                    continue;
                }
                JSONArray fieldArray = formObject.getJSONArray("fields");
                // Modules whose field list is empty are skipped as well, so a module with no
                // fields is absent from the schema.
                if(fieldArray == null || fieldArray.length() <= 0){
                    continue;
                }
                JSONObject moduleObject = new JSONObject();
                moduleObject.put("DISPLAY_NAME", formObject.getString("api_name"));
                moduleObject.put("LINK_NAME", formObject.getString("api_name"));
                moduleObject.put("IS_VISIBLE", formObject.getBoolean("viewable"));
                JSONArray componentArray = new JSONArray();

                // A synthetic ID primary key of BIGINT type that cannot be updated;
                // convertJSONtoEntity maps it to the record's id key.
                JSONObject primaryComponentObject = new JSONObject();
                primaryComponentObject.put("DISPLAY_NAME", "ID");
                primaryComponentObject.put("LINK_NAME", "ID");
                primaryComponentObject.put("COMPONENT_DATATYPE", BIGINT);
                primaryComponentObject.put("IS_PRIMARY", true);
                primaryComponentObject.put("IS_UPDATABLE", false);
                primaryComponentObject.put("COMPONENT_TYPE", 1);
                componentArray.put(primaryComponentObject);

                for(int j=0; j < fieldArray.length(); j++){
                    JSONObject fieldObject = fieldArray.getJSONObject(j);
                    JSONObject componentObject = new JSONObject();
                    componentObject.put("DISPLAY_NAME", fieldObject.getString("api_name"));
                    componentObject.put("LINK_NAME", fieldObject.getString("api_name"));

                    // Fields without a json_type are left out entirely, because the continue comes
                    // before the component is added to the array.
                    if(!fieldObject.has("json_type")){
                        LOGGER.log(Level.INFO, "--------------Error not getting json type for this-----------");
                        continue;
                    }
                    
                    // An unmapped json_type yields a null value, and org.json put with null
                    // removes the key, so COMPONENT_DATATYPE is then absent.
                    componentObject.put("COMPONENT_DATATYPE", dataTypeIDMap.get(fieldObject.getString("json_type")));
                    // Fields with no editable flag count as updatable.
                    componentObject.put("IS_UPDATABLE", fieldObject.has("editable")?fieldObject.getBoolean("editable"):true);
                    componentObject.put("COMPONENT_TYPE", 1);

                    // The object is added before the lookup keys are set, which still works
                    // because the array holds the same object reference.
                    componentArray.put(componentObject);

                    // getJSONObject throws when a field has no lookup object, which aborts the
                    // whole schema build and returns an empty array through the catch.
                    JSONObject lookupObj = fieldObject.getJSONObject("lookup");

                    // A field becomes a lookup only when the lookup object is non-empty and has a
                    // non-null id; its module value becomes the reference module.
                    if(lookupObj.length() > 0 && lookupObj.has("id") && lookupObj.get("id") != JSONObject.NULL){

                        componentObject.put("IS_LOOKUP", true);
                        componentObject.put("REFERENCE_MODULE", lookupObj.get("module"));
                        componentObject.put("REFERENCE_COMPONENT", "ID");
                    }
                }

                moduleObject.put("COMPONENTS", componentArray);
                moduleArray.put(moduleObject);
            }

            return moduleArray;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
    /**
     * Passing null makes the full version create a new Entity for the table.
     */
    public static Entity convertJSONtoEntity(String tableName, HashMap<String, NViewComponent> compMap, JSONObject recordObj) throws NumberFormatException, JSONException {
        return convertJSONtoEntity(tableName, compMap, recordObj, null);
    }

    /**
     * Maps each component name to the JSON key of the same name, with ID mapped to id, and casts
     * the value to the component's declared type. A missing key or JSON null stores null, while a
     * cast failure is logged and that component is skipped. The id is then required for the ID
     * column and primary key, and a missing id throws to the caller.
     */
    public static Entity convertJSONtoEntity(String tableName, HashMap<String, NViewComponent> compMap, JSONObject recordObj, Entity rowEntity) throws NumberFormatException, JSONException {
        rowEntity = rowEntity != null ? rowEntity : new Entity(tableName);
        for (String componentName : compMap.keySet()) {
            String jsonComponentName = componentName;
            if (componentName.equals("ID")) {
                jsonComponentName = "id";
            }
            try {
                Object value = recordObj.has(jsonComponentName) ? recordObj.get(jsonComponentName) : null;
                if (value != null) {
                    if (value == JSONObject.NULL) {
                        value = null;
                    } else {
                        // The value is turned to text first, so nested objects and arrays reach
                        // typeCast as JSON text.
                        value = value.toString();
                        value = DataTypes.typeCast(value, DataTypes.DelugeType.fromStringType(compMap.get(componentName).getDataType()), null, null, null, true, null);
                    }
                }
                rowEntity.addOrUpdateColumn(componentName, value);
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "------------Error while converting json to entity for component-------" + componentName);
            }
        }
        // The id is read as a string and parsed to Long, so a non-numeric id throws
        // NumberFormatException to the caller.
        Long rowID = new Long(recordObj.getString("id"));
        rowEntity.addOrUpdateColumn("ID", new Long(rowID));
        rowEntity.setPK(new Long(rowID));
        return rowEntity;
    }
}
