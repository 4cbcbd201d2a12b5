/*
 * Lets the user pick one of six built-in avatar images and draws the current avatar into image
 * widgets. onBindCtrl binds the buttons and skins each portrait radio button from two parallel
 * image-id arrays indexed 0 to 5. onActive with type 1 loads the stored index into both
 * oldHeadIndex and newHeadIndex and checks the matching button. A portrait click records
 * newHeadIndex and returns to the previous module. onInActive persists the pick only if it differs
 * from the loaded one, writes the image to photo path 0 and broadcasts MSG_ID_USER_PHOTO_CHANGE.
 * The static refreshUserPhoto prefers the built-in image, then the photo file, then a default
 * icon.
 */
package com.belbetra.cc.scene.mine;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFDrawableWidget;
import cnv.hf.widgets.HFDynamicDrawable;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;
import cnv.hf.widgets.HFRadioButtonWidget;

import com.belbetra.cc.msg.CldMsgId;
import com.belbetra.cc.scene.common.IWidgetsEnum;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.kteam.CldModeKT;
import com.belbetra.cc.util.CldBitmapsHelper;
import com.belbetra.cc.util.CldModeUtils;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;

import java.io.File;

public class MDChangeAvatar extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {
	public final static String STR_MODULE_NAME = "Picture"; //设置头像
	/**
	 * Drawn by refreshUserPhoto when neither a built-in index nor a photo file is available.
	 */
	public final static int IMG_ID_OWENR_ICON = 45150;
	/**
	 * Allocated once at class load and sent with null arguments after a new avatar has been
	 * written.
	 */
	public final static int MSG_ID_USER_PHOTO_CHANGE = CldMsgId.getAutoMsgID(); 
	/**
	 * Parallel to USER_PHOTO_SELECT_IMG: position i belongs to rbPortrait (i = 0) or
	 * rbPortrait<i>, so both arrays must keep six entries in the same order.
	 */
	public final static int[] USER_PHOTO_IMG = new int[]{45651,45652,45653,45654,45655,45656};
	public final static int[] USER_PHOTO_SELECT_IMG = new int[]{45641,45642,45643,45644,45645,45646};
	
	/**
	 * -1 means no built-in avatar. The pair is compared on deactivation, and equal values mean
	 * nothing is saved.
	 */
	private int oldHeadIndex = -1;
	private int newHeadIndex = -1;

	public MDChangeAvatar(HMIModuleFragment scene) {
		super(scene);
	}

