// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic): download-ad loader. It loads off the main thread and answers on it; a
// registered view reports the impression, and a click opens the host's app-detail handler.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.AdService;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.util.ArrayList;
import java.util.List;

public class ADDownLoad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int adCount;
    private AdInfoListener listener;

    public ADDownLoad(int adCount) {
        this.adCount = adCount;
    }

    public void load(Context context, AdInfoListener listener, List<AdID> ids) {
        this.listener = listener;
        new Thread(() -> {
            if (!ShanHuAD.isInit()) {
                main.post(() -> listener.onAdError(new ADError(-100, "ShanHuAD not init")));
                return;
            }
            List<AdMetaInfo> list = new ArrayList<>();
            for (AdID id : ids) {
                list.addAll(AdService.fill(id.positionId, adCount));
            }
            main.post(() -> listener.onAdLoaded(list));
        }).start();
    }

    public void registerViewForInteraction(AdMetaInfo meta, NativeAdContainer container, ViewGroup view) {
        view.setOnClickListener(clickedView -> {
            AdService.report("click");
            listener.onAdClick(null, meta);
            main.post(() -> ShanHuAD.getBrowser().openAppDetailPage(meta, AdService.displayModel(meta)));
        });
        main.post(() -> {
            AdService.report("show");
            listener.onAdShow(meta);
        });
    }
}
