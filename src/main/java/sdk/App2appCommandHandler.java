package sdk;

import com.jalnetec.ab.app2app.App2appHandler;
import com.jalnetec.ab.app2app.App2appListener;
import com.jalnetec.ab.debug.ABQALogger;
import com.jalnetec.nb.build.BuildConfig;

/**
 * Parses an app-to-app command string and calls the listener method for its command code. Any
 * failure, including an unknown code, reaches the listener through onException.
 */
public class App2appCommandHandler extends App2appHandler{

	protected App2appListener listener;
	private String clientId;
	
	public App2appCommandHandler (App2appListener listener,String clientId){
		// The listener is called on every path, including the error path, so it is rejected here.
		// clientId is only passed on to the parser and is not checked.
		if(listener == null)
			throw new IllegalArgumentException("App2appListener is null!");
		this.listener = listener;
		this.clientId = clientId;
	}

	@Override
	public void processCommand(String cmdStr) {
		if(BuildConfig.QA_LOGGING)
			ABQALogger.logApp2AppCommand(cmdStr);

		// The try covers both parsing and dispatch, so an exception thrown by a listener callback
		// also ends up in onException.
		try{
			//Parse the command string return the route params object
			RouteParams ret = new App2AppUrlParser(this.clientId).parse(cmdStr);

			//Dispatch the result based on the command info 
			dispatchResult(ret);
		}catch(Exception ex){
			DebugLog.logExceptionWarnBit39(ex);
			listener.onException(ex);
		}
	}
	
	private void dispatchResult(RouteParams ret){
		// Command codes are compared ignoring case, so "fb" and "FB" dispatch the same way. A null
		// command throws on the first comparison, and the exception is reported through
		// onException.
		final String cmd = ret.getCommands();
		
		if(cmd.equalsIgnoreCase("FB")){//Send to Facebook
			listener.onFacebookResult(ret.isImmediate(),
					ret.getStartPlace(), 
					ret.getMessage()); 
		}else if(cmd.equalsIgnoreCase("F")){ //Favorites
			listener.onFavoriteResult(ret.isImmediate(),
					ret.getStartPlace(), 
					ret.getStartCategory());
		}else if(cmd.equalsIgnoreCase("L")){ //Search nearby POI
			listener.onLocalSearchResult(ret.isImmediate(),
					ret.getStartPlace(), 
					ret.getSearchWhat(), 
					ret.getSearchCategoryCode());  	
		}else if(cmd.equalsIgnoreCase("M")){ //Location map
			listener.onMapResult(ret.isImmediate(),
					ret.getStartPlace());
		}else if(cmd.equalsIgnoreCase("N")){ //Navigation
			// A null or empty sub-type means plain navigation. Any other value selects a
			// navigation sub-mode.
			if(ret.getNavSubType()==null || ret.getNavSubType().equals("")){ //Launch navigation mode
				listener.onNavigationResult(ret.isImmediate(),
					ret.getStartPlace(), 
					ret.getEndPlace(),  
					ret.getRouteOptions().getAvoidFeatures(),
					ret.getRouteOptions().getVehicleType(), 
					ret.getRouteOptions().getRouteType(),
					ret.getRouteOptions().getNavShow(),
					ret.getNavTraffic()); 
			}else{//Launch navigation sub mode 					
				// Sub-types are also compared ignoring case. "DI" and any unrecognised sub-type
				// produce neither a callback nor an exception.
				if(ret.getNavSubType().equalsIgnoreCase("D")){//Launch reroute detour mode
					listener.onDetourResult();
				} else if (ret.getNavSubType().equalsIgnoreCase("DI")){//Detour route map mode
					//Not dispatched
				} else if(ret.getNavSubType().equalsIgnoreCase("T")){//Traffic list mode
					listener.onTrafficListResult();
				} else if(ret.getNavSubType().equalsIgnoreCase("S")){//Trip summary mode
					listener.onTripSummaryResult();
				} else if(ret.getNavSubType().equalsIgnoreCase("M")){//Trip map mode 
					listener.onTripMapResult();
				} else if(ret.getNavSubType().equalsIgnoreCase("A")){//Announcement list mode 
					listener.onAnnouncementResult(ret.getStepCount());
				} else if(ret.getNavSubType().equalsIgnoreCase("N")){//Next turn map
					listener.onNextTurnMapResult();
				} else if(ret.getNavSubType().equalsIgnoreCase("F")){//Destination turn map
					listener.onDestinationTurnMapResult();
				} else if(ret.getNavSubType().equalsIgnoreCase("POI")){//Single search POI during navigation
					listener.onSingleSearchPOIInNav(ret.getSearchCategoryCode());
				}
			}
		}else if(cmd.equalsIgnoreCase("PM")){ //Place message
			listener.onPlaceMessageResult(ret.isImmediate(),
					ret.getStartPlace(),
					ret.getMessage());
		}else if(cmd.equalsIgnoreCase("R")){ //Recent Places
			listener.onRecentResult(ret.isImmediate(),
					ret.getStartPlace(), 
					ret.getStartCategory());
		}else{
			// processCommand catches the exception thrown below and passes it to
			// listener.onException.
			final String msg = "Invalid command = " + cmd;
			DebugLog.logObjectWarnBit39(msg);
			throw new IllegalArgumentException("Not support such kind of command = "+cmd);
		}
	}
}
