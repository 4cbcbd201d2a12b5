/*
 * Lazily builds one shared, empty placeholder widget for each of five widget types. The layer,
 * image, image-list, button and label widgets are kept in static fields. Each is made on first
 * request from the application context. The four with storage get a new, empty storage object.
 * Later calls return the same instance, so every caller shares one object and any change made to
 * it is seen by all of them. The getters are package-private, so only classes in this package can
 * reach them.
 */
package com.belbetra.cc.ui.base;

import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFWidgetStorage;

import com.belbetra.cc.frame.CldNaviCtx;

public class BaseHFEmptyObject {
    
    private static HFLayerWidget mEmptyLayerWidget            = null;
    private static HFImageWidget mEmptyImageWidget            = null;
    private static HFImageListWidget mEmptyImageListWidget        = null;
    private static HFButtonWidget mEmptyButtonWidget           = null;
    private static HFLabelWidget mEmptyLabelWidget            = null;
    
    /**
     * Creates the layer widget on the first call only and returns the cached instance after that.
     */
    static HFLayerWidget getEmptyLayerWidget() {
        if (mEmptyLayerWidget == null) {
            mEmptyLayerWidget = new HFLayerWidget(CldNaviCtx.getAppContext());
        }
        return mEmptyLayerWidget;
    }

    static HFImageWidget getEmptyImageWidget() {
        if (mEmptyImageWidget == null) {
            // The storage object is new and left empty, so the widget starts with no image data.
            HFWidgetStorage.HFImageStorage obj = new HFWidgetStorage.HFImageStorage();
            mEmptyImageWidget = new HFImageWidget(CldNaviCtx.getAppContext(), obj);
        }
        return mEmptyImageWidget;
    }
    
    static HFImageListWidget getEmptyImageListWidget() {
        if (mEmptyImageListWidget == null) {
            HFWidgetStorage.HFImageListStorage obj = new HFWidgetStorage.HFImageListStorage();
            mEmptyImageListWidget = new HFImageListWidget(CldNaviCtx.getAppContext(), obj);
        }
        return mEmptyImageListWidget;
    }

    static HFButtonWidget getEmptyButtonWidget() {
        if (mEmptyButtonWidget == null) {
            HFWidgetStorage.HFButtonStorage obj = new HFWidgetStorage.HFButtonStorage();
            mEmptyButtonWidget = new HFButtonWidget(CldNaviCtx.getAppContext(), obj);
        }
        return mEmptyButtonWidget;
    }
    
    static HFLabelWidget getEmptyLabelWidget() {
        if (mEmptyLabelWidget == null) {
            HFWidgetStorage.HFLabelStorage obj = new HFWidgetStorage.HFLabelStorage();
            mEmptyLabelWidget = new HFLabelWidget(CldNaviCtx.getAppContext(), obj);
        }
        return mEmptyLabelWidget;
    }

}
