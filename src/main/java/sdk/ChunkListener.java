package sdk;

import java.util.Vector;

/**
 * Receives the records of a response in smaller chunks.
 */
public interface ChunkListener{

	/**
	 * The raw Vector has no element type. The code filling it decides what it holds.
	 */
	public void accept(Vector vector);
	
}
