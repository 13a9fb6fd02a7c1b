// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): ad position answer.
package com.tmsdk.module.coin;

public class AdRequestData {
    public int positionId;
}
