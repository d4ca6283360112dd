package com.prilanex.meigua.activity;

import com.prilanex.meigua.ui.ProfileOptions;
import com.prilanex.meigua.ui.picker.ListPicker;

import java.util.Arrays;

class SexListRunnable  implements Runnable
{
	final EditActivity.EditClickListener owner;
	private final ListPicker picker;
	SexListRunnable(EditActivity.EditClickListener editClickListener, ListPicker listPicker)
	{
		owner = editClickListener;
		picker = listPicker;
	}
	
	/**
	 * Fills the picker from ProfileOptions.emotionStatuses, so selected indexes map back to that array.
	 */
	@Override
	public void run() {
		picker.setItems(Arrays.asList(ProfileOptions.emotionStatuses));

	}
}
