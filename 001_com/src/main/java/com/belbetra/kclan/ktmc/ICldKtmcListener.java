/*
 * Callbacks for the traffic event engine's update, audit, report and guidance results, registered
 * through CldKtmc.setKtmcListener. Most of them carry a result code and a server status.
 */
package com.belbetra.kclan.ktmc;

/**
 * 路况事件引擎通知
 */
public interface ICldKtmcListener {
	void OnUpdateResult(int ResultCode, int SvrStatus, int Property);

	void OnAuditResult(int ResultCode, int SvrStatus);

	void OnGetEventDetailResult(int ResultCode, int SvrStatus);

	void OnEventGuidance(String GuideText, CldEventInfo eventInfo);

	void OnReportEventResult(int ResultCode, int SvrStatus);

	void OnAuditEvent(int AuditMode, CldEventInfo eventInfo);

	void OnUpdateRoamBroadcastResult(int resultCode, int svrStatus, int property, int updateStatus,
			CldKtmcRoamEvent[] roamEvents);

	void OnTMCDataChanged();

	void OnUpdateStatusChanged(int Property, int UpdateStatus);
}
