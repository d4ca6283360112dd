/*
 * Handles the birthday date picker: it writes the chosen date as year-month-day into the edit
 * screen's birthday field, and the zodiac sign for that month and day into its constellation
 * field.
 */
package com.prilanex.meigua.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.prilanex.meigua.util.ZodiacCalculator;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener
{
	final EditActivity.EditClickListener owner;
	BirthdayDateSetListener(EditActivity.EditClickListener editClickListener)
	{
		owner = editClickListener;
	}
	@Override
	public void onDateSet(DatePicker datepicker, int year, int month, int day)
	{
		// DatePicker months are zero-based
		String date = year + "-" + (month + 1) + "-" + day;
		String cst = ZodiacCalculator.getZodiacSign(String.valueOf(month + 1), String.valueOf(day));
		owner.activity.birthdayText.setText(date);
		owner.activity.constellationText.setText(cst);
	}
}
