/*
 * Compound view that inflates R.layout.drinking_btn into itself and lets callers set the label
 * text and image of its inflated children.
 */
package com.dorsafen.note.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsafen.note.R;

public class DrinkingBtn extends LinearLayout {

    private TextView text;
    private ImageView image;
    public DrinkingBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.drinking_btn, this);
    }

    /**
     * The child is looked up on each call, so the inflated layout must contain a TextView with id
     * R.id.name, and R.id.image must be an ImageView.
     */
    public void setName(String name){
        text = findViewById(R.id.name);
        text.setText(name);
    }

    public void setImage(int resId){
        image = findViewById(R.id.image);
        image.setImageResource(resId);
    }
}
