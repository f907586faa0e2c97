/*
 * Parses a string array that describes a fileset: the first entry holds "timestamp,count" and each
 * following entry holds "name,alias,flags" for one file. The parsed values go into parallel arrays
 * indexed by file position, plus a table from alias to that position. Null or empty input gives an
 * empty instance marked invalid. isReady needs both the valid flag and the loaded flag, and
 * setLoaded cannot make an invalid instance loaded.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.util.StringUtil;

import java.util.Hashtable;

public final class FilesetInfo {

    long timestamp = 0;

    /**
     * Changed only through setLoaded, so it stays false whenever valid is false.
     */
    boolean loaded = false;

    int fileCount = 0;

    /**
     * Maps each alias to its Integer position in names, aliases and flags.
     */
    Hashtable indexByName = null;

    String[] names = null;

    String[] aliases = null;

    int[] flags = null;

    boolean valid = false;

    private static final char SEPARATOR = ',';

    /**
     * Malformed entries throw IllegalArgumentException, and non-numeric fields throw
     * NumberFormatException. data needs at least fileCount + 1 entries. Example: ["100,2", "a,,1",
     * "b,B,0"] gives timestamp 100, names [a, b], aliases [a, B], flags [1, 0] and indexByName
     * {a=0, B=1}.
     */
    public static FilesetInfo parse(String[] data) {
        if (BuildConfig.DEBUG) {
            Debug.log("createInstance", 16384L, (byte) 8);
        }

        if (data == null || data.length == 0) {
            return new FilesetInfo(0, 0, null, null, null, null, false);
        }

        String[] tsAndCount = StringUtil.split(data[0], SEPARATOR, false);
        if (tsAndCount == null || tsAndCount.length != 2) {
            throw new IllegalArgumentException("invalid fileset info");
        }

        long timestamp = Long.parseLong(tsAndCount[0]);
        int fileCount = Integer.parseInt(tsAndCount[1]);

        String[] names = new String[fileCount];
        String[] aliases = new String[fileCount];
        int[] flags = new int[fileCount];
        Hashtable indexByName = new Hashtable();

        String[] parts = null;

        int offset = 1;
        for (int idx = 0; idx < fileCount; idx++, offset++) {
            parts = StringUtil.split(data[offset], SEPARATOR, false);
            if (parts == null || parts.length != 3) {
                throw new IllegalArgumentException("invalid file info");
            }

            // server defaults raw filename to filename if not defined
            names[idx] = parts[0];
            // An empty alias field falls back to the name, so the table key is never the empty
            // string unless the name is also empty.
            aliases[idx] = !parts[1].equals("") ? parts[1] : parts[0];
            flags[idx] = Integer.parseInt(parts[2]);

            // If two files share an alias, the later one overwrites the earlier index.
            indexByName.put(aliases[idx], new Integer(idx));
        }

        return new FilesetInfo(timestamp, fileCount, indexByName, names,
                aliases, flags, true);
    }

    private FilesetInfo(long timestamp, int fileCount, Hashtable indexByName,
            String[] names, String[] aliases, int[] flags, boolean valid) {
        this.timestamp = timestamp;
        this.fileCount = fileCount;
        this.indexByName = indexByName;
        this.names = names;
        this.aliases = aliases;
        this.flags = flags;
        this.valid = valid;
    }

    boolean isReady() {
        return this.valid && this.loaded;
    }

    void setLoaded(boolean loaded) {
        // Passing true on an instance built from null or empty data still stores false.
        this.loaded = this.valid && loaded;
    }

}
