/*
 * Builds a two-list popup from the picker_cities string array and keeps the choice in shared
 * state. Both lists' adapters read provinceNames and cityNames, and showCities refills the city
 * list for a province and selects its first city. A city tap overwrites selectedCity. The confirm
 * listener is only attached, so reading the choice after the tap relies on getInstance returning
 * the instance that built the popup.
 */
package com.prilanex.meigua.ui.picker;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prilanex.meigua.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The city picker popup (frm_set_cities): provinces on the left (country), their cities on the
 * right (city), and button_ok, which runs the caller's confirm listener. The caller then reads
 * getSelectedCity() from the same instance, getInstance().
 */
public class CityPickerBuilder {

	/**
	 * Shared through getInstance, and create replaces it, so a caller holding an older reference
	 * sees a different selectedCity.
	 */
	private static CityPickerBuilder instance;

	/** One entry per province: "province:city,city,...". */
	private String[] provinces;
	private final List<String> provinceNames = new ArrayList<String>();
	private final List<String> cityNames = new ArrayList<String>();
	private String selectedCity;

	public static CityPickerBuilder getInstance() {
		if (instance == null) {
			instance = new CityPickerBuilder();
		}
		return instance;
	}

	/** A fresh picker, which getInstance() returns from then on. */
	public static CityPickerBuilder create() {
		instance = new CityPickerBuilder();
		return instance;
	}

	public String getSelectedCity() {
		return selectedCity;
	}

	/** Builds the popup, with initialCity selected when the list has it. */
	public PopupWindow build(String initialCity, Activity activity, View.OnClickListener onConfirm) {
		// Reloaded on every build. Each entry must contain ':', or the substring calls below
		// throw.
		provinces = activity.getResources().getStringArray(R.array.picker_cities);
		View content = LayoutInflater.from(activity).inflate(R.layout.frm_set_cities, null);
		final ListView provinceList = (ListView) content.findViewById(R.id.country);
		final ListView cityList = (ListView) content.findViewById(R.id.city);
		provinceNames.clear();
		int province = 0;
		for (int i = 0; i < provinces.length; i++) {
			// The name is the text before the first ':', so "P:A,B" gives "P".
			provinceNames.add(provinces[i].substring(0, provinces[i].indexOf(':')));
			// Keeps the last province that lists initialCity, and 0 when none does or initialCity
			// is null.
			if (Arrays.asList(citiesOf(i)).contains(initialCity)) {
				province = i;
			}
		}
		provinceList.setAdapter(new ArrayAdapter<String>(activity, R.layout.frm_set_country, R.id.country_name,
				provinceNames));
		final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(activity, R.layout.frm_set_country,
				R.id.country_name, cityNames);
		cityList.setAdapter(cityAdapter);
		showCities(province, cityList, cityAdapter);
		// When initialCity is absent, the first city of the chosen province, already set by
		// showCities, stays selected.
		int city = cityNames.indexOf(initialCity);
		if (city >= 0) {
			selectedCity = initialCity;
			cityList.setItemChecked(city, true);
		}
		provinceList.setItemChecked(province, true);
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Changing province replaces selectedCity with that province's first city, even
				// before any city is tapped.
				showCities(position, cityList, cityAdapter);
			}
		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedCity = cityNames.get(position);
			}
		});
		content.findViewById(R.id.button_ok).setOnClickListener(onConfirm);
		PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		return popup;
	}

	private String[] citiesOf(int province) {
		// The cities are the text after the first ':', split on commas: "P:A,B" gives [A, B]. "P:"
		// gives one empty name, so the list is never empty.
		return provinces[province].substring(provinces[province].indexOf(':') + 1).split(",");
	}

	/** Lists the cities of one province and selects the first. */
	private void showCities(int province, ListView cityList, ArrayAdapter<String> cityAdapter) {
		cityNames.clear();
		// The adapter was built over cityNames, so refilling that list and notifying updates the
		// shown cities.
		cityNames.addAll(Arrays.asList(citiesOf(province)));
		cityAdapter.notifyDataSetChanged();
		cityList.setItemChecked(0, true);
		selectedCity = cityNames.get(0);
	}
}
