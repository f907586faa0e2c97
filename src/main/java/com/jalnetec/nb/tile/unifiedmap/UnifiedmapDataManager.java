package com.jalnetec.nb.tile.unifiedmap;

/**
 * The unified map data manager that an application hands to the navigation controller
 * ({@code NavController.setUnifiedmapDataManager}).
 */
public interface UnifiedmapDataManager {
}
