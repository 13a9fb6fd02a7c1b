// Stand-in for the voice-ad SDK (com.lansalix.ad): the landing page's look, sent by the page (webConfig).
package com.lansalix.ad.bean;

import java.io.Serializable;

public class WebConfigBean implements Serializable {
    public int closeType;
    public int countDown;
    public String defaultTitle;
    public String title;
    public String titleColor;
    public String background;
    public String backColor;
    public AgainReadConfigBean againRead = new AgainReadConfigBean();
    public boolean showToolBar;
    public boolean showTitleText;
    public boolean showTitle;
    public boolean showBackView;
    public boolean showRefreshView;
    public boolean showCountDown;
}
