/*
 * Loader for one reward-video slot: it maps each of five platform keys to its reward adapter and
 * wraps a ready cached ad in a RewardAd.
 */
package com.welteno.api.reward;

import android.content.Context;

import com.welteno.adapters.kuaishou.XZKuaishouRewardAdapter;
import com.welteno.adapters.qqgame.XZQqgameRewardAdapter;
import com.welteno.adapters.sigmob.XZSigmobRewardAdapter;
import com.welteno.adapters.topon.XZTopOnRewardAdapter;
import com.welteno.adapters.ylb.XZYlbRewardAdapter;
import com.welteno.base.XZAdBaseAdapter;
import com.welteno.base.XZAdLoader;
import com.welteno.model.data.XZAdCacheInfo;

public class XZRewardAd extends XZAdLoader {
    public XZRewardAd(Context context, String xzSlotId) {
        super(context, xzSlotId);
    }

    @Override
    protected XZAdBaseAdapter newAdapter(String platform, String adType) {
        // An unlisted platform returns null; the loader then fails that source and picks another.
        switch (platform) {
            case "topon":
                return new XZTopOnRewardAdapter();
            case "ylb":
                return new XZYlbRewardAdapter();
            case "kwad":
                return new XZKuaishouRewardAdapter();
            case "qqgame":
                return new XZQqgameRewardAdapter();
            case "sigmob":
                return new XZSigmobRewardAdapter();
            default:
                return null;
        }
    }

    /**
     * The ready ad of this slot, or null.
     */
    public RewardAd getRewardAd() {
        XZAdCacheInfo cache = getCache();
        // Builds a new RewardAd on each call; nothing here marks the cache as taken.
        return cache == null ? null : new RewardAd(cache);
    }
}
