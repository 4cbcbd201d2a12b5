/*
 * Plain enum with no fields; handlers branch on the constant.
 */
package com.belbetra.cc.interphone.output;

/**
 * What a press of the talk key asks for: None toggles (start or stop talking), StopRecord only
 * stops a recording in progress.
 */
public enum InterPhoneClickAction {
	None, StopRecord
}
