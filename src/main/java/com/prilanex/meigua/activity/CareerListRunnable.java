/*
 * When run, loads the career names from ProfileOptions.careers into the given list picker, so a
 * picked index maps straight back to that array.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.ui.ProfileOptions;
import com.prilanex.meigua.ui.picker.ListPicker;

import java.util.Arrays;

class CareerListRunnable  implements Runnable
{

	final EditActivity.EditClickListener owner;
	private final ListPicker picker;
	CareerListRunnable(EditActivity.EditClickListener editClickListener, ListPicker listPicker)
	{
		owner = editClickListener;
		picker = listPicker;
	}
	
	
	@Override
	public void run() {
		picker.setItems(Arrays.asList(ProfileOptions.careers));

	}

}
