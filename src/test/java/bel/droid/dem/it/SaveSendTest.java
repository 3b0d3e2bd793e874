/*
 * Checks that save and send on Preview stay locked until the banner has been tapped and the user
 * has been away more than seven seconds, then checks what each action writes. setUp resets the two
 * static lock flags, makes the poster folder and opens Preview on a 1200 x 800 JPEG. watchBanner
 * taps the banner, stops the activity, waits and resumes it, so the lock is judged on the time
 * spent away. Tests that only need the lock open set MainMenu.isAdAccept and rebuild the screen.
 */
package bel.droid.dem.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealViewAnimator.class)
public class SaveSendTest {

    /**
     * The toast shown for save or send while the lock is closed.
     */
    private static final String UNLOCK_MSG = "To unlock send or save functions, please click on"
            + " the banner below, and wait at least 7 seconds";

    private File dems;
    private ActivityController<Preview> controller;
    private Preview preview;

    @Before
    public void setUp() throws Exception {
        // The lock is kept in statics: every test starts locked and with no banner tap.
        MainMenu.isAdAccept = false;
        // isAdClicked is private and static, so reflection sets it, with null as the target
        // object.
        Field clicked = Preview.class.getDeclaredField("isAdClicked");
        clicked.setAccessible(true);
        clicked.set(null, false);

        dems = new File(Environment.getExternalStorageDirectory(), "Demits/demotivated");
        // The folder starts empty, so later tests can check exactly which files were written.
        dems.mkdirs();
        File photo = TestSupport.picture("Demits/captured", "photo.jpg", 1200, 800);
        controller = Robolectric.buildActivity(Preview.class,
                new Intent().setData(Uri.fromFile(photo))).setup();
        preview = controller.get();
    }

    /** Taps the banner, leaves for the given time and comes back. */
    private void watchBanner(long millis) throws InterruptedException {
        preview.findViewById(R.id.ad).performClick();
        controller.pause().stop();
        // The wait is in real time; the time spent away is measured from the wall clock.
        Thread.sleep(millis);
        controller.restart().start().resume();
    }

    @Test
    public void saveIsLockedWhileTheBannerShows() {
        // The banner must take up space on screen for the lock to apply.
        assertTrue(preview.findViewById(R.id.ad).getHeight() > 0);
        shadowOf(preview).clickMenuItem(R.id.save);
        assertEquals(UNLOCK_MSG, ShadowToast.getTextOfLatestToast());
        // When locked, save shows only the toast and no name dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(preview).clickMenuItem(R.id.send);
        assertEquals(UNLOCK_MSG, ShadowToast.getTextOfLatestToast());
        assertEquals(0, dems.list().length);
    }

    @Test
    public void bannerWatchedLongerThanSevenSecondsUnlocksSave() throws Exception {
        // 8.2 seconds away is past the seven-second threshold.
        watchBanner(8200);
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
        assertTrue(MainMenu.isAdAccept);

        shadowOf(preview).clickMenuItem(R.id.save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.file_name);
        // The dialog offers a default name that starts with "dem-".
        assertTrue(name.getText().toString().startsWith("dem-"));
        name.setText("my-dem");
        TestSupport.click(dialog, DialogInterface.BUTTON_POSITIVE);

        // The typed name gets .jpg added and lands in the poster folder.
        File saved = new File(dems, "my-dem.jpg");
        assertEquals("Saved in: " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
        // The poster is drawn again from the picture decoded at the 600 px limit: 600 x 400.
        SizeHolder sizes = new SizeHolder(600, 400);
        Bitmap poster = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(600 + sizes.getLeftRightTopWidth(), poster.getWidth());
        assertEquals(400 + sizes.getBottomWidth(), poster.getHeight());
    }

    @Test
    public void shortAbsenceKeepsTheLock() throws Exception {
        watchBanner(0);
        assertTrue(ShadowToast.getTextOfLatestToast()
                .matches("Sorry, [0-7] seconds is not enough. Please, try again"));
        assertFalse(MainMenu.isAdAccept);
        shadowOf(preview).clickMenuItem(R.id.save);
        assertEquals(UNLOCK_MSG, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendWritesEmailedJpgAndOffersItToAMailApp() {
        MainMenu.isAdAccept = true;
        // Rebuilt after opening the lock, so the new screen starts unlocked without a banner
        // visit.
        preview = Robolectric.buildActivity(Preview.class, preview.getIntent()).setup().get();
        shadowOf(preview).clickMenuItem(R.id.send);

        File emailed = new File(dems, "emailed.jpg");
        assertTrue(emailed.length() > 0);
        TestSupport.assertSendsStream(shadowOf(preview).getNextStartedActivity(),
                Uri.parse("file://" + emailed.getAbsolutePath()));
    }

    @Test
    public void failedSaveOrSendSaysSoAndKeepsTheScreen() {
        MainMenu.isAdAccept = true;
        preview = Robolectric.buildActivity(Preview.class, preview.getIntent()).setup().get();
        // With the folder gone, writing the poster fails for both actions.
        assertTrue(dems.delete());

        shadowOf(preview).clickMenuItem(R.id.send);
        assertEquals("Can't save the picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());

        shadowOf(preview).clickMenuItem(R.id.save);
        // Confirms the dialog with its default name.
        TestSupport.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Can't save the picture", ShadowToast.getTextOfLatestToast());
        // After a failed save the screen stays open, unlike after a successful one.
        assertFalse(preview.isFinishing());
    }
}
