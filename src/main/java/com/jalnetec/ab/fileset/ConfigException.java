package com.jalnetec.ab.fileset;

/**
 * Thrown when fileset configuration data cannot be read.
 *
 */
public class ConfigException extends Exception {
	/**
	 * Checked exception that carries only a message and no cause.
	 */
	public ConfigException(String message){
		super(message);
	}
}
