// Stand-in for Tencent MTA analytics (com.tencent.stat): the report strategy the app chooses.
package com.tencent.stat;

public enum StatReportStrategy {
	APP_LAUNCH
}
