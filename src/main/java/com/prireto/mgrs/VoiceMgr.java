/*
 * Plays one rewarded voice ad at a time and reports its result to a single handler. load resets
 * the reward flag, stores the handler, then starts the ad with one shared listener. voiceSuccess
 * marks the reward, voiceClose sends a RewardInfo whose mRewarded shows whether success came
 * first, and voiceError reports failure. Because handler and flag are single fields, a new load
 * replaces the handler of any ad still playing.
 */
package com.prireto.mgrs;

import android.text.TextUtils;

import com.lansalix.ad.entrance.IVoiceResultListener;
import com.lansalix.ad.entrance.JSpeechVoice;
import com.alneto.device.DeviceCore;
import com.alneto.interfaces.IVoviceAdLogicHandler;
import com.alneto.model.Global;
import com.alneto.model.bean.RewardInfo;
import com.alneto.utils.ToastUtils;

public class VoiceMgr {

    public static String VOICE_SUCCESS = "voice_success";
    public static String VOICE_ERROR = "voice_error";
    public static String VOICE_CLOSE = "voice_close";

    /**
     * Set only by voiceSuccess and reset by each load. For example, success then close gives
     * mRewarded true, while close alone gives false.
     */
    private boolean isReward;
    private IVoviceAdLogicHandler handler;
    private static volatile VoiceMgr instance;

    public static VoiceMgr getInstance() {
        if (instance == null) {
            synchronized (VoiceMgr.class) {
                if (instance == null) {
                    instance = new VoiceMgr();
                }
            }
        }
        return instance;
    }

    /**
     * One listener serves every load and reads the current handler and flag at callback time.
     */
    IVoiceResultListener listener = new IVoiceResultListener() {
        @Override
        public void voiceSuccess(int code) {
            isReward = true;

            Global.talkData().reportAppLog(VOICE_SUCCESS, "");
        }

        @Override
        public void voiceError(int code, String message) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
            if (handler != null) {
                RewardInfo rewardInfo = new RewardInfo();
                rewardInfo.mRewarded = false;
                // Failure is reported as "voice", which differs from the "noad" that TaskMgr sends
                // when the status check fails.
                handler.onAdFailed("voice");
            }
        }

        @Override
        public void voiceClose() {

            Global.talkData().reportAppLog(VOICE_CLOSE, "");
            if (handler != null) {
                RewardInfo rewardInfo = new RewardInfo();
                rewardInfo.mRewarded = isReward;
                handler.onAdDismissed(rewardInfo);
            }
        }

        @Override
        public void closeMediaVoice() {

        }

        @Override
        public void openMediaVoice() {

        }
    };

    public void load(String key, IVoviceAdLogicHandler handler) {
        isReward = false;
        this.handler = handler;

        String oaid = DeviceCore.getInstance().getOaid();
        String imei = DeviceCore.getInstance().getImei();
        long uid = Global.getUserInfo().getUID();

        // The key passed in becomes the reward notice for this ad.
        JSpeechVoice.loadRewardVoiceAd(Global.getApp().currentActivity(), "" + uid, key, 0, 0, listener);
    }
}
