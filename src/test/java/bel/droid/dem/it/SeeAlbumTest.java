/*
 * Fills the poster folder with small JPEGs, opens SeeAlbum and checks that the grid shows one item
 * per file. It checks that the long-press menu's second entry opens Preview on the chosen file and
 * its first entry sends it. It also checks that a missing folder gives an empty grid.
 * longPressAndPick opens the context menu for a grid child and clicks the entry by its index in
 * the menu.
 */
package bel.droid.dem.it;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeeAlbumTest {

    private static final String DEMS = "Demits/demotivated";

    /** Long-presses the grid's item and picks the context menu's entry. */
    private static Intent longPressAndPick(SeeAlbum album, int position, int entry) {
        GridView grid = album.findViewById(R.id.gridview);
        // A long press with no touch point (the centre key) shows the menu as a dialog.
        grid.showContextMenuForChild(grid.getChildAt(position));
        // Entry 0 is send and entry 1 is make-a-new-poster, as the test below uses them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        return shadowOf(album).getNextStartedActivity();
    }

    @Test
    public void gridShowsSavedDemsAndTheContextMenuSendsOrDemsThem() throws Exception {
        TestSupport.picture(DEMS, "dem-1.jpg", 400, 300);
        File second = TestSupport.picture(DEMS, "dem-2.jpg", 400, 300);
        SeeAlbum album = Robolectric.buildActivity(SeeAlbum.class).setup().get();
        GridView grid = album.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Both thumbnails are laid out as children, so getChildAt can reach them.
        assertEquals(2, grid.getChildCount());

        // Position 1 is dem-2.jpg because the album sorts files by name.
        Intent dem = longPressAndPick(album, 1, 1);
        assertEquals(Preview.class.getName(), dem.getComponent().getClassName());
        assertEquals(Uri.fromFile(second), dem.getData());

        TestSupport.assertSendsStream(longPressAndPick(album, 1, 0), Uri.fromFile(second));
    }

    @Test
    public void missingFolderGivesAnEmptyGrid() {
        // No pictures are written in this test, so the folder is not created.
        SeeAlbum album = Robolectric.buildActivity(SeeAlbum.class).setup().get();
        assertEquals(0, ((GridView) album.findViewById(R.id.gridview)).getAdapter().getCount());
    }
}
