/*
 * Shows a dialog that pages through traffic items in a ViewPager, each page an image with the
 * item's broadcast text shown in a separate TextView, plus dot indicators and left and right
 * arrows. The constructor inflates the layout, and refreshTraffic then binds the adapter and
 * listeners, asks NaviManager for images that items still lack, and either speaks the first item
 * through startTtsSyn with AutoBroadcastRunnable or starts the dismiss timer. Each run of
 * AutoBroadcastRunnable moves currentPos forward and speaks the next item, and after the last item
 * it starts the timer. Arrow taps and the close button set isBreakByUser, which stops that chain.
 * The timer runs on its own scheduler thread and posts the close back to the view, closing only
 * when TTS is idle.
 */
package com.almefen.robot.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.bean.TrafficItem;
import com.almefen.robot.bean.UidBean;
import com.almefen.robot.navi.NaviManager;
import com.almefen.robot.semantic.executor.NaviExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TrafficInfoView extends BaseDialog {

    /**
     * Root of the inflated traffic_info layout, returned by getContentView; its drawing cache is
     * enabled so the touch listener can sample its pixels.
     */
    protected ViewGroup mContentParent;
    
    protected ViewPager mViewPager;
    protected LinearLayout mDotsContainer;
    
    // 跟随界面滑动显示的交通广播，不是ViewPager
    private TextView mTrafficContentTV;

    private ImageButton mLeftArrowBtn;
    private ImageButton mRightArrowBtn;
    private ImageView mCloseDialog;
    
    /**
     * Created in refreshTraffic; AutoBroadcastRunnable, the page listener and both arrows read
     * items through it.
     */
    public ImagePageAdapter mPageAdapter;
    
    public NaviManager mNaviManager;
    /**
     * One indicator per item, built by addDots; null until then, so selectDot must not run before
     * addDots.
     */
    private List<ImageView> dots;
    
    // 自动关闭提示窗口相关
    private static final int DISMISS_SECONDS = 5;
    /**
     * Single-thread scheduler made in initView; dismissRunnable runs on it, not on the UI thread.
     */
    private ScheduledExecutorService mDismissService;
    /**
     * The pending dismissal from the latest startDismissTimer call, kept so a later call or the
     * close button can cancel it.
     */
    private ScheduledFuture<?> mDismissFuture;
    
    // 触摸点为透明像素时不消费触摸事件
    private final View.OnTouchListener changeColorListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent e) {                       
            // Reads the drawing cache, which exists only because initView enabled it on this view.
            Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
            int x = (int) e.getX();
            int y = (int) e.getY();
            // Touches outside the bitmap, such as x = -3 or x equal to the width, are left
            // unconsumed instead of calling getPixel, which would throw.
            if (x < 0 || y < 0 || x >= bmp.getWidth() || y >= bmp.getHeight()) {
                return false;
            }
            int color = bmp.getPixel(x, y);  
            // Only a fully transparent pixel (ARGB value 0) is left unconsumed; any other colour,
            // even partly transparent, is consumed here.
            if (color == Color.TRANSPARENT) {  
                Log.d("NaviExecutor", "transparent");
                return false;  
            } else {  
                Log.d("NaviExecutor", "not transparent");
                return true;  
            }  
        }
    };
    
    private Context mContext;
    /**
     * Order matters: autoBroadcast and the views from initView must be set before refreshTraffic
     * runs, because it reads both.
     */
    public TrafficInfoView(Context context, boolean auto, List<TrafficItem> items, NaviManager mNaviManager) {
        super(context);
        
        mContext = context;
        this.autoBroadcast = auto;
        initView(context);
        
        // Assigned before refreshTraffic, which calls mNaviManager to request images.
        this.mNaviManager = mNaviManager;
        refreshTraffic(context, items);   
    }
    
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentParent = (ViewGroup) inflater.inflate(
                R.layout.traffic_info, null, false);
        Drawable d = new ColorDrawable(Color.BLACK);
        // Alpha 178 of 255 makes the black backdrop about 70% opaque.
        d.setAlpha(178);
        mContentParent.setBackground(d);
        
        mContentParent.setDrawingCacheEnabled(true);
        mContentParent.setOnTouchListener(changeColorListener);
        mTrafficContentTV = (TextView) mContentParent.findViewById(R.id.traffic_content);
        mViewPager = (ViewPager) mContentParent.findViewById(R.id.traffic_viewpager);
        mLeftArrowBtn = (ImageButton) mContentParent.findViewById(R.id.left_nav);
        mRightArrowBtn = (ImageButton) mContentParent.findViewById(R.id.right_nav);
        mCloseDialog = (ImageView) mContentParent.findViewById(R.id.closeDialog);
        mDotsContainer = (LinearLayout) mContentParent.findViewById(R.id.dots);
        
        // Marks the robot window as not dismissed while this dialog is up; dismissRunnable and the
        // close button set it back to true.
        RobotService.get().setRobotWindowDismss(false);
        mDismissService = Executors.newSingleThreadScheduledExecutor();
    }
    
    @Override
    public ViewGroup getContentView() {
        return mContentParent;
    }

    /**
     * 添加底部小点点
     * @param count 个数
     */
    public void addDots(int count) {
        // Each dot starts with the default drawable and a 10 px right margin; selectDot later
        // swaps in the selected image. A count of 0 adds nothing.
        dots = new ArrayList<ImageView>(count);
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(mContext);
            view.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.tab_indicator_default));
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            
            mDotsContainer.addView(view, params);
            dots.add(view);
        }
    }
    
    /**
     * 根据当前显示的页面选中小点点
     * @param current 当前页码
     */
    private void selectDot(int current) {
        Resources resource = mContext.getResources();
        // For 4 dots and current 2, only the third gets the selected image; a current outside
        // 0..size-1 leaves every dot on the default.
        for (int i = 0; i < dots.size(); i++) {
            Drawable default_image = resource.getDrawable(
                    i == current ? R.drawable.tab_indicator_selected : R.drawable.tab_indicator_default);
            
            dots.get(i).setImageDrawable(default_image);
        }
    }
    
    /**
     * The one runnable passed to startTtsSyn for each spoken item in auto mode; field initialisers
     * run before the constructor body, so it is set when refreshTraffic uses it.
     */
    private Runnable mBroadcastRunnable = new AutoBroadcastRunnable();
    
    /**
     * Index of the item the auto chain last spoke; set to 0 in refreshTraffic and raised by one at
     * the start of each AutoBroadcastRunnable run.
     */
    private int currentPos = 0;
    
    /**
     * Each call restarts the full 5 seconds, so an arrow tap pushes the close back.
     */
    public void startDismissTimer() {
        if (mDismissFuture != null) {
            mDismissFuture.cancel(true);
        }
        mDismissFuture = mDismissService.schedule(dismissRunnable, DISMISS_SECONDS, TimeUnit.SECONDS);  
    }
    
    
    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {        
            // The scheduler thread must not touch the UI, so the work is posted to the view's
            // message queue and runs on the UI thread.
            mContentParent.post(new Runnable() {
                @Override
                public void run() {                 
                    // If TTS is still busy when the timer fires, nothing closes and no new timer
                    // is scheduled, so the dialog stays open until something else closes it.
                    if (RobotService.get().isTtsIdle()) {
                        
                        RobotService.get().showMainContent();
                        RobotService.get().setRobotWindowDismss(true); 
                    }
                }
            });
        }
    };
    
    private boolean autoBroadcast;
    
    class AutoBroadcastRunnable implements Runnable {
        
        @Override
        public void run() {
            // Raised even when auto mode is off or the user has interrupted.
            currentPos++;
            if (autoBroadcast) {
                
                if (isBreakByUser) {                    
                    return;
                }
                // With 3 items, runs raise currentPos to 1, 2 and then 3; since 3 > 2 the dismiss
                // timer starts instead of an out-of-range lookup.
                boolean isTheLastOne = currentPos > (mPageAdapter.getCount() - 1 ); 
                if ( isTheLastOne) {
                    
                    // 最后一条播报完毕后，提示窗自动关闭
                    startDismissTimer();
                } else {
                    TrafficItem item = mPageAdapter.getmItems().get(currentPos);
                    // When TTS is busy, this run neither changes the page nor calls startTtsSyn,
                    // so the chain goes no further from here.
                    if (RobotService.get().isTtsIdle()) {
                        
                        // 若播报过程中，用户手触发切换界面和播报，播报完毕后，自动播报的播报功能失效，完全由用户自行控制
                        mViewPager.setCurrentItem(currentPos);
                        // An item with empty broadcast text also ends the chain, since nothing is
                        // passed to startTtsSyn.
                        if (!TextUtils.isEmpty(item.getBrocadcast())) {
                            if (mBroadcastRunnable == null) {
                                mBroadcastRunnable = new AutoBroadcastRunnable();
                            }
                            RobotService.get().startTtsSyn(item.getBrocadcast(), mBroadcastRunnable);
                        }
                    }
                }
            }
        }
    }

    /**
     * The list must hold at least one item: items.get(0) throws on an empty list.
     */
    public void refreshTraffic(Context context, List<TrafficItem> items) {
       
        if (items.size() == 1) {
            mLeftArrowBtn.setVisibility(View.GONE);
            mRightArrowBtn.setVisibility(View.GONE);
        }
        mCloseDialog.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
                // Cancels the pending close and closes at once; isBreakByUser is set before
                // stopTts so any later run of the auto chain returns early.
                if (mDismissFuture != null) {
                    mDismissFuture.cancel(true);
                }
                RobotService.get().showMainContent();
                RobotService.get().setRobotWindowDismss(true);
                
                isBreakByUser = true;
                RobotService.get().stopTts();
            }
        });
        TrafficItem firstItem = items.get(0);
        mTrafficContentTV.setText(firstItem.getBrocadcast());   
        // The adapter keeps this same list, and updateImage writes image bytes into its items.
        mPageAdapter = new ImagePageAdapter(context,items);
        mViewPager.setAdapter(mPageAdapter);
        
        addDots(items.size());
        selectDot(0);
        
        // The first page shows first, so the left arrow is always hidden here; the right arrow
        // appears only if there is a second item.
        if (items.size() == 1) {
            mLeftArrowBtn.setVisibility(View.GONE);
            mRightArrowBtn.setVisibility(View.GONE);
        } else {
            mLeftArrowBtn.setVisibility(View.GONE);       
            mRightArrowBtn.setVisibility(View.VISIBLE); 
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){   

            @Override    
            public void onPageScrollStateChanged(int arg0) {
                
            }

            @Override    
            public void onPageScrolled(int arg0, float arg1, int arg2) { 
            }    
     
            @Override    
            public void onPageSelected(int pos) {
                
                // Keeps the text, images, arrows and dots in step with any page change, whether
                // from a swipe, an arrow or the auto chain; a swipe does not set isBreakByUser.
                TrafficItem item = mPageAdapter.getmItems().get(pos);
                mTrafficContentTV.setText(item.getBrocadcast());
                // 切换到当前页面触发图片的更新
                mPageAdapter.updateImage();
                if (pos == 0)
                    mLeftArrowBtn.setVisibility(View.GONE);
                else
                    mLeftArrowBtn.setVisibility(View.VISIBLE);
                if (pos == (items.size() -1) ){
                    mRightArrowBtn.setVisibility(View.GONE);
                }
                else
                    mRightArrowBtn.setVisibility(View.VISIBLE);
                // 选中当前小点点
                selectDot(pos);
            }    
        });
        
        // 预先对所有图片进行请求，存入缓存
        for (TrafficItem item : items) {
            // The request key is one "cell:uid;" part per UidBean, e.g. cells c1 and c2 with uids
            // u1 and u2 give "c1:u1;c2:u2;"; updateImage builds the same key to look in
            // NaviExecutor.mTrafficInfoMap. A RemoteException is logged and the item keeps no
            // image.
            if (item.getImageData() == null) {
                List<UidBean> uidBeans = item.getUidBeans();
                StringBuilder sb = new StringBuilder();
                for (UidBean uidBean : uidBeans) {
                    sb.append(uidBean.cell + ":" + uidBean.uid + ";");
                }
                try {
                    mNaviManager.getRoadTmcImg(sb.toString());
                } catch (RemoteException e) {
                    e.printStackTrace();
                } 
            }
        }
        mLeftArrowBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Stops auto mode and restarts the timer before moving; on the first page tab
                // becomes -1, so nothing moves but the timer still restarts.
                isBreakByUser = true;
                startDismissTimer();
                int tab = mViewPager.getCurrentItem();
                tab--;
                if (tab >= 0) {
                    TrafficItem item = mPageAdapter.getmItems().get(tab);
                    mTrafficContentTV.setText(item.getBrocadcast());
                    mViewPager.setCurrentItem(tab);
                    mPageAdapter.updateImage();
                } 
            }
        });
        
        mRightArrowBtn.setOnClickListener(new View.OnClickListener() {
              
              @Override
              public void onClick(View arg0) {
                  // Same interruption and timer restart as the left arrow; on the last page tab
                  // equals getCount(), so the page stays put.
                  isBreakByUser = true;
                  startDismissTimer();
                  int tab = mViewPager.getCurrentItem();
                  tab++;
                  if (tab < mPageAdapter.getCount()) {                      
                      TrafficItem item = mPageAdapter.getmItems().get(tab);
                      mTrafficContentTV.setText(item.getBrocadcast());
                      mViewPager.setCurrentItem(tab);
                      mPageAdapter.updateImage();
                      
                      if (RobotService.get().isTtsIdle()) {
                          return;                      
                      }
                      if (!TextUtils.isEmpty(item.getBrocadcast())) {                      
                          broadcastTrafficInfo(item.getBrocadcast());
                      } 
                  } 
              }
          });
        
        // If the first item has no broadcast text, neither speech nor the dismiss timer starts,
        // and the dialog stays until the user acts.
        if (!TextUtils.isEmpty(items.get(0).getBrocadcast())) {
            // 将自动播报第1项交通广播的位置记为0, 第2项记为1，...            
            currentPos = 0;
            Log.d("NaviExecutor", "is auto:" + autoBroadcast);
            if(autoBroadcast) {
                // autoBroadcast标识为true表示打开详情，需要自动播报
                RobotService.get().startTtsSyn(items.get(0).getBrocadcast(), mBroadcastRunnable);
            } else {
                startDismissTimer();    
            } 
        }
    }
    
    /**
     * Uses startTts with no runnable, so this speech does not continue the auto chain.
     */
    public void broadcastTrafficInfo(String trafficInfo) {
        RobotService.get().startTts(trafficInfo);      
    }

    /**
     * Set by the close button and both arrows and never cleared in this class; once true,
     * AutoBroadcastRunnable returns early for the rest of this dialog's life.
     */
    private boolean isBreakByUser = false;
    
    /**  
     * 图片ViewPager适配器    
     */    
    public class ImagePageAdapter extends PagerAdapter {  
        
        /**
         * The same list refreshTraffic received, so image bytes stored here are seen by every
         * holder of that list.
         */
        private List<TrafficItem> mItems;
        
        private Context mContext;
        
        public List<TrafficItem> getmItems() {
            return mItems;
        }

        public void setmItems(List<TrafficItem> mItems) {
            this.mItems = mItems;
        }

        /**
         * Records the screen width in pixels, which instantiateItem uses to scale each image.
         */
        public ImagePageAdapter(Context c, List<TrafficItem> items) {
            mContext = c;
            mItems = items;
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
        }
      
        /**  
         * 从缓存中取图片并显示，缓存中没有的重新请求
         */    
        public void updateImage() {
            // For each item: fill missing bytes from NaviExecutor.mTrafficInfoMap by its
            // "cell:uid;" key, ask NaviManager again if still missing, else decode and show them
            // on the page tagged "posN". Bitmaps set here are not scaled as in instantiateItem.
            for (int i = 0; i < mItems.size(); i++) {
                ImageView iv = (ImageView) mViewPager.findViewWithTag("pos" + i);               
                byte[] tempImageBytes = mItems.get(i).getImageData();
                if (tempImageBytes == null) {
                    // 从缓存中取
                    List<UidBean> uidBeans = mItems.get(i).getUidBeans();
                    StringBuilder sb = new StringBuilder();
                    for (UidBean uidBean : uidBeans) {
                        sb.append(uidBean.cell + ":" + uidBean.uid + ";");
                    }
                    mItems.get(i).setImageData(NaviExecutor.mTrafficInfoMap.get(sb.toString()));
                }
                if (mItems.get(i).getImageData() == null) {
                    List<UidBean> uidBeans = mItems.get(i).getUidBeans();
                    StringBuilder sb = new StringBuilder();
                    for (UidBean uidBean : uidBeans) {
                        sb.append(uidBean.cell + ":" + uidBean.uid + ";");
                    }
                    try {
                        mNaviManager.getRoadTmcImg(sb.toString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 有图片数据，显示到对应页面
                    Bitmap bm = BitmapFactory.decodeByteArray(mItems.get(i).getImageData(), 0,
                            mItems.get(i).getImageData().length);
                    // iv is null for pages the ViewPager has not built, since it keeps only pages
                    // near the current one.
                    if (iv != null) 
                    {
                        iv.setImageBitmap(bm);
                        notifyDataSetChanged();
                    }
                }
            }           
        }
             
        @Override    
        public int getCount() {
            // Returns 0 when no list is set.
            return (mItems != null) ? mItems.size() : 0;    
        }  
      
        @Override    
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;    
        }  
        int mScreenWidth ;
        @Override    
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Log.d("NaviExecutor", "width" + mScreenWidth);
            TrafficItem item = mItems.get(position);

            // The "posN" tag is how updateImage finds this page later.
            iv.setTag("pos" + position);
            // With no image data yet the page is added empty; updateImage fills it once the bytes
            // arrive.
            if (item.getImageData() != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(item.getImageData(), 0,
                        item.getImageData().length);
                Matrix matrix = new Matrix(); 
                int drawableWidth = bm.getWidth();  
                int drawableHeight = bm.getHeight();
                // Float division: a 1280 px screen and a 400 px image give 3.2; a 500 px
                // image gives 2.56.
                float scale = (float) mScreenWidth / drawableWidth;
                // The cap makes a 400 px image 1200 px wide instead of 1280; the 500 px one keeps
                // 2.56 and fills 1280, and images wider than the screen get a scale below 1 and
                // shrink.
                if (scale >= 3) {
                    scale = 3;
                }
                Log.d("NaviExecutor", "scale " + scale);
                matrix.postScale(scale, scale);
                // The same matrix scales both axes, so the aspect ratio is kept; true turns on
                // filtering while scaling.
                Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, drawableWidth, drawableHeight, matrix, true);  
                iv.setImageBitmap(resizeBmp);
            } 
            
            ((ViewPager)container).addView(iv); 
            
            return iv;  
        } 
        
        /**
         * Removes the view that instantiateItem returned for this position.
         */
        @Override    
        public void destroyItem(ViewGroup container, int position, Object view) {
            ((ViewPager)container).removeView((View)view); 
        }  
  
    }

}
