/*
 * Runs a popup menu module that sits on top with a mask, anchored to the left-bottom corner,
 * holding a close button and four menu buttons. When the framework hands over each child layer,
 * onBindCtrl keeps references to it and binds the buttons with their enum ordinals as widget ids.
 * onClick maps those ids back to actions that hide the menu and open other modes or modules.
 * Showing the menu plays a scale and rotation animation and posts a delayed close message. A
 * separate one-second CldTimer countdown, started in onActive, also hides the menu. The bNeedHide
 * flag pairs each show animation with exactly one custom hide animation.
 */
package com.belbetra.cc.scene.menu;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLayerWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFWidgetBound;

import com.belbetra.cc.misc.statistics.CldNvStatistics;
import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIMaskBG;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.CldModeMine;
import com.belbetra.cc.scene.mine.MDKeyHomeToast;
import com.belbetra.cc.scene.mine.kteam.CldKTUtils;
import com.belbetra.cc.scene.navi.MDGoBackNew;
import com.belbetra.cc.scene.route.CldModeRoute;
import com.belbetra.cc.scene.tmcblock.CldModeTmcBlock;
import com.belbetra.cc.timer.CldTimer;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.widget.SyncToast;
import com.belbetra.cc.util.kcloud.callnavi.CldCallNaviUtil;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;
import com.belbetra.cc.util.kcloud.ucenter.kcenter.KCenterUtil;
import com.belbetra.library.propertyanimation.BaseViewAnimator;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 菜单
 */
public class MDMenu extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface, HMIMaskBG.IClickMaskInterface {


    /**
     * Starting tick count: onTime sees 10, 9, … and hides the menu on the tick that sees 0, which
     * is the eleventh tick, so about 11 seconds after activation.
     */
    private static final int COUNT_DOWN_START = 10; // 倒计时
    /**
     * Interval in seconds; it is multiplied by 1000 when the timer is registered.
     */
    private static final int COUNT_DOWN_INTERVAL = 1;
    /**
     * Static, so one timer id is shared by every MDMenu instance, and removing it stops the
     * countdown of any instance.
     */
    private static final int TIMER_ID_COUNT_DOWN = CldMsgId.getAutoMsgID();

    /**
     * 控件
     */
    enum Widgets {
        /**
         * The declaration order sets the ordinals, which are used as widget ids in
         * bindWidgetListener and read back by toEnum, so reordering the constants changes which
         * action a button triggers.
         */
        btnClose,
        btnMenu1,
        btnMenu2,
        btnMenu3,
        btnMenu4;

        /**
         * Indexes values() directly, so an id outside 0 to 4 throws ArrayIndexOutOfBoundsException
         * instead of reaching the default branch.
         */
        public static Widgets toEnum(int value) {
            return Widgets.values()[value];
        }
    }


    /**
     * 控件容器
     */
    enum Layer {
        /**
         * Constant names are compared with layer names from the "Menu" layout, so they must match
         * those names exactly.
         */
        ModeLayer,
        Close,
        MenuLayer
    }


    /**
     * Null until onBindCtrl receives the Close layer.
     */
    HFLayerWidget Close;
    HMILayer MenuLayer;
    /**
     * Target of the rotation in both show and hide animations.
     */
    HFImageWidget imgClose;
    /**
     * Instance field, so each MDMenu gets its own message id, unlike the static timer id.
     */
    int MSG_ID_CLOSE_MENU = CldMsgId.getAutoMsgID();
    /**
     * Uptime at the last show. onReciveMsg uses it to drop stale close messages: if the menu is
     * shown at 0 ms, hidden, and shown again at 6000 ms, the first message arrives at 10000 ms,
     * sees 4000 ms elapsed, and is ignored.
     */
    long mShowMenuTime = 0;

