/*
 * Holds the static lookup tables that connection code reads: service names, authentication and
 * parameter-placement codes, the recognised credential parameter names, which services use OAuth
 * v1 or v2, and module-name maps for CRM, Recruit and Workerly. The static block fills every table
 * once at class load. credentialParams, crmModules and developerServiceList are then wrapped
 * read-only, so the getters hand out views that reject changes. getLinkName turns a free-text
 * connection name into an identifier of letters, digits and underscores, then adds a numeric
 * suffix by recursion until the name is absent from the caller's list.
 */
package com.zoho.workengine.services.connection;

import com.zoho.workengine.services.config.ServicesConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegrationUtil
{
    public static final int DEFAULT_CONNECTION = 0;
    public static final int USER_DEFINED_CONNECTION = 1;

    public static final String SMS = "SMS";
    public static final String DOCUMENTLIBRARY = "Document Library";
    public static final String DEFAULT = "Default";
    public static final String DEFAULT_LINK = "default";
    public static final String TWILIO = "Twilio";
    public static final String CLICKATELL = "Clickatell";
    public static final String HOIIO = "Hoiio";
    public static final String CLOCKWORKSMS = "ClockWorkSMS";
    public static final String SCREENMAGIC = "ScreenMagic";
    public static final String NEXMO = "Nexmo";
    public static final String QUICKBOOKS = "QuickBooks";
    public static final String XERO = "Xero";
    public static final String SALESFORCE = "SalesForce";
    public static final String ZOHOMAIL = "ZohoMail";
    public static final String GMAIL = "Gmail";
    public static final String MANDRILL = "Mandrill";
    public static final String AMAZON = "Amazon";
    public static final String BOX = "Box";
    public static final String ONEDRIVE = "OneDrive";
    public static final String DROPBOX = "Dropbox";
    public static final String GDRIVE = "Gdrive";
    public static final String ZENDESK = "Zendesk";
    public static final String FRESHDESK = "Freshdesk";
    public static final String FACEBOOK = "Facebook";

    public static final String DEFAULTICON = "iconDefault";

    /**
     * Each list below is filled once in the static block; only credentialParams and
     * developerServiceList are replaced by unmodifiable views afterwards.
     */
    private static List<String> credentialParams = new ArrayList<>();
    private static List<String> developerServiceList = new ArrayList<>();
    private static List<String> oauthv1List = new ArrayList<>();
    private static List<String> oauthv2List = new ArrayList<>();
    /**
     * Public, so other classes read these maps directly; keys are lower-case module names and
     * values are the same names in their stored capitalisation, e.g. purchaseorders maps to
     * PurchaseOrders.
     */
    public static Map<String, String> crmModules = new HashMap<>();
    public static Map<String, String> recruitModules = new HashMap<>();
    public static Map<String, String> workerlyModules = new HashMap<>();

    /**
     * Authentication type codes run from 0 to 4; they share values with the parameter-placement
     * codes below, so a raw int alone does not tell which set it belongs to.
     */
    public static final int API_KEY = 0;
    public static final int OAUTH_V1 = 1;
    public static final int OAUTH_V2 = 2;
    public static final int BASIC_AUTH = 3;
    public static final int PORTAL = 4;

    public static final int QUERY_STRING = 0;
    public static final int FORM_DATA = 1;
    public static final int HEADER = 2;

    static
    {
        credentialParams.add("AccountSid");
        credentialParams.add("AuthToken");
        credentialParams.add("user");
        credentialParams.add("password");
        credentialParams.add("api_id");
        credentialParams.add("dest");
        credentialParams.add("app_id");
        credentialParams.add("access_token");
        credentialParams.add("key");
        credentialParams.add("username");
        credentialParams.add("accountid");
        credentialParams.add("apikey");
        credentialParams.add("senderid");

        // Wrapping comes after all thirteen names are added, since any add through the
        // unmodifiable view throws UnsupportedOperationException; the view keeps this insertion
        // order.
        credentialParams = Collections.unmodifiableList(credentialParams);

        // Names are stored in the exact case of the constants, so isOAuthv1 and isOAuthv2 match
        // only that spelling.
        oauthv1List.add(QUICKBOOKS);
        oauthv1List.add(XERO);

        oauthv2List.add(SALESFORCE);
        oauthv2List.add(GMAIL);
        oauthv2List.add(BOX);
        oauthv2List.add(ONEDRIVE);
        oauthv2List.add(DROPBOX);
        oauthv2List.add(GDRIVE);
        oauthv2List.add(ZENDESK);

        // Keys are all lower-case, so getCRMModuleName finds an entry only for a lower-case name;
        // custom modules run from custommodule1 to custommodule50.
        crmModules.put("accounts", "Accounts");
        crmModules.put("leads", "Leads");
        crmModules.put("contacts", "Contacts");
        crmModules.put("tasks", "Tasks");
        crmModules.put("events", "Events");
        crmModules.put("potentials", "Potentials");
        crmModules.put("cases", "Cases");
        crmModules.put("solutions", "Solutions");
        crmModules.put("products", "Products");
        crmModules.put("purchaseorders", "PurchaseOrders");
        crmModules.put("pricebooks", "PriceBooks");
        crmModules.put("salesorders", "SalesOrders");
        crmModules.put("invoices", "Invoices");
        crmModules.put("quotes", "Quotes");
        crmModules.put("vendors", "Vendors");
        crmModules.put("campaigns", "Campaigns");
        crmModules.put("notes", "Notes");
        crmModules.put("calls", "Calls");
        crmModules.put("custommodule1", "CustomModule1");
        crmModules.put("custommodule2", "CustomModule2");
        crmModules.put("custommodule3", "CustomModule3");
        crmModules.put("custommodule4", "CustomModule4");
        crmModules.put("custommodule5", "CustomModule5");
        crmModules.put("custommodule6", "CustomModule6");
        crmModules.put("custommodule7", "CustomModule7");
        crmModules.put("custommodule8", "CustomModule8");
        crmModules.put("custommodule9", "CustomModule9");
        crmModules.put("custommodule10", "CustomModule10");

        crmModules.put("custommodule11", "CustomModule11");
        crmModules.put("custommodule12", "CustomModule12");
        crmModules.put("custommodule13", "CustomModule13");
        crmModules.put("custommodule14", "CustomModule14");
        crmModules.put("custommodule15", "CustomModule15");
        crmModules.put("custommodule16", "CustomModule16");
        crmModules.put("custommodule17", "CustomModule17");
        crmModules.put("custommodule18", "CustomModule18");
        crmModules.put("custommodule19", "CustomModule19");
        crmModules.put("custommodule20", "CustomModule20");

        crmModules.put("custommodule21", "CustomModule21");
        crmModules.put("custommodule22", "CustomModule22");
        crmModules.put("custommodule23", "CustomModule23");
        crmModules.put("custommodule24", "CustomModule24");
        crmModules.put("custommodule25", "CustomModule25");
        crmModules.put("custommodule26", "CustomModule26");
        crmModules.put("custommodule27", "CustomModule27");
        crmModules.put("custommodule28", "CustomModule28");
        crmModules.put("custommodule29", "CustomModule29");
        crmModules.put("custommodule30", "CustomModule30");

        crmModules.put("custommodule31", "CustomModule31");
        crmModules.put("custommodule32", "CustomModule32");
        crmModules.put("custommodule33", "CustomModule33");
        crmModules.put("custommodule34", "CustomModule34");
        crmModules.put("custommodule35", "CustomModule35");
        crmModules.put("custommodule36", "CustomModule36");
        crmModules.put("custommodule37", "CustomModule37");
        crmModules.put("custommodule38", "CustomModule38");
        crmModules.put("custommodule39", "CustomModule39");
        crmModules.put("custommodule40", "CustomModule40");

        crmModules.put("custommodule41", "CustomModule41");
        crmModules.put("custommodule42", "CustomModule42");
        crmModules.put("custommodule43", "CustomModule43");
        crmModules.put("custommodule44", "CustomModule44");
        crmModules.put("custommodule45", "CustomModule45");
        crmModules.put("custommodule46", "CustomModule46");
        crmModules.put("custommodule47", "CustomModule47");
        crmModules.put("custommodule48", "CustomModule48");
        crmModules.put("custommodule49", "CustomModule49");
        crmModules.put("custommodule50", "CustomModule50");

        // From here on crmModules refers to a read-only view, so every entry must be put before
        // this line.
        crmModules = Collections.unmodifiableMap(crmModules);

        // Recruit keys follow the same lower-case scheme with custommodule1 to custommodule50;
        // this map and workerlyModules are not wrapped after filling.
        recruitModules.put("candidates", "Candidates");
        recruitModules.put("jobopenings", "JobOpenings");
        recruitModules.put("clients", "Clients");
        recruitModules.put("contacts", "Contacts");
        recruitModules.put("interviews", "Interviews");
        recruitModules.put("custommodule1", "CustomModule1");
        recruitModules.put("custommodule2", "CustomModule2");
        recruitModules.put("custommodule3", "CustomModule3");
        recruitModules.put("custommodule4", "CustomModule4");
        recruitModules.put("custommodule5", "CustomModule5");
        recruitModules.put("custommodule6", "CustomModule6");
        recruitModules.put("custommodule7", "CustomModule7");
        recruitModules.put("custommodule8", "CustomModule8");
        recruitModules.put("custommodule9", "CustomModule9");
        recruitModules.put("custommodule10", "CustomModule10");


        recruitModules.put("custommodule11", "CustomModule11");
        recruitModules.put("custommodule12", "CustomModule12");
        recruitModules.put("custommodule13", "CustomModule13");
        recruitModules.put("custommodule14", "CustomModule14");
        recruitModules.put("custommodule15", "CustomModule15");
        recruitModules.put("custommodule16", "CustomModule16");
        recruitModules.put("custommodule17", "CustomModule17");
        recruitModules.put("custommodule18", "CustomModule18");
        recruitModules.put("custommodule19", "CustomModule19");
        recruitModules.put("custommodule20", "CustomModule20");

        recruitModules.put("custommodule21", "CustomModule21");
        recruitModules.put("custommodule22", "CustomModule22");
        recruitModules.put("custommodule23", "CustomModule23");
        recruitModules.put("custommodule24", "CustomModule24");
        recruitModules.put("custommodule25", "CustomModule25");
        recruitModules.put("custommodule26", "CustomModule26");
        recruitModules.put("custommodule27", "CustomModule27");
        recruitModules.put("custommodule28", "CustomModule28");
        recruitModules.put("custommodule29", "CustomModule29");
        recruitModules.put("custommodule30", "CustomModule30");


        recruitModules.put("custommodule31", "CustomModule31");
        recruitModules.put("custommodule32", "CustomModule32");
        recruitModules.put("custommodule33", "CustomModule33");
        recruitModules.put("custommodule34", "CustomModule34");
        recruitModules.put("custommodule35", "CustomModule35");
        recruitModules.put("custommodule36", "CustomModule36");
        recruitModules.put("custommodule37", "CustomModule37");
        recruitModules.put("custommodule38", "CustomModule38");
        recruitModules.put("custommodule39", "CustomModule39");
        recruitModules.put("custommodule40", "CustomModule40");


        recruitModules.put("custommodule41", "CustomModule41");
        recruitModules.put("custommodule42", "CustomModule42");
        recruitModules.put("custommodule43", "CustomModule43");
        recruitModules.put("custommodule44", "CustomModule44");
        recruitModules.put("custommodule45", "CustomModule45");
        recruitModules.put("custommodule46", "CustomModule46");
        recruitModules.put("custommodule47", "CustomModule47");
        recruitModules.put("custommodule48", "CustomModule48");
        recruitModules.put("custommodule49", "CustomModule49");
        recruitModules.put("custommodule50", "CustomModule50");

        // Workerly has only five custom module slots, custommodule1 to custommodule5.
        workerlyModules.put("jobs", "Jobs");
        workerlyModules.put("temps", "Temps");
        workerlyModules.put("clients", "Clients");
        workerlyModules.put("contacts", "Contacts");
        workerlyModules.put("timesheets", "Timesheets");
        workerlyModules.put("custommodule1", "CustomModule1");
        workerlyModules.put("custommodule2", "CustomModule2");
        workerlyModules.put("custommodule3", "CustomModule3");
        workerlyModules.put("custommodule4", "CustomModule4");
        workerlyModules.put("custommodule5", "CustomModule5");

        // ServicesConfig receives the still-modifiable list, and it is wrapped only on the next
        // statement; reversing the two would make any addition by that call throw
        // UnsupportedOperationException.
        ServicesConfig.populateDeveloperConnectionList(developerServiceList);

        developerServiceList = Collections.unmodifiableList(developerServiceList);
    }

    /**
     * Returns the shared unmodifiable view itself rather than a copy, so callers see the fixed
     * order and cannot add or remove names.
     */
    public static List<String> getAllcredentialParams()
    {
        return credentialParams;
    }

    /**
     * ArrayList.contains compares with equals, so matching is case-sensitive: QuickBooks gives
     * true, while quickbooks and null give false.
     */
    public static boolean isOAuthv1(String serviceName)
    {
        return oauthv1List.contains(serviceName);
    }

    public static boolean isOAuthv2(String serviceName)
    {
        return oauthv2List.contains(serviceName);
    }

    /**
     * Holds whatever ServicesConfig placed in the list during class loading; the view rejects
     * changes.
     */
    public static List<String> getDeveloperServiceList()
    {
        return developerServiceList;
    }

    /**
     * Looks only in crmModules: leads gives Leads, while Leads, an unknown name or a Recruit-only
     * name such as candidates gives null.
     */
    public static String getCRMModuleName(String moduleName)
    {
        return crmModules.get(moduleName);
    }

    /**
     * connectionName and listObj must be non-null, or replaceAll or contains throws
     * NullPointerException. For example, "My SMS-Connection!" becomes My_SMS_Connection_ after
     * replacement and My_SMS_Connection after trimEdges, and is returned unchanged unless listObj
     * already holds it.
     */
    public static String getLinkName(String connectionName, List<String> listObj)
    {
        String linkName = connectionName;
        // The quantifier matches a whole run of disallowed characters, so the run collapses to one
        // underscore, e.g. "a - b" becomes a_b.
        String pattern = "[^a-zA-Z0-9_]{1,}";
        linkName = linkName.replaceAll(pattern, "_");
        // Edges are trimmed before leading digits are stripped, so "12_sales" becomes "_sales" and
        // keeps that underscore. Input made only of symbols, underscores or digits ends up as the
        // empty string.
        linkName = trimEdges(linkName);
        linkName = trimNumbers(linkName);

        // Starts the uniqueness search at count 0, which means the cleaned name with no suffix.
        return getLinkName(listObj, linkName, 0);
    }

    // Appends an increasing number until the name is not already taken
    private static String getLinkName(List<String> listObj, String linkName, int count)
    {
        // The suffix is joined with no separator: with Sales and Sales1 in the list, the calls try
        // Sales, then Sales1, then return Sales2. An empty cleaned name yields "" first, then 1, 2
        // and so on.
        String temp = count > 0 ? linkName+count : linkName;

        // For standard lists contains uses equals, so the check is case-sensitive: sales in the
        // list does not block Sales.
        if(! listObj.contains(temp))
        {
            return temp;
        }

        count++;

        // Each taken name costs one more recursive call, so the call depth equals the number of
        // consecutive suffixed names already present.
        return getLinkName(listObj, linkName, count);
    }

    private static String trimEdges(String labName)
    {
        // Length is checked before charAt, so an all-underscore name is emptied without an index
        // error.
        while (labName.length()>0 && labName.charAt(0) == '_')
        {
            labName = labName.substring(1);
        }

        // Length is read only after the leading loop, because that loop may have shortened the
        // string; an earlier value could index past the end.
        int length  = labName.length();

        // Trailing underscores are removed one per pass and length is refreshed each time, e.g.
        // ab__ becomes ab_ and then ab.
        while (labName.length()>0 && labName.charAt(length-1) == '_')
        {
            labName = labName.substring(0, length-1);
            length  = labName.length();
        }

        return labName;
    }

    private static String trimNumbers(String labName)
    {
        // Strips only leading digits, e.g. 2024report becomes report, while digits inside or at
        // the end, as in report2024, stay.
        while (labName.length()>0 && Character.isDigit(labName.charAt(0)))
        {
            labName = labName.substring(1);
        }

        return labName;
    }
}
