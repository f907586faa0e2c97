package sdk;

import com.jalnetec.pal.store.IFileFactory;

/**
 * Collects at most capacity file names from a directory, ordered by last-update time with the
 * oldest first, so when it is full it holds the oldest files. TileStoreImpl uses it to choose
 * which files to evict.
 */
public class RecentFileList
{
    private String entries[];
    private final IFileFactory fileFactory;
    private final String directory;

    public RecentFileList(int capacity, String directory)
    {
        entries = new String[capacity];
        fileFactory = NBInternal.getInstance().getPal().getFileFactory();
        this.directory = directory;
    }

    /**
     * Insertion by lastUpdate: the name goes in front of the first entry that is not older than
     * it, later entries shift right, and the last one is dropped when the list is full. With
     * capacity 3 and times 10, 20, 30, adding 15 gives 10, 15, 20, while adding 40 finds no slot
     * and is discarded.
     */
    public void add(String name)
    {
        int insert = 0;
        while (insert < entries.length)
        {
            if (entries[insert] == null)
            {
                entries[insert] = name;
                break;
            }
            if (fileFactory.lastUpdate(pathFor(name)) <= fileFactory.lastUpdate(pathFor(entries[insert])))
            {
                for (int i = entries.length - 1; i > insert; i--)
                    entries[i] = entries[i - 1];

                entries[insert] = name;
                break;
            }
            insert++;
        }
    }

    protected String pathFor(String name)
    {
        return (new StringBuilder()).append(directory).append("/").append(name).toString();
    }

    /**
     * Slots stay null when the directory has fewer files than capacity.
     */
    public String[] loadEntries()
    {
        String names[] = fileFactory.list(directory);
        for (int i = 0; i < names.length; i++)
            add(names[i]);

        return entries;
    }
}
