/*
 * Hosts the catalog editor: a categories list and, on tablets, a catalog items pane beside it. On
 * tablets, choosing a category updates that pane in place; on phones it opens a separate items
 * screen. Choosing an item opens the item editor. Fragments are found again by tags that are their
 * class names, so the tags used in onCreate and the lookups must stay in step.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.localregister.android.fragment.CatalogItemsFragment;
import com.amazon.localregister.android.fragment.CategoriesFragment;
import com.amazon.localregister.android.fragment.CategoryChangeListener;
import com.amazon.localregister.android.listener.CatalogItemListener;
import com.amazon.localregister.android.model.cart.CatalogItem;

public class EditCatalogActivity extends BaseActivity implements CategoryChangeListener, CatalogItemListener
{
    /**
     * The isTablet resource selects the tablet subclass.
     */
    public static void launch( Context context )
    {
        Intent intent;
        if( context.getResources().getBoolean( R.bool.isTablet ) )
        {
            intent = new Intent( context, EditCatalogTabletActivity.class );
        }
        else
        {
            intent = new Intent( context, EditCatalogActivity.class );
        }
        context.startActivity( intent );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_edit_catalog );

        // The items pane is replaced on every create, so after recreation it starts over from a
        // new fragment built with a null argument.
        if( getResources().getBoolean( R.bool.isTablet ) )
        {
            fragmentManager.beginTransaction()
                    .replace( R.id.catalog_items_container, CatalogItemsFragment.newInstance( (String) null ),
                            CatalogItemsFragment.class.getName() )
                    .commit();
        }

        // Added only on first creation. After recreation the fragment manager restores the
        // existing categories fragment, and adding it again would stack a duplicate.
        if( savedInstanceState == null )
        {
            fragmentManager.beginTransaction()
                    .add( R.id.categories_container, new CategoriesFragment(), CategoriesFragment.class.getName() )
                    .commit();
        }
    }

    /**
     * Forwards the choice to the categories fragment, and does nothing if that fragment is not
     * attached.
     */
    @Override
    public final void onCategorySelected( String categoryName )
    {
        CategoriesFragment categoriesFragment = (CategoriesFragment) fragmentManager.findFragmentByTag( CategoriesFragment.class.getName() );
        if( categoriesFragment != null )
        {
            categoriesFragment.selectCategory( categoryName );
        }
    }

    /**
     * Tablets pass the name to the items pane's selectItem; phones open EditCatalogItemsActivity
     * for that category.
     */
    public final void openCategory( String categoryName )
    {
        if( getResources().getBoolean( R.bool.isTablet ) )
        {
            CatalogItemsFragment fragment = (CatalogItemsFragment) fragmentManager.findFragmentByTag( CatalogItemsFragment.class.getName() );
            if( fragment != null )
            {
                fragment.selectItem( categoryName );
            }
        }
        else
        {
            EditCatalogItemsActivity.start( context, categoryName );
        }
    }

    @Override
    public final void onCatalogItemSelected( CatalogItem item, String fromCategoryName )
    {
        EditCatalogItemActivity.launch( context, item, fromCategoryName );
    }
}
