/*
 * Shows one modal loading toast at a time in a Dialog, with a spinning indicator and an optional
 * cancel control. The static show overloads replace any existing instance, and show and dismiss do
 * their work on the thread with id 1, reposting themselves through the current mode fragment's
 * activity when called from another thread. Each instance builds its content in createSyncToast,
 * which prefers a layer group from the current HMIModuleFragment and falls back to the synctoast
 * layout. The static syncToast, animator and toastOffset are shared by all calls, and show calls
 * dismiss before it stores a new instance.
 */
package com.belbetra.cc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cnv.hf.widgets.HFButtonWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFLabelWidget;
import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.base.BaseHFModeFragment;
import com.belbetra.navi.cc.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class SyncToast implements View.OnClickListener {

    public interface OnCancelListener {
        public void onCancel();
    }

    /**
     * Set only by the three-argument constructor, before createSyncToast runs, because
     * createSyncToast reads it to decide whether a cancel control is shown.
     */
    private OnCancelListener cancelListener = null;
    /**
     * The single live toast, or null when none is shown; every static method reads or replaces it.
     */
    private static SyncToast syncToast = null;
    private static final int ANGLE = 40;
    private static final int TOTAL = 360;
    /**
     * Number of rotation steps per full turn: 360 / 40 = 9.
     */
    private static final int TIMES = TOTAL / ANGLE;
    /**
     * Stepped rotation animator for the layer-group indicator, created in HMIDynToast.onBindCtrl
     * and cancelled by dismiss.
     */
    protected static ObjectAnimator animator = null;
    private Dialog dialog = null;
    /**
     * Frame animation of the fallback layout's spinner; it stays null when the layer-group view is
     * used.
     */
    private AnimationDrawable anim;
    
    /**
     * Four offsets that setToastAttrs combines as half the difference of indices 0 and 2 for x,
     * and of indices 1 and 3 for y; they apply to every later toast.
     */
    private static int[] toastOffset = new int[]{0, 0, 0, 0};

    private SyncToast(Context context, String msg) {
        dialog = createSyncToast(context, msg);
    }

    private SyncToast(Context context, String msg, OnCancelListener clickListener) {
        cancelListener = clickListener;
        dialog = createSyncToast(context, msg);
    }

    /**
     * 设置偏移,y向上为负，向下为正；x向左为负，向右为正
     * @param offset 偏移，长度为4的数组，其他长度忽略
     */
    public static void setToastOffset(int[] offset) {
        // A null array or an array of any other length leaves the current offsets unchanged; the
        // values are copied, so the caller may reuse its array.
        if(offset != null && offset.length == 4) {
            for (int i = 0; i < 4; i++) {
                toastOffset[i] = offset[i];
            }
        }       
    }

    public synchronized static void show(final Context context, final String msg) {
        show(context, msg, null);
    }

    public synchronized static void show(final Context context, final String msg,
                    final OnCancelListener clickListener) {
        // Thread id 1 is treated as the UI thread; on any other thread this call is reposted.
        if (Thread.currentThread().getId() == 1) {
            // The previous toast is replaced, not stacked: its dialog, animations and listener are
            // released first.
            if (syncToast != null) {
                dismiss();
            }
            syncToast = new SyncToast(context, msg, clickListener);
            // The dialog is not cancelable, so the back key is handled here instead.
            syncToast.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the release of the back key acts; every other key falls through to the
                    // dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getAction() == KeyEvent.ACTION_UP) {
                        // The listener is called before dismiss, because dismiss clears both
                        // cancelListener and syncToast.
                        if (null != syncToast && null != syncToast.cancelListener)
                            syncToast.cancelListener.onCancel();
                        dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            syncToast.dialog.show();
            // Position and size from toastOffset and dialogWidth are applied to the dialog's
            // window once it is showing.
            syncToast.setToastAttrs(syncToast.dialog);
        } else {
            // If the current mode is not a BaseHFModeFragment, the call is dropped and nothing is
            // shown.
            HFModeWidget mode = HFModesManager.getCurrentMode();
            if (mode instanceof BaseHFModeFragment) {
                ((BaseHFModeFragment) mode).getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(context, msg, clickListener);
                    }
                });
            }
        }
    }

    public synchronized static void show(final Context context, final int msgId) {
        // Resolves the text on the calling thread, then delegates to the String overload, which
        // handles the thread switch.
        final String msg = context.getResources().getString(msgId);
        show(context, msg, null);
    }

    public synchronized static void show(final Context context, final int msgId,
                    final OnCancelListener clickListener) {
        final String msg = context.getString(msgId);
        // Off the UI thread, the resolved text goes to the String overload, which reposts itself;
        // the rest of this method repeats that overload's UI-thread path.
        if (Thread.currentThread().getId() != 1) {
            show(context, msg, clickListener);
            return;
        }
        if (syncToast != null) {
            dismiss();
        }
        syncToast = new SyncToast(context, msg, clickListener);
        syncToast.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP) {
                    if (null != syncToast && null != syncToast.cancelListener)
                        syncToast.cancelListener.onCancel();
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        syncToast.dialog.show();
        syncToast.setToastAttrs(syncToast.dialog);
    }

    /**
     * Releases the current toast's frame animation, its dialog, the shared rotation animator and
     * its listener, then clears syncToast, so isShow returns false and a later show starts fresh.
     * With no toast present, the call does nothing.
     */
    public synchronized static void dismiss() {
        if (Thread.currentThread().getId() == 1) {
            if (syncToast != null) {
                if (syncToast.anim != null) {
                    syncToast.anim.stop();
                    syncToast.anim = null;
                }
                if (syncToast.dialog != null) {
                    syncToast.dialog.dismiss();
                    syncToast.dialog = null;
                }
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                syncToast.cancelListener = null;
                syncToast = null;
            }
        } else {
            // As in show, the request is dropped when the current mode is not a
            // BaseHFModeFragment.
            HFModeWidget mode = HFModesManager.getCurrentMode();
            if (mode instanceof BaseHFModeFragment) {
                ((BaseHFModeFragment) mode).getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * True only while an instance exists and its dialog is non-null and showing, so a dialog
     * dismissed directly reports false.
     */
    public synchronized static boolean isShow() {
        if (syncToast != null && syncToast.dialog != null && syncToast.dialog.isShowing())
            return true;
        return false;
    }

    /**
     * Builds the content view and wraps it in a non-cancelable Dialog that uses the SyncToast
     * style. inflateToast is tried first; when it returns null, the synctoast layout is inflated,
     * its text is set, its spinner is started, and its cancel button is shown only if
     * cancelListener is set.
     */
    private Dialog createSyncToast(Context context, String msg) {
        View v = inflateToast(msg, cancelListener);
        FrameLayout layout1 = new FrameLayout(context);
        // The fallback path needs the layout root to be a RelativeLayout and the spinner's
        // background to be an AnimationDrawable; otherwise the casts fail.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.synctoast, null);
            TextView tipTextView = (TextView) v.findViewById(R.id.synctoast_message);
            tipTextView.setText(msg);
            ImageView img = (ImageView) v.findViewById(R.id.synctoast_spinImg);
            anim = (AnimationDrawable) img.getBackground();
            anim.start();
            Button cancelSpin = (Button) v.findViewById(R.id.synctoast_cancelSpin);
            // Without a listener there is no cancel button, but the back key still dismisses the
            // toast.
            if (null == cancelListener)
                cancelSpin.setVisibility(View.GONE);
            else
                cancelSpin.setOnClickListener(this);
            ((RelativeLayout) v).setGravity(Gravity.CENTER);
            layout1.addView(v, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            layout1.addView(v, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Both paths centre the content at wrap-content size inside a full-size frame.
        Dialog loadingDialog = new Dialog(context, R.style.SyncToast);
        // Clearing the decor background leaves only the content's own drawing visible.
        loadingDialog.getWindow().getDecorView().setBackgroundDrawable(null);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout1, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
    
    /**
     * Width wanted by the layer group, set in inflateToast; 0 means the window wraps its content.
     */
    private int dialogWidth = 0;
    private void setToastAttrs(Dialog loadingDialog) {
        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Example: offsets {100, 0, 20, 0} move the window right by (100 - 20) / 2 = 40. Integer
        // division truncates, so {1, 0, 0, 0} moves it by 0.
        lp.x += (toastOffset[0] - toastOffset[2]) / 2; // 新位置X坐标
        lp.y += (toastOffset[1] - toastOffset[3]) / 2; // 新位置Y坐标
        if(dialogWidth > 0) {
            lp.width = dialogWidth;
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Lets the window extend past the screen limits, so large offsets are not clipped back.
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (null != dialog)
            dialog.dismiss();
        if (null != cancelListener)
            cancelListener.onCancel();
    }
    
    /**
     * 当前模式为HMIModuleFragment且内容非空时，使用布局文件中的Toast视图，否则返回null
     */
    private View inflateToast(String content,OnCancelListener listener) {
        View toastView = null;
        HFModeWidget mode = HFModesManager.getCurrentMode();
        if(mode instanceof HMIModuleFragment && !TextUtils.isEmpty(content)) {
            // With a listener, the SpecialTips layer is used, and its exit button is bound to this
            // toast; without one, SpecialTips1 is used, which binds no button.
            String layerName = "SpecialTips";
            if(listener == null) {
                layerName = "SpecialTips1";
            }
            // The "Toast" string names the layout file that the group loads through
            // getLayFileName.
            HMIDynToast toast = new HMIDynToast((HMIModuleFragment)mode, "Toast", layerName, this);
            if(toast != null) {
                toast.init();
                toast.setContent(content);
                // setContent may widen the group, so the wanted width is read after it runs.
                dialogWidth = toast.getGroupAttr().getWidthSizeWant();
            }
            toastView = toast;
        }
        return toastView;
    }
    
    /**
     * Layer group loaded from the "Toast" layout with a single child layer; onBindCtrl binds that
     * layer's label, image and optional exit button, and setContent then fits the group's width to
     * the text.
     */
    static class HMIDynToast extends HMIDynLayerGroup {
        public HMIDynToast(HMIModuleFragment layout, String moduleName, String layerGroup, View.OnClickListener listener) {
            super(layout);
            this.modeName = moduleName;
            this.layerName = layerGroup;
            this.mListener = listener;
        }

        String modeName = "";
        String layerName = "";
        HFImageWidget imgSchedule;
        HFButtonWidget btnExit ;
        HFLabelWidget label = null;
        View.OnClickListener mListener ;

        @Override
        public void onSetGroupAttr(HMIGroupAttr attr) {
            super.onSetGroupAttr(attr);
        }

        @Override
        public void onSetChildLayerAttr(String layerName, HMILayerAttr attr) {
            super.onSetChildLayerAttr(layerName, attr);
        }

        @Override
        public void onUpdate() {
        }

        @Override
        public String getLayFileName() {
            return modeName;
        }

        @Override
        public void onLoadChildLayer() {
            // Loads only the layer named at construction, so only the matching branch of
            // onBindCtrl applies.
            addChildLayer(layerName, 0, true, null);
        }

        @Override
        public void onBindCtrl(HMILayer pLayer) {
            // Only the SpecialTips layer has an exit button; its clicks go to the listener passed
            // in, SyncToast.onClick.
            if(pLayer.getName().equals("SpecialTips")) {
               label =  pLayer.getLabel("lblIsPlanning");
               btnExit = pLayer.getButton("btnExit");
               btnExit.setOnClickListener(mListener);
               btnExit.setFocusDrawable(null);
               imgSchedule = pLayer.getImage("imgSchedule");
            }else if(pLayer.getName().equals("SpecialTips1")) {
                label =  pLayer.getLabel("lblIsPlanning1");
                imgSchedule = pLayer.getImage("imgSchedule1");
            }
            // The rotation animator is stored in the outer class's static field so that dismiss
            // can cancel it.
            if(null != imgSchedule) {
                animator = ObjectAnimator.ofFloat(imgSchedule.getObject(), "rotation",
                        new float[] {
                                        0, TOTAL
                        })
                        .setDuration(1500);
                // A count of -1 repeats without end, so the animator runs until dismiss cancels
                // it.
                animator.setRepeatCount(-1);
                // 分步旋转，每步转过ANGLE度
                animator.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Splits progress into 9 steps. For example, input 0.5 gives floor(4.5) /
                        // 9 = 4/9, a rotation of 160 degrees, so the image jumps 40 degrees about
                        // every 1500 / 9 ≈ 167 ms.
                        return (float) Math.floor(input * TIMES) / TIMES;
                    }
                });
                animator.start();
            }
            
        }
        
        /**
         * Sets the label text and widens the group when the text would not fit; it does nothing
         * before a label is bound.
         */
        public void setContent(String text) {
            if(label != null) {
                label.setText(text);
                Paint paint = ((TextView)label.getObject()).getPaint();
                // When the vertical scale is the larger one, the text size is multiplied by scaleY
                // / scaleX; for example, scales 1.0 and 1.5 turn size 20 into 30.
                if(getGroupAttr().getBaseScaleX() < getGroupAttr().getBaseScaleY()) {
                    paint.setTextSize(paint.getTextSize() * getGroupAttr().getBaseScaleY() / getGroupAttr().getBaseScaleX());
                }
                // The needed width is the measured text rounded up, plus one text size as margin;
                // for example, 200 px of text at size 30 needs 230.
                int textLen = (int) Math.ceil(paint.measureText(text)) + (int)paint.getTextSize();
                int oldTextLen = label.getBound().getWidth();
                // The group only grows. With a label 200 px wide, a needed width of 230 gives a
                // new x scale of 1.0 * 230 / 200 = 1.15, while shorter text keeps the current
                // size.
                if(oldTextLen < textLen) {
                    float baseScaleX = getGroupAttr().getBaseScaleX() * textLen/oldTextLen;
                    setSizeChange(baseScaleX, getGroupAttr().getBaseScaleY());
                }
            }
        }        
    }
}
