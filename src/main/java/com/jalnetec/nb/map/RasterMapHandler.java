/*
 * Abstract raster map request handler; getHandler builds a RasterMapRequestHandler from listener
 * and context, and callers then pass parameters to startRequest.
 */
package com.jalnetec.nb.map;

import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBHandler;

import sdk.RasterMapRequestHandler;

public abstract class RasterMapHandler implements NBHandler
{
	public static RasterMapHandler getHandler(RasterMapListener listener,
			NBContext context)
	{
		return new RasterMapRequestHandler(listener, context);
	}

	public abstract void startRequest(RasterMapParameters mapParameters);

	protected RasterMapHandler()
	{
	}
}
