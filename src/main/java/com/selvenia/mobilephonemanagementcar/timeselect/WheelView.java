package com.selvenia.mobilephonemanagementcar.timeselect;

import android.content.Context;
import android.view.View;

/**
 * The wheel that OnWheelChangedListener and OnWheelScrollListener report on. The pickers in this
 * app use the platform pickers, so nothing here draws items yet.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
