package com.prilanex.meigua.activity;

import android.widget.TextView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.ui.ProfileOptions;
import com.prilanex.meigua.ui.picker.PickerListener;

class SexPickerListener  implements PickerListener
{

	final EditActivity.EditClickListener owner;
	SexPickerListener(EditActivity.EditClickListener editClickListener)
	{
		owner = editClickListener;
	}
	
	@Override
	public void onPickerPreview(int i, String s)
	{
	}

	
	/**
	 * The index i must be valid in ProfileOptions.emotionStatuses, the same array SexListRunnable loads, so
	 * index and label stay in step.
	 */
	@Override
	public void onPickerSelected(int i, String s) {
		owner.activity.sexIndex = i;
		((TextView) owner.activity.findViewById(R.id.item_sex_txt)).setText(ProfileOptions.emotionStatuses[i]);

	}

	
	@Override
	public void onPickerClosed() {
	}

	
	@Override
	public void onPickerCancel() {

	}

	
	@Override
	public void onPickerDismiss() {

	}

}
