package com.zoho.deluge.statements;

/**
 * A statement of a host's own (outside the core grammar) after the host has analysed it.
 */
public class CustomStatement
{
}
