// Stand-in for the voice-ad SDK (com.lansalix.ad): the page's "read again" dialog config.
package com.lansalix.ad.bean;

import java.io.Serializable;

public class AgainReadConfigBean implements Serializable {
    public boolean showPop;
}
