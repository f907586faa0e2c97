package com.jalnetec.nb.tile.unifiedmap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * How a unified map layer is drawn: the grid level of its reference tiles and the draw orders of
 * its base and its labels.
 */
public class LayerRenderingInformation {

	private final int refTileGridLevel;
	private final int baseDrawOrder;
	private final int labelDrawOrder;

	public LayerRenderingInformation(int refTileGridLevel, int baseDrawOrder, int labelDrawOrder) {
		this.refTileGridLevel = refTileGridLevel;
		this.baseDrawOrder = baseDrawOrder;
		this.labelDrawOrder = labelDrawOrder;
	}

	public LayerRenderingInformation(DataInputStream in) throws IOException {
		this(in.readInt(), in.readInt(), in.readInt());
	}

	public void encode(DataOutputStream out) throws IOException {
		out.writeInt(refTileGridLevel);
		out.writeInt(baseDrawOrder);
		out.writeInt(labelDrawOrder);
	}
}
