// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic): the plain ad service behind it. It serves download-task ads whose APK
// comes from the game server stand-in (at the app's cdn_url, read through Global.getRemoteConfig(),
// route /download/task.apk?pkg=<pkg>), at most standin.shanhu.fill ads a request, and counts reports.
package com.tencent.ep.shanhuad.adpublic;

import com.alneto.model.Global;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdService {
    private static final String[][] APPS = {
            {"com.standin.task.fruit", "水果消消乐"}, {"com.standin.task.tank", "坦克大战"},
            {"com.standin.task.farm", "开心农场"}, {"com.standin.task.chess", "欢乐象棋"}, {"com.standin.task.race", "极速赛车"}};
    private static final Map<String, AdDisplayModel> models = new HashMap<>();
    private static final Map<String, Integer> reports = new HashMap<>();

    public static String baseUrl() {
        return Global.getRemoteConfig().getCdnBaseUrl();
    }

    public static synchronized List<AdMetaInfo> fill(int positionId, int count) {
        List<AdMetaInfo> list = new ArrayList<>();
        int fillCount = Math.min(Math.min(count, APPS.length), Integer.getInteger("standin.shanhu.fill", APPS.length));
        for (int i = 0; i < fillCount; i++) {
            String pkg = APPS[i][0];
            AdMetaInfo meta = new AdMetaInfo(positionId + "_" + pkg, APPS[i][1], "下载并打开" + APPS[i][1] + "，试玩即得奖励",
                    baseUrl() + "/download/icon.png?pkg=" + pkg, "立即下载", pkg, baseUrl() + "/download/task.apk?pkg=" + pkg);
            AdDisplayModel model = new AdDisplayModel();
            model.uniqueKey = meta.uniqueKey;
            model.packageName = pkg;
            model.appDownloadUrl = meta.getDownLoadUrl();
            models.put(meta.uniqueKey, model);
            list.add(meta);
        }
        report("request");
        return list;
    }

    public static synchronized AdDisplayModel displayModel(AdMetaInfo meta) {
        return models.get(meta.uniqueKey);
    }

    public static synchronized void report(String event) {
        reports.put(event, count(event) + 1);
    }

    public static synchronized int count(String event) {
        return reports.getOrDefault(event, 0);
    }
}
