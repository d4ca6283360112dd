/*
 * A bottom dialog whose list, ok and cancel buttons all report to one PickerListener. A tap
 * records its position in current and previews it, and ok confirms current if one was tapped.
 * Every close ends with onPickerDismiss from the dismiss listener.
 */
package com.prilanex.meigua.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilanex.meigua.R;

import java.util.List;

/**
 * A bottom list picker (ui_list_picker): tapping an item previews it, ok selects it and closes,
 * cancel closes; the PickerListener hears each step.
 */
public class ListPicker extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
		DialogInterface.OnDismissListener {

	private final PickerListener listener;
	private final ListView listView;
	private List<String> items;
	/**
	 * Stays at -1 until an item is tapped; setItems does not reset it.
	 */
	private int current = -1;

	public ListPicker(Context context, String title, PickerListener listener) {
		super(context, R.style.CustomPopupDialog);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_list_picker);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.picker_title)).setText(title);
		listView = (ListView) findViewById(R.id.picker_list);
		listView.setOnItemClickListener(this);
		findViewById(R.id.picker_ok).setOnClickListener(this);
		findViewById(R.id.picker_cancel).setOnClickListener(this);
		setOnDismissListener(this);
	}

	public void setItems(List<String> items) {
		// items must be set before any tap, since onItemClick reads from it.
		this.items = items;
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.frm_set_country, R.id.country_name, items));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		current = position;
		listView.setItemChecked(position, true);
		listener.onPickerPreview(position, items.get(position));
	}

	@Override
	public void onClick(View v) {
		// On ok the calls come in this order: onPickerSelected (only after a tap), onPickerClosed,
		// then onPickerDismiss once dismiss runs. Any other clicked view counts as cancel.
		if (v.getId() == R.id.picker_ok) {
			if (current >= 0) {
				listener.onPickerSelected(current, items.get(current));
			}
			listener.onPickerClosed();
		} else {
			listener.onPickerCancel();
		}
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		listener.onPickerDismiss();
	}
}
