/*
 * Edits one catalog item. launch serializes the item, or a new blank one in the given category, to
 * JSON in the intent. The activity parses it back in onCreate and, if it is still null, again in
 * onResume. onResume then adds the item editor fragment and, on tablets, a category selection
 * pane, each only if nothing is already held under its class-name tag. Category changes come
 * either from that pane through onCategoriesChanged or from an activity result with request code
 * 1, and both are forwarded to the editor fragment.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.localregister.android.fragment.CategorySelectionListener;
import com.amazon.localregister.android.fragment.EditCatalogItemFragment;
import com.amazon.localregister.android.fragment.Refreshable;
import com.amazon.localregister.android.fragment.SelectCategoriesFragment;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EditCatalogItemActivity extends BaseActivity implements CategorySelectionListener, Refreshable
{
    /**
     * Deserialized from the intent, so it is a new object separate from the caller's item, and the
     * fragments receive this one.
     */
    private CatalogItem catalogItem;

    public static void launch( Context context, CatalogItem catalogItem, String category )
    {
        final Intent intent;
        if( context.getResources().getBoolean( R.bool.isTablet ) )
        {
            intent = new Intent( context, EditCatalogItemTabletActivity.class );
        }
        else
        {
            intent = new Intent( context, EditCatalogItemActivity.class );
        }

        // A null item means adding a new one. It is built with null constructor arguments and is
        // pre-filed under the category only when the category is non-empty.
        if( catalogItem == null )
        {
            catalogItem = new CatalogItem( null, null );
            if( !TextUtils.isEmpty( category ) )
            {
                catalogItem.getCategories().add( category );
            }
        }

        // Sent as a JSON string under "catalog_item", using the same Gson setup that onCreate and
        // onResume use to read it back, so both sides must keep that format.
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        final String s = gson.toJson( catalogItem );
        intent.putExtra( "catalog_item", s );
        context.startActivity( intent );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_edit_catalog_item );
        getActionBar().setTitle( R.string.add_item );

        final String stringExtra = getIntent().getStringExtra( "catalog_item" );
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        // A missing extra yields a null string, which Gson turns into a null item; onResume tries
        // again in that case.
        catalogItem = gson.fromJson( stringExtra, CatalogItem.class );
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if( catalogItem == null )
        {
            final String stringExtra = getIntent().getStringExtra( "catalog_item" );
            final Gson gson = GsonFactory.createBaseGsonBuilder().create();
            catalogItem = gson.fromJson( stringExtra, CatalogItem.class );
        }

        if( getResources().getBoolean( R.bool.isTablet ) )
        {
            // Checked by tag so that a resume does not replace a pane the fragment manager already
            // holds, which would drop that fragment's state.
            if( fragmentManager.findFragmentByTag( SelectCategoriesFragment.class.getName() ) == null )
            {
                fragmentManager.beginTransaction()
                        .replace( R.id.categories_container, SelectCategoriesFragment.newInstance( catalogItem.getCategories() ),
                                SelectCategoriesFragment.class.getName() )
                        .commit();
            }
        }

        if( fragmentManager.findFragmentByTag( EditCatalogItemFragment.class.getName() ) == null )
        {
            fragmentManager.beginTransaction()
                    .replace( R.id.catalog_items_container, EditCatalogItemFragment.newInstance( catalogItem ),
                            EditCatalogItemFragment.class.getName() )
                    .commit();
        }
    }

    /**
     * Opens the category picker with the item's current categories; a result with request code 1
     * is handled in onActivityResult.
     */
    @Override
    public final void refresh()
    {
        CategoriesSelectionActivity.launch( this, catalogItem.getCategories() );
    }

    /**
     * Requires the editor fragment to be attached, since the result of the lookup is used without
     * a null check.
     */
    @Override
    public final void onCategoriesChanged( List<String> categories )
    {
        EditCatalogItemFragment fragment = (EditCatalogItemFragment) fragmentManager.findFragmentByTag( EditCatalogItemFragment.class.getName() );
        fragment.onCategoriesChanged( categories );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Only an OK result for request code 1 is read, and its categories_updated list is passed
        // to the editor fragment.
        if( requestCode == 1 && resultCode == RESULT_OK )
        {
            final ArrayList<String> extra = data.getStringArrayListExtra( "categories_updated" );
            onCategoriesChanged( extra );
        }

        super.onActivityResult( requestCode, resultCode, data );
    }
}
