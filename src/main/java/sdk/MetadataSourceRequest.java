/*
 * Builds the metadata-source request from a MetadataSourceParameter and parses the reply into an
 * EnhancedDataMetaStore, which the handler reads through getResult. writeBody writes language and
 * screen attributes when needed, an extended-maps marker, and one wanted-content element per
 * requested item. parseResponse walks content-source, url-args-template and metadata elements and
 * files each metadata as a ContentSource in one of six stores, chosen by content type. It also
 * builds city information for type 0 entries, taking texture size and version from store 3. Only
 * after parsing does the listener get the reply; parse failures go to onSessionError instead.
 * Every session event goes to the base Request first and then to the listener.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.contentmgr.EnhancedDataCityInformation;
import com.jalnetec.nb.data.Box;
import com.jalnetec.nb.data.GPSPoint;
import com.jalnetec.nb.data.ProjectionParameters;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MetadataSourceRequest
extends Request
{
	protected MetadataSourceParameter parameters;
	protected SessionListener listener;
	/**
	 * Replaced by each parsed reply; null before the first one.
	 */
	protected EnhancedDataMetaStore result;
	
	protected MetadataSourceRequest (MetadataSourceParameter parameters, SessionListener listener)
	{
		this.parameters = parameters;
		this.listener = listener;
	}
	
	@Override
	protected String getName ()
	{
		return "metadata-source";
	}
	
	EnhancedDataMetaStore getResult ()
	{
		return result;
	}

	
	@Override
	public void writeBody (TemplateElement root)
	{
		TemplateElement template;
		
		// Language and screen values are sent when extended maps are requested or when NBInternal
		// reports more than 6 maximum connections; otherwise only content elements are written.
		if ( parameters.isExtendedMaps () ||
			 NBInternal.getInstance ().getMaxConnections () > 6 )
		{
			StringAttributes.putString (root, "language", parameters.getLanguage ());
			VarLongAttributes.putVarLong (root, "screen-width", parameters.getScreenWidth ());
			VarLongAttributes.putVarLong (root, "screen-height", parameters.getScreenHeight ());
			VarLongAttributes.putVarLong (root, "screen-resolution", parameters.getScreenResolution ());
		}
		
		// The element has no attributes; its presence alone asks for extended maps.
		if ( parameters.isExtendedMaps () )
		{
			template = new TemplateElement ("want-extended-maps", root);
		}
		
		Vector v = parameters.getContents ();
		int size = v.size ();
		DataItemTypeNames dit;
		
		for (int i = 0; i < size; i++)
		{
			dit = (DataItemTypeNames) v.elementAt (i);
			
			template = new TemplateElement ("wanted-content", root);
						
			StringAttributes.putString (template, "country", dit.getCountry ());
			// Unlike the manifest request, the dataset id is always sent empty, so only country
			// and type select content.
			StringAttributes.putString (template, "dataset-id", "");
			StringAttributes.putString (template, "type", DataItemTypeNames.getTypeName (dit.getType ()));
		}			
		
		if ( BuildConfig.QA_LOGGING )
		{
			// Runs after the body is built and sets each listed item's request stage to 1.
			logRequest ();
		}
	}
	
	public void onReply (Request s, TreeNode root)
	{
		try
		{
			// Any exception during parsing, including a content type outside the six stores, is
			// reported as NBException code 66 through onSessionError, and the listener then gets
			// no onReply.
			parseResponse (s, root);
		}
		catch (Exception e)
		{
			onSessionError (s, new NBException (66, e));
		}
	}
	
	private void parseResponse (Request s, TreeNode root)
	{
		Enumeration entries;
		TreeNode node;
		String country;
		String projection;
		String baseUrl;
		boolean isInternal;
		TreeNode urlNode;
		String generation;
		Enumeration urlArgs;
		String type;
		String template;
		int tileSize;
		int minZoom;
		int maxZoom;
		int cacheId;
		Enumeration metadatas;
		EnhancedDataMetaStore.DatasetMetadata metadata;
		TreeNode boxNode;
		Enumeration points;
		TreeNode pointNode;
		TreeNode projectionNode;
		TreeNode summaryDisplay;
		EnhancedDataMetaStore.ContentSource contentSource;
		byte dataType;
		EnhancedDataMetaStore.UrlArguments urlArg;

		// A new store for each reply, so getResult never mixes two replies.
		result = new EnhancedDataMetaStore ();
		entries = root.getChildrenNamed ("content-source");

		summaryDisplay = ChildLookup.getUniqueChild(root, "city-summary-display");
		if ( summaryDisplay != null )
		{
			result.setSourceName(StringAttributes.getStringOrEmpty(summaryDisplay, "value"));
		}
		// Stores are created and registered only when content-source children exist; with none, no
		// stores, city ids or city table are set on the result.
		if (entries != null)
		{
			// one store per content type
			Hashtable stores[] = new Hashtable[6];

			for (byte storeType = 0; storeType < 6; ++storeType)
			{
				stores[storeType] = new Hashtable ();

				result.setStore (stores[storeType], storeType);
			}
			
			String id;
			EnhancedDataCityInformation ci;

			// it needs to be a vector so the order is preserved - hashtable enumeration is not in any order
			Vector cityIds = new Vector();
			// It needs to be a hashtable to hold on to all the objects
			// while the textures are filled in
			Hashtable cities = new Hashtable();

			while (entries.hasMoreElements ())
			{
				node = (TreeNode) entries.nextElement ();
				
				// Each content-source starts as not internal with an empty base URL, which are the
				// values kept when the internal-source or url child is absent.
				isInternal = false;
				
				if ( ChildLookup.hasChild (node, "internal-source") )
				{
					isInternal = true;
				}
				
				baseUrl = "";
				
				urlNode = ChildLookup.getUniqueChild (node, "url");
				
				if ( urlNode != null )
					baseUrl = StringAttributes.getStringOrEmpty (urlNode, "value");
										
				generation = StringAttributes.getStringOrEmpty (node, "gen");
				country = StringAttributes.getStringOrEmpty (node, "country");
				projection = StringAttributes.getStringOrEmpty (node, "projection");

				// Generation, country and projection are read before node is reused for child
				// elements; every metadata under this content-source shares them.
				urlArgs = node.getChildrenNamed ("url-args-template");
				
				if (urlArgs != null)
				{
					urlArg = null;
					
					while (urlArgs.hasMoreElements ())
					{
						node = (TreeNode) urlArgs.nextElement ();
						
						type = StringAttributes.getStringOrEmpty (node, "type");
						template = StringAttributes.getStringOrEmpty (node, "template");
						
						// Tile size, zoom range and cache id are variable-length longs narrowed to
						// int; they apply to every metadata element under this template.
						tileSize = (int) VarLongAttributes.getVarLong (node, "tile-size");
						
						minZoom = (int) VarLongAttributes.getVarLong (node, "min-zoom");
						maxZoom = (int) VarLongAttributes.getVarLong (node, "max-zoom");
						cacheId = (int) VarLongAttributes.getVarLong (node, "cache-id");
						
						metadatas = node.getChildrenNamed ("metadata");
						
						if (metadatas != null)
						{
							metadata = null;
							
							while (metadatas.hasMoreElements ())
							{
								node = (TreeNode) metadatas.nextElement ();
								
								metadata = new EnhancedDataMetaStore.DatasetMetadata ();
								
								metadata.setId (StringAttributes.getString (node, "id"));
								
								metadata.setTotalSize ((int) VarLongAttributes.getVarLong (node, "size"));
								// Revision is set to the same value as the total size.
								metadata.setRevision (metadata.getTotalSize ());
								
								metadata.setDisplayName (StringAttributes.getStringOrEmpty (node, "display-name"));
								metadata.setManifestVersion (StringAttributes.getString (node, "manifest-version"));
								
								boxNode = ChildLookup.getUniqueChild (node, "box");
								
								if (boxNode != null)
								{
									points = boxNode.getChildrenNamed ("point");
									
									if (points != null)
									{
										while (points.hasMoreElements ())
										{
											pointNode = (TreeNode) points.nextElement ();
											
											// A point goes to point 1 while getPoint1Lat() still
											// reads 0, and otherwise to point 2. For example, with
											// points (10, 20) then (30, 40) on a new metadata,
											// point 1 is (10, 20) and point 2 is (30, 40); any
											// further point replaces point 2.
											if (metadata.getPoint1Lat () == 0d)
											{
												metadata.setPoint1 (DoubleAttributes.getDouble (pointNode, "lat"), DoubleAttributes.getDouble (pointNode, "lon"));
											}
											else
											{
												metadata.setPoint2 (DoubleAttributes.getDouble (pointNode, "lat"), DoubleAttributes.getDouble (pointNode, "lon"));
											}
										}
									}
								}
								
								projectionNode = ChildLookup.getUniqueChild (node, "projection-parameters");
								
								if ( projectionNode != null )
								{
									// Projection parameters are always built as
									// transverse-mercator from the projection-parameters element.
									metadata.setProjection (new ProjectionParametersImpl
											("transverse-mercator", projectionNode));
								}
								
								if ( ChildLookup.hasChild (node, "force-delete"))
								{
									metadata.setForceDelete (true);
								}
								
								// Each metadata gets its own UrlArguments and ContentSource, which
								// copy the template and content-source values gathered above; the
								// content-source projection string becomes the source's name.
								urlArg = new EnhancedDataMetaStore.UrlArguments ();
								
								urlArg.setType (type);
								urlArg.setTemplate (template);
								urlArg.setTileSize (tileSize);
								urlArg.setMinZoom (minZoom);
								urlArg.setMaxZoom (maxZoom);
								urlArg.setCacheId (cacheId);
								urlArg.setMetadata (metadata);
								
								contentSource = new EnhancedDataMetaStore.ContentSource ();
								
								contentSource.setInternal (isInternal);
								contentSource.setBaseUrl (baseUrl);
								contentSource.setGeneration (generation);
								contentSource.setCountry (country);
								contentSource.setName (projection);
								contentSource.setInfo (urlArg);
								
								// parseType must give 0 to 5 to index the six stores; any other
								// value throws ArrayIndexOutOfBoundsException, which onReply
								// catches. A later metadata with the same id in one store replaces
								// the earlier one.
								dataType = DataItemTypeNames.parseType (type);

								contentSource.setDataType (dataType);
								
								stores[dataType].put (metadata.getId (), contentSource);
								
								// content type 0 entries that are not marked for deletion become cities
								if (dataType == 0)
								{
									if (!metadata.isForceDelete())
									{
										// The city box corners are the two metadata points and the
										// centre is their mean, so corners (10, 20) and (30, 40)
										// give a centre of (20, 30).
										Box b = new Box(new GPSPoint(metadata.getPoint1Lat(), metadata.getPoint1Lon()),
												new GPSPoint(metadata.getPoint2Lat(), metadata.getPoint2Lon()));
										// build a point from the center of the box
										GPSPoint pt = new GPSPoint((metadata.getPoint1Lat() + metadata.getPoint2Lat()) / 2.0,
												(metadata.getPoint1Lon() + metadata.getPoint2Lon()) / 2.0);

										ci = new EnhancedDataCityInformation(metadata.getId(), metadata.getManifestVersion(),
												metadata.getTotalSize(), metadata.getDisplayName(), b, pt);
										
										// The id list keeps reply order while the table gives
										// lookup by id; a repeated id appears twice in the list
										// but only once in the table, holding the last city.
										cityIds.addElement(ci.getCityID());
										cities.put(ci.getCityID(), ci);
									}
								}
							}
						}
					}
				}
			}
			
			String[] sCityIds = new String[cityIds.size()];
			cityIds.copyInto(sCityIds);
			result.setCityIds(sCityIds);

			// copy size and version of each city's texture entry (store 3) into the city information
			for (int i = 0; i < sCityIds.length; i ++)
			{
				id = sCityIds[i];
				ci = (EnhancedDataCityInformation)cities.get(id);
				// Texture data is matched by the same id in store 3; a city without a texture
				// entry keeps its texture fields unchanged.
				contentSource = (EnhancedDataMetaStore.ContentSource)stores[3].get (id);
				if (contentSource == null)
					continue;
				metadata = contentSource.getInfo ().getMetadata ();
				ci.setTextureDataSize (metadata.getTotalSize ());
				ci.setTextureVersion (metadata.getManifestVersion ());
			}
			result.setCityTable (cities);
		}
		
		if ( BuildConfig.QA_LOGGING )
		{
			logResponse ();
		}
		
		// The listener receives the whole reply root; the parsed data is read through getResult.
		listener.onReply (s, root);
	}

	@Override
	public void onSessionStart (Request s)
	{
		super.onSessionStart (s);
		listener.onSessionStart (s);
	}
	
	@Override
	public void onSessionError (Request s, NBException e)
	{
		super.onSessionError (s, e);
		listener.onSessionError (s, e);
	}
	
	@Override
	public void onProgress (Request s, int percentage)
	{
		super.onProgress (s, percentage);
		listener.onProgress (s, percentage);
	}
	
	@Override
	public void onSessionEnd (Request s)
	{
		super.onSessionEnd (s);
		listener.onSessionEnd (s);
	}
	
	private void logRequest ()
	{
		Vector v = null;
		DataItemTypeNames dit = null;
		
		
		if ( parameters != null && parameters.getContents () != null )
		{
			v = parameters.getContents (); 
			
		    // Logs language, item count, the extended-maps flag and the screen values, then marks
		    // each non-null item with request stage 1.
		    NBQALogger.logMetadataSourceRequest ( parameters.getLanguage (), v.size (), 
	        									  parameters.isExtendedMaps (), parameters.getScreenWidth (),
		        								  parameters.getScreenHeight (), parameters.getScreenResolution () );
		    Enumeration e = v.elements ();
		
		    while ( e.hasMoreElements () )
		    {
			    dit = (DataItemTypeNames) e.nextElement ();
		    
			    if ( dit != null )
			    {
		    	    dit.setRequestStage ( (byte) 1 );
			    }
		    }
	    }
	}		// end private void logRequest ()
	
	private void logResponse ()
	{
		Enumeration e = null;
		EnhancedDataMetaStore.ContentSource contentSource = null;
		EnhancedDataMetaStore.UrlArguments urlArg = null;
		EnhancedDataMetaStore.DatasetMetadata metadata = null;


		if ( result != null )
		{
			// Walks all six stores. Each source is logged with the source name, base URL and
			// projection type, and its template details are logged only when its metadata has
			// projection parameters.
			for (byte storeType = 0; storeType < 6; ++storeType)
			{

			    e = result.getStore (storeType).elements();

			    while ( e.hasMoreElements () )
			    {

				    contentSource = (EnhancedDataMetaStore.ContentSource) e.nextElement ();

				    if ( contentSource != null && contentSource.getInfo () != null )
				    {

				    	urlArg = contentSource.getInfo ();

					    NBQALogger.logMetadataSourceResponse ( result.getSourceName (),contentSource.getBaseUrl (), 
							                                   NBQALogger.convertProjectionTypeString ( contentSource.getName () ), 
							                                   1 );

					    if ( urlArg != null && urlArg.getMetadata () != null )
					    {

					    	byte type = NBQALogger.convertContentTypeString ( urlArg.getType () );

					    	metadata = urlArg.getMetadata ();

					    	if ( metadata != null && metadata.getProjection () != null )
					    	{

					    		ProjectionParameters projection = metadata.getProjection ();

						        NBQALogger.logMetadataSourceTemplate ( type, urlArg.getTemplate (), urlArg.getCacheId (), 
						        									   metadata.getId (), metadata.getManifestVersion (), 
								        							   metadata.getTotalSize (), metadata.getDisplayName (), 
								        							   metadata.getPoint1Lat (),metadata.getPoint1Lon (), 
								        							   metadata.getPoint2Lat (),metadata.getPoint2Lon (), 
								        							   (projection != null ? NBQALogger.convertProjectionDatumTypeString ( projection.getDatum () ) : (byte) 0), 
								        							   (projection != null ? projection.getFalseEasting () : 0.0),
							        								   (projection != null ? projection.getFalseNorthing () : 0.0),
							        								   (projection != null ? projection.getOriginLat () : -999.0),
							        								   (projection != null ? projection.getOriginLon () : -999.0),
							        								   (projection != null ? projection.getScaleFactor () : 0.0),
							        								   (projection != null ? projection.getZOffset () : 0.0) );
						    }
					    }
					    
				    }		// end if ( contentSource != null && contentSource.getInfo () != null )
			    }	// end while ( e.hasMoreElements () )
		    }   // end for(...)
	    }
	}		// end private void logResponse ()
}
