package com.jalnetec.nb.data;

/**
 * This class describes the fixed keys of parameters
 * 
 * 
 */

public class QuadrangleBoundingBoxParameterConstant {

	/**
	 * This parameter should be set while the quadrangle bounding box is for
	 * umap 3d download. 
	 */
	public static final String PARA_KEY_UMAP_3D_DOWNLOAD = "PARA_KEY_UMAP_3D_DOWNLOAD";

}
