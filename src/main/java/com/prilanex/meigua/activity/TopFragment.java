/*
 * Inflates one list page and binds it to the TopArray given at construction through a
 * TopListAdapter over that array's list.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.TopListAdapter;
import com.prilanex.meigua.data.pojo.TopArray;

/**
 * One page of the rankings: the rows of one TopArray.
 */
public class TopFragment extends Fragment {

	/**
	 * Kept for the fragment's lifetime and read again each time onCreateView rebuilds the view.
	 */
	private TopArray topArray;

	public TopFragment(TopArray topArray) {
		this.topArray = topArray;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_top, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_top_list);
		listView.setAdapter(new TopListAdapter(topArray.getList(), false, getActivity()));
		return view;
	}
}
