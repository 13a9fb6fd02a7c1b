/*
 * Result of a voice ad: dismissal with reward info, or failure with a message.
 */
package com.alneto.interfaces;

import com.alneto.model.bean.RewardInfo;

public interface IVoviceAdLogicHandler {

    void onAdDismissed(RewardInfo rewardInfo);


    void onAdFailed(String msg);
}
