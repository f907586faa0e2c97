/*
 * Sends a metadata-manifest request for the entries of an EntryList and parses the reply into a
 * ManifestStore. writeBody adds one wanted-content element per entry. onReply keeps only
 * city-model datasets that have at least one content detail, and then hands the reply to the
 * listener, which reads the result through getManifest. Session start, error, progress and end go
 * to the base Request first and then to the listener. With QA logging on, request and response
 * summaries go to NBQALogger.
 */
package sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.nb.debug.NBQALogger;
import com.jalnetec.nb.internal.network.Request;
import com.jalnetec.nb.internal.network.SessionListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MetadataManifestRequest 
extends Request
{
	private EntryList source;
	private SessionListener listener;
	private ManifestStore manifest;
	
	MetadataManifestRequest (EntryList source, SessionListener listener)
	{
		
		this.source = source;
		this.listener = listener;
	}
	
	/**
	 * Null until a reply has been parsed; if parsing throws, the partly built manifest stays and
	 * the listener gets onSessionError instead of onReply.
	 */
	ManifestStore getManifest ()
	{
		return manifest;
	}
	
	@Override
	protected String getName ()
	{
		return "metadata-manifest";
	}
	
	@Override
	public void writeBody (TemplateElement root)
	{
		TemplateElement template;
		Vector entries;
		int size;
		DataItemTypeNames dit;
		
		entries = source.getEntries();
		
		size = entries.size ();
		
		// An empty list throws from writeBody itself, so the request is never sent without a
		// wanted-content element.
		if (size < 1)
		{
			throw new IllegalArgumentException ("Must have at least one");
		}
		
		for (int i = 0; i < size; i++)
		{
			dit = (DataItemTypeNames) entries.elementAt (i);
			template = new TemplateElement ("wanted-content", root);
			
			StringAttributes.putString (template, "country", dit.getCountry ());
			StringAttributes.putString (template, "dataset-id", dit.getDatasetId ());
			StringAttributes.putString (template, "type", DataItemTypeNames.getTypeName (dit.getType ()));
		}
		
		// Runs on every body write, after all elements are added.
		if (BuildConfig.QA_LOGGING)
		{
			logRequests ();
		}
	}
	
	public void onReply (Request r, TreeNode root)
	{
		try
		{
			// Any exception during parsing is reported as NBException code 66 through
			// onSessionError, which forwards it to the listener; onReply is then never forwarded.
			parseManifest (r, root);
		}
		catch (Exception e)
		{
			onSessionError (r, new NBException (66, e));
		}
	}
	
	private void parseManifest (Request r, TreeNode root)
	{
		Enumeration		entries;
		TreeNode		node;
		String			type;
		String			datasetId;
		ManifestStore.DatasetEntry	datasetEntry;
		ManifestStore.ContentDetail detail;
		Enumeration		details;
		TreeNode		boxNode;
		Enumeration		points;
		int				pointCount;
		
		// A fresh store for each reply, so data from an earlier reply never mixes in.
		manifest = new ManifestStore ();
		
		// With no dataset children the manifest stays empty, but the listener still receives the
		// reply.
		entries = root.getChildrenNamed ("dataset");
		
		if (entries != null)
		{
			while (entries.hasMoreElements ())
			{
				// node is reused below for the detail and point elements; the dataset attributes
				// are read before it is overwritten, and it is reset at the top of each pass.
				node = (TreeNode) entries.nextElement ();
				
				datasetEntry = new ManifestStore.DatasetEntry ();
				
				datasetId = StringAttributes.getString (node, "dataset-id");
				type = StringAttributes.getString (node, "type");
				
				datasetEntry.setDatasetId (datasetId);			
				
				// Datasets without an id are skipped, and so is every type other than city models
				// (compared ignoring case); accepted datasets get type 0.
				if (datasetId != null)
				{
					if (type.equalsIgnoreCase ("city models"))
					{
						datasetEntry.setType ((byte) 0);
						
						details = node.getChildrenNamed ("content-details");
						
						detail = null;
						
						if (details != null)
						{
							while (details.hasMoreElements ())
							{
								node = (TreeNode) details.nextElement ();
								
								detail = new ManifestStore.ContentDetail ();

								datasetEntry.addDetail (detail);

								detail.setId (StringAttributes.getStringOrEmpty (node, "file-id"));
								// Version is trimmed of surrounding whitespace; size is read as a
								// variable-length long and narrowed to int, so values above
								// Integer.MAX_VALUE wrap.
								detail.setVersion (StringAttributes.getStringOrEmpty (node, "version").trim ());
								detail.setSize ((int) VarLongAttributes.getVarLong (node, "size"));

								boxNode = ChildLookup.getUniqueChild (node, "box");

								if (boxNode != null)
								{
									points = boxNode.getChildrenNamed ("point");

									if (points != null)
									{
										pointCount = 0;

										// the first point is one corner of the box, the second the opposite one
										while (points.hasMoreElements ())
										{
											node = (TreeNode) points.nextElement ();

											// Only the first two points are used: the first goes
											// to setPoint12, the second to setPoint22, and any
											// later points are counted but ignored.
											if (pointCount == 0)
											{
												detail.setPoint12 (DoubleAttributes.getDouble (node, "lat"),
														DoubleAttributes.getDouble (node, "lon"));
											}
											else if (pointCount == 1)
											{
												detail.setPoint22 (DoubleAttributes.getDouble (node, "lat"),
														DoubleAttributes.getDouble (node, "lon"));
											}

											pointCount++;
										}
									}
								}
							}
														
							// detail stays null unless a content-details child was seen, so a
							// city-model dataset without details is left out of the manifest.
							if (detail != null)
							{
								manifest.putDataset (datasetId, datasetEntry);
							}							
						}
					}
				}
			}
		}
		
		if (BuildConfig.QA_LOGGING)
		{
			logResponses ();
		}
		
		// The listener gets the whole reply root; the parsed data is read through getManifest.
		listener.onReply (r, root);
	}

	@Override
	public void onSessionStart (Request r)
	{
		super.onSessionStart (r);
		listener.onSessionStart (r);
	}
	
	@Override
	public void onSessionError (Request r, NBException e)
	{
		super.onSessionError (r, e);
		listener.onSessionError (r, e);
	}
	
	@Override
	public void onProgress (Request r, int percentage)
	{
		super.onProgress (r, percentage);
		listener.onProgress (r, percentage);
	}
	
	@Override
	public void onSessionEnd (Request r)
	{
		super.onSessionEnd (r);
		listener.onSessionEnd (r);
	}
	
	private void logRequests () 
	{
	    Vector vDit = null;
	    DataItemTypeNames dit = null;
	    Enumeration e = null;
	    
		
		if ( source != null ) 
		{
		    vDit = source.getEntries ();
		
		    if ( vDit != null )
		    {
		        // Logs the number of requested entries, then sets each non-null entry's request
		        // stage to 2 (MetadataSourceRequest.logRequest uses 1).
		        NBQALogger.logManifestRequest ( vDit.size () );
		    
			    e = vDit.elements ();
			
				while ( e.hasMoreElements () ) 
				{
					dit = (DataItemTypeNames) e.nextElement ();
				
					if ( dit != null )
					{
						dit.setRequestStage ( (byte) 2 );
					}
				}
	        }
		}
	}		// end private void logRequests ()
	
	private void logResponses ()
	{
	    Hashtable			datasets = null;
	    Enumeration 		e = null;
	    Enumeration			details = null;
	    String 				datasetId = null;
	    ManifestStore.DatasetEntry	datasetEntry = null;
	    ManifestStore.ContentDetail	detail = null; 
	    ManifestStore.ContentDetail	firstDetail = null;
	    ManifestStore.ContentDetail	lastDetail = null;
	    Vector				vDetails = null;
		
		
		if ( manifest != null )
		{
		    datasets = manifest.getDatasets ();
		    
		    if ( datasets != null )
		    {
		        // Hashtable key order is undefined, so datasets appear in the log in no fixed
		        // order.
		        e = datasets.keys ();
			
		        while ( e.hasMoreElements () ) 
		        {
		            datasetId = (String) e.nextElement ();
		            datasetEntry = (ManifestStore.DatasetEntry) datasets.get ( datasetId );
			        
		            if ( datasetId != null && datasetEntry != null )
		            {
		                vDetails = datasetEntry.getDetails ();
		            
		                if ( vDetails != null && vDetails.size () != 0 )
		                {
		    	            // The summary logs only the first and last detail; with one detail,
		    	            // both are the same element.
		    	            firstDetail = (ManifestStore.ContentDetail) vDetails.firstElement ();
		    	        
		    	            lastDetail = (ManifestStore.ContentDetail) vDetails.lastElement ();
		    	            
		    	            if ( firstDetail != null && lastDetail != null )
		    	            {
			                    NBQALogger.logManifestResponse ( datasetId, vDetails.size (), 
	    		    	        								 firstDetail.getId (),
	    		    	        								 firstDetail.getX1 (),
	    						    	        		         firstDetail.getY1 (),
	    						    	        		         firstDetail.getX2 (),
	    						    	        		         firstDetail.getY2 (),
	    			                						 lastDetail.getId (),
	    			                						 lastDetail.getX1 (),
	    													     lastDetail.getY1 (),
	    													     lastDetail.getX2 (),
	    													     lastDetail.getY2 () );
				                // Verbose builds also log every detail, with its version and
				                // corner values.
				                if ( BuildConfig.QA_LOGGING_VERBOSE )
				                {
						            details = datasetEntry.getDetails ().elements ();
							    	            		
						            while ( details.hasMoreElements () ) 
						            {
								        detail = (ManifestStore.ContentDetail) details.nextElement ();
								
								        if ( detail != null )
								        {
				                            NBQALogger.logManifestResponseContent ( detail.getId (), 
											    	                                detail.getVersion (),
									    	                                        detail.getX1 (),
									    	                                        detail.getY1 (),
									    	                                        detail.getX2 (),
									    	                                        detail.getY2 () );
		    	                        }
		    	                    }   // end while ( details.hasMoreElements () )
	    	                    }	// end if ( BuildConfig.QA_LOGGING_VERBOSE )
	    	                }		// end if ( firstDetail != null && lastDetail != null )
	    	            }	    	// end if ( vDetails != null && vDetails.size () != 0 )
	                }	        // end if ( datasetId != null && datasetEntry != null )
	            }		        // end while ( e.hasMoreElements () )
	        }		            // end if ( datasets != null )
        }	                    // end if ( manifest != null )
	}		// end private void logResponses ()
}
