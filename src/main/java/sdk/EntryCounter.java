/*
 * Writes each added entry's offset as a packed unsigned number and counts the entries.
 */
package sdk;

class EntryCounter extends ByteEncoder
{           
        public long count = 0;

        public void addEntry(KeyEntry entry)
        {
            writeLong(entry.offset);
            count++;
        }
}
