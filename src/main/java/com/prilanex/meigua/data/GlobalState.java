/*
 * Holds process-wide static state that screens read and write directly: the item opened in the
 * detail screen, fields set from the login reply, image size suffixes and shared Universal Image
 * Loader display options. Each field keeps whatever value its last writer stored until the process
 * ends.
 */
package com.prilanex.meigua.data;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.HomeLikeItem;

public class GlobalState {

    /**
     * ActivityClickListener replaces this with a new item that carries only a URL and an id, and
     * it does so before DetailActivity starts.
     */
    public static HomeItem activityItem = null;
    public static HomeLikeItem likeItem = null;
    public static String qiniu = null;
    /**
     * The account's regtype from the login reply; -1 until a login sets it.
     */
    public static int regType = -1;

    public static boolean infoComplete = false;
    public static boolean notOnEasemob = false;
    public static boolean isTestUser = false;

    public static String imageUrlPrefix;
    public static String userId;
    public static String headUrl;
    public static String mobile;
    /**
     * The login userName, i.e. the own nick.
     */
    public static String nick;
    public static String currentTopicId;
    public static String currentTopicName;

    /**
     * Query suffixes for three image sizes, appended to an image URL; they differ only in the
     * width and height values, 100, 300 and 540.
     */
    public static String thumbSizeSuffix = "?imageView2/2/w/100/h/100";
    public static String mediumSizeSuffix = "?imageView2/2/w/300/h/300";
    public static String largeSizeSuffix = "?imageView2/2/w/540/h/540";

    /**
     * Feed pictures skip the memory cache but are cached on disk, are not downscaled, fade in over
     * 500 ms, and decode as RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
     */
    public static DisplayImageOptions homeImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.NONE)
            .showImageOnLoading(R.drawable.home_default)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Avatars are cached in memory and on disk and are downsampled by a whole-number factor to fit
     * the target view.
     */
    public static DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnLoading(R.drawable.head_default)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Topic cover shown with rounded corners.
     */
    public static DisplayImageOptions roundImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnLoading(R.drawable.home_default)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(6))
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Pictures and avatars of the topic, ranking, search and visitor screens share the two sets
     * above.
     */
    public static DisplayImageOptions imageOptions = homeImageOptions, pictureOptions = homeImageOptions,
            bannerImageOptions = homeImageOptions;
    /**
     * Each alias holds the same object as headImageOptions; assigning a new value to one alias
     * later leaves the others unchanged.
     */
    public static DisplayImageOptions headOptions = headImageOptions, avatarOptions = headImageOptions,
            searchAvatarOptions = headImageOptions, topListHeadOptions = headImageOptions;

}
