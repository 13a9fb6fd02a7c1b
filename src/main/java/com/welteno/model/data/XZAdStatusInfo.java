package com.welteno.model.data;

/**
 * State of a loader: loading from load() until its result.
 */
public class XZAdStatusInfo {
    private final boolean isLoading;

    public XZAdStatusInfo(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }
}
