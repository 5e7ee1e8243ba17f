package com.amazon.localregister.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.localregister.android.fragment.CategorySelectionListener;
import com.amazon.localregister.android.fragment.SelectCategoriesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This class hosts the category selection fragment and returns the selected categories as the activity result
 * when the user goes back
 */
public class CategoriesSelectionActivity extends BaseActivity implements CategorySelectionListener {
    // Key of the result extra that holds the selected categories.
    private static final String CATEGORIES_UPDATED = "categories_updated";

    // The key for current selected categories.
    public static final String CURRENT_CATEGORIES_KEY = "current_categories";

    private ArrayList<String> mSelectedCategories = new ArrayList<>();

    public static void launch(final Activity activity,
            final List<String> currentCategories) {
        final Intent intent = new Intent(activity, CategoriesSelectionActivity.class);
        // putStringArrayListExtra needs an ArrayList, so the caller's List of any type is copied.
        // A null list throws here.
        intent.putStringArrayListExtra(CURRENT_CATEGORIES_KEY, new ArrayList<>(currentCategories));
        // The result comes back to the caller's onActivityResult under request code 1.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // launch always supplies this extra. Starting the activity another way can leave the list
        // null.
        mSelectedCategories =
                intent.getStringArrayListExtra(CURRENT_CATEGORIES_KEY);

        setContentView(R.layout.activity_categories_selection);
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.categories_container, SelectCategoriesFragment
                    .newInstance(mSelectedCategories)).commit();
        }
    }

    @Override
    public final void onCategoriesChanged(final List<String> newCategories) {
        // The same list instance handed to the fragment is updated in place, so the reference
        // given to the fragment stays the one returned on back.
        mSelectedCategories.clear();
        mSelectedCategories.addAll(newCategories);
    }

    @Override
    public void onBackPressed() {
        // On click of back button, pass the selected categories back as the result
        Intent i = new Intent();
        i.putStringArrayListExtra(CategoriesSelectionActivity.CATEGORIES_UPDATED, mSelectedCategories);
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // never receives it.
        setResult(RESULT_OK, i);
        super.onBackPressed();

    }
}
