// Stand-in for the engine bridge (not available here): marks a service the engine can call.
package com.tds.common.bridge;

public interface IBridgeService {
}
