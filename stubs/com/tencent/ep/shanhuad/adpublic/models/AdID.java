// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic): requested ad position.
package com.tencent.ep.shanhuad.adpublic.models;

public class AdID {
    public final int positionId;
    public final String extra;
    public final int width;
    public final int height;

    public AdID(int positionId, String extra, int width, int height) {
        this.positionId = positionId;
        this.extra = extra;
        this.width = width;
        this.height = height;
    }
}
