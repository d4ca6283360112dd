/*
 * Binds a CommonAdapter of path strings: the cell at position 0 always shows the camera button
 * drawable, and every other cell loads its image from its path.
 */
package com.prilanex.meigua.ui.images.imageloader;

import android.content.Context;

import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.images.utils.CommonAdapter;
import com.prilanex.meigua.ui.images.utils.ViewHolder;

import java.util.List;

public class PhotolibAdapter extends CommonAdapter<String>
{

	public PhotolibAdapter(Context context, List<String> mDatas, int itemLayoutId)
	{
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		//设置图片
		if(helper.getPosition() == 0){
			// The item string at position 0 is not displayed.
			helper.setImageResource(R.id.id_item_image, R.drawable.button_camera);
		}else{
			helper.setImageByUrl(R.id.id_item_image, item);
		}
		
	}



}
