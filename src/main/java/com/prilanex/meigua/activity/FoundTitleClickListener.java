/*
 * Clicking the found tab's title fetches newer items through the fragment's reload.
 */
package com.prilanex.meigua.activity;

import android.view.View;

class FoundTitleClickListener  implements View.OnClickListener
{

	final FoundFragment owner;
	FoundTitleClickListener(FoundFragment fragment)
	{
		owner = fragment;
	}
	@Override
	public void onClick(View view)
	{
		owner.reload();
	}

}
