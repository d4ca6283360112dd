/*
 * Binds ranking entries into list rows showing rank, nickname, age, zodiac sign, gender icon,
 * avatar, up to three labels and either a charm score or a recommend marker. The constructor flag
 * decides, once per inflated row, whether the extra heading view shows and whether the charm title
 * text is replaced. The avatar tag carries the row position, which onClick uses to open that
 * user's center screen.
 */
package com.prilanex.meigua.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.util.ZodiacCalculator;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.data.pojo.LableInfo;
import com.prilanex.meigua.data.pojo.TopListInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TopListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Parses the birthday strings in getView; being static, one formatter is shared by every
     * adapter instance.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * When true, each new row shows the top_she view and the charm title gets the charmIndexLabel
     * text.
     */
    private boolean showShe = false;

    private List<TopListInfo> tlInfos;

    private Activity mActivity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * Scratch fields reused by every getView call for the row being bound.
     */
    private TopListViewHolder holder;
    private TopListInfo info;
    private String tempString;
    private List<LableInfo> lableInfos;

    private static final String charmIndexLabel = "花痴指数";

    public TopListAdapter(List<TopListInfo> datas, boolean showShe,
            Activity activity) {
        super();
        this.showShe = showShe;
        this.tlInfos = datas;
        this.mActivity = activity;
        this.inflater = mActivity.getLayoutInflater();
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return tlInfos == null ? 0 : tlInfos.size();
    }

    @Override
    public TopListInfo getItem(int position) {
        return tlInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        info = getItem(position);

        if (v == null) {
            v = inflater.inflate(R.layout.listitem_toplist, parent, false);
            holder = new TopListViewHolder();
            
            // 前三
            holder.num = (TextView) v.findViewById(R.id.tv_listitem_toplist_num);
            holder.nick = (TextView) v.findViewById(R.id.tv_listitem_toplist_nick);
            holder.age = (TextView) v.findViewById(R.id.tv_listitem_toplist_age);
            holder.constellation = (TextView) v.findViewById(R.id.tv_listitem_toplist_constellation);
            holder.charm = (TextView) v.findViewById(R.id.tv_listitem_toplist_charm);
            holder.charmTitle = (TextView) v.findViewById(R.id.tv_listitem_toplist_charmtitle);
            holder.label1 = (TextView) v.findViewById(R.id.tv_listitem_toplist_lable1);
            holder.label2 = (TextView) v.findViewById(R.id.tv_listitem_toplist_lable2);
            holder.label3 = (TextView) v.findViewById(R.id.tv_listitem_toplist_lable3);
            
            holder.numIcon = (ImageView) v.findViewById(R.id.iv_listitem_toplist_num);
            holder.headIcon = (ImageView) v.findViewById(R.id.iv_listitem_toplist_head);
            holder.sexIcon = (ImageView) v.findViewById(R.id.iv_listitem_toplist_sex);
            holder.recommendIcon = (ImageView) v.findViewById(R.id.iv_listitem_toplist_recommend);
            
            
            // Applied only at inflation, which holds because showShe is set only in the
            // constructor, so a recycled row always matches the flag.
            if(showShe){
                // 显示“TA”列表
                v.findViewById(R.id.top_she).setVisibility(View.VISIBLE);
                holder.charmTitle.setText(charmIndexLabel);
            }
            
            holder.headIcon.setOnClickListener(this);
            
            v.setTag(holder);
        } else {
            holder = (TopListViewHolder) v.getTag();
        }

        // 前三
        switch (position) {
        // Positions 0 to 2 show a rank image with blank text; from position 3 on, the text is
        // position + 1 and the image is INVISIBLE, so position 7 shows "8". Every branch sets both
        // views because rows are recycled.
        case 0:
            holder.num.setText("");
            holder.numIcon.setImageResource(R.drawable.toplist_1);
            holder.numIcon.setVisibility(View.VISIBLE);
            break;
        case 1:
            holder.num.setText("");
            holder.numIcon.setImageResource(R.drawable.toplist_2);
            holder.numIcon.setVisibility(View.VISIBLE);
            break;
        case 2:
            holder.num.setText("");
            holder.numIcon.setImageResource(R.drawable.toplist_3);
            holder.numIcon.setVisibility(View.VISIBLE);
            break;
        default:
            holder.num.setText(String.valueOf(position + 1));
            holder.numIcon.setVisibility(View.INVISIBLE);
            break;
        }

        // 昵称
        tempString = info.getNick();
        holder.nick.setText(tempString == null ? "" : tempString);

        // 星座
        try {
            // The birthday must match yyyy-MM-dd HH:mm:ss; a null or unparsable value throws and
            // the fixed fallback text is shown. getMonth is zero-based, hence the + 1: a March
            // birthday has getMonth 2, so "3" is passed with the day of month.
            Date birthDay = sdf.parse(info.getBirthday());
            holder.constellation.setText(ZodiacCalculator.getZodiacSign(
                    String.valueOf(birthDay.getMonth() + 1), String.valueOf(birthDay.getDate())));
        } catch (Exception e) {
            holder.constellation.setText("星座");
        }

        // 魅力值或者加关注
        if (info.getType() == 0) {// 魅力值
            tempString = info.getCharmSum();
            holder.charm.setText(tempString == null ? "" : tempString);
            holder.charm.setVisibility(View.VISIBLE);
            holder.recommendIcon.setVisibility(View.INVISIBLE);
            holder.charmTitle.setVisibility(View.VISIBLE);
        } else {// 加关注
            holder.charm.setVisibility(View.INVISIBLE);
            holder.recommendIcon.setVisibility(View.VISIBLE);
            holder.charmTitle.setVisibility(View.INVISIBLE);
        }

        // 标签
        lableInfos = info.getTag();
        // Missing labels are hidden with INVISIBLE so the row keeps its layout; a list shorter
        // than three throws on the missing index and hides that label, while a null name shows
        // empty text.
        if (lableInfos != null && !lableInfos.isEmpty()) {
            try {
                tempString = lableInfos.get(0).getName();
                holder.label1.setText(tempString == null ? "" : tempString);
                holder.label1.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.label1.setVisibility(View.INVISIBLE);
            }
            try {
                tempString = lableInfos.get(1).getName();
                holder.label2.setText(tempString == null ? "" : tempString);
                holder.label2.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.label2.setVisibility(View.INVISIBLE);
            }
            try {
                tempString = lableInfos.get(2).getName();
                holder.label3.setText(tempString == null ? "" : tempString);
                holder.label3.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                holder.label3.setVisibility(View.INVISIBLE);
            }
        } else { // 标签为空，都不显示
            holder.label1.setVisibility(View.INVISIBLE);
            holder.label2.setVisibility(View.INVISIBLE);
            holder.label3.setVisibility(View.INVISIBLE);
        }

        // 年龄
        tempString = info.getAge();
        holder.age.setText(tempString == null ? "" : tempString);

        // 头像
        imageLoader.displayImage(info.getHead(),
                holder.headIcon, GlobalState.topListHeadOptions);
        // The position tag lets onClick find this row's entry after recycling.
        holder.headIcon.setTag(position);

        // 性别
        if ("1".equals(info.getGender())) {
            holder.sexIcon.setImageResource(R.drawable.toplist_man);
        } else {
            holder.sexIcon.setImageResource(R.drawable.toplist_woman);
        }

        // Re-set on each bind; for recycled rows it stores the same holder again.
        v.setTag(holder);
        return v;
    }

    private class TopListViewHolder {
        public TextView num;
        public TextView nick;

        public TextView age;
        public TextView constellation;
        public TextView charm;
        public TextView charmTitle;

        public TextView label1;
        public TextView label2;
        public TextView label3;
        
        public ImageView numIcon;
        public ImageView headIcon;
        public ImageView sexIcon;
        public ImageView recommendIcon;
    }

	@Override
	public void onClick(View v) {
		// Only taps on the avatar are handled; other ids fall through the switch and nothing
		// happens.
		switch (v.getId()) {
		case R.id.iv_listitem_toplist_head:
			Intent intent = new Intent(mActivity, CenterActivity.class);
			HomeLikeItem item = new HomeLikeItem();
			// The uid and head are handed over through GlobalState.likeItem rather than intent
			// extras.
			int pos = (Integer) v.getTag();
			// The tag is the position last bound to this avatar, so tlInfos must still hold that
			// index when the tap arrives.
			TopListInfo info = tlInfos.get(pos);
			item.setUid(info.getUid());
			item.setHead(info.getHead());
			GlobalState.likeItem = item;
			ActivityUtils.startIntent(mActivity, intent);
			break;
		}
	}
}
