/*
 * A plain holder, not a View, that inflates the layout once and exposes it through getView, with
 * setters for its spinner and message.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilanex.meigua.R;

/**
 * The empty view of a list (layout ui_loading): a spinner while loading, then a message such as
 * "nothing here".
 */
public class LoadingView {

	private final View view;
	private final ProgressBar progress;
	private final TextView text;

	public LoadingView(Context context) {
		view = View.inflate(context, R.layout.ui_loading, null);
		progress = (ProgressBar) view.findViewById(R.id.ui_load_progress);
		text = (TextView) view.findViewById(R.id.ui_load_txt);
	}

	public void setMessage(int resId) {
		text.setText(resId);
	}

	public void setLoading(boolean loading) {
		// GONE also frees the spinner's space; the message text is not hidden by this.
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public View getView() {
		return view;
	}
}
