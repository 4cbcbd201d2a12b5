/*
 * A full-size panel that lists the example phrases of one help category in a grid, under a title
 * and icon. RobotHelpActivity fills it through refreshContent, which also shows it. The back
 * button hides just this panel. The exit button also hides the help view set by setmHelp, shows
 * the main layout set by setmMainLayout and tells the robot service to return to the chat dialog.
 */
package cld.voice.robot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.almefen.robot.RobotWindow;
import com.almefen.robot.view.BaseViewHolder;

import java.util.ArrayList;

public class HelpMoreListActivity extends FrameLayout{
	ArrayList<String> helpList = null;
	private RobotHelpActivity mHelp;
	private View mMainLayout;
	public View getmMainLayout() {
		return mMainLayout;
	}
	public void setmMainLayout(View mMainLayout) {
		this.mMainLayout = mMainLayout;
	}
	public RobotHelpActivity getmHelp() {
		return mHelp;
	}
	public void setmHelp(RobotHelpActivity mHelp) {
		this.mHelp = mHelp;
	}
	private GridView lv;
	private ImageButton backBtn = null;
	private TextView titleTV = null;
	ImageView titleIV;
	public HelpMoreListActivity(Context context) {
		super(context);
		inflate(context, R.layout.help_list_activity, this);
		initView();
	}
	private void initView(){
	    lv = (GridView) findViewById(R.id.lv);
		backBtn = (ImageButton)findViewById(R.id.back_btn);
		titleTV = (TextView)findViewById(R.id.title_tv);
		titleIV = (ImageView)findViewById(R.id.title_iv);
		// 拦截触摸事件，不传给下层视图
		findViewById(R.id.help_container).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
			}
		});
		
		findViewById(R.id.exit_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both mHelp and mMainLayout must be set before this button is pressed, since the
				// handler uses them without a null check.
				mHelp.setVisibility(GONE);
				setVisibility(GONE);
				mMainLayout.setVisibility(VISIBLE);
				// The service field can be null, so the chat dialog is only entered when it is
				// present.
				if(RobotWindow.getInstance(getContext()).mRobotService!=null){
					RobotWindow.getInstance(getContext()).mRobotService.onEnterChatDialog();
				}

			}
		});
	}
	
	/**
	 * pos picks the title icon through getTitleIcon and should be the category index 0 to 5; a new
	 * adapter is created on every call, replacing the previous list.
	 */
	public void refreshContent(ArrayList<String> list,String title,int pos){
		titleIV.setImageResource(getTitleIcon(pos));
		titleTV.setText(title);
		lv.setAdapter(new HelpListAdapter(getContext(),list));
		setVisibility(VISIBLE);
	}
	/**
	 * Maps category index 0 to 5 onto icon_navi_1 to icon_navi_6, matching the imgs order in
	 * RobotHelpActivity; any other value keeps the default icon_navi_1.
	 */
	public int getTitleIcon(int pos){
		int resId = R.drawable.icon_navi_1;
		switch (pos) {
		case 0:
			resId = R.drawable.icon_navi_1;
			break;
		case 1:
			resId = R.drawable.icon_navi_2;
			break;
		case 2:
			resId = R.drawable.icon_navi_3;
			break;
		case 3:
			resId = R.drawable.icon_navi_4;
			break;
		case 4:
			resId = R.drawable.icon_navi_5;
			break;
		case 5:
			resId = R.drawable.icon_navi_6;
			break;
		}
		return resId;
	}
	class HelpListAdapter extends BaseAdapter{
		private ArrayList<String> mList;
		private Context mContext;
		public HelpListAdapter(Context mContext, ArrayList<String> list) {
			super();
			this.mContext = mContext;
			mList = list;
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			}
			TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
			// Each phrase is shown wrapped in double quotes, so 回家 is displayed as "回家".
			tv.setText("\""+mList.get(position)+"\"");
			return convertView;
		}
		
	}
}
