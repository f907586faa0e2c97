/*
 * Groups the accessors a navigation state needs: guidance information, the vector map processor
 * and handler, the status tracker, preferences and two data managers. Code can then reach all of
 * them through one context object instead of each owner.
 */
package sdk;

import com.jalnetec.nb.navigation.GuidanceInformation;
import com.jalnetec.nb.navigation.MapProcessor;
import com.jalnetec.nb.navigation.Preferences;
import com.jalnetec.nb.navigation.VectorMapHandler;
import com.jalnetec.nb.tile.unifiedmap.UnifiedmapDataManagerInternal;

/**
 * Members relevant to the navigation states
 */
public interface NavigationContext {

	public GuidanceInformation getGuidanceInformation();

	public MapProcessor getVectorMapProcessor();

	public NavStatusTracker getNavStatus();

	public VectorMapHandler getVectorMapHandler();

	public Preferences getNavPreferences();

	public DataManager getDataManager();

	public UnifiedmapDataManagerInternal getUnifiedmapDataManager(); 

}
