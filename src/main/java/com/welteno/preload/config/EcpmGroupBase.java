/*
 * Keeps, per ad type, a tiered table of group values and moves a position up or down within one
 * tier's list. Subclasses supply the ad type, which suffixes every preference key, so each type
 * has its own cached config, request counter and day marker. The config is cached in a field and
 * persisted as JSON, and each lookup first goes through getData, which reloads it from preferences
 * when the field is empty. Tier numbers are 1-based and clamped to the last configured entry. A
 * position is found with getRealEcpmIndexForLevel and then shifted by counts from up_layer,
 * down_layer or step_times.
 */
package com.welteno.preload.config;

import android.text.TextUtils;

import com.alneto.utils.GsonUtils;
import com.alneto.utils.SharedPreUtils;
import com.alneto.utils.Utils;
import com.welteno.http.bean.EcpmGroupBean;
import com.welteno.model.WELTENO;

import java.util.List;

public abstract class EcpmGroupBase {
    public static final String CONFIG_ZIP_FILE_NAME = "layer.tt";
    private static final String REQUEST_NUM_KEY_PREFIX = "request_ad_num";
    private static final String DIFF_DAY_KEY = "diff_day_key";
    private static final String TAG = "EcpmGroupMgr";
    /**
     * Cached config; null until initData or a successful reload in getData, and cleared again by
     * removeData.
     */
    private EcpmGroupBean data;
    protected abstract String getAdType();

    private String getLayerConfigKey() {
        return "ad_config_group_str_" + getAdType();
    }

    /**
     * Null input is ignored and keeps any previous config; otherwise the new config replaces the
     * cache and is written as JSON under ad_config_group_str_<type>.
     */
    public void initData(EcpmGroupBean data) {
        if (data != null) {
            this.data = data;
            sortData();
            SharedPreUtils.getInstance().putString(getLayerConfigKey(), GsonUtils.getInstance().toJson(this.data));
        }
    }

    public boolean isInited() {
        return this.data != null;
    }

    public void removeData() {
        this.data = null;
        SharedPreUtils.getInstance().remove(getLayerConfigKey());
    }

    /**
     * Returns the cache or, when it is null, parses the stored JSON; an empty stored string leaves
     * it null and logs the miss, so callers must handle null.
     */
    public EcpmGroupBean getData() {
        if (this.data == null) {
            String groupStr = SharedPreUtils.getInstance().getString(getLayerConfigKey());
            if (!TextUtils.isEmpty(groupStr)) {
                this.data = GsonUtils.getInstance().fromJson(groupStr, EcpmGroupBean.class);
            }
        }
        if (this.data == null) {
            WELTENO.i(TAG, "配置文件没有找到:" + getAdType());
        }
        return this.data;
    }

    /**
     * Increments the per-type counter request_ad_num_<type>, which upLayerNum compares against its
     * thresholds; it only goes back to zero through resetRequestNum.
     */
    public void updateRequestNum() {
        String key = REQUEST_NUM_KEY_PREFIX + "_" + getAdType();
        int num = SharedPreUtils.getInstance().getInt(key, 0);
        num++;
        SharedPreUtils.getInstance().putInt(key, num);
        WELTENO.i(TAG, "RequestNum:" + num + "|" + getAdType());
    }

    public int getRequestNum() {
        String key = REQUEST_NUM_KEY_PREFIX + "_" + getAdType();
        return SharedPreUtils.getInstance().getInt(key, 0);
    }

    /**
     * Zeroes the counters of all five listed types at once, whichever subclass makes the call.
     */
    private void resetRequestNum() {
        SharedPreUtils.getInstance().putInt(REQUEST_NUM_KEY_PREFIX + "_" + "reward", 0);
        SharedPreUtils.getInstance().putInt(REQUEST_NUM_KEY_PREFIX + "_" + "fullvideo", 0);
        SharedPreUtils.getInstance().putInt(REQUEST_NUM_KEY_PREFIX + "_" + "flow", 0);
        SharedPreUtils.getInstance().putInt(REQUEST_NUM_KEY_PREFIX + "_" + "splash", 0);
        SharedPreUtils.getInstance().putInt(REQUEST_NUM_KEY_PREFIX + "_" + "instl", 0);
    }

