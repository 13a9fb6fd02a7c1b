// Stand-in for the voice-ad SDK (com.lansalix.ad): the landing page's look, sent by the page (webConfig).
package com.lansalix.ad.bean;

import java.io.Serializable;

public class WebConfigBean implements Serializable {
    public int closeType, countDown;
    public String defaultTitle, title, titleColor, background, backColor;
    public AgainReadConfigBean againRead = new AgainReadConfigBean();
    public boolean showToolBar, showTitleText, showTitle, showBackView, showRefreshView, showCountDown;
}
