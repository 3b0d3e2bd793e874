/*
 * Shows the picture from the launching intent as a demotivator poster, with a slogan and caption
 * drawn on it, taking the text at random from a text resource for the chosen category. The picture
 * is decoded once at reduced size into bitmapRes, and each redraw hands DemCreater a mutable copy
 * plus the current slogan and podpis, then shows the result in the switcher. A gallery of category
 * thumbnails decides which resource the next random line comes from. The next button draws a new
 * line and records it in a history list that the previous button walks back through. Save and send
 * are held back until isAdAccept is set, either from MainMenu or by a banner click followed by
 * more than seven seconds away, unless the banner has zero height.
 */
package bel.droid.dem.it;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.admob.android.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class Preview extends Activity implements OnItemSelectedListener,
		ViewFactory, OnClickListener, OnTouchListener {

	// Debug
	protected static final String TAG = "Preview";

	/**
	 * Index i here matches mFilesIds[i] and mImageSels[i], so the three arrays must keep the same
	 * order and length.
	 */
	private static final String[] mNames = { "Politics", "Animals", "Emotions",
			"Pop Stars", "Image Boards", "Adult", "Others" };
	/**
	 * setNewDemSign reads the entry at the gallery's selected position, with one "slogan --
	 * caption" entry per line.
	 */
	private Integer[] mFilesIds = { R.raw.politics, R.raw.animals,
			R.raw.emotions, R.raw.stars, R.raw.chans, R.raw.adults, R.raw.motivs };
	/**
	 * Its length sets both the gallery's item count and the range rollCateg picks from.
	 */
	public Integer[] mImageSels = { R.drawable.politics_ch,
			R.drawable.animals_ch, R.drawable.emotion_ch,
			R.drawable.popstar_ch, R.drawable.imageboard_ch,
			R.drawable.adult_ch2, R.drawable.other_ch };

	private ImageView next, prev, full_rand;
	private ImageSwitcher mSwitcher;
	/**
	 * Created on the first next press and null until then; each entry holds podpis at index 0 and
	 * slogan at index 1, newest last.
	 */
	private ArrayList<String[]> historyArray;
	private Gallery mCateg;

	/**
	 * Kept so that saveAndGetFileName can decode the picture again at a larger size.
	 */
	private Uri pic;
	/**
	 * slogan and podpis go to DemCreater.signThePic in that order; strFilename holds the typed
	 * save name and, after a save that works, the file's absolute path.
	 */
	private String slogan = "", podpis = "", strFilename;

	/**
	 * While true, a press on any of the three buttons rolls a random category first.
	 */
	private boolean isFullRand = false;
	/**
	 * Preview-size decode that redrawDem copies on each call, so every render starts from the bare
	 * picture.
	 */
	private Bitmap bitmapRes = null;
	/**
	 * Longest side, in pixels, that decodeFile aims for; it is static and not final because a save
	 * raises it for the duration.
	 */
	private static int IMAGE_MAX_SIZE = 350;

	// Add_mob
	AdView ad;
	private static final String	UNLOCK_MSG = "To unlock send or save functions, please click on the banner below, and wait at least 7 seconds";
	private static final String SAVE_FAILED_MSG = "Can't save the picture";

	/**
	 * Static, so both outlive this activity instance; a banner click sets isAdClicked, and a visit
	 * that is too short clears it.
	 */
	private static boolean isAdClicked  = false;
	private static boolean isAdAccept = false;

	/**
	 * Wall-clock millis at the last pause after a banner click; onResume measures the time away
	 * from it.
	 */
	private long timeWhenPaused;
	/**
	 * Whole seconds that must be exceeded; integer division truncates, so 7.9 s counts as 7 and
	 * fails, while 8.0 s passes.
	 */
	private static final int TIME_OUT	= 7;

	// Dialog ids
	private static final int ID_DIALOG_INPUT_FILENAME	= 0;
	/**
	 * Ids for showDialog and onCreateDialog; after removeDialog the next showDialog builds the
	 * dialog anew with the current text.
	 */
	private static final int ID_DIALOG_INPUT_TEXT		= 1;

	/**
	 * Replaced on every redraw and on every save.
	 */
	DemCreater dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview);

		// Pre_chazanava Ad_mob
		ad = (AdView) findViewById(R.id.ad);
		ad.setOnClickListener(this);
		// Carries over an unlock already earned on the main menu.
		isAdAccept = MainMenu.isAdAccept;

		// Dec-eem DefaultKartinku
		pic = getIntent().getData();
		// With no URI, or an image that can't be decoded, the activity ends here, before any view
		// is set up.
		if (pic != null)
			bitmapRes = decodeFile(pic);
		if (bitmapRes == null) {
			Toast.makeText(this, "Can't open the picture", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		mSwitcher = findViewById(R.id.preview_dem);
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		// Shows the bare picture first; redrawDem at the end of onCreate replaces it with the
		// signed poster.
		mSwitcher.setImageDrawable(new BitmapDrawable(bitmapRes));

		next = findViewById(R.id.butt_next);
		next.setImageResource(R.drawable.right);
		next.setOnTouchListener(this);

		full_rand = findViewById(R.id.random_full);
		full_rand.setImageResource(R.drawable.full);
		full_rand.setOnTouchListener(this);

		prev = findViewById(R.id.butt_prev);
		prev.setImageResource(R.drawable.left);
		prev.setOnTouchListener(this);
		// There is no history yet; resetButtons enables prev after the first next press.
		prev.setEnabled(false);

		mCateg = findViewById(R.id.gal_category);
		mCateg.setAdapter(new CategoryAdapter(this));
		mCateg.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id_) {
				Toast toast = Toast.makeText(getApplicationContext(),
						mNames[position], 300);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
			}
		});

		// rollCateg must come first, because setNewDemSign reads the gallery's selected position
		// to pick the resource.
		rollCateg();
		setNewDemSign();
		// Datisuk & Photoshopaki demotivator
		redrawDem();
	}// OnCreate

	@Override
	protected void onPause() {
		super.onPause();
		// Time is recorded only after a banner click, so onResume can tell how long the activity
		// was in the background.
		if (isAdClicked){
			timeWhenPaused = System.currentTimeMillis();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isAdClicked){
			final long now = System.currentTimeMillis();
			// For example, a 7999 ms gap gives 7, which is not above TIME_OUT, so the attempt
			// fails.
			final int watchAd = (int) ((now - timeWhenPaused) / 1000);
			if (watchAd > TIME_OUT){
				isAdAccept = true;
				MainMenu.isAdAccept = true;
				Toast.makeText(this, "Thank you", Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(this,
						"Sorry, " + watchAd + " seconds is not enough. Please, try again",
						Toast.LENGTH_LONG).show();
				// The banner must be clicked again before another gap counts; after a success the
				// flag stays set, so later resumes repeat the check.
				isAdClicked = false;
			}
		}
	}

	/**
	 * Decodes in two passes: the first reads only the bounds to choose a power-of-two sample size,
	 * and the second decodes the pixels at that size. Returns null when the URI can't be opened.
	 */
	private Bitmap decodeFile(Uri pic) {

		Bitmap bm = null;

		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			InputStream stream = this
					.getApplicationContext().getContentResolver()
					.openInputStream(pic);
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(stream, null, o);

			double scale = 1;

			// The exponent is rounded, so the result is the nearest power of two: 1400 px gives
			// 350/1400 = 0.25, exponent 2, sample 4, 350 px; 1000 px gives exponent 1.51, rounded
			// to 2, for 250 px.
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE)
				scale = Math.pow(2, Math.round(Math.log(IMAGE_MAX_SIZE
						/ (double) Math.max(o.outHeight, o.outWidth))
						/ Math.log(0.5)));

			Log.d("Preview Win", o.outHeight + " " + o.outWidth);

			stream.close();

			// The bounds pass has used up the first stream, so a fresh one is opened for the real
			// decode.
			stream = this.getApplicationContext()
					.getContentResolver().openInputStream(pic);

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// scale is 1 or 2 to a non-negative power, so the cast loses nothing; BitmapFactory
			// divides each side by it.
			o2.inSampleSize = (int) scale;
			bm = BitmapFactory.decodeStream(stream, null, o2);

			stream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bm;
	}

	/**
	 * Builds the switcher's child views; FIT_CENTER keeps the poster's aspect ratio.
	 */
	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new ImageSwitcher.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return i;
	}

	/**
	 * Required by OnItemSelectedListener and empty; setNewDemSign reads the gallery's selection
	 * directly.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Supplies one thumbnail per category; getItem and getItemId return the position itself, which
	 * links a gallery item to mNames and mFilesIds.
	 */
	class CategoryAdapter extends BaseAdapter {

		// Thumbnail rrid
		private Integer[] mImageIds = mImageSels;
		// Categoria-rrid
		private Integer[] mImageSel = mImageSels;

		private Context mContext;

		public CategoryAdapter(Context c) {
			mContext = c;

		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new view on every call without reusing convertView; the padding spaces the
		 * thumbnails apart.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageView.setPadding(15, 5, 15, 5);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			imageView.setImageResource(mImageSel[position]);

			return imageView;
		}
	}// CategoryAdapter

	private void rollCateg() {
		// Math.random() is below 1, so the index runs from 0 to length - 1; with seven thumbnails,
		// 0.99 gives 6.
		int rnd = (int) (Math.random() * mImageSels.length);
		mCateg.setSelection(rnd, true);
	}

	/**
	 * Returning true on press keeps the release coming to this listener; a press swaps in the
	 * pressed artwork, and a release runs the action.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		boolean back = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			back = true;
			// This is checked before the toggle below, so turning full random off still rolls
			// once.
			if (isFullRand) {
				rollCateg();
			}

			switch (v.getId()) {
			case R.id.butt_next:
				next.setImageResource(R.drawable.right_ch);
				break;
			case R.id.butt_prev:
				prev.setImageResource(R.drawable.left_ch);
				break;
			case R.id.random_full:
				if (!isFullRand) {
					Toast.makeText(this.getApplicationContext(),
							"Activated full random ", Toast.LENGTH_SHORT)
							.show();
					Log.d("Preview", "Activated full random ");
					full_rand.setImageResource(R.drawable.fullch);
					isFullRand = true;
				} else {
					Toast.makeText(this.getApplicationContext(),
							"Deactivated full random ", Toast.LENGTH_SHORT)
							.show();
					Log.d("Preview", "Deactivated full random");
					full_rand.setImageResource(R.drawable.full);
					isFullRand = false;
				}
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			back = true;
			switch (v.getId()) {
			case R.id.butt_next:
				if (historyArray == null) {
					historyArray = new ArrayList<String[]>();
				}
				// The sign is picked and then recorded, so the list's last entry matches the
				// poster being drawn.
				setNewDemSign();
				historyArray.add(new String[] { podpis, slogan });
				// Datisuk & Photoshopaki demotivator
				redrawDem();

				// Restores the next artwork and enables prev now that history has an entry.
				resetButtons();
				break;
			case R.id.butt_prev:
				prev.setImageResource(R.drawable.left);
				try {
					// The last entry is the sign on screen, so the one before it is the previous
					// sign. With [A, B, C] showing C, B is shown and C is removed, leaving [A, B].
					// With fewer than two entries the index is negative, and prev is disabled.
					String[] tmp = historyArray.get(historyArray.size() - 2);
					historyArray.remove(historyArray.size() - 1);
					podpis = tmp[0];
					slogan = tmp[1];
				} catch (IndexOutOfBoundsException e) {
					prev.setEnabled(false);
				}
				// Runs even when history was too short, and then simply draws the current text
				// again.
				redrawDem();
				break;
			default:
				break;
			}
		default:
			break;
		}
		return back;
	}

	private void resetButtons() {
		next.setImageResource(R.drawable.right);
		prev.setEnabled(true);

	}

	/**
	 * Only the banner is registered here; its click arms the timing in onPause and onResume.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad:
			isAdClicked = true;
			break;
		default:
			break;
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_preview, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save:
			// A banner with zero height lets the action through without the unlock.
			if (!isAdAccept && ad.getHeight() != 0) {
				Toast.makeText(this, UNLOCK_MSG, 4000).show();
				return true;
			}
			Toast.makeText(getApplicationContext(), "Input the filename",
					Toast.LENGTH_SHORT).show();
			showDialog(ID_DIALOG_INPUT_FILENAME);

			return true;

		case R.id.send:
			if (!isAdAccept && ad.getHeight() != 0) {
				Toast.makeText(this, UNLOCK_MSG, 4000).show();
				return true;
			}
			Toast.makeText(getApplicationContext(), "Will send",
					Toast.LENGTH_SHORT).show();
			// Send always writes emailed.jpg, replacing the earlier one, and offers it as a file
			// URI through a chooser.
			String filename = saveAndGetFileName(true);
			if (filename == null) {
				Toast.makeText(this, SAVE_FAILED_MSG, Toast.LENGTH_LONG).show();
				return true;
			}
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
					.setType("image/*").putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file://" + filename)), "Email"));
			return true;

		case R.id.edit:
			showDialog(ID_DIALOG_INPUT_TEXT);
			return true;

		default:
			return false;

		}

	}

	/**
	 * copy(..., true) gives a mutable ARGB_8888 bitmap for DemCreater to draw on, leaving
	 * bitmapRes unmarked.
	 */
	private void redrawDem() {

		dm = new DemCreater(bitmapRes.copy(Bitmap.Config.ARGB_8888, true),
				this.getAssets());
		dm.signThePic(slogan, podpis);

		mSwitcher.setImageDrawable(new BitmapDrawable(dm.getDem()));
	}

	private void setNewDemSign() {

		// Loads every line of the selected category's resource into memory before picking one.
		InputStreamReader inpstr = new InputStreamReader(getResources()
				.openRawResource(mFilesIds[mCateg.getSelectedItemPosition()]));
		BufferedReader br = new BufferedReader(inpstr);
		ArrayList<String> demArray = new ArrayList<String>();
		String tempLine;

		try {
			while ((tempLine = br.readLine()) != null) {
				demArray.add(tempLine);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		String[] temp;
		String tmp = slogan;

		// Pick a random "slogan -- caption" line different from the current one
		do {
			// Lines are picked until the slogan differs, ignoring case, from the one on screen. "A
			// -- B" splits into "A " and " B", trimmed to slogan A and podpis B.
			temp = demArray.get((int) (Math.random() * demArray.size()))
					.split("--");
			slogan = temp[0].trim();
			try {
				podpis = temp[1].trim();
			} catch (IndexOutOfBoundsException h) {
				podpis = "";
			}
		} while (tmp.equalsIgnoreCase(slogan));

		try {
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			inpstr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @return String, filename
	 */
	private String saveAndGetFileName(boolean isEmail) {
		// A save appends .jpg to the name typed in the dialog, while sending uses emailed.jpg.
		if (!isEmail)
			strFilename += ".jpg";
		else
			strFilename = "emailed.jpg";
		OutputStream out = null;
		try {
			// Opening the stream throws when this directory is missing, and the method then
			// returns null.
			File path = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + MainMenu.dirNameDemits);

			File file = new File(path, strFilename);

			out = new FileOutputStream(file);

			if (!file.exists()) {
				file.createNewFile();
			}

			// The saved file is rendered from a fresh decode with a 600 px limit instead of the
			// 350 px preview; finally sets the limit back.
			IMAGE_MAX_SIZE = 600;
			// If this decode returns null, the copy call throws, and the Throwable catch turns
			// that into a null result.
			dm = new DemCreater(decodeFile(pic).copy(Bitmap.Config.ARGB_8888,
					true), this.getAssets());
			dm.signThePic(slogan, podpis);

			dm.getDem().compress(Bitmap.CompressFormat.JPEG, 100, out);

			Log.d("Preview", "Saved with sdcard");

			out.close();

			strFilename = file.getAbsolutePath();

			return strFilename;

		} catch (IOException e) {
			e.printStackTrace();
			Log.d("Preview", "Fuck! Can't get access!");
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			IMAGE_MAX_SIZE = 350;
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog textDialog = null;
		switch (id) {

		// Text input dialog
		case ID_DIALOG_INPUT_TEXT:
			LayoutInflater li1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view1 = li1.inflate(R.layout.input_dialog,
					findViewById(R.id.root));

			final EditText text1 = view1
					.findViewById(R.id.EditText01);
			text1.setText(slogan);
			text1.setSelectAllOnFocus(true);

			final EditText text2 = view1
					.findViewById(R.id.EditText02);
			text2.setText(podpis);
			text2.setSelectAllOnFocus(true);

			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

			builder1.setView(view1);
			builder1.setCancelable(true);
			builder1.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The edited text replaces the sign on screen but is not added to
							// historyArray.
							slogan = text1.getText().toString();
							podpis = text2.getText().toString();

							Preview.this.removeDialog(ID_DIALOG_INPUT_TEXT);

							redrawDem();
						}
					});
			builder1.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Preview.this.removeDialog(ID_DIALOG_INPUT_TEXT);
							Toast.makeText(getApplicationContext(),
									"Canceled", Toast.LENGTH_LONG).show();
						}
					});

			textDialog = builder1.create();
			break;

		// Save Dialog
		case ID_DIALOG_INPUT_FILENAME:
			LayoutInflater li2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view2 = li2.inflate(R.layout.filename_dialog,
					findViewById(R.id.root));

			final EditText text = view2
					.findViewById(R.id.file_name);
			// saveAndGetFileName adds the .jpg suffix to this suggested name.
			text.setText(NiceFileName.getName(this));
			text.setSelectAllOnFocus(true);

			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);

			builder2.setView(view2);
			builder2.setCancelable(true);
			builder2.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							strFilename = text.getText().toString();
							String filename = saveAndGetFileName(false);
							Preview.this.removeDialog(ID_DIALOG_INPUT_FILENAME); // Kill
							if (filename == null) {
								// A failed save keeps the screen, so the poster can be saved again.
								Toast.makeText(getApplicationContext(),
										SAVE_FAILED_MSG, 4000).show();
								return;
							}
							Toast.makeText(getApplicationContext(),
									"Saved in: " + filename, 4000).show();
							// The screen closes after a save that worked.
							finish();
						} // onClick
					});
			// Cancel does not remove the dialog, so reopening it shows the earlier suggestion.
			builder2.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Toast.makeText(getApplicationContext(),
									"Canceled", Toast.LENGTH_LONG).show();
						}
					});
			textDialog = builder2.create();
			break;

		}

		// Null for any other id.
		return textDialog;
	}

}// Preview
