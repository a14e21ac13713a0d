/*
 * Working replacement of the shadow library com.hitomi.cslibrary, which no registry serves: only
 * the builder calls this app makes. The shadow is the view's elevation, cast on every side.
 */
package com.hitomi.cslibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Gives a view a rounded background of the given colour and corner, and a shadow of the given
 * size: show() puts both on, hide() takes them away and gives the view its own background back,
 * unless the app has given the view another background since.
 */
public class CrazyShadow {
    private final View view;
    private final Drawable original;
    private final Drawable background;
    private final float shadowRadius;

    private CrazyShadow(View view, Drawable background, float shadowRadius) {
        this.view = view;
        this.original = view.getBackground();
        this.background = background;
        this.shadowRadius = shadowRadius;
    }

    public void show() {
        view.setBackground(background);
        view.setElevation(shadowRadius);
    }

    public void hide() {
        if (view.getBackground() == background) {
            view.setBackground(original);
        }
        view.setElevation(0);
    }

    public static class Builder {
        private float shadowRadius;
        private float corner;
        private int background;

        public Builder setContext(Context context) {
            return this;
        }

        /**
         * The elevation casts its shadow on every side, whatever the direction.
         */
        public Builder setDirection(int direction) {
            return this;
        }

        public Builder setShadowRadius(float shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setCorner(float corner) {
            this.corner = corner;
            return this;
        }

        public Builder setBackground(int background) {
            this.background = background;
            return this;
        }

        /**
         * Elevation is this replacement's one way of drawing the shadow.
         */
        public Builder setImpl(String impl) {
            return this;
        }

        public CrazyShadow action(View view) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(background);
            drawable.setCornerRadius(corner);
            CrazyShadow shadow = new CrazyShadow(view, drawable, shadowRadius);
            shadow.show();
            return shadow;
        }
    }
}
