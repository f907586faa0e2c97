/*
 * Builds a registry of six guidance configuration sets once, from an array of config data, each
 * under a fixed key, and hands them back through one getter per key. The constructor fills the
 * registry and release resets and drops it.
 */
package sdk;

import com.jalnetec.nb.data.IConfigData;
import com.jalnetec.nb.navigation.GuidanceInformation;

/**
 * Class containing the configuration sets for guidance: text, image, voice,
 * voice properties, arrow mapping and HOV mapping.
 */
public class GuidanceInfo implements GuidanceInformation {

    private ConfigSetRegistry sets;
    
    public GuidanceInfo(IConfigData[] config) {
        initSets(config);
    }
    
    /**
     * Reads config[0] through config[5] by position, so the array needs at least six entries and
     * their order decides which data each key receives; the null check turns a second call into a
     * no-op.
     */
    private void initSets(IConfigData[] config) {
        if (sets == null) {
            // create the configuration sets and register them in a registry
            sets = new ConfigSetRegistry();
            sets.register("text", "directions", config[0]);
            sets.register("image",  "images", config[1]);
            sets.register("voice", "config.tps", config[2]);
            sets.register("voice_properties", "voice_properties.tps", config[3]);
            sets.register("arrow_mapping", "arrow_mapping", config[4]);
            sets.register("hov_mapping", "hov_mapping", config[5]);
            // finish is called only after all six register calls.
            sets.finish();
        }
    }
    
    public GuidanceAudioSelector getImageSet() {
        return sets.getConfigSet("image");
    }

    public GuidanceAudioSelector getTextSet() {
        return sets.getConfigSet("text");
    }

    public GuidanceAudioSelector getVoiceSet() {
        return sets.getConfigSet("voice");
    }

    public GuidanceAudioSelector getVoiceProperties() {
        return sets.getConfigSet("voice_properties");
    }

    public GuidanceAudioSelector getArrowMapping() {
        return sets.getConfigSet("arrow_mapping");
    }

    public GuidanceAudioSelector getHovMapping() {
        return sets.getConfigSet("hov_mapping");
    }

    /**
     * The getters dereference sets without a check, so they must not be called after release; a
     * second release does nothing because of the null check.
     */
    public void release() {
        if (sets != null) {
            sets.reset();
            sets = null;
        }
    }

}
