/*
 * Callback that receives NavAudio to play and tone requests identified by a byte type; it also
 * extends NavAnnouncementTypes.
 */
package com.jalnetec.nb.navigation;

public interface AnnouncementListener extends NavAnnouncementTypes
{
    public void play(NavAudio navAudio);

    public void playTone(byte toneType);

}
