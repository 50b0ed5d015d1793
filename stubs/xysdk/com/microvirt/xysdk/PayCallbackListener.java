// Stand-in for the XiaoYao channel SDK (not on any registry).
package com.microvirt.xysdk;

public interface PayCallbackListener {
    void onPayFinished(int code);
}
