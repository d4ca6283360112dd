/*
 * Binds recommended users into list rows, each showing an avatar, nickname, up to three tag
 * labels, a follow button and four square photos, and handles taps on the follow button and the
 * avatar. getView stores the row position in the follow button and avatar tags, and onClick reads
 * it back to find the item. A follow tap flips the item's follow status, redraws the button at
 * once and sends the follow or unfollow request on a new thread. clearData and addData change the
 * list the constructor received.
 */
package com.prilanex.meigua.data;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.prilanex.meigua.R;
import com.prilanex.meigua.UserSession;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.data.pojo.RecommendItem;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.RoundImageView;

import java.util.List;

public class RecommendUserAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Query suffix appended to each non-null photo URL before it is handed to the image loader.
     */
    private final String IMAGE_SIZE = "?imageView2/2/w/100/h/100";
    private LayoutInflater mInflater;
    private List<RecommendItem> mList;
    private final String fixTitle;
    private final Activity mContext;
    /**
     * Side length in pixels of each of the four square photos, computed once in the constructor.
     */
    private int viewWidth;
    private String gender;

    /**
     * Scratch fields reused by every getView call instead of locals; each holds only the row
     * currently being bound.
     */
    private String tempString;
    private RecommendItem rItem;
    private RecommendViewHolder vHolder;

    /**
     * Splits the screen width, minus the recommend_margin dimension, into four equal photo cells:
     * a 1080-pixel screen with a 40-pixel margin gives (1080 - 40) / 4 = 260 pixels. Only gender
     * "1" gets the fixed heading text; any other value, null included, leaves it empty.
     */
    @SuppressWarnings("deprecation")
    public RecommendUserAdapter(Activity context, List<RecommendItem> items, String gender) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = items;
        int margin = (int) mContext.getResources().getDimension(R.dimen.recommend_margin);
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        viewWidth = (dm.widthPixels - margin) / 4;
        this.gender = gender;
        if ("1".equals(this.gender)) {
            fixTitle = "她喜欢";
        } else {
            fixTitle = "";
        }
    }
    
    /**
     * Empties the constructor's list in place, so the caller's list is emptied too; no change
     * notification is sent, so the caller refreshes the list view.
     */
    public void clearData(){
        if (mList != null) {
            mList.clear();
        }
    }


    /**
     * Appends to the same backing list, ignoring null or empty input; as with clearData, nothing
     * notifies the view.
     */
    public void addData(List<RecommendItem> list) {
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A new row gets its holder, photo sizes and click listeners once here; recycled rows skip
        // all of this and reuse the holder from the view tag.
        if (v == null) {
            v = mInflater.inflate(R.layout.listitem_recommenduser, parent, false);

            vHolder = new RecommendViewHolder();

            vHolder.avatar = (RoundImageView) v.findViewById(R.id.recommend_avatar);
            vHolder.nick = (TextView) v.findViewById(R.id.recommend_nick);
            vHolder.smileFix = (TextView) v.findViewById(R.id.tv_recommend_smailfix);
            if ("1".equals(this.gender)) {
                vHolder.smileFix.setText(fixTitle);
            } else {
                vHolder.smileFix.setVisibility(View.GONE);
            }
            vHolder.label1 = (TextView) v.findViewById(R.id.tv_recommend_lable1);
            vHolder.label2 = (TextView) v.findViewById(R.id.tv_recommend_lable2);
            vHolder.label3 = (TextView) v.findViewById(R.id.tv_recommend_lable3);
            vHolder.followButton = (TextView) v.findViewById(R.id.recommend_follow);

            vHolder.image1 = (ImageView) v.findViewById(R.id.recommend_01);
            vHolder.image2 = (ImageView) v.findViewById(R.id.recommend_02);
            vHolder.image3 = (ImageView) v.findViewById(R.id.recommend_03);
            vHolder.image4 = (ImageView) v.findViewById(R.id.recommend_04);

            // The layout params are changed before the row is first laid out, so each photo takes
            // the square size from the constructor.
            vHolder.image1.getLayoutParams().width = viewWidth;
            vHolder.image1.getLayoutParams().height = viewWidth;

            vHolder.image2.getLayoutParams().width = viewWidth;
            vHolder.image2.getLayoutParams().height = viewWidth;

            vHolder.image3.getLayoutParams().width = viewWidth;
            vHolder.image3.getLayoutParams().height = viewWidth;

            vHolder.image4.getLayoutParams().width = viewWidth;
            vHolder.image4.getLayoutParams().height = viewWidth;

            vHolder.followButton.setOnClickListener(this);
            vHolder.avatar.setOnClickListener(this);
        } else {
            vHolder = (RecommendViewHolder) v.getTag();
        }

        rItem = getItem(position);

        if (rItem != null) {

            ImageLoader.getInstance().displayImage(rItem.getHead(), vHolder.avatar,
                    GlobalState.avatarOptions);

            tempString = rItem.getNick();
            vHolder.nick.setText(tempString == null ? "" : tempString);

            // getmFollowID supplies the drawable resource for the item's current follow status;
            // onClick sets it again after toggling.
            vHolder.followButton.setBackgroundResource(rItem.getmFollowID());
            // Positions are re-tagged on every bind because a recycled row may now show a
            // different item.
            vHolder.followButton.setTag(position);
            vHolder.avatar.setTag(position);

            // Each photo slot reads a fixed index, so getUrls() must hold at least four entries; a
            // null entry is shown from an empty URI and any other entry gets IMAGE_SIZE appended.
            ImageLoader.getInstance().displayImage(
                    rItem.getUrls()[0] == null ? "" : rItem.getUrls()[0]
                            .concat(IMAGE_SIZE),
                            new ImageViewAware(vHolder.image1, false));

            ImageLoader.getInstance().displayImage(
                    rItem.getUrls()[1] == null ? "" : rItem.getUrls()[1]
                            .concat(IMAGE_SIZE),
                            new ImageViewAware(vHolder.image2, false));

            ImageLoader.getInstance().displayImage(
                    rItem.getUrls()[2] == null ? "" : rItem.getUrls()[2]
                            .concat(IMAGE_SIZE),
                            new ImageViewAware(vHolder.image3, false));

            ImageLoader.getInstance().displayImage(
                    rItem.getUrls()[3] == null ? "" : rItem.getUrls()[3]
                            .concat(IMAGE_SIZE),
                            new ImageViewAware(vHolder.image4, false));

            // Each label shows the trimmed name of the tag at its index and is hidden with GONE
            // when the tag list is null, too short or the name is null, since each of these
            // throws. With two tags, label1 and label2 show and label3 is gone.
            try {
                vHolder.label1.setText(rItem.getTag().get(0).getName()
                        .trim());
                vHolder.label1.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                vHolder.label1.setVisibility(View.GONE);
            }

            try {
                vHolder.label2.setText(rItem.getTag().get(1).getName()
                        .trim());
                vHolder.label2.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                vHolder.label2.setVisibility(View.GONE);
            }

            try {
                vHolder.label3.setText(rItem.getTag().get(2).getName()
                        .trim());
                vHolder.label3.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                vHolder.label3.setVisibility(View.GONE);
            }
        }

        // Setting the tag here is what stores the holder for a freshly inflated row, which
        // onClick-free reuse later reads back.
        v.setTag(vHolder);
        return v;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecommendItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class RecommendViewHolder {

        public RoundImageView avatar;
        public TextView nick;
        public TextView smileFix;
        public TextView followButton;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public TextView label1;
        public TextView label2;
        public TextView label3;
    }

    /**
     * Any exception in either branch, such as a missing or non-integer tag, is caught and dropped
     * without feedback.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.recommend_follow:
                    int position = (Integer) v.getTag();
                    RecommendItem clickedItem = getItem(position);
                    if (clickedItem.isFollowstatus()) {
                        clickedItem.setFollowstatus(false);
                    } else {
                        clickedItem.setFollowstatus(true);
                    }

                    // The button is redrawn from the new status before the server request, so the
                    // change shows at once whatever the request's outcome.
                    v.setBackgroundResource(clickedItem.getmFollowID());

                    // Removes and re-inserts the same object at the same index, so list order and
                    // size stay unchanged.
                    mList.remove(position);
                    mList.add(position, clickedItem);

                    // The request runs on a new thread so the click handler does not wait on the
                    // network; the task receives the item that already carries the toggled status.
                    new Thread(new RecommendFollowTask((Integer) v.getTag(),
                            getItem((Integer) v.getTag()))).start();
                    break;

                case R.id.recommend_avatar:
                    // The target user is passed to CenterActivity through GlobalState.likeItem
                    // rather than intent extras, and only the uid is set.
                    GlobalState.likeItem = new HomeLikeItem();
                    GlobalState.likeItem.setUid(getItem((Integer) v.getTag())
                            .getUid());
                    ActivityUtils.startIntent(mContext, new Intent(mContext,
                            CenterActivity.class));
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sends the follow or unfollow request matching the item's status at the moment the thread
     * runs, swallowing any exception.
     */
    private class RecommendFollowTask implements Runnable {

        private RecommendItem item;

        public RecommendFollowTask(int position, RecommendItem item) {
            this.item = item;
        }

        @Override
        public void run() {
            try {
                if (item != null) {
                    ServerHelper.getInstance().callback = null;
                    if (item.isFollowstatus()) {
                        ServerHelper.getInstance().followUser(
                                UserSession.getUserId(), item.getUid());
                    } else {
                        // No unfollow request is sent when the item's uid is the signed-in user's
                        // own id.
                        if (!UserSession.getUserId().equals(item.getUid())) {
                            ServerHelper.getInstance().unfollowUser(
                                    UserSession.getUserId(), item.getUid());
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

    }

}
