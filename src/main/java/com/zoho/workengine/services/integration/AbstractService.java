package com.zoho.workengine.services.integration;

/**
 * Common base of the integration service classes that Function.execute creates by reflection.
 */
public abstract class AbstractService {
}
