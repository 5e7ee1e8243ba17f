/*
 * Walks an owner through the item-setup screens and checks the replacement server's stored catalog
 * after each step. Categories live in the merchant's settings JSON and items in catalogItems.
 * openItemSetup signs in and builds the register through an ActivityController kept in
 * registerLife, so a test can later pause and resume it, then opens item setup from the drawer.
 * The helpers find rows and thumbnails by their visible text, click and then idle, and tap with
 * raw touch events. Server answers arrive on the main looper, so most steps wait with waitFor.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.localregister.android.adapter.NavigationItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Item setup (drawer "Item setup"): categories, items with variations, tax and categories. */
@RunWith(RobolectricTestRunner.class)
public class CatalogEditingTest extends AppTestBase {
    /**
     * The owner signIn sets up on the server; every server lookup in these tests goes through this
     * e-mail.
     */
    private static final String OWNER = "owner@shop.test";
    /** The register the drawer was opened from. */
    private Activity register;
    /**
     * Kept so theRegistersCatalogShowsTheChanges can pause and resume the register after the item
     * screens close.
     */
    private ActivityController<? extends Activity> registerLife;

    @Test
    public void ownerAddsRenamesAndDeletesACategory() {
        Activity screen = openItemSetup();
        String id = addCategory(screen, "Drinks");
        // The server keeps the category under the id that addCategory returned, and later checks
        // look it up by that id.
        assertEquals("Drinks", category(id).get("name").getAsString());

        editCategory(screen, "Drinks");
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog's title names the category being edited.
        assertTrue(describe(edit.getWindow().getDecorView()).contains("Edit Drinks"));
        ((EditText) edit.findViewById(R.id.category_name)).setText("Cold drinks");
        click(edit.findViewById(R.id.accept));
        // Waits for the list to show the new name; the server then has the rename under the same
        // id.
        waitFor(() -> row(screen, "Cold drinks") != null);
        assertEquals("Cold drinks", category(id).get("name").getAsString());

        editCategory(screen, "Cold drinks");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.remove_category));
        waitFor(() -> row(screen, "Cold drinks") == null);
        // category() returns null once the id is gone from the server's list.
        assertEquals(null, category(id));
    }

    @Test
    public void ownerAddsEditsAndDeletesAnItem() {
        Activity screen = openItemSetup();
        String drinks = addCategory(screen, "Drinks");

        Activity form = newItem(screen, "Coffee", "2.50");
        click(form.findViewById(R.id.add_variation));
        ViewGroup variations = form.findViewById(R.id.variations_container);
        // One click gives two rows: the price already entered becomes the first variation, and a
        // blank one is added after it.
        assertEquals(2, variations.getChildCount());
        ((EditText) variations.getChildAt(0).findViewById(R.id.variation_name)).setText("Small");
        ((EditText) variations.getChildAt(1).findViewById(R.id.variation_name)).setText("Large");
        ((EditText) variations.getChildAt(1).findViewById(R.id.variation_price)).setText("3.25");
        ((Switch) form.findViewById(R.id.tax_rate_override)).setChecked(true);
        ((EditText) form.findViewById(R.id.tax_rate)).setText("5");
        // pickCategory hands the picker's result back to the form itself, and the form's label
        // shows the picked name.
        pickCategory(form, "Drinks");
        assertEquals("Drinks", ((TextView) form.findViewById(R.id.add_to_categories)).getText().toString());
        menu(form, R.id.action_save);
        // Saving finishes the form; once it is finishing, the server's copy is read.
        waitFor(form::isFinishing);

        JsonObject coffee = onlyItem();
        assertEquals("Coffee", coffee.get("name").getAsString());
        // The override is stored as the string "5", not as a number.
        assertEquals("5", coffee.get("taxRateOverride").getAsString());
        assertEquals("[\"" + drinks + "\"]", coffee.get("categories").toString());
        JsonArray saved = coffee.getAsJsonArray("variants");
        // The first variation kept the 2.50 typed into the single price field before it was split.
        assertEquals("Small 2.50, Large 3.25", variant(saved, 0) + ", " + variant(saved, 1));

        // The category's items (phones open them on their own screen); tapping the item edits it.
        tap(row(screen, "Drinks"));
        Activity items = start(nextStartedActivity());
        waitFor(() -> itemThumbnail(items, "Coffee") != null);
        // itemThumbnail climbs from the name to its nearest clickable parent, which is what opens
        // the editor.
        click(itemThumbnail(items, "Coffee"));
        Activity edit = start(nextStartedActivity());
        assertEquals("Coffee", ((EditText) edit.findViewById(R.id.item_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.item_name)).setText("House coffee");
        menu(edit, R.id.action_save);
        waitFor(edit::isFinishing);
        // The rename changes the same stored item; onlyItem still finds exactly one.
        assertEquals("House coffee", onlyItem().get("name").getAsString());
        waitFor(() -> itemThumbnail(items, "House coffee") != null);

        click(itemThumbnail(items, "House coffee"));
        Activity delete = start(nextStartedActivity());
        click(delete.findViewById(R.id.delete_item));
        // Deleting asks for confirmation; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(delete::isFinishing);
        assertTrue(server.merchant(OWNER).catalogItems().isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownerGivesAnItemAPictureFromTheGallery() throws Exception {
        File photo = new File(app.getCacheDir(), "tea.jpg");
        // A solid green 40×40 picture; its centre pixel (20, 20) is read back at the end.
        Bitmap pixels = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        pixels.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            pixels.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity screen = openItemSetup();
        Activity form = newItem(screen, "Tea", "2.00");
        click(form.findViewById(R.id.add_image));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);  // Choose from gallery
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a media URI whose file the app resolves through the media provider.
        MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        row.addRow(new Object[] {photo.getAbsolutePath()});
        // Stands in for the media provider under its authority: query returns the path row above
        // for any URI, and getType says JPEG.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return row; }
            @Override public String getType(Uri u) { return "image/jpeg"; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // Hands the pick result to the form, carrying a media URI that the app resolves through
        // the provider above.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();
        // The edit_image control becomes visible once the item has a picture.
        assertEquals(View.VISIBLE, form.findViewById(R.id.edit_image).getVisibility());
        menu(form, R.id.action_save);
        waitFor(form::isFinishing);
        String image = onlyItem().get("image").getAsString();
        // The saved image is a URL under the test server's /images/, so the picture was uploaded.
        assertTrue(image, image.startsWith(server.root() + "/images/"));

        // The "All items" row lists every item, including this one with no category.
        tap(row(screen, "All items"));
        Activity items = start(nextStartedActivity());
        waitFor(() -> itemThumbnail(items, "Tea") != null);
        ImageView shown = itemThumbnail(items, "Tea").findViewById(R.id.item_image);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        // The picture came back from the server: green, as it was taken.
        int pixel = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(20, 20);
        // JPEG shifts colours a little, so the check uses bounds rather than exact green; the hex
        // value is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    public void itemFormRules() {
        Activity screen = openItemSetup();
        Activity form = newItem(screen, "", "");
        // No name, no saving.
        assertFalse(saveEnabled(form));
        ((EditText) form.findViewById(R.id.item_name)).setText("Scarf");
        assertTrue(saveEnabled(form));

        // A price above the register's limit is refused and the field keeps the last good price.
        EditText price = form.findViewById(R.id.item_price);
        // A good price is entered first, so there is one to fall back to when the next one is
        // refused.
        price.setText("12.00");
        // 200000 is over the register's limit, so the field goes back to $12.00 and a dialog
        // explains why.
        price.setText("200000");
        // Runs the looper so the refusal dialog is shown before it is read.
        idle();
        assertEquals("Invalid price", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("$12.00", price.getText().toString());

        // Variations left unnamed are numbered; removing down to one brings back the single price.
        click(form.findViewById(R.id.add_variation));
        click(form.findViewById(R.id.add_variation));
        ViewGroup variations = form.findViewById(R.id.variations_container);
        // With more than one variation the single price field is hidden, since each variation has
        // its own price.
        assertEquals(View.GONE, price.getVisibility());
        ((EditText) variations.getChildAt(1).findViewById(R.id.variation_price)).setText("14.00");
        ((EditText) variations.getChildAt(2).findViewById(R.id.variation_price)).setText("16.00");
        // The first row held the 12.00 from the single price. After removing it, two rows remain,
        // at 14.00 and 16.00.
        click(variations.getChildAt(0).findViewById(R.id.remove_variation));
        assertEquals(2, variations.getChildCount());
        menu(form, R.id.action_save);
        waitFor(form::isFinishing);
        JsonArray saved = onlyItem().getAsJsonArray("variants");
        // Unnamed variations are numbered by position when saved, so the two left become Variation
        // 1 and 2.
        assertEquals("Variation 1 14.00, Variation 2 16.00", variant(saved, 0) + ", " + variant(saved, 1));
    }

    @Test
    public void deletingACategoryKeepsItsItems() {
        Activity screen = openItemSetup();
        String hats = addCategory(screen, "Hats");
        tap(row(screen, "Hats"));
        Activity items = start(nextStartedActivity());
        // An item added from inside a category's page starts out in that category.
        click(items.findViewById(R.id.add_item));
        Activity form = start(nextStartedActivity());
        ((EditText) form.findViewById(R.id.item_name)).setText("Cap");
        menu(form, R.id.action_save);
        waitFor(form::isFinishing);
        // The item is filed under Hats without any category being picked by hand.
        assertEquals("[\"" + hats + "\"]", onlyItem().get("categories").toString());

        editCategory(screen, "Hats");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.remove_category));
        waitFor(() -> row(screen, "Hats") == null);
        assertEquals("Cap", onlyItem().get("name").getAsString());
        // Deleting the category empties the item's list of categories but keeps the item, so "All
        // items" still counts 1.
        assertEquals("[]", onlyItem().get("categories").toString());
        assertEquals("1", ((TextView) row(screen, "All items").findViewById(R.id.items_in_category)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void onATabletItemsShowBesideTheCategoriesAndTheFormPicksCategoriesInPlace() {
        Activity screen = openItemSetup();
        assertTrue(screen instanceof EditCatalogTabletActivity);
        String hats = addCategory(screen, "Hats");
        tap(row(screen, "Hats"));
        // On a tablet the items pane opens beside the categories in the same activity, so the test
        // waits for add_item there instead of a new screen.
        waitFor(() -> screen.findViewById(R.id.add_item) != null && screen.findViewById(R.id.add_item).isShown());
        click(screen.findViewById(R.id.add_item));
        Activity form = start(nextStartedActivity());
        assertTrue(form instanceof EditCatalogItemTabletActivity);
        ((EditText) form.findViewById(R.id.item_name)).setText("Beanie");
        ((EditText) form.findViewById(R.id.item_price)).setText("12.00");
        // The pane beside the form lists the categories, the item's own ticked.
        waitFor(() -> row(form, "Hats") != null);
        // The category the form was opened from comes already ticked in the side pane.
        assertTrue(((android.widget.CheckBox) row(form, "Hats").findViewById(R.id.check_box)).isChecked());
        menu(form, R.id.action_save);
        waitFor(form::isFinishing);
        assertEquals("[\"" + hats + "\"]", onlyItem().get("categories").toString());
        // The new item shows up in the same screen's pager, with no reload.
        waitFor(() -> itemThumbnail(screen, "Beanie") != null);
    }

    @Test
    public void theRegistersCatalogShowsTheChanges() {
        Activity screen = openItemSetup();
        addCategory(screen, "Drinks");
        tap(row(screen, "Drinks"));
        Activity items = start(nextStartedActivity());
        click(items.findViewById(R.id.add_item));
        Activity form = start(nextStartedActivity());
        ((EditText) form.findViewById(R.id.item_name)).setText("Lemonade");
        ((EditText) form.findViewById(R.id.item_price)).setText("3.00");
        menu(form, R.id.action_save);
        waitFor(form::isFinishing);
        // Closing both screens leaves the register to come back to the front.
        items.finish();
        screen.finish();

        // Back on the register (it comes to the front again), its items tab has the new category and item.
        registerLife.pause().resume();
        idle();
        // The Items tab is found by its visible label.
        click(find(register.getWindow().getDecorView(), "Items"));
        View catalog = register.findViewById(R.id.calculator_catalog_container);
        // The catalog refresh comes from the server, so the test waits for the new item to be
        // drawn.
        waitFor(() -> find(catalog, "Lemonade") != null);
        assertTrue(describe(catalog).contains("Drinks"));
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Opens a new item from the add menu and gives it a name and a price. */
    private Activity newItem(Activity screen, String name, String price) {
        // The add action opens a chooser dialog rather than the form itself.
        menu(screen, R.id.action_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // Add item
        Activity form = start(nextStartedActivity());
        ((EditText) form.findViewById(R.id.item_name)).setText(name);
        ((EditText) form.findViewById(R.id.item_price)).setText(price);
        return form;
    }

    /** Whether the action bar's save action is enabled, as the app builds its menu. */
    private static boolean saveEnabled(Activity form) {
        // Builds the menu as the activity does and reads the enabled state it gives the save item
        // right now.
        Menu menu = new RoboMenu(form);
        form.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(R.id.action_save).isEnabled();
    }

    private static String message(AlertDialog dialog) {
        // The dialog's standard message view holds the text shown to the owner.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Signs in to the register and opens "Item setup" from its drawer. */
    private Activity openItemSetup() {
        Intent next = signIn(OWNER, "secret12");
        try {
            // Built here rather than through start(), so the controller can be kept for a later
            // pause and resume.
            registerLife = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        register = registerLife.get();
        ((ListView) register.findViewById(R.id.drawer_list)).performItemClick(null, NavigationItem.Catalog.ordinal() + 1, 0);
        Activity screen = start(nextStartedActivity());
        // The screen fills its content after loading, so the test waits for the add button before
        // using it.
        waitFor(() -> screen.findViewById(R.id.add_category_button) != null);
        return screen;
    }

    /** Adds a category through its dialog and returns the id the server keeps it under. */
    private String addCategory(Activity screen, String name) {
        click(screen.findViewById(R.id.add_category_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.category_name)).setText(name);
        click(dialog.findViewById(R.id.accept));
        // The row appears only once the app has the new category. Its id is then taken from the
        // server by name, and the first match wins if names repeat.
        waitFor(() -> row(screen, name) != null);
        for (JsonElement c : categories()) {
            if (name.equals(c.getAsJsonObject().get("name").getAsString())) {
                return c.getAsJsonObject().get("id").getAsString();
            }
        }
        // Fails if the server has no category of that name.
        throw new AssertionError(name + " not on the server");
    }

    private void editCategory(Activity screen, String name) {
        click(row(screen, name).findViewById(R.id.edit));
    }

    /** Ticks a category on the item's category screen and goes back to the item. */
    private void pickCategory(Activity form, String name) {
        click(form.findViewById(R.id.add_to_categories));
        // The request is kept so the picker's result can be routed back to the form that asked.
        Intent request = nextStartedActivity();
        Activity picker = start(request);
        waitFor(() -> row(picker, name) != null);
        click(row(picker, name));
        // Back press sets the picker's result. Robolectric does not pass it between activities
        // built this way, so it is handed to the form below.
        picker.onBackPressed();
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private JsonArray categories() {
        // The server keeps categories inside the merchant's settings, under
        // catalogCategories.categories.
        return server.merchant(OWNER).settings().getAsJsonObject("catalogCategories").getAsJsonArray("categories");
    }

    private JsonObject category(String id) {
        for (JsonElement c : categories()) {
            if (id.equals(c.getAsJsonObject().get("id").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        // Null when no category has this id, as after a delete.
        return null;
    }

    private JsonObject onlyItem() {
        List<JsonObject> items = server.merchant(OWNER).catalogItems();
        // Fails unless the server holds exactly one item, so each test here must create only one.
        assertEquals(1, items.size());
        return items.get(0);
    }

    private static String variant(JsonArray variants, int i) {
        JsonObject v = variants.get(i).getAsJsonObject();
        // Gives "desc price", for example "Small 2.50", for comparing variants in one string.
        return v.get("desc").getAsString() + " " + v.get("price").getAsString();
    }

    /** The list row showing this text (a category), or null (also while the list is not there yet). */
    private static View row(Activity screen, String text) {
        ListView list = screen.findViewById(R.id.categories_list);
        // The list is null while the screen is still loading, and only rows already laid out as
        // children are searched.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown item thumbnail with this name, or null. */
    private static View itemThumbnail(Activity screen, String name) {
        // find returns null when the pager or the name is missing, and the loop below then returns
        // null too.
        View name_ = find(screen.findViewById(R.id.catalog_pager), name);
        // The thumbnail is the clickable view holding the name.
        for (View v = name_; v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped, so a view that is not visible never matches.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean showsText(View v, String text) {
        return find(v, text) != null;
    }

    private void click(View v) {
        v.performClick();
        // Idling lets the messages the click posted run before the test goes on.
        idle();
    }

    private void menu(Activity screen, int id) {
        shadowOf(screen).clickMenuItem(id);
        // clickMenuItem calls the activity's menu handler; idle runs what it posts.
        idle();
    }

    /** A finger's tap (down, up) on a view that reads touches itself (a swipeable row). */
    private void tap(View v) {
        // Down and up share one down time and come 50 ms apart, at (5, 5) inside the view, which
        // reads as a tap rather than a swipe.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }
}
