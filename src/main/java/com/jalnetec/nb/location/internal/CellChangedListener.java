package com.jalnetec.nb.location.internal;

import com.jalnetec.pal.utils.IChangeListener;

/**
 * Satisfies IChangeListener with a no-op; a cell data change triggers nothing here.
 */
public class CellChangedListener implements IChangeListener {
	@Override
	public void OnChanged() {
		// cell data changes are not acted upon
	}
}
