package com.zoho.deluge.v2.core.datatype;

/**
 * Factory of script-language values handed to the integration services; the services here only
 * pass it along.
 */
public class DatatypeFactory
{
}
