/*
 * Holds a timestamped list of TileUrlLayer entries and converts it to and from bytes. The layout
 * is a long timestamp, an int count, then each entry written by its own writeTo and read back
 * through the TileUrlLayer stream constructor with the given root directory.
 */
package sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MaterialInfoList extends Vector{
	
	public final long timestamp;
	
	public byte[] toBytes() throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeLong(timestamp);
		dos.writeInt(this.size());
		for(int i=0; i<this.size(); ++i){
			TileUrlLayer mi = (TileUrlLayer)this.elementAt(i);
			mi.writeTo(dos);			
		}
		return baos.toByteArray();	
	}
	
	public MaterialInfoList(byte[] landBytes, String rootDirectory) throws IOException{
		ByteArrayInputStream bais = new ByteArrayInputStream(landBytes);
		DataInputStream dis = new DataInputStream(bais);
		timestamp = dis.readLong();
		int numberOfMaterials = dis.readInt();
		// A stored count of zero or less leaves the list empty, since the loop body never runs.
		for(int i=0; i<numberOfMaterials; ++i){
			TileUrlLayer mi = new TileUrlLayer(dis, rootDirectory);
			this.addElement(mi);
		}
	}

	public MaterialInfoList(long version){
		timestamp = version;		
	}
}
