/*
 * Keeps the app's screen navigation as static state: a stack of mode widgets whose top entry,
 * resolved through its own getCurrentMode, is the current mode, and whose context is used for
 * every launch, dialog, toast, message and resource lookup here. Opening a screen goes through
 * createMode or addMode, which check the target class's ancestry and either start an Activity or
 * hand a fragment class to the map activity, launching that map activity first when it is not yet
 * running. Going back pops the stack and finishes activities, or asks the map activity to return
 * to a fragment. Transition animations come from a registry of pending animations, filled by
 * addPendingTransition or built lazily from anim resources looked up by name. The class also holds
 * global screen metrics, orientation, layout path and listeners, and wraps the native
 * layout-project calls.
 */
package cnv.hf.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Vector;

public class HFModesManager 
{
	/**
	 * Intent extra key that setOptimized sets to true on a given intent; nothing in this class
	 * reads it back.
	 */
	public static final String KEY_OPTIMIZED_CODE = "OPTIMIZED_REQUEST_CODE";
	/**
	 * API level threshold for animations: overridePendingTransition only applies an animation when
	 * SDK_INT is strictly greater than 5, so from level 6 upward.
	 */
	private static final int MIN_ANIMATION_VERSION = 5;
		
	/// 是否为插件应用
	private static boolean mBPlugInApp = false;
	
	/**
	 * Name of the main mode that exitMode unwinds the stack back to; it stays the empty string
	 * until setMainMode is called.
	 */
	private static String mMainMode = "";
	/**
	 * Stack of open mode widgets, bottom first, with the current entry on top; pushMode, popMode,
	 * getCurrentMode and getPrevMode lock on this Vector, while returnToMode, existMode and setDay
	 * iterate it without taking the lock.
	 */
	@SuppressWarnings("rawtypes")
	private static Vector<HFModeWidget> mModeStacks = new Vector<HFModeWidget>();
	
	/// 文件路径相关
	private static String mLaoutsPath = null;	
	
	/// 启动时,得到layouts文件下的drawable资源
	private static HFOnLaunchDrawableInterface mOnLaunchDrawableListener = null;
	
	/// 是否全屏
	private static boolean mIsFullScreen = true;
	/**
	 * Screen size in pixels, set by setScreenPixels; setFragmentBackground uses it for the
	 * screenshot rectangle, so with the default 0 that rectangle would end at -1.
	 */
	private static int mScreenWidth = 0;
	private static int mScreenHeight = 0;
	/**
	 * Both densities start at 160 and are replaced through setXdpi, setYdpi or setXYdpi.
	 */
	private static float mXdpi = 160F;
	private static float mYdpi = 160F;
	/**
	 * Gates scaleCoords; while false, widget bounds are left unscaled.
	 */
	private static boolean isScaleMode = false;
	
	/// 默认场景切换的方式，参见HFPendingTransition
	private static ArrayList<HFPendingAnimation> mPendingAnimations = null;
	/**
	 * Transition used by createMode(Class) and addMode(Intent, Class); it starts as Nothing, so
	 * those calls run without animation until setDefaultTransition changes it.
	 */
	private static int mDefaultTransition = HFPendingTransition.ePendingTransition_Nothing;
	/**
	 * Last transition handed to overrideStartAnimation; it copies the default only once, at class
	 * load, and is not updated by setDefaultTransition.
	 */
	private static int mTempTransition = mDefaultTransition;
	
	/// 设置横竖屏的标志，参见HFOrientation
	private static int mOrientation = HFOrientation.eOrientation_Unknown;
	
	/// 地图模式重要变量
    private static HFMapActivity mMapMode = null;
    /**
     * Last lifecycle state reported through setMapModeState, which also sets the map-exists flag
     * in HPMapAPI.
     */
    private static int mMapModeState = HFModeActivity.HFModeActivityState.ActivityState_None;
    /**
     * Activity class that hosts fragment modes; until setMapModeClass supplies it, startFragment
     * launches nothing.
     */
    private static Class<?> mMapModeCls = null;
   
	/// 获取状态栏的高度
    private static int mStatusBarHeight = 0;
	/// 设计时用的底部栏高度
    private static int mDesignBarHeight = 50;
    /// 是否需要管理生理周期
    private static boolean mSaveInstanceState = false;
    /// 两次点击事件间隔的最小时间
    private static int mOnClickTimeInterval = 500;

    /// 横屏显示
	private static boolean mIsLandScape = false;
    /**
     * Day flag; setDay notifies each stacked mode only when the value actually changes.
     */
    private static boolean mIsDay = true;
	
    /**
     * Stored by setAnalyticsListener and exposed through the getter; nothing in this class calls
     * it.
     */
    private static HFAnalyticsListener mAnalyticsListener = null;
    
    /// ----------------------------------------------------------------------------------------------------------------------------------
    /// 场景切换的方式
    /// ----------------------------------------------------------------------------------------------------------------------------------
    public static final class HFDefaultTransition 
    {
		/**
		 * Anim resource names that getIdentifier resolves under the "anim" type;
		 * getPendingTransition pairs them into the four built-in directional transitions.
		 */
		public static final String eDefaultTransition_PushRightIn = "hf_push_right_in";
		public static final String eDefaultTransition_PushRightOut = "hf_push_right_out";
		public static final String eDefaultTransition_PushLeftIn = "hf_push_left_in";
		public static final String eDefaultTransition_PushLeftOut = "hf_push_left_out";
		public static final String eDefaultTransition_PushUpIn = "hf_push_up_in";
		public static final String eDefaultTransition_PushUpOut = "hf_push_up_out";
		public static final String eDefaultTransition_PushDownIn = "hf_push_down_in";
		public static final String eDefaultTransition_PushDownOut = "hf_push_down_out";
		
    	/**
    	 * Resource type name passed to getIdentifier for every animation lookup.
    	 */
    	protected static final String eDefaultTransition_Token = "anim";
    }    
    
    /**
     * Pair of anim resource ids used for a single switch: the enter id animates the incoming
     * screen and the exit id the outgoing one, and 0 stands for no animation.
     */
    public static class HFPendingFrame
    {
    	private int mEnterAnim = 0;
    	private int mExitAnim = 0;
    	
    	public HFPendingFrame(int enterAnim, int exitAnim)
    	{
    		setAnimation(enterAnim, exitAnim);
    	}
    	
    	public void setAnimation(int enterAnim, int exitAnim) 
    	{
    		setEnterAnim(enterAnim);
    		setExitAnim(exitAnim);
		}
    	
		public int getEnterAnim() 
		{
			return mEnterAnim;
		}
		
		public void setEnterAnim(int enterAnim) 
		{
			this.mEnterAnim = enterAnim;
		}
		
		public int getExitAnim() 
		{
			return mExitAnim;
		}
		
		public void setExitAnim(int exitAnim) 
		{
			this.mExitAnim = exitAnim;
		}    	
    }
    
    /**
     * Binds a transition code to a start frame, used when moving forward, and a finish frame, used
     * when going back; the registry holds at most one of these per code.
     */
    public static class HFPendingAnimation
    {
    	private int mPendingTransition = HFPendingTransition.ePendingTransition_Nothing;
    	private HFPendingFrame mStartAnimation = null;
    	private HFPendingFrame mFinishAnimation = null;
    	
    	public HFPendingAnimation() 
    	{
			
		}
    	
    	public HFPendingAnimation(int pendingTransition, HFPendingFrame startAnimation, HFPendingFrame finishAnimation)
    	{
    		setPendingAnimation(pendingTransition, startAnimation, finishAnimation);
    	}
    	
    	public void setPendingAnimation(int pendingTransition, HFPendingFrame startAnimation, HFPendingFrame finishAnimation)
    	{
    		setPendingTransition(pendingTransition);
    		setStartAnimation(startAnimation);
    		setFinishAnimation(finishAnimation);
    	}
    	
		public HFPendingFrame getStartAnimation() 
		{
			return mStartAnimation;
		}
		
		public void setStartAnimation(HFPendingFrame animation) 
		{
			this.mStartAnimation = animation;
		}
		
		public HFPendingFrame getFinishAnimation() 
		{
			return mFinishAnimation;
		}
		
