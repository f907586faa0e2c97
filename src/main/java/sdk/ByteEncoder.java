package sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

abstract class ByteEncoder 
{   
    protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    
    /**
     * Subclasses can implement this method to do any finalization they want before the
     * ByteArrayOutputStream is returned/measured.
     */
    protected void reset()
    {
    }
          
    public ByteArrayOutputStream toByteArray()
    {           
        // Lets subclasses flush pending state before the buffer is handed out. BitPacker also
        // makes itself unusable at this point.
        reset();
        return buffer;
    }
    
    public int size()
    {
        reset();
        // Because reset runs first, the size includes any partial data flushed here.
        return buffer.size();
    }
    
    /**
     * Closes the underlying ByteArrayOutputStream.
     * This method generally has no effect. It is a convenience, to allow the 
     * resources to be released (assuming the ByteArrayOutputStream is not 
     * referenced elsewhere).
     */
    public void close() 
    {
        try
        {
            buffer.close();
        }
        catch (IOException ex)
        {
            // Should never happen.
        }
    }

    protected void writeLong(long input)
    {
        // Uses NumberPacker's unsigned packing, so the byte count varies with the value.
        byte[] tohash = NumberPacker.packUnsigned(input);
        buffer.write(tohash, 0, tohash.length);
    }
}
