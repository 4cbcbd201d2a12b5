/*
 * Draws the signed-in user's avatar into an HFImageWidget by installing a custom draw listener.
 * The avatar is a built-in image chosen by the account's photo index. When that index is out of
 * range or has no drawable, it comes from the photo file at getUserPhotoPath(0) instead. With
 * neither, the listener is removed and a fixed resource is shown. Each listener paints, in order,
 * an optional blurred shadow, the round avatar, a stroked border ring and, outside day mode, a
 * circular mask from generateMaskLayer on top.
 */
package com.belbetra.cc.util;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFImageWidget;
import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.mine.MDChangeAvatar;
import com.belbetra.cc.util.kcloud.ucenter.CldKAccountUtil;

import java.io.File;

public class CldAvatarUtils {
	
	/**
	 * 为HFImageWidget设置用户头像（目前要想得到好的展示效果，要求HFImageWidget的宽高相等）
	 * @param imgDisplay
	 * @param border 头像外边框圆圈宽度
	 * @param borderColor 头像外边框圆圈颜色
	 * @param scale 像素放大倍数
	 * @param shadow 是否有阴影效果
	 */
	public static void refreshUserPhoto(HFImageWidget imgDisplay, int border, final int borderColor, final float scale,  boolean shadow){
		int index = CldKAccountUtil.getInstance().getUserPhotoImgIndex();
		// The bounds check comes before the array access, so a negative or too-large index falls
		// through to the file branch instead of throwing.
		if(index >= 0 && index < MDChangeAvatar.USER_PHOTO_IMG.length && 
				HFModesManager.getDrawable(MDChangeAvatar.USER_PHOTO_IMG[index]) != null){
			// Final copies let the anonymous listener capture the arguments; the drawable itself
			// is looked up again by index on every draw.
			final int indexBackup = index;
			final int borderBackup = border;
			final boolean shadowBackup = shadow;
			imgDisplay.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
				
				@Override
				public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
					// Despite its name this value is the avatar's diameter: the smaller widget
					// side minus the border on both sides and 2 more pixels. Example: a 100x100
					// widget with border 2 and scale 1.5 gives 100 - 6 - 2 = 92, so the circles
					// use radius 46 and the image spans 4..96 around centre 50.
					int radius = Math.min(widget.getBound().getWidth(), widget.getBound().getHeight()) - (int)(borderBackup*scale*2) - 2;
					// 设置阴影
					if(shadowBackup){
						Paint paintShadow = new Paint();
						paintShadow.setAntiAlias(true); 
						paintShadow.setColor(0x66000000);
						paintShadow.setMaskFilter(new BlurMaskFilter((int)(4*scale), BlurMaskFilter.Blur.NORMAL));
						// Drawn before the avatar so the avatar covers it, with the circle shifted
						// down by 2*scale so the blur sits lower than the image.
						canvas.drawCircle(widget.getBound().getWidth()/2, widget.getBound().getHeight()/2 + 2*scale, radius/2, paintShadow);
					}
					
					Drawable drawable = HFModesManager.getDrawable(MDChangeAvatar.USER_PHOTO_IMG[indexBackup]);
					drawable.setBounds(widget.getBound().getWidth()/2 - radius/2, widget.getBound().getHeight()/2 - radius/2,
							widget.getBound().getWidth()/2 + radius/2, widget.getBound().getHeight()/2 + radius/2);
					drawable.draw(canvas);
					
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setColor(borderColor);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(borderBackup*scale);
					// The ring is stroked on the avatar's own edge circle, so half the stroke
					// falls outside it; the diameter already reserves border*scale on each side
					// for this.
					canvas.drawCircle(widget.getBound().getWidth()/2, widget.getBound().getHeight()/2, radius/2, paint);
					if(!HFModesManager.isDay()){
						Rect rect = drawable.getBounds();
						// The mask takes the drawable bounds, is cropped to the same radius and is
						// drawn at the same top-left, so it tints only the avatar disc. If the
						// diameter works out to zero or less, these bounds are empty and
						// Bitmap.createBitmap throws.
						Bitmap srcBmp = generateMaskLayer(rect.width(), rect.height());
						 srcBmp = CldBitmapsHelper.getCropHeadImage(srcBmp, radius/2);
						 canvas.drawBitmap(srcBmp, widget.getBound().getWidth()/2 - radius/2,
	                         widget.getBound().getHeight()/2 - radius/2, null);
					}
					return true;
				}
			});
			// Forces a redraw so the new listener paints at once.
			imgDisplay.getObject().invalidate();
		} else {
			final String headPath = CldKAccountUtil.getInstance().getUserPhotoPath(0);
			final File file = new File(headPath);
			if(file.exists()){
				final int borderBackup = border;
				final boolean shadowBackup = shadow;
				imgDisplay.setOnDrawListener(new HFBaseWidget.HFOnWidgetDrawInterface() {
					
					@Override
					public boolean onDraw(HFBaseWidget widget, Canvas canvas) {
						int radius = Math.min(widget.getBound().getWidth(), widget.getBound().getHeight()) - (int)(borderBackup*scale*2) - 2;
						// 设置阴影
						if(shadowBackup){
							Paint paintShadow = new Paint();
							paintShadow.setAntiAlias(true); 
							paintShadow.setColor(0x66000000);
							paintShadow.setMaskFilter(new BlurMaskFilter((int)(4*scale), BlurMaskFilter.Blur.NORMAL));
							canvas.drawCircle(widget.getBound().getWidth()/2, widget.getBound().getHeight()/2 + 2*scale, radius/2, paintShadow);
						}
						// Built from the file path on every draw; the night mask below is sized
						// from this bitmap rather than from drawable bounds.
						Bitmap bitmap = CldBitmapsHelper.getCroppedRoundBitmap(headPath, radius/2);
						canvas.drawBitmap(bitmap, widget.getBound().getWidth()/2 - radius/2, widget.getBound().getHeight()/2 - radius/2, null);
						Paint paint = new Paint();
						paint.setAntiAlias(true);
						paint.setColor(borderColor);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(borderBackup*scale);
						canvas.drawCircle(widget.getBound().getWidth()/2, widget.getBound().getHeight()/2, radius/2, paint);
						if(!HFModesManager.isDay()){
			            	 Bitmap srcBmp = generateMaskLayer(bitmap.getWidth(), bitmap.getHeight());
			            	 srcBmp = CldBitmapsHelper.getCropHeadImage(srcBmp, radius/2);
			            	 canvas.drawBitmap(srcBmp, widget.getBound().getWidth()/2 - radius/2, widget.getBound().getHeight()/2 - radius/2, null);
						}
						
						return true;
					}
				});
				imgDisplay.getObject().invalidate();
			} else {
				// Drops any listener left by an earlier call before the fallback resource is set.
				imgDisplay.setOnDrawListener(null);
				CldModeUtils.setWidgetDrawable(imgDisplay, 45150);
			}
		}
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap of w by h filled entirely with the avatar mask color; w and h
	 * must be positive or createBitmap throws.
	 */
	public static Bitmap generateMaskLayer(int w, int h) {
		Bitmap bitm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitm);
	
		canvas.drawColor(CldBaseConstants.getAvatarMaskColor());
		return bitm;
	}
}
