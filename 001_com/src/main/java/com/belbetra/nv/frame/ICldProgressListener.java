/*
 * Callbacks that an asynchronous initialisation reports through: a start, progress by step, then
 * success, failure or cancel.
 */
package com.belbetra.nv.frame;

/**
 * Progress of an asynchronous initialisation.
 */
public interface ICldProgressListener {

    void onStart();

    void updateProgress(int currentStep, int totalStep);

    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
