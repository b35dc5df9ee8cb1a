package com.zoho.deluge.livedata;

/**
 * The system properties a host exposes to scripts.
 */
public class SystemProperties
{
}
