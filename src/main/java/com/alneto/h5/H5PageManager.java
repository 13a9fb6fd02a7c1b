/*
 * Opens web pages in H5Activity and derives a page name from a url. Each goto method fixes one
 * path under /cfiles and hands it to gotoH5Page. gotoH5Page joins that path to the cdn base url
 * from the remote config and always passes refresh flag 1.
 */
package com.alneto.h5;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alneto.model.Global;

/**
 * 页面管理
 */
public class H5PageManager {
    private static long last_visit_time = 0;
    private static String last_visit_time_key = "h5_last_visit_time_key";


    public static String getH5PageName(String url) {

        try {
            if(TextUtils.isEmpty(url)){
                return "WEB_VIEW";
            }
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            return "page_" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        } catch (Exception e) {
            return "WEB_VIEW";
        }

    }

    /**
     * postUrl is appended to the base url with no separator added, so callers pass it with its
     * leading slash; flag 1 makes H5Activity set isRefresh true.
     */
    public static void gotoH5Page(Context context, String postUrl) {
        // The pages are served from the cdn.
        H5Activity.startActivity(context, Global.getRemoteConfig().getCdnBaseUrl() + postUrl, 1);
    }

    public static void gotoPrivateH5(Context context) {

        gotoH5Page(context, "/cfiles/privatescure.html");
    }

    public static void gotoMotion(Context context) {
        gotoH5Page(context, "/cfiles/motion.html");
    }

    public static void gotoProtocolH5(Context context) {
        gotoH5Page(context, "/cfiles/protocol.html");
    }

    public static void gotoGuaGuaH5(Context context) {
        gotoH5Page(context, "/cfiles/scratch_card.html");
    }

    public static void gotoScratchCardRankH5(Context context) {
        gotoH5Page(context, "/cfiles/scratch_card_rank.html");
    }

    public static String geth5Version() {

        return "";
    }

    public static void gotoUpStandard(Context context) {
        gotoH5Page(context, "/cfiles/up_standard.html");
    }

    public static void gotoCashCow(Context context) {
        gotoH5Page(context, "/cfiles/cash_cow.html");
    }

    public static void gotoMorb(Context context) {
        gotoH5Page(context, "/cfiles/morb.html");
    }

    public static void gotoSeize(Context context) {
        gotoH5Page(context, "/cfiles/seize_treasure.html");
    }

    public static void gotoCachProtocol(Context context) {
        gotoH5Page(context, "/cfiles/cash_protocol.html");
    }

    public static void gotoFeedback(Context context) {
        gotoH5Page(context, "/cfiles/feedback.html");
    }


}
