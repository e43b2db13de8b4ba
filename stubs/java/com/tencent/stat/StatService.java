// Stand-in for Tencent MTA analytics (com.tencent.stat): starting the service does nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
	public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
	}
}
