/*
 * Base for the app's fragments that sets up keyboard handling over the fragment's view tree.
 * onActivityCreated takes context and appState from the host activity. It puts a touch listener on
 * rootView and on the ScrollViews under it, which hides the soft keyboard when a touch starts
 * outside the focused EditText. When the host is a BaseSwipeActivity, onResume puts one shared
 * watcher on every EditText, so typing cancels the activity's pending long press. Subclasses must
 * set rootView before onActivityCreated runs, because both tree walks start from it.
 */
package com.amazon.localregister.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.BaseSwipeActivity;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.util.AppUtils;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    /**
     * Created on the first qualifying onResume and then reused, which lets addTextWatchers remove
     * this same instance before adding it again.
     */
    private TextChangeWatcher textWatcher;
    
    public Context context;
    
    protected AppPreferences appState;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = activity;
        appState = AppPreferences.getInstance(context);
        
        // The root gets its own listener because the walk below only inspects descendants of
        // rootView.
        attachTouchListener(rootView);
        attachTouchListeners((ViewGroup) rootView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks are needed: the watcher casts activity to BaseSwipeActivity, and the tree
        // walk needs a ViewGroup.
        if (activity instanceof BaseSwipeActivity && rootView instanceof ViewGroup) {
            if (textWatcher == null) {
                textWatcher = new TextChangeWatcher() {
                    @Override
                    public void onTextChange(CharSequence text) {
                        ((BaseSwipeActivity) activity).cancelLongPress();
                    }
                };
            }
            addTextWatchers((ViewGroup) rootView);
        }

    }

    public final void closeActivity() {
        // Does nothing while activity is null.
        if (activity != null) {
            activity.finish();
        }
    }
    
    /** 
     * Adds the text changed listener to all the edit texts
     * in a view (recursively).
     * @param parent the parent view
     */
    private void addTextWatchers(ViewGroup parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = parent.getChildAt(i);
            // Removing the watcher before adding it keeps one copy per EditText, even though this
            // walk repeats on every resume.
            if (childView instanceof EditText) {
                ((EditText) childView).removeTextChangedListener(textWatcher);
                ((EditText) childView).addTextChangedListener(textWatcher);
            } else if (childView instanceof ViewGroup) {
                addTextWatchers((ViewGroup) childView);
            }
        }
    }

    /**
     * Attaches the touch listener to all the scroll views
     * in a view (recursively).
     * 
     * @param parent the parent view
     */
    private void attachTouchListeners(ViewGroup parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = parent.getChildAt(i);
            // A ScrollView's children are not searched, so a ScrollView nested inside another one
            // gets no listener of its own.
            if (childView instanceof ScrollView) {
                attachTouchListener(childView);
            } else if (childView instanceof ViewGroup) {
                attachTouchListeners((ViewGroup) childView);
            }
        }
    }

    private void attachTouchListener(final View childView) {
        childView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // findFocus searches only this view's subtree, so only a focused EditText inside
                // the touched container counts.
                View currentFocus = childView.findFocus();
                if (currentFocus instanceof EditText) {
                    int[] editCoords = new int[2];
                    currentFocus.getLocationOnScreen(editCoords);
                    // Converts the screen touch point into the focused view's parent coordinates:
                    // the screen offset within the view, plus getLeft. Example: a view at screen x
                    // 200 with left 40 and right 140, touched at raw x 350, gives 190, which is at
                    // or past right, so the touch is outside.
                    float rawX = event.getRawX() + currentFocus.getLeft() - editCoords[0];
                    float rawY = event.getRawY() + currentFocus.getTop() - editCoords[1];
                    // Only the start of a gesture outside the field's bounds hides the keyboard;
                    // moves and touches inside the field leave it alone.
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                             && (rawX < currentFocus.getLeft() 
                                     || rawX >= currentFocus.getRight() 
                                     || rawY < currentFocus.getTop() 
                                     || rawY > currentFocus.getBottom())
                             ) {
                        // hide the keyboard
                        AppUtils.hideKeyboard(currentFocus);
                    }
                }
                // Returning false leaves the event unconsumed, so scrolling and normal touch
                // handling still run.
                return false;
            }
        });
    }

}
