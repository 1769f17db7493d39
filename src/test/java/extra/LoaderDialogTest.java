/*
 * Checks under Robolectric, with a fully set-up Activity, that a new LoaderDialog starts hidden,
 * that show leaves its dialog showing and its animation running, and that hide dismisses the
 * dialog and stops the animation.
 */
package extra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoaderDialogTest {

    @Test
    public void showPlaysTheLoaderAndHideStopsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoaderDialog loader = new LoaderDialog(activity);
        assertFalse(loader.dialog.isShowing());

        loader.show();
        // A second show in a row must not throw or undo the first; the checks below hold after
        // both calls.
        loader.show();
        assertTrue(loader.dialog.isShowing());
        assertTrue(loader.animation.isRunning());

        loader.hide();
        assertFalse(loader.dialog.isShowing());
        assertFalse(loader.animation.isRunning());
    }
}
