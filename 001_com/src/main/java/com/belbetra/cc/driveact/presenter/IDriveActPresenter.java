/*
 * Screen lifecycle hooks and the query trigger for the driving-behaviour presenter.
 */
package com.belbetra.cc.driveact.presenter;

public interface IDriveActPresenter {
    void onActive();

    void onInActive();

    //查询：今日、历史、历史月
    void query();
}
