/*
 * Fills a grid with one image per HomeItem, and each cell opens the item's detail screen through
 * ActivityClickListener. The same LinkedList is handed to ArrayAdapter, which uses it for the
 * count, and getView reads it here by position. Each cell's holder remembers the URL it last
 * loaded, so a recycled cell showing the same picture is not reloaded.
 */
package com.prilanex.meigua.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.ui.ResizableImageView;

import java.util.LinkedList;

public class SelfAdapter extends ArrayAdapter<HomeItem> {
	/**
	 * Package-visible so ActivityClickListener can start activities from it.
	 */
	final Context mContext;
	private final LinkedList<HomeItem> mList;

	static class GridViewHolder {
		String imageUrl;
		ResizableImageView imageView;
	}

	public SelfAdapter(Context context, LinkedList<HomeItem> mList) {
		super(context, R.layout.frm_me_grid, mList);
		this.mContext = context;
		this.mList = mList;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder gridViewHolder;
		if (convertView == null) {
			gridViewHolder = new GridViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.frm_me_grid, parent, false);

			gridViewHolder.imageView = (ResizableImageView) convertView
					.findViewById(R.id.activity_only);

			convertView.setTag(gridViewHolder);
		} else {
			gridViewHolder = (GridViewHolder) convertView.getTag();
		}
		final HomeItem item = mList.get(position);
		// A recycled cell last loaded with URL A skips loading when the item's URL is also A and
		// loads otherwise; a new cell always loads.
		if (gridViewHolder.imageUrl == null
				|| !gridViewHolder.imageUrl.contentEquals(item.getActivityUrl())) {

			// 设置显示区域
			ImageViewAware imageViewAware = new ImageViewAware(
					gridViewHolder.imageView, false);
			ImageLoader.getInstance().displayImage(item.getActivityUrl(),
					imageViewAware, GlobalState.headImageOptions);

			gridViewHolder.imageUrl = item.getActivityUrl();

		}
		// The item travels in the image tag, where ActivityClickListener reads it; a new listener
		// is attached on every bind.
		gridViewHolder.imageView.setTag(item);
		gridViewHolder.imageView.setOnClickListener(new ActivityClickListener(this));
		return convertView;
	}
}
