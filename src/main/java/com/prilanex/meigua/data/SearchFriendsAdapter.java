/*
 * Binds search results into list rows of avatar, nickname and city, putting fixed fallback text in
 * place of missing values. addData and clearData change the list given to the constructor.
 */
package com.prilanex.meigua.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.SearchUsreInfo;

import java.util.List;

public class SearchFriendsAdapter extends BaseAdapter {

    private List<SearchUsreInfo> datas;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * Scratch fields shared by every getView call; each holds the row being bound.
     */
    private SearchFriendsViewHolder holder;
    private SearchUsreInfo info;
    private String tempString;

    public SearchFriendsAdapter(Context context, List<SearchUsreInfo> datas) {
        super();
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Null or empty input is ignored; nothing notifies the list view, so the caller refreshes it.
     */
    public void addData(List<SearchUsreInfo> list) {
        if (list != null && !list.isEmpty()) {
            datas.addAll(list);
        }
    }

    public void clearData() {
        if (datas != null) {
            datas.clear();
        }
    }

    @Override
    public SearchUsreInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
    	// The item is read before inflation, so a position outside the list throws before any view
    	// is made.
    	info = datas.get(position);
    	
        if (v == null) {
            v = inflater.inflate(R.layout.listview_searchfriends, parent,
                    false);
            holder = new SearchFriendsViewHolder();

            holder.avatar = (ImageView) v
                    .findViewById(R.id.iv_listview_searchfriends_icon);
            holder.nick = (TextView) v
                    .findViewById(R.id.tv_listview_searchfriends_nick);
            holder.address = (TextView) v
                    .findViewById(R.id.tv_listview_searchfriends_address);

            // The holder is stored in the tag only for new rows; recycled rows read it back below.
            v.setTag(holder);
        } else {
            holder = (SearchFriendsViewHolder) v.getTag();
        }

        imageLoader.displayImage(info.getHead(),
                holder.avatar, GlobalState.searchAvatarOptions);

        tempString = info.getNick();
        // A null or empty nickname shows a fixed default literal; otherwise it is trimmed, so "
        // abc " shows as "abc". The city below follows the same rule with its own default.
        holder.nick.setText(TextUtils.isEmpty(tempString) ? "美瓜"
                : tempString.trim());

        tempString = info.getCity();
        holder.address.setText(TextUtils.isEmpty(tempString) ? "美瓜星球" : tempString
                .trim());

        return v;
    }

    private class SearchFriendsViewHolder {
        private ImageView avatar;
        private TextView nick;
        private TextView address;
    }

}
