/*
 * The main help screen of the voice robot: a grid of six command categories, each cell showing an
 * icon, a title and the first three example phrases. The titles array drives everything by index:
 * initMapData maps each title to its phrase list, and imgs supplies the icon at the same index.
 * Tapping a category with more than three phrases hands it to the HelpMoreListActivity set by
 * setmHelpList. The exit button hides this view, shows the layout set by setmMainLayout and
 * returns the robot service to chat.
 */
package cld.voice.robot;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almefen.robot.RobotWindow;
import com.almefen.robot.view.BaseViewHolder;
import com.almefen.robot.view.HelpGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RobotHelpActivity extends RelativeLayout {

	private LinearLayout mMainLayout;

	public LinearLayout getmMainLayout() {
		return mMainLayout;
	}

	public void setmMainLayout(LinearLayout mMainLayout) {
		this.mMainLayout = mMainLayout;
	}

	/**
	 * Icons are indexed like titles, so reordering one array means reordering the other and the
	 * icon switch in HelpMoreListActivity.
	 */
	public int[] imgs = { R.drawable.icon_navi_1, R.drawable.icon_navi_2,
			R.drawable.icon_navi_3, R.drawable.icon_navi_4,
			R.drawable.icon_navi_5, R.drawable.icon_navi_6 };
	// 0: 导航;1:周边;2:路况;3:设置;4:地图操作;5:行程
	public String[] titles = { "导航", "周边", "路况", "设置", "地图操作", "行程" };

	public HelpMoreListActivity getmHelpList() {
		return mHelpList;
	}

	public void setmHelpList(HelpMoreListActivity mHelpList) {
		this.mHelpList = mHelpList;
	}

	private HelpMoreListActivity mHelpList;
	/**
	 * Each phrase list must hold at least three entries, because getView reads indices 0 to 2
	 * unconditionally.
	 */
	private ArrayList<String> naviArray = new ArrayList<String>(Arrays.asList(
			"导航到欢乐海岸", "带我去深圳北", "地王大厦怎么走", "幸福小区在哪里", "平安银行的位置", "导航到深圳北站经过会展中心",
			"我要走沿江高速去广州", "我要去广州选高速优先", "我要去广州选高速优先", "回家", "去公司", "去上班", "返航"));
	private ArrayList<String> nearbyArray = new ArrayList<String>(Arrays.asList(
			"导航到附近的加油站", "带我到附近的超市", "找停车场", "我饿了", "附近的ATM", "世界之窗附近的餐馆"));
	private ArrayList<String> settingsArray = new ArrayList<String>(
			Arrays.asList("我要简明提示", "我要详细提示", "我要标准提示", "切换到白天模式", "切换到黑夜模式",
					"切换广东话", "切换四川话", "屏幕调亮", "屏幕调暗", "关闭屏幕", "音量增大", "减少音量",
					"音量最大", "静音"));
	private ArrayList<String> tripPlanArray = new ArrayList<String>(Arrays.asList(
			"还有多久", "还有多远", "转弯距离"));
	private ArrayList<String> roadArray = new ArrayList<String>(Arrays.asList(
			"深南大道堵不堵", "查看限行信息", "深圳限行信息"));
	private ArrayList<String> mapOpArray = new ArrayList<String>(Arrays.asList(
			"车头朝前", "正北朝上", "结束导航", "3D模式", "地图放大", "地图缩小", "打开路况",
			"关闭路况", "打开地址簿", "打开历史记录", "打开常用地点", "打开行程说明"));
	/**
	 * Keyed by category title; filled once by initMapData in the constructor.
	 */
	HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
	HelpGridView mHelpGridview = null;

	public RobotHelpActivity(Context context) {
		super(context);
		WindowManager manager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		// Stored for getView, which gives cells half this height on devices isPad accepts.
		screenHeight = dm.heightPixels;
		inflate(context, R.layout.help_activity, this);
		// Map data must be built before initView attaches the adapter, since the grid's getView
		// looks up each phrase list in map.
		initMapData();
		initView();
	}

	private void initView() {
		mHelpGridview = (HelpGridView) findViewById(R.id.gridview);
		mHelpGridview.setAdapter(new HelpGridAdapter(getContext()));
		findViewById(R.id.exit_btn).setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				setVisibility(GONE);
				mMainLayout.setVisibility(VISIBLE);
				if(RobotWindow.getInstance(getContext()).mRobotService!=null){
					RobotWindow.getInstance(getContext()).mRobotService.onEnterChatDialog();
				}

			}
		});
		mHelpGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's getItem builds a fresh GridItem on each call, carrying the phrase
				// list, title and index.
				GridItem item = (GridItem) parent.getItemAtPosition(position);

				// Only lists longer than three open the detail panel. Navi, nearby, settings and
				// map operations do; the road and trip lists hold exactly three, so tapping them
				// does nothing. mHelpList must be set before any tap.
				if (item.contents.size() > 3) {
					Intent intent = new Intent();
					intent.putExtra("help", item.contents);
					intent.putExtra("title", item.title);
					intent.putExtra("pos", item.position);

					mHelpList.refreshContent(item.contents, item.title, item.position);

				}
			}
		});

	}

	/**
	 * Index i pairs titles[i] with its list: 0 navi, 1 nearby, 2 road, 3 settings, 4 map
	 * operations, 5 trip.
	 */
	private void initMapData() {
		for (int i = 0, size = titles.length; i < size; i++) {
			if (i == 0) {
				map.put(titles[i], naviArray);
			} else if (i == 1) {
				map.put(titles[i], nearbyArray);
			} else if (i == 2) {
				map.put(titles[i], roadArray);
			} else if (i == 3) {
				map.put(titles[i], settingsArray);
			} else if (i == 4) {
				map.put(titles[i], mapOpArray);
			} else if (i == 5) {
				map.put(titles[i], tripPlanArray);
			}
		}
	}

	class HelpGridAdapter extends BaseAdapter {
		private Context mContext;

		public HelpGridAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public GridItem getItem(int position) {
			ArrayList<String> itemContents = map.get(titles[position]);
			GridItem item = new GridItem();
			item.contents = itemContents;
			item.position = position;
			item.title = titles[position];
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.grid_item, null);
				// The minimum height is set only when a cell is first inflated; recycled cells
				// keep it.
				if (isPad()) {
					convertView.setMinimumHeight(screenHeight / 2);
				}

			}
			TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
			ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
			TextView tv1 = BaseViewHolder.get(convertView, R.id.tv_content1);
			TextView tv2 = BaseViewHolder.get(convertView, R.id.tv_content2);
			TextView tv3 = BaseViewHolder.get(convertView, R.id.tv_content3);
			TextView tvMore = BaseViewHolder.get(convertView,
					R.id.tv_content_more);

			ArrayList<String> itemContents = map.get(titles[position]);
			String title = titles[position];
			// With exactly three phrases the more label is hidden; longer lists show 更多 as a hint
			// that tapping opens the full list.
			if (itemContents.size() == 3) {
				tv1.setText("\"" + itemContents.get(0) + "\"");
				tv2.setText("\"" + itemContents.get(1) + "\"");
				tv3.setText("\"" + itemContents.get(2) + "\"");
				tvMore.setVisibility(View.INVISIBLE);
			} else {
				tv1.setText("\"" + itemContents.get(0) + "\"");
				tv2.setText("\"" + itemContents.get(1) + "\"");
				tv3.setText("\"" + itemContents.get(2) + "\"");
				tvMore.setText("更多");
			}

			iv.setBackgroundResource(imgs[position]);
			tv.setText(title);
			return convertView;
		}

	}

	private boolean isPad() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 屏幕宽度

		float screenWidth = display.getWidth();
		// 屏幕高度
		float screenHeight = display.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Physical size in inches is pixels divided by dpi on each axis, and the diagonal follows
		// by Pythagoras. For example, 1920x480 at 160 dpi gives 12 and 3 inches, about 12.4
		// diagonal, which counts as a pad.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y);
		// Six inches is the threshold; a diagonal of exactly 6.0 counts as a pad.
		if (screenInches >= 6.0) {
			return true;
		} else {
			return false;
		}
	}

	class GridItem {
		public String title;
		public int position;
		public ArrayList<String> contents;
	}

	int screenWidth;
	int screenHeight;
}
