// Stand-in for the Sigmob SDK (com.sigmob.windad): the reward outcome given at close.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
}
