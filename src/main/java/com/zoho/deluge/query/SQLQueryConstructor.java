package com.zoho.deluge.query;

/**
 * Builder of SQL text from script queries. Its only caller (nativesyntax.ZohoCRM.fetchQuery)
 * creates one and uses nothing of it, since the remote services take no SQL.
 */
public class SQLQueryConstructor {
}
