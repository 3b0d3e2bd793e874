/*
 * Drives MainMenu under Robolectric with touch events and checks what each button starts. The logo
 * opens the about dialog. The photo button asks the camera to fill a new file under
 * Demits/captured, and opens Preview on that file once the result is OK. The choose button picks
 * an image for Preview. The gallery button opens SeeAlbum. Destroying the menu removes
 * emailed.jpg. setUp registers media info and a content provider for MediaStore's authority before
 * building the activity. release() sends only the ACTION_UP half of a press and returns whatever
 * that starts, so each test can check the press state and the launch separately.
 */
package bel.droid.dem.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static bel.droid.dem.it.TestSupport.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Kept so that a test can drive the lifecycle further, for example to recreate or destroy the
     * menu.
     */
    private ActivityController<MainMenu> controller;
    private MainMenu menu;

    @Before
    public void setUp() {
        // The button sounds: the host's media, registered for every data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(100, 0));
        // The framework hands a file Uri for the camera to the media scanner first.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // setup() takes the activity through create, start and resume, so its views are ready to
        // be touched.
        controller = Robolectric.buildActivity(MainMenu.class).setup();
        menu = controller.get();
    }

    /** The host's media scanner: it gives the file that the camera is to fill a media Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returned for every call; the capture test checks that the camera intent carries this
         * same Uri as EXTRA_OUTPUT.
         */
        static final Uri MEDIA = Uri.parse("content://media/external/images/media/1");
        /**
         * Static because the framework, not the test, creates the provider instance; the test
         * reads it to learn which file the menu asked for.
         */
        static String scanned;

        /**
         * Whatever the method, the provider records the path and answers with MEDIA under
         * EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            scanned = path;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, MEDIA);
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Intent release(int id) {
        touch(menu.findViewById(id), MotionEvent.ACTION_UP);
        // Null when the release started nothing.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void logoShowsAbout() {
        menu.findViewById(R.id.logoanim).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text);
        assertEquals(menu.getString(R.string.about), text.getText().toString());
    }

    @Test
    public void photoCapturesIntoCapturedAndOpensPreview() {
        View hot = menu.findViewById(R.id.hot);
        touch(hot, MotionEvent.ACTION_DOWN);
        // The pressed state is shown by starting the frame animation on the button's background.
        assertTrue(((AnimationDrawable) hot.getBackground()).isRunning());

        Intent capture = release(R.id.hot);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(MediaScanner.MEDIA, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The photo's path is known only through what the menu passed to the provider.
        File photo = new File(MediaScanner.scanned);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Demits/captured"),
                photo.getParentFile());
        // The name must be all digits followed by .jpg, for example 1234567.jpg.
        assertTrue(photo.getName().matches("\\d+\\.jpg"));
        // The folder must already exist when the camera is launched, before any result comes back.
        assertTrue(photo.getParentFile().isDirectory());

        shadowOf(menu).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // A cancelled capture starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());
        shadowOf(menu).receiveResult(capture, Activity.RESULT_OK, null);
        Intent preview = shadowOf(menu).getNextStartedActivity();
        assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), preview.getData());

        // The menu may be recreated while the camera app is open.
        controller.recreate();
        // The result is delivered to the new instance, so the photo's path has to survive
        // recreation.
        shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), shadowOf(controller.get()).getNextStartedActivity().getData());
    }

    @Test
    public void choosePicksAnImageAndOpensPreview() {
        ImageView choose = menu.findViewById(R.id.choose);
        touch(choose, MotionEvent.ACTION_DOWN);
        // Pressing swaps the button's image for its pressed drawable.
        assertEquals(R.drawable.ch_pic_pr, shadowOf(choose.getDrawable()).getCreatedFromResId());
        Intent pick = release(R.id.choose);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The pick request uses request code 1.
        assertEquals(1, shadowOf(menu).getNextStartedActivityForResult().requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent preview = shadowOf(menu).getNextStartedActivity();
        assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals(picked, preview.getData());
        // The default passed here is true, so the check fails unless Preview is told "foto" is
        // false.
        assertFalse(preview.getBooleanExtra("foto", true));
    }

    @Test
    public void albumButtonOpensSeeAlbum() {
        ImageView gallery = menu.findViewById(R.id.gallery);
        touch(gallery, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.gal_p, shadowOf(gallery.getDrawable()).getCreatedFromResId());
        assertEquals(SeeAlbum.class.getName(), release(R.id.gallery).getComponent().getClassName());
    }

    @Test
    public void destroyingTheMenuDeletesOnlyTheEmailedDem() throws Exception {
        // createNewFile makes no parent folders, so this test needs Demits/demotivated to exist
        // after setUp.
        File dir = new File(Environment.getExternalStorageDirectory(), "Demits/demotivated");
        File emailed = new File(dir, "emailed.jpg");
        File kept = new File(dir, "dem-1.jpg");
        assertTrue(emailed.createNewFile());
        assertTrue(kept.createNewFile());

        // The full teardown runs onDestroy, where the deletion is expected.
        controller.pause().stop().destroy();
        assertFalse(emailed.exists());
        assertTrue(kept.exists());
    }
}
