// Stand-in for the voice-ad SDK (com.lansalix.ad): events of a reward voice ad.
package com.lansalix.ad.entrance;

public interface IVoiceResultListener {
    void voiceSuccess(int logId);

    void voiceError(int code, String msg);

    void voiceClose();

    void closeMediaVoice();

    void openMediaVoice();
}
