/*
 * A paged list dialog of contacts, each row showing a 1-based number, a photo when there is one,
 * the name or "未知" when it is null, and the phone number. The constructor works out the page
 * count, inflates the dialog layout, binds the adapter and then calls the parent's init. refresh
 * swaps in a new list in place, and item clicks go straight to the caller's listener, not through
 * the parent's handler.
 */
package com.almefen.robot.view.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cld.voice.robot.R;

import com.almefen.robot.phone.ContactInfo;

import java.util.List;

/**
 * 类描述：实现联系人列表的对话框
 */
public class ContactListDialog extends ListDialog {
	private static final String TAG = "ContactListDialog";

	public ContactListDialog(Context context, List<ContactInfo> contactInfos,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context, itemClickListener);
		// Ceiling division: 11 contacts with a page size of 5 give (11 + 4) / 5 = 3 pages.
		mTotalPage = (contactInfos.size() + PAGE_ITME_COUNT - 1)
				/ PAGE_ITME_COUNT;

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentParent = (ViewGroup) layoutInflater.inflate(
				R.layout.contact_list_dialog, null, false);
		// Only logs whether inflation gave a view; findViewById on the next call runs either way.
		if (mContentParent == null)
			Log.d(TAG, "mContentParent == null");
		else
			Log.d(TAG, "mContentParent != null");

		mListView = (ListView) mContentParent.findViewById(R.id.id_contact_list);

		mAdapter = new ListAdapter(contactInfos);
		mListView.setAdapter(mAdapter);

		init();
	}

	/**
	 * Swaps only the adapter's rows; mTotalPage is not worked out again.
	 */
	public void refresh(List<ContactInfo> contactInfos) {
		((ListAdapter) mAdapter).setList(contactInfos);
	}
	
	public ViewGroup getContentView() {
		return mContentParent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null listener makes clicks do nothing.
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(parent, view, position, id);
		}
	}

	class ListAdapter extends BaseAdapter {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		List<ContactInfo> mContactInfos;

		public ListAdapter(List<ContactInfo> contactInfos) {
			mContactInfos = contactInfos;
		}

		public void setList(List<ContactInfo> contactInfos) {
			mContactInfos = contactInfos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mContactInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mContactInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.contact_list_item, null);
			}

			ContactInfo contactInfo = mContactInfos.get(position);

			TextView sequenceView = (TextView) convertView
					.findViewById(R.id.contact_item_sequence);
			ImageView iconView = (ImageView) convertView
					.findViewById(R.id.contact_item_icon);
			TextView contactNameView = (TextView) convertView
					.findViewById(R.id.contact_item_name);
			TextView phoneNumberView = (TextView) convertView
					.findViewById(R.id.contact_item_phone_number);

			sequenceView.setText(Integer.toString(position + 1) + ". ");
			// The icon is set only when the contact has a photo.
			if (contactInfo.mPhoto != null) {
				iconView.setImageDrawable(contactInfo.mPhoto);
			}
			// A null name is shown as "未知" rather than left empty.
			if (contactInfo.mName == null) {
				contactNameView.setText("未知");
			}
			else {
				contactNameView.setText(contactInfo.mName);
			}
			phoneNumberView.setText(contactInfo.mPhoneNum);

			return convertView;
		}
	}

}