		public void setFinishAnimation(HFPendingFrame animation) 
		{
			this.mFinishAnimation = animation;
		}

		public int getPendingTransition() 
		{
			return mPendingTransition;
		}

		public void setPendingTransition(int pendingTransition) 
		{
			this.mPendingTransition = pendingTransition;
		}
    }
    
	/**
	 * Transition codes. Nothing disables animation. LeftRight, RightLeft, UpDown and DownUp can be
	 * built from the built-in anim names, while every other code applies no animation until one is
	 * registered through addPendingTransition, because getPendingTransition returns null for it.
	 */
	public static class HFPendingTransition 
	{
		public static final int ePendingTransition_Nothing = 0;
		public static final int ePendingTransition_Default = 1;
		public static final int ePendingTransition_LeftRight = 2;
		public static final int ePendingTransition_RightLeft = 3;
		public static final int ePendingTransition_UpDown = 4;
		public static final int ePendingTransition_ZoomInOut = 5;
		public static final int ePendingTransition_DownUp = 6;
		public static final int ePendingTransition_Custom1 = 7;
		public static final int ePendingTransition_Custom2 = 8;
		public static final int ePendingTransition_Custom3 = 9;
		public static final int ePendingTransition_Custom4 = 10;
		public static final int ePendingTransition_Custom5 = 11;
		public static final int ePendingTransition_Custom6 = 12;
		public static final int ePendingTransition_Custom7 = 13;
		public static final int ePendingTransition_Custom8 = 14;
		public static final int ePendingTransition_Custom9 = 15;
	}
		
	/// ----------------------------------------------------------------------------------------------------------------------------------
	/// 屏幕方向
	/// ----------------------------------------------------------------------------------------------------------------------------------
	public static class HFOrientation 
	{
		/**
		 * Orientation codes; mOrientation starts at Unknown, so the first changeOrientation call
		 * with any other code passes the orientation check.
		 */
		public static final int eOrientation_Unknown = 0;
		public static final int eOrientation_Landscape = 1;
		public static final int eOrientation_Portrait = 2;
		public static final int eOrientation_Square = 3;
		public static final int eOrientation_User = 4;
		public static final int eOrientation_Reverse_Landscape = 5;
	};		
	
	/// ---------------------------------------------------------------------------------------------------------------------------------------
	/// native接口
	/// ---------------------------------------------------------------------------------------------------------------------------------------
	private native static int hfInit();
	/**
	 * Native entry points; each public wrapper near the end of the class returns their result
	 * unchanged.
	 */
	private native static int hfUninit();
	private native static int hfAddProject(String in_pLayoutProj, int in_eOrientation);
	private native static int hfLoadProjects();
	private native static int hfSwitchProject(int in_lIndex, int in_eOrientation);
	private native static boolean hfFindProject(int in_lPrjIndex, String in_pModeName, String in_pWidgetName);
    /**
     * The color holder is passed through as a plain Object and the boolean result goes back to
     * getColor's caller unchanged.
     */
    private native static boolean hfGetColor(Object in_out_lColorId, int is_Day);
	
    /// ---------------------------------------------------------------------------------------------------------------------------------------
    /// 判断类是否是Fragment
    /// ---------------------------------------------------------------------------------------------------------------------------------------
    protected static boolean isFragment(Class<?> cls)
    {
    	// Walks the superclass chain and returns true only when HFModeFragment itself is found, so
    	// a subclass two levels down matches on the third pass; a null class returns false at once
    	// and interfaces are never checked.
    	Class<?> fcls = cls;
    	while(fcls != null)
    	{
    		if (fcls.equals(HFModeFragment.class))
    		{
    			return true;
    		}
    		
    		fcls = fcls.getSuperclass();
    	}
    	
    	return false;
    }
	
    /** 增加场景管理的方式启动Fragment
	 * @param cls:目标Activity的Class
	 * @param intent：需要传递的参数[可能为null]
	 * @param pendingTransition 场景切换方式，例如：ePendingTransition_LeftRight 
	 */
	protected static int startFragment(Class<?> cls, Intent intent, int pendingTransition) 
	{
		// An empty tag means the fragment is not treated as single-instance.
		return startFragment(cls, intent, pendingTransition, "");
	}
	
	protected static int startFragment(Class<?> cls, Intent intent, int pendingTransition, String singleTag) 
	{
    	// Context of the current mode; when the stack is empty this is null and nothing is
    	// launched. The method returns 0 on every path.
    	Context curr = getCurrentContext();
    	
    	// Both the current context and the map activity class are required; without either the
    	// call silently does nothing.
    	if (curr != null && mMapModeCls != null)
    	{
    		/// 地图模式尚未创建时，先启动地图Activity并带上首个Fragment
    		if (mMapMode == null)
    		{
    			// The map activity is not running yet, so the caller's intent is retargeted to it
    			// and the fragment class travels as the "HF_FIRST_FRAGMENT" extra; CLEAR_TOP makes
    			// an existing instance in the task come forward with the activities above it
    			// cleared. The intent must therefore be non-null.
    			intent.setClass(curr, mMapModeCls);
    			intent.putExtra("HF_FIRST_FRAGMENT", cls);
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			curr.startActivity(intent);
    			
        		// The current context is cast to Activity, so it must be one.
        		overrideStartAnimation((Activity)curr, pendingTransition);
    		}
    		else
    		{
    			HFModeWidget cmw = getCurrentMode();
    			//对应的modefragment里面存在地图时，设置modefragment背景图片（之前的截图）
    			setFragmentBackground(cmw, pendingTransition);
    			// The running map activity performs the actual fragment transaction using the
    			// transition and the tag.
    			mMapMode.startFragment(cls, intent, pendingTransition, singleTag);
    		}
    	}
    	
    	return 0;
	}	

	protected static void setFragmentBackground(HFModeWidget cmw, int pendingTransition) 
	{
		// No screenshot is taken for no animation or for vertical slides; it is taken only when
		// the current mode is a fragment whose mode contains a map view with a map widget.
		if (cmw != null && 
			pendingTransition != HFPendingTransition.ePendingTransition_Nothing && 
			pendingTransition != HFPendingTransition.ePendingTransition_DownUp && 
			pendingTransition != HFPendingTransition.ePendingTransition_UpDown)
		{
			if (cmw instanceof HFModeFragment)
			{
				HFModeFragment hmw = (HFModeFragment)cmw;
				if (hmw.isModeContainMapView())
				{   					
					HFMapWidget wdt = hmw.getMapWidget();
					if (wdt != null)
					{
						HPMapView mv = wdt.getMapView();
						// The rectangle spans the whole screen with inclusive edges, so on a 1080
						// by 1920 screen right is 1079 and bottom is 1919.
						HPDefine.HPLRect lRet = new HPDefine.HPLRect();
						
						lRet.setLeft(0);
						lRet.setTop(0);
						lRet.setRight(getScreenWidth() - 1);
						lRet.setBottom(getScreenHeight() - 1);
						
						Bitmap bitmap = mv.getMapScreenShot(lRet);
						// An existing background is kept, so only the first screenshot becomes the
						// fragment's background.
						if (bitmap != null && hmw.getModeBackground() == null)
						{
							hmw.setModeBackground(new BitmapDrawable(bitmap));
						}
					}
				}
			}
		}
	}

    public static void setMapModeClass(Class<?> mapModeCls)
    {
    	// Once this is set, startFragment can route fragment classes through this activity.
    	mMapModeCls = mapModeCls;
    }
	