    protected int mCurCount = COUNT_DOWN_START; // 普通模式倒计时 10S
    /**
     * Set by showAnimation and cleared by hideAnimation, so the custom hide runs only after a
     * show.
     */
    boolean bNeedHide = false;//为了避免重复调用hideAnimation

    public MDMenu(HMIModuleFragment moduleFragment) {
        super(moduleFragment);
        setModuleWithMask(true, 0);
        setTopModule(true);
    }


    @Override
    public void onClickMask(View v) {
        // A tap on the mask hides the menu the same way the close button and the back key do.
        MDMenu.this.mModuleMgr.setModuleVisible(MDMenu.class, false);
    }

    @Override
    public String getLayFileName() {
        return "Menu";
    }

    @Override
    public void onLoadChildLayer() {
        loadAllChildLayer();
    }

    @Override
    public boolean onAffectBuoyMD() {
        return false;
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        // Each activation restarts the countdown from COUNT_DOWN_START.
        startTimer();
    }

    @Override
    public void onInActive() {
        super.onInActive();
        // Removes the shared timer so it does not tick while the module is inactive.
        stopTimer();

    }

    @Override
    public void onBindCtrl(HMILayer layfile) {
        // ModeLayer has no controls to bind; the empty branch only keeps it from falling through
        // to the other checks.
        if (layfile.getName().equals(Layer.ModeLayer.toString())) {

        } else if (layfile.getName().equals(Layer.MenuLayer.toString())) {
            // Kept for the animations and the anchor calculation, so this layer must be bound
            // before showAnimation runs.
            MenuLayer = layfile;
            // Each button is bound with its enum ordinal as its id, which lets onClick recover the
            // enum through toEnum.
            layfile.bindWidgetListener(Widgets.btnMenu1.name(), Widgets.btnMenu1.ordinal(), this);
            layfile.bindWidgetListener(Widgets.btnMenu2.name(), Widgets.btnMenu2.ordinal(), this);
            layfile.bindWidgetListener(Widgets.btnMenu3.name(), Widgets.btnMenu3.ordinal(), this);
            layfile.bindWidgetListener(Widgets.btnMenu4.name(), Widgets.btnMenu4.ordinal(), this);

        } else if (layfile.getName().equals(Layer.Close.toString())) {
            Close = layfile;
            imgClose = layfile.getImage("imgClose");
            layfile.bindWidgetListener(Widgets.btnClose.name(), Widgets.btnClose.ordinal(), this);
        }
    }