	@Override
	public void onClick(HFBaseWidget pWidget) {
		if (pWidget != null) {
			int lCtrlId = pWidget.getId();
			MoudleBtnWidgets widget = MoudleBtnWidgets.toEnum(lCtrlId);
			if (widget != null) {
				switch (widget) {
				case rbPortrait:
					// The index is only recorded here; it is persisted later in onInActive through
					// saveSelectPhoto.
					newHeadIndex = 0;
					mModuleMgr.returnModule();
					return;
				case rbPortrait1:
					newHeadIndex = 1;
					mModuleMgr.returnModule();
					return;
				case rbPortrait2:
					newHeadIndex = 2;
					mModuleMgr.returnModule();
					return;
				case rbPortrait3:
					newHeadIndex = 3;
					mModuleMgr.returnModule();
					return;
				case rbPortrait4:
					newHeadIndex = 4;
					mModuleMgr.returnModule();
					return;
				case rbPortrait5:
					newHeadIndex = 5;
					mModuleMgr.returnModule();
					return;
				// Leaves newHeadIndex as loaded in onActive, so unless a portrait was picked,
				// saveSelectPhoto finds no change.
				case btnClose:
					mModuleMgr.returnModule();
					return;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onActive(int activeType) {
		super.onActive(activeType);
		// The half mask is used only when the hosting fragment is a CldModeKT.
		if (mFragment instanceof CldModeKT) {
			setModuleWithMask(true); //半蒙
		} else {
			setModuleWithMask(false);
		}
		// Only activation type 1 reloads the stored index; other types keep the indices from the
		// previous activation.
		if(activeType == 1){
			oldHeadIndex = CldKAccountUtil.getInstance().getUserPhotoImgIndex();
			newHeadIndex = oldHeadIndex;
			if(oldHeadIndex >= 0){
				String widgetHeadName = "rbPortrait";
				// Index 0 maps to the unsuffixed "rbPortrait", and 3 maps to "rbPortrait3",
				// matching the enum constant names.
				if (oldHeadIndex > 0) {
					widgetHeadName += oldHeadIndex;
				}
				HFRadioButtonWidget  headWidget = getRadioButton(widgetHeadName);
				headWidget.setChecked(true);
			}
		}
	}
	
	private void saveSelectPhoto(){
		// Old 2 and new 2 save nothing; old -1 and new 4 store index 4 and write USER_PHOTO_IMG[4]
		// to the photo file.
		if(newHeadIndex != oldHeadIndex){
			CldKAccountUtil.getInstance().saveUserPhotoImgIndex(newHeadIndex);
			
			boolean ret = CldBitmapsHelper.saveBitmap2File(USER_PHOTO_IMG[newHeadIndex], CldKAccountUtil.getInstance().getUserPhotoPath(0));
			// The index above is stored even if the bitmap write fails; only the path update,
			// account update and broadcast depend on success.
			if(ret){
				CldKAccountUtil.getInstance().setUserPhtoPath(CldKAccountUtil.getInstance().getUserPhotoPath(0) );
				CldKAccountUtil.getInstance().updateUserInfor();
				HFModesManager.sendMessage(null, MSG_ID_USER_PHOTO_CHANGE, null, null);
			}
			
		}
	}

	@Override
	public void onInActive() {
		super.onInActive();
		saveSelectPhoto();
	}

	@Override
	public String getLayFileName() {
		return STR_MODULE_NAME;
	}

	@Override
	public void onLoadChildLayer() {
		loadAllChildLayer();
	}

	@Override
	public void onBindCtrl(HMILayer layer) {
		String layname = layer.getName();
		// 只管此panel的mode
		if (layname.equals("ModeLayer")) {

			// 全局控件绑定按钮
			MoudleBtnWidgets[] widgets = MoudleBtnWidgets.values();
			for (MoudleBtnWidgets widget : widgets) {
				layer.bindWidgetListener(widget.name(), widget.id(), this);
				
				// Converts the constant to its array position; none, btnClose and Max stay -1 and
				// keep their layout drawables.
				int index = -1;
				switch (widget) {
				case rbPortrait:
					index = 0;
					break;
				case rbPortrait1:
					index = 1;
					break;
				case rbPortrait2:
					index = 2;
					break;
				case rbPortrait3:
					index = 3;
					break;
				case rbPortrait4:
					index = 4;
					break;
				case rbPortrait5:
					index = 5;
					break;
				default:
					break;
				}
				
				if(index>=0){
					int imgId = USER_PHOTO_IMG[index];
					int imgSelectId = USER_PHOTO_SELECT_IMG[index];
					HFRadioButtonWidget rb = (HFRadioButtonWidget) layer.getWidget(widget.name());
					HFDrawableWidget drawable = rb.getSwitchOffDefaultDrawable();
					HFDrawableWidget drawableSel = rb.getSwitchOnDefaultDrawable();
					
					// Pressed and idle states reuse the same image, so only the checked state
					// changes a portrait's look.
					HFDynamicDrawable bitmap = new HFDynamicDrawable(rb, imgId,false,null);
					HFDynamicDrawable bitmapSel = new HFDynamicDrawable(rb, imgSelectId, false, null);
					
					drawable.setBitmap(bitmap);
					drawableSel.setBitmap(bitmapSel);
					rb.setSwitchOffDefaultDrawable( drawable );
					rb.setSwitchOffClickDrawable( drawable );
					rb.setSwitchOnDefaultDrawable(drawableSel);
					rb.setSwitchOnClickDrawable(drawableSel);
				}
			}
		}
	}

	/**
	 * The trailing numbers are the ordinals, which serve as click ids; names must match the
	 * layout's widget names.
	 */
	enum MoudleBtnWidgets implements IWidgetsEnum {
		none, // 0
		btnClose, // 1
		rbPortrait, // 2
		rbPortrait1, // 3
		rbPortrait2, // 4
		rbPortrait3, // 5
		rbPortrait4, // 6
		rbPortrait5, // 7
		Max; // 8
		@Override
		public int id() {
			return ordinal();
		}

		public static MoudleBtnWidgets toEnum(int val) {
			// Accepts 1 to 7, so none (0) and Max (8) are rejected.
			return val > none.ordinal() && val < Max.ordinal() ? values()[val]
					: null;
		}
	}
	
	
	/**
	 * 刷新用户头像显示: 优先使用内置头像, 否则使用本地头像文件, 都没有时显示默认图标
	 */
	public static void refreshUserPhoto(HFImageWidget imgDisplay, final int border, final int borderColor, final float scal, final boolean shadow) {
		final int index = CldKAccountUtil.getInstance().getUserPhotoImgIndex();
		// The built-in image is used only for an in-range stored index whose drawable actually
		// resolves; otherwise the photo file is tried.
		if(index >= 0 && index < USER_PHOTO_IMG.length && HFModesManager.getDrawable(USER_PHOTO_IMG[index]) != null){
			imgDisplay.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
				@Override
				public boolean onDraw(HFBaseWidget pWidget, Canvas canvas) {
					
					// Diameter is the shorter side minus twice the scaled border minus 2. For
					// example, a 100x120 bound with border 2 and scal 1.5 gives 100 - 6 - 2 = 92,
					// a radius of 46.
					int width = Math.min(pWidget.getBound().getWidth(), pWidget.getBound().getHeight());
					width = width - (int)(border * scal * 2) - 2;
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					
					if (shadow) {
						Paint paintShadow = new Paint();
						paintShadow.setAntiAlias(true);
						paintShadow.setColor(0x66000000);
						// The shadow is a translucent black circle blurred by 4*scal and shifted
						// down by 2*scal, drawn before the image so the image covers it.
						paintShadow.setMaskFilter(new BlurMaskFilter((int) (4 * scal), BlurMaskFilter.Blur.NORMAL));
						canvas.drawCircle(pWidget.getBound().getWidth() / 2, pWidget.getBound().getHeight() / 2 + 2 * scal, width / 2, paintShadow);
					}
					
					Drawable drawable = HFModesManager.getDrawable(USER_PHOTO_IMG[index]);
					// Fits the drawable into a square of that diameter centred in the widget.
					drawable.setBounds(pWidget.getBound().getWidth() / 2 - width/2, pWidget.getBound().getHeight()/2 - width/2, pWidget.getBound().getWidth() / 2 + width/2, pWidget.getBound().getHeight()/2 + width/2);
					drawable.draw(canvas);
					
					paint.setColor(borderColor);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(border * scal);
					// The border ring is stroked on the same circle after the image, so it
					// overlays the image edge.
					canvas.drawCircle(pWidget.getBound().getWidth() / 2, pWidget.getBound().getHeight() / 2,  width / 2, paint);
					return true;
				}
			});
			// Forces a redraw so the newly set listener takes effect at once.
			imgDisplay.getObject().invalidate();
		} else {
			final String headPath = CldKAccountUtil.getInstance().getUserPhotoPath(0);
			File file = new File(headPath);
			if (file.exists()) {
				imgDisplay.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
					@Override
					public boolean onDraw(HFBaseWidget pWidget, Canvas canvas) {
						
						int width = Math.min(pWidget.getBound().getWidth(), pWidget.getBound().getHeight());
						width = width - (int)(border * scal * 2) - 2;
						Paint paint = new Paint();
						paint.setAntiAlias(true);
						
						if (shadow) {
							Paint paintShadow = new Paint();
							paintShadow.setAntiAlias(true);
							paintShadow.setColor(0x66000000);
							paintShadow.setMaskFilter(new BlurMaskFilter((int) (4 * scal), BlurMaskFilter.Blur.NORMAL));
							canvas.drawCircle(pWidget.getBound().getWidth() / 2, pWidget.getBound().getHeight() / 2 + 2 * scal, width / 2, paintShadow);
						}

						// The round bitmap is rebuilt from the file on every draw with radius
						// width/2 and placed at the top-left of the centred square.
						Bitmap bm = CldBitmapsHelper.getCroppedRoundBitmap(headPath, width/2);
						canvas.drawBitmap(bm,pWidget.getBound().getWidth() / 2 - width/2, pWidget.getBound().getHeight()/2 - width/2, paint);
						
						paint.setColor(borderColor);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(border * scal);
						canvas.drawCircle(pWidget.getBound().getWidth() / 2, pWidget.getBound().getHeight() / 2,  width / 2, paint);
						return true;
					}
				});
				imgDisplay.getObject().invalidate();
			} else {
				// Clears any earlier custom draw listener so the plain default icon is shown.
				imgDisplay.setOnDrawListener(null);
				CldModeUtils.setWidgetDrawable(imgDisplay, IMG_ID_OWENR_ICON);
			}
		}
	}

}
