/*
 * Shows recent profile visitors in a list, each row with an avatar, a gender badge, nick, age and
 * a line saying when they visited, formatted from a millisecond timestamp. The avatar is the only
 * clickable part. Its tag holds the row position, and onClick uses that position to look up the
 * visitor, hand a HomeLikeItem to CenterActivity through GlobalState.likeItem and start that
 * activity. info, holder and tempString are scratch fields overwritten on every getView call.
 */
package com.prilanex.meigua.data;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.data.pojo.VisitorsData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VisitorsAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Activity mContext;
	private List<VisitorsData> mData;
	private VisitorsData info;
	private VisitorsHolder holder;
	private String tempString;
	private SimpleDateFormat sdf;

	public VisitorsAdapter(Activity context, List<VisitorsData> mData) {
		this.mContext = context;
		this.mData = mData;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();

		// Only ASCII letters are pattern letters in SimpleDateFormat, so the surrounding Chinese
		// text is copied literally and only MM-dd HH:mm is filled from the date.
		sdf = new SimpleDateFormat("于MM-dd HH:mm访问了您的主页",
				Locale.getDefault());
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	/**
	 * Null or empty input is ignored. Otherwise rows are appended to the list shared with the
	 * caller, and the view is not notified here.
	 */
	public void addData(List<VisitorsData> data) {
		if (data == null || data.isEmpty()) {
			return;
		}

		mData.addAll(data);
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info = mData.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_recentvisitors,
					parent, false);
			holder = new VisitorsHolder();

			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_listitem_recentvisitors_icon);
			holder.gender = (ImageView) convertView
					.findViewById(R.id.iv_listitem_recentvisitors_gender);
			holder.nick = (TextView) convertView
					.findViewById(R.id.tv_listitem_recentvisitors_nick);
			holder.age = (TextView) convertView
					.findViewById(R.id.tv_listitem_recentvisitors_age);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_listitem_recentvisitors_content);

			holder.genderLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_listitem_recentvisitors_genderlayout);

			// Set once per inflated view; the position tag below is rewritten on each bind, so a
			// recycled icon reports its current row.
			holder.icon.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (VisitorsHolder) convertView.getTag();
		}

		holder.icon.setTag(position);

		imageLoader.displayImage(info.getHead(), holder.icon, GlobalState.headOptions);

		// Only the exact string "1" picks the male style; any other value, null included, falls to
		// the female style.
		if ("1".equals(info.getGender())) { //男
			holder.gender.setImageResource(R.drawable.man_white);
			holder.genderLayout.setBackgroundResource(R.drawable.blue_circle_bg);
		} else { // 女
			holder.gender.setImageResource(R.drawable.woman_white);
			holder.genderLayout.setBackgroundResource(R.drawable.orange_circle_bg);
		}
		
		tempString = info.getNick();
		holder.nick.setText(tempString == null ? "" : tempString.trim());

		tempString = info.getAge();
		holder.age.setText(tempString == null ? "" : tempString.trim());
		
		// getTime is read as epoch milliseconds. A null or non-numeric value makes Long.valueOf
		// throw NumberFormatException, which leaves the visit line empty instead of breaking the
		// row.
		try {
			Date date = new Date(Long.valueOf(info.getTime()));
			tempString = sdf.format(date);
			holder.content.setText(tempString);
		} catch (Exception e) {
			holder.content.setText("");
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_listitem_recentvisitors_icon:
			// The tag was set from position in getView, so it indexes the same mData list.
			int position = (Integer) v.getTag();
			VisitorsData data = mData.get(position);

			Intent intent = new Intent(mContext, CenterActivity.class);
			HomeLikeItem item = new HomeLikeItem();
			item.setUid(data.getUid());
			item.setHead(data.getHead());
			// The chosen user is passed on through GlobalState.likeItem, with only uid and head
			// filled.
			GlobalState.likeItem = item;
			ActivityUtils.startIntent(mContext, intent);
			break;
		default:
			break;
		}
	}

	private class VisitorsHolder {
		private ImageView gender;
		private ImageView icon;
		private TextView nick;
		private TextView age;
		private TextView content;
		private LinearLayout genderLayout;
	}
}
