package com.brivanix.photo.vault.photovault.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.List;

import ads.helper.ImageUtils;

/**
 * The PIN keypad with images: each key and slot gets a pair's normal image, and its selected image
 * while pressed (keys) or filled (slots).
 */
public class ThemePasswordKeypadView extends PasswordKeypadView {

    public ThemePasswordKeypadView(Context context) {
        super(context);
    }

    public void setDeleteImage(ImageUtils.ImagePair image) {
        deleteKey.setBackground(states(image, android.R.attr.state_pressed));
    }

    public void setPasswordImages(List<ImageUtils.ImagePair> images) {
        for (int i = 0; i < images.size(); i++) {
            slots.get(i).setBackground(states(images.get(i), android.R.attr.state_selected));
        }
    }

    /** Images for the keys in the order 1-9 then 0. */
    public void setNumberImages(List<ImageUtils.ImagePair> images) {
        for (int i = 0; i < images.size(); i++) {
            numberKeys.get(i).setBackground(states(images.get(i), android.R.attr.state_pressed));
        }
    }

    /** Each view gets its own copies, as callers share one drawable among several views. */
    private Drawable states(ImageUtils.ImagePair image, int state) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{state}, image.selected.getConstantState().newDrawable(getResources()));
        drawable.addState(new int[0], image.normal.getConstantState().newDrawable(getResources()));
        return drawable;
    }
}
