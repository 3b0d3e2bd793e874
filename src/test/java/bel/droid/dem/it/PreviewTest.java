/*
 * Runs Preview under Robolectric with native graphics, so poster pixels can be read and compared,
 * and with RealViewAnimator, so the switcher's current view holds the newest poster. setUp writes
 * a 300 x 200 PNG filled with PICTURE_COLOR and opens Preview on its file Uri. The helpers do
 * three jobs: poster() reads the bitmap shown now, currentSign() reads the slogan and caption back
 * through the edit dialog and then cancels it, and categorySigns() turns a category's raw file
 * into the same "slogan -- caption" form. Comparing the two lets each test check that the screen
 * shows a line from the category that is selected.
 */
package bel.droid.dem.it;

import static bel.droid.dem.it.TestSupport.PICTURE_COLOR;
import static bel.droid.dem.it.TestSupport.click;
import static bel.droid.dem.it.TestSupport.press;
import static bel.droid.dem.it.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealViewAnimator.class)
public class PreviewTest {

    /** The slogan files in the order of the category strip. */
    private static final int[] CATEGORY_FILES = { R.raw.politics, R.raw.animals, R.raw.emotions,
            R.raw.stars, R.raw.chans, R.raw.adults, R.raw.motivs };

    private File photo;
    /**
     * Opened anew for each test, so history, category and full-random state start fresh.
     */
    private Preview preview;

    @Before
    public void setUp() throws Exception {
        photo = TestSupport.picture("Demits/captured", "photo.png", 300, 200);
        preview = open(photo);
    }

    private static Preview open(File picture) {
        Intent intent = new Intent().setData(Uri.fromFile(picture));
        return Robolectric.buildActivity(Preview.class, intent).setup().get();
    }

    private static Bitmap poster(Preview preview) {
        ImageSwitcher switcher = preview.findViewById(R.id.preview_dem);
        // The shown child is an ImageView whose drawable is the poster as a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) switcher.getCurrentView()).getDrawable()).getBitmap();
    }

