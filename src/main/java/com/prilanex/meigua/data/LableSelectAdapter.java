/*
 * Supplies label cells for a selection grid, building each one as a TextView in code instead of
 * inflating a layout. LableClickListener keeps selection in two places and updates them together:
 * each LableInfo's select flag, which getView uses to restyle recycled cells, and mClickArray,
 * which holds the chosen labels in tap order. getSelectTag and getSelectContent turn that list
 * into comma-separated ids and names.
 */
package com.prilanex.meigua.data;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.LableSelectActivity;
import com.prilanex.meigua.data.pojo.LableInfo;

import java.util.ArrayList;
import java.util.List;

public class LableSelectAdapter extends BaseAdapter{

	private List<LableInfo> lables;
	/**
	 * Package-visible so LableClickListener can show toasts and call onSelectionChanged on the
	 * activity.
	 */
	LableSelectActivity mContext;
	private AbsListView.LayoutParams params;
	private int textColor;
	private int textPadding;
	/**
	 * Holds the selected labels in the order they were tapped; LableClickListener adds and removes
	 * entries and caps the list at three.
	 */
	ArrayList<LableInfo> mClickArray;
	private String tempString;
	
	public interface SelectionListener{
		void onSelectionChanged(int size);
	}
	
	public LableSelectAdapter(List<LableInfo> lables,
			LableSelectActivity context) {
		this.lables = lables;
		this.mContext = context;
		textColor = context.getResources().getColor(R.color.color_orange1);
		textPadding = (int)context.getResources().getDimension(R.dimen.tv_lableselect_padding);
		// Every cell is as wide as its grid column and 35 dp high.
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dpToPx(35));
		mClickArray = new ArrayList<>();
	}

	/**
	 * Rounds to the nearest pixel: 35 dp at density 1.5 gives 52.5 + 0.5 = 53 px.
	 */
	int dpToPx(int dp){  
	    float density = mContext.getResources().getDisplayMetrics().density;  
	    return (int)((float)dp * density + 0.5f);  
	} 
	
	@Override
	public int getCount() {
		return lables == null ? 0 : lables.size();
	}

	@Override
	public LableInfo getItem(int position) {
		return lables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		tempString = lables.get(position).getName();
		// Styling and the click listener are set only on new cells. Recycled cells get new text and
		// the look of their label's select flag, as LableClickListener sets it.
		if (convertView == null) {
			convertView = getTextView(tempString == null ? "" : tempString);
		} else {
			TextView textView = (TextView) convertView;
			textView.setText(tempString);
			textView.setBackgroundResource(lables.get(position).isSelect() ? R.drawable.btn_lableselect_down : R.drawable.btn_lableselect_up);
			textView.setTextColor(lables.get(position).isSelect() ? Color.WHITE : textColor);
		}
		// The tag is set on every call, so the click listener of a reused cell acts on the label
		// now shown.
		convertView.setTag(lables.get(position));
		return convertView;
	}

	/** 获取TextView */
	private TextView getTextView(String textContent) {
		TextView textView = new TextView(mContext);
		textView.setTextSize(14);
		textView.setLayoutParams(params);
		textView.setText(textContent);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(textColor);
		textView.setPadding(textPadding,textPadding,textPadding,textPadding);
		textView.setSingleLine();
		textView.setBackgroundResource(R.drawable.btn_lableselect_up);
		textView.setOnClickListener(new LableClickListener(this));
		return textView;
	}
	
	/**
	 * Joins the selected label ids in tap order with commas and no comma after the last: ids 4 and
	 * 9 give "4,9", and an empty selection gives an empty string. Null entries and null ids are
	 * skipped.
	 */
	public String getSelectTag(){
		String string = "";
		int size = mClickArray.size();
		for(int i=0; i<size; i++){
			LableInfo lableInfo = mClickArray.get(i);
			if(lableInfo != null){
				String id = lableInfo.getId();
				if(id == null){
					continue;
				}
				if(i == (size - 1)){
					string = string.concat(id);
				}else{
					string = string.concat(id.concat(","));
				}
			}
		}
		return string;
	}
	
	/**
	 * Joins the same way as getSelectTag, over label names instead of ids.
	 */
	public String getSelectContent(){
		String string = "";
		int size = mClickArray.size();
		for(int i=0; i<size; i++){
			LableInfo lableInfo = mClickArray.get(i);
			if(lableInfo != null){
				String name = lableInfo.getName();
				if(name == null){
					continue;
				}
				if(i == (size - 1)){
					string = string.concat(name);
				}else{
					string = string.concat(name.concat(","));
				}
			}
		}
		return string;
	}
	
	public int getSize(){
		return mClickArray == null ? 0 : mClickArray.size();
	}
}
