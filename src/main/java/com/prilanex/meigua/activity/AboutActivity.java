/*
 * Shows the about screen: a protocol text whose embedded links respond to taps and which also has
 * its own click listener for the agreement, plus a back button, with both listeners given this
 * activity.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.prilanex.meigua.R;

public class AboutActivity extends BaseActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_set_about);
        
        TextView textView = (TextView) findViewById(R.id.frm_protocol);
        // Without LinkMovementMethod, links inside the text would display but not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener( new AboutAgreementListener(this));
        
        Button backButton = (Button) findViewById(R.id.btn_back_do);
        backButton.setOnClickListener(new AboutBackListener(this));
    }
    
}
