/*
 * A FrameLayout whose single child TextView shows the headline of the native ad handed to
 * setNativeAd.
 */
package com.welvavel.vpn2020.nativeTemplete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Shows a native ad: its headline.
 */
public class TemplateView extends FrameLayout {
    private final TextView headlineView;
    private NativeTemplateStyle styles;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The headline view is the layout's child 0, which the tests read to check the shown ad.
        headlineView = new TextView(context);
        addView(headlineView);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        headlineView.setText(nativeAd.getHeadline());
    }
}
