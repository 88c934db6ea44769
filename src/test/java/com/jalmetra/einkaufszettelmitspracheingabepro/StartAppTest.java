/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent for the app's own package, so
 * the test follows the manifest rather than a fixed class. It sets that activity up, takes the
 * intent it starts, then sets up and shows the target. It then lays out the window's decor view at
 * 1080 × 1920 pixels and draws it with native graphics into a bitmap. The bitmap is saved as
 * target/start.png, and printTexts walks the view tree to print every shown, non-empty text.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: launches the manifest's launcher activity as a device would, follows it to the
 * screen it opens, writes a picture of that screen (a 1080 x 1920 phone) to target/start.png and
 * prints its texts.
 * Run it alone with: mvn -B test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest {

    @Test
    public void launcherOpensTheMainList() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The resolved component is put on the intent, so the activity receives the same intent a
        // device launch would give it.
        launch.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        // The first resolved launcher is taken; if none resolves, get(0) fails the test.
        Activity splash = Robolectric.buildActivity(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the launcher opens a screen", next);
        // visible() attaches the window, so its views can be measured and drawn below.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        ShadowLooper.idleMainLooper();

        View root = screen.getWindow().getDecorView();
        // 1080 × 1920 pixels is 360 × 640 dp at the xxhdpi factor of 3 set in @Config, so the
        // layout matches the configured screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates the directory when it is missing and leaves it alone when present; its
        // result is not checked.
        new File("target").mkdirs();
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (picture: target/start.png)");
        printTexts(root);
    }

    /**
     * Depth-first in child order; isShown also leaves out texts whose parent is hidden or gone.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
