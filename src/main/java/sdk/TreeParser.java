/*
 * Decodes a binary tree stream against a template index. First it reads the template count, then
 * one packed two-bit value per template. Next come count packed numbers, each resolved to a
 * KeyEntry through the index. These build a TemplateTable, whose size sets how many
 * length-prefixed attribute values are read next. The reader for those values depends on the
 * index's "obsecurity" value. Stream and protocol exceptions pass through unchanged; any other
 * failure becomes a TemplateStructureException.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.nb.build.BuildConfig;
import com.jalnetec.util.stream.ProxyUtilityInputStream;
import com.jalnetec.util.stream.StreamException;
import com.jalnetec.util.stream.UtilityInputStream;

public class TreeParser
{
    /**
     * Template source.
     * @see #parse(AbstractIndex, byte[])
     */
    private AbstractIndex source;
    
    private TemplateTable builder;
    
    /**
     * Each call uses a new parser; buildTree is valid only after parseStream has set the builder.
     */
    public static TreeNode parse(AbstractIndex source, UtilityInputStream stream) 
        throws StreamException, ProtocolException
    {
        TreeParser parser = new TreeParser(source);
        parser.parseStream(stream);
        return parser.buildTree();
    }
    
    public static TreeNode parse(AbstractIndex source, byte[] data)
        throws StreamException, ProtocolException
    {
        return parse(source, new ProxyUtilityInputStream(data));
    }

    /**
     * Private, so instances exist only inside parse.
     */
    private TreeParser(AbstractIndex source)
    {
    	this.source = source;
    }

    private void parseStream(UtilityInputStream stream) 
    	throws StreamException, ProtocolException
    {
        try
        {
            // Read number of templates.
            int count = readEntryCount(stream);
            
            // Validate count - need at least one template for a root.
            if (count < 1)
                throw new TemplateStructureException();
            
            // Construct an array of possible templates.
            int[] indexes = readIndexOffsets(stream, count);
            KeyEntry[] entries = readEntries(stream, count);
           
            // Construct a tree structure.
            builder = new TemplateTable(indexes, entries);
            
            // Reads attribute values (i.e. data).
            readAttributes(stream, builder.getSize());
        }
        catch (StreamException ex)
        {
        	// Rethrown as is, so these two types bypass the generic wrapping below.
        	throw ex;
        }
        catch (ProtocolException ex)
        {
        	throw ex;
        }
        catch (Exception ex) 
        {
			// In debug builds the underlying cause is logged before it is replaced.
			if (BuildConfig.DEBUG)
                Debug.log(ex, 4611686018427387904L, (byte) 2);
			throw new TemplateStructureException();
		}
    }
    
    private boolean isObfuscated()
    {
    	// True only when the index holds a parsable, non-zero "obsecurity" value.
    	return source.hasValue("obsecurity");
    }
    
    private int readEntryCount(UtilityInputStream stream) throws StreamException
    {
        // Read in the number of entries in the index (i.e. number of templates).           
        return NumberPacker.readInt(stream);
    }

    private int[] readIndexOffsets(UtilityInputStream stream, int count) throws StreamException
    {
        int[] indexes = new int[count];
        
        // Read in the array of indexes, four per byte.
        for (int i = 0; i < count; )
        {
            byte b = stream.readByte();
            
            // Caps the values taken from this byte at the number still wanted, so a count of 6
            // reads two bytes and uses only the top two pairs of the second.
            int c = count - i;
            if (c > 4)
                c = 4;
            
            // Extract 2 bits at a time.
            for (int j = 3; j >= 4 - c; j--)
            {
                // Within each pair the low bit becomes the high bit of the value. Example: byte
                // 0x9C (pairs 10 01 11 00) yields 1, 2, 3, 0. Sign extension of the byte does no
                // harm, because only bits 0 to 7 are ever masked out.
                indexes[i++] = ((b >>> (j * 2) & 0x1) << 1) | (b >>> (j * 2 + 1) & 0x1);
            }
        }
        
        return indexes;
    }

    private KeyEntry[] readEntries(UtilityInputStream stream, int count) throws StreamException, ProtocolException
    {
    	KeyEntry[] entries = new KeyEntry[count];
    	for (int i = 0; i < count; i++)
    	{
    		int offset = NumberPacker.readInt(stream);
    		// Each number is a position in the index; DefaultIndex returns null when it is out of
    		// range, and that is turned into a TemplateException.
    		KeyEntry entry = source.getEntry(offset);
    		if (entry == null)
    			throw new TemplateException();
    			
    		entries[i] = entry;
    	}
    	
    	return entries;
    }

    private void readAttributes(UtilityInputStream stream, int count) throws StreamException
    {
    	LengthPrefixedReader reader = createAttributeReader(stream);    	
    	// The number of values comes from the built template table, so it must be built before
    	// this runs.
    	byte[][] data = new byte[count][];
    	for (int i = 0; i < data.length; i++)
    	{    		
    		data[i] = reader.read(); 
    	}
    	
    	builder.setData(data);
    }

	private LengthPrefixedReader createAttributeReader(UtilityInputStream stream)
	{
		// Uses the alternate reader only when the index flags it as set; otherwise it uses plain
		// length-prefixed reading.
		return isObfuscated() ? new DeobfuscatingReader(stream) : new LengthPrefixedReader(stream);
	}

    private TreeNode buildTree()
    {
    	return builder.getRoot();
    }        
}
