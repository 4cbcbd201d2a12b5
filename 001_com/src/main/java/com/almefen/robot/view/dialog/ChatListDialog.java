/*
 * A chat transcript shown in a list view whose first row is a fixed, non-selectable title bar
 * holding a help prompt. Callers append items through addChatItem, which adds to the adapter's
 * list and redraws, and clear them with removeAllChatItem. The user's items show as right-hand
 * text bubbles. Robot items show either a left-hand text bubble or, when they carry traffic items,
 * a card with the first item's broadcast text and a scaled image. The card's expand button fills
 * in missing image data from the navigation executor's map and asks the robot service to show a
 * full traffic view.
 */
package com.almefen.robot.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cld.voice.robot.R;

import com.almefen.robot.RobotService;
import com.almefen.robot.bean.TrafficItem;
import com.almefen.robot.bean.UidBean;
import com.almefen.robot.semantic.executor.NaviExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：实现聊天的对话框
 */
public class ChatListDialog extends BaseDialog {
	private ListView mListView;
	private ChatListAdapter mAdapter;

	public ChatListDialog(Context context) {
		super(context);

		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentParent = (ViewGroup) layoutInflater.inflate(
				R.layout.chat_list_dialog, null, false);

		mListView = (ListView) mContentParent
				.findViewById(R.id.id_chat_content_list);

		// Inflated with the list view as parent only for layout params (attach is false), so it
		// can be used as a header.
		ViewGroup chatListTitleBar = (ViewGroup) layoutInflater.inflate(
				R.layout.chat_list_title_bar, mListView, false);

		mAdapter = new ChatListAdapter(context);
		// The header takes list position 0, so adapter item n sits at list position n + 1;
		// isSelectable is false, so the header can't be selected.
		mListView.addHeaderView(chatListTitleBar, null, false);

		TextView tv = (TextView) chatListTitleBar
				.findViewById(R.id.id_prompt_text_view);
		tv.setText(R.string.extra_recog_help_prompt);

		mListView.setAdapter(mAdapter);
	}

	public void addChatItem(ChatItem chatItem) {
		mAdapter.addChatItem(chatItem);
	}
	
	public void addChatItem(int type, String content) {
		mAdapter.addChatItem(new ChatItem(type, content));
	}

	public void addChatItem(int type, List<TrafficItem> content) {
		mAdapter.addChatItem(new ChatItem(type, content));
	}

	public void removeAllChatItem() {
		mAdapter.removeAllItem();
	}

	/**
	 * 滚动到底部
	 */
	public void srollToBottom() {
		if (mListView != null) {
			mListView.setSelection(mListView.getBottom());
		}
	}

	class ChatListAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		List<ChatItem> mChatItems;
		private int mScreenWidth;

		public ChatListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mChatItems = new ArrayList<ChatItem>();
			
