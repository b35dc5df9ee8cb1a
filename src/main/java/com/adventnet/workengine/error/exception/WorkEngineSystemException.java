package com.adventnet.workengine.error.exception;

/**
 * A failure of the engine itself rather than of the script it runs; callers only declare it.
 */
public class WorkEngineSystemException extends Exception
{
}