    @Override
    public void onClick(HFBaseWidget widget) {
        // The id is the ordinal passed at bind time.
        int lCtrlID = widget.getId();
        final Widgets enum_Control = Widgets.toEnum(lCtrlID);
        switch (enum_Control) {
            case btnClose:
                mModuleMgr.setModuleVisible(MDMenu.class, false);
                break;
            case btnMenu1:
                // The menu is hidden before any branch below, so it closes even when the early
                // return is taken.
                mModuleMgr.setModuleVisible(MDMenu.class, false);
                // 在K车App内、未登录且已安装网运时，进入网运个人信息
                if (KCenterUtil.getInstance().isCRApp()
                        && !CldKAccountUtil.getInstance().isLogined()
                        && KCenterUtil.getInstance().isPkgInstalled()) {
                    // This return skips the statistics event at the end of the case.
                    KCenterUtil.getInstance().enterPersonalInfo();
                    return;
                }
                // With a non-empty phone number and a logged-in account, the menu is replaced by
                // MDKeyHomeToast; otherwise CldModeMine is started as a new mode.
                String pptMobile = CldCallNaviUtil.getPPtMobile();
                if (!TextUtils.isEmpty(pptMobile)
                        && CldKAccountUtil.getInstance().isLogined()) {
                    mModuleMgr.replaceModule(MDMenu.this, MDKeyHomeToast.class);

                } else {
                    Intent inCallNavi = new Intent();
                    inCallNavi.setClass(HFModesManager.getContext(), CldModeMine.class);
                    inCallNavi.putExtra("dest_module", 3);
                    HFModesManager.createMode(inCallNavi);

                }
                CldNvStatistics.onEvent("eMapCruiseOneKeyCall_Event", "eMapCruiseOneKeyCall_Event");
                break;

            case btnMenu2:
                // This case starts the new mode before hiding the menu, the reverse of the order
                // used in the other cases.
                HFModesManager.createMode(CldModeTmcBlock.class);
                mModuleMgr.setModuleVisible(MDMenu.class, false);
                break;

            case btnMenu3:
                duoBegin();
                CldNvStatistics.onEvent("eNaviTrip_Event", "eNaviTrip_Event");
                mModuleMgr.setModuleVisible(MDMenu.class, false);
                break;

            case btnMenu4:
                mModuleMgr.setModuleVisible(MDMenu.class, false);
                // 未登录时先登录，登录成功后进入K团
                if (!CldKAccountUtil.getInstance().isLogined()) {
                    // Without a login, the CR app with the package installed goes to personal
                    // info; any other setup opens the login mode.
                    if (KCenterUtil.getInstance().isCRApp()
                            && KCenterUtil.getInstance().isPkgInstalled()) {
                        KCenterUtil.getInstance().enterPersonalInfo();
                    } else {
                        CldKAccountUtil.getInstance().turnLoginMode(null, new CldKAccountUtil.ICldLoginModeListener() {

                            @Override
                            public void onLoginResult(final int errCode) {
                                // Posting to a Handler on the main Looper runs the toast dismissal
                                // and module return on the UI thread, whatever thread delivers the
                                // result.
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SyncToast.dismiss();
                                        //在登录界面需要返回上一个模块
                                        MDMenu.this.mModuleMgr.returnModule();
                                        if (errCode == 0) {
                                            CldKTUtils.getInstance().clickKTeam(getContext());
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onReturnResult() {
                                // Backing out of login only returns to the previous module,
                                // without entering the K team.
                                MDMenu.this.mModuleMgr.returnModule();
                            }
                        });
                    }
                } else {
                    CldKTUtils.getInstance().clickKTeam(getContext());
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onSetModuleAttr(HMIModuleAttr moduleAttr) {
        // Places the module at the left-bottom corner.
        moduleAttr.setLayoutGravity(Gravity.LEFT | Gravity.BOTTOM);
    }

    @Override
    public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr) {
        if (layerName.equals(Layer.ModeLayer.toString())) {

        } else if (layerName.equals(Layer.Close.name())) {
            // Only Close and MenuLayer are anchored, so only they are positioned through
            // onGetAnchorPos.
            layerAttr.setAnchorShip(true);
        } else if (layerName.equals(Layer.MenuLayer.name())) {
            layerAttr.setAnchorShip(true);
        }
        super.onSetChildLayerAttr(layerName, layerAttr);
    }

    @Override
    public Point[] onGetAnchorPos(HMILayer hmiLayer) {
        // Element 0 is a point on the layer and element 1 is the screen point it should sit on,
        // taken from the Menu icon of MDGoBackNew.
        Point[] anchorPos = null;
        if (hmiLayer.getName().equals(Layer.Close.name())) {
            anchorPos = new Point[2];
            View widgetNameA = hmiLayer
                    .getButton(Widgets.btnClose.name()).getObject();
            if (widgetNameA != null) {
                AbsoluteLayout.LayoutParams bp = (AbsoluteLayout.LayoutParams) widgetNameA
                        .getLayoutParams();
                // The close button's position inside its layer.
                anchorPos[0] = new Point(bp.x, bp.y);
            }

            HMIModule module = mModuleMgr.getModule(MDGoBackNew.class);
            if (module != null) {
                MDGoBackNew mGobackModule = (MDGoBackNew) module;
                HFWidgetBound bound = mGobackModule.getHFBottomWidget(MDGoBackNew.IconType.Menu.getIndex()).getBound();
                // Adding the module's destination origin to the icon's bound places the close
                // button over the Menu icon.
                anchorPos[1] = new Point(module.getModuleAttr().getDestLeft() + bound.getLeft(), module.getModuleAttr().getDestTop() + bound.getTop());
                return anchorPos;
            }
        } else if (hmiLayer.getName().equals(Layer.MenuLayer.name())) {
            anchorPos = new Point[2];
            if (hmiLayer != null) {
                // The layer's bottom-left corner (0, height) is the point that gets aligned.
                anchorPos[0] = new Point(0, hmiLayer.getBound().getHeight());
            }

            HMIModule module = mModuleMgr.getModule(MDGoBackNew.class);
            if (module != null) {
                MDGoBackNew mGobackModule = (MDGoBackNew) module;
                HFWidgetBound bound = mGobackModule.getHFBottomWidget(MDGoBackNew.IconType.Menu.getIndex()).getBound();
                // The x terms cancel to destLeft plus the layer's left: with destLeft 20, icon
                // left 10, width 60 and layer left 100, 20+10+60+(100-70) = 120. The y is a
                // quarter of the icon height down: top 40 and height 80 give destTop+60, using
                // integer division.
                anchorPos[1] = new Point(module.getModuleAttr().getDestLeft() + bound.getLeft() + bound.getWidth() + (hmiLayer.getBound().getLeft() - bound.getLeft() - bound.getWidth()), module.getModuleAttr().getDestTop() + bound.getTop() + bound.getHeight() / 4);
                return anchorPos;
            }
        }
        // Used for unnamed layers or when MDGoBackNew is absent; in that case any partly filled
        // anchorPos is discarded.
        anchorPos = super.onGetAnchorPos(hmiLayer);
        return anchorPos;
    }




    @Override
    public boolean onKeyBack() {
        mModuleMgr.setModuleVisible(MDMenu.class, false);
        // True tells the caller the back key was handled here.
        return true;
    }

    @Override
    public boolean onModuleAnimSetting(AnimationDef.LayerAnimWhen when, HMIModule module) {
        // Showing plays the custom animation and still falls through to super. Hiding returns true
        // only when a show preceded it; otherwise super handles it.
        if (when == AnimationDef.LayerAnimWhen.visible) {
            showAnimation();
        } else if (when == AnimationDef.LayerAnimWhen.invisible) {
            if (bNeedHide) {
                hideAnimation();
                return true;
            }
        }
        return super.onModuleAnimSetting(when, module);
    }

    private void showAnimation() {
        // The close image turns from 0 to 180 degrees over 300 ms. The shadow is off while it
        // turns, and the parent is invalidated on both edges so the change is redrawn.
        CldPropertyAnimation.with(new BaseViewAnimator() {
            @Override
            protected void prepare(View target) {
                getAnimatorAgent().play(ObjectAnimator.ofFloat(
                        imgClose.getObject(), "rotation", 0F, +180F));

            }

            @Override
            protected void reset(View target) {
            }
        }).onStart(new CldPropertyAnimation.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                MenuLayer.getLayerAttr().setShadowEffect(false);
                ((View) MenuLayer.getParent()).invalidate();
            }
        }).onEnd(new CldPropertyAnimation.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                MenuLayer.getLayerAttr().setShadowEffect(true);
                ((View) MenuLayer.getParent()).invalidate();
            }
        }).duration(300).interpolate(new AccelerateDecelerateInterpolator())
                .setTarget(imgClose.getObject()).play();
        // Pivot type 0 (ABSOLUTE) at x 0 and type 1 (RELATIVE_TO_SELF) at y 1.0 make the menu grow
        // from its bottom-left corner, from scale 0 to 1.
        ScaleAnimation scale = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 0,
                0.0F, 1, 1.0F);
        scale.setDuration(300);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(scale);
        MenuLayer.startAnimation(animation);
        bNeedHide = true;
        // The show time pairs with the 10000 ms delayed message so onReciveMsg can tell whether it
        // belongs to this show.
        mShowMenuTime = SystemClock.uptimeMillis();
        HFModesManager.sendMessageDelayed(null, MSG_ID_CLOSE_MENU, null, null, 10000);
    }

    private void hideAnimation() {
        CldPropertyAnimation.with(new BaseViewAnimator() {

            @Override
            protected void prepare(View target) {
                // Rotates back from 180 to 0, reversing the show animation.
                getAnimatorAgent().play(ObjectAnimator.ofFloat(imgClose.getObject(), "rotation", 180F, 0F));
            }

            @Override
            protected void reset(View target) {
            }
        }).onStart(new CldPropertyAnimation.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                MenuLayer.getLayerAttr().setShadowEffect(false);
                ((View) MenuLayer.getParent()).invalidate();
            }
        }).onEnd(new CldPropertyAnimation.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                MenuLayer.getLayerAttr().setShadowEffect(true);
                ((View) MenuLayer.getParent()).invalidate();
            }
        }).duration(300).onEnd(new CldPropertyAnimation.AnimatorCallback() {
            // Reports the end of the property animation to onPropertyEnd with the status from
            // getAnimDestStatus.
            @Override
            public void call(Animator animator) {
                MDMenu.this.onPropertyEnd(MDMenu.this.getAnimDestStatus());
            }
        }).interpolate(new AccelerateDecelerateInterpolator()).setTarget(imgClose.getObject()).play();
        // Same pivot as the show animation, so the menu shrinks toward its bottom-left corner.
        ScaleAnimation scale =  new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 0,
                1.0F, 1, 1.0F);
        scale.setDuration(300);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(scale);
        // Keeps the layer at scale 0 after the animation ends instead of snapping back to full
        // size.
        animation.setFillAfter(true);
        MenuLayer.startAnimation(animation);
        // Clearing the flag makes a second invisible event without a new show go to super.
        bNeedHide = false;
    }

    @Override
    public void onReciveMsg(int msgID, Object msgContent) {
        super.onReciveMsg(msgID, msgContent);
        // Closes only if 10 seconds have passed since the latest show.
        if (msgID == MSG_ID_CLOSE_MENU && SystemClock.uptimeMillis() - mShowMenuTime >= 10000) {
            mModuleMgr.setModuleVisible(MDMenu.class, false);
        }
    }

    private void stopTimer() {
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
    }

    private void startTimer() {
        // 重新计时
        mCurCount = COUNT_DOWN_START;
        // Removing before registering keeps repeated activations from stacking timers on the same
        // id.
        CldTimer.remove(TIMER_ID_COUNT_DOWN);
        CldTimer.register(TIMER_ID_COUNT_DOWN, COUNT_DOWN_INTERVAL * 1000,
                0, new CldTimer.IOnTimeListener() {

                    @Override
                    public void onTime() {
                        // Stops the countdown once the menu has been hidden some other way.
                        if (!mModuleMgr.getModuleVisible(MDMenu.class)) {
                            CldTimer.remove(TIMER_ID_COUNT_DOWN);
                            return;
                        }
                        // The menu is hidden on the tick that sees 0; the decrement below still
                        // runs once after that.
                        if (mCurCount <= 0) {
                            CldTimer.remove(TIMER_ID_COUNT_DOWN);
                            mModuleMgr.setModuleVisible(MDMenu.class, false);
                        }
                        mCurCount--;
                    }
                });
    }

    private void duoBegin() {
        // Opens CldModeRoute with two boolean extras, SetPosTypeKey and click_from_trip_btn, both
        // set to true.
        Intent intent = new Intent();
        intent.setClass(getContext(), CldModeRoute.class);
        intent.putExtra("SetPosTypeKey", true);
        intent.putExtra("click_from_trip_btn", true);
        HFModesManager.createMode(intent);
    }

}
