/*
 * Maps the numeric ad network ids reported by an ATAdInfo to short platform names, and keeps int
 * constants for those ids and string constants for platform names. platformNameByTopOnId reads the
 * id from ATAdInfo.getNetworkFirmId, looks it up in the static map filled once at class load, and
 * falls back to "NO_NET_ID".
 */
package com.welteno.define;

import com.anythink.core.api.ATAdInfo;
import com.welteno.model.WELTENO;

import java.util.HashMap;
import java.util.Map;

public class AdNameType {
    private static final String TAG = "AdNameType";
    /**
     * Written only in the static block below. The ids are not contiguous: 18, 20 and 27, for
     * example, have no entry. Key 100250 has a name but no int constant below.
     */
    private static Map<Integer, String> map = new HashMap<>();

    static {
        map.put(1, "Facebook");
        map.put(2, "Admob");
        map.put(3, "Inmobi");
        map.put(4, "Flurry");
        map.put(5, "Applovin");
        map.put(6, "Mintegral");
        map.put(7, "Mopub");
        map.put(8, "ylh");
        map.put(9, "Chartboost");
        map.put(10, "Tapjoy");
        map.put(11, "Ironsource");
        map.put(12, "UnityAds");
        map.put(13, "Vungle");
        map.put(14, "Adcolony");
        map.put(15, "csj");
        map.put(16, "JuliangChuanMei");
        map.put(17, "oneway");
        map.put(19, "JinShanYun");
        map.put(21, "Appnext");
        map.put(22, "baidu");
        map.put(23, "Nend");
        map.put(24, "Maio");
        map.put(25, "StartApp");
        map.put(26, "SuperAwesome");
        map.put(28, "kwad");
        map.put(29, "sigmob");
        map.put(32, "myTarget");
        map.put(36, "Ogury");
        // Key 35 is put after 36; insertion order has no effect on lookups.
        map.put(35, "MyOffer");
        map.put(37,"Fyber");
        map.put(39,"Huawei");
        map.put(45,"Kidoz");
        map.put(100250,"qqgame");
    }

    /**
     * These int constants equal the map keys above, but some constant names differ from the map
     * values: 8 maps to "ylh", 15 to "csj" and 28 to "kwad".
     */
    public static final int Facebook = 1;
    public static final int Admob = 2;
    public static final int Inmobi = 3;

    public static final int Flurry = 4;
    public static final int Applovin = 5;
    public static final int Mintegral = 6;

    public static final int Mopub = 7;
    public static final int GuangDianDong = 8;
    public static final int Chartboost = 9;

    public static final int Tapjoy = 10;
    public static final int Ironsource = 11;
    public static final int UnityAds = 12;

    public static final int Vungle = 13;
    public static final int Adcolony = 14;
    public static final int Pangle = 15;

    public static final int JuliangChuanMei = 16;
    public static final int Oneway = 17;
    public static final int JinShanYun = 19;

    public static final int Appnext = 21;
    public static final int Baidu = 22;
    public static final int Nend = 23;

    public static final int Maio = 24;
    public static final int StartApp = 25;
    public static final int SuperAwesome = 26;

    public static final int KuaiShou = 28;
    public static final int Sigmob = 29;

    public static final int myTarget = 32;

    public static final int  MyOffer= 35;
    public static final int Ogury = 36;
    public static final int Fyber = 37;

    public static final int Huawei = 39;
    public static final int Kidoz = 45;

    /**
     * GDT, BAIDU, CSJ, KWAD, SIGMOB, ONEWAY and QQ_GAME equal map values, so platformNameByTopOnId
     * results can be compared with them.
     */
    public static final String YQ = "yq";
    public static final String CHUANGSHEN = "chuangshen";
    public static final String YLB_Union = "ylb_union";
    public static final String XINMENG = "xinmeng";
    public static final String SIGMOB_UNION = "sigmob_union";

    public static final String GDT = "ylh";
    public static final String YLB = "ylb";
    public static final String KWAD = "kwad";
    public static final String SOGOU = "sogou";
    public static final String BAIDU = "baidu";
    public static final String CSJ = "csj";
    public static final String SIGMOB = "sigmob";
    public static final String BAIHUI_Union = "baihui";
    public static final String RUISHI_Union = "ruishi";
    public static final String TOP_ON = "topon";

    public static final String QQ_GAME = "qqgame";
    public static final String TMADCOIN = "tmadcoin";
    public static final String NO = "no";
    public static final String ONEWAY="oneway";

    /**
     * 根据toponid 获取平台名称
     */
    public static String platformNameByTopOnId(ATAdInfo aTAdInfo) {
        // A null info and an id missing from the map both give "NO_NET_ID", and only a found id is
        // logged. For example, id 15 logs and returns "csj", while id 18 returns "NO_NET_ID"
        // without logging.
        if (aTAdInfo == null) return "NO_NET_ID";
        int netid = aTAdInfo.getNetworkFirmId();
        String pName = "NO_NET_ID";
        if (map.containsKey(netid)) {
            pName = map.get(netid);
            WELTENO.i(TAG, "netid:" + netid+",pname="+pName );
        }
        return pName;
    }


}
