/*
 * Home screen that turns three image buttons into the app's entry points. A press plays a sound
 * and shows a pressed look, and a release launches the camera (writing to a timestamped file in
 * the captured folder), an image picker, or the album screen. Camera and picker results return
 * through onActivityResult, which opens Preview with the image's Uri, and the camera's path
 * survives recreation through filePath in the saved state. onCreate also creates both storage
 * folders and starts five animations at staggered delays. onDestroy deletes emailed.jpg from the
 * demotivated folder, and tapping the logo opens the about dialog.
 */
package bel.droid.dem.it;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.TimerTask;

public class MainMenu extends Activity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "MainMenu";
    /**
     * Request codes and dialog ids are separate number spaces, so INTENT_GALLER and
     * ID_DIALOG_ABOUT may both be 1.
     */
    private static final int INTENT_CAM = 0;
    private static final int INTENT_GALLER = 1;
    private static final int ID_DIALOG_ABOUT = 1;
    private String filePath;
    /**
     * Set in onCreate and read when the camera button is released to build the output path.
     */
    private static String savePath = null;
    static final String dirName = "/Demits/captured";
    static final String dirNameDemits = "/Demits/demotivated";
    ImageView hot;
    static ImageView choose;
    static ImageView galler;
    AnimationDrawable hotAnim;
    public static boolean isAdAccept = false;
    // A button's sound player is released once its sound has played.
    private static final MediaPlayer.OnCompletionListener RELEASE = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // The camera's file name is kept across a recreation while the camera app is open.
        if (savedInstanceState != null)
            filePath = savedInstanceState.getString("filePath");

        hot = findViewById(R.id.hot);
        hot.setOnTouchListener(this);
        choose = findViewById(R.id.choose);
        choose.setOnTouchListener(this);
        galler = findViewById(R.id.gallery);
        galler.setOnTouchListener(this);

        ImageView logo = findViewById(R.id.logoanim);
        logo.setOnClickListener(this);

        // Camera photos are written under this folder; mkdirs below also creates the missing
        // parent folder.
        savePath = Environment.getExternalStorageDirectory() + dirName;
        File directory = new File(savePath);

        if (!directory.exists()) {
            directory.mkdirs();
            Log.d(TAG, "dirs created");
        }

        directory = new File(Environment.getExternalStorageDirectory() + dirNameDemits);
        if (!directory.exists()) {
            directory.mkdirs();
            Log.d(TAG, "dirs d created");
        }


        // Each of these views must have an AnimationDrawable as its background, or the cast fails.
        AnimationDrawable aboutAnim = (AnimationDrawable) findViewById(R.id.aboutanim).getBackground();
        // Each animation starts once after its delay in ms, on the main thread. The delays run
        // from 200 to 850, so the animations start one after another.
        Handler handler = new Handler();
        handler.postDelayed(new AnimationTimer(aboutAnim),  600);

        AnimationDrawable chpAnim = (AnimationDrawable) findViewById(R.id.chpanim).getBackground();
        handler.postDelayed(new AnimationTimer(chpAnim) , 300);

        AnimationDrawable logoAnim = (AnimationDrawable) findViewById(R.id.logoanim).getBackground();
        handler.postDelayed(new AnimationTimer(logoAnim), 200);

        AnimationDrawable demotAnim = (AnimationDrawable) findViewById(R.id.demotanim).getBackground();
        handler.postDelayed(new AnimationTimer(demotAnim), 400);

        AnimationDrawable galAnim = (AnimationDrawable) findViewById(R.id.galanim).getBackground();
        handler.postDelayed(new AnimationTimer(galAnim), 850);

    }

    @Override
    public void onClick(View v) {
        // Only the logo registers this listener; the buttons use onTouch.
        switch (v.getId()) {
            case R.id.logoanim:
                Log.d(TAG, "Show about");
                showDialog(ID_DIALOG_ABOUT);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case INTENT_CAM:
                if (resultCode == RESULT_CANCELED) {
                    Log.d(TAG, "Cancel photo");
                } else if (resultCode == RESULT_OK) {
                    Log.d(TAG, "Captured, saving...");
                    // The camera wrote the photo to filePath passed as EXTRA_OUTPUT, so the
                    // returned data Intent is not read here.
                    intent = new Intent(this, Preview.class).setData(Uri.fromFile(new File(filePath)));
                    startActivity(intent);
                }
                break;
            case INTENT_GALLER:
                if (resultCode == RESULT_CANCELED) {
                    Log.d(TAG, "cancel gallery");
                } else if (resultCode == RESULT_OK) {
                    Uri photoUri = data.getData();
                    // The "foto" extra set to false marks a picked image; the camera branch does
                    // not set it.
                    intent = new Intent(this, Preview.class).setData(photoUri).putExtra("foto", false);
                    startActivity(intent);
                    choose.setImageResource(R.drawable.ch_pic);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        Intent intent;

        // getAction is compared without masking, so multi-touch pointer events match no case and
        // return false.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.hot:
                        Log.d(TAG, "Intent for photo");
                        MediaPlayer mp_h = MediaPlayer.create(this.getBaseContext(), R.raw.hot);
                        mp_h.setOnCompletionListener(RELEASE);
                        mp_h.start();
                        // hotAnim is kept so the release or cancel case can stop the same
                        // animation.
                        hotAnim = (AnimationDrawable) findViewById(R.id.hot).getBackground();
                        hotAnim.start();
                        break;
                    case R.id.choose:
                        Log.d(TAG, "Intent for gallery");
                        MediaPlayer mp_c = MediaPlayer.create(this.getBaseContext(), R.raw.newpic);
                        mp_c.setOnCompletionListener(RELEASE);
                        mp_c.start();
                        choose.setImageResource(R.drawable.ch_pic_pr);
                        break;
                    case R.id.gallery:
                        Log.d(TAG, "Going to album");
                        galler.setImageResource(R.drawable.gal_p);
                        MediaPlayer mp_g = MediaPlayer.create(this.getBaseContext(), R.raw.gallery);
                        mp_g.setOnCompletionListener(RELEASE);
                        mp_g.start();
                        break;
                }
                // Returning true on ACTION_DOWN is what makes the view receive the later UP or
                // CANCEL of this gesture.
                result = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled press ends the pressed look, as a release does, and starts nothing.
                switch (v.getId()) {
                    case R.id.hot:
                        hotAnim.stop();
                        break;
                    case R.id.choose:
                        choose.setImageResource(R.drawable.ch_pic);
                        break;
                    case R.id.gallery:
                        galler.setImageResource(R.drawable.gal);
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.hot:
                        hotAnim.stop();
                        // The file is named after the current time in milliseconds, and the path
                        // is stored before launching so onActivityResult and onSaveInstanceState
                        // can use it.
                        filePath = savePath + "/" + System.currentTimeMillis() + ".jpg";
                        intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                        startActivityForResult(intent, INTENT_CAM);
                        break;
                    case R.id.choose:
                        choose.setImageResource(R.drawable.ch_pic);
                        intent = new Intent("android.intent.action.PICK").setType("image/*");
                        startActivityForResult(intent, INTENT_GALLER);
                        break;
                    case R.id.gallery:
                        galler.setImageResource(R.drawable.gal);
                        startActivity(new Intent(this, SeeAlbum.class));
                        break;
                }
                result = true;
                break;

            case MotionEvent.ACTION_MOVE:
                break;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so filePath is kept when the activity is recreated
        // while the camera is open.
        outState.putString("filePath", filePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whenever the activity is destroyed, including a recreation, so emailed.jpg is
        // removed each time.
        delEmailedDem();
    }

    //delete file in Demits directory
    private void delEmailedDem() {

        String strFilename = "emailed.jpg";
        // This is the same demotivated folder that onCreate creates.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dirNameDemits);
        File fileToSave = new File(dir, strFilename);

        if (fileToSave.exists()) {
            fileToSave.delete();
            Log.d(TAG, "emailed was deleted");
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog keeps the dialog it first built for an id, so this runs once per id; an
        // unknown id would get an empty dialog.
        Dialog dialog = new Dialog(this);
        switch (id) {
            case ID_DIALOG_ABOUT:
                dialog.setContentView(R.layout.dialog_about);
                dialog.setTitle("About DemIt 2.0");
                TextView text = dialog.findViewById(R.id.text);
                text.setText(getResources().getString(R.string.about));
        }
        return dialog;
    }

    /**
     * One-shot task that starts an AnimationDrawable when its delay has passed.
     */
    private static class AnimationTimer extends TimerTask {

        AnimationDrawable animation;

        public AnimationTimer(final AnimationDrawable animation) {
            this.animation = animation;
        }

        @Override
        public void run() {
            // The Handler runs this on the main thread, where starting the animation takes place;
            // the TimerTask is only used here as a Runnable.
            animation.start();
            // The task is posted once with a delay, so this only marks it cancelled after its
            // single run.
            cancel();
        }

    }

}
