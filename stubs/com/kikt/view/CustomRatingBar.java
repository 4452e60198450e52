package com.kikt.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the rating library's CustomRatingBar: five stars; tapping one sets the rating to its
 * number, fills the stars up to it and reports it to the OnStarChangeListener.
 */
public class CustomRatingBar extends LinearLayout {
    private OnStarChangeListener listener;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i <= 5; i++) {
            final int rating = i;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(32);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRating(rating);
                }
            });
            addView(star);
        }
        setRating(0);
    }

    private void setRating(int rating) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.rgb(0xFB, 0xC0, 0x2D) : Color.LTGRAY);
        }
        if (rating > 0 && listener != null) {
            listener.a(this, rating);
        }
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStarChangeListener {
        void a(CustomRatingBar view, float rating);
    }
}
