/*
 * Panel whose only member names one widget, lblPrompt; all behaviour comes from BasePanel.
 */
package com.belbetra.cc.scene.navi.gd.panel;

public class GdPanelMidWalkGuide extends BasePanel {

    enum Widgets {
        lblPrompt
    }

}
