/*
 * Static helpers shared by the map app's screens ("modes"). They find widgets and layers by name
 * or id, and set their ids, listeners, visibility and state images. They also set up the common
 * map controls according to the mode name, and build and play the voice text spoken when guidance
 * starts. Other helpers convert screen units, show and hide the input method, format report times
 * and POI names, open web pages, show toasts and run map pan animations. Some static fields are
 * state shared between calls: the pushed-up layer that showPushUpLay saves and hidePushUpLay
 * restores, the GPS prompt flags, the voice switch, and the exit flag that exitApp checks. The
 * nested classes hold the integer widget ids, layer ids, route-plan error codes and message ids
 * that these helpers and the screens pass around.
 */
package com.belbetra.cc.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cld.navi.voice.utils.CldVoiceRobotUtil;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFDrawableWidget;
import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFEditWidget;
import cnv.hf.widgets.HFExpandableListWidget;
import cnv.hf.widgets.HFImageListWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFMapActivity;
import cnv.hf.widgets.HFMapWidget;
import cnv.hf.widgets.HFModeFragment;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.map.anim.CldMapAnimation;
import com.belbetra.cc.map.anim.MapAnimator;
import com.belbetra.cc.msg.CldMapMsgHandler;
import com.belbetra.cc.scene.common.MDRightToolbar;
import com.belbetra.cc.scene.frame.HMIMapSceneParams;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.frame.HMIModuleManager;
import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.scene.navi.MDApproachSearch;
import com.belbetra.cc.scene.navi.MDLayerOpen;
import com.belbetra.cc.scene.navi.MDSourceOpen;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.scene.startup.CldLogoActivity;
import com.belbetra.cc.ui.base.BaseHFModeFragment;
import com.belbetra.cc.ui.webbrowser.CldModeWebBrowse;
import com.belbetra.cc.ui.webbrowser.CldWebBrowser;
import com.belbetra.cc.ui.widget.CldToast;
import com.belbetra.cc.util.kcloud.ucenter.CldKMessageUtil;
import com.belbetra.cc.util.route.CldDriveRouteUtil;
import com.belbetra.cc.util.share.CldIntentShare;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.log.CldLog;
import com.belbetra.navi.cc.R;
import com.belbetra.navi.jni.OsalAPI;
import com.belbetra.nv.anim.IMapAnimationListener;
import com.belbetra.nv.anim.MoveMap;
import com.belbetra.nv.api.search.CldDistrict;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldModelManager;
import com.belbetra.nv.ime.InputMethodManager;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldHotSpotManager;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.HMIRPPosition;
import com.belbetra.nv.setting.CldNvSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.api.CldKAccountAPI;
import com.belbetra.ols.api.CldKUrlTransAPI;
import com.belbetra.ols.search.bean.Spec;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;
import com.nineoldandroids.animation.ObjectAnimator;

import hmi.facades.HWMediaPlayer;
import hmi.mapctrls.HPGlobalVars;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPMapWarper;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPVoiceAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every field and method here is static. Callers use the class without an instance, and all of
 * them share the push-up and exit state below.
 */
public class CldModeUtils {

    static boolean isShowLocingAni = false;

    /**
     * Saved top and left of the layer that showPushUpLay has pushed up. It is null when nothing is
     * pushed, and hidePushUpLay does nothing while it is null.
     */
    static HPDefine.HPIRect pushUpLayerRectBack = null;

    /**
     * Id of the layer that is currently pushed up; -1 means none. showPushUpLay compares a new
     * request with this id and returns early when the same layer is asked for again.
     */
    static int pushUpLayerIdBack = -1;

    /**
     * Id of the play-bar layer that was made visible together with the pushed layer. hidePushUpLay
     * hides it again when it restores the pushed layer.
     */
    static int pushUpPlayLayerIdBack = -1;

    /**
     * True from a successful showPushUpLay until the matching hidePushUpLay or resetPushUpLay.
     * Outside code reads it through isShowPushUpLay().
     */
    private static boolean isShowPushUpLay = false;

    // 提示音播放控制
    public static boolean isPlayVoice = true;

    /**
     * 手机GPS是否需要打开提示
     */
    private static boolean isNeedPromoteOpenGps = true;

    /**
     * B51是否需要提示开启定位
     */
    private static boolean isB51NeedPromoteOpenGps = true;

    /**
     * 初始化公共控件
     *
     * @param pobjMode
     * @return 总是返回true
     */
    public static boolean initCommonControls(HFModeWidget pobjMode,
                                             HFBaseWidget.HFOnWidgetClickInterface listener) {
        // The mode name decides which optional controls are wired below. It must not be null,
        // because it is compared with equals. The zoom buttons and zoom images are wired for every
        // mode, and only the two buttons get the click listener.
        String pobJModeName = pobjMode.getName();
        initControl(CldCommCtrlId.COMMON_BTN_MAPZOOMIN, pobjMode,
                "btnZoomIn", listener);
        initControl(CldCommCtrlId.COMMON_BTN_MAPZOOMout, pobjMode,
                "btnZoomOut", listener);
        initControl(CldCommCtrlId.COMMON_IMG_MAPZOOMIN, pobjMode,
                "imgZoomIn", null);
        initControl(CldCommCtrlId.COMMON_IMG_MAPZOOMOUT, pobjMode,
                "imgZoomOut", null);

        // Map-control and traffic-switch buttons for this set of names. The set differs from the
        // position-button set below: A6, B51, B52 and B6 get these two buttons but not the
        // position buttons, while A5 and B5 get only the position buttons.
        if (pobJModeName.equals("A2") || pobJModeName.equals("A1") || pobJModeName.equals("A")
                || pobJModeName.equals("B1") || pobJModeName.equals("B4") || pobJModeName.equals("A3")
                || pobJModeName.equals("A6") || pobJModeName.equals("A21") || pobJModeName.equals("A31")
                || pobJModeName.equals("B51") || pobJModeName.equals("B6") || pobJModeName.equals("B52")
                || pobJModeName.equals("B7")) {
            initControl(CldCommCtrlId.COMMON_BTN_MAPCTRL, pobjMode,
                    "btnFunction", listener);
            initControl(CldCommCtrlId.COMMON_BTN_TMCSWITCH, pobjMode,
                    "btnSure", listener);
        }
        if (pobJModeName.equals("A") || pobJModeName.equals("A2") || pobJModeName.equals("A5")
                || pobJModeName.equals("A1") || pobJModeName.equals("A21") || pobJModeName.equals("B1")
                || pobJModeName.equals("B5") || pobJModeName.equals("B4") || pobJModeName.equals("A3")
                || pobJModeName.equals("A31") || pobJModeName.equals("B7")) {
            initControl(CldCommCtrlId.COMMON_BTN_POSITION, pobjMode,
                    "btnPostion", listener);
            // The second position button gets an id and the listener but starts hidden (visible
            // false, enabled true). btnPostion, by contrast, keeps whatever visibility it already
            // had.
            initControl(CldCommCtrlId.COMMON_BTN_POSITION_TURN, pobjMode,
                    "btnPostion1", listener, false, true);
            initControl(CldCommCtrlId.COMMON_IMG_POSITION, pobjMode,
                    "imgPostion", listener);
        }
        // Only A1 and A2 have the nearby-route button and its page control. The page control is
        // forced to be visible and enabled.
        if (pobJModeName.equals("A2") || pobJModeName.equals("A1")) {
            initControl(CldCommCtrlId.COMMON_BTN_NEARROUTE, pobjMode,
                    "btnFoundWay", listener);
            initControl(CldCommCtrlId.WIDGET_ID_NR_SERCH_VIEWPAGE, pobjMode,
                    "PageControl1", listener, true, true);
        }

        // 放缩标尺
        initControl(CldCommCtrlId.COMMON_IMG_SCAL, pobjMode,
                "imgScale", null, true, true);
        initControl(CldCommCtrlId.COMMON_LBL_SCAL, pobjMode,
                "lblScale", null, true, true);
        // The scale image is looked up again by the id that initControl just gave it. If imgScale
        // was not found by name, this lookup returns null and no draw listener is attached.
        HFImageWidget imgScale = (HFImageWidget) findWidgetById(pobjMode,
                CldCommCtrlId.COMMON_IMG_SCAL);
        if (imgScale != null) {
            imgScale.setOnDrawListener(new CldMapSurround.ScalDrawner());
        }
        return true;
    }

    /**
     * 初始化横竖屏公共控件
     *
     * @param pobjMode
     * @return 总是返回true
     */
    public static boolean initCommonLandControls(HFModeWidget pobjMode,
                                                 HFBaseWidget.HFOnWidgetClickInterface listener) {
        // The voice button is wired only for modes that isHasVoice accepts. The left and more
        // buttons are wired for every mode.
        if (isHasVoice(pobjMode)) {
            initControl(CldCommCtrlId.COMMON_BTN_VIOCE, pobjMode,
                    "btnVoice", listener);
        }
        initControl(CldCommCtrlId.COMMON_BTN_LEFT, pobjMode,
                "btnLeft", listener);
        initControl(CldCommCtrlId.COMMON_BTN_MORE, pobjMode,
                "btnMore", listener);

        return true;
    }

    // 横屏左边的菜单点击
    public static boolean onCommClickLandHandler(HFModeFragment pobjMode,
                                                 int in_lCtrlID, HPSysEnv sysEnv, Resources resources,
                                                 Application application) {
        // Only the left button is handled; any other id falls through. The method returns false in
        // every case, so its result does not tell the caller whether the click was consumed.
        switch (in_lCtrlID) {
            case CldCommCtrlId.COMMON_BTN_LEFT:

                // The mode manager's context is cast to Activity so that the soft keyboard can be
                // hidden before the screen is left.
                Context context = HFModesManager.getContext();
                Activity activity = (Activity) context;
                if (activity != null) {
                    CldInputMethodHelper.hideSoftInput(activity);
                }

                // Modes that have a voice button jump back to mode A0. All other modes go back one
                // level with returnMode.
                if (isHasVoice(pobjMode)) {
                    HFModesManager.returnToMode("A0");
                } else {
                    HFModesManager.returnMode();

                }
                break;

        }

        return false;
    }

    /**
     * 切换地图视角
     *
     * @param pobjMode
     */
    public static void changeMapViewMode(HFModeFragment pobjMode) {
        // Moves on from the current view-mode value: 0 starts the turn animation with 500, 2
        // switches straight to 3, and 3 starts the north-up animation with 500. Any other value
        // leaves the view unchanged.
        int currentViewMode = CldMapApi.getMapAngleView();
        if (currentViewMode == 0) {
            CldMapAnimation.startMapToTurn(500);
        } else if (currentViewMode == 2) {
            CldMapApi.setMapAngleView(3);
        } else if (currentViewMode == 3) {
            // 北正上
            CldMapAnimation.startMapToNorth(500);
        }
    }

