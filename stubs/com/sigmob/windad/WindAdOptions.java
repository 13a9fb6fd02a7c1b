// Stand-in for the Sigmob SDK (com.sigmob.windad): start options.
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey, boolean usePersonalized) {
    }
}
