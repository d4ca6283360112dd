package com.prilanex.meigua.activity;

import android.view.View;

class FoundTitleClickListener  implements View.OnClickListener
{

	final FoundFragment owner;
	FoundTitleClickListener(FoundFragment found3)
	{
		owner = found3;
	}
	/**
	 * Tapping the title bar reloads newer items and shows the spinner.
	 */
	@Override
	public void onClick(View view)
	{
		owner.reload();
	}

}
