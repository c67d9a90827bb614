package com.evrimex.dev;

/**
 * A game's optional ad config, which Worker.startSetup creates by name.
 */
public class AdConfig {
    public static int created = 0;

    public void createConfig() {
        created++;
    }
}
