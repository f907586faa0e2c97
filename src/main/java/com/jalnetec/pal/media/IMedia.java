package com.jalnetec.pal.media;

 /**
 * <p>
 * The interface represents an IMedia object that stands for the capabilities of media related parts
 * </p>
 */
public interface IMedia {	
	/**
	 * create a MediaPlayer object
	 */
	MediaPlayer createMediaPlayer();
	
	/**
	 * create a audio combiner object
	 */
	AudioCombiner getCombiner(IFilesetExtractor fileset);
}
