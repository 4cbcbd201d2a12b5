/*
 * A full-screen mask module built from layout "Mask", whose "ModeLayer" holds a single image,
 * imgMask. loadMD runs the whole load in order: module attributes, loader open, module data, child
 * layers (which binds imgMask), loader close, then sizing to the module manager's width and
 * height, measure, layout and child loading. setHolderMD then ties the mask to an owning module.
 * It copies that module's mask colour and routes clicks on the mask to it when it implements
 * IClickMaskInterface. The padding-mask methods ask the hosting map activity to paint the padding
 * area in the same colour.
 */
package com.belbetra.cc.scene.frame;

import android.view.View;
import android.view.ViewGroup;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.ui.base.BaseHFMapActivity;

public class HMIMaskBG extends HMIModule {
	
    private IClickMaskInterface clickMaskListener = null;
	
	private HFImageWidget imgMask = null;
	private HMIModule holder = null;
	/**
	 * Colour currently painted; compared with the holder's so that the image is replaced only when
	 * the colour actually changes.
	 */
	private int maskColor = 0xffffffff;

	public HMIMaskBG(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public String getName() {
		return "HMIMASKBG";
	}
	
	@Override
	public String getLayFileName() {
		return "Mask";
	}

	@Override
	public void onDayChange(boolean isDay) {

	}

	@Override
	public void onSetChildLayerAttr(String layerName, HMILayerAttr layerAttr){
		if (layerName.equals("ModeLayer")) {
			layerAttr.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			layerAttr.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		if (layer.getName().equals("ModeLayer")) { /* 主视图*/
			imgMask = layer.getImage("imgMask");
		}
	}
	/**
	 * 设置点击Mask的监听<br>
	 * @param listener
	 */
	public void setClickMaskListener(IClickMaskInterface listener) {
        // imgMask exists only after onBindCtrl has run during loading; before that the listener is
        // ignored.
        if (imgMask != null) {
            this.clickMaskListener = listener;
            // 点击遮罩时回调
            imgMask.setOnClickListener(new HFBaseWidget.HFOnWidgetClickInterface() {
                @Override
                public void onClick(HFBaseWidget widget) {
                    // With a null listener, clicks on the mask do nothing.
                    if (clickMaskListener != null) {
                        clickMaskListener.onClickMask(HMIMaskBG.this);
                    }
                }
            });
        }
    }
	
	/**
     * 设置依附的MD<br>
     * @param holderMD
     */
	public void setHolderMD(HMIModule holderMD) {
		holder = holderMD;
		if (holder != null) {
			if (holder.maskColor != maskColor && imgMask != null) {
				// The drawable is removed so that the plain background colour shows.
				imgMask.setImageDrawable(null);
				imgMask.getObject().setBackgroundColor(holder.maskColor);
				maskColor = holder.maskColor;
			}
			// 设置消息的转发
			setClickMaskListener(null);
			if (holder instanceof IClickMaskInterface) {
				setClickMaskListener((IClickMaskInterface)holder);
			}
		}
	}
	
    public void loadMD() {
		/* 创建ModuleAttr*/
		HMIModuleAttr moduleAttr = new HMIModuleAttr();
		moduleAttr.setVisibility(View.VISIBLE);
		/* 设置缩放比例*/
		moduleAttr.setBaseScaleX(mFragment.getXScaleFactor());
		moduleAttr.setBaseScaleY(mFragment.getYScaleFactor());
		onSetModuleAttr(moduleAttr);

		/* 设置模块属性*/
		setModuleAttr(moduleAttr);

		/* 准备加载*/
		openModeLoader();

		/* 加载模块数据*/
		loadModuleData();

		/* 加载子Layer*/
		onLoadChildLayer();

		/* 关闭准备*/
		closeModeLoader();
		
		int screenW = mModuleMgr.getWidthSize();
		int screenH = mModuleMgr.getHeightSize();
		getModuleAttr().setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		getModuleAttr().setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// After loading, the module is forced to WRAP_CONTENT with size mode 1 and the manager's
		// width and height, then measured and laid out from (0,0) over that size before its
		// children load.
		getModuleAttr().setWidthMode(1);
		getModuleAttr().setHeightMode(1);
		getModuleAttr().setWidthSize(screenW);
		getModuleAttr().setHeightSize(screenH);
		
		/* 对LayerGroup调用Measure和Layout*/
		onMeasureGroup();
        onLayoutGroup(0, 0, screenW, screenH);

		/* 加载子元素*/
		loadChildren();
	}
	
	/**
     * 获取依附的MD<br>
     * @return
     */
	public HMIModule getHolderMD() {
		return holder;
	}
	
	/**
     * 设置Padding区域背景色<br>
     * @param show
     */
    public void setPaddingBGMask(boolean show) {
        if (mFragment == HFModesManager.getCurrentMode()) {
            if (mFragment.getActivity() instanceof BaseHFMapActivity) {
                ((BaseHFMapActivity) mFragment.getActivity()).setScenePaddingBGMask(show, maskColor);
            }
        }
    }
    
    /**
     * 设置Padding区域背景色
     * @param show
     * @param lazyHide 非当前模式时也执行
     */
    public void setPaddingBGMask(boolean show, boolean lazyHide) {
        // lazyHide applies the change even when this fragment is not the current mode.
        if (lazyHide || mFragment == HFModesManager.getCurrentMode()) {
            if (mFragment.getActivity() instanceof BaseHFMapActivity) {
                ((BaseHFMapActivity) mFragment.getActivity()).setScenePaddingBGMask(show, maskColor);
            }
        }
    }
    
    public interface IClickMaskInterface{
        void onClickMask(View maskView);
    }
}
