// Stand-in for the voice-ad SDK (com.lansalix.ad): answer of JSpeechVoice.checkAdSpeechStatus.
package com.lansalix.ad.entrance;

public interface IVoiceCheckStatusListener {
    void checkStatusSuccess();

    void checkStatusFail();
}
