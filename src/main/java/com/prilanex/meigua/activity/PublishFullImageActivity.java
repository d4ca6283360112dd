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
        // Decodes the file at its full size. If decoding fails, the view gets null and shows
        // nothing.
        fullImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        
        fullImage.setOnClickListener(new CloseImageListener(this));
        
    }

    
    
}
