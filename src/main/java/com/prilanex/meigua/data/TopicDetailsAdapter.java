/*
 * Binds a list of SingleTopicInfo posts to list rows that show the author, a square picture, an
 * audio or video marker, like and comment counts and up to two inline comments, and handles every
 * tap on those rows itself. getView stores each row's index in a TopicDetailsItemHolder tagged on
 * the row root. onClick climbs from the tapped view to that root to find the post, then opens a
 * profile, the detail screen or the image viewer, or plays the post's audio. A like tap sends a
 * request with this adapter as callback, and taskFinish later updates the stored post and the
 * tapped row's heart and count.
 */
package com.prilanex.meigua.data;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.UserSession;
import com.prilanex.meigua.activity.CenterActivity;
import com.prilanex.meigua.activity.DetailActivity;
import com.prilanex.meigua.activity.ShowImageActivity;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.data.pojo.SingleTopicInfo;
import com.prilanex.meigua.data.pojo.TopicCommonPeople;
import com.prilanex.meigua.media.AudioPlayer;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.RequestTask.TaskCallback;
import com.prilanex.meigua.server.ServerHelper;
import com.prilanex.meigua.ui.CircleSoundView;
import com.prilanex.meigua.util.Logger;

import java.util.List;

/**
 * @ClassName: TopicDetailsAdapter
 * @Description: 话题详情 adapter
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TopicDetailsAdapter extends BaseAdapter implements View.OnClickListener,
        TaskCallback<String> {

    // ----------------------------------------------------------
    // Variables
    // ----------------------------------------------------------
    private LayoutInflater inflater;
    /**
     * Shared with the caller by reference; addData appends to it and taskFinish replaces entries
     * in place.
     */
    private List<SingleTopicInfo> stInfos;

    private Intent mIntent;
    /**
     * holder, info, tempString, comments and comment are scratch state that each getView call
     * rewrites.
     */
    private TopicDetailsItemHolder holder;
    private SingleTopicInfo info;
    private String tempString;
    private List<TopicCommonPeople> comments;
    private TopicCommonPeople comment;
    private int commentSize;
    private int mainCommentSize;
    private SingleTopicInfo stInfo;
    private TopicCommonPeople tcPeople;

    private ImageLoader imageLoader;
    private int pictureWidth;

    private Activity mActivity;

    /**
     * mOP records whether the pending request is a like or an undo so taskFinish applies the
     * matching change; it holds OP_UndoLike until the first like tap sets it.
     */
    private ServerHelper.Operation mOP = ServerHelper.Operation.OP_UndoLike;
    private boolean likePending = false;
    /**
     * position is scratch for onClick. likePosition keeps the liked row's index until taskFinish
     * runs, because any later tap overwrites position.
     */
    private int position;
    private int likePosition;
    /**
     * The heart and count views of the row whose like is pending; taskFinish updates them
     * directly.
     */
    private ImageView updateImageView;
    private TextView updateTextView;
    private HomeLikeItem hlItem;

    /**
     * Prefix and suffix of the "more comments" label, read once from resources.
     */
    private final String stringMore;
    private final String stringComment;

    /**
     * Audio playback state for the mike buttons: the current player, the icon and animation it
     * drives, the row index it belongs to and its circle view. These fields are public, and the
     * completion and error listeners receive this adapter.
     */
    public AudioPlayer aPlay;
    public ImageView oldMikeView;
    public AnimationDrawable animationDrawable;
    public int oldPlayPosition;
    public CircleSoundView oldCSView;

    // ----------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------
    public TopicDetailsAdapter(Activity context, List<SingleTopicInfo> stInfos) {
        stringMore = context.getString(R.string.more);
        stringComment = context.getString(R.string.comment_other);

        this.mActivity = context;
        this.inflater = context.getLayoutInflater();
        this.stInfos = stInfos;

        this.imageLoader = ImageLoader.getInstance();

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Picture side length is the screen width minus the topic_other_dp dimension; for example,
        // a 1080 px wide screen and a 60 px dimension give 1020. getView sizes every picture to
        // this width and height.
        pictureWidth = (int) (dm.widthPixels - context.getResources().getDimension(R.dimen.topic_other_dp));

        // -1 matches no row index, so no row counts as playing until the first mike tap.
        this.oldPlayPosition = -1;
    }

    /**
     * @Description: 获得最后一条信息的时间
     * @param: @return
     * @return: String
     */
    public String getLastTime() {
        String time = "";
        try {
            // An empty list makes the index -1, and a null list fails too; the exception is
            // swallowed and the initial empty time is returned.
            time = stInfos.get(stInfos.size() - 1).getTime();
        } catch (Exception e) {
        }

        return time;
    }

    /**
     * @Description: 加载新数据
     * @param: @param newDatas
     * @return: void
     */
    public void addData(List<SingleTopicInfo> newDatas) {
        // Null or empty pages are ignored; others are appended to the end of the shared list.
        if (null != newDatas && !newDatas.isEmpty()) {
            this.stInfos.addAll(newDatas);
        }
    }

    // ----------------------------------------------------------
    // Override Methods
    // ----------------------------------------------------------
    @Override
    public int getCount() {
        return stInfos == null ? 0 : stInfos.size();
    }

    @Override
    public SingleTopicInfo getItem(int position) {
        // There is no bounds check; onClick passes indices it reads back from holder.position.
        return stInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewRoot;

        info = getItem(position);
        comments = info.getTcPeoples();

        // holder 对象
        if (convertView == null) {
            // A new row looks up its views once, forces its picture square and points every click
            // listener at this adapter; recycled rows reuse all of that through the tag.
            viewRoot = inflater.inflate(R.layout.listitem_topicdetails, parent, false);

            holder = new TopicDetailsItemHolder();

            holder.headImage = (ImageView) viewRoot.findViewById(R.id.iv_listitem_topicdetails_head);
            holder.topDivider = viewRoot.findViewById(R.id.iv_listitem_topicdetails_top);
            holder.nickText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_nick);

            holder.timeText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_time);
            holder.titleText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_title);
            holder.pictureImage = (ImageView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_picture);
            ViewGroup.LayoutParams params = holder.pictureImage.getLayoutParams();
            params.width = pictureWidth;
            params.height = pictureWidth;
            holder.pictureImage.setLayoutParams(params);

            holder.browseText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_browse);
            holder.partakeText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_partake);
            holder.heartImage = (ImageView) viewRoot.findViewById(R.id.iv_listitem_topicdetails_heart);

            holder.browseLayout = viewRoot.findViewById(R.id.ll_listitem_topicdetails_browse);
            holder.partakeLayout = viewRoot.findViewById(R.id.ll_listitem_topicdetails_partake);

            holder.oneCommentLayout = viewRoot.findViewById(R.id.ll_listitem_topicdetails_onelayout);
            holder.twoCommentLayout = viewRoot.findViewById(R.id.ll_listitem_topicdetails_twolayout);

            holder.oneHeadImage = (ImageView) viewRoot.findViewById(R.id.iv_listitem_topicdetails_onehead);
            holder.oneNickText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_onenick);
            holder.oneTitleText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_onetitle);

            holder.twoHeadImage = (ImageView) viewRoot.findViewById(R.id.iv_listitem_topicdetails_twohead);
            holder.twoNickText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_twonick);
            holder.twoTitleText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_twotitle);

            holder.moreText = (TextView) viewRoot.findViewById(R.id.tv_listitem_topicdetails_more);
            // ---------------------------
            // 麦克风
            holder.mikeRootView = viewRoot.findViewById(R.id.rl_listitem_topicdetails_mikeroot);
            holder.soundView = (CircleSoundView) viewRoot.findViewById(R.id.csv_homerow_mike);
            // ---------------------------
            // 视频
            holder.videoPlayView = viewRoot.findViewById(R.id.iv_listitem_topicdetails_videoplay);

            // Every clickable child routes to onClick, which tells them apart by view id.
            holder.headImage.setOnClickListener(this);
            holder.oneHeadImage.setOnClickListener(this);
            holder.twoHeadImage.setOnClickListener(this);
            holder.moreText.setOnClickListener(this);
            holder.browseLayout.setOnClickListener(this);
            holder.partakeLayout.setOnClickListener(this);
            holder.pictureImage.setOnClickListener(TopicDetailsAdapter.this);
            holder.mikeRootView.setOnClickListener(TopicDetailsAdapter.this);
            holder.videoPlayView.setOnClickListener(TopicDetailsAdapter.this);
        } else {
            viewRoot = convertView;
            holder = (TopicDetailsItemHolder) viewRoot.getTag();
        }

        // ---------------------------
        // 麦克风 视频
        try {
            // memoType is a number string whose bits pick the marker. Bit 2 (value 4) shows the
            // mike and bit 3 (value 8) shows the video button, and the mike wins when both are
            // set. For example, "12" is binary 1100, so the mike shows and the video button stays
            // hidden, while "8" shows only the video button. A non-numeric value hides both and
            // logs the error.
            int memoType = Integer.valueOf(info.getMemoType());

            boolean isVideo = ((memoType >> 3) & 1) == 1;

            boolean isMike = ((memoType >> 2) & 1) == 1;

            if (isMike) {
                holder.mikeRootView.setVisibility(View.VISIBLE);
                holder.videoPlayView.setVisibility(View.INVISIBLE);
            } else if (isVideo) {
                holder.mikeRootView.setVisibility(View.INVISIBLE);
                holder.videoPlayView.setVisibility(View.VISIBLE);
            } else {
                holder.mikeRootView.setVisibility(View.INVISIBLE);
                holder.videoPlayView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            holder.mikeRootView.setVisibility(View.INVISIBLE);
            holder.videoPlayView.setVisibility(View.INVISIBLE);
            Logger.logError("话题详情类型解析错误");
        }
        // ---------------------------

        // 头像
        imageLoader.displayImage(info.getHead(), holder.headImage, GlobalState.headOptions);
        // 图片
        imageLoader.displayImage(info.getLocation(), holder.pictureImage, GlobalState.pictureOptions);

        // 置顶分割线
        if ("1".equals(info.getTopicType())) {
            // Topic type "1" shows the top divider; any other value hides it, but it keeps its
            // space.
            holder.topDivider.setVisibility(View.VISIBLE);
        } else {
            holder.topDivider.setVisibility(View.INVISIBLE);
        }

        // 昵称
        tempString = info.getNick();
        holder.nickText.setText(tempString == null ? "" : tempString);
        // 时间
        holder.timeText.setText(ActivityUtils.formatTime(info.getTime()));
        // 标题
        tempString = info.getMemo();
        // An empty memo collapses the title with GONE, so the row closes the gap; a recycled row
        // is made visible again in the other branch.
        if (TextUtils.isEmpty(tempString)) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(tempString);
        }
        // 浏览数
        tempString = info.getTotal();
        // The total fills the count beside the heart inside the like layout; taskFinish changes
        // this same total after a like or undo.
        holder.browseText.setText(tempString);
        // 参与数
        tempString = info.getCmttotal();
        holder.partakeText.setText(tempString);
        // 喜欢 图标变换
        tempString = info.getLove_status();
        // Love status "1" shows the filled heart; taskFinish switches this same image after a like
        // request.
        if ("1".equals(tempString)) {
            holder.heartImage.setBackgroundResource(R.drawable.topic_laud);
        } else {
            holder.heartImage.setBackgroundResource(R.drawable.topic_laud_empty);
        }

        // 评论显示 必须大于 2 才显示
        try {
            // cmttotal is the server's full comment count, not the size of comments. At most two
            // comments are shown inline, so "more" appears only above 2. For example, "5" gives
            // stringMore + "5" + stringComment. An unparseable count hides it.
            mainCommentSize = Integer.valueOf(info.getCmttotal());
            if (mainCommentSize > 2) {
                holder.moreText.setVisibility(View.VISIBLE);
                holder.moreText.setText(new StringBuilder(stringMore).append(mainCommentSize)
                        .append(stringComment).toString());
            } else {
                holder.moreText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.moreText.setVisibility(View.GONE);
        }

        // Only the first two entries of the attached comment list are shown. An empty or null list
        // hides both slots, and a single comment hides the second slot.
        if (null != comments && !comments.isEmpty()) {
            commentSize = comments.size();

            holder.oneCommentLayout.setVisibility(View.VISIBLE);
            comment = comments.get(0);

            // 头像
            imageLoader.displayImage(comment.getHead(), holder.oneHeadImage, GlobalState.headOptions);
            // 昵称
            tempString = comment.getNick();
            holder.oneNickText.setText(tempString == null ? "" : tempString);
            // 内容
            String cmtStatus = comment.getCmtstatus();
            // Status "0" is a plain comment. Status "1" is a reply, shown as 回复@ followed by the
            // replied-to nick, a colon and the memo.
            if ("0".equals(cmtStatus)) {
                tempString = comment.getMemo();
                holder.oneTitleText.setText(tempString == null ? "" : tempString);
            } else if ("1".equals(cmtStatus)) {
                holder.oneTitleText.setText("回复@" + comment.getTnick() + ":" + comment.getMemo());
            }

            if (commentSize > 1) {
                holder.twoCommentLayout.setVisibility(View.VISIBLE);
                comment = comments.get(1);

                // 头像
                imageLoader.displayImage(comment.getHead(), holder.twoHeadImage, GlobalState.headOptions);
                // 昵称
                tempString = comment.getNick();
                holder.twoNickText.setText(tempString == null ? "" : tempString);
                // 内容
                cmtStatus = comment.getCmtstatus();
                if ("0".equals(cmtStatus)) {
                    tempString = comment.getMemo();
                    holder.twoTitleText.setText(tempString == null ? "" : tempString);
                } else if ("1".equals(cmtStatus)) {
                    holder.twoTitleText.setText("回复@" + comment.getTnick() + ":" + comment.getMemo());
                }
            } else {
                holder.twoCommentLayout.setVisibility(View.GONE);
            }
        } else {
            holder.oneCommentLayout.setVisibility(View.GONE);
            holder.twoCommentLayout.setVisibility(View.GONE);
        }

        // 记录 position
        holder.position = position;
        // 保存 tag
        viewRoot.setTag(holder);

        return viewRoot;
    }

    @Override
    public void onClick(View v) {
        // Each case climbs a fixed number of parents from the tapped view to the row root that
        // holds the holder tag. The post and comment heads climb three, the picture, video, mike,
        // like and partake views climb four, and the more label climbs one. These counts follow
        // the layout nesting and must change with it.
        switch (v.getId()) {
        // ----------------------------------
        case R.id.iv_listitem_topicdetails_head:
            position = ((TopicDetailsItemHolder) ((View) v.getParent().getParent().getParent())
                    .getTag()).position;
            stInfo = getItem(position);

            // 跳转个人中心
            mIntent = new Intent(mActivity, CenterActivity.class);

            // Only the uid and head image are handed to the profile screen.
            hlItem = new HomeLikeItem();
            hlItem.setUid(stInfo.getUid());
            hlItem.setHead(stInfo.getHead());
            // CenterActivity receives the user through GlobalState.likeItem rather than intent
            // extras, so this must be set before starting it.
            GlobalState.likeItem = hlItem;
            ActivityUtils.startIntent(mActivity, mIntent);
            break;

        // ----------------------------------
        case R.id.tv_listitem_topicdetails_picture:
            position = ((TopicDetailsItemHolder) ((View) v.getParent().getParent().getParent()
                    .getParent()).getTag()).position;
            stInfo = getItem(position);

            // -1 means the type could not be read, so the tap falls through to the image viewer
            // like any post without the video bit.
            int videoBit = -1;
            try {
                int memoType = Integer.valueOf(stInfo.getMemoType());
                videoBit = (memoType >> 3) & 1;
            } catch (Exception e) {
            }

            // With the video bit set (value 8, for example memoType "8" or "12"), the tap opens
            // the detail screen instead of the image viewer, with no scroll to comments and no
            // keyboard.
            if (videoBit == 1) {
                // ------------------------------------------------------------
                // 视频 进入详情
                if (null == GlobalState.activityItem) {
                    // DetailActivity receives the item's url and id through GlobalState.activityItem,
                    // which is created on first use.
                    GlobalState.activityItem = new HomeItem();
                }
                GlobalState.activityItem.setActivityUrl(stInfo.getLocation());
                GlobalState.activityItem.setActivityId(stInfo.getId());
                Intent intent = new Intent();
                intent.setClass(mActivity, DetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                // 是否清空内容
                intent.putExtra("ISEMPTY", true);
                // 是否滚动到评论
                intent.putExtra("MORECMTKEY", false);
                // 是否键盘
                intent.putExtra("INPUTKEY", false);
                ActivityUtils.startIntent(mActivity, intent);
                // ------------------------------------------------------------
            } else {
                // ------------------------------------------------------------
                // 加载图片 进入查看大图
                int[] location = new int[2];
                // The view's bounds in the window are sent as "rect", along with the image
                // location as "data", so ShowImageActivity receives where the tapped picture sits.
                v.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                Rect rect = new Rect();
                rect.left = location[0];
                rect.top = location[1];
                rect.right = rect.left + v.getWidth();
                rect.bottom = rect.top + v.getHeight();

                position = ((TopicDetailsItemHolder) ((View) v.getParent().getParent().getParent()
                        .getParent()).getTag()).position;
                stInfo = getItem(position);
                mIntent = new Intent(mActivity, ShowImageActivity.class);
                mIntent.putExtra("data", stInfo.getLocation());
                mIntent.putExtra("rect", rect);
                mActivity.startActivity(mIntent);
                // ------------------------------------------------------------
            }
            break;

        // ----------------------------------
        case R.id.iv_listitem_topicdetails_videoplay:
            // 进入详情
            position = ((TopicDetailsItemHolder) ((View) v.getParent().getParent().getParent()
                    .getParent()).getTag()).position;
            // This is the same detail launch as a video picture tap, but without checking
            // memoType.
            stInfo = getItem(position);

            if (null == GlobalState.activityItem) {
                GlobalState.activityItem = new HomeItem();
            }
            GlobalState.activityItem.setActivityUrl(stInfo.getLocation());
            GlobalState.activityItem.setActivityId(stInfo.getId());
            Intent intent = new Intent();
            intent.setClass(mActivity, DetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // 是否清空内容
            intent.putExtra("ISEMPTY", true);
            // 是否滚动到评论
            intent.putExtra("MORECMTKEY", false);
            // 是否键盘
            intent.putExtra("INPUTKEY", false);
            ActivityUtils.startIntent(mActivity, intent);
            break;

        // ----------------------------------
        case R.id.rl_listitem_topicdetails_mikeroot:
            // 麦克风播放
            position = ((TopicDetailsItemHolder) ((View) v.getParent().getParent().getParent()
                    .getParent()).getTag()).position;
            stInfo = getItem(position);

            // A tap while audio plays stops it and resets the old icon, animation and circle view.
            // Tapping the row that is already playing ends there, so the same button toggles
            // playback off.
            if (aPlay != null && aPlay.isPlaying()) {
                aPlay.stop();
                aPlay = null;

                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                if (oldMikeView != null) {
                    oldMikeView.setImageResource(R.drawable.sound_white_4);
                }
                oldCSView.restore();

                if (oldPlayPosition == position) {
                    return;
                }
            }

            // Otherwise, or when nothing was playing, the tapped row becomes the playing one, and
            // its mike icon switches to the animated drawable, which is started.
            oldPlayPosition = position;

            oldMikeView = (ImageView) v.findViewById(R.id.iv_listitem_topicdetails_mike);
            oldMikeView.setImageResource(R.drawable.audio_sound_white_anim_bg);
            animationDrawable = (AnimationDrawable) oldMikeView.getDrawable();
            animationDrawable.start();

            // A new AudioPlayer for this post's audio url gets completion and error listeners
            // bound to this adapter, and its duration is handed to the row's circle view.
            aPlay = new AudioPlayer(stInfo.getAudioUrl());
            // 播放完成监听
            aPlay.getMediaPlayer()
                    .setOnCompletionListener(new PlayCompletionListener(TopicDetailsAdapter.this));
            // 播放错误监听
            aPlay.getMediaPlayer().setOnErrorListener(new PlayErrorListener(TopicDetailsAdapter.this));
            int duration = aPlay.getDuration();

            oldCSView = (CircleSoundView) v.findViewById(R.id.csv_homerow_mike);
            oldCSView.setDuration(duration);
            break;

        // ----------------------------------
        case R.id.ll_listitem_topicdetails_browse:
            // likePending lets only one like request run at a time. Taps while one is pending are ignored
            // until taskFinish clears it.
            if (!likePending) {
                likePending = true;

                // The heart and count are found inside the tapped like layout, so taskFinish
                // updates exactly these views.
                updateImageView = (ImageView) v.findViewById(R.id.iv_listitem_topicdetails_heart);
                updateTextView = (TextView) v.findViewById(R.id.tv_listitem_topicdetails_browse);

                position = ((TopicDetailsItemHolder) ((View) v.getParent().getParent().getParent()
                        .getParent()).getTag()).position;
                likePosition = position;

                stInfo = getItem(position);

                // The request task is shared, so its callback is pointed at this adapter before
                // each request; the current love status decides between undo and like.
                ServerHelper.getRequestTask().callback = TopicDetailsAdapter.this;
                // 根据是否点击过 喜欢
                if ("1".equals(stInfo.getLove_status())) {
                    mOP = ServerHelper.Operation.OP_UndoLike;
                    ServerHelper.getRequestTask().undoLike(UserSession.getUserId(), stInfo.getId());
                } else {
                    mOP = ServerHelper.Operation.OP_DoLike;
                    ServerHelper.getRequestTask().doLike(UserSession.getUserId(), stInfo.getId());
                }
            }
            break;

        // ----------------------------------
        case R.id.ll_listitem_topicdetails_partake:
            position = ((TopicDetailsItemHolder) ((View) v.getParent().getParent().getParent()
                    .getParent()).getTag()).position;
            // Opens the detail screen with INPUTKEY set, the only launch here that asks for the
            // keyboard.
            stInfo = getItem(position);

            if (null == GlobalState.activityItem) {
                GlobalState.activityItem = new HomeItem();
            }
            GlobalState.activityItem.setActivityUrl(stInfo.getLocation());
            GlobalState.activityItem.setActivityId(stInfo.getId());

            // 跳转到详情页面 弹出输入框
            mIntent = new Intent(mActivity, DetailActivity.class);
            // 是否清空内容
            mIntent.putExtra("ISEMPTY", true);
            // 是否键盘
            mIntent.putExtra("INPUTKEY", true);
            // 是否滚动到评论
            mIntent.putExtra("MORECMTKEY", false);
            ActivityUtils.startIntent(mActivity, mIntent);
            break;

        // ----------------------------------
        case R.id.iv_listitem_topicdetails_onehead:
            position = ((TopicDetailsItemHolder) ((View) v.getParent().getParent().getParent())
                    .getTag()).position;
            // Indices 0 and 1 match the first and second inline comment slots that getView fills.
            tcPeople = getItem(position).getTcPeoples().get(0);

            // 跳转个人中心
            mIntent = new Intent(mActivity, CenterActivity.class);
            hlItem = new HomeLikeItem();
            hlItem.setUid(tcPeople.getUid());
            hlItem.setHead(tcPeople.getHead());
            GlobalState.likeItem = hlItem;
            ActivityUtils.startIntent(mActivity, mIntent);
            break;

        // ----------------------------------
        case R.id.iv_listitem_topicdetails_twohead:
            position = ((TopicDetailsItemHolder) ((View) v.getParent().getParent().getParent())
                    .getTag()).position;
            tcPeople = getItem(position).getTcPeoples().get(1);

            // 跳转个人中心
            mIntent = new Intent(mActivity, CenterActivity.class);
            hlItem = new HomeLikeItem();
            hlItem.setUid(tcPeople.getUid());
            hlItem.setHead(tcPeople.getHead());
            GlobalState.likeItem = hlItem;
            ActivityUtils.startIntent(mActivity, mIntent);
            break;

        // ----------------------------------
        case R.id.tv_listitem_topicdetails_more:
            // The more label sits directly in the row root, hence a single getParent.
            position = ((TopicDetailsItemHolder) ((View) v.getParent()).getTag()).position;
            stInfo = getItem(position);

            // Opens the detail screen with MORECMTKEY set, unlike the other detail launches.
            if (null == GlobalState.activityItem) {
                GlobalState.activityItem = new HomeItem();
            }
            GlobalState.activityItem.setActivityUrl(stInfo.getLocation());
            GlobalState.activityItem.setActivityId(stInfo.getId());
            // 跳转到详情页面 滚动到评论
            mIntent = new Intent(mActivity, DetailActivity.class);
            // 是否清空内容
            mIntent.putExtra("ISEMPTY", true);
            // 滚动到评论
            mIntent.putExtra("MORECMTKEY", true);
            // 是否键盘
            mIntent.putExtra("INPUTKEY", false);
            ActivityUtils.startIntent(mActivity, mIntent);
            break;

        default:
            break;
        } // switch...end
    }

    @Override
    public void taskFinish(boolean isSuccess, String result) {
        // Changes apply only when the request succeeded, the body is non-empty,
        // JSONHelper.getStatus returns true and a like tap has set updateImageView; in every other
        // case only likePending is cleared.
        if (isSuccess && !TextUtils.isEmpty(result)) {
            if (JSONHelper.getStatus(result) && null != updateImageView) {
                SingleTopicInfo sTopicInfo = stInfos.get(likePosition);
                // An unparseable total counts as 0.
                int total = 0;
                try {
                    total = Integer.valueOf(sTopicInfo.getTotal());
                } catch (Exception e) {
                }

                // Undo sets the empty heart and status "0" and lowers the total by one, floored at
                // 0. For example, "5" becomes "4", while "0" or an unreadable value becomes "0".
                if (ServerHelper.Operation.OP_UndoLike == mOP) {
                    updateImageView.setBackgroundResource(R.drawable.topic_laud_empty);

                    sTopicInfo.setLove_status("0");
                    if (total <= 0) {
                        sTopicInfo.setTotal("0");
                    } else {
                        sTopicInfo.setTotal(new StringBuilder().append(--total).toString());
                    }

                } else {
                    // Like sets the filled heart and status "1" and raises the total by one, for
                    // example "5" to "6", or an unreadable value to "1".
                    updateImageView.setBackgroundResource(R.drawable.topic_laud);

                    sTopicInfo.setLove_status("1");
                    sTopicInfo.setTotal(String.valueOf(++total));
                }

                // The tapped row's count is set directly, without a notifyDataSetChanged call.
                updateTextView.setText(sTopicInfo.getTotal());

                // Removing and reinserting the same object at likePosition leaves the list's size
                // and order as they were.
                stInfos.remove(likePosition);
                stInfos.add(likePosition, sTopicInfo);
            }
        }
        // allow the next like request even if this one failed
        likePending = false;
    }

    // ----------------------------------------------------------
    // UI Holder
    // ----------------------------------------------------------
    private class TopicDetailsItemHolder {
        /**
         * Row index that getView writes on every bind and onClick reads back.
         */
        private int position;

        private ImageView headImage;
        private View topDivider;
        private TextView nickText;

        private TextView timeText;
        private TextView titleText;
        private ImageView pictureImage;

        private TextView browseText;
        private TextView partakeText;
        private ImageView heartImage;

        private View browseLayout;
        private View partakeLayout;

        private View oneCommentLayout;
        private ImageView oneHeadImage;
        private TextView oneNickText;
        private TextView oneTitleText;

        private View twoCommentLayout;
        private ImageView twoHeadImage;
        private TextView twoNickText;
        private TextView twoTitleText;

        private TextView moreText;

        // ---------------------------
        // 麦克风
        private View mikeRootView;
        private CircleSoundView soundView;
        // ---------------------------
        // 视频
        private View videoPlayView;
    }
}
