/*
 * Factory that the widget manager calls to turn a numeric widget type from layout data into an HMI
 * widget. Only one instance exists, created on the first getInstance call. Each handled code
 * builds its widget class from the context and the raw widget data, and any other code yields
 * null.
 */
package com.belbetra.cc.scene.frame;

import android.content.Context;

import cnv.hf.widgets.HFWidgetsManager;

import com.belbetra.cc.ui.widgets.HMIButtonWidget;
import com.belbetra.cc.ui.widgets.HMICheckBoxWidget;
import com.belbetra.cc.ui.widgets.HMIEditWidget;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.cc.ui.widgets.HMIImageWidget;
import com.belbetra.cc.ui.widgets.HMILabelWidget;
import com.belbetra.cc.ui.widgets.HMIProgressWidget;
import com.belbetra.cc.ui.widgets.HMIRadioButtonWidget;
import com.belbetra.cc.ui.widgets.HMISliderWidget;

public class HMICreateWidgetListener implements HFWidgetsManager.HFWidgetCreateInterface {

    private static HMICreateWidgetListener listener = null;

    public static HMICreateWidgetListener getInstance() {
        if (null == listener) {
            listener = new HMICreateWidgetListener();
        }
        return listener;
    }

    /**
     * Private, so the factory is obtained only through getInstance.
     */
    private HMICreateWidgetListener() {

    }

    // 根据控件类型编号创建对应的控件
    @Override
    public Object OnWidgetCreate(Context context, int widgetType, Object objWidgetData) {
        // Handles codes 1, 2, 3, 4, 5, 8, 10, 11, 14 and 24. Code 14 builds an HMILayer, so layers
        // come from this same factory, while codes such as 6, 7 or 9 return null.
        Object widget = null;
        switch (widgetType) {
        case 1:
            widget = new HMIButtonWidget(context, objWidgetData);
            break;
        case 2:
        	widget = new HMIRadioButtonWidget(context, objWidgetData);
            break;
        case 3:
            widget = new HMICheckBoxWidget(context, objWidgetData);
            break;
        case 4:
            widget = new HMILabelWidget(context, objWidgetData);
            break;
        case 8:
            widget = new HMIImageWidget(context, objWidgetData);
            break;
        case 11:
            widget = new HMIProgressWidget(context, objWidgetData);
            break;
        case 14:
            widget = new HMILayer(context, objWidgetData);
            break;
        case 24:
            widget = new HMISliderWidget(context, objWidgetData);
            break;
        case 10:
        	widget = new HMIExpandableListWidget(context, objWidgetData);
            break;
	case 5:
		widget = new HMIEditWidget(context, objWidgetData);
		break;
        default:
            break;
        }
        return widget;
    }

}
