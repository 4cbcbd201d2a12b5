/*
 * Builds the input method's NaviKeyboard by creating one instance of each panel class through
 * reflection, initialising each instance, and registering it. Once all panels are added, it calls
 * onKeyboardInited and logs the elapsed time. createView builds a dynamic layer group for the
 * current module fragment, using the passed layer names and an optional param whose type chooses
 * how group and layer attributes are overridden.
 */
package com.belbetra.nv.ime;

import android.content.Context;

import cnv.hf.widgets.HFModeWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.frame.HMIDynLayerGroup;
import com.belbetra.cc.scene.frame.HMIGroupAttr;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMILayerAttr;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.log.CldLog;
import com.belbetra.nv.ime.base.IKeyboardPanel;
import com.belbetra.nv.ime.panel.ExKeyboardNumber;
import com.belbetra.nv.ime.panel.Keyboard123Symbol;
import com.belbetra.nv.ime.panel.KeyboardHandWriting;
import com.belbetra.nv.ime.panel.KeyboardKCode;
import com.belbetra.nv.ime.panel.KeyboardKuaiPin;
import com.belbetra.nv.ime.panel.KeyboardLetter;
import com.belbetra.nv.ime.panel.KeyboardPinYin;
import com.belbetra.nv.ime.panel.KeyboardStokes;
import com.belbetra.nv.ime.panel.KeyboardSwitch;
import com.belbetra.nv.ime.panel.PanelCandidate;
import com.belbetra.nv.ime.panel.PanelFSSingleInput;
import com.belbetra.nv.ime.panel.PanelFullScreenHw;
import com.belbetra.nv.ime.panel.PanelFullScreenInput;
import com.belbetra.nv.ime.panel.PanelKeyboardSwitch;
import com.belbetra.nv.util.ReflectUtil;

import java.util.HashMap;

public class KeyboardLoader {
    
    /**
     * When true, init appends KeyboardKCode or ExKeyboardNumber to the panel list; with both on,
     * 12 + 2 = 14 panels load.
     */
    public static final boolean PRE_LOAD_KCODE      = true;
    public static final boolean PRE_LOAD_NUMBER     = true;
    
    public static NaviKeyboard init(Context context){        
        long start = System.currentTimeMillis();
        NaviKeyboard imeKeyboard = new NaviKeyboard(context);
        
        // Panels are created and added in this array order.
        Class<?>[] clsPanels = new Class[] {
                PanelFullScreenHw.class,
                PanelFSSingleInput.class,
                PanelFullScreenInput.class,
                PanelKeyboardSwitch.class,
                PanelCandidate.class,
                Keyboard123Symbol.class,
                KeyboardHandWriting.class,
                KeyboardPinYin.class,
                KeyboardLetter.class,
                KeyboardStokes.class,
                KeyboardKuaiPin.class,
                KeyboardSwitch.class,
        };
        
        if (PRE_LOAD_KCODE) {
            clsPanels = expandArray(clsPanels, KeyboardKCode.class);
        }
        if (PRE_LOAD_NUMBER) {
            clsPanels = expandArray(clsPanels, ExKeyboardNumber.class);
        }
        
        for (int i = 0; i < clsPanels.length; i++) {
            loadKeyboard(imeKeyboard, clsPanels[i]);
        }
        
        // Called after the loop, so it runs only once every panel has been registered.
        imeKeyboard.onKeyboardInited();
        
        long end = System.currentTimeMillis();
        CldLog.i("IME", "IM init use time - " + (end - start) + " ms");
        return imeKeyboard;
    }
    
    /**
     * The class must implement IKeyboardPanel or the cast throws. onInitPanel and any setSwitch
     * run before addKeyboardPanel, so each panel is set up before it is registered.
     */
    public static void loadKeyboard(NaviKeyboard imeKeyboard, Class<?> cls) {
        IKeyboardPanel kbPanel = (IKeyboardPanel)ReflectUtil.newInstance(cls);
        kbPanel.onInitPanel(imeKeyboard);

        if(kbPanel instanceof PanelKeyboardSwitch) {
            ((PanelKeyboardSwitch)kbPanel).setSwitch(imeKeyboard);
        }
        if(kbPanel instanceof KeyboardSwitch) {
            ((KeyboardSwitch)kbPanel).setSwitch(imeKeyboard);
        }
        imeKeyboard.addKeyboardPanel(kbPanel);
    }
    
