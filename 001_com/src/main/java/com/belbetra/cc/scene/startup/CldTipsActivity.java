/*
 * Shows guide pages in a ViewPager, one image per page. Images come from external paths in
 * CldStartUpUtil.tipsPath if any exist, otherwise from the assets "tips" folder. Settling on the
 * last page a second time, or having no images at all, calls scrolledLast. That records that the
 * guide was shown for the current version and opens home. The exit button only finishes, with
 * nothing recorded, and back exits the app.
 */
package com.belbetra.cc.scene.startup;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cnv.hf.widgets.HFModesManager;

import com.belbetra.cc.scene.navi.CldModeHome;
import com.belbetra.cc.ui.base.BaseHFModeActivity;
import com.belbetra.cc.ui.util.CldStartUpUtil;
import com.belbetra.navi.cc.R;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

import java.io.File;
import java.io.InputStream;

public class CldTipsActivity extends BaseHFModeActivity implements ViewPager.OnPageChangeListener{
	private ViewPager mViewPager;
	private TipsAdapter mAdapter;
	private ImageView exit_img_btn;
	/**
	 * Becomes true at the first idle stop on the last page and is never reset.
	 */
	private boolean isScrolledLast = false;
	private static final String RES_TIPS = "tips";
	@Override
	protected boolean onInit() {
		setContentView(R.layout.tips_layout);
		initView();
		return super.onInit();
	}
	
	private void initView() {
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		exit_img_btn = (ImageView)findViewById(R.id.exit_btn);
		mAdapter = new TipsAdapter();
		mViewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mViewPager.setOnPageChangeListener(this);//监听左右滑动
		exit_img_btn.setOnClickListener(new View.OnClickListener() {//退出按钮
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}



	@Override
	public void onPageScrollStateChanged(int arg0) {
		// With 3 pages, the first idle stop at index 2 only sets the flag. The next idle stop at
		// index 2, even after paging back and forth, calls scrolledLast.
		if(arg0 == ViewPager.SCROLL_STATE_IDLE && mViewPager.getCurrentItem() == mAdapter.getCount() - 1){
			//第一次停在最后一页时只做记录，再次停在最后一页时结束引导
			if(isScrolledLast){
				scrolledLast();
			}
			isScrolledLast = true;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	@Override
	public void onPageSelected(int arg0) {}
	
	/**
	 * Stores is_show_tips and version_code, the values CldModeW and MDActivation compare to decide
	 * whether to show the guide again. It then opens home and finishes. This also runs inside the
	 * adapter constructor when there are no images.
	 */
	public void scrolledLast(){
		CldSetting.put("is_show_tips", true);
		CldSetting.put("version_code", CldNvBaseEnv.getAppVersionCode());
		HFModesManager.createMode(CldModeHome.class,0);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CldStartUpUtil.exitApp(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ViewPager适配器
	 */
	private class TipsAdapter extends PagerAdapter {
		private LayoutInflater mInflater;
		private View[] mViews;
		/**
		 * setupViewLists runs here, so all page views and bitmaps are built before setAdapter is
		 * called in initView.
		 */
		public TipsAdapter() {
			super();
			mInflater = getLayoutInflater();
			setupViewLists();
		}
		/**
		 * 初始化适配器的页面视图
		 */
		private void setupViewLists() {
			String[] mImageNames  = null;
			//有外部tips图片时使用外部图片，否则读取assets下的图片
			int imageResource = 0;
			// External image paths take priority over assets. imageResource 1 tells the loop to
			// decode from file paths.
			if(CldStartUpUtil.tipsPath != null && CldStartUpUtil.tipsPath.size() > 0){
				mImageNames = new String[CldStartUpUtil.tipsPath.size()];
				CldStartUpUtil.tipsPath.toArray(mImageNames);
				imageResource = 1;
			}else{
				//资源文件放在assets目录下，遍历取出文件名称
				AssetManager am = getAssets(); 
				try {
					// If listing fails, mImageNames stays null and is treated as having no images.
					mImageNames = am.list(RES_TIPS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(mImageNames != null && mImageNames.length != 0){
				mViews = new View[mImageNames.length];
			}else{
				//没有引导图片，直接结束引导
				scrolledLast();
				// mViews stays null, so getCount reports 0 pages.
				return;
			}
			for(int i = 0;i < mViews.length;i++){
				try {
					mViews[i] = mInflater.inflate(R.layout.tips_item, null);
					// false marks a page not yet instantiated; it must be set because
					// instantiateItem unboxes this tag, also on a page whose image fails.
					mViews[i].setTag(false);
					BitmapFactory.Options options = new BitmapFactory.Options();  
					options.inJustDecodeBounds = false;  
					// A sample size of 1 decodes each image at full resolution.
					options.inSampleSize = 1;
					Bitmap bitMap = null;
					if(1 == imageResource){
						String imgPath = mImageNames[i];
						bitMap = BitmapFactory.decodeFile(imgPath, options); 
					}else{
						// Asset names are relative to the tips folder, so the folder is prefixed
						// to each name.
						InputStream inputStream = getResources().getAssets().open(RES_TIPS + File.separator + mImageNames[i]);
						bitMap = BitmapFactory.decodeStream(inputStream, null, options);
						inputStream.close();
					}
					// When decoding yields null, the page keeps whatever the tips_item layout
					// shows.
					if(bitMap != null){
						((ImageView) mViews[i].findViewById(R.id.iv_pic)).setImageBitmap(bitMap);
					}
				} catch (Exception e) {
					// Errors are caught per page, so later pages are still built.
					e.printStackTrace();
				}
			}
		}

		/**
		 * The view is only detached; it stays in mViews and is added again by instantiateItem.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mViews[arg1]);
		}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public int getCount() {
			return mViews == null ? 0 : mViews.length;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			if(!(Boolean) mViews[arg1].getTag()){
				mViews[arg1].setTag(true);
			}
			((ViewPager) arg0).addView(mViews[arg1]);
			return mViews[arg1];
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}
	}
}
