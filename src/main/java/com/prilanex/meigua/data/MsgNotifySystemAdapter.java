/*
 * Shows system notifications as rows with avatar, nickname, time and an action line. Notification
 * type 4 shows its text plainly. Every other type gets a "查看详情" link appended and styled by
 * getContent, with a DetailSpan attached and link movement enabled so the span can take taps. Each
 * row's TextView keeps its NotificationSystemInfo as a tag. setData swaps the whole list
 * reference.
 */
package com.prilanex.meigua.data;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.pojo.NotificationSystemInfo;

import java.util.List;

/**
 * @description 系统通知列表适配器
 */
public class MsgNotifySystemAdapter extends BaseAdapter {

    Activity mActivity;

    private LayoutInflater inflater;

    private List<NotificationSystemInfo> datas;

    /**
     * Scratch fields reused across getView calls for the row being bound.
     */
    private ViewHolder vHolder;

    private NotificationSystemInfo info;

    public MsgNotifySystemAdapter(Activity context, List<NotificationSystemInfo> list) {
        mActivity = context;
        inflater = LayoutInflater.from(context);
        datas = list;
    }

    /**
     * Replaces the list reference outright; nothing is merged and no refresh is triggered here.
     */
    public void setData(List<NotificationSystemInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return null == datas ? 0 : datas.size();
    }

    @Override
    public NotificationSystemInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only for new rows. Both new and recycled rows then read it back
        // from the tag below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_msgnotificationfragment, parent, false);
            ViewHolder mHolder = new ViewHolder();
            mHolder.avatar = (ImageView) convertView.findViewById(R.id.notify_avartar);
            mHolder.nick = (TextView) convertView.findViewById(R.id.notify_nick);
            mHolder.action = (TextView) convertView.findViewById(R.id.notify_action);
            mHolder.time = (TextView) convertView.findViewById(R.id.notify_time);
            convertView.setTag(mHolder);
        }
        info = getItem(position);
        vHolder = (ViewHolder) convertView.getTag();
        ImageLoader.getInstance().displayImage(info.getHead(), vHolder.avatar, GlobalState.avatarOptions);
        vHolder.nick.setText((TextUtils.isEmpty(info.getNick()) ? "" : info.getNick()));
        vHolder.time.setText(ActivityUtils.formatTime(info.getTime()));
        // Type 4 gets plain text. Other types get the styled link and need LinkMovementMethod so
        // clickable spans in the text receive touches. The transparent highlight color hides the
        // press highlight.
        if (4 == info.getnType()) {
            vHolder.action.setText(info.getDep() == null ? "" : info.getDep());
        } else {
            vHolder.action.setText(getContent(info.getDep()));
            vHolder.action.setMovementMethod(LinkMovementMethod.getInstance());
            vHolder.action.setHighlightColor(Color.TRANSPARENT);
        }
        // The item is stored on the action view so code handling taps on it can reach the
        // notification.
        vHolder.action.setTag(info);
        convertView.setTag(vHolder);
        return convertView;
    }

    private SpannableString getContent(String content) {
        String linkText = "\t\t\t\t查看详情";
        // A null content still yields the link text alone, so a link is always present.
        String text = (content == null) ? linkText : content.concat(linkText);
        SpannableString styledText = new SpannableString(text);
        // The span covers the last four characters, which are the four characters of the link text
        // after the tabs. For example, "Hi" plus the link makes a string of length 10, so the span
        // runs from 6 to 10.
        int start = text.length() - 4;
        int end = text.length();
        UnderlineSpan underSpan = new UnderlineSpan();
        styledText.setSpan(underSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Opaque orange (alpha 0xFF) for the link text.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF6600);
        styledText.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // All three spans share the same range, so the underline, color and DetailSpan apply only
        // to the link.
        styledText.setSpan(new DetailSpan(this), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    private class ViewHolder {
        // 头像
        protected ImageView avatar;

        // 昵称
        protected TextView nick;

        // 动作
        protected TextView action;

        // 时间
        protected TextView time;
    }
}
