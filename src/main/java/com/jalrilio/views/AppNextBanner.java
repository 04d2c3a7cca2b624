/*
 * An empty custom view. Its constructor takes layout attributes so it can be inflated from XML,
 * and reload() does nothing.
 */
package com.jalrilio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad banner: an empty view that loads nothing.
 */
public class AppNextBanner extends View {

    public AppNextBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reload() {
    }
}
