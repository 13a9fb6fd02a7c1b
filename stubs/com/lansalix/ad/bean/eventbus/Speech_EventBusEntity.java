// Stand-in for the voice-ad SDK (com.lansalix.ad): EventBus message to the SDK screens.
package com.lansalix.ad.bean.eventbus;

import android.os.Bundle;

public class Speech_EventBusEntity {
    public String msg;
    public Bundle data;

    public Speech_EventBusEntity(String msg, Bundle data) {
        this.msg = msg;
        this.data = data;
    }
}