    /**
     * Sets the layer's id and shows it with View.VISIBLE or hides it with View.INVISIBLE, not
     * GONE. A null mode, or a name that matches no layer, is ignored.
     */
    public static void initLayer(int layerId, HFModeWidget mode,
                                 String layerName, boolean visible) {
        if (mode != null) {
            HFLayerWidget layer = mode.findLayerByName(layerName);
            if (layer != null) {
                layer.setWidgetId(layerId);
                layer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }

    /**
     * Assigns only the id and leaves visibility unchanged. Because it goes through the null-safe
     * findLayerByName helper, an empty name is also ignored.
     */
    public static void initLayer(int layerId, HFModeWidget mode,
                                 String layerName) {
        if (mode != null) {
            HFLayerWidget layer = findLayerByName(mode, layerName);
            if (layer != null) {
                layer.setWidgetId(layerId);
            }
        }
    }

    /**
     * Looks the widget up by an id it already has, while initControl looks up by name. A missing
     * widget is skipped.
     */
    public static void initControlSimple(HFModeWidget mode, int widgetId,
                                         boolean visible, boolean enable) {
        if (mode != null) {
            HFBaseWidget base = findWidgetById(mode, widgetId);
            if (base != null) {
                base.setVisible(visible);
                base.setEnabled(enable);
            }
        }
    }

    /**
     * 初始化控件属性
     *
     * @param widgetId
     * @param mode
     * @param widgetName
     * @param listener
     * @param visible
     * @param enable
     */
    public static HFBaseWidget initControl(int widgetId, HFModeWidget mode,
                                           String widgetName, HFBaseWidget.HFOnWidgetClickInterface listener,
                                           boolean visible, boolean enable) {
        // Returns the widget found by name, or null when mode is null or no widget matches, so
        // callers can continue the setup with the result. A null listener keeps whatever click
        // listener the widget already has.
        HFBaseWidget base = null;
        if (mode != null) {
            base = findWidgetByName(mode, widgetName);
            if (base != null) {
                base.setId(widgetId);
                base.setVisible(visible);
                base.setEnabled(enable);
                if (listener != null) {
                    base.setOnClickListener(listener);
                }
            }

        }
        return base;
    }

    /**
     * 初始化控件属性
     *
     * @param widgetId
     * @param mode
     * @param widgetName
     */
    public static HFBaseWidget initControl(int widgetId, HFModeWidget mode,
                                           String widgetName, HFBaseWidget.HFOnWidgetClickInterface listener) {
        // Same as the six-argument overload, but visibility and enabled state are left untouched.
        HFBaseWidget base = null;
        if (mode != null) {
            base = findWidgetByName(mode, widgetName);
            if (base != null) {
                base.setId(widgetId);
                if (listener != null) {
                    base.setOnClickListener(listener);
                }

            }

        }
        return base;
    }

    /**
     * 初始化子层控件属性
     *
     * @param widgetId
     * @param layer
     * @param widgetName
     */
    public static HFBaseWidget initLayControl(int widgetId,
                                              HFLayerWidget layer, String widgetName,
                                              HFBaseWidget.HFOnWidgetClickInterface listener) {
        // Searches a single layer instead of the whole mode. Apart from that, it behaves like the
        // four-argument initControl.
        HFBaseWidget base = null;
        if (layer != null) {
            base = findWidgetByName(layer, widgetName);
            if (base != null) {
                base.setId(widgetId);
                if (listener != null) {
                    base.setOnClickListener(listener);
                }

            }

        }
        return base;
    }

    /**
     * 初始化ListView属性
     *
     * @param widgetId
     * @param mode
     * @param widgetName
     * @param adapter
     * @param listener
     * @return
     */
    public static HFExpandableListWidget initListView(int widgetId,
                                                      HFModeWidget mode, String widgetName,
                                                      HFExpandableListWidget.HFExpandableAdapterWidget adapter,
                                                      HFExpandableListWidget.HFOnListGroupClickInterface listener) {
        // The widget found by name is cast to HFExpandableListWidget, so a widget with this name
        // but of another type throws ClassCastException. The listener and the adapter are each set
        // only when they are not null.
        HFExpandableListWidget base = null;
        if (mode != null) {
            base = (HFExpandableListWidget) findWidgetByName(mode, widgetName);
            if (base != null) {
                base.setId(widgetId);
                if (listener != null) {
                    base.setOnGroupClickListener(listener);
                }

                if (adapter != null)
                    base.setAdapter(adapter);

            }

        }

        return base;
    }

    /**
     * 初始化输入框属性
     *
     * @param widgetId
     * @param mode
     * @param widgetName
     * @param listener
     */
    public static void initEdit(int widgetId,
                                HFModeWidget mode, String widgetName,
                                HFEditWidget.HFOnTextChangedInterface listener) {
        if (mode != null) {
            // Cast to HFEditWidget in the same way as initListView. A null listener leaves the
            // existing text-change handling as it was.
            HFEditWidget base = (HFEditWidget) findWidgetByName(mode, widgetName);
            if (base != null) {
                base.setId(widgetId);
                if (listener != null) {
                    base.setOnTextChangedListener(listener);
                }
            }
        }
    }

    public static void setWidgetEnabled(HFModeWidget pobjMode, int lWidgetID,
                                        String sWidgetName, boolean enabled) {
        HFBaseWidget pWidget;
        // A non-empty name takes priority, and the id is used only when the name is null or empty.
        // On the id path pobjMode is dereferenced directly, so it must not be null there.
        if (sWidgetName != null && sWidgetName.length() > 0) {
            // 如果控件设置了名字，就优先按名字来查找
            pWidget = findWidgetByName(pobjMode, sWidgetName);

        } else {
            pWidget = pobjMode.findWidgetById(lWidgetID);

        }
        if (pWidget != null) {
            pWidget.setEnabled(enabled);
        }
    }

    public static void setLayerVisible(HFModeWidget pobjMode, int lLayerID,
                                       boolean visible) {
        // Uses setVisible, while the four-argument overload below uses setVisibility with View
        // constants.
        HFLayerWidget pLayer = findLayerById(pobjMode, lLayerID);
        if (pLayer != null) {
            pLayer.setVisible(visible);
        }
    }

    /**
     * 设置子面板可视属性
     */
    public static void setLayerVisible(HFModeWidget pobjMode, int lLayerID,
                                       String sLayerName, boolean visible) {
        HFLayerWidget pLayer;
        // Name first, then id when the name is null or empty. Both paths call into pobjMode, so a
        // null mode throws NullPointerException on either path.
        if (sLayerName != null && sLayerName.length() > 0) {
            pLayer = pobjMode.findLayerByName(sLayerName);
        } else {
            pLayer = findLayerById(pobjMode, lLayerID);
        }
        if (pLayer != null) {
            pLayer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置控件可视属性
     *
     * @param pobjMode
     * @param lWidgetID
     * @param sWidgetName
     * @param visible
     */
    public static void setWidgetVisible(HFModeWidget pobjMode, int lWidgetID,
                                        String sWidgetName, boolean visible) {
        HFBaseWidget pWidget;
        // Follows the same name-then-id rule as setWidgetEnabled. Both lookups here go through the
        // null-safe helpers, so a null mode simply changes nothing.
        if (sWidgetName != null && sWidgetName.length() > 0) {
            // 如果控件设置了名字，就优先按名字来查找
            pWidget = findWidgetByName(pobjMode, sWidgetName);
        } else {
            pWidget = findWidgetById(pobjMode, lWidgetID);
        }
        if (pWidget != null) {
            pWidget.setVisible(visible);
        }

    }

    public static void setWidgetVisible(HFModeWidget pobjMode, int lWidgetID,
                                        boolean visible) {
        // Id-only variant; a missing widget is ignored.
        HFBaseWidget pWidget = findWidgetById(pobjMode, lWidgetID);
        if (pWidget != null) {
            pWidget.setVisible(visible);
        }
    }

    /**
     * 设置控件图片
     *
     * @param pSender
     * @param in_imgID
     */
    public static void setWidgetDrawable(HFBaseWidget pSender, int in_imgID) {
        // Widgets without a name are skipped entirely. For the multi-state widget types, the image
        // id is taken as the first of a run of consecutive ids, one per state.
        if (pSender == null || TextUtils.isEmpty(pSender.getName())) {
            return;
        }
        // The branch is chosen by the widget's type code, and each branch casts to the class it
        // needs. The code must therefore match the class: 1 is cast to HFButtonWidget, 26 to
        // HFImageListWidget and 8 to HFImageWidget.
        int type = pSender.getType();
        if (type == 1) {
            HFButtonWidget pButton = (HFButtonWidget) pSender;
            if (pButton != null) {
                // 默认

                HFDrawableWidget drawable = pButton.getDefaultDrawable();
                // A button takes its state images from in_imgID to in_imgID + 3, in the order
                // default, focus, click, disabled. For example, in_imgID 500 uses 500, 501, 502
                // and 503. For each state the drawable is fetched, given the new image and effect
                // 2, and then set back on the button.
                Drawable bitmap = new HFDynamicDrawable(pSender, in_imgID,
                        false, null);
                drawable.setBitmap(bitmap);
                drawable.setEffect(2);
                pButton.setDefaultDrawable(drawable);
                // 焦点态
                drawable = pButton.getFocusDrawable();
                bitmap = new HFDynamicDrawable(pSender, in_imgID + 1, false,
                        null);
                drawable.setBitmap(bitmap);
                drawable.setEffect(2);
                pButton.setFocusDrawable(drawable);
                // 点击态
                drawable = pButton.getClickDrawable();
                bitmap = new HFDynamicDrawable(pSender, in_imgID + 2, false,
                        null);
                drawable.setBitmap(bitmap);
                drawable.setEffect(2);
                pButton.setClickDrawable(drawable);

                // 禁用态
                drawable = pButton.getDisableDrawable();
                bitmap = new HFDynamicDrawable(pSender, in_imgID + 3, false,
                        null);
                drawable.setBitmap(bitmap);
                drawable.setEffect(2);
                pButton.setDisableDrawable(drawable);
            }
        } else if (type == 26) {

            // Image lists use the same four consecutive ids, stored under keys 0 to 3 in the same
            // state order as the button branch.
            HFImageListWidget imgListWidget = (HFImageListWidget) pSender;
            if (imgListWidget != null) {
                // 默认

                HFDrawableWidget drawable = imgListWidget.getImageByKey(0);
                Drawable bitmap = new HFDynamicDrawable(imgListWidget, in_imgID,
                        false, null);
                drawable.setBitmap(bitmap);
                drawable.setEffect(2);
                imgListWidget.setImageByKey(0, drawable);
                // 焦点态
                drawable = imgListWidget.getImageByKey(1);

                bitmap = new HFDynamicDrawable(imgListWidget, in_imgID + 1,
                        false, null);
                drawable.setBitmap(bitmap);
                drawable.setEffect(2);
                imgListWidget.setImageByKey(1, drawable);
                // 点击态

                drawable = imgListWidget.getImageByKey(2);

                bitmap = new HFDynamicDrawable(imgListWidget, in_imgID + 2,
                        false, null);
                drawable.setBitmap(bitmap);
                drawable.setEffect(2);
                imgListWidget.setImageByKey(2, drawable);

                // 禁用态
                drawable = imgListWidget.getImageByKey(3);
                bitmap = new HFDynamicDrawable(imgListWidget, in_imgID + 3,
                        false, null);
                drawable.setBitmap(bitmap);
                drawable.setEffect(2);
                imgListWidget.setImageByKey(3, drawable);
            }
        } else if (type == 8) {
            HFImageWidget image = (HFImageWidget) pSender;
            // A plain image widget uses only in_imgID and ignores the ids that follow it.
            Drawable bitmap = new HFDynamicDrawable(pSender, in_imgID, false,
                    null);
            image.setImageDrawable(bitmap);
        } else {
            if (pSender != null) {

                // Every other type changes only its default drawable, using in_imgID.
                HFDrawableWidget drawable = pSender.getDefaultDrawable();
                Drawable bitmap = new HFDynamicDrawable(pSender, in_imgID,
                        false, null);
                drawable.setBitmap(bitmap);
                drawable.setEffect(2);
                pSender.setDefaultDrawable(drawable);
            }
        }

    }

    /**
     * 方便设置图片
     *
     * @param btnWidget HFButtonWidget控件
     * @param imgIds    图片资源id数组
     */
    public static void setWidgetDrawableEx(HFButtonWidget btnWidget, int[] imgIds) {
        // imgIds must hold at least four entries, in the order default, focus, click, disabled.
        // The ids need not be consecutive, but a shorter array throws
        // ArrayIndexOutOfBoundsException.
        if (btnWidget == null || TextUtils.isEmpty(btnWidget.getName())) {
            return;
        }
        if (btnWidget != null) {
            // 默认

            HFDrawableWidget drawable = btnWidget.getDefaultDrawable();
            Drawable bitmap = new HFDynamicDrawable(btnWidget, imgIds[0],
                    false, null);
            drawable.setBitmap(bitmap);
            drawable.setEffect(2);
            btnWidget.setDefaultDrawable(drawable);
            // 焦点态
            drawable = btnWidget.getFocusDrawable();
            bitmap = new HFDynamicDrawable(btnWidget, imgIds[1], false, null);
            drawable.setBitmap(bitmap);
            drawable.setEffect(2);
            btnWidget.setFocusDrawable(drawable);
            // 点击态
            drawable = btnWidget.getClickDrawable();
            bitmap = new HFDynamicDrawable(btnWidget, imgIds[2], false, null);
            drawable.setBitmap(bitmap);
            drawable.setEffect(2);
            btnWidget.setClickDrawable(drawable);

            // 禁用态
            drawable = btnWidget.getDisableDrawable();
            bitmap = new HFDynamicDrawable(btnWidget, imgIds[3], false, null);
            drawable.setBitmap(bitmap);
            drawable.setEffect(2);
            btnWidget.setDisableDrawable(drawable);
        }

    }

    /**
     * 方便设置图片
     * @param imgList HFImageListWidget
     * @param imgIds   图片资源id数组
     */
    public static void setWidgetDrawableEx(HFImageListWidget imgList, int[] imgIds) {
        if (imgList == null || TextUtils.isEmpty(imgList.getName())) {
            return;
        }
        if(imgList != null) {
            // Image lists follow the same four-entry rule, with keys 0 to 3. This variant only
            // swaps the bitmap and leaves each state's effect as it was.
            HFDrawableWidget drawable = imgList.getImageByKey(0);
            Drawable bitmap = new HFDynamicDrawable(imgList, imgIds[0],
                    false, null);
            drawable.setBitmap(bitmap);
            imgList.setImageByKey(0, drawable);
            // 焦点态
            drawable = imgList.getImageByKey(1);

            bitmap = new HFDynamicDrawable(imgList, imgIds[1],
                    false, null);
            drawable.setBitmap(bitmap);
            imgList.setImageByKey(1, drawable);
            // 点击态

            drawable = imgList.getImageByKey(2);

            bitmap = new HFDynamicDrawable(imgList, imgIds[2],
                    false, null);
            drawable.setBitmap(bitmap);
            imgList.setImageByKey(2, drawable);

            // 禁用态
            drawable = imgList.getImageByKey(3);
            bitmap = new HFDynamicDrawable(imgList, imgIds[3],
                    false, null);
            drawable.setBitmap(bitmap);
            imgList.setImageByKey(3, drawable);
        }
    }

    /**
     * 方便设置文本
     *
     * @param pobjMode
     * @param sendId
     * @param text
     */
    public static void setLabWidgetText(HFModeWidget pobjMode, int sendId, CharSequence text) {
        // The widget found by id is cast to HFLabelWidget. A null text leaves the current text in
        // place.
        HFLabelWidget widget = (HFLabelWidget) findWidgetById(pobjMode, sendId);
        if (widget != null && text != null) {
            widget.setText(text);
        }
    }

    /**
     * 设置控件图片
     *
     * @param pSender
     * @param imgDrawable
     */
    public static void setWidgetDrawable(HFBaseWidget pSender,
                                         Drawable imgDrawable) {

        // Unlike the id overload, there is no name check: any non-null widget and non-null
        // drawable are accepted. The same Drawable instance is used for every button state.
        if (pSender == null || imgDrawable == null) {
            return;
        }

        // Type 26 has no branch of its own here, so image lists fall into the last branch and only
        // their default drawable changes.
        int type = pSender.getType();
        if (type == 1) {
            HFButtonWidget pButton = (HFButtonWidget) pSender;
            if (pButton != null) {

                HFDrawableWidget drawable = pButton.getDefaultDrawable();
                drawable.setBitmap(imgDrawable);
                drawable.setEffect(2);
                pButton.setDefaultDrawable(drawable);
                // 焦点态
                drawable = pButton.getFocusDrawable();
                drawable.setBitmap(imgDrawable);
                drawable.setEffect(2);
                pButton.setFocusDrawable(drawable);
                // 点击态
                drawable = pButton.getClickDrawable();

                drawable.setBitmap(imgDrawable);
                drawable.setEffect(2);
                pButton.setClickDrawable(drawable);

                // 禁用态
                drawable = pButton.getDisableDrawable();

                drawable.setBitmap(imgDrawable);
                drawable.setEffect(2);
                pButton.setDisableDrawable(drawable);
            }
        } else if (type == 8) {
            HFImageWidget image = (HFImageWidget) pSender;
            image.setImageDrawable(imgDrawable);

        } else {
            if (pSender != null) {

                HFDrawableWidget drawable = pSender.getDefaultDrawable();

                drawable.setBitmap(imgDrawable);
                drawable.setEffect(2);
                pSender.setDefaultDrawable(drawable);
            }
        }

    }

    public static void setWidgetDrawableByName(HFModeWidget pobjMode,
                                               String sWidgetName, int in_imgID) {

        HFBaseWidget pWidget = null;
        // Looks up by name only. A null or empty name leaves pWidget null, and nothing changes.
        if (sWidgetName != null && sWidgetName.length() > 0) {
            // 如果控件设置了名字，就优先按名字来查找
            pWidget = findWidgetByName(pobjMode, sWidgetName);
        }

        if (pWidget != null) {
            setWidgetDrawable(pWidget, in_imgID);
        }
    }

    public static void setWidgetDrawableById(HFModeWidget pobjMode,
                                             int lWidgetID, int in_imgID) {

        // Resolves the widget by id and then applies the same type-based rules as
        // setWidgetDrawable(HFBaseWidget, int).
        HFBaseWidget pWidget = findWidgetById(pobjMode, lWidgetID);
        if (pWidget != null) {
            setWidgetDrawable(pWidget, in_imgID);
        }
    }

    /**
     * 刷新地图
     */
    public static void updateMap(){
        // Broadcasts MSG_ID_MAP_UPDATE (2002) through the mode manager with null for the other
        // three arguments.
        HFModesManager.sendMessage(null,
                CLDMessageId.MSG_ID_MAP_UPDATE, null, null);
    }

    /**
     * 查找控件
     *
     * @param name
     * @return
     */
    public static HFBaseWidget findWidgetByName(HFModeFragment fragment, String name) {
        // A null fragment or an empty name returns null without calling into the fragment.
        HFBaseWidget widget = null;
        if (fragment != null && !TextUtils.isEmpty(name)) {

            widget = fragment.findWidgetByName(name);

        }

        return widget;
    }

    /**
     * 查找控件
     *
     * @param name
     * @return
     */
    public static HFBaseWidget findWidgetByName(HFModeWidget modeWidget, String name) {
        HFBaseWidget widget = null;
        if (modeWidget != null && !TextUtils.isEmpty(name)) {

            widget = modeWidget.findWidgetByName(name);

        }

        return widget;
    }

    public static HFBaseWidget findWidgetByName(HFLayerWidget layer, String name) {
        HFBaseWidget widget = null;
        // The name is checked before the layer; either an empty name or a null layer gives null.
        if (!TextUtils.isEmpty(name)) {
            if (layer != null) {
                widget = layer.findWidgetByName(name);
            }
        }

        return widget;
    }

    /**
     * 查找控件
     *
     * @param id
     * @return
     */
    @Deprecated
    public static HFBaseWidget findWidgetById(HFModeFragment fragment, int id) {
        HFBaseWidget widget = null;

        // There is no null check here, so fragment must not be null.
        widget = fragment.findWidgetById(id);

        return widget;
    }

    /**
     * 查找子层
     *
     * @param id
     * @return
     */
    public static HFLayerWidget findLayerById(HFModeWidget modeWidget, int id) {
        HFLayerWidget layerWidget = null;

        // modeWidget must not be null. showPushUpLay and hidePushUpLay pass their fragment
        // straight in.
        layerWidget = modeWidget.findLayerById(id);

        return layerWidget;
    }

    /**
     * 查找控件
     *
     * @param id
     * @return
     */
    @Deprecated
    public static HFBaseWidget findWidgetById(HFModeWidget pobjMode, int id) {
        // Unlike the fragment overload, a null mode returns null here.
        HFBaseWidget widget = null;
        if (pobjMode != null) {


            widget = pobjMode.findWidgetById(id);

        }

        return widget;
    }

    public static HFLayerWidget findLayerByName(HFModeWidget modeWidget, String name){
        HFLayerWidget widget = null;
        if(modeWidget != null && !TextUtils.isEmpty(name)){
            widget = modeWidget.findLayerByName(name);
        }
        return widget;
    }

    /**
     * @param str 字符串
     * @return
     * @brief 判断是否含有汉字
     */
    public static boolean isChinese(String str) {
        // True when at least one character lies in U+4E00 to U+9FA5. find() stops at the first
        // match, so "abc中" gives true and "abc" gives false. str must not be null.
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        // Divides by display density and adds 0.5 before truncating, which rounds positive results
        // half up. With density 2.0, 45 px gives 22.5 + 0.5 = 23.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * @param dipValue dp值
     * @return int类型的像素值
     */
    public static int dip2px(float dipValue) {
        // Uses the mode manager's context instead of taking one as a parameter. With density 3.0,
        // 16 dp gives 48.5, which truncates to 48.
        float scale = HFModesManager.getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将sp值转换为px值
     *
     * @param context
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        // Multiplies by display density and rounds the same way with +0.5. With density 3.0, 14 sp
        // gives 42.5, which truncates to 42.
        final float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 将px值转换为sp值
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2sp(Context context, float pxValue) {
        // The inverse of sp2px, with the same rounding. At density 3.0, 42 px gives 14.5, which
        // truncates to 14.
        final float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 获取指定View的实际大小值
     *
     * @param child
     */
    public static void measureView(View child) {
        // A view without layout params is measured as if it were FILL_PARENT wide and WRAP_CONTENT
        // high. The params created here are not stored on the view.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = 0;
        // A parent spec of 0 is UNSPECIFIED with size 0. getChildMeasureSpec then returns EXACTLY
        // for a fixed width of zero or more, and UNSPECIFIED for FILL_PARENT or WRAP_CONTENT, so
        // in those cases the view reports its natural width.
        childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);

        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive height is measured exactly. A height of 0, FILL_PARENT (-1) or
        // WRAP_CONTENT (-2) is measured without a limit.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        // After this call, callers read getMeasuredWidth or getMeasuredHeight, as getStringWidth
        // and formatControl do.
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 隐藏系统输入法
     *
     * @param context
     */
    public static void hideSystemIM(Context context, HFEditWidget editWidget) {
        hideSystemIM(context, editWidget, true);
    }

    /**
     * 隐藏系统输入法
     *
     * @param context
     */
    public static void hideSystemIM(Context context, HFEditWidget editWidget, boolean isNeedAnim) {
        // A null context does nothing. When no animation is wanted, a Bundle with AnimThisTime set
        // to false is passed along; otherwise the bundle is null.
        if (context != null) {
            InputMethodManager imm = InputMethodManager.getInstance(context);
            Bundle bundle = null;
            if (!isNeedAnim) {
                bundle = new Bundle();
                bundle.putBoolean("com.belbetra.navi.ime.AnimThisTime", false);
            }
            // A given edit widget loses focus and is bound to the input method before the hide, so
            // the hide applies to that field. Without an edit widget, hide is called with a null
            // view.
            if (editWidget != null) {
                EditText editText = (EditText) editWidget.getObject();
                editText.clearFocus();
                imm.bindIme(editText);
                imm.hide(editText, bundle);
            } else {
                imm.hide(null, bundle);

            }
        }
    }

    /**
     * 显示系统输入法
     *
     * @param context
     */
    public static void showSystemIM(Context context, HFEditWidget editWidget) {
        showSystemIM(context, editWidget, true);
    }

    /**
     * 显示系统输入法
     *
     * @param context
     */
    public static void showSystemIM(Context context, HFEditWidget editWidget,
                                    boolean isNeedAnim) {

        // Both context and edit widget are required. The field takes focus and is bound before
        // show, the opposite of hideSystemIM, which clears focus first.
        if (context != null && editWidget != null) {
            EditText editText = (EditText) editWidget.getObject();


            InputMethodManager imm = InputMethodManager.getInstance(context);

            editText.requestFocus();
            imm.bindIme(editText);

            Bundle bundle = null;
            if (!isNeedAnim) {
                bundle = new Bundle();
                bundle.putBoolean("com.belbetra.navi.ime.AnimThisTime", false);
            }
            imm.show(editText, bundle);
        }

    }

    /**
     * 判断是不是地图界面
     *
     * @param mode
     * @return
     */
    public static boolean isMapMode(HFModeWidget mode) {

        return true;
    }

    /**
     * 判断界面是否带语音按钮
     *
     * @param mode
     * @return
     */
    public static boolean isHasVoice(HFModeWidget mode) {

        // Mode names are matched exactly. Only these seven names lack the voice button; a null
        // mode or a null name counts as having one.
        if (mode != null) {
            String modeName = mode.getName();
            if (modeName != null) {
                if (modeName.equals("R51")
                        || modeName.equals("R111")
                        || modeName.equals("N21")
                        || modeName.equals("M4")
                        || modeName.equals("R52")
                        || modeName.equals("S42")
                        || modeName.equals("S421")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断是不是导航界面
     *
     * @param mode
     * @return
     */
    public static boolean isnNaviMode(HFModeWidget mode) {
        if (mode != null) {
            String modeName = mode.getName();
            if (modeName != null) {
                // Only A, A5 and KT_Scene count as navigation modes. A null mode or a null name
                // gives false.
                if (modeName.equals("A")
                        || modeName.equals("A5")
                        || modeName.equals("KT_Scene")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSimpleViewMode(HFModeWidget mode) {
        if (mode != null) {
            String modeName = mode.getName();
            if (modeName != null) {
                if (modeName.equals("CldModeTMCDiagram")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 语音播报 初始化一个文本类型的数组，把各段文本依次播放
     */

    public static void PlayVoice(String[] voiceTextArr, int iNum, int iLevel) {
        // Builds iNum text voice entries from the first iNum strings and plays them in order at
        // level iLevel. voiceTextArr needs at least iNum entries; an iNum of 0 plays an empty
        // list.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();

        HPVoiceAPI voiceApi = sysEnv.getVoiceAPI();
        // 初始化一个文本类型的数组
        HPVoiceAPI.HPVoiceId[] voiceids = new HPVoiceAPI.HPVoiceId[iNum];
        for (int i = 0; i < voiceids.length; i++) {
            voiceids[i] = new HPVoiceAPI.HPVoiceId();
            voiceids[i].setUText(true);
            voiceids[i].setText(voiceTextArr[i]);
        }
        // 播放传进来的文本数组
        voiceApi.play(voiceids, iNum, iLevel);
    }

    /**
     * 语音播报 初始化一个文本类型 通过语音去播放
     */

    public static void PlayVoice(String voiceText, int iLevel) {
        // Single-string form of the array overload: it sends one text entry with a count of 1.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPVoiceAPI voiceApi = sysEnv.getVoiceAPI();
        // 初始化一个文本类型的数组
        HPVoiceAPI.HPVoiceId[] voiceids = new HPVoiceAPI.HPVoiceId[1];
        voiceids[0] = new HPVoiceAPI.HPVoiceId();
        voiceids[0].setUText(true);
        voiceids[0].setText(voiceText);
        // 播放传进来的文本数组
        voiceApi.play(voiceids, 1, iLevel);
    }

    /**
     * reportUtc and the server time are in seconds; both are multiplied by 1000 before being
     * turned into a Date. The age dis picks the text: under 120 s gives "1分钟前", under an hour
     * gives whole minutes, under two hours gives "1小时前", under a day gives whole hours, and
     * anything older gives the report's month and day.
     */
    public static String getReportTime(long reportUtc) {
        String strTime = "";
        // The format holds month and day only, so old reports show no year.
        SimpleDateFormat yearFormat = new SimpleDateFormat("MM月dd日");
        // Age is measured against the account server's time, not the device clock.
        long curUtc = CldKAccountAPI.getInstance().getSvrTime();
        long dis = curUtc - reportUtc;
        CldLog.d("dis", dis + "," + curUtc + "," + reportUtc);
        // A report time at or after the server time formats the smaller of the two values. In this
        // branch that smaller value is always the server time.
        if (dis <= 0) {

            long l = curUtc > reportUtc ? reportUtc : curUtc;
            strTime = yearFormat.format(new Date(1000 * l));
        } else if (dis < 120) {// 120s 2分钟内
            strTime = "1分钟前";

        } else if (dis < 60 * 60) {// 60*60 1小时内
            // Minutes are truncated: dis 150 gives 2, and dis 3599 gives 59.
            strTime = (dis / 60) + "分钟前";

        } else if (dis < 60 * 60 * 2) { // 2小时内
            strTime = "1小时前";
        } else if (dis < 24 * 60 * 60) {
            // Hours are truncated: dis 7300 gives 2, and dis 86399 gives 23.
            strTime = (dis / 3600) + "小时前";
        } else {

            strTime = yearFormat.format(new Date(1000 * reportUtc));

        }
        return strTime;
    }

    /**
     * 判断是否是k码
     *
     * @param inputStr
     * @return
     */
    public static boolean isKcode(final String inputStr) {
        // The map view's cursor mode is set to 1 on every call, before the input is checked.
        // inputStr must not be null.
        boolean isKcode = false;
        HPSysEnv mSysEnv = CldNvBaseEnv.getHpSysEnv();
        mSysEnv.getMapView().setCursorMode(1);
        // trim plus removing every space turns "5 1234 5678" into the nine characters "512345678".
        // Any other length, including empty input, returns false.
        String kcode = inputStr.trim().replaceAll(" ", "");
        if (kcode.length() != 9) {
            return isKcode;
        } else {
            String str = kcode.charAt(0) + "";
            // The first character must be 5, 6, 7 or 8, and the code must not contain l, L, o or
            // O; the other characters are not checked. "512345678" passes and "412345678" fails.
            if ("5678".indexOf(str) != -1 && !kcode.contains("l")
                    && !kcode.contains("L") && !kcode.contains("o")
                    && !kcode.contains("O")) {
                isKcode = true;
            }
            return isKcode;
        }
    }

    /**
     * 根据字体大小和字符串长度获取文本占用宽度
     *
     * @param mContext 上下文
     * @param mText    要获取长度的字符串
     * @param textSize 设置的文本字体大小
     * @param uint     文本字体大小的单位
     * @return length 文本占用宽度的长度
     */
    public static int getStringWidth(Context mContext, String mText,
                                     int textSize, int uint) {
        // Measures a throwaway TextView that has no layout params, so measureView treats its width
        // as unspecified and the result is the text's natural width in pixels. uint is a
        // TypedValue unit such as COMPLEX_UNIT_SP.
        TextView mTextView = new TextView(mContext);
        mTextView.setText(mText);
        mTextView.setTextSize(uint, textSize);
        measureView(mTextView);
        int length = mTextView.getMeasuredWidth();
        CldLog.p("getStringWidth length = " + length);
        return length;

    }

    /**
     * 按屏幕宽度缩放车标图片
     */
    public static Bitmap getIconBitmap(int iconId) {
        // The drawable is cast directly to BitmapDrawable, so it must be a bitmap drawable. A
        // missing drawable returns null.
        Drawable drawable = HFModesManager.getDrawable(iconId);
        Bitmap carBitmap = null;
        if (drawable != null) {
            carBitmap = ((BitmapDrawable) drawable).getBitmap();
            // 得到图片的宽，高
            int w = carBitmap.getWidth();
            int h = carBitmap.getHeight();
            Matrix matrix = new Matrix();
            // One factor, screen width divided by bitmap width and multiplied by 0.08, is applied
            // to both axes. The aspect ratio is therefore kept, and the new size follows the
            // screen width.
            float x = (float) (HFModesManager.getScreenWidth() / w * 0.08);
            matrix.postScale(x, x);
            // 得到新的图片
            carBitmap = Bitmap.createBitmap(carBitmap, 0, 0, w, h, matrix, true);
        }
        return carBitmap;
    }

    /**
     * 设置输入框的清空按钮和加载中图片
     */
    public static void editLoadInit(HFEditWidget edtSearch, Context mCtx) {
        // The loading resource is cast to RotateDrawable, so it must be defined as a rotate
        // drawable.
        edtSearch.setClearDrawable(mCtx.getResources().getDrawable(R.drawable.editdelete));
        edtSearch.setLoadingDrawable((RotateDrawable) mCtx.getResources().getDrawable(R.drawable.progressload));
    }

    /**
     * 地图平移结束的回调
     */
    public interface ISmoothMoveMapListener {
        void onMoveEnd(HPDefine.HPWPoint wpoint);
    }

    public static interface OnGetLocCityIdListener{
         void onGetLocCityId(int cityId,int errCode);
    }

    /**
     * 地图平移
     *
     * @param startPoint    平移的开始点坐标
     * @param targetPoint   平移的结束点坐标
     * @param moveMapListener
     */
    public static boolean smoothMoveMap(final HFModeWidget curMode, HPDefine.HPWPoint startPoint, final HPDefine.HPWPoint targetPoint, final boolean isEnableDrawMapMark,
                                        final ISmoothMoveMapListener moveMapListener) {

        // Pans from startPoint to targetPoint with 400 as the animation length. The method returns
        // true right after start, before the move has finished.
        final MoveMap moveMap = new MoveMap(startPoint, targetPoint, 400);
        moveMap.setMapAnimationListener(new IMapAnimationListener() {

            @Override
            public void onStart() {
                // While the pan runs, special marks and hot spots are drawn only if
                // isEnableDrawMapMark is true.
                CldMapSurround.setEnableDrawSpecielMark(isEnableDrawMapMark);
                CldHotSpotManager.getInstatnce().setDrawHotSpot(isEnableDrawMapMark);
            }

            @Override
            public void onComplete(int animStatus) {
                // On completion both are switched back on whatever the flag was, and the animator
                // is destroyed so that it is not reused.
                CldMapSurround
                        .setEnableDrawSpecielMark(true);
                CldHotSpotManager.getInstatnce().setDrawHotSpot(true);
                moveMap.destroy();

                // The callback and the PANNING_STOP message are posted to the UI thread only when
                // both a listener and a mode are given; a null listener means no message either.
                // curMode must be a BaseHFModeFragment for the cast to succeed.
                if (moveMapListener != null && curMode != null) {
                    ((BaseHFModeFragment) curMode).getActivity()
                            .runOnUiThread(new Runnable() {
                                public void run() {
                                    if (moveMapListener != null) {
                                        moveMapListener.onMoveEnd(targetPoint);
                                    }
                                    HFModesManager.sendMessage(null,
                                            MDRightToolbar.MSG_ID_PANNING_STOP, null, null);
                                }
                            });
                }
            }
        });
        moveMap.start();
        return true;
    }

    /**
     * 输入框加载结束
     *
     * @param edtSearch
     */
    public static void displayEditClear(HFEditWidget edtSearch) {
        edtSearch.setLoadingFinished();
    }

    /**
     * 判断poi名称是否有效，名称为空或为预置的位置名称时返回false
     *
     * @return
     */
    public static boolean isPoiNameEffective(Resources resources, String name) {
        // Empty names, and the five mode_m1 label strings compared here, count as not being real
        // POI names.
        if (TextUtils.isEmpty(name)
                || name.equals(resources
                .getString(R.string.mode_m1_label_lbl_mylocation))
                || name.equals(resources
                .getString(R.string.mode_m1_label_lbl_onmap))
                || name.equals(resources
                .getString(R.string.mode_m1_label_lbl_started))
                || name.equals(resources
                .getString(R.string.mode_m1_label_lbl_destination))
                || name.equals(resources
                .getString(R.string.mode_m1_label_lbl_passtion))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 进入到网页浏览
     *
     * @param context
     * @param url
     * @param title
     */
    public static void enterWebBrowse(Context context, String url, String title) {
        // The network is checked first, so an offline call shows the toast even when url is empty.
        // When online, a null context or an empty url does nothing. Otherwise the loading text,
        // title, result code 203 and url go in as extras, and the page opens as a new mode through
        // createMode.
        if (CldPhoneNet.isNetConnected()) {
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, CldWebBrowser.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(CldWebBrowser.PROGRESS_TEXT, "页面加载中，请稍候...");
                intent.putExtra(CldWebBrowser.WEB_TITLE, title);
                intent.putExtra(CldWebBrowser.WEB_RESULTCODE, 203);
                intent.putExtra(CldWebBrowser.OPEN_URL, url);
                HFModesManager.createMode(intent);
            }

        } else {
            CldToast.showToast(context, R.string.common_network_abnormal,
                    Toast.LENGTH_LONG);
        }

    }

    /**
     * 进入到内嵌式网页浏览
     *
     * @param context
     * @param url
     * @param title
     */
    public static void enterCldModeWebBrowse(Context context, String url,
                                             String title) {
        // Same checks and extras as enterWebBrowse; only the target class differs, and it still
        // uses CldWebBrowser's extra keys.
        if (CldPhoneNet.isNetConnected()) {
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, CldModeWebBrowse.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(CldWebBrowser.PROGRESS_TEXT, "页面加载中，请稍候...");
                intent.putExtra(CldWebBrowser.WEB_TITLE, title);
                intent.putExtra(CldWebBrowser.WEB_RESULTCODE, 203);
                intent.putExtra(CldWebBrowser.OPEN_URL, url);
                HFModesManager.createMode(intent);
            }

        } else {
            CldToast.showToast(context, R.string.common_network_abnormal,
                    Toast.LENGTH_LONG);
        }

    }

    // 重置上提界面变量
    public static void resetPushUpLay() {
        // Clears the saved state without moving the layer back or hiding the play bar, which
        // hidePushUpLay does.
        pushUpLayerRectBack = null;
        pushUpLayerIdBack = -1;
        pushUpPlayLayerIdBack = -1;
        pushUpLayerRectBack = null;
        isShowPushUpLay = false;
    }

    public static boolean isShowPushUpLay(){
        return isShowPushUpLay;
    }

    /**
     * 恢复上提界面
     *
     * @param mode
     */
    public static void hidePushUpLay(HFModeFragment mode) {
        // Push-up is used only when the orientation value is 2, so any other orientation returns
        // at once.
        if (!isPortraitScreen()) {
            return;
        }
        // An id of -1 or no saved rect means nothing is pushed up.
        if (pushUpLayerIdBack == -1 || pushUpLayerRectBack == null) {
            return;
        }
        HFLayerWidget pushUpLay = CldModeUtils.findLayerById(
                mode, pushUpLayerIdBack);
        HFLayerWidget pushUpPlayLay = CldModeUtils
                .findLayerById(mode, pushUpPlayLayerIdBack);
        // Both layers must still be found. If either is missing, the saved state is kept, so a
        // later call can try again.
        if (pushUpLay != null && pushUpPlayLay != null) {
            HFWidgetBound bound = pushUpLay.getBound();
            // Only the top is restored; the saved left is not applied back.
            bound.setTop(pushUpLayerRectBack.getTop());
            pushUpLay.setBound(bound);
            pushUpLayerIdBack = -1;
            pushUpLayerRectBack = null;
            isShowPushUpLay = false;
            pushUpPlayLay.setVisible(false);
            CldLog.i("PL", "hidePushUpLay ");
        }

    }

    /**
     * 上提界面
     *
     * @param mode
     * @param pushUpLayerId 需要上提的层id
     * @param gap           上提层距离下面播报条的距离
     * @param playLayerId   播报条的层id
     */
    public static void showPushUpLay(HFModeFragment mode, int pushUpLayerId,
                                     int gap, int playLayerId) {

        // Other orientations are ignored, matching hidePushUpLay.
        if (!isPortraitScreen()) {
            return;
        }
        // gap is scaled by the smaller of the mode's two scale factors, so callers give it in
        // unscaled layout units.
        float scal = Math.min(mode.getXScaleFactor(), mode.getYScaleFactor());
        HFLayerWidget pushUpLay = CldModeUtils.findLayerById(
                mode, pushUpLayerId);
        HFLayerWidget playLay = CldModeUtils.findLayerById(
                mode, playLayerId);
        CldLog.i("PL", "pushUpLayerId: " + pushUpLayerId + "pushUpLayerIdBack : " + pushUpLayerIdBack);
        // Asking for the layer that is already pushed does nothing. A different pushed layer is
        // first restored by hidePushUpLay, so only one layer is moved at a time.
        if (pushUpLayerId == pushUpLayerIdBack) {
            return;
        }
        hidePushUpLay(mode);
        if (pushUpLay != null && playLay != null) {
            playLay.setVisible(true);
            HFWidgetBound bound = pushUpLay.getBound();
            // An existing rect object is reused. A successful hidePushUpLay sets it to null, so in
            // that case a new one is created here.
            if (pushUpLayerRectBack == null) {
                pushUpLayerRectBack = new HPDefine.HPIRect();
            }

            pushUpLayerRectBack.setTop(bound.getTop());
            pushUpLayerRectBack.setLeft(bound.getLeft());
            pushUpLayerIdBack = pushUpLayerId;
            pushUpPlayLayerIdBack = playLayerId;
            // The new top puts the layer's bottom edge gap*scal above the play bar. For example,
            // play-bar top 1000, gap 20, scal 1.5 and height 300 give 1000 - 30 - 300 = 670.
            bound.setTop((int) ((playLay.getTop() - gap * scal) - pushUpLay
                    .getBound().getHeight()));

            pushUpLay.setBound(bound);
            isShowPushUpLay = true;

            CldLog.i("PL", "showPushUpLay ");
        }
    }

    /**
     * 检查网络是否有效，无网络时提示
     */
    public static boolean isPromptNoNet() {

        // True means there is no network, and a toast is shown; false means the device is
        // connected.
        if (!CldNaviUtil.isNetConnected()) {
            CldToast.showToast(CldNvBaseEnv.getAppContext(), CldNaviUtil
                    .getString(R.string.common_network_abnormal));
            return true;
        }
        return false;
    }

    /**
     * 异常检查 进行到哪一步了？
     */
    public static void checkIntException(int step) {
        // Always writes 0 under the key checkIntException. step itself is only logged, next to the
        // value read back.
        CldSetting.put("checkIntException", 0);
        CldLog.i("CE", "checkIntException Int:" + step + "  "+" :"+CldSetting.getInt("checkIntException"));
    }

    /**
     * 判断是否是纵向
     * @return
     */
    public static boolean isPortraitScreen() {
        // An orientation value of 2 counts as portrait, and the push-up methods depend on this
        // check.
        return HFModesManager.getOrientation() == 2;
    }

    /**
     * 播出提示音
     */
    public static void playNoticeVoice() {

        // Plays built-in voice id 6, not text, at level -1, and only while isPlayVoice is true.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPVoiceAPI voiceApi = sysEnv.getVoiceAPI();
        HPVoiceAPI.HPVoiceId id = new HPVoiceAPI.HPVoiceId();
        id.setUText(false);
        id.setId(6);
        HPVoiceAPI.HPVoiceId[] ids = {id};
        if(isPlayVoice){
            voiceApi.play(ids, 1, -1);
        }
    }

    /**
     * 仅仅播出提示音
     */
    public static void playWarningVoice() {

        // Plays built-in voice id 2 with empty text at level 0. isPlayVoice is not checked here.
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPVoiceAPI voiceApi = sysEnv.getVoiceAPI();
        // 初始化一个文本类型的数组
        HPVoiceAPI.HPVoiceId[] voiceids = new HPVoiceAPI.HPVoiceId[1];
        for (int i = 0; i < voiceids.length; i++) {
            voiceids[i] = new HPVoiceAPI.HPVoiceId();
            voiceids[i].setUText(false);
            voiceids[i].setText("");
            voiceids[i].setId(2);
        }
        voiceApi.play(voiceids, 1, 0);
    }

    /**
     * 获取距离公里数 格式化以后，字符串形式
     *
     * @return String 1.2公里
     */
    private static String getDisStr(HPGuidanceAPI.HPGDInfo gdInfo) {
        // The remaining distance goes through m2Km with 1 as the second argument and then gets the
        // 公里 suffix.
        float dis = CldDataFormat.m2Km(gdInfo.getRemDistance(), 1);
        return CldDataFormat.formatDigit(dis) + "公里";
    }

    /**
     * 获取时长文本描述
     *
     * @return String
     */
    private static String getTimeStr(HPGuidanceAPI.HPGDInfo gdInfo) {
        // Total time in seconds, as getTimeStrSpecial also assumes, formatted as Chinese time
        // text.
        int allTime = gdInfo.getTotalTime();

        return CldDataFormat.formatTimeEx(allTime, true, CldDataFormat.FormatTimeType.TimeChinese);
    }

    /**
     * 距离播报文本的特殊处理
     *
     * @param gdInfo
     * @return
     */
    private static String getDisStrSpecial(HPGuidanceAPI.HPGDInfo gdInfo, String disStr) {

        String resultStr = "";
        // A null gdInfo or an empty disStr gives an empty string, not the input.
        if (gdInfo != null && disStr != null && !TextUtils.isEmpty(disStr)) {
            resultStr = disStr;
            float dis = CldDataFormat.m2Km(gdInfo.getRemDistance(), 1);
            // Splits the distance into a whole part and a rounded tenth: 2.04 gives 2 and 0, and
            // 205.3 gives 205 and 3.
            int zhengzuPart = (int) Math.floor(dis);// 取整数部分
            int xiaoshuPart = (int) Math.floor((dis - zhengzuPart) * 10 + 0.5);

            // 距离为2.0公里，或大于100公里且以“贰”开头时，读成“两”
            if ((zhengzuPart == 2 && xiaoshuPart == 0)
                    || zhengzuPart > 100 && "贰".equals(String.valueOf(resultStr.charAt(0)))) {
                // Replaces only the first 贰 with 两. This happens when the distance is exactly 2.0,
                // or when the whole part is over 100 and the text starts with 贰; 2.3 and 52.0 stay
                // unchanged.
                resultStr = resultStr.replaceFirst("贰","两");
            }

        }
        return resultStr;
    }

    /**
     * 时间播报文本的特殊处理
     *
     * @param gdInfo
     * @return
     */
    private static String getTimeStrSpecial(HPGuidanceAPI.HPGDInfo gdInfo, String timeStr) {
        String resultStr = "";
        // A null gdInfo or an empty timeStr gives an empty string.
        if (gdInfo != null && timeStr != null && !TextUtils.isEmpty(timeStr)) {
            resultStr = timeStr;
            int allTime = gdInfo.getTotalTime();
            // Whole hours and the leftover minutes: 7260 gives lHour 2 and lMinute 1, and 120
            // gives 0 and 2.
            int lHour = allTime / 3600;
            int lMinute = (allTime % 3600) / 60;
            // 特殊处理，当时间为2分钟或2小时的时候,读成两分钟,两小时
            if (lHour == 0 && 2 == lMinute || lHour == 2 && lMinute == 0) {
                // && binds tighter than ||, so the test is exactly 0 h 2 min or exactly 2 h 0 min.
                // In those cases every 贰 becomes 两; 7260 s (2 h 1 min) is left alone.
                resultStr = resultStr.replaceAll("贰", "两");
            }
        }
        return resultStr;
    }

    /**
     * 导航开始播报文字
     */
    public static String GetNvStartText(HPGuidanceAPI.HPGDInfo gdInfo) {
        String nvVoiceText = "";
        // Time and distance are formatted and adjusted first, even on the return-plan branch,
        // which does not use them.
        String time = getTimeStr(gdInfo);
        // 特殊处理，当时间为2分钟或2小时的时候,读成两分钟,两小时
        time = getTimeStrSpecial(gdInfo, time);
        String dis = getDisStr(gdInfo);
        // 特殊处理，当距离为2公里的时候,读成两公里
        dis = getDisStrSpecial(gdInfo, dis);
        // A pending return plan comes first. Its text names the destination, unless the name is
        // empty, 地图上的点 or 我的位置, in which case the name is left out. The flag is then cleared, so
        // the next start uses the distance text.
        if (CldDriveRouteUtil.isbPlanReturn()) {
            HMIRPPosition dest = CldRoute.getDestination();
            String destName = "";
            if (dest != null && !TextUtils.isEmpty(dest.getName())) {
                destName = dest.getName();
            }
            nvVoiceText = "导航开始，当前目的地为" + destName
                    + "，请按实际交通规则行驶";
            if (TextUtils.isEmpty(destName)
                    || destName.equals("地图上的点")
                    || destName.equals("我的位置")) {
                nvVoiceText = "导航开始，请按实际交通规则行驶";
            }
            CldDriveRouteUtil.setbPlanReturn(false);
        } else if (TextUtils.isEmpty(time)) {
            // Without a time string only the distance is spoken; otherwise both distance and time
            // are spoken.
            nvVoiceText = "导航现在开始，全程" + dis;
        } else {
            nvVoiceText = "导航现在开始，全程" + dis + "，大约需要" + time + "。";
        }
        return nvVoiceText;
    }

    /**
     * 模拟导航开始播报文字
     */
    public static String getEmuNvStartText(HPGuidanceAPI.HPGDInfo gdInfo) {
        String nvVoiceText = "";
        String dis = getDisStr(gdInfo);
        // Simulated guidance speaks only the distance, and none of the 两 adjustments are applied.
        nvVoiceText = "模拟导航开始,全程" + dis;
        return nvVoiceText;
    }

    /**
     * 获得当前位置的起点
     */
    public static HMIRPPosition getLocPosition() {
        // Falls back to getNMapCenter when the locator returns no point. The name is always the
        // mode_m1 my-location label.
        HMIRPPosition mstart = new HMIRPPosition();
        HPDefine.HPWPoint mPoint = CldLocator.getLocationPosition();
        if (mPoint == null) {
            mPoint = new HPDefine.HPWPoint();
            mPoint.setX(CldMapApi.getNMapCenter().getX());
            mPoint.setY(CldMapApi.getNMapCenter().getY());
        }
        mstart.setPoint(mPoint);
        mstart.setName(HFModesManager.getContext().getResources().getString(
                R.string.mode_m1_label_lbl_mylocation));
        return mstart;
    }

    /**
     * 取得小车位置
     */
    public static HMIRPPosition getCarPosition() {
        HMIRPPosition mMyPosition = new HMIRPPosition();
        // Uses getNMapCenter directly and writes into the point already inside the new position,
        // so a new HMIRPPosition must come with a point.
        HPDefine.HPWPoint pos = CldMapApi.getNMapCenter();
        mMyPosition.getPoint().setX(pos.getX());
        mMyPosition.getPoint().setY(pos.getY());
        mMyPosition.setName(HFModesManager.getContext().getResources()
                .getString(R.string.mode_m1_label_lbl_mylocation));
        return mMyPosition;
    }

    /**
     * 获取系统当前时间
     *
     * @return int[0]小时，int[1]分钟
     */
    public static int[] getCurrentTime() {
        // Hour 0 to 23 and minute 0 to 59, in the default time zone.
        int[] times = new int[2];
        long time = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int mMinuts = mCalendar.get(Calendar.MINUTE);
        times[0] = mHour;
        times[1] = mMinuts;

        return times;
    }

    /**
     * A flag separate from isNeedPromoteOpenGps. Both start true, and within this class they
     * change only through these setters.
     */
    public static void setB51NeedPromoteOpenGps(boolean isNeedPromoteOpenGps) {
        CldModeUtils.isB51NeedPromoteOpenGps = isNeedPromoteOpenGps;
    }

    public static boolean isB51NeedPromoteOpenGps() {
        return isB51NeedPromoteOpenGps;
    }

    public static void setNeedPromoteOpenGps(boolean isNeedPromoteOpenGps) {
        CldModeUtils.isNeedPromoteOpenGps = isNeedPromoteOpenGps;
    }

    public static boolean isNeedPromoteOpenGps() {
        return isNeedPromoteOpenGps;
    }
    
    /**
     * 提示开启定位
     */
    public static void promptOpenGpsSwitch() {
        // Runs only while isNeedPromoteOpenGps is true. The current mode must be an HFModeFragment
        // with an activity. On that activity's UI thread the title is wrapped in a SpannableString
        // with a 1.5x size span.
        if (isNeedPromoteOpenGps) {
            final HFModeFragment pjMode = (HFModeFragment) HFModesManager.getCurrentMode();

            final Activity act = pjMode.getActivity();
            final Resources res = pjMode.getContext().getResources();
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    res.getString(R.string.gps_open_dlg_content);
                    String tipTitle = res.getString(R.string.gps_open_dlg_title);

                    SpannableString span = new SpannableString(tipTitle);
                    RelativeSizeSpan span1 = new RelativeSizeSpan(1.5f);
                    span.setSpan(span1, 0, tipTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            });
        }
    }

    /**
     * 对界面的控件进行size处理
     * @param mView
     */
    public static void formatViewSize(View mView) {
        // minScal is the minimum scale times 2 divided by density. A minimum scale of 0.75 at
        // density 3.0 gives 0.5, which halves paddings, text sizes and image sizes.
        float mMinScale = HFModesManager.getMinScale();
        Context mContext  = CldNaviCtx.getAppContext();
        float scale = mContext.getResources().getDisplayMetrics().density;
        double minScal = mMinScale*2.0f/scale;
        // The three layout types get the same treatment: their own padding is scaled, child
        // ViewGroups are handled recursively, and leaf children go to formatControl. A ViewGroup
        // of any other type, children included, is left unchanged.
        if (mView instanceof LinearLayout ) {
            int mPaddingLeft = (int) (mView.getPaddingLeft()*minScal);
            int mPaddingRight = (int) (mView.getPaddingRight()*minScal);
            int mPaddingBootom = (int) (mView.getPaddingBottom()*minScal);
            int mPaddingTop = (int) (mView.getPaddingTop()*minScal);
            mView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBootom);
            LinearLayout layout = (LinearLayout)mView;
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                View mChildView = layout.getChildAt(i);
                if (mChildView instanceof ViewGroup) {
                    formatViewSize(mChildView);
                } else {
                    formatControl(mView,mChildView, minScal);
                }
            }
        } else if (mView instanceof RelativeLayout){
            int mPaddingLeft = (int) (mView.getPaddingLeft()*minScal);
            int mPaddingRight = (int) (mView.getPaddingRight()*minScal);
            int mPaddingBootom = (int) (mView.getPaddingBottom()*minScal);
            int mPaddingTop = (int) (mView.getPaddingTop()*minScal);
            mView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBootom);
            RelativeLayout layout = (RelativeLayout)mView;
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                View mChildView = layout.getChildAt(i);
                if (mChildView instanceof ViewGroup) {
                    formatViewSize(mChildView);
                } else {
                    formatControl(mView,mChildView, minScal);
                }
            }
        } else if (mView instanceof FrameLayout) {
            int mPaddingLeft = (int) (mView.getPaddingLeft()*minScal);
            int mPaddingRight = (int) (mView.getPaddingRight()*minScal);
            int mPaddingBootom = (int) (mView.getPaddingBottom()*minScal);
            int mPaddingTop = (int) (mView.getPaddingTop()*minScal);
            mView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBootom);
            FrameLayout layout = (FrameLayout)mView;
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                View mChildView = layout.getChildAt(i);
                if (mChildView instanceof ViewGroup) {
                    formatViewSize(mChildView);
                } else {
                    formatControl(mView,mChildView, minScal);
                }
            }
        }

    }

    /**
     * 控件的设置
     * @param mView
     * @param mChildView
     * @param minScal
     */
    public static void formatControl(View mView,View mChildView,double minScal) {
        if (mChildView instanceof TextView) {
            TextView mTextView = (TextView)mChildView;
            // The text size is read and written in pixels, so each call multiplies the current
            // size. Running formatViewSize twice on the same tree therefore scales twice.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mTextView.getTextSize()*minScal));

            int mPaddingLeft = (int) (mTextView.getPaddingLeft()*minScal);
            int mPaddingRight = (int) (mTextView.getPaddingRight()*minScal);
            int mPaddingBootom = (int) (mTextView.getPaddingBottom()*minScal);
            int mPaddingTop = (int) (mTextView.getPaddingTop()*minScal);
            mTextView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBootom);

        } else if (mChildView instanceof Button) {

            Button mButton = (Button)mChildView;
            mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mButton.getTextSize()*minScal));

            int mPaddingLeft = (int) (mButton.getPaddingLeft()*minScal);
            int mPaddingRight = (int) (mButton.getPaddingRight()*minScal);
            int mPaddingBootom = (int) (mButton.getPaddingBottom()*minScal);
            int mPaddingTop = (int) (mButton.getPaddingTop()*minScal);
            mButton.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBootom);
        } else if (mChildView instanceof ImageView) {
            // Images are measured first, and their layout params are then set from the measured
            // size times minScal, which makes the size fixed pixels.
            ImageView mImageView = (ImageView)mChildView;
            int mPaddingLeft = (int) (mImageView.getPaddingLeft()*minScal);
            int mPaddingRight = (int) (mImageView.getPaddingRight()*minScal);
            int mPaddingBootom = (int) (mImageView.getPaddingBottom()*minScal);
            int mPaddingTop = (int) (mImageView.getPaddingTop()*minScal);
            mImageView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBootom);
            measureView(mChildView);
            ViewGroup.LayoutParams mlp = mChildView.getLayoutParams();
            mlp.height = (int) (mChildView.getMeasuredHeight()*minScal);
            mlp.width = (int) (mChildView.getMeasuredWidth()*minScal);
            mChildView.setLayoutParams(mlp);
        }

    }

    /**
     * log信息输出到文件中
     * @param log 需要保存的内容
     * @param fileName 保存的文件的名字
     */
    public static void logToFile(String log,String fileName) {
        // Empty log text writes nothing. Each entry is prefixed with a yyyy-MM-dd-HH-mm-ss
        // timestamp and a full-width colon, and is written to fileName inside the app log
        // directory.
        if(TextUtils.isEmpty(log)) {
           return;
        }
        CldLog.p(log);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String datime = mFormat.format(new Date(System.currentTimeMillis()));
        String content = datime + "："+log;
        // Write failures are printed and swallowed, so callers never see an exception.
        try{
            CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + File.separator
                    + fileName, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取名字
     * @param mPoiSpec poi信息对象
     * @return
     */
    public static String getPoiName(Spec.PoiSpec mPoiSpec) {
        // mPoiSpec and its name must not be null. An empty name returns "".
        String name = mPoiSpec.getName();
        String mName[] = {"省","市","区","县"};
        if (name.length() == 0) {
            name = "";
        } else {
            // Each of 省, 市, 区, 县 in turn cuts the name after its first occurrence, unless the name
            // contains that character followed by 政府. "甲省乙市丙区丁路" becomes "乙市丙区丁路", then "丙区丁路",
            // then "丁路", while "乙市政府" stays as it is.
            for (int i = 0; i < mName.length; i++) {
                //该名称中是否包含相关字，并且不包含***政府
                if (name.contains(mName[i])&&!name.contains(mName[i]+"政府")) {
                    name = name.substring(name.indexOf(mName[i])+1, name.length());
                }
            }
        }
        return name;
    }

    /**
     * 由其他应用传递过来的url唤起到地图内的页面
     *
     * @param mUrl
     */
    public static void startCldMap_byIntent(final String mUrl,
            final HFModeFragment curFragment) {
        // An empty URL does nothing. Otherwise the short URL is expanded asynchronously, and the
        // listener does the rest later.
        if (!TextUtils.isEmpty(mUrl)) {
            CldLog.p("mShortUrl---" + mUrl);
            CldKUrlTransAPI.getInstance().short2longUrl(mUrl,
                    new CldKUrlTransAPI.ICldUrlTransListener() {

                        @Override
                        public void onGetResult(int errCode, String url) {
                            // Whatever errCode says, an empty result falls back to the original
                            // url. The chosen url is stored as app intent data before it is handed
                            // to intentCall along with the fragment.
                            String s;
                            if (TextUtils.isEmpty(url)) {
                                s = mUrl;
                            } else {
                                s = url;
                            }
                            CldLog.p("short2longUrl---" + s);
                            CldNaviCtx.setAppIntentData(s);
                            CldIntentShare.intentCall(CldNvBaseEnv
                                    .getHpSysEnv(), s, curFragment);
                        }
                    });
        }
    }

    /**
     * 判断app是否在后台
     *
     * @param context
     * @return
     */
    public static boolean isAppToBackground(Context context) {
            // Asks for one running task and compares its top activity's package with this app's
            // package. An empty task list counts as foreground.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
            return false;
    }

    /**
     * app在前台时，在当前界面的地图Activity上显示吐丝
     *
     * @param msg
     */
    public static void showToast(final String msg) {
        // The toast is shown on the current mode's map activity, posted to its UI thread. This
        // happens only while the app is in the foreground and a mode with a map activity exists.
        Context context = HFModesManager.getCurrentContext();
        if (!isAppToBackground(context)) {
            HFModeWidget mode = HFModesManager.getCurrentMode();
            if (mode != null) {
                final HFMapActivity mapActivity = ((HFModeFragment) mode).getMapMode();
                if (mapActivity != null) {
                    mapActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            CldToast.showToast(mapActivity, msg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    }

    /**
     * 根据提示资源id显示吐丝
     * @param strMsgId 传入的string的资源id
     */
    public static void showToast(final int strMsgId) {
        // The current context is cast to Activity for runOnUiThread. A null context, or an app in
        // the background, shows nothing. This overload uses a long duration, while the string
        // overload uses a short one.
        final Context context = HFModesManager.getCurrentContext();
        if (context != null && !isAppToBackground(context)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    CldToast.showToast(context, context.getString(strMsgId), Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * 判断是否有弹出的模块可见
     * @param moduleManager
     * @return
     */
    public static boolean isPopMode(HMIModuleManager moduleManager) {
        // True as soon as any one of the three listed modules exists and is visible; false when
        // none is.
        boolean isPop = true;
        Class[] moduleArray = {MDLayerOpen.class, MDSourceOpen.class, MDApproachSearch.class};
        for (Class moduleClass : moduleArray) {
            HMIModule module = moduleManager.getModule(moduleClass);
            if (module != null && module.getVisible()) {
                return isPop;
            }
        }
        isPop = false;
        return isPop;
    }

    /**
     * 判断地图居中，若不是，拉回导航界面
     */
    public static void goBackToNavi() {
        goBackToNavi(null);
    }

    /**
     * 伪造平移假象放回到导航界面
     *
     * @param callback 动画结束后的回调
     */
    public static void goBackToNavi(final Runnable callback) {
        // Something moves only when the cursor mode is 1. If getBMapCenter and getNMapCenter
        // differ, the map animates from the first to the second with 500, and the cursor mode
        // becomes 0 at the end. If they match, the callback runs and mode 0 is set at once. In any
        // other cursor mode only the callback runs.
        if (CldMapApi.getMapCursorMode() == 1) {
            if (CldMapApi.getBMapCenter().getX() != CldMapApi.getNMapCenter()
                    .getX()
                    || CldMapApi.getBMapCenter().getY() != CldMapApi
                    .getNMapCenter().getY()) {
                MapAnimator moveAnim = CldMapAnimation.MoveMap(
                        CldMapApi.getBMapCenter(), CldMapApi.getNMapCenter(),
                        500);
                moveAnim.setAnimEndListener(new MapAnimator.MapAnimEndListener() {
                    @Override
                    public void onEnd(MapAnimator anim) {
                        // The callback runs before the cursor mode is reset, so it still sees mode
                        // 1.
                        if (callback != null) {
                            callback.run();
                        }
                        CldMapApi.setMapCursorMode(0);
                    }
                });
                // A synthetic down event and then an up event at (-1, -1) go to the gesture
                // recognizer before moveAnim.start, so the recognizer handles them before the
                // animation begins.
                HPGlobalVars hp_gbv = CldNvBaseEnv.getHpSysEnv().getGlobalVars();
                HPGestureRecognizer mGestureRecognizer = hp_gbv
                        .getGestureRecognizer();
                mGestureRecognizer.onTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, -1.0f, -1.0f, 0));
                mGestureRecognizer.onTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, -1.0f, -1.0f, 0));
                moveAnim.start();
            } else {
                if (callback != null) {
                    callback.run();
                }
                CldMapApi.setMapCursorMode(0);
            }
        } else {
            if (callback != null) {
                callback.run();
            }

        }
    }

    /**
     * Set by exitApp and exitAppEx. While it is true, exitApp returns at once, and nothing in this
     * class sets it back to false.
     */
    public static boolean isExitApp = false;

    /** Time each frame of a widget frame animation is shown. */
    private static final int FRAME_ANIM_DURATION = 200;

    /**
     * Shows the skin images one after another, in a loop, in the image widget (e.g. a microphone
     * or a sound wave while talking). Images that can't be found are left out.
     */
    public static void startWidgetFrameAnimation(HFImageWidget widget, int[] imgIds) {
        // A null widget or a null id array does nothing. Ids whose drawable cannot be found are
        // skipped, so an array with no valid ids leaves an animation with no frames.
        if (widget == null || imgIds == null) {
            return;
        }
        AnimationDrawable anim = new AnimationDrawable();
        for (int id : imgIds) {
            Drawable frame = HFModesManager.getDrawable(id);
            if (frame != null) {
                anim.addFrame(frame, FRAME_ANIM_DURATION);
            }
        }
        // Loops until it is replaced. Each frame lasts FRAME_ANIM_DURATION ms, so four frames make
        // an 800 ms cycle.
        anim.setOneShot(false);
        widget.setImageDrawable(anim);
        anim.start();
    }

    /**
     * 退出APP from the current mode. Without a mode (nothing shown yet) the process ends at once.
     */
    public static void exitApp() {
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        // When the current mode is an HFModeFragment, the full shutdown runs. Otherwise the navi
        // status is cleared and the process is killed without any other cleanup.
        if (curMode instanceof HFModeFragment) {
            exitApp((HFModeFragment) curMode);
        } else {
            // Cleared before killProcess, since nothing after that call runs.
            CldLogoActivity.setNaviStatus(false);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 退出APP
     *
     * @param fragment Ui模式
     */
    public static void exitApp(HFModeFragment fragment) {
        try {
            // The flag is set before any cleanup, so a second call, even after a failure midway,
            // returns without sending the exit message.
            if (isExitApp || fragment == null) {
                return;
            }
            isExitApp = true;
            CldBaseGlobalvas hmiGvp = CldBaseGlobalvas.getInstance();
            HWMediaPlayer mediaPlayer = hmiGvp.getMediaPlayer();
            // Cleanup order: stop playback, save the last location before stopping the locator,
            // quit tasks, stop location, disable map updates, mark the network invalid, clear
            // first start-up, and exit the voice robot.
            if (null != mediaPlayer && mediaPlayer.isPalying()) {
                mediaPlayer.stop();
            }
            CldLocator.saveLastLocParam();
            CldTask.quit();
            CldLocator.stop();
            HPGLRenderer.setMapUpdateEnable(false);
            HPKintrAPI.setInvalidNetWork(1);
            CldNvSetting.setFirstStartUp(false);
            CldLog.i("Exit Ivr");
            CldVoiceRobotUtil.exitVoiceRobot(fragment.getContext());
            CldLog.i("Exit App");
            // The exit status is set on the message handler with MSG_ID_EXIT_APP in the array it
            // receives. The same id is sent later as the delayed exit message.
            CldMapMsgHandler.setExitStatus(true, new int[]{
                    CLDMessageId.MSG_ID_EXIT_APP
            });
            CldLog.i("Clean Messages");
            CldLog.i("Map Update Disable");
            // The map widget's object is cast to HPMapWarper and its thread is destroyed. Only
            // after that are the native layers uninitialized and the activity finished.
            HPMapWarper mapWarper = (HPMapWarper) fragment.getMapWidget()
                    .getObject();
            mapWarper.destroyThread();
            CldLog.i("Destroy Map Thread");
            OsalAPI.unInit();
            CldModelManager.unInit();
            CldLog.i("Navi UnInit");
            fragment.getActivity().finish();
            CldLog.i("Finish Activity");
        } catch (Throwable tr) {
            CldCrashReport.postException(tr);
            tr.printStackTrace();
        }
        // Sent 1000 ms later whether or not a step failed, but not after the early return above.
        HFModesManager.sendMessageDelayed(null,
                CLDMessageId.MSG_ID_EXIT_APP, null, null, 1000);
    }

    /**
     * @param mapWidget
     * @param isForceKill 是否延时发送退出消息
     */
    public static void exitAppEx(HFMapWidget mapWidget, boolean isForceKill) {
        try {
            // No guard: the flag is set but never checked, so the shutdown runs on every call.
            // Unlike exitApp, it also uninitializes the message util, but it does not save the
            // last location, clear first start-up, exit the voice robot or finish an activity.
            isExitApp = true;
            CldBaseGlobalvas hmiGvp = CldBaseGlobalvas.getInstance();
            HWMediaPlayer mediaPlayer = hmiGvp.getMediaPlayer();
            if (null != mediaPlayer && mediaPlayer.isPalying()) {
                mediaPlayer.stop();
            }
            CldTask.quit();
            CldLocator.stop();
            HPKintrAPI.setInvalidNetWork(1);
            CldKMessageUtil.getInstance().uninit();
            CldLog.i("Exit App");
            CldMapMsgHandler.setExitStatus(true, new int[]{
                    CLDMessageId.MSG_ID_EXIT_APP
            });
            CldLog.i("Clean Messages");
            HPGLRenderer.setMapUpdateEnable(false);
            CldLog.i("Map Update Disable");
            // The map thread is destroyed only when a map widget is given.
            if (mapWidget != null) {
                HPMapWarper mapWarper = (HPMapWarper) mapWidget
                        .getObject();
                mapWarper.destroyThread();
                CldLog.i("Destroy Map Thread");
            }
            OsalAPI.unInit();
            CldModelManager.unInit();
            CldLog.i("Navi UnInit");
        } catch (Throwable tr) {
            CldCrashReport.postException(tr);
            tr.printStackTrace();
        }
        // The delayed exit message is sent only when isForceKill is true.
        if (isForceKill) {
            HFModesManager.sendMessageDelayed(null,
                    CLDMessageId.MSG_ID_EXIT_APP, null, null, 1000);
        }
    }

    /**
     * 获取当前场景的地图参数
     *
     * @return
     */
    public static HMIMapSceneParams getCurSceneMapParams() {
        // Returns the current module fragment's own params when they exist. Otherwise it logs an
        // error and returns a fresh object that is not stored, so changes to it affect nothing.
        HFModeWidget mode = HFModesManager.getCurrentMode();
        if (mode instanceof HMIModuleFragment) {
            HMIMapSceneParams params = ((HMIModuleFragment) mode).getMapParams();
            if (params != null)
                return ((HMIModuleFragment) mode).getMapParams();
        }
        CldLog.e("CldModeUtils","getCurSceneMapParams error! return a new instance.");
        return new HMIMapSceneParams();
    }

    /**
     * 模块入场退场的动画统一处理
     *
     * @param whenType 出现还是消失：AnimationDef.LayerAnimWhen
     * @param module   动画作用的模块对象
     * @param direct   动画位移方向：0 水平，其他 垂直
     * @return
     */
    public static boolean setModuleAnim(AnimationDef.LayerAnimWhen whenType, HMIModule module, int direct) {
        // The duration stays 0, so the change is immediate, unless the module's fragment is a
        // CldModeHome in cruise mode, which gets 200.
        int animTime = 0;
        // 巡航模式下使用短动画
        if (module.mFragment instanceof CldModeHome) {
            CldModeHome mode = (CldModeHome) module.mFragment;
            if (mode != null && mode.getCurNaviMode().equals(CldModeHome.NaviMode.eCruise)) {
                animTime = 200;
            }
        }
        boolean hidden = false;
        // Showing fades in and slides from -150 to 0, along X when direct is 0 and along Y
        // otherwise. Hiding only fades out and returns true. Any other when-type plays nothing and
        // returns false.
        if (whenType.equals(AnimationDef.LayerAnimWhen.visible)) {
            CldPropertyAnimation.with(
                    (ObjectAnimator.ofFloat(module, "alpha", 0f, 1f)),
                    (ObjectAnimator.ofFloat(module, direct == 0 ? "translationX" : "translationY", -150f,
                            0f))
            ).duration(animTime).setTarget(module).play();
        } else if (whenType.equals(AnimationDef.LayerAnimWhen.invisible)) {
            CldPropertyAnimation.with(
                    (ObjectAnimator.ofFloat(module, "alpha", 1f, 0f)))
                    .duration(animTime).setTarget(module).play();
            hidden = true;
        }
        return hidden;
    }

    /**
     * 名称处理
     *
     * @param name
     * @return
     */
    public static String getPoiName(String name) {
        return getPoiName(name, true);
    }

    public static String getPoiName(String name, boolean bDistFilter) {
        // Empty names become 地图上的点.
        if (TextUtils.isEmpty(name)) {
            name = "地图上的点";
        } else {
            String[] strDistrictSuffix = CldDistrict.DISTRICT_SHORTNAME_SUFFIX;
            HPPOISearchAPI poiSearch = CldNvBaseEnv.getHpSysEnv()
                    .getPOISearchAPI();
            int idx = 0;
            // Each district suffix is tried against the current name, which an earlier suffix may
            // already have shortened.
            for (int i = 0; i < strDistrictSuffix.length; i++) {
                idx = name.indexOf(strDistrictSuffix[i]);
                if (idx != -1) {
                    // A suffix that is the last character leaves nothing to cut, so it is skipped.
                    if (name.length() > idx + 1) {
                        String strCutTmp = name.substring(idx + 1);
                        // When the rest starts with 政府 or 道, the current name is returned at once,
                        // including any cut an earlier suffix already made.
                        if (strCutTmp.indexOf("政府") == 0
                                || strCutTmp.indexOf("道") == 0) {
                            // 后续以“政府”或“道”开头时不做截取
                            return name;

                        } else {
                            // keyword is the name up to and including the suffix character. Search
                            // result set 3 is cleared, and the name is cut to the rest only when
                            // the child-district search for keyword finds at least one result.
                            String keyword = name.substring(0, idx + 1);
                            poiSearch.cleanResult(3);
                            if (poiSearch.searchChildrenDistrict(keyword, 0, -1) > 0) {
                                name = strCutTmp;
                            }
                        }
                    }
                }
            }
        }
        return name;
    }

    /**
     * Ids that initControl and the other init helpers give to named widgets with setId, and that
     * click handlers and findWidgetById use. The common map controls take 10000 to 10014, the
     * panel widgets 10015 to 10039, and the guide widgets start at 11000.
     */
    public final static class CldCommCtrlId {

        /**
         * 地图放大按钮
         */
        public static final int COMMON_BTN_MAPZOOMIN = 10000;

        /**
         * 地图缩小按钮
         */
        public static final int COMMON_BTN_MAPZOOMout = 10001;

        /**
         * 地图放大图片
         */
        public static final int COMMON_IMG_MAPZOOMIN = 10002;

        /**
         * 地图缩小图片
         */
        public static final int COMMON_IMG_MAPZOOMOUT = 10003;

        /**
         * 地图控制按钮
         */
        public static final int COMMON_BTN_MAPCTRL = 10004;

        /**
         * 实时交通按钮
         */
        public static final int COMMON_BTN_TMCSWITCH = 10005;

        public static final int COMMON_BTN_NEARROUTE = 10006;

        /**
         * 车标移回屏幕按钮
         */
        public static final int COMMON_BTN_POSITION = 10007;

        /**
         * 车标移回屏幕并转动按钮
         */
        public static final int COMMON_BTN_POSITION_TURN = 10008;

        /**
         * 车标移回屏幕图像
         */
        public static final int COMMON_IMG_POSITION = 10009;

        /**
         * 放缩标尺图像
         */
        public static final int COMMON_IMG_SCAL = 10010;

        /**
         * 放缩标尺Label
         */
        public static final int COMMON_LBL_SCAL = 10011;

        /**
         * 语音按钮
         */
        public static final int COMMON_BTN_VIOCE = 10012;

        /**
         * 左侧按钮
         */
        public static final int COMMON_BTN_LEFT = 10013;

        /**
         * 更多按钮
         */
        public static final int COMMON_BTN_MORE = 10014;

        public static final int COMMON_GUIDE_BTN_BG = 11011;

        public static final int COMMON_GUIDE_BTN_NEXT_DIRECTION = 11010;

        /**
         * 导航下一个拐点转向图片
         */
        public static final int COMMON_GUIDE_IMG_NEXT_DIRECTION = 11000;

        public static final int COMMON_GUIDE_IMG_NEXT_DIRECTION1 = 11001;

        /**
         * 导航距离下一拐点距离
         */
        public static final int COMMON_GUIDE_LBL_NEXT_DIS = 11002;

        /**
         * 导航当前道路名字
         */
        public static final int COMMON_GUIDE_LBL_CURROADNAME = 11003;

        /**
         * 导航下一条道路名字
         */
        public static final int COMMON_GUIDE_LBL_NEXT_ROADNAME = 11004;

        public static final int COMMON_GUIDE_IMG_LINE = 11006;
        
        /**
         * 搜星状态图标
         */
        public static final int COMMON_GUIDE_IMG_SATELLITE = 11008;

        /**
         * 搜星状态个数
         */
        public static final int COMMON_GUIDE_LBL_SATELLITE_NUM = 11009;

        /**
         * 电子眼图片
         */
        public static final int COMMON_GUIDE_IMG_CAMERA = 11014;

        /**
         * GPS开启提示
         */
        public static final int COMMON_GUIDE_LBL_GPS_OPEN = 11005;

        /**
         * GPS文字提示
         */
        public static final int COMMON_GUIDE_LBL_GPS_TIP = 11007;

        /**
         * 到目的地距离
         */
        public static final int COMMON_GUIDE_LBL_REMAINDISTANCE = 11012;

        /**
         * 到目的地剩余时间
         */
        public static final int COMMON_GUIDE_LBL_RAMIAN_TIME = 11013;

        /**
         * 电子眼距离进度条
         */
        public static final int COMMON_GUIDE_PGB_CAMERA_PROGRESS = 11015;

        /**
         * 车道图片
         */
        public static final int COMMON_GUIDE_IMG_LANE = 11016;

        /**
         * 红绿灯图片
         */
        public static final int COMMON_GUIDE_IMG_TRAFFICLIGHT = 11017;

        public static final int COMMON_GUIDE_IMG_TRAFFICLIGHT_BG = 11018;

        public static final int COMMON_GUIDE_IMG_TRAFFICLIGHT_BG_KU = 11019;

        public static final int COMMON_GUIDE_IMG_TRAFFICLIGHT_CARICON = 11020;

        /**
         * 大图半屏展开背景
         */
        public static final int COMMON_GUIDE_JV_IMG_BGHALFJV = 11021;

        public static final int COMMON_GUIDE_JV_LBL_NEXTROAD = 11023;

        public static final int COMMON_GUIDE_JV_LBL_NEXT_DIS = 11024;

        public static final int COMMON_GUIDE_JV_PGB_PROGRESS = 11022;

        public static final int COMMON_GUIDE_JV_BTN_HIDEJV = 11026;

        public static final int COMMON_GUIDE_JV_BTN_OPENJV = 11027;

        public static final int COMMON_GUIDE_JV_IMG_DIRECITON = 11025;

        public static final int COMMON_GUIDE_JV_LBL_ENTER = 11029;

        public static final int COMMON_GUIDE_JV_LBL_SATELLITE_NUM = 11028;

        public static final int COMMON_GUIDE_JV_IMG_LANE = 11030;

        public static final int COMMON_GUIDE_FULL_JV_PGB_PROGRESS = 11032;

        public static final int COMMON_GUIDE_FULL_JV_IMG_BGHALFJV = 11031;

        public static final int COMMON_GUIDE_FULL_JV_LBL_NEXTROAD = 11033;

        public static final int COMMON_GUIDE_FULL_JV_LBL_NEXT_DIS = 11034;

        public static final int COMMON_GUIDE_FULL_JV_IMG_DIRECITON = 11035;

        public static final int COMMON_GUIDE_FULL_JV_BTN_HIDEJV = 11036;

        public static final int COMMON_GUIDE_FULL_JV_LBL_ENTER = 11037;

        /**
         * 高速服务区
         */
        public static final int COMMON_GUIDE_HW_LBL_SERVICE1_DIS = 11038;

        public static final int COMMON_GUIDE_HW_LBL_SERVICE1_NAME = 11039;

        public static final int COMMON_GUIDE_HW_LBL_SERVICE2_DIS = 11040;

        public static final int COMMON_GUIDE_HW_LBL_SERVICE2_NAME = 11041;

        public static final int COMMON_GUIDE_HW_IMG_SERVICE_SLINE = 11042;

        public static final int WIDGET_ID_NR_SERCH_VIEWPAGE = 11043;

        /**
         * 经过点
         */
        public static final int WIDGET_ID_IMG_VIAPOINT_ICON = 11044;

        public static final int WIDGET_ID_LBL_VIAPOINT_NAME = 11045;

        public static final int WIDGET_ID_LBL_VIAPOINT_DIS = 11046;

        // ------- add for ar ku ---------start
        public static final int WIDGET_ID_AR_KU_BTN_LOOKALL = 10034;

        public static final int WIDGET_ID_AR_KU_IMG_SINGLE = 10031;

        public static final int WIDGET_ID_AR_KU_LBL_SINGLE = 10032;

        public static final int WIDGET_ID_AR_KU_LBL_NONE = 10033;

        // ------- add for ar ku ---------end

        // ------- add for ar ku and event ---------start
        public static final int WIDGET_ID_AR_KU_EVENT_IMG_KU = 10035;

        public static final int WIDGET_ID_AR_KU_EVENT_LBL_KU = 10036;

        public static final int WIDGET_ID_AR_KU_EVENT_IMG_EVENT = 10037;

        public static final int WIDGET_ID_AR_KU_EVENT_LBL_EVENT = 10038;

        public static final int WIDGET_ID_AR_KU_EVENT_BTN_LOOKALL = 10039;

        // ------- add for ar ku and event ---------end

        // ------- add for ku ( driver feel ) ---------start
        public static final int WIDGET_ID_PANEL_IMG_KFELLOW = 10015;

        public static final int WIDGET_ID_PANEL_LBL_KFELLOW_NAME = 10016;

        public static final int WIDGET_ID_PANEL_LBL_KFELLOW_DISTANCE = 10017;

        public static final int WIDGET_ID_PANEL_LBL_KFELLOW_SPEED = 10018;

        public static final int WIDGET_ID_PANEL_LBL_KFELLOW_PLACE = 10019;

        // ------- add for ku ( driver feel ) ---------end

        // ------- add for be informed ku ---------start
        public static final int WIDGET_ID_PANEL_IMG_REPORT = 10025;

        public static final int WIDGET_ID_PANEL_LBL_REPORT_NAME = 10026;

        public static final int WIDGET_ID_PANEL_LBL_REPORT_DISTANCE = 10027;

        public static final int WIDGET_ID_PANEL_LBL_REPORT_TIME = 10030;

        public static final int WIDGET_ID_PANEL_LBL_REPORT_PLACE = 10028;

        public static final int WIDGET_ID_PANEL_LBL_REPORT_KUNAME = 10029;

        // ------- add for be informed ku ---------end

        // ------- add for pointrc ku ---------start
        public static final int WIDGET_ID_PANEL_IMG_POINT_RC = 10020;

        public static final int WIDGET_ID_PANEL_LBL_POINT_RC_NAME = 10021;

        public static final int WIDGET_ID_PANEL_LBL_POINT_RC_DIRECTION = 10022;

        public static final int WIDGET_ID_PANEL_LBL_POINT_RC_PLACE = 10023;

        public static final int WIDGET_ID_PANEL_LBL_POINT_RC_DISTANCE = 10024;
        // ------- add for pointrc ku ---------end
    }

    /**
     * Layer ids given to layers through initLayer and looked up with findLayerById or
     * setLayerVisible. Guide layers use 5000 to 5007, and the other layers use 3000 to 3005.
     */
    public final static class CldCommLayerId {

        /**
         * 导航信息栏
         */
        public static final int COMMON_GUIDE_LAY_C0MMON = 5000;
        /**
         * 半屏大图
         */
        public static final int COMMON_GUIDE_LAY_HALFJV = 5001;
        
        /**
         * 高速服务区层id
         */
        public static final int COMMON_GUIDE_LAY_HIGHWAY_SERVICE = 5002;
        
        /**
         * 电子眼层id
         */
        public static final int COMMON_GUIDE_LAY_CAMERA = 5003;
        
        /**
         * 车道信息层id
         */
        public static final int COMMON_GUIDE_LAY_LANE = 5004;
        
        /**
         * 红绿灯信息层id
         */
        public static final int COMMON_GUIDE_LAY_TRAFFICLIGHT = 5005;

        public static final int COMMON_GUIDE_LAY_JV_LANE = 5006;

        public static final int COMMON_GUIDE_LAY_JV_FULL = 5007;

        // ------- add for ar ku ---------start
        public static final int WIDGET_ID_LAY_AR_KU = 3001;

        // ------- add for ar ku ---------end

        // ------- add for ar ku and event ---------start
        public static final int WIDGET_ID_LAY_AR_KUANDEVENT = 3002;

        // ------- add for ar ku and event ---------end

        // ------- add for ku ( driver feel ) ---------start
        public static final int WIDGET_ID_PANEL_LAY_KFELLOW = 3003;

        // ------- add for ku ( driver feel ) ---------end

        // ------- add for pointrc ku ---------start
        public static final int WIDGET_ID_PANEL_LAY_POINT_RC = 3004;

        // ------- add for pointrc ku ---------end

        // ------- add for be informed ku ---------start
        public static final int WIDGET_ID_PANEL_LAY_REPORT = 3005;

        // ------- add for be informed ku ---------end

        public static final int WIDGET_ID_LAY_NR_PAGE = 3000;

    }

    /**
     * Route-planning error codes. The values run 1 to 14, then 66 to 73, then 100 for a response
     * that takes too long, and they are not declared in value order.
     */
    public final static class HMIRoutePlanReturnId {

        public static final int HC_ERRORCODE_NOT_FOUND = 1;

        public static final int HC_ERRORCODE_LICENSE = 2;

        public static final int HC_ERRORCODE_NOT_ENOUGH_MEM = 3;

        public static final int HC_ERRORCODE_RP_NEARBYEND = 4;

        public static final int HC_ERRORCODE_RP_NEARBYBEGIN = 5;

        public static final int HC_ERRORCODE_RP_NOT_SD = 6;

        public static final int HC_ERRORCODE_RP_RANGE_SP = 7;

        public static final int HC_ERRORCODE_RP_RANGE_SD = 8;

        public static final int HC_ERRORCODE_RP_RANGE_SA = 9;

        public static final int HC_ERRORCODE_RP_RANGE_PA = 10;

        public static final int HC_ERRORCODE_RP_RANGE_DA = 11;

        public static final int HC_ERRORCODE_RP_ROAD_SA = 12;

        public static final int HC_ERRORCODE_RP_ROAD_PA = 13;

        public static final int HC_ERRORCODE_RP_ROAD_DA = 14;

        public static final int HC_ERRORCODE_RP_ROAD_SP = 66;

        public static final int HC_ERRORCODE_RP_ROAD_PP = 68;

        public static final int HC_ERRORCODE_RP_RANGE_PP = 67;

        public static final int HC_ERRORCODE_RP_ROAD_PD = 70;

        public static final int HC_ERRORCODE_RP_ROAD_SD = 71;

        public static final int HC_ERRORCODE_OUTSCREEN = 72;

        public static final int HC_ERRORCODE_RP_RANGE_PD = 69;

        public static final int HC_ERRORCODE_RP_ROAD_FAIL = 73;
        /**
         * 算路响应时间过长
         */
        public static final int HC_ERRORCODE_RP_ROAD_TOO_LONG = 100;
    }

    // 消息
    public final static class CLDMessageId {

        /**
         * Message ids sent through the mode manager. The lower ones build on 1024:
         * MSG_EMU_CONTINUE is 1025, MSG_EMU_STOPPED 1026, MSG_TILE_MAP_UPDATE 1027 and
         * MSG_MAP_FINISHED 1028.
         */
        public static final int MSG_ID_WM_USER = 1024;

        /**
         * 导航专用消息
         */
        public static final int MSG_MAP_FINISHED = 1024 + 4;

        /**
         * Offsets from 1028: MSG_RP_PLANNED is 1029, the ids up to MSG_PSONLINE_NEARBY reach 1034,
         * MSG_KTMC_ROUTE is 1035, and MSG_UPDATEKCLOUD and MSG_ID_SEARCHRESULT are both 1036.
         */
        public static final int MSG_RP_PLANNED = MSG_MAP_FINISHED + 1;

        public static final int MSG_LOC_REFRESHED = MSG_MAP_FINISHED + 2;

        public static final int MSG_PS_RESULT = MSG_MAP_FINISHED + 3;

        public static final int MSG_PSONLIE_DISITEMLIST = MSG_MAP_FINISHED + 4;

        public static final int MSG_PSONLINE_RESULT = MSG_MAP_FINISHED + 5;

        public static final int MSG_PSONLINE_NEARBY = MSG_MAP_FINISHED + 6;

        public static final int MSG_UPDATEKCLOUD = MSG_MAP_FINISHED + 8;

        public static final int MSG_KTMC_ROUTE = MSG_MAP_FINISHED + 7;

        public static final int MSG_ID_SEARCHRESULT = MSG_MAP_FINISHED + 8;

        public static final int MSG_FAVORITE_UPDATE = 2167;
        /**
         * 图层载入消息
         */
        public static final int MSG_TILE_MAP_UPDATE = 1024 + 3;

        /**
         * 模拟导航
         */
        public static final int MSG_EMU_STOPPED = 1024 + 2;

        public static final int MSG_EMU_CONTINUE = 1024 + 1;

        /**
         * App-level messages start at 2000. exitApp and exitAppEx send MSG_ID_EXIT_APP, and
         * updateMap sends MSG_ID_MAP_UPDATE.
         */
        public static final int MSG_ID_HMI = 2000;

        public static final int MSG_ID_EXIT_APP = 2001;

        public static final int MSG_ID_MAP_UPDATE = 2002;

        public static final int MSG_ID_MAP_MOVING = 2003;

        public static final int MSG_ID_MAP_SingleFingerDown = 2004;

        // 移动中心点的消息
        public static final int MSG_ID_MAP_MOVE_END = 2005;

        // 长按
        public static final int MSG_ID_MAP_LONG_PRESS = 2006;

        // 短按
        public static final int MSG_ID_MAP_SINGLE_PRESS = 2007;

        // 短按poi
        public static final int MSG_ID_MAP_SINGLE_PRESS_POI = 2008;

        // 网络
        public static final int MSG_ID_NET_CHANGED = 2009;

        // 路线相关
        public static final int MSG_ID_ROUTE_PLAN_START = 2010;

        public static final int MSG_ID_ROUTE_PLAN_SUCCESS = 2011;

        public static final int MSG_ID_ROUTE_PLAN_FAIL = 2012;

        public static final int MSG_ID_ROUTE_PLAN_FAIL_NO_NET_OFFMAP = 2013;

        public static final int MSG_ID_ROUTE_PLAN_PASS_ACTION = 2013;

        /**
         * 找停车场
         */
        public static final int MSG_ID_ROUTE_PARK_GD_START = 2014;

        public static final int MSG_ID_ROUTE_PARK_GD_SUCCESS = 2015;

        public static final int MSG_ID_ROUTE_PARK_GD_FAIL = 2016;

        /**
         * 算路回来
         */
        public static final int MSG_ID_ROUTE_GOBACK_START = 2017;

        public static final int MSG_ID_ROUTE_GOBACK_SUCCESS = 2018;

        public static final int MSG_ID_ROUTE_GOBACK_FAIL = 2019;

        /**
         * 公交算路
         */
        public static final int MSG_ID_ROUTE_BUS_START = 2020;

        public static final int MSG_ID_ROUTE_BUS_SUCCESS = 2021;

        public static final int MSG_ID_ROUTE_BUS_FAIL = 2022;

        /**
         * 步行算路
         */
        public static final int MSG_ID_ROUTE_WALK_START = 2023;

        public static final int MSG_ID_ROUTE_WALK_SUCESS = 2024;

        public static final int MSG_ID_ROUTE_WALK_FAIL = 2025;

        public static final int MSG_ID_ROUTE_YAWINGPLAN_START = 2026;

        public static final int MSG_ID_ROUTE_YAWINGPLAN_SUCCESS = 2027;

        public static final int MSG_ID_ROUTE_YAWINGPLAN_FIAL = 2028;

        /**
         * 到达目的地消息
         */
        public static final int MSG_ID_GUIDE_FINISH = 2029;

        /**
         * 接近目的地消息
         */
        public static final int MSG_ID_GUIDE_ARRIVE_DEST_NEAR = 2030;

        public static final int MSG_ID_GUIDE_ON_GET_DEST_DIRECTION = 2031;

        public static final int MSG_ID_SYNC = 2032;

        public static final int MSG_ID_CLICK_COELECT_POINT_TO_ROUTE = 2033;

        /**
         * 模拟导航开始
         */
        public static final int MSG_ID_EMU_BEGIN = 2034;

        /**
         * 模拟导航结束
         */
        public static final int MSG_ID_EMU_END = 2035;
        /**
         * 地图热点点击消息
         */
        public static final int MSG_ID_HOTSPOT_CLICK = 2036;

        /**
         * 热点不再获取焦点
         */
        public static final int MSG_ID_HOTSPOT_UNFOCUS = 2037;

        public static final int MSG_ID_HOTSPOT_CLICK_NR = 2038;

        public static final int MSG_ID_HOTSPOT_CLICK_DN = 2039;

        public static final int MSG_ID_HOTSPOT_CLICK_SEARCHRESULT = 2040;

        public static final int MSG_ID_HOTSPOT_CLICK_PARKING_PUSH = 2041;

        public static final int MSG_ID_HOTSPOT_CLICK_BUSLINE = 2042;

        public static final int MSG_ID_LIST_ANIMATION = 2043;

        /**
         * 地图标记点击-起点
         */
        public static final int MSG_ID_MAPMARK_CLICK_START = 2044;

        /**
         * 地图标记点击-途经点
         */
        public static final int MSG_ID_MAPMARK_CLICK_PASS = 2045;

        /**
         * 地图标记点击-终点
         */
        public static final int MSG_ID_MAPMARK_CLICK_DESTINATION = 2046;

        /**
         * 地图标记点击-Home
         */
        public static final int MSG_ID_MAPMARK_CLICK_HOME = 2047;

        /**
         * 地图标记点击-company
         */
        public static final int MSG_ID_MAPMARK_CLICK_COMPANY = 2048;

        public static final int MSG_ID_NR_SERCH_FINISH = 2047;

        public static final int MSG_ID_NR_CLEAR_SEARCH_RESULT = 2048;

        public static final int MSG_ID_DN_SERCH_FINISH = 2049;

        public static final int MSG_ID_SERCH_CITY_LOCATION = 2051;

        /**
         * 刷新列表界面
         */
        public static final int MSG_ID_REFSHLISTVIEW = 2112;

        public static final int MSG_ID_SERCH_RESULT_FINISH = 2050;

        public static final int MSG_ID_LOC = 2052;

        public static final int MSG_ID_NJ_SHOW_OPEN_TIPS = 2113;

        /**
         * 从m9处获取二维码内容进行本地搜索
         */
        public static final int MSG_ID_M9_QR_SEARCH_LOCATION = 2105;

        /**
         * 从m9处获取二维码内容进行路线规划
         */
        public static final int MSG_ID_M9_QR_PALN_ROUTE = 2106;

        /**
         * 清空缓存
         */
        public static final int MSG_ID_EMPTYCACHE_SUCCED = 2107;

        /**
         * 避开拥堵路段
         */
        public static final int MSG_ID_TMC_AVOID_SUCCEED = 2107;

        public static final int MSG_ID_TMC_AVOID_FAILED = 2108;

        public static final int MSG_ID_TMC_AVOID_LIMIT = 2109;

        public static final int MSG_ID_TMC_CANCEL_AVOID_SUCCEED = 2110;

        public static final int MSG_ID_TMC_CANCEL_AVOID_FAILED = 2111;

        public static final int MSG_ID_FINISH = 2114;

        public static final int MSG_ID_GET_ROOMS_INFO = 2116;

        public static final int MSG_ID_GET_ROOMS_INFO_FAIL = 2117;

        /**
         * 下载离线地图
         */
        public static final int MSG_ID_DOWNLOAD_OFFLINE_MAP = 2115;

        /**
         * 获取资源相关信息
         */
        public static final int MIG_ID_GET_SOURCES_INFO = 2118;

        /**
         * 获取资源相关信息失败
         */
        public static final int MIS_ID_GET_SOURCES_INFO_FAILED = 2119;

        /**
         * 获取酒店详情成功
         */
        public static final int MSG_ID_GET_HOTELDETAIL_SUCCESS = 2120;

        /**
         * 获取酒店详情失败
         */
        public static final int MSG_ID_GET_HOTELDETAIL_FAILED = 2121;

        /**
         * 加载图片失败
         */
        public static final int MSG_ID_LOAD_PIC_FAILED = 2122;

        /**
         * 加载图片成功
         */
        public static final int MSG_ID_LOAD_PIC_SUCCESS = 2123;

        /**
         * 打开GPS定位提示
         */
        public static final int MSG_ID_A_OPEN_GPS_TIP = 2053;

        public static final int MSG_ID_A_START_APP_BY_INTENT = 2054;

        public static final int MSG_ID_A1_TOUCH_MAP = 2055;

        /**
         * 主动上报
         */
        public static final int MSG_ID_A1_REPORT_START = 2056;

        /**
         * 主动上报--成功
         */
        public static final int MSG_ID_A1_REPORT_SUCEESS = 2057;

        /**
         * 主动上报--失败
         */
        public static final int MSG_ID_A1_REPORT_FAIL = 2058;

        public static final int MSG_ID_A1_GET_NONPOI_INFO = 2059;

        public static final int MSG_ID_A1_GET_SHARE_POI_INFO = 2060;

        public static final int MSG_ID_A1_GET_POI_INFO = 2061;

        public static final int MSG_ID_A1_GET_LOC_INFO = 2062;

        public static final int MSG_ID_M8_INIT_DATA_SUCCESS = 2063;

        public static final int MSG_ID_M8_INIT_DATA_FAILED = 2064;

        public static final int MSG_ID_M8_INIT_DATA_NO_MORE = 2065;

        public static final int MSG_ID_M8_DOWN_DATA_SUCCESSED = 2066;

        public static final int MSG_ID_M8_DOWN_DATA_FAILED = 2067;

        public static final int MSG_ID_M8_UP_DATA_SUCCESSED = 2068;

        public static final int MSG_ID_M8_UP_DATA_FAILED = 2069;

        public static final int MSG_ID_M8_UP_NO_MORE = 2071;

        public static final int MSG_ID_M8_DOWN_NO_MORE = 2070;

        public static final int MSG_ID_C1_GET_BINDMOBILE = 2149;

        public static final int MSG_ID_C1_GET_BINDMOBILE_SUCCESS = 2150;

        public static final int MSG_ID_C1_GET_BINDMOBILE_FAIL = 2151;

        /**
         * 获取短信内容成功
         */
        public static final int MSG_ID_C1_GET_CALLMSG_SUCCESS = 2152;

        /**
         * 获取短信内容失败
         */
        public static final int MSG_ID_C1_GET_CALLMSG_FAIL = 2153;

        public static final int MSG_ID_C2_CALLNAVI_REGISTER_SUCCESS = 2154;

        public static final int MSG_ID_C2_CALLNAVI_REGISTER_FAIL = 2155;

        public static final int MSG_ID_C2_GET_IDENTIFYCODE_SUCCESS = 2156;

        public static final int MSG_ID_C2_GET_IDENTIFYCODE_FAIL = 2157;

        public static final int MSG_ID_C2_GET_IDENTIFYCODE_REPEAT = 2158;

        /**
         * 设置绑定手机号成功
         */
        public static final int MSG_ID_C2_SET_BINDMOBILE_SUCCESS = 2159;

        /**
         * 设置绑定手机号失败
         */
        public static final int MSG_ID_C2_SET_BINDMOBILE_FAIL = 2160;

        /**
         * 开始打开WIFI热点
         */
        public static final int MSG_ID_C5_OPEN_WIFIAPOP_BEGIN = 2124;

        /**
         * 打开WIFI热点结束
         */
        public static final int MSG_ID_C5_OPEN_WIFIAPOP_END = 2125;

        /**
         * 开始关闭WIFI热点
         */
        public static final int MSG_ID_C5_CLOSE_WIFIAPOP_BEGIN = 2126;

        /**
         * 关闭WIFI热点结束
         */
        public static final int MSG_ID_C5_CLOSE_WIFIAPOP_END = 2127;

        public static final int MSG_ID_C5_OPEN_WIFIAPOP_CONNECT = 2128;

        public static final int MSG_ID_C5_OPEN_WIFIAPOP_DISCONNECT = 2129;

        /**
         * 加载天气数据成功
         */
        public static final int MSG_ID_M_LOAD_WEATHER_SUCCESS = 2130;

        /**
         * 加载天气数据失败
         */
        public static final int MSG_ID_M_LOAD_WEATHER_FAILED = 2131;

        /**
         * 获取城市id success
         */
        public static final int MSG_ID_M_GET_CITYID_SUCCESS = 2132;

        /**
         * 获取城市id failed
         */
        public static final int MSG_ID_M_GET_CITYID_FAILED = 2133;

        public static final int MSG_ID_M_NEW_MSG_COUNT = 2134;

        /**
         * 获取短链接成功
         */
        public static final int MSG_ID_GET_SHORTURL_SUCCESS = 2135;

        public static final int MSG_ID_SENGCAR_SUCCESS = 2136;

        public static final int MSG_ID_SENGCAR_FAILED = 2137;

        public static final int MSG_ID_SENGCAR_OUTTIME = 2138;

        public static final int MSG_ID_M83_IS_REGISTER = 2139;

        /**
         * 未注册
         */
        public static final int MSG_ID_M83_NOT_REGISTER = 2140;

        /**
         * 获取最近联系人成功
         */
        public static final int MSG_ID_M83_SHAER_MSG_RECENT_CONTACTS = 2141;

        /**
         * 获取最近联系人失败
         */
        public static final int MSG_ID_M83_SHAER_MSG_RECENT_CONTACTSF = 2142;

        public static final int MSG_ID_M83_CLD_SHARE_KUID_SUCCESS = 2143;

        public static final int MSG_ID_M83_CLD_SHARE_KUID_FAIL = 2144;

        /**
         * 联系人变更
         */
        public static final int MSG_ID_M83_CONTACT_CHANGE = 2148;

        /**
         * 网络中断
         */
        public static final int MSG_ID_M83_NET_ERROR = 2147;

        public static final int MSG_ID_M83_UPDATE_LV = 2145;

        public static final int MSG_ID_M83_UPDATE_OUTTIME = 2146;

        public static final int MSG_ID_L2_ACCOUNT_LOGIN_SUCCESS = 2076;

        public static final int MSG_ID_L2_ACCOUNT_LOGIN_FAILED = 2077;

        /**
         * 获取验证码成功
         */
        public static final int MSG_ID_L2_GET_VERICODE_SUCCESS = 2072;

        /**
         * 获取验证码失败
         */
        public static final int MSG_ID_L2_GET_VERICODE_FAILED = 2073;

        /**
         * 手机登录账号成功
         */
        public static final int MSG_ID_L2_MOBILE_LOGIN_SUCCESS = 2074;

        /**
         * 手机登录账号失败
         */
        public static final int MSG_ID_L2_MOBILE_LOGIN_FAILED = 2075;

        public static final int MSG_ID_L2_AUTO_LOGIN_SUCCESS = 2080;

        public static final int MSG_ID_L2_AUTO_LOGIN_FAILED = 2081;

        /**
         * 第三方登录账号成功
         */
        public static final int MSG_ID_L2_THIRD_LOGIN_SUCCESS = 2078;

        /**
         * 第三方登录账号失败
         */
        public static final int MSG_ID_L2_THIRD_LOGIN_FAILED = 2079;

        public static final int MSG_ID_L2_AUTO_LOGIN = 2082;

        /**
         * 绑定手机号码成功
         */
        public static final int MSG_ID_L11_BIND_MOBILE_SUCCESS = 2084;

        /**
         * 绑定手机号码失败
         */
        public static final int MSG_ID_L11_BIND_MOBILE_FAILED = 2085;

        /**
         * 获取绑定手机验证码成功
         */
        public static final int MSG_ID_L11_GET_VERICODE_SUCCESS = 2082;

        /**
         * 获取绑定手机验证码失败
         */
        public static final int MSG_ID_L11_GET_VERICODE_FAILED = 2083;

        /**
         * 修改绑定手机成功
         */
        public static final int MSG_ID_L11_REVISE_MOBILE_SUCCESS = 2086;

        /**
         * 修改绑定手机失败
         */
        public static final int MSG_ID_L11_REVISE_MOBILE_FAILED = 2087;

        public static final int MSG_ID_L12_GET_VERICODE_SUCCESS = 2088;

        public static final int MSG_ID_L12_GET_VERICODE_FAILED = 2089;

        public static final int MSG_ID_L12_REVISE_MOBILE_SUCCESS = 2090;

        public static final int MSG_ID_L12_REVISE_MOBILE_FAILED = 2091;

        public static final int MSG_ID_L12_IS_REGISTER_USER = 2092;

        /**
         * 获取验证码
         */
        public static final int MSG_ID_L6_GET_VERICODE_SUCCESS = 2092;

        /**
         * 获取验证码
         */
        public static final int MSG_ID_L6_GET_VERICODE_FAILED = 2093;

        /**
         * 验证验证码
         */
        public static final int MSG_ID_L6_CHECK_VERICODE_SUCCESS = 2094;

        /**
         * 验证验证码
         */
        public static final int MSG_ID_L6_CHECK_VERICODE_FAILED = 2095;

        /**
         * 设置密码成功
         */
        public static final int MSG_ID_L5_SET_PWD_SUCCESS = 2096;

        /**
         * 设置密码失败
         */
        public static final int MSG_ID_L5_SET_PWD_FAILED = 2097;

        public static final int MSG_ID_L51_REVISE_PWD_SUCCESS = 2098;

        public static final int MSG_ID_L51_REVISE_PWD_FAILED = 2099;

        public static final int MSG_ID_L52_REVISE_PWD_SUCCESS = 2100;

        public static final int MSG_ID_L52_REVISE_PWD_FAILED = 2101;

        /**
         * 用户信息修改保存成功
         */
        public static final int MSG_ID_L1_SAVEUSERINFO_SUCCESS = 2102;

        /**
         * 用户信息修改保存失败
         */
        public static final int MSG_ID_L1_SAVEUSERINFO_FAILED = 2103;

        /**
         * 下载用户头像成功
         */
        public static final int MSG_ID_L1_DL_USERPHOTO_SUCCESS = 2104;

        public static final int MSG_ID_SWITCHKFRIENDSTATE = 2178;

        public static final int MSG_ID_UPDATE_ADRESS = 2170;

        public static final int MSG_ID_UPDATE_ROAD_NAME = 2177;

        /**
         * ktmc的状态改变
         */
        public static final int MSG_ID_KTMC_STATUS_CHANGE = 2176;

        /**
         * session过期
         */
        public static final int MSG_ID_SESSION_INVAILD = 2174;

        public static final int MSG_ID_WIFI_STATE_CHANGE = 2173;

        public static final int MSG_ID_PHONE_STATE_CHANGE = 2172;

        public static final int MSG_ID_BT_OKH_REGISTER = 2179;

        public static final int MSG_ID_BT_DISCONNECTED = 2171;

        public static final int MSG_ID_UPDATE_APP_OR_TIMEOUT = 2168;

        public static final int MSG_ID_UPDATE_APP = 2169;

        public static final int MSG_ID_BT_CONNECTED = 2186;

        /**
         * 查看地图位置
         */
        public static final int MSG_ID_LOOK_MAP_LOCATION = 2166;

        public static final int MSG_ID_GUIDE_SHOW_KEY_CALL_BUBBLE = 2163;

        public static final int MSG_ID_GUIDE_SHOW_LANDSCAPE_BUBBLE = 2164;

        public static final int MSG_ID_GUIDE_SHOW_PORTRAIT_BUBBLE = 2165;

        public static final int MSG_ID_DISPLAY_POIINFO = 2180;

        public static final int MSG_ID_NAVI_MIN = 2181;

        public static final int MSG_ID_NAVI_TO_POSITION = 2182;

        public static final int MSG_ID_NAVI_WITH_PASS = 2183;

        /**
         * HMI消息结束标记
         */
        public static final int MSG_ID_HMI_MSG_END = 2184;

        public static final int MSG_ID_GUIDE_CLOSE_3DBRIDGE = 2175;

        public static final int MSG_ID_GUIDE_ARRIVE_PASS = 2185;

        public static final int MSG_ID_GET_CALLMSG_ADDRESS_SUCCESS = 2161;

        public static final int MSG_ID_GET_CALLMSG_ADDRESS_FAILED = 2162;

    }
}
