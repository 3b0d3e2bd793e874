/*
 * Lists the .jpg files of the saved-poster folder once, when the screen is created, sorts them by
 * name and shows them as thumbnails in a grid. The adapter and the context menu both index the
 * shared dems array by grid position, so the array must stay unchanged while the grid is shown. A
 * long press opens the menu. One entry offers the file's Uri to sending apps through a chooser.
 * The other opens Preview on the same Uri to make a new poster from it.
 */
package bel.droid.dem.it;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Album of the saved demotivators. A long press on a picture offers to send it or to make a new
 * demotivator of it.
 */
public class SeeAlbum extends Activity {

    private static final String TAG = "SeeAlbum";
    /**
     * Target length in pixels of a thumbnail's long side, used only to choose the decoder's sample
     * size.
     */
    private static final int THUMB_SIZE = 100;
    /**
     * Filled once in onCreate and never null after it; index i is the file shown at grid position
     * i and the one the context menu acts on.
     */
    private File[] dems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.album);

        // The folder name is appended to the path text with no separator added, so it has to carry
        // its own leading one.
        File directory = new File(Environment.getExternalStorageDirectory() + MainMenu.dirNameDemits);
        dems = directory.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The match is case-sensitive, so a file ending in .JPG or .jpeg is not shown.
                return name.endsWith(".jpg");
            }
        });
        // A missing folder gives an empty album.
        if (dems == null) {
            dems = new File[0];
        }
        // File compares path names as text, so the grid follows name order: dem-1.jpg comes before
        // dem-2.jpg, but dem-10.jpg also comes before dem-2.jpg.
        Arrays.sort(dems);
        Log.d(TAG, dems.length + " dems in the album");

        GridView grid = findViewById(R.id.gridview);
        grid.setAdapter(new DemAdapter(this));
        // Needed for long presses on grid items to reach onCreateContextMenu and to carry an
        // AdapterContextMenuInfo into onContextItemSelected.
        registerForContextMenu(grid);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position is the grid position, which is the index into dems because the adapter maps
        // positions straight onto the array.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        Uri dem = Uri.fromFile(dems[info.position]);

        switch (item.getItemId()) {
            case R.id.send_via_emal:
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                        .setType("image/*").putExtra(Intent.EXTRA_STREAM, dem), "Email"));
                return true;
            case R.id.dem_the_dem:
                startActivity(new Intent(this, Preview.class).setData(dem));
                return true;
        }
        // Entries this screen does not handle go to the default handling, which returns false.
        return super.onContextItemSelected(item);
    }

    private class DemAdapter extends BaseAdapter {

        private Context mContext;

        public DemAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return dems.length;
        }

        public Object getItem(int position) {
            return dems[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new view and decodes the file again; convertView is not reused.
            ImageView imageView = new ImageView(mContext);
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(5, 5, 5, 5);

            // The thumbnail is decoded with a sample size that brings its long side near
            // THUMB_SIZE.
            String path = dems[position].getAbsolutePath();
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            // Example: a 400 x 300 picture gives 400 / 100 = 4, so it is decoded at about a
            // quarter of its size. An 80 x 60 picture gives 0, which max raises to 1, so it is
            // decoded at full size.
            o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / THUMB_SIZE);
            o.inJustDecodeBounds = false;
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, o));

            return imageView;
        }
    }
}