			// Screen width is read once, when the adapter is built, and later used to scale
			// traffic images.
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			mScreenWidth = dm.widthPixels;
		}

		public void addChatItem(ChatItem chatItem) {
			mChatItems.add(chatItem);
			notifyDataSetChanged();
		}

		public void removeAllItem() {
			mChatItems.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mChatItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mChatItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatItemViewHolder holder = null;
			// View-holder pattern: child views are looked up once per inflated row and kept in the
			// tag for reuse.
			if (convertView == null) {
				holder = new ChatItemViewHolder();
				convertView = mInflater.inflate(R.layout.chat_list_item, null);
				holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.layout_left);
				holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.layout_right);
				holder.trafficLayout = (LinearLayout) convertView.findViewById(R.id.layout_traffic);
				holder.leftMessageTV = (TextView) convertView.findViewById(R.id.tv_left_msg);
				holder.rightMessageTV = (TextView) convertView.findViewById(R.id.tv_right_msg);
				holder.brocadcastTV = (TextView) convertView.findViewById(R.id.txt_brocadcast);
				holder.expandIV = (ImageView) convertView.findViewById(R.id.iv_expand_dialog);
				holder.trafficIV = (ImageView) convertView.findViewById(R.id.iv_traffic);
				convertView.setTag(holder);
			} else {
				holder = (ChatItemViewHolder) convertView.getTag();
			}
			
			final ChatItem chatItem = mChatItems.get(position);
			// The user's own message uses only the right-hand bubble, and the other two areas are
			// hidden.
			if (chatItem.type == ChatItem.TYPE_ME) {
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.leftLayout.setVisibility(View.GONE);
				holder.trafficLayout.setVisibility(View.GONE);
				holder.rightMessageTV.setTextAppearance(mContext, R.style.entity_view_me_style);
				holder.rightMessageTV.setText(chatItem.content);
			} else if (chatItem.type == ChatItem.TYPE_ROBOT) {
				holder.rightLayout.setVisibility(View.GONE);

				// The traffic card is used only for a non-empty traffic list; a null or empty list
				// falls back to a left-hand text bubble showing content.
				if (chatItem.mTrafficItems != null && chatItem.mTrafficItems.size() > 0) {
					holder.trafficLayout.setVisibility(View.VISIBLE);
					holder.leftLayout.setVisibility(View.GONE);	
					
					// The background shows whether the card stands for one traffic item or
					// several.
					if (chatItem.mTrafficItems.size() > 1) {
						holder.trafficLayout.setBackgroundResource(R.drawable.multi_bg);
					} else if (chatItem.mTrafficItems.size() == 1) {
						holder.trafficLayout.setBackgroundResource(R.drawable.single_bg);
					}
					
					// Only the first traffic item's broadcast and image appear in the row; the
					// full list is shown after expanding.
					TrafficItem item = chatItem.mTrafficItems.get(0);
					holder.brocadcastTV.setText(item.getBrocadcast());
					Bitmap bm = BitmapFactory.decodeByteArray(item.getImageData(), 0, item.getImageData().length);
					Matrix matrix = new Matrix();// 矩阵
					int w = bm.getWidth();// 图片原宽度
					int h = bm.getHeight();// 图片原高度
					// 下面即是相关的代码，利用matrix.postScale()方法进行的缩放
					float scaleRatio = (float) mScreenWidth / w;
					if (scaleRatio >= 3)
						scaleRatio = 2;
					Log.d("NaviExecutor", "scale " + scaleRatio);
					matrix.postScale(scaleRatio, scaleRatio);
					// createBitmap applies the matrix with filtering, so the shown bitmap is w and
					// h times the ratio.
					bm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
					holder.trafficIV.setImageBitmap(bm);
					holder.expandIV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Items without image data get it from NaviExecutor.mTrafficInfoMap,
							// keyed by their UidBeans in order as "cell:uid;" pairs, e.g. cells
							// c1, c2 with uids u1, u2 give "c1:u1;c2:u2;".
							for (TrafficItem tt : chatItem.mTrafficItems) {
								if (tt.getImageData() == null) {
									List<UidBean> beanList = tt.getUidBeans();
									StringBuilder key = new StringBuilder();
									for (UidBean bean : beanList) {
										key.append(bean.cell + ":" + bean.uid + ";"); 
									}
									tt.setImageData(NaviExecutor.mTrafficInfoMap.get(key.toString()));
								}
							}
							
							// The whole traffic list goes to the traffic view, and its content
							// view is handed to the running RobotService to show.
							TrafficInfoView trafficInfoView = new TrafficInfoView(mContext, false, chatItem.mTrafficItems,
									RobotService.getNaviManager());
							RobotService.get().showTrafficView(trafficInfoView.getContentView());
						}
					});
				} else {
					holder.trafficLayout.setVisibility(View.GONE);
					holder.leftLayout.setVisibility(View.VISIBLE);
					holder.leftMessageTV.setTextAppearance(mContext, R.style.entity_view_he_style);
					holder.leftMessageTV.setText(chatItem.content);
				}
			}
			
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so getView doesn't search for them again on every bind.
	 */
	class ChatItemViewHolder {
		public LinearLayout leftLayout;
		public LinearLayout rightLayout;
		public LinearLayout trafficLayout;
		public TextView leftMessageTV;
		public TextView rightMessageTV;
		public TextView brocadcastTV;
		public ImageView expandIV;
		public ImageView trafficIV;
	}
	
	/**
	 * A chat entry: the String constructor sets content and the list constructor sets
	 * mTrafficItems, leaving the other null. As an inner class it needs an enclosing
	 * ChatListDialog to be created.
	 */
	public class ChatItem {

		public static final int TYPE_ME = 2;
		public static final int TYPE_ROBOT = 1;
		
		public ChatItem(int type, String content) {
			this.type = type;
			this.content = content;
		}

		public ChatItem(int type, List<TrafficItem> content) {
			mTrafficItems = content;
			this.type = type;
		}

		public int type;
		public String content;
		public List<TrafficItem> mTrafficItems;
	}
}
