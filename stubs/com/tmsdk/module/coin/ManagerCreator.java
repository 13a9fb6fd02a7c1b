// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): manager factory.
package com.tmsdk.module.coin;

public class ManagerCreator {
    private static final CoinManager coinManager = new CoinManager();

    public static Object getManager(Class<?> clazz) {
        return clazz == CoinManager.class ? coinManager : null;
    }
}
