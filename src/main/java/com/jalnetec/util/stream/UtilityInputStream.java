package com.jalnetec.util.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import sdk.NumberPacker;

/**
 * This class functions like InputStream and adds helpers for reading whole buffers,
 * single bytes, zero-terminated strings and big-endian unsigned integers.
 * Subclasses supply the actual data through realread.
 */
public abstract class UtilityInputStream
{ 
    /**
     * Shared one-byte scratch buffer for readByte and readCString, so concurrent calls on one
     * instance overwrite each other's byte.
     */
    byte[] singleByteBuffer = new byte[1];

    public UtilityInputStream()
    {
    }
    
    /**
     * Reads up to len bytes into buffer starting at offset.
     * Throws StreamEOFException when no bytes could be read.
     */
    public int read(byte[] buffer, int offset, int len) throws StreamException
    {
      int tmpread = 0;
      // realread signals end of stream by returning 0, not -1, so 0 is turned into
      // StreamEOFException here and callers never see a zero count.
      tmpread=realread(buffer,offset,len);
      if (tmpread == 0) // no bytes means end of stream
          throw new StreamEOFException();
      else
          return tmpread;
    }
    /**
     * Returns as many bytes as it cn fit into buffer
     */
    public int read(byte[] buffer) throws StreamException
    {
        return read(buffer,0,buffer.length);
    }
    /**
     * returns as many bytes as it can into buffer+alreadyread
     */
    public int read(byte[] buffer,int alreadyRead) throws StreamException
    {
        // Fills the tail of buffer from index alreadyRead; readFully relies on this to resume
        // after a partial read.
        return read(buffer,alreadyRead,buffer.length-alreadyRead);
    }
    /**
     * read requests as much as possible, and returns the buffer.
     *
     */
    public byte[] read() throws StreamException
    {
      ByteArrayOutputStream baos=new ByteArrayOutputStream();
      // Reads in 500-byte chunks until StreamEOFException; an empty stream yields an empty array,
      // and the call returns only once the subclass reports end of stream.
      byte[] tmpbuf = new byte[500];
      int readSoFar = 0;
      boolean eof = false;
      while(!eof)
      {
          try
          {
              readSoFar = read(tmpbuf);
          }
          catch (StreamEOFException e)
          {
              eof=true;
          }
          if (!eof)
          {
            baos.write(tmpbuf,0,readSoFar);
          }
      }
      byte[] result = baos.toByteArray();
      try
      {
        baos.close();
      }
      catch (IOException e)
      {
        
      }
      baos = null;
      return result;
    }
    /**
     * Returns one byte of data
     */
    public byte readByte() throws StreamException
    {
      // Goes through readFully, so end of stream surfaces as StreamEOFException rather than a
      // sentinel value.
      readFully(singleByteBuffer);
      return singleByteBuffer[0];
    }
    /**
     * Reads until buf is completely filled; throws StreamEOFException at end of stream.
     */
    public void readFully(byte[] buf) throws StreamException
    {
    	int bytesRead=0;
    	// Loops because one read may return fewer bytes than asked; an empty buf returns at once
    	// without touching the stream.
    	while (bytesRead < buf.length)
            bytesRead+=read(buf,bytesRead); 
    }
    /**
     * Reads exactly n bytes into a new array; throws StreamEOFException at end of stream.
     */
    public byte[] readBytes(int n) throws StreamException
    {
    	byte[] result = new byte[n];
    	readFully(result);
    	return result;
    }
    /**
     * Discards everything up to end of stream, one byte per call, and swallows only the final
     * StreamEOFException.
     */
    public void drain() throws StreamException
    {
	try 
	{
	    while (true)
	    {
		readByte();
	    }
	} 
	catch(StreamEOFException e) { /*ignores*/ }
    }

    /**
     * Reads a zero-terminated string
     */
    public String readCString() throws StreamException
    {
	StringBuffer sb=new StringBuffer();
	while (true)
	{
	    // End of stream before the zero byte throws StreamEOFException and the text gathered so
	    // far is lost.
	    readFully(singleByteBuffer);
	    if (singleByteBuffer[0]==0)
	    {
		break;    
	    }
	    else
	    {
		// Each byte maps to the char of the same value, 0 to 255; no multi-byte decoding is done.
		sb.append((char) (singleByteBuffer[0] & 0xFF));
	    }
	}
	
	return sb.toString();
    }
    public long readBEuint(int nbytes) throws StreamException
    {
		return NumberPacker.unpackBigEndian(readBytes(nbytes));
    }
    
    /**
     * overridden streams should block until bytes are available and return 0 at end of stream.
     * If a premature read throws a "would block" exception the current design won't handle it.
     */
    protected abstract int realread(byte[] buffer,int offset,int length) throws StreamException;
	
    public abstract void close();
}
