/*
 * Exercises the recipe screens under Robolectric: the recipe overview with text and photo recipes,
 * a single recipe's item list with voice input, the photo viewer, and the import of text shared
 * from other apps. Recipes live in default shared preferences as semicolon-terminated strings:
 * rezepte_liste and rezepte_liste_img hold the names, and each text recipe's items sit under its
 * name plus _rezept. Photo recipes keep their picture as the name plus .jpg in the Rezepte folder.
 * Tests call menu listeners directly, answer the dialogs they open through ItemScreensTest's enter
 * and button, and feed results back with receiveResult. start builds each screen from an intent
 * aimed at its class, and row, box and menuItem find the views and menu items the screens build at
 * runtime.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static com.jalmetra.einkaufszettelmitspracheingabepro.ItemScreensTest.button;
import static com.jalmetra.einkaufszettelmitspracheingabepro.ItemScreensTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.ListRepository;

/** Recipes, one recipe, a photo recipe and the text import, each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * The folder where photo recipes keep their pictures, whose file names and sizes the photo
     * tests check.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Rezepte");

    @Test
    public void recipesAreCreatedRenamedOpenedSentAndDeleted() {
        // Seeds one recipe, Kuchen, with two items, and the list name that recipes are sent to.
        prefs.edit().putString("rezepte_liste", "Kuchen;").putString("Kuchen_rezept", "Mehl;Zucker;").putString("akt_liste_zu_rezept", "Woche").apply();
        Rezepte_Activity activity = start(Rezepte_Activity.class, new Intent()).get();
        // New names go to the front, so adding Suppe gives Suppe;Kuchen;, and adding the existing
        // Kuchen again leaves the list unchanged.
        activity.add_rezept.onMenuItemClick(null);
        enter("Suppe");
        activity.add_rezept.onMenuItemClick(null);
        enter("Kuchen");
        assertEquals("Suppe;Kuchen;", prefs.getString("rezepte_liste", ""));

        // In a text recipe row, child 1 reacts to a long click with the rename dialog, and row
        // finds the row by the text of its last child.
        row(activity, "Kuchen").getChildAt(1).performLongClick();
        enter("Torte");
        assertEquals("Suppe;Torte;", prefs.getString("rezepte_liste", ""));
        // Renaming moves the items to the key of the new name.
        assertEquals("Mehl;Zucker;", prefs.getString("Torte_rezept", ""));
        prefs.edit().putString("Suppe_rezept", "Lauch;").apply();
        row(activity, "Torte").getChildAt(1).performLongClick();
        // Renaming Torte to Suppe is refused because Suppe already names a recipe.
        enter("Suppe");   // the name of another recipe is refused, neither recipe changes
        assertEquals("Suppe;Torte;", prefs.getString("rezepte_liste", ""));
        assertEquals("Lauch;", prefs.getString("Suppe_rezept", ""));
        // A plain click opens the recipe, passing its name and the list name seeded under
        // akt_liste_zu_rezept.
        row(activity, "Torte").getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("Torte", open.getStringExtra("rezept"));
        assertEquals("Woche", open.getStringExtra("liste"));

        ((CheckBox) row(activity, "Torte").getChildAt(0)).setChecked(true);
        // With Torte's checkbox ticked, the import button sends that recipe's items, split at the
        // semicolons, as the AddItems extra.
        activity.findViewById(R.id.import_button).performClick();
        assertEquals(Arrays.asList("Mehl", "Zucker"), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("AddItems"));
        // Deleting removes the checked recipes after confirmation, both from the name list and
        // from its item entry, which is left empty.
        activity.trash_rezept.onMenuItemClick(null);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Suppe;", prefs.getString("rezepte_liste", ""));
        assertEquals("", prefs.getString("Torte_rezept", ""));
    }

    @Test
    public void photoRecipesComeFromCameraOrGalleryAndAreRenamedAndOpened() throws Exception {
        // Camera and storage permissions are granted up front, so the menu actions go straight to
        // their intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // as on a device, Documents lies inside the external storage that the FileProvider shares
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        ActivityController<Rezepte_Activity> controller = start(Rezepte_Activity.class, new Intent());
        Rezepte_Activity activity = controller.get();
        // The camera action asks for a name first, then starts the capture with an output Uri
        // ending in that name plus .jpg.
        activity.cameraToImg.onMenuItemClick(null);
        enter("Pizza");
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertTrue(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith("/Pizza.jpg"));
        // The successful camera result carries no data, because the photo is expected at the
        // output Uri.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The gallery Uri resolves through pathCursor to this three-byte file, so a copy into the
        // Rezepte folder must keep a length of 3.
        File picked = new File(context.getCacheDir(), "IMG_1.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        Uri chosen = Uri.parse("content://gallery.test/images/1");
        shadowOf(activity.getContentResolver()).setCursor(chosen, pathCursor(picked));
        activity.galleryToImg.onMenuItemClick(null);
        enter("Salat");
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        // The newest photo recipe comes first in rezepte_liste_img.
        assertEquals("Salat;Pizza;", prefs.getString("rezepte_liste_img", ""));
        assertEquals(3, new File(folder, "Salat.jpg").length());

        controller.pause().resume();
        // In a photo row, child 2 takes the rename long click, while child 1 opens the recipe.
        row(activity, "Salat").getChildAt(2).performLongClick();
        enter("Salat Nicoise");
        assertEquals("Salat Nicoise;Pizza;", prefs.getString("rezepte_liste_img", ""));
        // Renaming a photo recipe renames its picture file too.
        assertTrue(new File(folder, "Salat Nicoise.jpg").exists() && !new File(folder, "Salat.jpg").exists());
        // Pizza gets its own two-byte picture, so a refused rename can be told apart from an
        // overwrite.
        Files.write(new File(folder, "Pizza.jpg").toPath(), new byte[]{4, 5});
        row(activity, "Salat Nicoise").getChildAt(2).performLongClick();
        enter("Pizza");   // the picture of the other recipe is kept, the entry keeps its name
        assertEquals("Salat Nicoise;Pizza;", prefs.getString("rezepte_liste_img", ""));
        // The refused rename leaves both pictures with their own sizes.
        assertEquals(3, new File(folder, "Salat Nicoise.jpg").length());
        assertEquals(2, new File(folder, "Pizza.jpg").length());
        row(activity, "Pizza").getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Photo recipes open in Rezept_img_Activity rather than the text recipe screen.
        assertEquals(Rezept_img_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("Pizza", open.getStringExtra("rezept"));

        // a picked file that cannot be copied adds no entry; a picture without a file path is read through its Uri
        Uri lost = Uri.parse("content://gallery.test/images/2");
        // The cursor names a cache file that was never written, so the copy fails.
        shadowOf(activity.getContentResolver()).setCursor(lost, pathCursor(new File(context.getCacheDir(), "IMG_2.jpg")));
        pickFromGallery(activity, "Suppe", lost);
        assertEquals("Salat Nicoise;Pizza;", prefs.getString("rezepte_liste_img", ""));
        Uri noPath = Uri.parse("content://photos.test/media/3");
        // Only an input stream is registered for this Uri, and its four bytes must arrive as
        // Brot.jpg.
        shadowOf(activity.getContentResolver()).registerInputStream(noPath, new ByteArrayInputStream(new byte[]{1, 2, 3, 4}));
        pickFromGallery(activity, "Brot", noPath);
        assertEquals("Brot;Salat Nicoise;Pizza;", prefs.getString("rezepte_liste_img", ""));
        assertEquals(4, new File(folder, "Brot.jpg").length());
    }

    /**
     * A minimal cursor that always reports a first row, answers any column lookup with index 0 and
     * returns the file's path; close does nothing, so the screen may call it.
     */
    private static BaseCursor pathCursor(File file) {
        return new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return file.getPath(); }
            public void close() { }
        };
    }

    /**
     * Runs the gallery flow in one go: the menu action, the name dialog, and then an OK result
     * carrying the picture Uri.
     */
    private static void pickFromGallery(Rezepte_Activity activity, String name, Uri picture) {
        activity.galleryToImg.onMenuItemClick(null);
        enter(name);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void oneRecipeAddsEditsDeletesSharesAndSendsEntries() {
        prefs.edit().putString("Kuchen_rezept", "Mehl;Zucker;").apply();
        Rezept_Activity activity = start(Rezept_Activity.class, new Intent().putExtra("rezept", "Kuchen").putExtra("liste", "Woche")).get();
        // The entry is split at the newline, and both items go in front of the old ones, giving
        // Eier;Milch;Mehl;Zucker;.
        activity.addItemListener.onMenuItemClick(null);
        enter("Eier\nMilch");
        assertEquals("Eier;Milch;Mehl;Zucker;", prefs.getString("Kuchen_rezept", ""));
        // box finds the checkbox whose tag is the item name; a long click renames the item in
        // place, so Dinkelmehl keeps Mehl's position.
        box(activity, "Mehl").performLongClick();
        enter("Dinkelmehl");
        box(activity, "Eier").setChecked(true);
        // Deleting removes only the checked items, so Eier goes.
        activity.deleteListener.onMenuItemClick(null);
        assertEquals("Milch;Dinkelmehl;Zucker;", prefs.getString("Kuchen_rezept", ""));

        // Sharing starts a chooser whose wrapped intent carries the items joined by a comma and a
        // space.
        activity.shareListener.onMenuItemClick(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Milch, Dinkelmehl, Zucker", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        box(activity, "Zucker").setChecked(true);
        activity.findViewById(R.id.import_button).performClick();
        assertEquals(Arrays.asList("Zucker"), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("AddItems"));

        // Registering a resolver for the speech intent makes a recognizer available, so the voice
        // action starts it for a result.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
        activity.voiceInputListener.onMenuItemClick(null);
        IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        // The phrase is split at und into Butter and Salz, and each part goes in front in turn, so
        // Salz ends up first.
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Butter und Salz"))));
        assertEquals("Salz;Butter;Milch;Dinkelmehl;Zucker;", prefs.getString("Kuchen_rezept", ""));
        // With force_new_voice set and audio permission granted, the in-app VoiceRecognizer is
        // started instead, and it returns its words under the result extra.
        prefs.edit().putBoolean("einstellungen_force_new_voice", true).apply();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.voiceInputListener.onMenuItemClick(null);
        voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VoiceRecognizer.class.getName(), voice.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("Hefe"))));
        assertTrue(prefs.getString("Kuchen_rezept", "").startsWith("Hefe;Salz;"));

        // after a pause the in-app recognizer listens again on a tap; "+" splits only between items
        prefs.edit().putString("einstellungen_separator", "+").apply();
        // The recognizer screen is built from the same intent and taken through a pause and resume
        // before the tap.
        VoiceRecognizer recognizer = Robolectric.buildActivity(VoiceRecognizer.class, voice.intent).setup().pause().resume().get();
        SpeechRecognizer listening = recognizer.speechRecognizer;
        assertFalse(shadowOf(listening).isDestroyed());   // the tap below starts a live recognizer
        recognizer.findViewById(R.id.mic).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Rote Bete + Feta")));
        // Delivers the recognition result, and the recognizer's result intent is then passed back
        // to the recipe as its activity result.
        shadowOf(listening).triggerOnResults(heard);
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK, shadowOf(recognizer).getResultIntent());
        // With + as the separator, the phrase splits only at the +, so Rote Bete keeps its inner
        // space.
        assertTrue(prefs.getString("Kuchen_rezept", "").startsWith("Feta;Rote Bete;Hefe;"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the file as a device does (pom: --add-opens java.base/java.io)
    public void photoRecipeIsShownZoomedAndRotatedOrClosedWhenMissing() throws Exception {
        // A 40 by 20 bitmap saved under Foto.jpg provides the picture for the photo recipe Foto.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "Foto.jpg"))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A recipe with no picture file finishes its screen at once.
        assertTrue(start(Rezept_img_Activity.class, new Intent().putExtra("rezept", "Fehlt")).get().isFinishing());
        Rezept_img_Activity activity = start(Rezept_img_Activity.class, new Intent().putExtra("rezept", "Foto")).visible().get();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view gives the image view its size before the
        // drawable is checked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals(20, activity.image.getDrawable().getIntrinsicWidth());   // shown turned by 90°

        // Seven events spread two fingers from 200 to 500 pixels on each side of the centre; the
        // first is a second-pointer-down with pointer index 1 encoded in the action, the rest are
        // moves, and together they must zoom in.
        for (int spread = 200; spread <= 500; spread += 50) activity.image.dispatchTouchEvent(pinch(spread == 200 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE, spread));
        assertTrue(activity.image.zoom > 1f);

        // The turn runs while a progress dialog shows, and afterwards the file is stored turned,
        // so its width goes from 40 to 20 while the shown drawable becomes 40 wide.
        activity.rotateRightListener.onMenuItemClick(null);
        assertTrue(activity.progress.isShowing());
        awaitRotation(activity);
        assertEquals(20, BitmapFactory.decodeFile(new File(folder, "Foto.jpg").getPath()).getWidth());
        assertEquals(40, activity.image.getDrawable().getIntrinsicWidth());
        activity.rotateRightListener.onMenuItemClick(null);   // a second turn adds 90° again
        awaitRotation(activity);
        // Two turns leave the stored file 40 wide again.
        assertEquals(40, BitmapFactory.decodeFile(new File(folder, "Foto.jpg").getPath()).getWidth());
    }

    /**
     * Polls at most 50 times, every 100 ms, idling the main looper each time so main-thread work
     * can close the progress dialog; it returns after about five seconds even if the dialog stays
     * open.
     */
    private static void awaitRotation(Rezept_img_Activity activity) throws InterruptedException {
        for (int wait = 0; wait < 50 && activity.progress.isShowing(); wait++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void importedTextGoesToTheListOrIntoANewOrExistingRecipe() {
        // Marks the intro as shown before the main list is built from the shared text.
        prefs.edit().putBoolean("intro_showed", true).apply();
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Milch\nBrot").setPackage(context.getPackageName());
        // Resolving the share intent through the package manager checks that MainListActivity is
        // the declared receiver of plain text.
        ResolveInfo receiver = context.getPackageManager().queryIntentActivities(shared, 0).get(0);
        assertEquals(MainListActivity.class.getName(), receiver.activityInfo.name);
        MainListActivity list = Robolectric.buildActivity(MainListActivity.class, shared.setClassName(context, receiver.activityInfo.name)).setup().get();
        // Woche is added before Import_Activity is built, so its spinner offers the list, and
        // index 1 selects it.
        new ListRepository().addList(context, "Woche");
        // The main list forwards the shared text to the next started activity, which is built as
        // Import_Activity.
        Import_Activity activity = Robolectric.buildActivity(Import_Activity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Milch\nBrot", ((EditText) activity.findViewById(R.id.import_text)).getText().toString());
        ((Spinner) activity.findViewById(R.id.list_spinner)).setSelection(1);
        activity.findViewById(R.id.import_button).performClick();
        // The import starts a main list, and building that list stores the lines as items of
        // Woche.
        Intent send = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(MainListActivity.class, send).setup();
        assertEquals(Arrays.asList("Brot", "Milch"), sortedNames(new ListRepository().getListItems(context, "Woche")));

        ((RadioButton) activity.findViewById(R.id.import_recipe_radio)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.split_spinner)).setSelection(2);
        ((EditText) activity.findViewById(R.id.import_text)).setText("Mehl,Zucker");
        // With the recipe radio checked and split option 2, the comma splits the text; the button
        // leads to the menu choice handled on the next line.
        activity.findViewById(R.id.import_button).performClick();
        // Choosing the add-recipe entry by its title asks for a new recipe name.
        activity.onContextItemSelected(menuItem(activity, activity.getString(R.string.context_rezepte_hinzu)));
        enter("Kuchen");
        assertEquals("Kuchen;", prefs.getString("rezepte_liste", ""));
        // A recipe made by import is stored without a trailing semicolon, unlike recipes built on
        // the recipe screens.
        assertEquals("Mehl;Zucker", prefs.getString("Kuchen_rezept", ""));
        assertEquals("Kuchen", shadowOf(activity).getNextStartedActivity().getStringExtra("rezept"));

        ((EditText) activity.findViewById(R.id.import_text)).setText("Eier,Milch");
        activity.findViewById(R.id.import_button).performClick();
        // Choosing an existing recipe's title puts the new items in front of its old ones.
        activity.onContextItemSelected(menuItem(activity, "Kuchen"));
        assertEquals("Eier;Milch;Mehl;Zucker", prefs.getString("Kuchen_rezept", ""));
    }

    /**
     * Aims the given intent at the screen class, so callers pass only extras, then runs the full
     * setup and idles the looper for posted work.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent extras) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, extras.setClass(context, screen)).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Scans rezepte_layout for a LinearLayout whose last child shows the name, skipping other
     * children; a missing row fails the test.
     */
    private static LinearLayout row(Activity activity, String name) {
        LinearLayout rows = activity.findViewById(R.id.rezepte_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) rows.getChildAt(i);
                if (((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString().equals(name)) return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static CheckBox box(Activity activity, String name) {
        // findViewWithTag finds the item checkbox whose tag equals the name, or returns null if
        // there is none.
        return ((ViewGroup) activity.findViewById(R.id.rezepte_layout)).findViewWithTag(name);
    }

    private static android.view.MenuItem menuItem(Activity activity, String title) {
        // A PopupMenu serves only to create a real MenuItem with the given title.
        return new PopupMenu(activity, activity.findViewById(R.id.import_button)).getMenu().add(title);
    }

    /**
     * Places two finger pointers at y 900, each spread pixels from x 540; spread also serves as
     * the event time, so later events carry later times.
     */
    private static MotionEvent pinch(int action, int spread) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i].x = 540 + (i == 0 ? -spread : spread);
            at[i].y = 900;
        }
        return MotionEvent.obtain(0, spread, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Sorts the names so the check does not depend on the order the list keeps.
     */
    private static List<String> sortedNames(List<ListItem> items) {
        List<String> names = new ArrayList<>();
        for (ListItem item : items) names.add(item.getName());
        java.util.Collections.sort(names);
        return names;
    }
}
