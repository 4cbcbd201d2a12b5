/*
 * List item layer that slides its group child, the view with id listGroupMenuId, sideways to
 * reveal a left and a right menu. A touch down caches the group, the menu widths and the current
 * offset. A move drags the group within [-(leftWidth + rightWidth), 0]. A touch up snaps it to 0,
 * -leftWidth or the full width, using expandFactor thresholds. Cancel and hideMenu return it to
 * -leftWidth, where the left menu is hidden.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class HFSlideItemWidget extends HFLayerWidget {
	//item menu scroll ratio [0-1]
	private float expandFactor;
	private ISlideFocusManager mFocusManager;
	
	public interface ISlideFocusManager{
		void onFocus(HFSlideItemWidget item);
	}

	public interface ISlideMenuConfig{
		float getMenuConfig();
	}
	
	private HFLayerWidget itemGroup;
	private HFLayerWidget itemLeftMenu;
	private HFLayerWidget itemRightMenu;
	
	//leftWidth
	private int leftWidth;
	//rightWidth
	private int rightWidth;
	
	/**
	 * Children must carry these exact ids for the menu and group lookups to succeed.
	 */
	private final int listLeftMenuId = 20151029;
	private final int listRightMenuId = 20151030;
	private final int listGroupMenuId = 20151108;
	
	private float downX;
	private float downY;
	/**
	 * Group translation at the start of the current gesture; each move offsets from it.
	 */
	private float lastDeltaX;
	
	/**
	 * True when the group sits at 0 or fully left; false at the -leftWidth rest position.
	 */
	private boolean bOpenMenu = false;
	private boolean bLastStatus = false;
	private boolean bMove = false;
	private int mTouchSlop;
	
	public HFSlideItemWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mTouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
	}
	
	/**
	 * A null adapter leaves expandFactor at 0.
	 */
	public HFSlideItemWidget(Context context, HFExpandableListWidget.HFExpandableAdapterWidget mExpandAdapter) {
		this(context, null, 0);
		if (mExpandAdapter != null)
			setExpandFactor(mExpandAdapter.getMenuConfig());
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			bMove = false;
			// Stores the state before this gesture so touch up can tell whether the menu state
			// changed.
			bLastStatus = bOpenMenu;
			downX = ev.getX();
			downY = ev.getY();
			if (mFocusManager != null)
				mFocusManager.onFocus(this);
			// Views are looked up again on every touch down. The widths are refreshed only when
			// both menus exist; otherwise the previous values are kept.
			itemGroup = (HFLayerWidget)this.findViewById(listGroupMenuId);
			if(itemGroup != null){
				lastDeltaX = itemGroup.getTranslationX();
				itemLeftMenu = (HFLayerWidget)itemGroup.findViewById(listLeftMenuId);
				if(itemLeftMenu != null && (itemRightMenu = (HFLayerWidget)itemGroup.findViewById(listRightMenuId)) != null){
					leftWidth = itemLeftMenu.getBound().getWidth();
					rightWidth = itemRightMenu.getBound().getWidth();
				}
			}
			
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float curX =  ev.getX();
			float deltaX =  curX - downX;
			// Dragging starts only once the horizontal travel exceeds the system touch slop.
			if (Math.abs(deltaX) > mTouchSlop && isSlide()) {
				float curGroupX = itemGroup.getTranslationX();
				if(curGroupX <= 0 && curGroupX >= -(leftWidth + rightWidth)){
					if(deltaX < 0){
						if(Math.abs(lastDeltaX + deltaX) > (leftWidth + rightWidth))
							itemGroup.setTranslationX(-(leftWidth + rightWidth));
						else
							itemGroup.setTranslationX(lastDeltaX + deltaX);
					}else{
						if((lastDeltaX + deltaX) > 0)
							itemGroup.setTranslationX(0);
						else
							itemGroup.setTranslationX(lastDeltaX + deltaX);
					}
					bMove = true;
					
					// Returning false during a drag stops the event from reaching child views.
					return false;
				}
			}
			
			break;
		}
		case MotionEvent.ACTION_UP: {
			//judge slide left menu or right menu
			float curGroupX = itemGroup.getTranslationX();
			if(curGroupX < 0){
				// With leftWidth 100, rightWidth 80 and factor 0.3: |x| < 70 snaps to 0, 70 ≤ |x|
				// < 124 snaps to -100, and |x| ≥ 124 snaps to -180. A positive offset is left as
				// is.
				if(Math.abs(curGroupX) < leftWidth - leftWidth * getExpandFactor()){
					itemGroup.setTranslationX(0);
					lastDeltaX = 0;
					bOpenMenu = true;
				}else if(Math.abs(curGroupX) >= leftWidth - leftWidth * getExpandFactor() && 
						Math.abs(curGroupX) < leftWidth + rightWidth * getExpandFactor()){
					itemGroup.setTranslationX(-leftWidth);
					lastDeltaX = -leftWidth;
					bOpenMenu = false;
				}else if(Math.abs(curGroupX) >= leftWidth + rightWidth * getExpandFactor()){
					itemGroup.setTranslationX(-(leftWidth + rightWidth));
					lastDeltaX = -(leftWidth + rightWidth);
					bOpenMenu = true;
				}
			}else if(curGroupX == 0){
				itemGroup.setTranslationX(0);
				lastDeltaX = 0;
				bOpenMenu = true;
			}
			
			// A drag or a change of menu state keeps the up event from the children, so it does
			// not become a click.
			if(bOpenMenu != bLastStatus || bMove)
				return false;
			
			break;
		}
		
		case MotionEvent.ACTION_CANCEL:{
			hideMenu();
			break;
		}
		
		default:
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	public void setFocusManager(ISlideFocusManager mManager){
		mFocusManager = mManager;
	}
	
	/**
	 * Does nothing until a touch down has found the group view.
	 */
	public void hideMenu(){
		if(itemGroup != null){
			itemGroup.setTranslationX(-leftWidth);
			lastDeltaX = -leftWidth;
			bOpenMenu = false;
		}		
	}

	public float getExpandFactor() {
		return expandFactor;
	}

	public void setExpandFactor(float expandFactor) {
		this.expandFactor = expandFactor;
	}
}
