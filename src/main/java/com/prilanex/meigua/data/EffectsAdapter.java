/*
 * Shows a preview strip of image effects applied to the last captured camera picture. Each getView
 * call starts an EffectTask that, in the background, shrinks the captured bitmap to 100 by 100 and
 * runs the filter picked by the row's position. The task then puts the result into the row's image
 * view on the UI thread. The shrunken bitmap sits in a static field shared by all tasks; getView
 * clears it on each call, so a later task rebuilds it from CameraInterface.capturedBitmap.
 */
package com.prilanex.meigua.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.camera.CameraInterface;
import com.prilanex.meigua.camera.ImageFilters;

/**
 * Shows one thumbnail per name in effectNames. Position i runs case i of applyEffect, so the
 * names' order must match cases 0 to 6.
 */
public class EffectsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Shared by every instance and task; null means the next task that reads it must resize the
     * captured picture again.
     */
    private static Bitmap originalBmp = null;

    private static String[] effectNames = new String[]{"原图", "模糊", "怀旧",
            "光照", "光晕", "高亮", "底片"};

    public EffectsAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the names array, so adding a name needs a matching case in
        // applyEffect.
        return effectNames.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects exist; the position alone selects the effect.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.frm_camera_effect_item, parent, false);
            EffectViewHolder holder = new EffectViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.effect_image);
            holder.title = (TextView) convertView.findViewById(R.id.effect_title);
            convertView.setTag(holder);
        }
        // Read from the tag in both branches, so freshly inflated and recycled rows are handled
        // the same way.
        EffectViewHolder holder = (EffectViewHolder) convertView.getTag();
        // Stored in the holder because the background task receives only the holder, not the
        // position.
        holder.effectIndex = position;
        holder.title.setText(effectNames[position]);
        originalBmp = null;
        // Every getView call starts its own task, so scrolling back to a row filters its thumbnail
        // again.
        new EffectTask().execute(new EffectViewHolder[]{holder});
        return convertView;
    }

    private static class EffectViewHolder {
        ImageView image;
        TextView title;
        int effectIndex;
        Bitmap bitmap;
    }

    private class EffectTask extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // getView passes an EffectViewHolder array as the whole varargs array, so the cast
            // back to that array type holds.
            return applyEffect((EffectViewHolder[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((EffectViewHolder) result);
        }

        protected EffectViewHolder applyEffect(EffectViewHolder... params) {
            EffectViewHolder holder = params[0];
            // A local copy, as getView may clear the shared field while this task runs.
            Bitmap originalBmp = EffectsAdapter.originalBmp;
            // A task that finds no shared copy resizes the captured picture to 100 by 100 and
            // stores the result for tasks that start later.
            if (originalBmp == null) {
                originalBmp = EffectsAdapter.originalBmp = ImageFilters.resize(
                        CameraInterface.capturedBitmap, 100, 100);
            }
            // An index outside 0 to 6 leaves holder.bitmap as it was, which on a recycled holder
            // is the previous effect's image.
            switch (holder.effectIndex) {
                case 0:
                    // Case 0 shows the resized picture with no filter.
                    holder.bitmap = originalBmp;
                    break;
                case 1:
                    holder.bitmap = ImageFilters.blur(originalBmp);
                    break;
                case 2:
                    holder.bitmap = ImageFilters.nostalgia(originalBmp);
                    break;
                case 3:
                    holder.bitmap = ImageFilters.lighting(originalBmp, 49, 49, 30.0f);
                    break;
                case 4:
                    holder.bitmap = ImageFilters.halo(originalBmp);
                    break;
                case 5:
                    holder.bitmap = ImageFilters.highlight(originalBmp);
                    break;
                case 6:
                    holder.bitmap = ImageFilters.negative(originalBmp);
                    break;
            }
            return holder;
        }

        protected void showResult(EffectViewHolder holder) {
            // When no bitmap was produced, the row falls back to the default head drawable.
            if (holder.bitmap == null) {
                holder.image.setImageResource(R.drawable.head_default);
            } else {
                holder.image.setImageBitmap(null);
                holder.image.setImageBitmap(holder.bitmap);
            }
        }
    }
}
