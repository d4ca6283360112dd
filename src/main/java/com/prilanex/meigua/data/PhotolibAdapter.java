package com.prilanex.meigua.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.pojo.PhotolibInfo;

import java.util.List;

/**
 * PhotoLib的Adapter
 * 
 */
public class PhotolibAdapter extends BaseAdapter {

    /** 标识符：照片 */
    public static final int TYPE_PHOTO = 0;

    /** 标识符：视频 */
    public static final int TYPE_VIDEO = 1;

    /**
     * TYPE_PHOTO or TYPE_VIDEO, fixed at construction. Any value other than TYPE_VIDEO is treated
     * as a photo in getView.
     */
    private int type;

    private Context mContext;

    private LayoutInflater inflater;

    private List<PhotolibInfo> datas;

    private ViewHolder holder;

    private PhotolibInfo info;

    /**
     * Turns a local file path into a file URI for the image loaders.
     */
    private final String prefix = "file://";

    private ImageLoader loader;

    private BitmapFactory.Options options;

    /**
     * The decode options target photo_100 dimensions with ARGB_4444 and a sample size of 3, so
     * decoding at one third of the width and height.
     */
    public PhotolibAdapter(int type, Context context, List<PhotolibInfo> datas) {
        this.type = type;
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        loader = ImageLoader.getInstance();
        int size = context.getResources().getDimensionPixelSize(R.dimen.photo_100);
        options = new BitmapFactory.Options();
        options.outWidth = size;
        options.outHeight = size;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inSampleSize = 3;
        options.inPurgeable = true;
        options.inInputShareable = true;
    }

    @Override
    public int getCount() {
        // A null list, as after clearData, counts as zero items.
        return null == datas ? 0 : datas.size();
    }

    @Override
    public PhotolibInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is inflated or recycled; both branches then bind it the
        // same way.
        info = getItem(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.picker_grid_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.id_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == TYPE_VIDEO) {
            loader.displayImage(prefix.concat(info.getVideoUrl()), holder.image, GlobalState.imageOptions);
        } else {
            // Picasso loads each photo at 100×100 and bypasses its memory cache, so scrolling back
            // re-decodes the image.
            Picasso.with(mContext).load(prefix.concat(info.getPhotoUrl())).skipMemoryCache().resize(100, 100).into(holder.image);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
    }

    /** 清空适配器中的缓存数据 */
    public void clearData() {
        // Drops the reference instead of clearing the list, so the caller's list is left intact
        // while getCount returns 0.
        datas = null;
    }
}
