package sdk;

/**
 * Names the file that holds a data item: its type and a hash of its dataset and item ids.
 */
public class FileNameHasher {

	public static String hash(DataItemIdentifier item) {
		return item.getType() + "_" + Integer.toHexString(item.hashCode());
	}
}
