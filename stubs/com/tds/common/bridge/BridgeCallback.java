// Stand-in for the engine bridge (not available here): receives a bridge method's JSON answer.
package com.tds.common.bridge;

public interface BridgeCallback {
    void onResult(String result);
}
