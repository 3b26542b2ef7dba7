/*
 * A NavigationView subclass declared in the library's own package whose getPresenter reads the
 * superclass's private presenter field by reflection on each call.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.internal.NavigationMenuPresenter;

import java.lang.reflect.Field;

/**
 * The drawer's NavigationView, giving access to the presenter that builds its item views, so that
 * menu changes made in code can be shown.
 */
public class DynamicNavigationView extends NavigationView {
    public DynamicNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationMenuPresenter getPresenter() {
        try {
            // The field is found by its name; if the library has none by that name, the
            // NoSuchFieldException comes out as an IllegalStateException.
            final Field presenter = NavigationView.class.getDeclaredField("presenter");
            presenter.setAccessible(true);
            return (NavigationMenuPresenter) presenter.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
