package com.jalnetec.nb.tile.unifiedmap;

/**
 * Told when the unified map layers are about to be replaced by newer ones, so that what was
 * loaded from the old layers can be dropped.
 */
public interface StateChangeListener {

	public void unload();
}
