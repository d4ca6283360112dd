/*
 * When the city popup is confirmed, reads the city held by the shared CityPickerBuilder and stores
 * it as the edit screen's selectedCity. It then closes the popup and shows that city in the city
 * field.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.picker.CityPickerBuilder;

class ConfirmPickerClickListener  implements View.OnClickListener
{
	final EditActivity.EditClickListener owner;
	ConfirmPickerClickListener(EditActivity.EditClickListener editClickListener)
	{
		owner = editClickListener;
	}
	@Override
	public void onClick(View view)
	{
		owner.activity.selectedCity = CityPickerBuilder.getInstance().getSelectedCity();
		owner.activity.cityPopup.dismiss();
		owner.activity.cityText.setText(owner.activity.selectedCity);
	}

}
