/*
 * Toggles a label cell between selected and unselected on tap. It keeps the LableInfo flag, the
 * cell's look and the adapter's mClickArray in step, then reports the new count to the activity.
 */
package com.prilanex.meigua.data;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.LableInfo;

class LableClickListener implements View.OnClickListener{
	
	final LableSelectAdapter adapter;
	
	LableClickListener(LableSelectAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		LableInfo tag = (LableInfo) v.getTag();
		TextView textView = (TextView)v;
		if(tag != null){
			if(tag.isSelect()){
				textView.setBackgroundResource(R.drawable.btn_lableselect_up);
				textView.setTextColor(0xfff26b4b);
				tag.setSelect(false);
				adapter.mClickArray.remove(tag);
				adapter.mContext.onSelectionChanged(adapter.mClickArray.size());
			}else{
				// At most three labels can be chosen: with three already selected, a fourth tap
				// shows an error toast and still reports the unchanged count of 3.
				if(adapter.mClickArray.size() > 2){
					Toast.makeText(adapter.mContext, adapter.mContext.getString(R.string.lableselect_error), Toast.LENGTH_SHORT).show();
				}else{
					textView.setBackgroundResource(R.drawable.btn_lableselect_down);
					textView.setTextColor(Color.WHITE);
					tag.setSelect(true);
					adapter.mClickArray.add(tag);
				}
				adapter.mContext.onSelectionChanged(adapter.mClickArray.size());
			}
		}
	}
}
