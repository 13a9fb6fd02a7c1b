// Stand-in for the TopOn SDK (com.anythink): whether a placement holds a ready ad, and that ad's info.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean ready;
    private final ATAdInfo info;

    public ATAdStatusInfo(boolean ready, ATAdInfo info) {
        this.ready = ready;
        this.info = info;
    }

    public boolean isReady() {
        return ready;
    }

    public ATAdInfo getATTopAdInfo() {
        return info;
    }
}