    /**
     * Uses one shared day marker: the first call only stamps the current time, and later calls
     * reset every counter and restamp when Utils.isDiffDate reports the stored time against now.
     */
    public void checkDiffDate() {
        long old = SharedPreUtils.getInstance().getLong(DIFF_DAY_KEY, 0);
        if (old == 0) {
            SharedPreUtils.getInstance().putLong(DIFF_DAY_KEY, System.currentTimeMillis());
        } else {
            if (Utils.isDiffDate(System.currentTimeMillis(), old)) {
                resetRequestNum();
                SharedPreUtils.getInstance().putLong(DIFF_DAY_KEY, System.currentTimeMillis());
            }

        }
    }

    /**
     * Works like checkDiffDate but with a per-type marker key; returns true on the very first call
     * and whenever Utils.isDiffDate fires, and in that second case also resets all five counters.
     */
    public boolean isFirstForDay() {
        String keyDiffDay = DIFF_DAY_KEY + "_" + getAdType();
        long old = SharedPreUtils.getInstance().getLong(keyDiffDay, 0);
        if (old == 0) {
            SharedPreUtils.getInstance().putLong(keyDiffDay, System.currentTimeMillis());
            return true;
        } else {
            if (Utils.isDiffDate(System.currentTimeMillis(), old)) {
                resetRequestNum();
                SharedPreUtils.getInstance().putLong(keyDiffDay, System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    //  获取初始广告请求组合，根据层级获取不同等级的初始ecpm组合
    public int getStartEcpmGroupName(int level) {
        // Levels below 1 are treated as level 1.
        if (level <= 0) {
            level = 1;
        }
        this.data = getData();
        if (this.data != null) {
            // start_ecpm maps a level to a 1-based position in that level's list; it is read
            // before levels is checked, and an empty levels list yields the fixed value 500.
            Integer startLevel = getStartEcpmGroupNameIndex(level);
            if (data.levels == null || data.levels.isEmpty()) {
                WELTENO.e(TAG, "ecpm group empty for level, this.data.levels is null" + "|" + getAdType());
                return 500;
            }
            return getEcpmGroupName(level, startLevel);
        }
        // -1 means no config could be loaded from the cache or from preferences.
        return -1;
    }

    /**
     * Defaults to position 1 when start_ecpm is missing; otherwise a level past the end uses the
     * last entry, e.g. level 5 with three entries reads start_ecpm[2].
     */
    private Integer getStartEcpmGroupNameIndex(int level) {
        Integer startLevel = 1;
        if (data.start_ecpm == null || data.start_ecpm.isEmpty()) {
            WELTENO.e(TAG, "this.data.start_ecpm  is null，  没有配置" + "|" + getAdType());
        } else {
            level = level > this.data.start_ecpm.size() ? this.data.start_ecpm.size() : level;
            level -= 1;
            startLevel = this.data.start_ecpm.get(level);
        }
        return startLevel;
    }

    private int getEcpmGroupName(int level, Integer startLevel) {
        List<Integer> group = getLevelData(level);
        // Turns the 1-based position into an index and clamps it to the last element: position 7
        // in a list of 4 returns group[3].
        startLevel = startLevel >= group.size() ? group.size() : startLevel;
        startLevel = startLevel - 1;
        return group.get(startLevel);
    }

    /**
     * Levels above levels.size() fall back to the last tier list.
     */
    private List<Integer> getLevelData(int level) {
        level = level >= data.levels.size() ? data.levels.size() : level;
        level -= 1;
        return data.levels.get(level);
    }

    //   获取向上跳转多少层级
    public int upLayerNum(int level) {
        if (level <= 0) {
            level = 1;
        }
        this.data = getData();
        if (this.data != null) {
            // up_layer holds, per level, ordered [threshold, layers] pairs; the first pair whose
            // threshold is at least the request count wins. E.g. pairs [[5,3],[20,2]] with 7
            // requests give 2, and a count above every threshold falls through to the default 2.
            int times = getRequestNum();
            int aLevel = level >= data.up_layer.size() ? data.up_layer.size() : level;
            List<List<Integer>> layer = data.up_layer.get(aLevel - 1);
            List<Integer> pair;
            for (int i = 0; i < layer.size(); i++) {
                pair = layer.get(i);
                if (times <= pair.get(0)) {
                    return pair.get(1);
                }
            }
        }
        WELTENO.i(TAG, "获取向上跳转层级 走默认 =2");
        return 2;
    }


    //   获取向下跳转多少层级
    public int downLayerNum(int level) {
        if (level <= 0) {
            level = 1;
        }
        this.data = getData();
        if (this.data != null) {
            // down_layer holds one number per level, with the same last-entry clamping; with no
            // config the result is 1.
            level = level >= data.down_layer.size() ? data.down_layer.size() : level;
            return data.down_layer.get(level - 1);
        }
        WELTENO.i(TAG, "获取向下跳转层级 走默认 =2" + "|" + getAdType());
        return 1;
    }

    /**
     * 从当前组价值所在位置向上跳转若干层
     *
     * @return 返回组总价值
     */
    public int nextUpEcpmGroupName(int level, double group_ecpm) {
        // upLayerNum runs first; the position then moves toward index 0, which holds higher values
        // since lists run high to low, and stops at index 0.
        int upLayerNum = upLayerNum(level);
        this.data = getData();
        if (this.data != null) {
            int realEcpmIndexForLevel = getRealEcpmIndexForLevel(level, group_ecpm);
            // E.g. with list [100,80,50], a group_ecpm of 50 sits at index 2; moving up 2 gives
            // index 0 and returns 100.
            int nextIndex = realEcpmIndexForLevel - upLayerNum;
            nextIndex = nextIndex < 0 ? 0 : nextIndex;
            List<Integer> levelData = getLevelData(level);
            return levelData.get(nextIndex);
        } else {
            WELTENO.i(TAG, "配置没到找到：level=" + level + ",real_ecpm=" + group_ecpm + "|" + getAdType());
        }
        return -1;
    }

    /**
     * 从当前组价值所在位置向下跳转若干层
     *
     * @return 返回组总价值
     */
    public int nextDownEcpmGroupName(int level, double group_ecpm) {
        int downLayerNum = downLayerNum(level);
        this.data = getData();
        if (this.data != null) {
            int realEcpmIndexForLevel = getRealEcpmIndexForLevel(level, group_ecpm);
            // Moves toward lower values and clamps to the last index: from index 1 in [100,80,50],
            // moving down 2 returns 50.
            realEcpmIndexForLevel = realEcpmIndexForLevel + downLayerNum;
            List<Integer> levelData = getLevelData(level);
            realEcpmIndexForLevel = realEcpmIndexForLevel >= levelData.size() ? levelData.size() - 1 : realEcpmIndexForLevel;
            return levelData.get(realEcpmIndexForLevel);
        } else {
            WELTENO.w(TAG, "配置没到找到：level=" + level + ",group_ecpm=" + group_ecpm + "|" + getAdType());
        }
        return -1;
    }


    /**
     * 在层级配置中查找 ecpm 所在位置（配置按从大到小排列）
     * @param real_ecpm 广告所返回的真实ecpm
     * @return 配置层级的index
     */
    public int getRealEcpmIndexForLevel(int level, double real_ecpm) {
        // Scans from the top: an exact match returns its index, the first smaller entry returns
        // the index before it, and a value below every entry returns the last index. With
        // [100,80,50]: 80 gives 1, 90 gives 0, 30 gives 2, and 120 gives -1 because the first
        // entry is already smaller.
        List<Integer> levelData = getLevelData(level);
        double ecpm;
        int index = levelData.size() - 1;
        for (int i = 0; i < levelData.size(); i++) {
            ecpm = levelData.get(i);
            if (ecpm == real_ecpm) {
                index = i;
                break;
            }
            if (ecpm < real_ecpm) {
                index = i - 1;
                break;
            }
        }
        return index;
    }


    //   获取阶梯用户 跳转多少层级, 组总价值多少
    public int nextEcpmGroupNameForTime(int level, long showTime, int ecpm) {
        this.data = getData();
        if (this.data != null) {
            // step_times holds one [seconds, steps] pair per level, and the level is clamped to
            // its size.
            level = level > data.step_times.size() ? data.step_times.size() : level;
            List<Integer> group = data.step_times.get(level - 1);
            // Seconds elapsed since showTime; only once this reaches the threshold does the
            // position move up by steps, clamped at index 0; otherwise the result is -1.
            long showAdTime = (System.currentTimeMillis() - showTime) / 1000;
            if (showAdTime >= group.get(0)) {
                int num = group.get(1);
                int realEcpmIndexForLevel = getRealEcpmIndexForLevel(level, ecpm);
                realEcpmIndexForLevel = realEcpmIndexForLevel - num;
                realEcpmIndexForLevel = realEcpmIndexForLevel >= 0 ? realEcpmIndexForLevel : 0;
                List<Integer> levelData = getLevelData(level);
                return levelData.get(realEcpmIndexForLevel);
            }
        }
        return -1;
    }

    private void sortData() {
    }

}
