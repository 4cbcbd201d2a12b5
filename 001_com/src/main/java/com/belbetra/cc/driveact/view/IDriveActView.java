/*
 * Callbacks that tell a view a query started and how it ended.
 */
package com.belbetra.cc.driveact.view;

import com.belbetra.cc.driveact.presenter.DriveActData;

public interface IDriveActView {
	void onQueryStart();
	void onQueryResult(boolean success, String msg, DriveActData driveActData);
}
