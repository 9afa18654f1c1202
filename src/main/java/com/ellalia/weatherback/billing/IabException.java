/*
 * Checked exception with no fields, message or constructors of its own.
 */
package com.ellalia.weatherback.billing;

public class IabException extends Exception {}
