/*
 * Builds a framed poster image from a picture. The constructor sizes a larger ARGB bitmap from the
 * picture's dimensions and the margins read from SizeHolder, draws the picture inset within a
 * white stroked frame, and records where the caption goes. signThePic is then called to draw the
 * uppercased slogan, one or two signature lines and a small gray mark onto the same canvas, and
 * getDem returns the finished bitmap. All drawing shares one Canvas and tPaint, so signThePic
 * changes the paint's size, typeface, colour and alignment as it goes.
 */
package bel.droid.dem.it;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

public class DemCreater {

    private static final String TAG = "DemCreater";
    private static final String SIGN_BELDROID = "created with DemIt 2.0";
    private Canvas canva;
    private Typeface title;
    private Typeface slogan;
    private Paint tPaint;
    private Paint rPaint;
    private Bitmap background;
    private int backWidth;
    private int backHeight;
    private int width;
    private int height;
    private int plusX;
    private int plusY;
    private int xBegLoz;
    private int yBegLoz;
    private String lozung;
    private String textSign;
    private SizeHolder siHolder;

    public DemCreater(Bitmap pic, AssetManager assets) {
        Log.d(TAG,"Constructor working");
        height = pic.getHeight();
        width = pic.getWidth();

        siHolder = new SizeHolder(width,height);

        plusY = siHolder.getLeftRightTopWidth();

        // The side margin equals the top one, and the whole of plusX goes into the width, so the
        // frame gets plusX/2 on each side.
        plusX = plusY;
        backHeight = height + siHolder.getBottomWidth();
        backWidth = width + plusX;
        Log.d(TAG,"params backgr h:" + backHeight + " w: " + backWidth);
        Log.d(TAG,"params pic h: " + height + " w: " + width);

        background = Bitmap.createBitmap(backWidth, backHeight, Bitmap.Config.ARGB_8888);
        Log.d(TAG,"Setting the font to title");
        title = Typeface.createFromAsset(assets, "fonts/times.ttf");
        slogan = Typeface.createFromAsset(assets, "fonts/framd.ttf");
        canva = new Canvas(background);
        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Log.d(TAG,"Background, Canvas and paints created");

        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tPaint.setColor(Color.WHITE);
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setTypeface(title);
        rPaint.setStyle(Paint.Style.STROKE);

        rPaint.setColor(Color.WHITE);
        rPaint.setStrokeWidth(siHolder.getWhiteRectWidth());
        // The frame is the picture's size, centred horizontally and sitting plusY/3 from the top;
        // with plusX 60 and width 400 it spans x 30 to 430 inside a 460-wide bitmap.
        Rect ramka = new Rect(plusX / 2, plusY / 3, (plusX / 2) + width, (plusY / 3) + height);
        Rect picRamka = new Rect(ramka);

        int div = siHolder.getBlackRectWidth();

        // The picture is shrunk by div on every side and drawBitmap with a null source rect scales
        // the whole picture into this smaller rect, so the frame stroke around it does not overlap
        // the image.
        picRamka.set(picRamka.left + div, picRamka.top + div, picRamka.right - div, picRamka.bottom - div);


        canva.drawBitmap(pic, null, picRamka, null);
        canva.drawRect(ramka, rPaint);

        xBegLoz = backWidth / 2;
       // The slogan baseline sits halfway down the extra bottom band, centred by tPaint's CENTER
       // alignment at x = backWidth/2.
       yBegLoz = backHeight - (int)(siHolder.getBottomWidth()/2f) ;
        Log.d(TAG, "ramka, pic - we`ve been drawen");
    }


    public void signThePic(String lozung, String textSign) {

        this.textSign = textSign;
        this.lozung = lozung.toUpperCase();
        float ko_otst;
        tPaint.setTextSize(siHolder.getMainFontSize());
        tPaint.setTextScaleX(1.2f);
        canva.drawText(this.lozung, xBegLoz, yBegLoz, tPaint);
        tPaint.setTextSize(siHolder.getSlaveFontSize());
        tPaint.setTextScaleX(1.1f);
        tPaint.setTypeface(slogan);

        // Each signature line sits plusY/3.5 below the previous baseline; with plusY 70 they land
        // 20 and 40 px below the slogan.
        ko_otst = 3.5f;
     // "/n/" in the signature marks a line break
     if(textSign.contains("/n/")){
        // split drops trailing empty strings, so "a/n/" gives only one element, which is why the
        // second line is checked.
        String[] lines =  textSign.split("/n/");
        canva.drawText(lines[0], xBegLoz, yBegLoz + plusY / ko_otst , tPaint);
        if (lines.length > 1) {
            canva.drawText(lines[1], xBegLoz, yBegLoz + (plusY / ko_otst) * 2 , tPaint);
        }
    }else {
        canva.drawText(this.textSign, xBegLoz, yBegLoz + plusY / ko_otst, tPaint);
    }
        tPaint.setColor(Color.GRAY);
        tPaint.setTextSize(siHolder.getSlaveFontSize() * 0.6f);
        tPaint.setTextAlign(Paint.Align.LEFT);
        // The baseline equals the text size, so the mark starts 10 px from the left with its top
        // near the upper edge.
        canva.drawText(SIGN_BELDROID, 10, siHolder.getSlaveFontSize() * 0.6f, tPaint);
        Log.d(TAG,"Text Drawen");
    }

    /**
     * Returns the same bitmap the canvas has drawn into.
     */
    public Bitmap getDem() {
        return background;
    }

}
