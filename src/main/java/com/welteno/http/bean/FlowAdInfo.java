package com.welteno.http.bean;

import java.util.List;

/**
 * Text and image URLs for a flow ad; imageUrlList is a raw List.
 */
public class FlowAdInfo  {

    public String title;
    public String desc;
    public String adLogoUrl;
    public String iconUrl;
    public String imageUrl;
    public List imageUrlList;

}
