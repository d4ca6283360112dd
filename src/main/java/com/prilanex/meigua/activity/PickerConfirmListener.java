/*
 * Confirm handler for the city picker popup: it reads the selected city from the shared picker
 * builder, stores it on the activity, closes the popup and shows the name.
 */
package com.prilanex.meigua.activity;

import android.view.View;

import com.prilanex.meigua.ui.picker.CityPickerBuilder;

class PickerConfirmListener implements View.OnClickListener {
	final PersonalInfoActivity activity;

	PickerConfirmListener(PersonalInfoActivity personalInfoActivity) {
		this.activity = personalInfoActivity;
	}
	
    @Override
    public void onClick(View view) {
    	activity.cityName = CityPickerBuilder.getInstance().getSelectedCity();
        activity.domicilePopup.dismiss();
        activity.domicileView.setText(activity.cityName);
    }
}
