package com.welteno.http.bean;

import java.util.List;

/**
 * Wraps a list of EcpmInfo entries; the list may be null.
 */
public class Ecpm {
    public List<EcpmInfo> ecpms;
}
