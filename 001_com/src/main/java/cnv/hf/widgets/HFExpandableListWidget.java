/*
 * Shows a scrollable two-level list whose rows are layer widgets built from stored layout data,
 * plus an optional pull-down header, pull-up footer and page-up/page-down buttons. The stored list
 * items act as templates: the inner delegate adapter picks one per group or child row, creates or
 * reuses its layer, tags it with its packed position and asks a caller-supplied
 * HFExpandableAdapterWidget to fill it. The inner HFExpandableListView watches its own scroll and
 * touch events to run a small refresh state machine that fires OnPullGestureListener callbacks and
 * to enable or disable the paging buttons. Clicks, long clicks and button presses are passed back
 * to listeners registered on the outer widget. The scroll callbacks write isLastRow and
 * mFirstVisibleItem, and the paging runnables and button-enable logic read them.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

public class HFExpandableListWidget extends HFBaseWidget
{
	/**
	 * Group positions whose clicks are consumed, so the list never toggles them; null masks no
	 * group.
	 */
	private int[] maskCollapseGroups = null;
	/**
	 * Maps a group position to the index, among type-1 items, of the template used for that group;
	 * a null array or a position past its end uses the group position itself.
	 */
	private int[] groupIndexsMapping = null;
	/**
	 * Built once by getHeaderView; its negative top padding keeps it pulled up out of sight until
	 * a pull-down gesture changes the padding.
	 */
	private HFLayerWidget mHeaderView = null;
	/**
	 * Built once by getFootorView from the first type-4 item.
	 */
	private View mFootorView = null;
	/**
	 * Templates in storage order; type 1 items serve group and child rows, type 3 is the header
	 * source and type 4 the footer source.
	 */
	private ArrayList<HFExpandableListItem> listItems = null;
	/**
	 * Mirrored into the list's divider height by setGapOfItems.
	 */
	private short gapOfItems;
	/**
	 * Chooses how rows get their template: 2 picks per-group type-1 items, 4 asks
	 * mOnLviGetLayerIdListener, and any other value uses the first type-1 item.
	 */
	private int listStyle;
	/**
	 * Set on the ExpandableListView as its adapter; its group count also bounds the expand-all and
	 * collapse-all loops.
	 */
	private HFExpandableDelegateWidget mDelegate = null;
	/**
	 * Supplies counts and binds row views; while it is null every group and child count is zero.
	 */
	private HFExpandableAdapterWidget mAdapter = null;
	private HFOnListGroupClickInterface mOnGroupClickListener = null;
	private HFOnListChildClickInterface mOnChildClickListener = null;
	private HFOnLviGetLayerIdInterface mOnLviGetLayerIdListener = null;
	/**
	 * Pull-up and pull-down handling are turned on by initListMembers when a footer or header item
	 * carries extended type 5.
	 */
	private boolean mPullUpEnable = false;
	private boolean mPullDownEnable = false;
	/**
	 * Last first-visible flat position reported by onScroll; position 0 is the header row when one
	 * exists.
	 */
	private int mFirstVisibleItem = 0;
	/**
	 * True when onScroll last saw the final flat item on screen or an empty list; page-down is
	 * refused while it is set.
	 */
	private boolean isLastRow = false;
	private OnPullGestureListener mOnHeaderPullDownListener;
	private OnPullGestureListener mOnFootorPullUpListener;
	private HFOnItemLongClickListener mOnItemLongClickListener;
	
	/**
	 * Optional paging buttons, built from scroll bar storage after construction or supplied by the
	 * caller.
	 */
	private HFBaseWidget mButtonWidgetTurnUp;
	private HFBaseWidget mButtonWidgetTurnDown;
	private HFOnTurnPageListener mOnTurnPageListener;

	/**
	 * Any message sent here cancels both pending paging runnables; turnUp and turnDown post the
	 * runnables through this handler.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage ( Message msg )
		{
			handler.removeCallbacks( run_turn_down );
			handler.removeCallbacks( run_turn_up );
		}
	};

	/**
	 * Scrolls up one list height over 50 ms when the first row starts above the list top, or lies
	 * within 10 px of it while the first visible position is past 0; with top 0 at position 0
	 * nothing moves.
	 */
	Runnable run_turn_up = new Runnable()
	{
		@Override
		public void run ( )
		{
			int top = 0;
			HFExpandableListView listView = ( HFExpandableListView ) getObject( );
			int count = listView.getChildCount( );
			// An empty list disables both buttons, which also reports top and bottom to the page
			// listener.
			if ( count <= 0 )
			{
				setTurnDownButtonEnable( false );
				setTurnUpButtonEnable( false );
			}
			View v = listView.getChildAt( 0 );
			if ( v != null )
				top = v.getTop( );
			if ( top < 0 || ( Math.abs( top ) <= 10 && mFirstVisibleItem > 0 ) )
			{
				// The list's own height, so each press moves one screenful; a negative distance
				// scrolls toward the start.
				int height = listView.getBottom( ) - listView.getTop( );
				listView.smoothScrollBy( -height , 50);
			}
		}
	};

	/**
	 * Scrolls down one list height over 50 ms unless onScroll has found the last item visible.
	 */
	Runnable run_turn_down = new Runnable()
	{
		@Override
		public void run ( )
		{
			HFExpandableListView listView = ( HFExpandableListView ) getObject( );
			int count = listView.getChildCount( );
			if ( count <= 0 )
			{
				setTurnDownButtonEnable( false );
				setTurnUpButtonEnable( false );
			}
			int height = listView.getBottom( ) - listView.getTop( );
			if ( !isLastRow )
				listView.smoothScrollBy( height , 50 );
		}
	};

	/**
	 * Builds the list view and its templates, attaches header, footer and delegate adapter, then
	 * defers the paging-button setup until after construction.
	 */
	public HFExpandableListWidget ( Context context , Object widgetData )
	{
		super( context , widgetData );

		ExpandableListView exList = ( ExpandableListView ) getObject( );
		// A colour drawable with value 0 is fully transparent, so pressed rows show no selector
		// highlight.
		exList.setSelector(new ColorDrawable(0));
		// Must exist before initListMembers adds templates and before getHeaderView scans them.
		listItems = new ArrayList<HFExpandableListItem>( );
		initListMembers( widgetData );
		// The delegate needs this widget to reach the templates, style and external adapter.
		mDelegate = new HFExpandableDelegateWidget( this );
		// Header and footer are added before setAdapter, the order ListView requires on older
		// platform levels; the header then takes flat position 0, which is why setSelection(1) is
		// used elsewhere to hide it.
		if ( getHeaderView( ) != null )
			( ( ExpandableListView ) getObject( ) ).addHeaderView( getHeaderView( ) );
		if ( getFootorView( ) != null )
			( ( ExpandableListView ) getObject( ) ).addFooterView( getFootorView( ) );
		( ( ExpandableListView ) getObject( ) ).setAdapter( mDelegate );
		( ( ExpandableListView ) getObject( ) ).setCacheColorHint( 0 ); // 設置在滾動時的cachecolorhint為透明
		( ( ExpandableListView ) getObject( ) ).setGroupIndicator( null ); // 除掉小圖標
		( ( ExpandableListView ) getObject( ) ).setFocusable( false );
		( ( ExpandableListView ) getObject( ) ).setFocusableInTouchMode( false );
		( ( ExpandableListView ) getObject( ) ).setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY );
		( ( ExpandableListView ) getObject( ) ).setOnGroupClickListener( new OnListViewGroupClickListener( this ) );
		( ( ExpandableListView ) getObject( ) ).setOnChildClickListener( new OnListViewChildClickListener( this ) );
		// Posted so it runs after the constructor returns, when the list has layout params and a
		// parent in which to place the buttons.
		getObject( ).post( new Runnable()
		{
			@Override
			public void run()
			{
				if (widgetData != null) {
					HFWidgetStorage.HFScrollBarStorage scrollBarStorage = ((HFWidgetStorage.HFExpandableListStorage)widgetData).getScrollBar();
					if (scrollBarStorage != null) {
						HFWidgetStorage.HFButtonStorage btnUpData = scrollBarStorage.getPageUpButton();
						HFWidgetStorage.HFButtonStorage btnDownData = scrollBarStorage.getPageDownButton();
						// Buttons are only built when both stored bounds are wider than 1 px;
						// otherwise the list keeps its full width.
						if (btnUpData.getBound().getWidth() > 1 && btnDownData.getBound().getWidth() > 1)
						{
							AbsoluteLayout.LayoutParams listlayout = (AbsoluteLayout.LayoutParams)getObject().getLayoutParams();
							mButtonWidgetTurnUp = new HFButtonWidget(getObject().getContext(), btnUpData);
							mButtonWidgetTurnDown = new HFButtonWidget(getObject().getContext(), btnDownData);
							ViewGroup viewGroup = (ViewGroup)getObject().getParent();
							if (viewGroup != null && viewGroup instanceof HFLayerWidget)
							{
								// The context must be an HFModeWidget; scaleCoords rewrites the
								// button bound in place to screen coordinates.
								HFModeWidget mode = (HFModeWidget) getObject().getContext();
								HFLayerWidget layerWidget = (HFLayerWidget)viewGroup;
								HFWidgetBound bound = mButtonWidgetTurnUp.getBound();
								if (mode != null)
									mode.scaleCoords(bound, false);
								// The list is narrowed by the scaled page-up button width to leave
								// room for the buttons beside it.
								listlayout.width -= bound.getWidth();
								// Positions are made relative to the parent layer by subtracting
								// its left and top; a button at left 700 in a layer at left 100
								// lands at x 600.
								layerWidget.addView(mButtonWidgetTurnUp.getObject(), new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), bound.getLeft() - layerWidget.getBound().getLeft(), bound.getTop() - layerWidget.getBound().getTop()));
								bound = mButtonWidgetTurnDown.getBound();
								if (mode != null)
									mode.scaleCoords(bound, false);
								layerWidget.addView(mButtonWidgetTurnDown.getObject(), new AbsoluteLayout.LayoutParams(bound.getWidth(), bound.getHeight(), bound.getLeft() - layerWidget.getBound().getLeft(), bound.getTop() - layerWidget.getBound().getTop()));
								// The narrowed params are applied only after both buttons are
								// added.
								getObject().setLayoutParams(listlayout);
							}
							setTurnUpButton(mButtonWidgetTurnUp);
							setTurnDownButton(mButtonWidgetTurnDown);
						}
					}
				}
				// A fresh list sits at its top, so page-up starts disabled and page-down follows
				// whatever onScroll has set for isLastRow.
				setTurnUpButtonEnable(false);
				setTurnDownButtonEnable(!isLastRow);
			}
		});
	}

	/**
	 * Creates the HFExpandableListView that getObject returns and that every method here casts to.
	 */
	@Override
	protected void setHolder ( Context context , Object widgetData )
	{
		setObject( new HFExpandableListView( context ) );
	}

	/**
	 * Reads list style, item gap and templates from storage; null storage leaves style 0, gap 0
	 * and no templates.
	 */
	private void initListMembers ( Object widgetData )
	{
		HFWidgetStorage.HFExpandableListStorage data = ( HFWidgetStorage.HFExpandableListStorage ) widgetData;
		if ( data == null )
			return;
		setListStyle( data.getListStyle( ) );
		// The gap is narrowed to short before it becomes the divider height.
		setGapOfItems( ( short ) data.getGapOfItems( ) );
		for ( int index = 0; index < data.getNumOfListItems( ); index++ )
		{
			addItem( new HFExpandableListItem( getObject( ).getContext( ) , data.getItem( index ) ) );
			if ( data.getItem( index ).getListItemType( ) == 3
					&& data.getItem( index ).getListItemTypeExt( ) == 5 )
				mPullDownEnable = true;
			if ( data.getItem( index ).getListItemType( ) == 4
					&& data.getItem( index ).getListItemTypeExt( ) == 5 )
				mPullUpEnable = true;
		}

	}

	/**
	 * Builds the header once from the first type-3 template and caches it; returns null when no
	 * such template exists, and the search stops at the first match even if no layer was created.
	 */
	public View getHeaderView ( )
	{
		if ( mHeaderView == null )
		{
			for ( int i = 0; i < getNumOfListItems( ); i++ )
			{
				HFExpandableListItem item = getItem( i );
				if ( item.getListItemType( ) == 3 )
				{
					HFModeWidget modeWidget = ( HFModeWidget ) getObject( ).getContext( );
					if ( modeWidget != null )
					{
						mHeaderView = modeWidget.createLayerWidgets( modeWidget.getModeLoader( ) ,
								item.getGroupLayerWidget( ) );
						// Top padding is the negative bound height, e.g. a height of 80 gives -80,
						// so the header's content sits above its visible area.
						mHeaderView.setPadding( mHeaderView.getPaddingLeft( ) , -(mHeaderView.getBound( ).getHeight( )), mHeaderView.getPaddingRight( ) , mHeaderView.getPaddingBottom( ) );
					}
					break;
				}
			}
		}
		return mHeaderView;
	}

	/**
	 * Builds and caches the footer from the first type-4 template in the same way, leaving its
	 * padding unchanged.
	 */
	public View getFootorView ( )
	{
		if ( mFootorView == null )
		{
			for ( int i = 0; i < getNumOfListItems( ); i++ )
			{
				HFExpandableListItem item = getItem( i );
				if ( item.getListItemType( ) == 4 )
				{
					HFModeWidget modeWidget = ( HFModeWidget ) getObject( ).getContext( );
					if ( modeWidget != null )
					{
						mFootorView = modeWidget.createLayerWidgets( modeWidget.getModeLoader( ) ,
								item.getGroupLayerWidget( ) );
					}
					break;
				}
			}
		}
		return mFootorView;
	}

	public short getGapOfItems ( )
	{
		return gapOfItems;
	}

	/**
	 * Also pushes the value to the list's divider height, so a later call takes effect on the next
	 * layout.
	 */
	public void setGapOfItems ( short gapOfItems )
	{
		this.gapOfItems = gapOfItems;
		ExpandableListView lv = ( ExpandableListView ) getObject( );
		if ( lv != null )
			lv.setDividerHeight( this.gapOfItems );
	}

	public int getListStyle ( )
	{
		return listStyle;
	}

	/**
	 * Only stores the style; rows pick it up as the delegate next builds them.
	 */
	public void setListStyle ( int listStyle )
	{
		this.listStyle = listStyle;
	}

	protected int getNumOfListItems ( )
	{
		return listItems.size( );
	}

	/**
	 * Counts type-1 templates; getGroupCount falls back to this number in style 2.
	 */
	protected int getNumOfFeatureItems ( )
	{
		int count = 0;
		for ( int i = 0; i < getNumOfListItems( ); i++ )
		{
			HFExpandableListItem item = getItem( i );
			if ( item.getListItemType( ) == 1 )
				count++;
		}
		return count;
	}

	/**
	 * Order matters because getFeatureItem selects templates by their position among type-1 items.
	 */
	public void addItem ( HFExpandableListItem item )
	{
		listItems.add( item );
	}

	/**
	 * Built with null storage, so the new item keeps the default type 1 and joins the type-1
	 * templates.
	 */
	public HFExpandableListItem addItem ( )
	{
		HFExpandableListItem item = new HFExpandableListItem( getObject( ).getContext( ) , null );
		addItem( item );
		return item;
	}

	public HFExpandableListItem getItem ( int index )
	{
		return listItems.get( index );
	}

	/**
	 * Returns the first type-1 template, or null when there is none.
	 */
	protected HFExpandableListItem getNormalItem ( )
	{
		HFExpandableListItem item = null;
		for ( int i = 0; i < getNumOfListItems( ); i++ )
		{
			item = getItem( i );
			if ( item.getListItemType( ) == 1 )
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns the index-th type-1 template counting from zero and skipping other types; with types
	 * [3,1,1,4] index 1 returns the third entry, and an index past the type-1 count returns null.
	 */
	protected HFExpandableListItem getFeatureItem ( int index )
	{
		HFExpandableListItem item = null;
		int count = 0;
		for ( int i = 0; i < getNumOfListItems( ); i++ )
		{
			item = getItem( i );
			if ( item.getListItemType( ) == 1 && count == index )
			{
				return item;
			}
			else if(item.getListItemType()==1)
			{
				count++;
			}
		}
		return null;
	}

	/**
	 * Data side of the list: counts for groups and children, and binders that fill a row view for
	 * a group, a child, or the left or right menu of a slide row.
	 */
	public interface HFExpandableAdapterWidget
	{
		public int getGroupCount ( );

		public int getChildCount ( int groupPosition );

		public float getMenuConfig ( );

		public View getGroupData ( int groupPosition , View view );

		public View getMenuData ( int itemId , boolean isLeft, View view );

		public View getChildData ( int groupPosition , int childPosition ,
				View view );

	}

	public HFExpandableAdapterWidget getAdapter ( )
	{
		return mAdapter;
	}

	public void setAdapter ( HFExpandableAdapterWidget adapter )
	{
		mAdapter = adapter;
	}

	/**
	 * Makes the delegate re-query counts and rebind visible rows; postInvalidate schedules a
	 * redraw on the UI thread.
	 */
	public void notifyDataChanged ( )
	{
		if ( mDelegate != null )
			mDelegate.notifyDataSetChanged( );
		getObject( ).postInvalidate( );
	}

	/**
	 * Passing -1 collapses and then re-expands every group, so all end expanded; -1 always returns
	 * true, and other positions return the list's own result.
	 */
	public boolean expandGroup ( int groupPos )
	{

		ExpandableListView lv = ( ExpandableListView ) getObject( );
		if ( lv != null )
		{
			if ( groupPos == -1 )
			{
				for (int i = 0 ; i < mDelegate.getGroupCount() ; i++ )
				{
					lv.collapseGroup( i );
					lv.expandGroup( i );
				}
				return true;
			}
			return lv.expandGroup( groupPos );
		}
		return false;
	}

	/**
	 * Passing -1 collapses every group the delegate currently reports and returns true.
	 */
	public boolean collapseGroup ( int groupPos )
	{
		ExpandableListView lv = ( ExpandableListView ) getObject( );
		if ( lv != null )
		{
			if ( groupPos == -1 )
			{
				for ( int i = 0; i < mDelegate.getGroupCount( ); i++ )
					lv.collapseGroup( i );
				return true;
			}
			return lv.collapseGroup( groupPos );
		}
		return false;
	}

	public int[] getMaskCollapseGroups ( )
	{
		return maskCollapseGroups;
	}

	public void setMaskCollapseGroups ( int[] maskCollapseGroups )
	{
		this.maskCollapseGroups = maskCollapseGroups;
	}

	public void setGroupIndexsMapping(int[] indexs)
	{
		groupIndexsMapping = indexs;
	}

	public int[] getGroupIndexsMapping()
	{
		return groupIndexsMapping;
	}

	public boolean isGroupExpanded ( int groupPosition )
	{
		boolean isExpanded = false;
		ExpandableListView lv = ( ExpandableListView ) getObject( );
		if ( lv != null )
			isExpanded = lv.isGroupExpanded( groupPosition );
		return isExpanded;
	}

	/**
	 * Index counts the rows currently laid out on screen, not adapter positions.
	 */
	public View getChildAt ( int index )
	{
		View view = null;
		ExpandableListView lv = ( ExpandableListView ) getObject( );
		if ( lv != null )
			view = lv.getChildAt( index );
		return view;
	}

	public int getChildCount ( )
	{
		int count = 0;
		ExpandableListView lv = ( ExpandableListView ) getObject( );
		if ( lv != null )
			count = lv.getChildCount( );
		return count;
	}

	/**
	 * Returns the on-screen row for a group, or null when it is scrolled out of view or not in the
	 * flat list.
	 */
	public View getGroup ( int groupPosition )
	{
		ExpandableListView lv = ( ExpandableListView ) getObject( );
		View view = null;
		if ( lv != null )
		{
			long packedPosition = ExpandableListView.getPackedPositionForGroup( groupPosition );
			if ( packedPosition == -1 )
				return null;
			int firstVisiblePosition = lv.getFirstVisiblePosition( );
			int lastVisiblePosition = lv.getLastVisiblePosition( );
			int flatPosition = lv.getFlatListPosition( packedPosition );
			if ( flatPosition == -1 )
				return null;
			if ( flatPosition < firstVisiblePosition
					|| flatPosition > lastVisiblePosition )
				return null;

			// Flat positions include the header row; with first visible 3 and flat position 5 the
			// row is child 2 of the list.
			int index = flatPosition - firstVisiblePosition;
			view = lv.getChildAt( index );
		}

		return view;
	}

	/**
	 * Same lookup as getGroup for a child; a child of a collapsed group has no flat position and
	 * yields null.
	 */
	public View getChild ( int groupPosition , int childPosition )
	{
		ExpandableListView lv = ( ExpandableListView ) getObject( );
		View view = null;
		if ( lv != null )
		{
			long packedPosition = ExpandableListView.getPackedPositionForChild( groupPosition ,
					childPosition );
			if ( packedPosition == -1 )
				return null;
			int firstVisiblePosition = lv.getFirstVisiblePosition( );
			int lastVisiblePosition = lv.getLastVisiblePosition( );
			int flatPosition = lv.getFlatListPosition( packedPosition );
			if ( flatPosition == -1 )
				return null;
			if ( flatPosition < firstVisiblePosition
					|| flatPosition > lastVisiblePosition )
				return null;
			int index = flatPosition - firstVisiblePosition;
			view = lv.getChildAt( index );
		}
		return view;
	}

	/**
	 * Lets the list take the height of its rows; without existing params new ones are built from
	 * the stored bound's width, left and top.
	 */
	public void wrapHeightContent ( )
	{
		View view = getObject( );
		HFWidgetBound bound = getBound( );
		if ( view == null || bound == null )
			return;
		AbsoluteLayout.LayoutParams params = ( AbsoluteLayout.LayoutParams ) view.getLayoutParams( );
		if ( params == null )
			params = new AbsoluteLayout.LayoutParams( bound.getWidth( ) , AbsoluteLayout.LayoutParams.WRAP_CONTENT , bound.getLeft( ) , bound.getTop( ) );
		else
		{
			params.height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
		}
		view.setLayoutParams( params );
	}

	/**
	 * Receives the clicked row layer and the group position.
	 */
	public interface HFOnListGroupClickInterface
	{
		public void OnClick ( HFBaseWidget widget , HFLayerWidget layerWidget ,
				int groupPosition );
	}

	public interface HFOnListChildClickInterface
	{
		public void OnClick ( HFBaseWidget widget , HFLayerWidget layerWidget ,
				int groupPosition , int childPosition );
	}

	/**
	 * Used in list style 4 to choose the template for each group row from the full template list.
	 */
	public interface HFOnLviGetLayerIdInterface
	{
		public HFExpandableListItem OnLviGetLayerId ( int groupPosition , ArrayList<HFExpandableListItem> list );
	}

	/**
	 * Calls the group listener first, then returns true to block expand or collapse when the
	 * adapter reports no children or the group is masked; false lets the list toggle the group.
	 */
	public class OnListViewGroupClickListener implements ExpandableListView.OnGroupClickListener
	{
		private HFExpandableListWidget mListWidget = null;

		public OnListViewGroupClickListener ( HFExpandableListWidget parent )
		{
			mListWidget = parent;
		}

		public boolean onGroupClick ( ExpandableListView parent , View v , int groupPosition ,
				long id )
		{
			if ( mListWidget != null )
			{
				HFOnListGroupClickInterface listener = mListWidget.getOnGroupClickListener( );
				if ( listener != null )
					listener.OnClick( mListWidget , ( HFLayerWidget ) v , groupPosition );
				HFExpandableAdapterWidget adapter = mListWidget.getAdapter( );
				if ( adapter != null )
				{
					int childcount = adapter.getChildCount( groupPosition );
					if ( childcount <= 0 )
						return true;
				}
				int[] maskCollapseGroups = mListWidget.getMaskCollapseGroups( );
				if ( maskCollapseGroups != null )
				{
					for ( int i = 0; i < maskCollapseGroups.length; i++ )
					{
						if ( maskCollapseGroups[i] == groupPosition )
							return true;
					}
				}
			}
			return false;
		}
	}

	public HFOnListGroupClickInterface getOnGroupClickListener ( )
	{
		return mOnGroupClickListener;
	}

	public void setOnGroupClickListener ( HFOnListGroupClickInterface listener )
	{
		mOnGroupClickListener = listener;
	}

	/**
	 * Reports child clicks and returns false so the list's default child handling still runs.
	 */
	public class OnListViewChildClickListener implements ExpandableListView.OnChildClickListener
	{
		private HFExpandableListWidget mListWidget = null;

		public OnListViewChildClickListener ( HFExpandableListWidget parent )
		{
			mListWidget = parent;
		}

		public boolean onChildClick ( ExpandableListView parent , View v , int groupPosition ,
				int childPosition , long id )
		{
			if ( mListWidget != null )
			{
				HFOnListChildClickInterface listener = mListWidget.getOnChildClickListener( );
				if ( listener != null )
					listener.OnClick( mListWidget , ( HFLayerWidget ) v , groupPosition ,
							childPosition );
			}
			return false;
		}
	}

	public HFOnListChildClickInterface getOnChildClickListener ( )
	{
		return mOnChildClickListener;
	}

	public void setOnChildClickListener ( HFOnListChildClickInterface listener )
	{
		mOnChildClickListener = listener;
	}

	public HFOnLviGetLayerIdInterface getOnLviGetLayerIdListener ( )
	{
		return mOnLviGetLayerIdListener;
	}

	public void setOnLviGetLayerIdListener ( HFOnLviGetLayerIdInterface listener )
	{
		mOnLviGetLayerIdListener = listener;
	}

	/**
	 * Applies a new layer's bounds to every visible row with the same name, ignoring case, and
	 * reapplies the row background for styles 1 and 2.
	 */
	protected int changeOrientation(HFLayerWidget layer) {
		ExpandableListView listView = ( ExpandableListView ) getObject( );
		if (listView == null) {
			return 0;
		}
		for (int index = 0; index < listView.getChildCount(); index++) {
			HFLayerWidget listItem = ((HFLayerWidget)listView.getChildAt(index));
			if (!listItem.getName().equalsIgnoreCase(layer.getName()))
				continue;
			listItem.getBound().setWidth(layer.getBound().getWidth());
			listItem.getBound().setHeight(layer.getBound().getHeight());
			listItem.getBound().setLeft(layer.getBound().getLeft());
			listItem.getBound().setTop(layer.getBound().getTop());
			listItem.changeOrientation(layer);
			if (getListStyle() == 2) {
				// The row id is the template index set by the delegate, so this finds the same
				// type-1 template that built the row.
				HFExpandableListItem item = getFeatureItem( listItem.getId( ) );
				if ( item != null ) {
					listItem.setBackgroundDrawable( item.getBackGroundListDrawable( HFModesManager.isDay( ) ) );
				}
			} else if (getListStyle() == 1) {
				HFExpandableListItem item = getNormalItem( );
				if ( item != null ) {
					listItem.setBackgroundDrawable( item.getBackGroundListDrawable( HFModesManager.isDay( ) ) );
				}
			}
		}
		return 0;
	}

	/**
	 * Rebuilds the templates from new storage and then updates visible rows layer by layer; the
	 * cached header and footer views are kept.
	 */
	protected int changeOrientation(HFWidgetStorage.HFBaseStorage widgetData, ArrayList<HFLayerWidget> listLayers) {
		super.changeOrientation(widgetData);
		HFWidgetStorage.HFExpandableListStorage pData = (HFWidgetStorage.HFExpandableListStorage)widgetData;
		if (pData != null) {
			listItems.clear();
			for (int index = 0; index < pData.getNumOfListItems(); index++) {
				addItem(new HFExpandableListItem(getObject().getContext(), pData.getItem(index)));
			}
		}
		if (listLayers == null || listLayers.size() <= 0)
			return 0;
		for (int index = 0; index < listLayers.size(); index++) {
			HFLayerWidget layer = listLayers.get(index);
			changeOrientation(layer);
		}
		return 0;
	}

	/**
	 * Handles taps on buttons inside rows: finds the row holding the button, reads its packed
	 * position tag, and calls the child or group listener, refreshing the list only if a listener
	 * ran.
	 */
	protected class HFOnClickListener implements View.OnClickListener
	{
		private HFExpandableListWidget mListWidget = null;
		public HFOnClickListener(HFExpandableListWidget parent)
		{
			mListWidget = parent;
		}
		@Override
		public void onClick ( View v )
		{
			if (mListWidget != null)
			{
				View child = getParent(v);
				if (child != null && child instanceof HFLayerWidget)
				{
					HFLayerWidget listItem = ( HFLayerWidget) child;
					long packedPosition = listItem.getTagEx();
					int type = ExpandableListView.getPackedPositionType(packedPosition);
					int groupPosition = 0;
					if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)	{
						groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
						int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
						HFOnListChildClickInterface listener = mListWidget.getOnChildClickListener();
						if (listener != null) {
							listener.OnClick(mListWidget, listItem, groupPosition, childPosition);
							mListWidget.notifyDataChanged();
						}
					} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
						groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
						HFOnListGroupClickInterface listener = mListWidget.getOnGroupClickListener();
						if (listener != null) {
							listener.OnClick(mListWidget, listItem, groupPosition);
							mListWidget.notifyDataChanged();
						}
					}
				}
			}
		}

		/**
		 * Climbs from v until the next parent is the list view and returns that row; for button
		 * inside layer inside row it returns the row, and for a view outside the list it returns
		 * null.
		 */
		protected View getParent(View v) {
			View parent = null;
			View temp = v;
			View child = null;
			parent = (View)v.getParent();
			while (parent != null) {
				if (parent.equals(mListWidget.getObject())) {
					child = temp;
					break;
				}
				temp = parent;
				parent = (View)parent.getParent();
			}
			return child;
		}

	}

	/**
	 * Adapter the ExpandableListView actually uses; it maps positions to templates, builds or
	 * reuses layer rows and delegates data binding to the external adapter.
	 */
	public class HFExpandableDelegateWidget extends BaseExpandableListAdapter
	{
		private HFExpandableListWidget mListView = null;
		private HFOnClickListener mItemClickListener = null;
		/**
		 * View ids given to the parts of a slide row; getGroupView looks up the same literal
		 * values, so both must change together.
		 */
		private final int layerWidgetId = 20151113;
		private final int leftMenuId = 20151029;
		private final int rightMenuId = 20151030;
		private final int listGroupId = 20151108;
		public HFExpandableDelegateWidget ( HFExpandableListWidget listView )
		{
			mListView = listView;
			mItemClickListener = new HFOnClickListener(mListView);
		}

		@Override
		public Object getChild ( int groupPosition , int childPosition )
		{
			return null;
		}

		@Override
		public long getChildId ( int groupPosition , int childPosition )
		{
			return 0;
		}

		/**
		 * Wires the row-click listener onto direct Button children and onto the main layer of a
		 * slide container, then blocks descendant focus so the list still receives row clicks and
		 * long clicks.
		 */
		protected void setDescendantFocusability(HFLayerWidget lvitem) {
			if (lvitem == null)
				return;
			for (int index = 0; index < lvitem.getChildCount(); index++) {
				View view = lvitem.getChildAt(index);
				if (view instanceof Button) {
					((Button)view).setOnClickListener(mItemClickListener);
				}
				if (view instanceof HFLayerWidget && view.getId() == listGroupId) {
					view.findViewById(layerWidgetId).setOnClickListener(mItemClickListener);
				}
			}
			lvitem.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}

		/**
		 * Picks a template for the child row and reuses convertView only when its id equals the
		 * template index, since the id records which template built it; mapping [2,0] at group 0
		 * gives index 2.
		 */
		@Override
		public View getChildView ( int groupPosition , int childPosition ,
				boolean isLastChild , View convertView , ViewGroup parent )
		{
			int itemIndex = groupPosition;
			int[] groupIndexsMapping = mListView.getGroupIndexsMapping();
			if (groupIndexsMapping != null && groupPosition < groupIndexsMapping.length)
				itemIndex = groupIndexsMapping[groupPosition];
			HFExpandableListItem listItem = null;
			if ( mListView.getListStyle( ) == 1 )
			{
				listItem = mListView.getNormalItem( );
				// Style 1 always uses the first type-1 template, so index 0 lets every recycled
				// child row match.
				itemIndex = 0;
			}
			else
			{
				listItem = mListView.getFeatureItem( itemIndex );
			}
			if ( convertView == null || convertView.getId( ) != itemIndex )
			{
				if ( listItem != null )
				{
					convertView = createLayerByListItem( listItem , false );
					if (convertView != null) {
						convertView.setId(itemIndex);
						setDescendantFocusability((HFLayerWidget)convertView);
					}
				}
			}
			if ( convertView != null )
			{
				// The packed position is read back by HFOnClickListener and onItemLongClick.
				long tag = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
				( ( HFLayerWidget ) convertView ).setTagEx( tag );
				HFExpandableAdapterWidget adapter = mListView.getAdapter( );
				if ( adapter != null )
					adapter.getChildData( groupPosition , childPosition , convertView );
			}
			return convertView;
		}

		/**
		 * Child counts come only from the external adapter; both branches query it identically.
		 */
		@Override
		public int getChildrenCount ( int groupPosition )
		{
			int count = 0;
			if ( mListView.getListStyle( ) == 2 )
			{
				HFExpandableAdapterWidget adapter = mListView.getAdapter( );
				if ( adapter != null )
					count = adapter.getChildCount( groupPosition );
			} else {
				HFExpandableAdapterWidget adapter = mListView.getAdapter( );
				if ( adapter != null )
					count = adapter.getChildCount( groupPosition );
			}
			return count;
		}

		@Override
		public Object getGroup ( int groupPosition )
		{
			return null;
		}

		/**
		 * The external adapter's count is used; in style 2 a negative count falls back to the
		 * number of type-1 templates.
		 */
		@Override
		public int getGroupCount ( )
		{
			int count = 0;
			HFExpandableAdapterWidget adapter = mListView.getAdapter( );
			if ( adapter != null )
				count = adapter.getGroupCount( );

			if (mListView.getListStyle() == 2) {
				if (count < 0) {
					count = mListView.getNumOfFeatureItems( );
				}
			}

			return count;
		}

		@Override
		public long getGroupId ( int groupPosition )
		{
			return 0;
		}

		/**
		 * Builds the group row by style: style 2 uses the mapped type-1 template with id-checked
		 * reuse, style 4 asks the layer listener and always builds a new row, and other styles
		 * reuse any existing row from the first type-1 template.
		 */
		@Override
		public View getGroupView ( int groupPosition , boolean isExpanded , View convertView ,
				ViewGroup parent )
		{
			int itemIndex = groupPosition;
			if ( mListView.getListStyle( ) == 2 )
			{
				int[] groupIndexsMapping = mListView.getGroupIndexsMapping();
				if (groupIndexsMapping != null && groupPosition < groupIndexsMapping.length)
					itemIndex = groupIndexsMapping[groupPosition];
				if ( convertView == null || convertView != null && convertView.getId() != itemIndex)
				{
					HFExpandableListItem listItem = mListView.getFeatureItem( itemIndex);
					if ( listItem != null )
					{
						convertView = createLayerByListItem( listItem , true );
						if (convertView != null) {
							convertView.setId(itemIndex);
							setDescendantFocusability((HFLayerWidget)convertView);
						}
					}
				}
			} else if ( mListView.getListStyle( ) == 4 ) {
				HFExpandableListItem listItem = mListView.getFeatureItem( 0 );
				HFOnLviGetLayerIdInterface listener = HFExpandableListWidget.this.getOnLviGetLayerIdListener( );
				if ( listener != null )
				{
					listItem = listener.OnLviGetLayerId( groupPosition , mListView.listItems );
				}
				if ( listItem != null )
				{
					convertView = createLayerByListItem( listItem , true );
					setDescendantFocusability((HFLayerWidget)convertView);
				}
			} else {
				if ( convertView == null )
				{
					HFExpandableListItem listItem = mListView.getNormalItem( );
					if ( listItem != null )
					{
						convertView = createLayerByListItem( listItem , true );
						if (convertView != null) {
							convertView.setId(itemIndex);
							setDescendantFocusability((HFLayerWidget)convertView);
						}
					}
				}
			}

			if ( convertView != null )
			{
				// A group's packed position decodes to child position -1, which onItemLongClick
				// uses to tell groups from children.
				long tag = ExpandableListView.getPackedPositionForGroup(groupPosition);
				( ( HFLayerWidget ) convertView ).setTagEx( tag );
				HFExpandableAdapterWidget adapter = mListView.getAdapter( );
				if ( adapter != null && ( ( HFLayerWidget ) convertView ).getName()!=""  )
					adapter.getGroupData( groupPosition , convertView );
				else if ( adapter != null && ( ( HFLayerWidget ) convertView ).isSlide() )
				{
					// Slide rows are bound part by part: the main layer gets group data and the
					// two menu layers get menu data with isLeft true and false.
					adapter.getGroupData( groupPosition , convertView.findViewById(20151113) );
					adapter.getMenuData( groupPosition , true , convertView.findViewById(20151029));
					adapter.getMenuData( groupPosition , false , convertView.findViewById(20151030));
				}
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds ( )
		{
			return true;
		}

		@Override
		public boolean isChildSelectable ( int groupPosition , int childPosition )
		{
			return true;
		}

		/**
		 * Returns null for a negative id or a missing list view; otherwise the mode widget builds
		 * the layer for that id.
		 */
		protected HFLayerWidget createLayerById( int layerId )
		{
			HFLayerWidget widget = null;
			if ( mListView == null )
				return null;
			if ( layerId <= -1 )
				return null;
			View view = mListView.getObject();
			if ( view == null )
				return null;
			HFModeWidget modeWidget = ( HFModeWidget ) view.getContext( );
			if ( modeWidget != null )
			{
				widget = modeWidget.createLayerWidgets( layerId );
			}
			return widget;

		}

		/**
		 * Builds a row from a template's group or child layer; templates with extended type 6 and
		 * a positive child layer become slide rows with menus, and group rows get the template's
		 * background drawable.
		 */
		protected HFLayerWidget createLayerByListItem ( HFExpandableListItem listItem , boolean isGroup)
		{
			HFLayerWidget layerWidget = null;
			if (listItem == null) {
				return layerWidget;
			}
			int layerId = listItem.getGroupLayerWidget();
			if (!isGroup) {
				layerId = listItem.getChildLayerWidget();
			}
			layerWidget = createLayerById(layerId);
			if ( listItem.childLayerWidget > 0 && listItem.getListItemTypeExt() == 6 )
			{
				HFSlideItemWidget widget = createItemMenuLayer(listItem, layerWidget);
				layerWidget = widget;
				if ( isGroup && layerWidget != null )
				{
					// Slide rows take the day or night drawable and paint it on the main layer
					// found by id, not on the slide container.
					Drawable drawable = listItem.getBackGroundListDrawable( HFModesManager.isDay( ) );
					if ( drawable != null )
						widget.findViewById(layerWidgetId).setBackgroundDrawable( drawable );
				}
				widget.setSlide(true);
			} else {
				if ( isGroup && layerWidget != null ) {
					Drawable drawable = listItem.getBackGroundListDrawable( layerWidget.getDefaultColor( ) );
					if ( drawable != null )
						layerWidget.setBackgroundDrawable( drawable );
				}
			}
			return layerWidget;
		}

		/**
		 * Lays out left menu, main layer and right menu side by side, both menus built from the
		 * template's child layer, then shifts the strip left by the left-menu width so only the
		 * main layer shows; with main 400 and menus 100 each, the strip is 600 wide, main sits at
		 * x 100 and the right menu at x 500.
		 */
		protected HFSlideItemWidget createItemMenuLayer ( HFExpandableListItem listItem , HFLayerWidget layerWidget)
		{
			HFSlideItemWidget layerContent = null;
			if (listItem != null && layerWidget != null) {
				HFLayerWidget layerChildRight = createLayerById(listItem.childLayerWidget);
				HFLayerWidget layerChildLeft = createLayerById(listItem.childLayerWidget);
				HFWidgetBound boundWidget = layerWidget.getBound();
				HFWidgetBound boundChildRight = layerChildRight.getBound();
				HFWidgetBound boundChildLeft = layerChildLeft.getBound();
				int width = boundWidget.getWidth() + boundChildRight.getWidth() + boundChildLeft.getWidth();
				int height = boundWidget.getHeight();
				layerContent = new HFSlideItemWidget( HFExpandableListWidget.this.getObject( ).getContext( ) , HFExpandableListWidget.this.getAdapter() );
				// The list view acts as focus manager, so opening one row's menu closes any other
				// open menu through onFocus.
				layerContent.setFocusManager( ( HFSlideItemWidget.ISlideFocusManager ) HFExpandableListWidget.this.getObject( ) );
				layerContent.setBound(new HFWidgetBound(0, 0, width, height));
				HFLayerWidget layerGroup = new HFLayerWidget(HFExpandableListWidget.this.getObject().getContext());
				layerGroup.setBound(new HFWidgetBound(0, 0, width, height));
				layerGroup.setId(listGroupId);
				layerChildRight.setId(leftMenuId);
				layerChildLeft.setId(rightMenuId);
				layerWidget.setId(layerWidgetId);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						boundChildLeft.getWidth(), boundChildLeft.getHeight(), 0, 0);
				layerGroup.addView(layerChildLeft, 0, params);
				params = new AbsoluteLayout.LayoutParams(boundWidget.getWidth(),
						boundWidget.getHeight(), boundChildLeft.getWidth(),
						0);
				layerGroup.addView(layerWidget, 1, params);
				params = new AbsoluteLayout.LayoutParams(
						boundChildRight.getWidth(), boundChildRight.getHeight(),
						boundWidget.getWidth() + boundChildLeft.getWidth(), 0);
				layerGroup.addView(layerChildRight, 2, params);
				layerContent.addView(layerGroup);
				layerGroup.setTranslationX(-boundChildLeft.getWidth());
			}
			return layerContent;
		}
	}

	/**
	 * Template read from storage: row type, extended type and the layer ids used for group and
	 * child rows; without storage it is a type-1 template.
	 */
	public class HFExpandableListItem extends HFButtonWidget
	{
		private int listItemType;
		private int listItemTypeExt;
		private int groupLayerWidget;
		private int childLayerWidget;

		public HFExpandableListItem ( Context context , Object widgetData )
		{
			super( context , widgetData );
			setListItemType( 1 );
			initListItemMembers( widgetData );
		}

		private void initListItemMembers ( Object widgetData )
		{
			HFWidgetStorage.HFExpandableListItemStorage data = ( HFWidgetStorage.HFExpandableListItemStorage ) widgetData;
			if ( data == null )
				return;
			setListItemType( data.getListItemType( ) );
			setListItemTypeExt( data.getListItemTypeExt( ) );
			setGroupLayerWidget( data.getGrouplayerId() );
			setChildLayerWidget( data.getChildLayerId() );
		}

		public int getListItemType ( )
		{
			return listItemType;
		}

		public void setListItemType ( int listItemType )
		{
			this.listItemType = listItemType;
		}

		public int getListItemTypeExt ( )
		{
			return listItemTypeExt;
		}

		public void setListItemTypeExt ( int listItemTypeExt )
		{
			this.listItemTypeExt = listItemTypeExt;
		}

		public int getGroupLayerWidget ( )
		{
			return groupLayerWidget;
		}

		public void setGroupLayerWidget ( int layer )
		{
			groupLayerWidget = layer;
		}

		public int getChildLayerWidget ( )
		{
			return childLayerWidget;
		}

		public void setChildLayerWidget ( int layer )
		{
			childLayerWidget = layer;
		}
	}

	/**
	 * The ExpandableListView behind this widget; it listens to its own scroll and long-click
	 * events, keeps the pull gesture state, and tracks which slide row has its menu open.
	 */
	public class HFExpandableListView extends ExpandableListView implements
			AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, HFSlideItemWidget.ISlideFocusManager
	{


		/**
		 * Refresh states: header pull and release lead to header refreshing, footer release leads
		 * to load-more refreshing, and resets return to NONE.
		 */
		private static final int REFRESH_STATE_NONE = 0;
		private static final int REFRESH_STATE_PULL = 2;
		private static final int REFRESH_STATE_RELEASE = 3;
		private static final int REFRESH_STATE_REFRESHING = 4;
		private static final int LOAD_MORE_STATE_PULL = 5;
		private static final int LOAD_MORE_STATE_RELEASE = 6;
		private static final int LOAD_MORE_STATE_REFRESHING = 7;
		/**
		 * Replaced in setAdapter when pull-down is enabled.
		 */
		private int mHeaderOriginalTopPadding = -200;
		private int mHeaderViewHeight;
		private int mFooterViewHeight;
		private int mFooterOriginalTopPadding;
		private int mRefreshState = REFRESH_STATE_NONE;
		/**
		 * -1 means no down position has been recorded for the current gesture.
		 */
		private float mDownMotionY = -1;
		private int mLastMotionY;
		/**
		 * Gap between the footer bottom and the list bottom at gesture start; pull distance is
		 * measured against it.
		 */
		private int mDistanceFooter2Bottom = 0;
		/**
		 * True after footer onBegin has fired and before the matching onFinish.
		 */
		private boolean mIsBegined = false;
		private int mLastScrollState;
		/**
		 * External scroll listener; events reach this view first and are forwarded.
		 */
		private AbsListView.OnScrollListener mScrollListener = null;
		/**
		 * Set while a fling reaches the top, so the rest of that fling keeps hiding the header;
		 * any touch clears it.
		 */
		private boolean mHeaderBounce;
		private int mCurrentScrollState;
		private int mFooterOriginalBottomPadding;
		private int mTouchSlop;
		private float downX;
		private float downY;
		/**
		 * NORMAL until movement passes the touch slop, then FLING for a vertical drag or INVALID
		 * for a horizontal one; reset on each down.
		 */
		private int mTouchMode;
		private static final int INVALID = -1;
		private static final int FLING = 1;
		private static final int NORMAL = 0;
		/**
		 * Slide row whose menu may be open; cleared when a touch lands outside it.
		 */
		private HFSlideItemWidget itemView;

		public HFExpandableListView ( Context context )
		{
			super( context );
			// Registered through super so the override below does not capture this view as the
			// external listener.
			super.setOnScrollListener( this );
			super.setOnItemLongClickListener(this);
			// Only this constructor reads the slop; the attribute constructors leave it at 0.
			mTouchSlop = ViewConfiguration.get( getContext( ) ).getScaledTouchSlop( );
		}

		public HFExpandableListView ( Context context , AttributeSet attrs , int defStyle )
		{
			super(context, attrs, defStyle);
			super.setOnScrollListener( this );
			super.setOnItemLongClickListener(this);
		}

		public HFExpandableListView ( Context context , AttributeSet attrs )
		{
			super(context, attrs);
			super.setOnScrollListener( this );
			super.setOnItemLongClickListener(this);
		}

		@Override
		public void setOnScrollListener ( AbsListView.OnScrollListener listen )
		{
			// Stores the external listener without replacing this view's own registration.
			mScrollListener = listen;
		}

		/**
		 * Records the scroll state and forwards it; on idle it refreshes both paging buttons and
		 * reports the first visible item.
		 */
		@Override
		public void onScrollStateChanged ( AbsListView view , int scrollState )
		{
			mLastScrollState = mCurrentScrollState;
			mCurrentScrollState = scrollState;

			if ( mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
					|| mCurrentScrollState == SCROLL_STATE_FLING )
			{
			}

			if ( mScrollListener != null )
			{
				mScrollListener.onScrollStateChanged( view , scrollState );
			}

			if ( scrollState == SCROLL_STATE_IDLE )
			{
				setTurnDownButtonEnable( !isLastRow );
				int top = 0;
				View v = view.getChildAt( 0 );
				if ( v == null )
					top = 0;
				else
					top = v.getTop( );
				Log.v( "CLDLOG" , "top:" + top + ";first visible item:"
						+ mFirstVisibleItem );
				// With pull-down on, positions 0 and 1 both count as the top because position 0 is
				// the hidden header; e.g. first visible 1 with row top 0 disables page-up.
				if ( ( ( mPullDownEnable )
						&& ( mFirstVisibleItem == 1
								|| mFirstVisibleItem == 0 ) || ( !mPullDownEnable )
						&& mFirstVisibleItem == 0 )
						&& top >= 0 )
					setTurnUpButtonEnable( false );
				else
					setTurnUpButtonEnable( true );
				if ( mOnTurnPageListener != null )
					mOnTurnPageListener.scrolledToItem( mFirstVisibleItem );
			}
		}

		/**
		 * Updates isLastRow and mFirstVisibleItem for the paging code, then drives header and
		 * footer pull states while the user drags; with 10 first, 5 visible and 15 total,
		 * isLastRow becomes true.
		 */
		@Override
		public void onScroll ( AbsListView view , int firstVisibleItem , int visibleItemCount ,
				int totalItemCount )
		{
			if ( totalItemCount == 0 )
				isLastRow = true;
			if ( firstVisibleItem + visibleItemCount == totalItemCount )
				isLastRow = true;
			else
				isLastRow = false;
			mFirstVisibleItem = firstVisibleItem;

			// Without pull features the event is only forwarded.
			if ( !mPullDownEnable && !mPullUpEnable )
			{
				if ( mScrollListener != null )
				{
					mScrollListener.onScroll( view , firstVisibleItem , visibleItemCount ,
							totalItemCount );
				}
				return;
			}
			// While a refresh or load is running, dragging changes no state.
			if ( mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
					&& ( mRefreshState == REFRESH_STATE_REFRESHING || mRefreshState == LOAD_MORE_STATE_REFRESHING ) )
			{
			} else if ( mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL )
			{
				// The header counts as released once its bottom passes its height plus 20 px or
				// its top reaches 0; the state checks make onBegin and onFinish fire once per
				// crossing.
				if ( firstVisibleItem == 0 && mPullDownEnable )
				{
					if ( getHeaderView( ) != null
							&& ( ( getHeaderView( ).getBottom( ) >= mHeaderViewHeight + 20 ) || ( getHeaderView( ).getTop( ) >= 0 ) )
							&& mRefreshState != REFRESH_STATE_RELEASE )
					{
						mRefreshState = REFRESH_STATE_RELEASE;
						if ( mOnHeaderPullDownListener != null )
							mOnHeaderPullDownListener.onBegin( getHeaderView( ) );
					} else if ( getHeaderView( ) != null
							&& ( getHeaderView( ).getBottom( ) < mHeaderViewHeight + 20 )
							&& mRefreshState != REFRESH_STATE_PULL )
					{
						mRefreshState = REFRESH_STATE_PULL;
						if ( mOnHeaderPullDownListener != null )
							mOnHeaderPullDownListener.onFinish( getHeaderView( ) );
					}
					if ( mOnHeaderPullDownListener != null )
						mOnHeaderPullDownListener.onTouchScroll( getHeaderView( ) ,
								getHeaderView( ).getBottom( ) );
				} else if ( mPullUpEnable
						&& mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
						&& mRefreshState != REFRESH_STATE_REFRESHING
						&& mRefreshState != LOAD_MORE_STATE_REFRESHING )
				{
					int mFooterTop = 0;
					int mFooterBottom = 0;
					if ( getFootorView( ) != null )
					{
						mFooterTop = getFootorView( ).getTop( );
						// Space between the list bottom and the footer's content bottom, its
						// padding excluded; it grows as the footer is pulled up.
						mFooterBottom = getMeasuredHeight( )
								- ( getFootorView( ).getTop( ) + getFootorView( ).getMeasuredHeight( ) - getFootorView( ).getPaddingBottom( ) - getFootorView( ).getPaddingTop( ) );
					}
					Log.v( "CLDLOG" , "onScroll foot top:" + mFooterTop );
					// Acts only when the footer is more than 20 px above the list bottom and
					// already has bottom padding from the drag.
					if ( mFooterTop != 0
							&& getFootorView( ).getPaddingBottom( ) != 0
							&& ( mFooterTop + 20 < getMeasuredHeight( ) ) )
					{
						if ( ( mRefreshState != LOAD_MORE_STATE_RELEASE ) )
						{
							mRefreshState = LOAD_MORE_STATE_RELEASE;
						}
						if ( mDistanceFooter2Bottom < 0 || mDistanceFooter2Bottom == getMeasuredHeight( ) )
							mDistanceFooter2Bottom = 0;
						// Pulling more than 50 px past the starting gap begins the footer gesture,
						// but only when the last visible row is the footer itself; e.g. a gap of 0
						// and a value of 80 fires onBegin.
						if ( mFooterBottom - mDistanceFooter2Bottom > 50
								&& !mIsBegined )
						{
							HFLayerWidget lastVisibleView = ( HFLayerWidget ) getChildAt( visibleItemCount - 1 );
							if ( lastVisibleView.getId( ) == getFootorView( ).getId( ) )
							{
								Log.v( "CLDLOG" , "onScroll foot top onBegin:" + mFooterTop
										+ ";height:" + getMeasuredHeight( ) + ";padding bottom:"
										+ getFootorView( ).getPaddingBottom( ) );
								mIsBegined = true;
								if ( mOnFootorPullUpListener != null )
									mOnFootorPullUpListener.onBegin( getFootorView( ) );
							} else
								mIsBegined = false;
						} else if ( mFooterBottom - mDistanceFooter2Bottom <= 50
								&& mIsBegined )
						{
							mDistanceFooter2Bottom = 0;
							mIsBegined = false;
							if ( mOnFootorPullUpListener != null )
							{
								mOnFootorPullUpListener.onFinish( getFootorView( ) );
							}
						}
						if ( mOnFootorPullUpListener != null )
							mOnFootorPullUpListener.onTouchScroll( getFootorView( ) ,
									mFooterBottom );
					}
				}
			} else if ( mCurrentScrollState == SCROLL_STATE_FLING
					&& firstVisibleItem == 0
					&& mRefreshState != REFRESH_STATE_REFRESHING )
			{
				if ( mPullDownEnable )
					setSelection( 1 );
				mHeaderBounce = true;

			} else if ( mHeaderBounce
					&& mCurrentScrollState == SCROLL_STATE_FLING )
			{
				if ( mPullDownEnable )
					setSelection( 1 );

			}

			if ( mScrollListener != null )
			{
				mScrollListener.onScroll( view , firstVisibleItem , visibleItemCount ,
						totalItemCount );
			}
		}

		/**
		 * Starts scrolled past the header when pull-down is enabled.
		 */
		@Override
		protected void onAttachedToWindow ( )
		{
			super.onAttachedToWindow( );
			if ( mPullDownEnable )
				setSelection( 1 );
		}

		/**
		 * Caches the header height and top padding and the footer paddings, which the gesture code
		 * measures against and resetFooterPadding restores.
		 */
		@Override
		public void setAdapter ( ExpandableListAdapter adapter )
		{
			super.setAdapter( adapter );
			if ( mPullDownEnable )
			{
				mHeaderViewHeight = getHeaderView( ).getMeasuredHeight( );
				mHeaderOriginalTopPadding = getHeaderView( ).getPaddingTop( );
				setSelection( 1 );
			}
			if ( mPullUpEnable )
			{
				mFooterViewHeight = getFootorView( ).getMeasuredHeight( );
				mFooterOriginalBottomPadding = getFootorView( ).getPaddingBottom( );
				mFooterOriginalTopPadding = getFootorView( ).getPaddingTop( );
			}
		}

		/**
		 * Separates horizontal swipes for slide rows from vertical scrolling: a down outside the
		 * open slide row closes its menu, a horizontal move past the slop stops interception for
		 * the rest of the gesture, and a vertical one lets the list intercept as usual.
		 */
		@Override
		public boolean onInterceptTouchEvent ( MotionEvent ev )
		{
			boolean bRet = false;
			float curX = ev.getX( );
			float curY = ev.getY( );

			if ( ev.getAction( ) == MotionEvent.ACTION_DOWN )
			{
				downX = curX;
				downY = curY;
				mTouchMode = NORMAL;

				if ( itemView != null
						&& ( curY < itemView.getTop( ) || curY > itemView.getBottom( ) ) )
				{
					itemView.hideMenu( );
					itemView = null;
				}
				bRet = super.onInterceptTouchEvent( ev );
			} else if ( mTouchMode == INVALID )
			{
			} else if ( mTouchMode == FLING )
			{
				bRet = super.onInterceptTouchEvent( ev );
			} else
			{
				if ( ev.getAction( ) == MotionEvent.ACTION_MOVE )
				{
					float curValX = Math.abs( curX - downX );
					float curValY = Math.abs( curY - downY );
					if ( curValX > mTouchSlop || curValY > mTouchSlop )
					{
						if ( curValX > curValY ) // 為橫向滑動，左右滑動按鈕
						{
							mTouchMode = INVALID;
							return bRet;
						} else
						{ // 為縱向手勢
							mTouchMode = FLING;
						}
					}
				}
				bRet = super.onInterceptTouchEvent( ev );
			}
			return bRet;
		}

		/**
		 * Drives the pull gesture: down records the start, move adjusts paddings, and up starts a
		 * refresh or load or resets; the event always reaches the list afterwards.
		 */
		@Override
		public boolean onTouchEvent ( MotionEvent ev )
		{
			int y = ( int ) ev.getY( );
			mHeaderBounce = false;
			if ( mPullDownEnable || mPullUpEnable )
			{
				switch ( ev.getAction( ) )
				{
					case MotionEvent.ACTION_DOWN:
					{
						mDownMotionY = ev.getY( );

						if ( getFootorView( ) != null )
							mDistanceFooter2Bottom = getMeasuredHeight( ) - getFootorView( ).getBottom( );
						break;
					}

					case MotionEvent.ACTION_MOVE:
					{
						applyPadding( ev );
						break;
					}

					case MotionEvent.ACTION_UP:
					{
						if ( !isVerticalScrollBarEnabled( ) )
						{
							setVerticalScrollBarEnabled( true );
						}
						int mFooterTop = 0;
						int mFooterBottom = 0;
						if ( getFootorView( ) != null )
						{
							mFooterTop = getFootorView( ).getTop( );
							mFooterBottom = getMeasuredHeight( )
									- ( getFootorView( ).getTop( ) + getFootorView( ).getMeasuredHeight( ) - getFootorView( ).getPaddingBottom( ) - getFootorView( ).getPaddingTop( ) );
						}
						// At the top with the header released far enough, the state becomes
						// refreshing and the header stays shown; otherwise the header is reset and
						// hidden again.
						if ( getFirstVisiblePosition( ) == 0
								&& mRefreshState != REFRESH_STATE_REFRESHING )
						{
							if ( getHeaderView( ) != null
									&& ( getHeaderView( ).getBottom( ) >= mHeaderViewHeight || getHeaderView( ).getTop( ) >= 0 )
									&& mRefreshState == REFRESH_STATE_RELEASE )
							{
								// 正在刷新
								mRefreshState = REFRESH_STATE_REFRESHING;
								onPrepareForRefresh( );
								// 回调
								if ( mOnHeaderPullDownListener != null )
									mOnHeaderPullDownListener.onRefresh( getHeaderView( ) );
							} else if ( getHeaderView( ) != null
									&& ( getHeaderView( ).getBottom( ) < mHeaderViewHeight || getHeaderView( ).getTop( ) <= 0 ) )
							{
								// 取消刷新
								resetHeader( );
								setSelection( 1 );
							}
						} else if ( mPullUpEnable && mFooterTop != 0
								&& ( mFooterTop + 20 < getMeasuredHeight( ) )
								&& mRefreshState != LOAD_MORE_STATE_REFRESHING )
						{
							if ( mDistanceFooter2Bottom < 0 || mDistanceFooter2Bottom == getMeasuredHeight( ) )
								mDistanceFooter2Bottom = 0;
							if ( ( mFooterBottom - mDistanceFooter2Bottom > 50
									&& mRefreshState == LOAD_MORE_STATE_RELEASE
									&& mIsBegined ) )
							{
								mRefreshState = LOAD_MORE_STATE_REFRESHING;
								onPrepareForLoadMore( );
								// 回调
								if ( mOnFootorPullUpListener != null )
								{
									mIsBegined = false;
									mOnFootorPullUpListener.onFinish( getFootorView( ) );
									mOnFootorPullUpListener.onRefresh( getFootorView( ) );
								}
							} else
							{
								// 取消刷新
								resetHeaderPadding( );
								resetFooterPadding( );
							}
						} else
						{
							resetFooterPadding( );
						}
						// Clears the gesture tracking so the next gesture starts fresh.
						mLastMotionY = 0;
						mDownMotionY = -1;
						mDistanceFooter2Bottom = 0;
					}
						break;
					default:
						break;
				}
			}
			return super.onTouchEvent( ev );
		}

		/**
		 * Keeps at most one slide row open: a newly focused row closes the previous one's menu.
		 */
		@Override
		public void onFocus(HFSlideItemWidget view) {
			if (itemView != null && itemView != view)
				itemView.hideMenu();
			itemView = view;
		}

		/**
		 * The caller sets REFRESHING first, so resetHeaderPadding pins the header at top padding 0
		 * instead of hiding it.
		 */
		private void onPrepareForRefresh ( )
		{
			resetHeaderPadding( );
			resetFooterPadding( );
			mRefreshState = REFRESH_STATE_REFRESHING;
		}

		/**
		 * The header is hidden and the footer restored while the load runs.
		 */
		private void onPrepareForLoadMore ( )
		{
			resetHeaderPadding( );
			resetFooterPadding( );
			mRefreshState = LOAD_MORE_STATE_REFRESHING;
		}

		private void resetHeader ( )
		{
			mRefreshState = REFRESH_STATE_NONE;
			resetHeaderPadding( );
		}

		private void resetFooter ( )
		{
			mRefreshState = REFRESH_STATE_NONE;
			resetFooterPadding( );
		}

		/**
		 * Returns to NONE and hides the header; if it is still on screen the rows are redrawn and
		 * the list jumps to position 1.
		 */
		public void onHeaderRefreshComplete ( )
		{
			resetHeader( );
			if ( getHeaderView( ).getBottom( ) > 0 )
			{
				invalidateViews( );
				setSelection( 1 );
			}
		}

		public void onFooterRefreshComplete ( )
		{
			resetFooter( );
		}

		/**
		 * Refreshing shows the header at padding 0, any other state hides it by its bound height;
		 * pull and release states fall back to NONE while refreshing states stay.
		 */
		private void resetHeaderPadding ( )
		{
			if ( getHeaderView( ) != null )
			{
				if ( mRefreshState == REFRESH_STATE_REFRESHING )
				{
					getHeaderView( ).setPadding( getHeaderView( ).getPaddingLeft( ) , 0 , getHeaderView( ).getPaddingRight( ) , getHeaderView( ).getPaddingBottom( ) );
				} else
				{
					getHeaderView( ).setPadding( getHeaderView( ).getPaddingLeft( ) , - mHeaderView.getBound().getHeight(),
							getHeaderView( ).getPaddingRight( ) , getHeaderView( ).getPaddingBottom( ) );
				}
				if ( mRefreshState != REFRESH_STATE_NONE
						&& mRefreshState != REFRESH_STATE_REFRESHING
						&& mRefreshState != LOAD_MORE_STATE_REFRESHING )
					mRefreshState = REFRESH_STATE_NONE;
			}
		}

		/**
		 * Restores the footer paddings cached in setAdapter, keeping its current left and right
		 * padding.
		 */
		private void resetFooterPadding ( )
		{
			if ( getFootorView( ) != null )
			{
				getFootorView( ).setPadding( getFootorView( ).getPaddingLeft( ) ,
						mFooterOriginalTopPadding ,
						getFootorView( ).getPaddingRight( ) ,
						mFooterOriginalBottomPadding
				);
				if ( mRefreshState != REFRESH_STATE_NONE
						&& mRefreshState != REFRESH_STATE_REFRESHING
						&& mRefreshState != LOAD_MORE_STATE_REFRESHING )
					mRefreshState = REFRESH_STATE_NONE;
			}
		}

		/**
		 * Uses the last batched Y of a move: in header release the first move sets the baseline
		 * and later ones set top padding to a third of the distance (baseline 100, Y 250 gives
		 * 50); in footer release bottom padding is the mean of baseline and Y; with no state,
		 * upward drags may enter footer release and downward drags add 5 px to the header's top
		 * padding per move.
		 */
		private void applyPadding ( MotionEvent ev )
		{
			int historicalCount = ev.getHistorySize( );
			if ( historicalCount > 0 )
			{
				int historicalY = ( int ) ev.getHistoricalY( historicalCount - 1 );
				if ( mRefreshState == REFRESH_STATE_RELEASE )
				{
					if (mLastMotionY == 0)
						mLastMotionY = historicalY;
					else {
						if ( getHeaderView( ) != null )
							getHeaderView( ).setPadding( getHeaderView( ).getPaddingLeft( ) ,
									( historicalY - mLastMotionY ) / 3 ,
									getHeaderView( ).getPaddingRight( ) ,
									getHeaderView( ).getPaddingBottom( ) );
					}
				} else if ( mRefreshState == LOAD_MORE_STATE_RELEASE )
				{
					if (mLastMotionY == 0)
						mLastMotionY = historicalY;
					else {
						if ( getFootorView( ) != null ) {
							getFootorView( ).setPadding( getFootorView( ).getPaddingLeft( ) ,
									mFooterOriginalTopPadding ,
									getFootorView( ).getPaddingRight( ) ,
									( mLastMotionY + historicalY ) / 2 );
										Log.v("CLDLOG", "applyPadding bottom:" + (mLastMotionY + historicalY) + ";foot top:" + getFootorView().getTop());
						}

					}

				} else if ( mRefreshState == REFRESH_STATE_NONE )
				{
					if ( mDownMotionY == -1 )
						mDownMotionY = ev.getY( );
					int mFooterTop = 0;
					int mFooterBottom = 0;
					if ( getFootorView( ) != null )
					{
						mFooterTop = getFootorView( ).getTop( );
						mFooterBottom = getMeasuredHeight( )
								- ( getFootorView( ).getTop( ) + getFootorView( ).getMeasuredHeight( ) - getFootorView( ).getPaddingBottom( ) - getFootorView( ).getPaddingTop( ) );
					}
					if ( mDownMotionY > ev.getY( ) && getFootorView( ) != null )
					{
						if ( mDistanceFooter2Bottom == 0 )
							mDistanceFooter2Bottom = getMeasuredHeight( ) - getFootorView( ).getBottom( );
						if ( ( mFooterTop != 0 )
								&& ( mFooterBottom == 0 || getFootorView( ).getPaddingBottom( ) < mFooterBottom ) )
						{
							mRefreshState = LOAD_MORE_STATE_RELEASE;
						}
					} else if ( mDownMotionY < ev.getY( ) && getHeaderView( ) != null )
					{
						getHeaderView( ).setPadding( getHeaderView( ).getPaddingLeft( ) ,
								getHeaderView( ).getPaddingTop( ) + 5 ,
								getHeaderView( ).getPaddingRight( ) ,
								getHeaderView( ).getPaddingBottom( ) );
					}
				}
			}
		}

		@Override
		protected int computeVerticalScrollOffset ( )
		{
			return super.computeVerticalScrollOffset( );
		}

		/**
		 * Decodes the row's packed position tag and reports it, with a child position of -1
		 * meaning a group row; returning true consumes the long press.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (view instanceof HFLayerWidget)
			{
				HFLayerWidget layerWidget = (HFLayerWidget)view;
				int groupPosition = ExpandableListView.getPackedPositionGroup(layerWidget.getTagEx());
				int childPosition = ExpandableListView.getPackedPositionChild(layerWidget.getTagEx());
				Log.v("CLDLOG", "onItemLongClick group index:" + groupPosition);
				Log.v("CLDLOG", "onItemLongClick child index:" + childPosition);
				if (mOnItemLongClickListener != null)
					mOnItemLongClickListener.onItemLongClick(view, childPosition == -1, groupPosition, childPosition);
			}
			return true;
		}
	}

	/**
	 * Header and footer gesture callbacks: onBegin when the pull passes its threshold, onFinish
	 * when it falls back or ends, onTouchScroll on each drag step, and onRefresh on release.
	 */
	public interface OnPullGestureListener
	{
		public void onBegin ( View view );
		public void onFinish ( View view );

		public void onTouchScroll(View view,int curScrollPosition);
		public void onFlingStop ( View view );

		public void onRefresh ( View view );
	}

	public OnPullGestureListener getOnHeaderPullDownListener ( )
	{
		return mOnHeaderPullDownListener;
	}

	public void setOnHeaderPullDownListener ( OnPullGestureListener mOnHeaderPullDownListener )
	{
		this.mOnHeaderPullDownListener = mOnHeaderPullDownListener;
	}

	public OnPullGestureListener getOnFootorPullUpListener ( )
	{
		return mOnFootorPullUpListener;
	}

	public void setOnFootorPullUpListener ( OnPullGestureListener mOnFootorPullUpListener )
	{
		this.mOnFootorPullUpListener = mOnFootorPullUpListener;
	}

	public void setOnItemLongClick(HFOnItemLongClickListener itemLongClickListener)
	{
		mOnItemLongClickListener = itemLongClickListener;
	}

	public interface HFOnItemLongClickListener
	{
		public void onItemLongClick(View view, boolean isGroup, int groupPosition, int childPosition);
	}

	public boolean isPullUpEnable ( )
	{
		return mPullUpEnable;
	}

	/**
	 * Only changes the flag; footer values cached in setAdapter are not re-read.
	 */
	public void setPullUpEnable ( boolean mPullUpEnable )
	{
		this.mPullUpEnable = mPullUpEnable;
	}

	public boolean isPullDownEnable ( )
	{
		return mPullDownEnable;
	}

	public void setPullDownEnable ( boolean mPullDownEnable )
	{
		this.mPullDownEnable = mPullDownEnable;
	}

	/**
	 * Only rows currently laid out are told about the day or night change.
	 */
	@Override
	protected void onDayChange ( boolean isDay )
	{
		super.onDayChange( isDay );
		ExpandableListView listView = ( ExpandableListView ) getObject( );
		if ( listView != null )
		{
			for ( int index = 0; index < listView.getChildCount( ); index++ )
			{
				HFLayerWidget listItem = ( ( HFLayerWidget ) listView.getChildAt( index ) );
				listItem.onDayChange( isDay );

			}
		}
	}

	/**
	 * Call when a load started by the footer has finished; returns the state to NONE and restores
	 * the footer padding.
	 */
	public void onFooterRefreshComplete()
	{
		HFExpandableListView lv = ( HFExpandableListView ) getObject();
		lv.onFooterRefreshComplete();
	}

	/**
	 * Call when a header refresh has finished, so the header is hidden again.
	 */
	public void onHeaderRefreshComplete ( )
	{
		HFExpandableListView lv = ( HFExpandableListView ) getObject( );
		lv.onHeaderRefreshComplete( );
	}
	
	public void setTurnUpButton( HFBaseWidget buttonWidget) {
		setTurnUpButton(buttonWidget, mOnTurnPageListener);
	}
	
	/**
	 * The button's click listener pages up; the page listener is replaced too, possibly with null.
	 */
	public void setTurnUpButton( HFBaseWidget buttonWidget, HFOnTurnPageListener listener) {
		mButtonWidgetTurnUp = buttonWidget;
		if (this.mButtonWidgetTurnUp != null)
			this.mButtonWidgetTurnUp.getObject().setOnClickListener(new TurnUpDownClickListerner(true));
		mOnTurnPageListener = listener;
	}
	
	public void setTurnDownButton( HFBaseWidget buttonWidget) {
		setTurnDownButton(buttonWidget, mOnTurnPageListener);
	}
	
	public void setTurnDownButton( HFBaseWidget buttonWidget, HFOnTurnPageListener listener) {
		mButtonWidgetTurnDown = buttonWidget;
		if (this.mButtonWidgetTurnDown != null)
			this.mButtonWidgetTurnDown.getObject().setOnClickListener(new TurnUpDownClickListerner(false));
		mOnTurnPageListener = listener;
	}
	
	public void setTurnPageListener(HFOnTurnPageListener listener) {
		mOnTurnPageListener = listener;
	}
	
	/**
	 * scrolledToItem fires when scrolling stops, and scrolledToTop and scrolledToBottom fire each
	 * time the matching button is disabled.
	 */
	public interface HFOnTurnPageListener
	{
		public void scrolledToItem( int firstVisibleItem);
		public void scrolledToTop( );
		public void scrolledToBottom( );
	}

	private class TurnUpDownClickListerner implements View.OnClickListener {
		private boolean isTurnUp;
		public TurnUpDownClickListerner(boolean isTurnUp) {
			this.isTurnUp = isTurnUp;
		}
		@Override
		public void onClick(View v) {
			if(isTurnUp)
				turnUp();
			else
				turnDown();
		}
	}
	
	/**
	 * Cancels pending runs first so repeated presses do not queue several scrolls; a zero delay
	 * runs on the handler's next turn.
	 */
	private void turnUp( ) {
		Log.v("CLDLOG", "HFExpanableListWidget turnUp");
		stopTurnUpDown();
		handler.postDelayed(run_turn_up, 0);
	}
	
	private void turnDown( ) {
		Log.v("CLDLOG", "HFExpanableListWidget turnDown");
		stopTurnUpDown();
		handler.postDelayed(run_turn_down, 0);
	}
	
	/**
	 * Every disable reports scrolledToTop, including repeated ones at each idle.
	 */
	private void setTurnUpButtonEnable( boolean enable) 
	{
		if (this.mButtonWidgetTurnUp != null)
			this.mButtonWidgetTurnUp.getObject().setEnabled(enable);
		Log.v("CLDLOG", "turn up button enable:" + enable);
		if (mOnTurnPageListener != null && !enable)
			mOnTurnPageListener.scrolledToTop( );
	}
	
	private void setTurnDownButtonEnable( boolean enable ) 
	{
		if (this.mButtonWidgetTurnDown != null)
			this.mButtonWidgetTurnDown.getObject().setEnabled(enable);
		Log.v("CLDLOG", "turn down button enable:" + enable);
		if (mOnTurnPageListener != null && !enable)
			mOnTurnPageListener.scrolledToBottom( );
	}
	
	/**
	 * Removes only pending runs; a smooth scroll that has already started continues.
	 */
	public void stopTurnUpDown()
	{
		handler.removeCallbacks( run_turn_up );
		handler.removeCallbacks( run_turn_down );
	}
}
