package com.welteno.define;

import java.util.ArrayList;
import java.util.List;

/**
 * String tags for the six ad types; adtypes builds a new list of them, in a fixed order, on every
 * call.
 */
public class AdType {
    public final static String splash = "splash";
    public final static String flow = "flow";
    public final static String reward = "reward";
    /**
     * Named fullscreen, but its value is "fullvideo".
     */
    public final static String fullscreen = "fullvideo";
    public final static String banner = "banner";


    public final static String instl = "instl";

    public static List<String> adtypes(){
        List<String> list = new ArrayList<>();
        list.add(splash);
        list.add(flow);
        list.add(reward);
        list.add(fullscreen);
        list.add(banner);
        list.add(instl);
        return list;
    }
}