    /**
     * Returns null when the current mode is not an HMIModuleFragment. param may be an HMIGroupAttr
     * or a HashMap from layer name to HMILayerAttr, where the key "groupAttr" targets the group;
     * other types leave attributes unchanged.
     */
    public static HMIDynLayerGroup createView(final String moduleName, final String[] layersName, final Object param){
        HMIDynLayerGroup layer = null;
        HFModeWidget curMode = HFModesManager.getCurrentMode();
        if (curMode instanceof HMIModuleFragment) {
            layer = new HMIDynLayerGroup((HMIModuleFragment) curMode) {
                @Override
                public String getLayFileName() {
                    return moduleName;
                }

                @Override
                public void onLoadChildLayer() {
                    // 布局宽高为-1时按设计尺寸和缩放比计算实际大小
                    if (getGroupAttr().getLayoutWidth() == -1) {
                        // A width of -1 is replaced by the scaled design size, rounded up; for
                        // example, 400 × 1.333 = 533.2 gives 534.
                        getGroupAttr().setWidthSize((int) Math.ceil(getGroupAttr().getDesignWidth() * getGroupAttr().getBaseScaleX()));
                    }
                    if (getGroupAttr().getLayoutHeight() == -1) {
                        getGroupAttr().setHeightSize((int) Math.ceil(getGroupAttr().getDesignHeight() * getGroupAttr().getBaseScaleY()));
                    }
                    // Child layers are added in the order given in layersName.
                    for (String layerName : layersName) {
                        addChildLayer(layerName, -1, true,
                                null);
                    }
                }

                @Override
                public void onSetChildLayerAttr(String layerName, HMILayerAttr attr){
                    // Overrides are copied before super runs, so the base handling sees the
                    // caller's shadow, gravity and size.
                    if(param instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, HMILayerAttr> paramMap = (HashMap<String, HMILayerAttr>)param;
                        if(paramMap.containsKey(layerName)) {
                            HMILayerAttr paramAttr = paramMap.get(layerName);
                            attr.setShadowEffect(paramAttr.hasShadow(), paramAttr.getShadowEffect());
                            attr.setLayoutGravity(paramAttr.getLayoutGravity());
                            attr.setLayoutWidth(paramAttr.getLayoutWidth());
                            attr.setLayoutHeight(paramAttr.getLayoutHeight());
                        }
                    }
                    super.onSetChildLayerAttr(layerName, attr);
                }
                
                @Override
                public void onSetGroupAttr(HMIGroupAttr attr){
                    // An HMIGroupAttr param overrides only gravity, while a "groupAttr" map entry
                    // also sets width and height.
                    if(param instanceof HMIGroupAttr) {
                        HMIGroupAttr paramAttr = (HMIGroupAttr)param;
                        attr.setLayoutGravity(paramAttr.getLayoutGravity());
                    } else if(param instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, HMILayerAttr> paramMap = (HashMap<String, HMILayerAttr>)param;
                        if(paramMap.containsKey("groupAttr")) {
                            HMILayerAttr paramAttr = paramMap.get("groupAttr");
                            attr.setLayoutGravity(paramAttr.getLayoutGravity());
                            attr.setLayoutWidth(paramAttr.getLayoutWidth());
                            attr.setLayoutHeight(paramAttr.getLayoutHeight());
                        }
                    }
                    super.onSetGroupAttr(attr);
                }
                
                @Override
                public void onBindCtrl(HMILayer moduleLayer) {
                }

                @Override
                public void onUpdate() {

                }

            };
            layer.init();
        } else {
            CldLog.w("IME", "createView Failure" 
                    + ", CurMode - " + curMode.getName() + ", " + curMode.getClass().getName());
        } 
        
        return layer;
    }
    
    /**
     * Copies src, then the extras; for example, 12 + 1 gives 13 entries, and an extra that is not
     * a Class makes arraycopy throw ArrayStoreException.
     */
    private static Class<?>[] expandArray(Class<?>[] src, Object... extra) {
        Class<?>[] dest = new Class[src.length + extra.length];
        System.arraycopy(src, 0, dest, 0, src.length);
        System.arraycopy(extra, 0, dest, src.length, extra.length);
        return dest;
    }
    
}
