/*
 * Callbacks ListPicker makes on its listener. onPickerDismiss follows both onPickerClosed and
 * onPickerCancel, and it also comes when the dialog is dismissed any other way.
 */
package com.prilanex.meigua.ui.picker;

/**
 * Events of a ListPicker: an item under the cursor (preview), the confirmed item (selected), and
 * the popup closing by confirm (closed), by cancel (cancel) and in every case (dismiss).
 */
public interface PickerListener {
	void onPickerPreview(int index, String item);

	void onPickerSelected(int index, String item);

	void onPickerClosed();

	void onPickerCancel();

	void onPickerDismiss();
}
