/*
 * Checks that the app starts as its manifest declares: the application object is MyApplication,
 * the launcher intent resolves to SplashActivity, and the splash shows the product name once it
 * has been created, started, resumed and made visible. Before the text check, a recursive walk
 * prints the splash's content view tree to standard output, so a failing run shows what the screen
 * held.
 */
package com.garlano.ituner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlano.ituner.application.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The start of the older version: its application from the manifest, then the launcher's splash screen (printed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class) // the manifest's, not the other tests' LegacyTestApplication
public class LegacyAppStartTest {

    @Test
    public void theLauncherOpensTheSplashScreenOfTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Setting the package limits the query to this app's activities. Only the first match is
        // checked, and with no launcher activity the list is empty and get(0) throws.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().visible().get();
        StringBuilder screen = new StringBuilder();
        // The walk starts at the content frame, not the decor view, so the window's own frames are
        // left out of the print.
        print(splash.getWindow().getDecorView().findViewById(android.R.id.content), "", screen);
        System.out.println("Splash screen:\n" + screen);
        // The search runs on the printed text, which holds each TextView's text in quotes, so it
        // also matches the name inside a longer label.
        assertTrue(screen.toString().contains("myTuner Pro"));
    }

    /**
     * Appends one line per view, depth first: the class name, then the resource entry name when
     * the view has an id, then the quoted text for text views. Children are indented two spaces
     * more than their parent, so a FrameLayout holding a TextView with id title prints
     * "FrameLayout" and then "  TextView #title" followed by its text.
     */
    private static void print(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws when the id is not a resource id, for example one made
            // at run time.
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
