/*
 * Computes the play time of media passed in as raw bytes.
 */
package com.jalnetec.pal.utils;

public interface MediaUtil
{
	public double getMediaPlayTime (byte[] bytes);
}
