/*
 * Hides the floating action button while content scrolls down and shows it on scroll up, but only
 * when Pref.hideSetting is on and Main.selectedItems is empty; it accepts every vertical nested
 * scroll so these callbacks arrive.
 */
package com.elderex.melvavo.pref;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;

public class Behavior extends FloatingActionButton.Behavior
{
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {
    	FloatingActionButton fab = (FloatingActionButton)child;
    	
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        
        if (Pref.hideSetting && Main.selectedItems.size() == 0)
        {
            if (dyConsumed > 0 && fab.getVisibility() == View.VISIBLE)
            {
                // After the hide animation the button is set INVISIBLE rather than left GONE,
                // since CoordinatorLayout does not pass nested-scroll events to GONE children and
                // the upward scroll could then never show it again.
                fab.hide(new FloatingActionButton.OnVisibilityChangedListener()
                {
                    @Override
                    public void onHidden(FloatingActionButton hidden)
                    {
                        hidden.setVisibility(View.INVISIBLE);
                    }
                });
            }
            else if (dyConsumed < 0 && fab.getVisibility() != View.VISIBLE)
            {
                fab.show();
            }
        }        
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes)
    {
    	FloatingActionButton fab = (FloatingActionButton)child;
    	
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, fab, directTargetChild, target, nestedScrollAxes);
    }

    /**
     * Behaviors named in a layout are created through this Context and AttributeSet constructor;
     * both arguments go unused.
     */
    public Behavior(Context context, AttributeSet attrs)
    {
        super();
    }
}
