/*
 * Notification row holder for type 4: the constructor finds the row's views right away, and bind
 * skips null items, so such a row keeps its previous content.
 */
package com.prilanex.meigua.viewholder;

import android.view.View;

import com.prilanex.meigua.data.pojo.MsgNotifyItem;

public class MsgNotifyHolder extends MsgNotifyBaseHolder {

    public MsgNotifyHolder(View convertView) {
        bindView(convertView);
        type = 4;
    }

    @Override
    public void bind(MsgNotifyItem item) {
        if (item != null) {
            super.bind(item);
        }
    }
}
