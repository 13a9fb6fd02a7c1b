// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): SDK configuration.
package com.tmsdk.module.coin;

public abstract class AbsTMSConfig {
    public abstract String getServerAddress();
}
