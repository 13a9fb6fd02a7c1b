/*
 * Static helpers for config strings made of comma-separated "key:number" entries. They pick the
 * key with the highest ecpm, pick a key at random weighted by counts, and remove a slot's entries
 * from an XZAdContext's config_str. Entries that are empty, malformed, keyed "no" or missing a
 * number are skipped.
 */
package com.welteno.utils;

import android.text.TextUtils;

import com.welteno.model.data.XZAdContext;

import java.util.ArrayList;
import java.util.List;

public class AdRandomUtil
{
    /**
     * 计算ecpm的字符串格式如:1001:12,1002:15
     * 取出其中ecpm最大的广告位id
     */
    public static String getPlatformByEcpms(String config_str)
    {
        // "1001:12,1002:15" returns "1002". A tie keeps the earlier key, because the comparison is
        // strict. Unparsable, zero or negative ecpms never win, and "" comes back when nothing is
        // positive. A null string throws NullPointerException.
        String[] arr = config_str.split(",");
        String max_config = "";
        double max_ecpm = .0;
        for (int i = 0; i < arr.length; i++)
        {
            String item = arr[i];

            if (item == null || item.isEmpty())
                continue;

            String[] ecpms = item.split(":");
            if (ecpms.length != 2)
                continue;

            String key = ecpms[0];
            String ecpm_str = ecpms[1];
            if (key == null || "no".equals(key) || key.isEmpty() || ecpm_str == null || ecpm_str.isEmpty())
                continue;

            double ecpm = 0;
            try
            {
                ecpm = Double.valueOf(ecpm_str);
            } catch (Exception e)
            {
            }

            if (ecpm > max_ecpm)
            {
                max_config = key;
                max_ecpm = ecpm;
            }
        }
        return max_config;
    }


    /**
     * 将slot_id:ecpm从字符串中去掉
     */
    public static void relpaceNoByEcpm(XZAdContext context)
    {
        String config_str = context.config_str;
        // The slot id is used as a regex and must start an entry, so "21001:12" is no match for
        // 1001. Only the first match is removed, and its comma stays: "1001:12,1002:15" becomes
        // ",1002:15".
        config_str = config_str.replaceFirst("(?<![^,])" + context.adInfo.ad_slot_id + ":[0-9.]+", "");
        context.config_str = config_str;
    }


    /**
     * Weighted pick. "1001:2,1002:1" builds [1001, 1001, 1002], so 1001 comes back about two times
     * in three. A count that does not parse is taken as 0 and adds nothing, and an empty list
     * returns "".
     */
    public static String getRandomByAdId(String adids)
    {
        List<String> list = new ArrayList<>();
        String[] arr = adids.split(",");
        for (int i = 0; i < arr.length; i++)
        {
            String item = arr[i];
            if (item == null || item.isEmpty())
                continue;

            String[] item_arr = item.split(":");
            if (item_arr.length != 2)
                continue;

            String key = item_arr[0];
            String count_str = item_arr[1];

            if (key == null || "no".equals(key) || key.isEmpty() || count_str == null || count_str.isEmpty())
                continue;

            int count = 0;
            try
            {
                count = Integer.valueOf(count_str);
            } catch (Exception e)
            {
            }

            for (int j = 0; j < count; j++)
            {
                list.add(key);
            }

        }
        if (list.size() == 0)
            return "";

        int idx = getRandomInt(list.size());

        // getRandomInt gives 1 to size inclusive, so subtracting 1 maps it onto the list's
        // indexes.
        return list.get(idx - 1);
    }

    private static int getRandomInt(int max)
    {
        // Math.random is in [0, 1); for max 3 this yields values in [1, 4), which truncate to 1, 2
        // or 3.
        return (int) ((Math.random() * (max - 1 + 1)) + 1);
    }

    /**
     * No-op when the string is empty or no adInfo is set. "1001:12,1002:15,1001:3" without slot
     * 1001 becomes ",1002:15," and formatConfigStr then turns it into "1002:15".
     */
    public static void relpaceNo(XZAdContext context)
    {
        String config_str = context.config_str;
        if (TextUtils.isEmpty(config_str))
            return;
        if (context.adInfo == null)
            return;
        // Removes every entry of this slot id (an id that only ends with it stays), then tidies
        // the commas the removal leaves behind.
        config_str = config_str.replaceAll("(?<![^,])" + context.adInfo.ad_slot_id + ":[0-9.]+", "");
        context.config_str = config_str;
        formatConfigStr(context);
    }

    /**
     * Merges doubled commas, then strips at most one leading and one trailing comma. ",1002:15,"
     * becomes "1002:15".
     */
    public static void formatConfigStr(XZAdContext context)
    {
        String config_str = context.config_str;

        if (TextUtils.isEmpty(config_str))
            return;
        //去掉,,这种情况
        config_str = config_str.replaceAll(",,", ",");
        //去掉开头的,
        if (config_str.startsWith(","))
        {
            config_str = config_str.substring(1);
        }
        //去掉后面的,
        if (config_str.endsWith(","))
        {
            config_str = config_str.substring(0, config_str.lastIndexOf(","));
        }

        context.config_str = config_str;
    }
}