    private AlertDialog edit() {
        shadowOf(preview).clickMenuItem(R.id.edit);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The slogan and caption on the poster, as the edit dialog offers them; then cancelled. */
    private String currentSign() {
        AlertDialog dialog = edit();
        String sign = ((EditText) dialog.findViewById(R.id.EditText01)).getText() + " -- "
                + ((EditText) dialog.findViewById(R.id.EditText02)).getText();
        // Cancelling closes the dialog, so each read leaves the poster and history as they were.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        return sign;
    }

    private Set<String> categorySigns(int position) throws Exception {
        Set<String> signs = new HashSet<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                preview.getResources().openRawResource(CATEGORY_FILES[position])))) {
            for (String line; (line = in.readLine()) != null; ) {
                // A line "Slogan -- Caption" becomes "Slogan -- Caption" after trimming both
                // parts. A line with no "--", such as "Taxes", becomes "Taxes -- " with an empty
                // caption.
                String[] parts = line.split("--");
                signs.add(parts[0].trim() + " -- " + (parts.length > 1 ? parts[1].trim() : ""));
            }
        }
        return signs;
    }

    private int category() {
        return ((Gallery) preview.findViewById(R.id.gal_category)).getSelectedItemPosition();
    }

    @Test
    public void makesThePosterFromAPictureAndALineOfTheRolledCategory() throws Exception {
        Bitmap poster = poster(preview);
        SizeHolder sizes = new SizeHolder(300, 200);
        // The white frame adds its side widths to the picture's width and its top and bottom
        // widths to the height, both computed from the 300 x 200 picture.
        assertEquals(300 + sizes.getLeftRightTopWidth(), poster.getWidth());
        assertEquals(200 + sizes.getBottomWidth(), poster.getHeight());
        // The picture's middle, inside the white frame.
        int left = sizes.getLeftRightTopWidth() / 2;
        int top = sizes.getLeftRightTopWidth() / 3;
        assertEquals(PICTURE_COLOR, poster.getPixel(left + 150, top + 100));
        // A point 10 px inside the picture's corner must already be picture, not frame.
        assertEquals(PICTURE_COLOR, poster.getPixel(left + 10, top + 10));
        assertTrue(categorySigns(category()).contains(currentSign()));
    }

    @Test
    public void withoutAPictureThatOpensTheScreenClosesAndSaysSo() throws Exception {
        File text = new File(photo.getParentFile(), "text.jpg");
        Files.write(text.toPath(), "not a picture".getBytes());
        // Two cases: an intent with no data, and a file whose bytes are not an image.
        for (Intent intent : new Intent[] { new Intent(), new Intent().setData(Uri.fromFile(text)) }) {
            assertTrue(Robolectric.buildActivity(Preview.class, intent).setup().get().isFinishing());
            assertEquals("Can't open the picture", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void largePictureIsSampledDownToTheLimit() throws Exception {
        Preview large = open(TestSupport.picture("Demits/captured", "large.png", 1400, 700));
        // The 1400 x 700 picture is expected to be decoded at a quarter of its size, 350 x 175,
        // and the frame is sized from that reduced width.
        assertEquals(350 + new SizeHolder(350, 175).getLeftRightTopWidth(), poster(large).getWidth());
    }

    @Test
    public void nextThenPreviousReturnsToTheFirstLineOfTheHistory() {
        ImageView next = preview.findViewById(R.id.butt_next);
        ImageView prev = preview.findViewById(R.id.butt_prev);
        // At the start there is only the first line, so previous is disabled.
        assertFalse(prev.isEnabled());

        press(next);
        Bitmap first = poster(preview);
        assertTrue(prev.isEnabled());
        press(next);
        // The test relies on the second press giving a different line from the first.
        assertFalse(first.sameAs(poster(preview)));
        press(prev);
        assertTrue(first.sameAs(poster(preview)));
        // One line is left in the history: previous disables itself.
        press(prev);
        assertFalse(prev.isEnabled());
    }

    @Test
    public void nextReadsEveryFormOfLineOfTheSelectedCategory() throws Exception {
        ((Gallery) preview.findViewById(R.id.gal_category)).setSelection(0);
        Set<String> signs = categorySigns(0);
        Set<String> seen = new HashSet<>();
        // Presses continue until every line of the category has been seen, with 200 presses as a
        // cap.
        for (int i = 0; i < 200 && seen.size() < signs.size(); i++) {
            press(preview.findViewById(R.id.butt_next));
            String sign = currentSign();
            // The sign is the assertion message, so a failure shows which text was not in the
            // file.
            assertTrue(sign, signs.contains(sign));
            seen.add(sign);
        }
        assertEquals(signs, seen);
        // Shows that a line without a caption is read as well.
        assertTrue(seen.contains("Taxes -- "));
    }

    @Test
    public void categoryStripNamesTheTappedCategoryAndFullRandomRollsOnEveryPress() throws Exception {
        Gallery strip = preview.findViewById(R.id.gal_category);
        // Seven entries, matching CATEGORY_FILES position by position.
        assertEquals(7, strip.getAdapter().getCount());
        strip.performItemClick(strip.getSelectedView(), 3, 3);
        assertEquals("Pop Stars", ShadowToast.getTextOfLatestToast());

        ImageView full = preview.findViewById(R.id.random_full);
        // A touch down alone toggles full random; no release is needed.
        touch(full, MotionEvent.ACTION_DOWN);
        assertEquals("Activated full random ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fullch, shadowOf(full.getDrawable()).getCreatedFromResId());
        Set<Integer> categories = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            press(preview.findViewById(R.id.butt_next));
            // With full random on, each press may move the strip's selection, and the shown line
            // must belong to the category selected after the press.
            categories.add(category());
            assertTrue(categorySigns(category()).contains(currentSign()));
        }
        // Thirty presses that all stay in one category would mean full random had no effect.
        assertTrue(categories.size() > 1);

        touch(full, MotionEvent.ACTION_DOWN);
        assertEquals("Deactivated full random ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.full, shadowOf(full.getDrawable()).getCreatedFromResId());
        int kept = category();
        press(preview.findViewById(R.id.butt_next));
        // With full random off, next keeps the selected category.
        assertEquals(kept, category());
    }

    @Test
    public void editRedrawsThePosterWithTheTypedTextsAndCancelKeepsIt() {
        Bitmap before = poster(preview);
        AlertDialog dialog = edit();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(before.sameAs(poster(preview)));

        dialog = edit();
        ((EditText) dialog.findViewById(R.id.EditText01)).setText("Typed slogan");
        ((EditText) dialog.findViewById(R.id.EditText02)).setText("first/n/second");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // The expected poster is drawn independently from a mutable ARGB_8888 copy of the photo,
        // using the same typed texts.
        DemCreater expected = new DemCreater(BitmapFactory.decodeFile(photo.getPath())
                .copy(Bitmap.Config.ARGB_8888, true), preview.getAssets());
        expected.signThePic("Typed slogan", "first/n/second");
        // Pixel-for-pixel equality shows the typed texts were used unchanged, including the
        // literal "/n".
        assertTrue(expected.getDem().sameAs(poster(preview)));
        assertEquals("Typed slogan -- first/n/second", currentSign());
    }
}
