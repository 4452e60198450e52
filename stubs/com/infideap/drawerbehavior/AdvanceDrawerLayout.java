package com.infideap.drawerbehavior;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for the drawer library's AdvanceDrawerLayout: as the drawer slides open, the content
 * (the first child) shrinks to the c() scale and takes the a() corner radius and b() elevation.
 * It has one drawer, so the gravity only names it.
 */
public class AdvanceDrawerLayout extends DrawerLayout {
    private float scale = 1f;
    private float radius;
    private float elevation;
    private float slide;

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                slide = slideOffset;
                View content = getChildAt(0);
                float contentScale = 1f - (1f - scale) * slideOffset;
                content.setScaleX(contentScale);
                content.setScaleY(contentScale);
                content.setElevation(elevation * slideOffset);
                content.invalidateOutline();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        content.setClipToOutline(true);
        content.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius * slide);
            }
        });
    }

    public void c(int gravity, float scale) {
        this.scale = scale;
    }

    public void a(int gravity, float radius) {
        this.radius = radius;
    }

    public void b(int gravity, float elevation) {
        this.elevation = elevation;
    }
}
