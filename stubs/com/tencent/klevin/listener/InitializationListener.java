// Stand-in for the Klevin (QQ game) ad SDK (com.tencent.klevin): init result.
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onSuccess();

    void onError(int code, String msg);

    void onIdentifier(boolean supported, String oaid);
}
