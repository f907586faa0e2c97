package com.jalnetec.nb.data;

import java.io.InputStream;

/**
 * Implementations supply all three methods; abstract is implied in an interface.
 */
public interface DataChannel
{
   /**
    * Get an InputStream to read from the channel.
    *
    * @return InputStream to read from the channel
    */
   public abstract InputStream getInputStream();

   /**
    * Get the URL for this channel.
    *
    * @return String containing the URL for this channel
    */
   public abstract String getURL();

   /**
    * Get the unique ID for this channel.
    *
    * @return String containing the ID for this channel
    */
   public abstract String getID();
}
