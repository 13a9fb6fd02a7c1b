// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic): requested ad position.
package com.tencent.ep.shanhuad.adpublic.models;

public class AdID {
    public final int positionId;

    public AdID(int positionId, String extra, int width, int height) {
        this.positionId = positionId;
    }
}
