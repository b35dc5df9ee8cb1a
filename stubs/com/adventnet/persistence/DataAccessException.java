// Small stand-in for the outside persistence framework: its checked error.
package com.adventnet.persistence;

public class DataAccessException extends Exception
{
}