    /*--------------------------------------------------------------------------------------------------------------
     * 设置起始模式 
    ----------------------------------------------------------------------------------------------------------------*/
    protected static void setMapMode(HFMapActivity mapMode)
    {
    	// startFragment, addMode, isFragmentExist and clearModes all go through this reference;
    	// null means no map activity instance is registered.
    	mMapMode = mapMode;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 获得起始模式
    ----------------------------------------------------------------------------------------------------------------*/
    protected static HFMapActivity getMapMode()
    {
    	return mMapMode;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 设置起始模式
     * @param cls:目标Activity的Class
     * @return nReult:错误编号
    ----------------------------------------------------------------------------------------------------------------*/
    public static int createMode(Class<?> cls)
    {
    	// A fresh intent with no extras; fragments receive it empty, and activities receive it
    	// with only the class set.
    	Intent intent = new Intent();
    	Context curr = getCurrentContext();
    	
    	if (curr != null)
    	{
    		// Fragment classes go through the map activity with the default transition; any other
    		// class is started as an Activity from the current context.
    		if (isFragment(cls))
    		{
    			startFragment(cls, intent, getDefaultTransition());
    		}
    		else
    		{
				intent.setClass(curr, cls);
				curr.startActivity(intent);	 
				
        		// The animation override is applied to the launching activity directly after
        		// startActivity, which is when Android uses it.
        		overrideStartAnimation((Activity)curr, getDefaultTransition());
    		}    		
    	}
    	
    	return 0;
    }
 
    /*--------------------------------------------------------------------------------------------------------------
     * 加载创建Activity类
     * @param ctx    上下文
     * @param targetClsName:目标Activity的类名
     * @return 加载到的类，失败时为null
    ----------------------------------------------------------------------------------------------------------------*/
	protected static Class<?> loadClass(Context ctx, String targetClsName) 
    {
		// Resolves the name through the context's own class loader; it returns null for a null
		// context, an empty name or an unknown class, and in the last case the stack trace is
		// printed.
		Class<?> cls = null;
        
        if (ctx != null && !TextUtils.isEmpty(targetClsName)) 
        {
            try
            {
                cls = ctx.getClassLoader().loadClass(targetClsName);
            } 
            catch (ClassNotFoundException e) 
            {
                e.printStackTrace();
            }
        }
        
        return cls;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 加载创建Activity类
     * @param ctx    上下文
     * @param intent:目标Activity的Intent
     * @return 加载到的类，失败时为null
    ----------------------------------------------------------------------------------------------------------------*/
	protected static Class<?> loadClass(Context ctx, Intent intent) 
    {
        // Only explicit intents with a component can be resolved; an implicit intent gives null,
        // which createMode then treats as a non-fragment and starts as an activity.
        if (ctx != null && intent != null && intent.getComponent() != null) 
        {
            return loadClass(ctx, intent.getComponent().getClassName());
        }
        
        return null;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 增加场景管理的方式启动Fragment
     * @param cls:目标Activity的Class
     * @return nReult:错误编号
    ----------------------------------------------------------------------------------------------------------------*/
    public static int addMode(Class<?> cls)
    {
    	// Uses an empty intent, so the fragment receives no extras.
    	return addMode(new Intent(), cls);
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 增加场景管理的方式启动Fragment
     * @param cls:目标Activity的Class
     * @param intent：需要传递的参数[可能为null]
     * @return nReult:错误编号
    ----------------------------------------------------------------------------------------------------------------*/
    public static int addMode(Intent intent, Class<?> cls)
    {
    	Context curr = getCurrentContext();
    	
    	// Classes that are not fragments are ignored and 0 is still returned; unlike
    	// startFragment, this path expects mMapMode to be running already and never launches it.
    	if (curr != null && isFragment(cls))
    	{
    		HFModeWidget cmw = getCurrentMode();
    		
    		//对应的modefragment里面存在地图时，设置modefragment背景图片（之前的截图）
    		setFragmentBackground(cmw, getDefaultTransition());
    		mMapMode.addFragment(cls, intent, getDefaultTransition());  		
    	}
    	
    	return 0;
    }
	
    public static int addMode(Intent intent, Class<?> cls, int pendingTransition)
    {
    	// Passing true means the outgoing fragment also plays its exit animation; see
    	// overrideStartAnimation for a FragmentTransaction.
    	return addMode(intent, cls, pendingTransition, true);
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 增加场景管理的方式启动Fragment
     * @param cls:目标Activity的Class
     * @param intent：需要传递的参数[可能为null]
     * @param pendingTransition 场景切换方式，例如：ePendingTransition_LeftRight 
     * @return nReult:错误编号
    ----------------------------------------------------------------------------------------------------------------*/
    public static int addMode(Intent intent, Class<?> cls, int pendingTransition, boolean hasExistAnim)
    {
    	Context curr = getCurrentContext();
    	
    	if (curr != null && isFragment(cls))
    	{
    		HFModeWidget cmw = getCurrentMode();
    		//对应的modefragment里面存在地图时，设置modefragment背景图片（之前的截图）
    		setFragmentBackground(cmw, pendingTransition);
    		mMapMode.addFragment(cls, intent, pendingTransition, hasExistAnim);  		
    	}
    	
    	return 0;
    }
   
    /*--------------------------------------------------------------------------------------------------------------
     * 增加场景管理的方式启动Fragment
     * @param cls:目标Activity的Class
     * @param intent：需要传递的参数[可能为null]
     * @param requestCode 请求码，不为0时写入intent
     * @return nReult:错误编号
    ----------------------------------------------------------------------------------------------------------------*/
    public static int addMode(Intent intent, int requestCode, Class<?> cls)
    {
    	Context curr = getCurrentContext();
    	
    	if (curr != null && isFragment(cls))
    	{
    		// A request code of 0 means no result is wanted; any other value is stored under
    		// "FRAGMENT_REQUEST_CODE", so the intent must be non-null here.
    		if (requestCode != 0)
    		{
    			intent.putExtra("FRAGMENT_REQUEST_CODE", requestCode);  
    		}
    		
    		// Delegates to the two-argument form, which uses the default transition.
    		addMode(intent, cls);  		
    	}
    	
    	return 0;
    }
    
    public static int addMode(Intent intent, int requestCode, int pendingTransition, Class<?> cls)
    {
    	return addMode(intent, requestCode, pendingTransition, cls, true);
    }
    
    public static int addMode(Intent intent, int requestCode, int pendingTransition, Class<?> cls, boolean hasExistAnim)
    {
    	Context curr = getCurrentContext();
    	
    	if (curr != null && isFragment(cls))
    	{
    		if (requestCode != 0)
    		{
    			// Same extra key as the three-argument form, so both forms are read back the same
    			// way.
    			intent.putExtra("FRAGMENT_REQUEST_CODE", requestCode);  
    		}
    		
    		// Goes through the form with an explicit transition, which also takes the screenshot
    		// background first.
    		addMode(intent, cls, pendingTransition, hasExistAnim);  		
    	}
    	
    	return 0;
    }
    
    /** 增加场景管理的方式启动Fragment
	 * @param intent：目标的Intent
	 * @param requestCode：请求码
	 * @return nReult:错误编号
	 */
    public static int createMode(Intent intent, int requestCode)
    {
    	// Starts with no animation unless a transition is given.
    	return createMode(intent, requestCode, HFPendingTransition.ePendingTransition_Nothing);
    }
    
    public static int createMode(Intent intent, int requestCode, String singleTag)
    {
    	return createMode(intent, requestCode, HFPendingTransition.ePendingTransition_Nothing, singleTag);
    }
    
    public static int createMode(Intent intent, int requestCode, int pendingTranstion)
    {
    	return createMode(intent, requestCode, pendingTranstion, "");
    }
    
    public static int createMode(Intent intent, int requestCode, int pendingTranstion, String singleTag)
    {
    	// The current context is cast to Activity up front, so the top mode's context must be an
    	// Activity.
    	Activity curr = (Activity)getCurrentContext();
    	
    	if (curr != null)
    	{
			// The target class comes from the intent's component; a null result sends the intent
			// down the plain activity branch.
			Class<?> cls = loadClass(curr, intent); 
    		
    		if (isFragment(cls))
    		{
    			/// 防止单体Fragment被创建多次
    			if (!TextUtils.isEmpty(singleTag))
    				returnToMode(singleTag, true);
    			
    			if (requestCode != 0)
    			{
    				intent.putExtra("FRAGMENT_REQUEST_CODE", requestCode);  
    			}
    			
    			startFragment(cls, intent, pendingTranstion, singleTag);  		
    		}
    		else
    		{
    			// With request code 0 this is a plain start; otherwise the current activity
    			// receives the result under that code.
    			if (requestCode == 0)
    			{
    				curr.startActivity(intent);	    
    			}
    			else
    			{
    				curr.startActivityForResult(intent, requestCode);
    			}	    
    		}    		
    		
    		// The start animation is applied to the current activity after either branch has run.
    		overrideStartAnimation(curr, pendingTranstion);
    	}
    	
    	return 0;
    }
    
    public static int createMode(Intent intent)
    {
    	// Request code 0 and no animation.
    	return createMode(intent, 0);
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 设置起始模式 
     * @param cls:目标Activity的Class
     * @return nReult:错误编号
    ----------------------------------------------------------------------------------------------------------------*/
    public static int createMode(Class<?> cls, int pendingTransition)
    {
    	// Same routing as createMode(Class), but with the caller's transition in place of the
    	// default.
    	Intent intent = new Intent();
    	Context curr = getCurrentContext();
    	
    	if (curr != null)
    	{
    		if (isFragment(cls))
    		{
    			startFragment(cls, intent, pendingTransition);
    		}
    		else
    		{
				intent.setClass(curr, cls);
				curr.startActivity(intent);	 
				
        		overrideStartAnimation((Activity)curr, pendingTransition);
    		}    		
    	}
    	
    	return 0;
    }
 
    /*--------------------------------------------------------------------------------------------------------------
     * 设置起始模式
     * @param cls:目标Activity的Class  boolean IsKillPriors  是否关闭之前的模式
     * @return nReult:错误编号
    ----------------------------------------------------------------------------------------------------------------*/
    public static int createMode(Class<?> cls,boolean IsKillPriors,int pendingTransition)
    {
    	// The new mode is started from the current activity before that activity is finished, so
    	// the launch still uses a live context; its finish animation uses the same transition
    	// code.
    	Context curr = getCurrentContext();
    	if (curr != null)
    	{
    		createMode(cls,pendingTransition);
    		if(IsKillPriors) {
    			((Activity)curr).finish();
    			overrideFinishAnimation((Activity)curr, pendingTransition);
    		}
    	}
    	return 0;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 设置起始模式
     * @param cls:目标Activity的Class boolean IsKillPriors  是否关闭之前的模式
     * @return nReult:错误编号
    ----------------------------------------------------------------------------------------------------------------*/
    public static int createMode(Class<?> cls,boolean IsKillPriors)
    {
    	Context curr = getCurrentContext();
    	if (curr != null)
    	{
    		createMode(cls);
    		if(IsKillPriors) {
    			((Activity)curr).finish();
    			
    			// The current context is also cast to HFModeWidget, and that widget's own
    			// transition drives the finish animation.
    			overrideFinishAnimation((Activity)curr, ((HFModeWidget)curr).getPendingTransition());
    		}
    	}
    	return 0;
    }
    
    public static void setOptimized(Intent intent)
    {
    	if (intent != null)
    	{
    		// A null intent is ignored; otherwise the flag is stored as true.
    		intent.putExtra(KEY_OPTIMIZED_CODE, true);
    	}
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 返回前一个模式，关闭当前的模式
     * @return 当前模式
    ----------------------------------------------------------------------------------------------------------------*/
    public static HFModeWidget returnMode(int pendingTransition)
    {
    	// The current mode may be null; the two-argument returnMode then returns null and does
    	// nothing.
    	HFModeWidget cmw = getCurrentMode();
    	
    	return returnMode(cmw, pendingTransition);
    
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 返回前一个模式，关闭当前的模式
     * @return 当前模式
    ----------------------------------------------------------------------------------------------------------------*/
    public static HFModeWidget returnMode()
    {
    	HFModeWidget cmw = getCurrentMode();
    	if (cmw != null)
    	{
    		// Uses the mode's own transition for going back.
    		cmw = returnMode(cmw);
    	}
    	
    	return cmw;
    }
    
    public static HFModeWidget returnMode(HFModeWidget cmw, int pendingTransition)
    {    	
    	if (cmw != null)
    	{
    		Context curr = cmw.getContext();
    		
    		// A plain activity mode, neither map activity nor fragment, is always finished.
    		// Otherwise, for a fragment while instance-state saving is off, or for the map
    		// activity, returnFragment is tried first; a fragment's activity is finished only when
    		// that call returns null, and because of the last check the map activity itself is
    		// never finished here.
    		if (curr != null && ((!(cmw instanceof HFMapActivity) && !(cmw instanceof HFModeFragment)) || 
    							((!(cmw instanceof HFModeFragment) || 
    									!isSaveInstanceState()) && 
        				        cmw.returnFragment(cmw, pendingTransition) == null && !(cmw instanceof HFMapActivity))))
    		{
    			
    			// popMode removes the top entry, not necessarily cmw, and never removes the last
    			// remaining entry.
    			popMode();
    			((Activity)curr).finish();
    			
    			overrideFinishAnimation((Activity)curr, pendingTransition);
    		}
    	}
    	
    	// Returns the widget that was passed in, not the mode that becomes current.
    	return cmw;
    }
    
    public static HFModeWidget returnMode(HFModeWidget cmw)
    {    	
    	if (cmw != null)
    	{
    		return returnMode(cmw, cmw.getPendingTransition());
    	}
    	
    	return cmw;
    }
    
    public static HFModeWidget exitMode(int pendingTransition)
    {
    	// Unwinds to the main mode's name using the given transition.
    	return returnToMode(mMainMode, pendingTransition);
    }
    
    public static HFModeWidget exitMode()
    {
    	// Unwinds to the main mode's name; this form always returns null.
    	return returnToMode(mMainMode);
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 创建问模式栈
    ----------------------------------------------------------------------------------------------------------------*/
    @SuppressWarnings("rawtypes")
	private static void createModeStacks()
    {
    	// Ensures the stack exists before any caller locks on it, since synchronizing on null
    	// would throw.
    	if (mModeStacks == null)
    	{
    		mModeStacks = new Vector<HFModeWidget>();
    	}
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 压入一个模式
    ----------------------------------------------------------------------------------------------------------------*/
	@SuppressWarnings({ "rawtypes", "unchecked" })
    protected static int pushMode(HFModeWidget cmw)
    {
    	createModeStacks();    	
    	
    	synchronized (mModeStacks) 
    	{
        	if (mModeStacks != null && cmw != null)
        	{
        		// Null widgets are ignored and duplicates are allowed.
        		mModeStacks.add(cmw);        		
        	}
		}
    	
    	return 0;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 弹出一个模式, 不删除最后一个模式
     * @return 栈顶模式
    ----------------------------------------------------------------------------------------------------------------*/
    protected static HFModeWidget popMode()
    {
    	HFModeWidget cmw = null;
    	
    	synchronized (mModeStacks) 
    	{
        	if (mModeStacks != null && mModeStacks.size() > 0)
        	{        		
        		// Reads the top entry and removes it only when more than one entry remains, so the
        		// bottom mode survives: with stack [A, B] it returns B and leaves [A]; with [A] it
        		// returns A and the stack stays [A].
        		cmw = mModeStacks.get(mModeStacks.size() - 1);    
        		if (mModeStacks.size() > 1)
        		{
        			mModeStacks.remove(cmw);
        		}
        	}
		}
    	
    	return cmw;
    }
    
    public static HFModeWidget popActivityMode()
    {
    	return popMode();
    }
    
    protected static HFModeWidget popMode(Object widget)
    {
    	synchronized (mModeStacks) 
    	{
        	if (mModeStacks != null && mModeStacks.size() > 0)
        	{        	
        		// Removes the first entry equal to the argument; an absent widget leaves the stack
        		// unchanged, and the argument is returned cast, so it must be an HFModeWidget or
        		// null.
        		mModeStacks.remove(widget);        		
        	}
		}    	
    	
    	return (HFModeWidget) widget;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 获得当前模式
     * @return 当前模式，不存在时为null
    ----------------------------------------------------------------------------------------------------------------*/
    public static HFModeWidget getCurrentMode()
    {
    	HFModeWidget cmw = null;
    	
    	try
		{
			if(mModeStacks != null)
			{   
				synchronized (mModeStacks) 
		    	{
		        	if (mModeStacks != null && mModeStacks.size() > 0)
		        	{
		        		// The top entry is asked for its own current mode, so a container mode can
		        		// report a mode nested inside it rather than itself.
		        		cmw = mModeStacks.get(mModeStacks.size() - 1);
		        		if (cmw != null)
		        		{
		        			cmw = cmw.getCurrentMode();
		        		}
		        	}
				}
	    	}
		}
		catch(Exception e)
		{
			cmw = getCurrentMode();
		}
    	
    	return cmw;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 获得当前模式的上下文
     * @return 当前模式的上下文，不存在时为null
    ----------------------------------------------------------------------------------------------------------------*/
    public static Context getCurrentContext()
    {
    	Context curr = null;
    	HFModeWidget cmw = getCurrentMode();
    	
    	if (cmw != null)
    	{
    		// Every launch, dialog, toast and resource lookup in this class depends on this
    		// context, so all of them are no-ops while the stack is empty.
    		curr = cmw.getContext();
    	}

    	return curr;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 获得前一个模式
     * @return 前一个模式，不存在时为null
    ----------------------------------------------------------------------------------------------------------------*/
    protected static HFModeWidget getPrevMode()
    {
    	HFModeWidget cmw = null;
    	
    	synchronized (mModeStacks) 
    	{
        	if (mModeStacks != null && mModeStacks.size() > 1)
        	{
        		// Second entry from the top, read straight from the stack without the nested
        		// getCurrentMode lookup; null with fewer than two entries.
        		cmw = mModeStacks.get(mModeStacks.size() - 2);        		      		
        	}
		}
    	
    	return cmw;
    }

    /*--------------------------------------------------------------------------------------------------------------
     * 设置主模式
    ----------------------------------------------------------------------------------------------------------------*/
    public static int setMainMode(String modeName)
    {
    	// Only stores the name; exitMode uses it later.
    	mMainMode = modeName;
    	return 0;
    }
    
    /**
     * Walks the stack from the top: a name match is returned at once, a map activity is asked to
     * return to that fragment and returned, and any other activity is finished, popped and
     * animated before the loop goes on. With stack [map, A, B] and target "X", B and A are
     * finished and the map activity is then asked for "X". The name is compared with compareTo, so
     * it must be non-null whenever a stacked mode has a name.
     */
    public static HFModeWidget returnToMode(String modeName, int pendingTransition)
    {
    	HFModeWidget cmw = null;
    	
    	if (mModeStacks != null)
    	{
    		
    		for (int i = mModeStacks.size() - 1; i >= 0; i--)
    		{
    			cmw = mModeStacks.get(i);
    			
    			if (cmw.getName() != null && cmw.getName().compareTo(modeName) == 0)
    			{
    				return cmw;
    			}
    			else if (cmw instanceof HFMapActivity)
    			{
    				// When instance-state saving is on, no fragment return is attempted, but the
    				// walk still stops at the map activity.
    				if (!isSaveInstanceState())
    				{
    					cmw.returnToFragment(modeName, pendingTransition);
    				}    			
    				
    				return cmw;
    			}
    			else
    			{    				
    				Context curr = cmw.getContext();

    				((Activity) curr).finish();
        			popMode();
        			
        			overrideFinishAnimation((Activity) curr, pendingTransition);
    			}
    		}
    	}
    	
    	return null;
    }
    /*--------------------------------------------------------------------------------------------------------------
     * 返回固定模式
     * @param modeName:模式名
     * @param isCheckExist:是否需要检查Fragment是否存在，然后再返回
    ----------------------------------------------------------------------------------------------------------------*/
    public static HFModeWidget returnToMode(String modeName)
    {
    	// Runs the checked variant with checking off and always returns null, whatever that call
    	// found.
    	returnToMode(modeName, false);
    	return null;
    }
    /**
     * Same top-down walk, but each finished activity uses its own transition. With isCheckExist
     * true, the map activity only returns to the fragment when isExistFragment confirms it, and
     * when that return yields a widget, returnMode is then called on the new current mode.
     */
    public static HFModeWidget returnToMode(String modeName, boolean isCheckExist)
    {
    	HFModeWidget cmw = null;
    	
    	if (mModeStacks != null)
    	{
    		
    		for (int i = mModeStacks.size() - 1; i >= 0; i--)
    		{
    			cmw = mModeStacks.get(i);
    			
    			if (cmw.getName() != null && cmw.getName().compareTo(modeName) == 0)
    			{
    				return cmw;
    			}
    			else if (cmw instanceof HFMapActivity)
    			{
    				if (!isSaveInstanceState())
    				{
    					HFModeWidget modeWidget;
    					
						if (!isCheckExist)
						{
	    					cmw.returnToFragment(modeName, cmw.getPendingTransition());
						}
						else if (cmw.isExistFragment(modeName))
						{
	    					modeWidget = cmw.returnToFragment(modeName, cmw.getPendingTransition(), true);
	    					if (modeWidget != null)
	        				{
	    						returnMode();
	        				}
						}            				
    				}
    				
    				return cmw;
    			}
    			else
    			{    				
    				Context curr = cmw.getContext();

    				((Activity) curr).finish();
        			popMode();
        			
        			overrideFinishAnimation((Activity) curr, cmw.getPendingTransition());
    			}
    		}
    	}
    	
    	return null;
    }
    
    public static boolean isFragmentExist(String modeName)
    {
    	// Without a running map activity, no fragment is reported as existing.
    	if (mMapMode != null)
    	{
    		return mMapMode.isModeExist(modeName);
    	}
    	
    	return false;
    }

	/*--------------------------------------------------------------------------------------------------------------
     * 检测是否存在指定名称的窗口
     * 
     * @param modeName: 模式名称
     * @return 是否存在
    ----------------------------------------------------------------------------------------------------------------*/
    public static boolean existMode(String modeName)
    {
		// Only checks the names of the stack entries themselves, with an exact, case-sensitive
		// compareTo; fragments inside the map activity are not searched here.
		HFModeWidget cmw = null;
    	
    	if (mModeStacks != null)
    	{
    		for (int i = mModeStacks.size() - 1; i >= 0; i--)
    		{
    			cmw = mModeStacks.get(i);
    			
    			if (cmw.getName() != null && cmw.getName().compareTo(modeName) == 0)
    			{
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }
    
    /*--------------------------------------------------------------------------------------------------------------
     * 获得layouts目录
    ----------------------------------------------------------------------------------------------------------------*/
	public static String getLaoutsPath()
	{
		// Path set by changeOrientation through setLaoutsPath; it stays null until that first
		// succeeds.
		return mLaoutsPath;
	}
	
    /*--------------------------------------------------------------------------------------------------------------
     * 设置layouts目录
    ----------------------------------------------------------------------------------------------------------------*/
	protected static void setLaoutsPath(String path) 
	{
		mLaoutsPath = path;
	}

	/**
	 * Callback that turns a resource reference, either an object or an int, into a Drawable; both
	 * getDrawable overloads below return null while no callback is set.
	 */
	public interface HFOnLaunchDrawableInterface
	{
		Drawable OnLaunchDrawable(Object resInfo);
		Drawable OnLaunchDrawable(int resInfo);
	}
	
	public static HFOnLaunchDrawableInterface getOnLaunchDrawableListener()
	{
		return mOnLaunchDrawableListener;
	}
	
	public static void setOnLaunchDrawableListener(HFOnLaunchDrawableInterface onDrawableLoader)
	{
		mOnLaunchDrawableListener = onDrawableLoader;
	}
	
	public static Drawable getDrawable(int resObj)
	{
		Drawable drawable = null;
		if (mOnLaunchDrawableListener != null)
		{				
			// The int overload is chosen here, so the listener receives the resource as an int.
			drawable = mOnLaunchDrawableListener.OnLaunchDrawable(resObj);
		}
		
		return drawable;
	}
	
	public static Drawable getDrawable(Object resObj)
	{
		Drawable drawable = null;
		if (mOnLaunchDrawableListener != null)
		{				
			drawable = mOnLaunchDrawableListener.OnLaunchDrawable(resObj);
		}
		
		return drawable;
	}
		
	/**
	 * Reuses a widget drawable only when it is an HFDynamicDrawable with the same resource id; -1
	 * never matches, and a null widget or bitmap gives null.
	 */
	protected static Drawable getDrawable(HFDrawableWidget dw, int resInfo) 
	{
		Drawable dw1;
		Drawable drawable = null;
		
		if (dw != null && dw.getBitmap() != null)
		{
			dw1 = dw.getBitmap();					
			if (dw1 != null && 
				dw1 instanceof HFDynamicDrawable)
			{
				HFDynamicDrawable dd = (HFDynamicDrawable)dw1;
				if (dd.getResourceId() == resInfo && resInfo != -1)
				{
					drawable = dd;
				}
			}
		}
		
		return drawable;
	}
	
	/**
	 * Looks for a drawable with this resource id already held by the parent: first its default
	 * drawable, then for buttons the click, focus and disable drawables, then for images the image
	 * drawable. Only when none matches is a new one created, so repeated lookups share one
	 * drawable. The parent must be non-null.
	 */
	public static Drawable getDrawable(HFBaseWidget parent, int resInfo)
	{
		HFDrawableWidget dw = parent.getDefaultDrawable(); 
			
		Drawable drawable = getDrawable(dw, resInfo);
		if (drawable == null && parent instanceof HFButtonWidget)
		{
			HFButtonWidget bw = (HFButtonWidget)parent;
			dw = bw.getClickDrawable();
			drawable = getDrawable(dw, resInfo);
			if (drawable == null)
			{
				dw = bw.getFocusDrawable();
				drawable = getDrawable(dw, resInfo);
			}
			
			if (drawable == null)
			{
				dw = bw.getDisableDrawable();
				drawable = getDrawable(dw, resInfo);
			}
		}
		
		if (drawable == null && parent instanceof HFImageWidget)
		{
			HFImageWidget iw = (HFImageWidget)parent;
			Drawable bj = iw.getImageDrawable();
				
			if (bj != null && 
				bj instanceof HFDynamicDrawable)
			{
				HFDynamicDrawable dd = (HFDynamicDrawable)bj;
				if (dd.getResourceId() == resInfo && resInfo != -1)
				{
					drawable = dd;
				}
			}
		}
		
		if (drawable == null)
		{
            // Fallback drawable tied to the parent and resource id, with false and null for the
            // remaining arguments.
            drawable = new HFDynamicDrawable(parent, resInfo, false, null);
		}
    	
		return drawable;
	}
	
	public static int sendMessage(Object in_Handle, int in_lCmd, Object in_Param1, Object in_Param2)
	{
		int nRet = 0;
		
		HFModeWidget mw = getCurrentMode();
		
		if (mw != null)
		{
			// Forwarded to the current mode, whose return value is passed back; 0 when no mode
			// exists.
			nRet = mw.sendMessage(in_Handle, in_lCmd, in_Param1, in_Param2);
		}
		
		return nRet;
	}
	
	public static int sendMessageDelayed(
			Object in_Handle, 
			int in_lCmd, 
			Object in_Param, 
			Object in_ParamEx, 
			long delayMillis)
	{
		int nRet = 0;
		
		HFModeWidget mw = getCurrentMode();
		
		if (mw != null)
		{
			// Also forwarded to the current mode with the given delay in milliseconds; 0 when no
			// mode exists.
			nRet = mw.sendMessageDelayed(in_Handle, in_lCmd, in_Param, in_ParamEx, delayMillis);
		}
		
		return nRet;
	}
	
	/************************************************************************************/
	// 提示框
	/************************************************************************************/
	public static void showMessage(String message)
	{
		// Toasts, progress and dialogs below all do nothing while there is no current context.
		Context curr = getCurrentContext();

		if (curr != null)
		{
			HFToastMessage.showMessage(curr, message);
		}
	}
	
	public static void showMessage(String message, int duration)
	{
		Context curr = getCurrentContext();

		if (curr != null)
		{
			HFToastMessage.showMessage(curr, message, duration);
		}
	}
	
	public static void showProgress(String title, String message)
	{
		Context curr = getCurrentContext();

		if (curr != null)
		{
			HFProgressMessage.showProgress(curr, title, message);
		}
	}
	
	public static void showProgress(String message) 
	{
		Context curr = getCurrentContext();

		if (curr != null)
		{
			HFProgressMessage.showProgress(curr, null, message);
		}
	}
	
	public static void cancelProgress()
	{
		Context curr = getCurrentContext();

		if (curr != null)
		{
			HFProgressMessage.cancelProgress(curr);
		}
	}
	
	public static boolean isShowingProgress()
	{
		// Asks HFProgressMessage directly, so it works even when there is no current mode.
		return HFProgressMessage.isShowingProgress();		
	}
	
	public static void showDialog(String meesage, DialogInterface.OnClickListener onOKClickListener)
	{
		Context curr = getCurrentContext();

		if (curr != null)
		{
			// Fixed Chinese title; this one-listener form passes 0 and no cancel listener, while
			// the two-listener forms pass 1.
			HFDialogMessage.showDialog(curr, null, "提示", meesage, 0, onOKClickListener, null, null);
		}
	}
	
	public static void showDialog(String meesage, final DialogInterface.OnClickListener onOKClickListener, final DialogInterface.OnClickListener onCancelClickListener)
	{
		Context curr = getCurrentContext();

		if (curr != null)
		{
			HFDialogMessage.showDialog(curr, null, "提示", meesage, 1, onOKClickListener, onCancelClickListener, null);	
		}
	}
	
	public static void showDialog(String title, String meesage, final DialogInterface.OnClickListener onOKClickListener, final DialogInterface.OnClickListener onCancelClickListener)
	{
		Context curr = getCurrentContext();

		if (curr != null)
		{
			// Same as the previous form but with a caller-supplied title instead of the fixed one.
			HFDialogMessage.showDialog(curr, null, title, meesage, 1, onOKClickListener, onCancelClickListener, null);	
		}
	}
	
	public static void closeProgress()
	{
		// Same lookup as getCurrentContext.
		Context context = getContext();
		if (context != null)
		{
			HFProgressMessage.closeProgress(context);
		}
	}
	
	public static Context getContext()
	{
		return getCurrentContext();
	}

	protected static void overridePendingTransition(Activity activity, int a, int b) 
	{
		// On API level 5 and below the call is skipped and the platform's own animation plays.
		int apiLevel = android.os.Build.VERSION.SDK_INT;
		if (apiLevel > MIN_ANIMATION_VERSION)//判断是否大于 Android 2.0
		{
			activity.overridePendingTransition(a, b);
		}		
	}
	
	protected static void overrideStartAnimation(Activity activity, int pendingTransition)
	{	
		// Records the transition even when no animation can be resolved for it.
		setTempTransition(pendingTransition);
			
		// Passing 0 for both ids suppresses the platform's default animation instead of leaving it
		// in place.
		if (pendingTransition == HFPendingTransition.ePendingTransition_Nothing)
		{
			overridePendingTransition(activity, 0, 0);
		}
		else
		{
			// When the code cannot be resolved, or has no start frame, no override is made and the
			// platform default plays.
			HFPendingAnimation pa = getPendingTransition(pendingTransition);
			if (pa != null)
			{
				HFPendingFrame sanim = pa.getStartAnimation();
				if (sanim != null)
				{
					overridePendingTransition(activity, sanim.getEnterAnim(), sanim.getExitAnim());
				}
			}
		}
	}
	
	protected static void overrideStartAnimation(FragmentTransaction fts, int pendingTransition)
	{
		overrideStartAnimation(fts, pendingTransition, true);
	}
	
	/**
	 * Sets all four slots, enter, exit, pop enter and pop exit: the start frame covers the forward
	 * move and the finish frame the back-stack pop. With isHasExistAnim false the exit slots are
	 * 0, so the outgoing fragment does not animate. Both frames must exist, or nothing is set.
	 */
	protected static void overrideStartAnimation(FragmentTransaction fts, int pendingTransition, boolean isHasExistAnim)
	{
		setTempTransition(pendingTransition);
		
		if (pendingTransition == HFPendingTransition.ePendingTransition_Nothing)
		{
			fts.setCustomAnimations(0, 0, 0, 0);
		}
		else
		{
			HFPendingAnimation pa = getPendingTransition(pendingTransition);
			if (pa != null)
			{
				HFPendingFrame sanim = pa.getStartAnimation();
				HFPendingFrame fanim = pa.getFinishAnimation();
				
				if (sanim != null && fanim != null)
				{
					if (isHasExistAnim)
						fts.setCustomAnimations(sanim.getEnterAnim(), sanim.getExitAnim(), fanim.getEnterAnim(), fanim.getExitAnim());
					else
						fts.setCustomAnimations(sanim.getEnterAnim(), 0, fanim.getEnterAnim(), 0);
				}
			}
		}	
	}

	protected static void overrideFinishAnimation(Activity activity, int pendingTransition) 
	{
		// Uses the finish frame and, unlike the start path, leaves the recorded transition
		// unchanged.
		if (pendingTransition == HFPendingTransition.ePendingTransition_Nothing)
		{
			overridePendingTransition(activity, 0, 0);
		}
		else
		{
			HFPendingAnimation pa = getPendingTransition(pendingTransition);
			if (pa != null)
			{
				HFPendingFrame fanim = pa.getFinishAnimation();
				if (fanim != null)
				{
					overridePendingTransition(activity, fanim.getEnterAnim(), fanim.getExitAnim());
				}
			}		
		}
	}
	
	public static boolean isFullScreen() 
	{
		return mIsFullScreen;
	}

	public static void setFullScreen(boolean isFullScreen) 
	{
		HFModesManager.mIsFullScreen = isFullScreen;
	}
	
	public static void setScreenPixels(int width, int height) 
	{
		// Both values are stored as given; nothing here checks them.
		HFModesManager.mScreenWidth = width;
		HFModesManager.mScreenHeight = height;
	}
	
	public static int getScreenWidth() 
	{
		return mScreenWidth;
	}
	
	public static int getScreenHeight() 
	{
		return mScreenHeight;
	}
	
	public static boolean isScaleMode() 
	{
		return isScaleMode;
	}

	public static void setScaleMode(boolean isScaleMode) 
	{
		HFModesManager.isScaleMode = isScaleMode;
	}

	public static int getDefaultTransition() 
	{
		return mDefaultTransition;
	}

	public static void setDefaultTransition(int defaultTransition) 
	{
		HFModesManager.mDefaultTransition = defaultTransition;
	}
	
	protected static int getTempTransition() 
	{
		return mTempTransition;
	}

	protected static void setTempTransition(int stempTransition) 
	{
		HFModesManager.mTempTransition = stempTransition;
	}

	protected static HFPendingAnimation findPendingTransition(int pendingTransition) 
	{
		// Linear scan that returns the first entry with this code; addPendingTransition keeps at
		// most one entry per code.
		if (mPendingAnimations != null && mPendingAnimations.size() > 0)
		{
			for (int i = 0; i < mPendingAnimations.size(); i++)
			{
				HFPendingAnimation pa = mPendingAnimations.get(i);
				if (pa.getPendingTransition() == pendingTransition)
				{
					return pa;
				}
			}
		}
		
		return null;
	}
	
	public static void addPendingTransition(int pendingTransition, int startEnterAnim, int startExitAnim, int finishEnterAnim, int finishExitAnim)
	{
		// An existing entry for the code is reused and overwritten with new frames;
		// addPendingTransition then removes it and appends it again, so the list still holds one
		// entry per code.
		HFPendingAnimation pa = findPendingTransition(pendingTransition);
		if (pa == null)
		{
			pa = new HFPendingAnimation();
		}
		
		pa.setPendingTransition(pendingTransition);
		pa.setStartAnimation(new HFPendingFrame(startEnterAnim, startExitAnim));
		pa.setFinishAnimation(new HFPendingFrame(finishEnterAnim, finishExitAnim));
		
		addPendingTransition(pa);
	}
	
	public static void addPendingTransition(HFPendingAnimation pa)
	{
		if (pa != null)
		{
			// The list is created on the first add; on later adds any entry with the same code is
			// removed first.
			if (mPendingAnimations == null)
			{
				mPendingAnimations = new ArrayList<HFPendingAnimation>();
			}
			else
			{
				HFPendingAnimation fpa = findPendingTransition(pa.getPendingTransition());
				if (fpa != null)
				{
					mPendingAnimations.remove(fpa);
				}
			}
			
			mPendingAnimations.add(pa);
		}
	}
	
	protected static int getIdentifier(String resTitle) 
	{
		int identifier = 0;
		Context context = getContext();
		if (context != null)
		{
			// Returns 0 when the anim resource is missing from the app package or when there is no
			// current context.
			identifier = context.getResources().getIdentifier(resTitle, HFDefaultTransition.eDefaultTransition_Token, context.getPackageName());
		}
		
		return identifier;
	}

	protected static HFPendingAnimation getPendingTransition(int pendingTransition)
	{
		// Registered entries take priority, so addPendingTransition can replace the built-in
		// LeftRight, RightLeft, UpDown and DownUp animations.
		HFPendingAnimation pa = findPendingTransition(pendingTransition);
		
		if (pa == null)
		{
			int sidi = 0;
			int sido = 0;
			int fidi = 0;
			int fido = 0;

			// LeftRight moves forward with push_right in and out and back with push_left;
			// RightLeft is the mirror image. UpDown moves forward with push_down and back with
			// push_up, and DownUp is the reverse.
			if (pendingTransition == HFPendingTransition.ePendingTransition_LeftRight)
			{
				sidi = getIdentifier(HFDefaultTransition.eDefaultTransition_PushRightIn);
				sido = getIdentifier(HFDefaultTransition.eDefaultTransition_PushRightOut);
				fidi = getIdentifier(HFDefaultTransition.eDefaultTransition_PushLeftIn);
				fido = getIdentifier(HFDefaultTransition.eDefaultTransition_PushLeftOut);
			}
			else if (pendingTransition == HFPendingTransition.ePendingTransition_RightLeft)
			{
				sidi = getIdentifier(HFDefaultTransition.eDefaultTransition_PushLeftIn);
				sido = getIdentifier(HFDefaultTransition.eDefaultTransition_PushLeftOut);
				fidi = getIdentifier(HFDefaultTransition.eDefaultTransition_PushRightIn);
				fido = getIdentifier(HFDefaultTransition.eDefaultTransition_PushRightOut);
			}
			else if (pendingTransition == HFPendingTransition.ePendingTransition_UpDown)
			{
				sidi = getIdentifier(HFDefaultTransition.eDefaultTransition_PushDownIn);
				sido = getIdentifier(HFDefaultTransition.eDefaultTransition_PushDownOut);
				fidi = getIdentifier(HFDefaultTransition.eDefaultTransition_PushUpIn);
				fido = getIdentifier(HFDefaultTransition.eDefaultTransition_PushUpOut);
			}
			else if (pendingTransition == HFPendingTransition.ePendingTransition_DownUp)
			{
				sidi = getIdentifier(HFDefaultTransition.eDefaultTransition_PushUpIn);
				sido = getIdentifier(HFDefaultTransition.eDefaultTransition_PushUpOut);
				fidi = getIdentifier(HFDefaultTransition.eDefaultTransition_PushDownIn);
				fido = getIdentifier(HFDefaultTransition.eDefaultTransition_PushDownOut);
			}
					
			// All four anim ids must resolve to non-zero values; otherwise nothing is cached, null
			// is returned and the lookup is tried again on the next call. Once built, the entry is
			// registered, so later calls skip the resource lookups.
			if (sidi != 0 && sido != 0 && fidi != 0 && fido != 0)
			{
				pa = new HFPendingAnimation();
				pa.setPendingTransition(pendingTransition);
				pa.setStartAnimation(new HFPendingFrame(sidi, sido));
				pa.setFinishAnimation(new HFPendingFrame(fidi, fido));
				
				addPendingTransition(pa);
			}
		}
		
		return pa;
	}
	
	public static int getOrientation() 
	{
		return mOrientation;
	}

	protected static void setOrientation(int torientation) 
	{
		HFModesManager.mOrientation = torientation;
	}
	
	public static boolean changeOrientation(int orientation, final String in_pLayoutsDir)
	{
		boolean bRet = false;
		
		// Applies only when the directory is non-null, the orientation differs and the directory
		// differs, ignoring case, from the current path. For example, going from Unknown to
		// Landscape with a new directory while the path is null succeeds and returns true, but an
		// identical second call returns false because the orientation already matches.
		if (in_pLayoutsDir != null && 
			getOrientation() != orientation &&
			!in_pLayoutsDir.equalsIgnoreCase(HFModesManager.getLaoutsPath()))
		{
			setLaoutsPath(in_pLayoutsDir);
            HFModesManager.setOrientation(orientation);
            
            HFModesManager.setOrientation(orientation);
            bRet = true;
		}		
		
		return bRet;
	}

	/**
	 * The result is discarded, so callers cannot tell whether the layout switch happened.
	 */
	public static void init(int tmode, String in_pLayoutsDir)
	{
		/// 切换布局界面
		changeOrientation(tmode, in_pLayoutsDir);		
	}
	
	public static int initLayouts()
	{
		// Result comes straight from the native call.
		return hfInit();
	}
	
	public static int unInitLayouts()
	{
		return hfUninit();
	}
	
	public static int addProject(String in_pLayoutProj, int in_eOrientation)
	{
		return hfAddProject(in_pLayoutProj, in_eOrientation);
	}
	
	public static int loadProjects()
	{
		return hfLoadProjects();
	}
	
	public static int switchProject(int in_lIndex, int in_eOrientation)
	{
		return hfSwitchProject(in_lIndex, in_eOrientation);
	}
	
	public static boolean findProject(int in_lPrjIndex, String in_pModeName, String in_pWidgetName)
	{
		return hfFindProject(in_lPrjIndex, in_pModeName, in_pWidgetName);
	}
	
	public static boolean getColor(HFWidgetStorage.HFLongResult in_out_lColorId, int is_Day)
	{
		return hfGetColor(in_out_lColorId, is_Day);
	}
	
	public interface HFOnChangeOrientationInterface
	{
		boolean OnChangeOrentation(HFModeWidget modeWidget, int nOrentation);
	}
	
	/**
	 * Stored and exposed only; nothing in this class calls it.
	 */
	private static HFOnChangeOrientationInterface mOnChangeorientationListener = null;
	public static HFOnChangeOrientationInterface getOnChangeOrientationListener()
	{
		return mOnChangeorientationListener;
	}
	
	public static void setOnChangeOrientationListener(HFOnChangeOrientationInterface mOnChangeorientationListener)
	{
		HFModesManager.mOnChangeorientationListener = mOnChangeorientationListener;
	}

	/**
	 * Stored and exposed only; nothing in this class calls it.
	 */
	private static	HFWidgetsManager.HFWidgetCreateInterface widgetCreateListener = null;
	public static void setWidgetCreateListener(HFWidgetsManager.HFWidgetCreateInterface listener){
		HFModesManager.widgetCreateListener = listener;
	}

	public static HFWidgetsManager.HFWidgetCreateInterface getWidgetCreateListener()
	{
		return HFModesManager.widgetCreateListener;
	}

	public static float getXdpi() {
		return mXdpi;
	}

	public static void setXdpi(float mXdpi) {
		HFModesManager.mXdpi = mXdpi;
	}

	public static float getYdpi() {
		return mYdpi;
	}

	public static void setYdpi(float mYdpi) {
		HFModesManager.mYdpi = mYdpi;
	}
	
	public static void setXYdpi(float mXdpi, float mYdpi) {
		HFModesManager.mXdpi = mXdpi;
		HFModesManager.mYdpi = mYdpi;
	}

	public static int getStatusBarHeight() {
		return mStatusBarHeight;
	}

	public static void setStatusBarHeight(int statusBarHeight) 
	{
		HFModesManager.mStatusBarHeight = statusBarHeight;
	}
	
	public static int getDesignBarHeight() 
	{
		return mDesignBarHeight;
	}

	public static void setDesignBarHeight(int designBarHeight) 
	{
		mDesignBarHeight = designBarHeight;
	}

	/**
	 * Scales the bounds in place, rounding each value up: with sX 1.5, left 10 becomes 15 and
	 * width 7 becomes ceil(10.5) = 11. It does nothing for a null rect or when scale mode is off.
	 */
	public static void scaleCoords(HFWidgetBound rect, double sX, double sY)
    {
		if (rect != null && isScaleMode())
		{
			rect.setLeft((int)Math.ceil((double)rect.getLeft() * sX));
			rect.setTop((int)Math.ceil((double)rect.getTop() * sY));
			rect.setWidth((int)Math.ceil((double)rect.getWidth() * sX));
			rect.setHeight((int)Math.ceil((double)rect.getHeight() * sY));	
		}
    }

	public static boolean isSaveInstanceState() 
	{
		// When true, returnMode leaves fragments alone and returnToMode stops at the map activity
		// without returning to a fragment.
		return mSaveInstanceState;
	}

	public static void setSaveInstanceState(boolean isSaveInstanceState) 
	{
		HFModesManager.mSaveInstanceState = isSaveInstanceState;
	}
	
	public static void setMapModeState(int nMapModeSta) 
	{
		mMapModeState = nMapModeSta;
		
		// Only the onDestroy state clears the map-exists flag; every other state, including None,
		// sets it.
		if (HFModeActivity.HFModeActivityState.ActivityState_onOnDestroy == mMapModeState)
		{
			HPMapAPI.setMapExist(false);
		}
		else
		{
			HPMapAPI.setMapExist(true);
		}
	}
	
	public static int getMapModeState() 
	{
		return mMapModeState;
	}
	
	public static void inflate()
	{
		HFModeWidget cmw = HFModesManager.getCurrentMode();
		if (cmw != null)
		{
			// Inflates only the current mode; other stacked modes are left alone.
			cmw.inflate();
		}
	}

	public static int getOnClickTimeInterval() {
		return mOnClickTimeInterval;
	}

	public static void setOnClickTimeInterval(int onClickTimeInterval) {
		HFModesManager.mOnClickTimeInterval = onClickTimeInterval;
	}
	
	public static void clearModes()
	{
		// Does nothing while the map activity is not running.
		if( mMapMode != null )
		{
			mMapMode.clearModes();
		}
	}

	public static void setAnalyticsListener(HFAnalyticsListener mAnalyticsListener) {
		HFModesManager.mAnalyticsListener = mAnalyticsListener;
	}

	public static HFAnalyticsListener getAnalyticsListener() {
		return mAnalyticsListener;
	}
	
	public static void setIsLandScapeMode(boolean isLandScape) {
		HFModesManager.mIsLandScape = isLandScape;
	}
	
	public static boolean isLandScapeMode() {
		return HFModesManager.mIsLandScape;
	}
	
	public static float getMinScale()
	{
		// Returns the smaller of the current mode's two scale factors, so an x of 1.5 and a y of
		// 1.2 give 1.2; 1.0 when there is no current mode.
		float fXScale, fYScale;
		float fMinScale = 1.0f;

		HFModeWidget cmw = getCurrentMode();
		if (cmw != null)
		{					
	        fXScale = cmw.getXScaleFactor();
	        fYScale = cmw.getYScaleFactor();
	        fMinScale = Math.min(fXScale, fYScale);	    
		}
		
        return fMinScale;
	}

	public static boolean isPlugInApp() {
		return mBPlugInApp;
	}

	public static void setPlugInApp(boolean isbPlugInApp) {
		mBPlugInApp = isbPlugInApp;
	}
	
	public static boolean isDay() {
		return mIsDay;
	}

	public static void setDay(boolean isDay) 
	{
		// Runs only on a real change. Every stacked entry is notified before the flag is stored,
		// so isDay still returns the old value inside onDayChange.
		if(isDay != mIsDay) 
		{
			if(mModeStacks != null)
			{   
				for(int i=0;i<mModeStacks.size();i++)
				{
					mModeStacks.get(i).onDayChange(isDay);
				}	        	
			}
			mIsDay = isDay;
		}
	}
}
