/*
 * Turns a date chosen in the picker into the birthday text and its zodiac sign on the personal
 * info screen.
 */
package com.prilanex.meigua.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.prilanex.meigua.util.ZodiacCalculator;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final PersonalInfoActivity activity;

	DateSetListener(PersonalInfoActivity personalInfoActivity) {
		this.activity = personalInfoActivity;
	}

	@Override
	public void onDateSet(DatePicker picker, int yearPicked, int monthPicked,
			int dayPicked) {
		// DatePicker months run 0 to 11, so the fifth month arrives as 4 and becomes 5; nothing is
		// zero-padded, so day 9 gives year-5-9.
		int month = monthPicked + 1;
		String date = yearPicked + "-" + month + "-" + dayPicked;
		String star = ZodiacCalculator.getZodiacSign(month + "", dayPicked + "");

		this.activity.constellationView.setText(star);
		this.activity.birthdayView.setText(date);
	}
}
