package com.prilanex.meigua.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.prilanex.meigua.R;

//发布时的原图显示
public class PublishFullImageActivity extends Activity{
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_publish_full);
        Intent intent = getIntent();
        // Full path of the image to show, passed in the "PATH4FULL" extra.
        String imagePath = intent.getStringExtra("PATH4FULL");
        
        ImageView fullImage = (ImageView) findViewById(R.id.image_full_screen);
        // Decodes the file halved until its longer side fits the screen's longer side, so a
        // full-size camera photo neither runs out of memory nor is too large to draw. If decoding
        // fails, the view gets null and shows nothing.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        int screenSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > screenSide) {
            options.inSampleSize *= 2;
        }
        fullImage.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
        
        fullImage.setOnClickListener(new CloseImageListener(this));
        
    }

    
    
}
