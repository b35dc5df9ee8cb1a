package com.zoho.deluge.validate.statements;

/**
 * Hands a statement of a host's own (outside the core grammar) to the host for checking.
 */
public class CustomStatementValidator
{
}
