// Stand-in: the device's media utility (com.jalnetec.pal.utils.MediaUtil) on Java SE: the play time of an audio
// clip, read by javax.sound from its header (WAV, AU, AIFF); 0 for bytes it cannot read as audio.
package com.jalnetec.stubs;

import com.jalnetec.pal.utils.MediaUtil;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class StubMediaUtil implements MediaUtil {

	public double getMediaPlayTime(byte[] bytes) {
		try {
			AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(bytes));
			return audio.getFrameLength() / audio.getFormat().getFrameRate();
		} catch (Exception e) {
			return 0;
		}
	}
}
