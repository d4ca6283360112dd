/*
 * Shows text with emoji as inline images. setEmojiText converts the string to HTML through
 * EmojiParser.toHtml. Html.fromHtml then resolves each image through one EmojiImageGetter bound to
 * this view. A plain setText call skips this conversion.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView 
{  
  private Html.ImageGetter emojiGetter = new EmojiImageGetter(this);
  
  Context context;

  public EmojiTextView(Context context)
  {  
    super(context);  
    this.context=context;
  }  
  public EmojiTextView(Context context, AttributeSet attr)
  {  
    super(context, attr);
    this.context=context;
  }   
  
  public EmojiTextView(Context context, AttributeSet attr, int defaultStyle)
  {
    super(context, attr, defaultStyle); 
    this.context=context;
  }  
  
  public void setEmojiText(String text)
  {  
    setText(Html.fromHtml(EmojiParser.toHtml(text), emojiGetter, null));  
  }

}
