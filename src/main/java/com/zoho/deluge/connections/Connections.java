package com.zoho.deluge.connections;

/**
 * One connection record (a connection link name with its stored authorisation), as the host's
 * connection store hands it out.
 */
public class Connections
{
}
