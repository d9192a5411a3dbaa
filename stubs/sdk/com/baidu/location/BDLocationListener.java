/*
 * Stand-in for the Baidu location SDK's BDLocationListener: the callback a LocationClient
 * delivers its fixes to (on the main thread).
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
