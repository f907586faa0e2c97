/*
 * Declares a named configuration node whose child nodes are reached by index or by name and whose
 * named attributes are read as strings or numbers; name lookups declare ConfigException.
 */
package com.jalnetec.ab.fileset;

import com.jalnetec.nb.data.IConfigData;

public interface ConfigElement extends IConfigData {

	public abstract String getName();

	public abstract int getElementCount();

	/**
	 * Bounded by getElementCount; declares IndexOutOfBoundsException, not ConfigException.
	 */
	public abstract ConfigElement getElement(int position)
			throws IndexOutOfBoundsException;

	public abstract ConfigElement getElement(String name)
			throws ConfigException;

	public abstract boolean hasAttribute(String name);

	public abstract String getString(String name) throws ConfigException;

	public abstract int getInt(String name) throws ConfigException;

	public abstract long getLong(String name) throws ConfigException;

	public abstract double getDouble(final String name) throws ConfigException;

	public abstract float getFloat(String name) throws ConfigException;

}
