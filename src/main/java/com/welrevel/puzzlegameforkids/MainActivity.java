/*
 * Runs one picture-puzzle screen. It builds a play list from the chosen item to the end of its
 * category, draws each picture centred on a category background, cuts the result into a square
 * grid of shuffled tiles, and lets the player drag one tile onto another to swap them.
 * puzzlePieces is the shared state, and its order mirrors the on-screen slots. onDrag swaps its
 * entries along with the tile views, then asks isResultOk whether every piece is back at its own
 * index. A solved board triggers loadNextImage, which stores the best time and loads the next
 * picture through loadPuzzle or closes the screen.
 */
package com.welrevel.puzzlegameforkids;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tyrantgit.explosionfield.ExplosionField;

/**
 * Activity that hosts the board and is itself the touch and drag listener for every tile view; the
 * puzzle pieces are kept in raw HashMaps, which is what the unchecked warnings come from.
 */
@SuppressWarnings("unchecked")
public class MainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnDragListener {

    /**
     * Slot rectangles in rl_tiles coordinates, one per board position in row-major order; onDrag
     * maps a tile's top-left corner to its slot through these.
     */
    private Rect[] rects;
    private RelativeLayout rl_tiles;
    /**
     * Tile views; iv[k] gets view id k and starts in slot k, but swaps move views between slots
     * while ids stay, so a view's id does not tell its current slot.
     */
    private ImageView[] iv;
    /**
     * Slot indices of the dragged tile and of the drop target, worked out from coordinates during
     * ACTION_DROP.
     */
    private int dropPos, dragPos;
    
    /**
     * Grid size read by splitImage; loadPuzzle sets both to column before splitting.
     */
    private int rows, cols;
    /**
     * Tiles per side and tile count; onCreate overwrites column with the chosen level and
     * loadPuzzle recomputes totalTiles, so the initial values matter only while iv is still null.
     */
    private int column = 2, totalTiles = column * column;
    /**
     * Board side in pixels (318dp converted); the background, the merged picture and the tile
     * layout are all sized from it.
     */
    private int pixels;
    private float scale;
    /**
     * spacing is the gap between tiles and around the board edge, in pixels.
     */
    private int screenWidth, screenHeight, margLeft, margTop, spacing;
    private String category;
    /**
     * One map per piece with keys index (its row-major position in the solved picture) and bitmap;
     * list position k is the piece currently shown in slot k.
     */
    private ArrayList<HashMap> puzzlePieces;
    
    private TextView tv_preview, tv_best_time_value;
    private TextView timer;
    
    /**
     * Pictures still to play, with the next one at the head; each is removed once it has been
     * loaded onto the board.
     */
    private ArrayList<NameImagePair> puzzleImages;
    /**
     * bitmap1 is the background chosen by bgImageSelector; mergedBitmap is the current puzzle
     * picture, used for the preview, the tiles and the full solved view.
     */
    private Bitmap bitmap1, mergedBitmap;
    private ImageView iv_preview, iv_filler, iv_full, iv_border;
    /**
     * Background drawable ids per category group, filled in onCreate and picked from by
     * bgImageSelector.
     */
    List<Integer> bg_natural, bg_water, bg_sky;
    private SoundPool soundpool;
    /**
     * soundID1 is played on each swap, soundID2 on the solved explosion.
     */
    private int soundID1, soundID2;
    private ExplosionField explosionField;
    private MediaPlayer mediaPlayer;
    private SharedPreferences preferences;
    
    /**
     * starttime marks the last restart of the clock, timeInMilliseconds is time since then,
     * timeSwapBuff holds time banked at earlier pauses, and updatedtime is their sum as shown.
     */
    private long starttime = 0L, timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedtime = 0L;
    private int secs = 0, mins = 0;
    private Handler handler = new Handler();
    /**
     * totaltime and besttime are mm:ss strings; difficulty is the level label used in the
     * best-time key.
     */
    private String totaltime, besttime, difficulty;

    /**
     * Each call constructs a new, separate MainActivity object rather than returning the running
     * one.
     */
    public static MainActivity getInstance() {
        return new MainActivity();
    }

    /**
     * Sets up sound, measures the board, builds the picture list, then creates the first board.
     * getScreenMeasurments must run before mergeBitmaps and loadPuzzle because both size
     * everything from pixels and spacing, and bgImageSelector must run before mergeBitmaps because
     * it fills bitmap1.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        preferences = getSharedPreferences(getString(R.string.sharedPreferences), MODE_PRIVATE);

        // Background pools; bgImageSelector shuffles one and takes its first entry, which picks an
        // entry at random.
        bg_natural = new ArrayList<>();
        bg_water = new ArrayList<>();
        bg_sky = new ArrayList<>();

        bg_natural.add(R.drawable.nature1);
        bg_natural.add(R.drawable.nature2);
        bg_natural.add(R.drawable.nature3);
        bg_natural.add(R.drawable.nature4);
        bg_water.add(R.drawable.water1);
        bg_sky.add(R.drawable.sky);
        bg_sky.add(R.drawable.sky2);
        
        TextView tv_back, tv_diffLevel, tv_best_time_label, tv_your_time_label;
        tv_best_time_label = findViewById(R.id.tv_best_time_label);
        tv_your_time_label = findViewById(R.id.tv_your_time_label);
        tv_best_time_value = findViewById(R.id.tv_best_time_value);
        tv_back = findViewById(R.id.tv_back);
        tv_diffLevel = findViewById(R.id.tv_diff_level);
        
        timer = findViewById(R.id.timer);
        rl_tiles = findViewById(R.id.rl_tiles);
        iv_full = findViewById(R.id.iv_full);
        iv_border = findViewById(R.id.iv_border);
        iv_preview = findViewById(R.id.iv_preview);
        tv_preview = findViewById(R.id.tv_preview);
        iv_filler = findViewById(R.id.iv_filler);
        ImageView iv_sound = findViewById(R.id.iv_sound);
        RelativeLayout rl_back = findViewById(R.id.rl_back);

        // code to switch off sound effects and music
        if(preferences.getBoolean(getString(R.string.pref_sound_status), true)){
            iv_sound.setImageResource(R.drawable.sound_on);
            // Two streams let the swap and explosion sounds overlap; every play call checks
            // soundpool for null, so a null pool means silent effects.
            soundpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            soundID1 = soundpool.load(this, R.raw.swap, 1);
            soundID2 = soundpool.load(this, R.raw.crash1, 1);
        } else {
            iv_sound.setImageResource(R.drawable.sound_off);
            soundpool = null;
        }

        // The toggle flips the stored flag and either releases both players or recreates them;
        // music started here keeps playing until onPause releases it.
        iv_sound.setOnClickListener(v -> {
            if(preferences.getBoolean(getString(R.string.pref_sound_status), true)){
                iv_sound.setImageResource(R.drawable.sound_off);
                preferences.edit().putBoolean(getString(R.string.pref_sound_status), false).apply();
                if(mediaPlayer != null){
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (soundpool != null){
                    soundpool.release();
                    soundpool = null;
                }
            } else {
                iv_sound.setImageResource(R.drawable.sound_on);
                preferences.edit().putBoolean(getString(R.string.pref_sound_status), true).apply();
                mediaPlayer = MediaPlayer.create(this, R.raw.bg_music);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                soundpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
                soundID1 = soundpool.load(this, R.raw.swap, 1);
                soundID2 = soundpool.load(this, R.raw.crash1, 1);
            }
        });
        
        // Leaves at once, without the confirmation dialog that the system back button shows.
        rl_back.setOnClickListener(v-> finish());

        getScreenMeasurments();
        category = getIntent().getStringExtra("category");
        String itemName = getIntent().getStringExtra("item");

        HashMap<String, List<String>> listDataChild = DataCreator.getInstance(this).getListDataChild();

        puzzleImages = new ArrayList<>();
        // Builds the play list from the chosen item to the end of its category list, so later
        // items follow in order. A name maps to a drawable by dropping whitespace and lowercasing,
        // e.g. "Polar Bear" becomes "polarbear".
        for (int k = listDataChild.get(category).indexOf(itemName); k < listDataChild.get(category).size(); k++) {
           
            String name = listDataChild.get(category).get(k);
            String imageIdString = name.replaceAll("\\s+","").toLowerCase();
            int imageID = getResources().getIdentifier(imageIdString, "drawable",
                    getPackageName());

            NameImagePair nameImagePair = new NameImagePair(name, imageID);
            puzzleImages.add(nameImagePair);
        }

        // First picture is decoded here; it is removed from puzzleImages after loadPuzzle, so the
        // head of the list is always the next one to play.
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), puzzleImages.get(0).getImage());

        // get the level selected
        int dimens = getIntent().getIntExtra("difficulty level", 3);

        // The same value sets column for loadPuzzle and rows and cols for splitImage; loadPuzzle
        // only builds a board for 2, 3 or 4.
        column = dimens;
        rows = dimens;
        cols = dimens;

        puzzlePieces = new ArrayList<>();
        
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(tv_back);
        textViews.add(tv_preview);
        textViews.add(timer);
        textViews.add(tv_best_time_label);
        textViews.add(tv_your_time_label);
        textViews.add(tv_best_time_value);
        textViews.add(tv_diffLevel);
        PuzzleGameForKids.getInstance().setTypeface(this, textViews);

        // The level label is also part of the best-time key, so one item keeps a separate record
        // for each level.
        if (dimens == 2) {
            difficulty = "Beginner";
        } else if (dimens == 3){
            difficulty = "Intermediate";
        } else {
            difficulty = "Expert";
        }
        
        tv_diffLevel.setText(difficulty);
        
        // For Alphabets the preview shows text from DatabaseHelper instead of the item name;
        // loadNextImage later takes the first character of that text as the score key.
        if(category.equals("Alphabets")){
            String letterSound = DatabaseHelper.getInstance(this).getSpeech(itemName);
            tv_preview.setText(letterSound);
        } else {
            tv_preview.setText(itemName);
        }
        
        // A stored time of 00:00 is treated as no record yet and shown as --:--.
        besttime = ScoreDatabaseHelper.getInstance(this).getBestTime(itemName, difficulty);
        if(besttime.equals("00:00")){
            tv_best_time_value.setText("--:--");
        } else {
            tv_best_time_value.setText(besttime);
        }

        bgImageSelector(category, itemName);
        
        mergedBitmap = mergeBitmaps(bitmap1, bitmap2);
        iv_preview.setImageBitmap(mergedBitmap);

        loadPuzzle(mergedBitmap);
        puzzleImages.remove(0); // so that new image will not repeat

        // Attaches the explosion overlay to the window so loadNextImage can break iv_full apart.
        explosionField = ExplosionField.attach2Window(this);
    }

    /**
     * Compares mm:ss strings by removing the colon and parsing, e.g. best 01:05 becomes 105 and
     * total 00:59 becomes 59, so 00:59 wins; two-digit seconds keep this order the same as real
     * time. A best of 0 means no record, so the current time is taken. Reads totaltime and
     * besttime, which loadNextImage sets first.
     */
    private String checkBestTime() {
        
        String strBestTime = besttime.replaceAll(":", "");
        String strTotalTime = totaltime.replaceAll(":", "");
        
        int intBestTime = Integer.parseInt(strBestTime);
        int intTotalTime = Integer.parseInt(strTotalTime);
        
        String checkedBestTime;

        if((intBestTime == 0) || (intTotalTime < intBestTime)){
            checkedBestTime = totaltime;
        } else {
            checkedBestTime = besttime;
        }
        
        return checkedBestTime;
    }

    /**
     * Converts the fixed dp sizes to pixels, rounding to nearest, e.g. density 2.0 gives spacing
     * (int)6.5 = 6 and pixels (int)636.5 = 636; on a 1080 px wide screen margLeft is (1080 - 636)
     * / 2 = 222. The tile layout gets one spacing border on each side, so tiles placed from offset
     * spacing fill it up to integer rounding.
     */
    private void getScreenMeasurments(){
        
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        scale = getResources().getDisplayMetrics().density;
        spacing = (int) (3 * scale + 0.5f); //convert 3dp to pixels
        pixels = (int) (318 * scale + 0.5f); // convert 318dp to pixels

        margLeft = (screenWidth - pixels) / 2;
        margTop = (screenHeight - pixels) / 2;

        rl_tiles.getLayoutParams().width = pixels + (spacing * 2);
        rl_tiles.getLayoutParams().height = pixels + (spacing * 2);
        rl_tiles.setX(margLeft);
        // The board sits 10dp from the top, and iv_filler is placed at the same point with a
        // height of one spacing.
        rl_tiles.setY(10 * scale);
        iv_full.getLayoutParams().width = pixels;
        iv_full.getLayoutParams().height = pixels;
        iv_filler.getLayoutParams().height = spacing;
        iv_filler.setX(margLeft);
        iv_filler.setY(10 * scale);
        iv_full.setVisibility(View.INVISIBLE);

    }

    /**
     * Replaces the tile views for the current column count: removes the old views, splits the
     * picture into shuffled pieces, then creates one ImageView per slot with id k, slot position k
     * and rectangle k, showing list piece k. The three cases differ only in how many slot
     * positions they list; any other column value changes nothing.
     */
    private void loadPuzzle(Bitmap mergedBitmap) {
        int margin, tileWidth;
        
        switch (column){
            case 2:
                // The removal loop runs before totalTiles is reset, so it still matches the length
                // of the previous iv array.
                if(iv != null){
                    for (int k = 0; k < totalTiles ; k++){
                        rl_tiles.removeView(iv[k]);
                    }
                }
                column = 2;
                totalTiles = column * column;
                // Tiles share the board minus the gaps between them, e.g. pixels 636 and spacing 6
                // give (636 - 6) / 2 = 315.
                tileWidth = (pixels - ((column - 1) * spacing)) / column;

                // setting image border
                iv_border.getLayoutParams().width = tileWidth + (spacing * 2);
                // The border is one spacing larger on every side, so it frames a tile when onDrag
                // places it at the tile's corner minus spacing.
                iv_border.getLayoutParams().height = tileWidth + (spacing * 2);
                iv_border.setVisibility(View.INVISIBLE);

                Log.d("scale -- ",""+ scale);
                Log.d("screen width -- ",""+ screenWidth);
                Log.d("screen height -- ",""+ screenHeight);
                Log.d("pixels -- ",""+ pixels);
                Log.d("spacing -- ",""+ spacing);
                Log.d("tile width -- ",""+ tileWidth);
                Log.d("margin left -- ",""+ margLeft);
                Log.d("margin top -- ",""+ margTop);
                
                rows = column;
                cols = column;

                // Cleared first because splitImage appends to this same list and numbers each
                // piece by the list's current size; leftover entries would shift every index.
                puzzlePieces.clear();
                puzzlePieces = splitImage(mergedBitmap);

                iv = new ImageView[totalTiles];
                rects = new Rect[totalTiles];

                // margin is where the second row or column starts: gap, one tile, gap. E.g. 6 +
                // 315 + 6 = 327, so the slots sit at 6 and 327 on each axis.
                margin = spacing;
                margin = margin + tileWidth;
                margin = margin + spacing;

                final int[] X = new int[totalTiles];
                final int[] Y = new int[totalTiles];
                
                //setting up X and Y postion on screen when dragging
                X[0] = spacing; Y[0] = spacing;
                X[1] = margin; Y[1] = spacing;
                X[2] = spacing; Y[2] = margin;
                X[3] = margin; Y[3] = margin;

                // View k sits in slot k but shows whatever piece the shuffle put at list position
                // k.
                for (int k = 0; k < totalTiles; k++) {

                    iv[k] = new ImageView(this);
                    rl_tiles.addView(iv[k], tileWidth, tileWidth);

                    // The id k is how onDrag finds a view's entry in iv.
                    iv[k].setId(k);
                    iv[k].setX(X[k]);
                    iv[k].setY(Y[k]);
                    
                    rects[k] = new Rect(X[k], Y[k],(X[k] + tileWidth),(Y[k] + tileWidth));

                    HashMap puzzle = puzzlePieces.get(k);
                    iv[k].setImageBitmap((Bitmap) puzzle.get("bitmap"));
                    iv[k].setOnTouchListener(this);
                    iv[k].setOnDragListener(this);
                }
                break;

            case 3:
                if(iv != null){
                    for (int k = 0; k < totalTiles ; k++){
                        rl_tiles.removeView(iv[k]);
                    }
                }
                column = 3;
                totalTiles = column * column;
                // E.g. pixels 636 and spacing 6: (636 - 12) / 3 = 208, margin 220, and the slots
                // sit at 6, 220 and 434 on each axis.
                tileWidth = (pixels - ((column - 1) * spacing)) / column;

                // setting image border
                iv_border.getLayoutParams().width = tileWidth + (spacing * 2);
                iv_border.getLayoutParams().height = tileWidth + (spacing * 2);
                iv_border.setVisibility(View.INVISIBLE);

                Log.d("scale -- ",""+ scale);
                Log.d("screen width -- ",""+ screenWidth);
                Log.d("screen height -- ",""+ screenHeight);
                Log.d("pixels -- ",""+ pixels);
                Log.d("spacing -- ",""+ spacing);
                Log.d("tile width -- ",""+ tileWidth);
                Log.d("margin left -- ",""+ margLeft);
                Log.d("margin top -- ",""+ margTop);
                
                rows = column;
                cols = column;

                puzzlePieces.clear();
                puzzlePieces = splitImage(mergedBitmap);

                iv = new ImageView[totalTiles];
                rects = new Rect[totalTiles];

                margin = spacing;
                margin = margin + tileWidth;
                margin = margin + spacing;
                
                final int[] X2 = new int[totalTiles];
                final int[] Y2 = new int[totalTiles];
                
                // Row-major slots; each further column or row adds one more tile and gap to
                // margin.
                X2[0] = spacing; Y2[0] = spacing;
                X2[1] = margin; Y2[1] = spacing;
                X2[2] = margin + tileWidth + spacing; Y2[2] = spacing;
                X2[3] = spacing; Y2[3] = margin;
                X2[4] = margin; Y2[4] = margin;
                X2[5] = margin + tileWidth + spacing; Y2[5] = margin;
                X2[6] = spacing; Y2[6] = margin + tileWidth + spacing;
                X2[7] = margin; Y2[7] = margin + tileWidth + spacing;
                X2[8] = margin + tileWidth + spacing; Y2[8] = margin + tileWidth + spacing;
                
                for (int k = 0; k < totalTiles; k++) {

                    iv[k] = new ImageView(this);
                    rl_tiles.addView(iv[k], tileWidth, tileWidth);

                    iv[k].setId(k);
                    iv[k].setX(X2[k]);
                    iv[k].setY(Y2[k]);
                    
                    rects[k] = new Rect(X2[k], Y2[k],(X2[k] + tileWidth),(Y2[k] + tileWidth));

                    HashMap puzzle = puzzlePieces.get(k);
                    iv[k].setImageBitmap((Bitmap) puzzle.get("bitmap"));
                    iv[k].setOnTouchListener(this);
                    iv[k].setOnDragListener(this);
                }
                break;

            case 4:
                if(iv != null){
                    for (int k = 0; k < totalTiles ; k++){
                        rl_tiles.removeView(iv[k]);
                    }
                }
                column = 4;
                totalTiles = column * column;
                // E.g. pixels 636 and spacing 6: (636 - 18) / 4 = 154, margin 166, and the slots
                // sit at 6, 166, 326 and 486 on each axis.
                tileWidth = (pixels - ((column - 1) * spacing)) / column;

                // setting image border
                iv_border.getLayoutParams().width = tileWidth + (spacing * 2);
                iv_border.getLayoutParams().height = tileWidth + (spacing * 2);
                iv_border.setVisibility(View.INVISIBLE);

                Log.d("scale -- ",""+ scale);
                Log.d("screen width -- ",""+ screenWidth);
                Log.d("screen height -- ",""+ screenHeight);
                Log.d("pixels -- ",""+ pixels);
                Log.d("spacing -- ",""+ spacing);
                Log.d("tile width -- ",""+ tileWidth);
                Log.d("margin left -- ",""+ margLeft);
                Log.d("margin top -- ",""+ margTop);
                
                rows = column;
                cols = column;

                puzzlePieces.clear();
                puzzlePieces = splitImage(mergedBitmap);

                iv = new ImageView[totalTiles];
                rects = new Rect[totalTiles];

                margin = spacing;
                margin = margin + tileWidth;
                margin = margin + spacing;
                
                final int[] X3 = new int[totalTiles];
                final int[] Y3 = new int[totalTiles];

                // Row-major slots, four per row, using the same tile-plus-gap step as the smaller
                // boards.
                X3[0] = spacing; Y3[0] = spacing;
                X3[1] = margin; Y3[1] = spacing;
                X3[2] = margin + tileWidth + spacing; Y3[2] = spacing;
                X3[3] = margin + tileWidth + spacing + tileWidth + spacing; Y3[3] = spacing;

                X3[4] = spacing; Y3[4] = margin;
                X3[5] = margin; Y3[5] = margin;
                X3[6] = margin + tileWidth + spacing; Y3[6] = margin;
                X3[7] = margin + tileWidth + spacing + tileWidth + spacing; Y3[7] = margin;

                X3[8] = spacing; Y3[8] = margin + tileWidth + spacing;
                X3[9] = margin; Y3[9] = margin + tileWidth + spacing;
                X3[10] = margin + tileWidth + spacing; Y3[10] = margin + tileWidth + spacing;
                X3[11] = margin + tileWidth + spacing + tileWidth + spacing; Y3[11] = margin + tileWidth + spacing;

                X3[12] = spacing; Y3[12] = margin + tileWidth + spacing + tileWidth + spacing;
                X3[13] = margin; Y3[13] = margin + tileWidth + spacing + tileWidth + spacing;
                X3[14] = margin + tileWidth + spacing; Y3[14] = margin + tileWidth + spacing
                        + tileWidth + spacing;
                X3[15] = margin + tileWidth + spacing + tileWidth + spacing; Y3[15] = margin
                        + tileWidth + spacing + tileWidth + spacing;

                
                for (int k = 0; k < totalTiles; k++) {

                    iv[k] = new ImageView(this);
                    rl_tiles.addView(iv[k], tileWidth, tileWidth);

                    iv[k].setId(k);
                    iv[k].setX(X3[k]);
                    iv[k].setY(Y3[k]);
                    
                    rects[k] = new Rect(X3[k], Y3[k],(X3[k] + tileWidth),(Y3[k] + tileWidth));

                    HashMap puzzle = puzzlePieces.get(k);
                    iv[k].setImageBitmap((Bitmap) puzzle.get("bitmap"));
                    iv[k].setOnTouchListener(this);
                    iv[k].setOnDragListener(this);
                }
                break;
        }
    }
    
    /**
     * Runs once the board is solved: blocks touches, stops the timer, covers the tiles with the
     * whole picture, stores the best time, then after 2000 ms either sets up the next picture or
     * finishes. Touches stay blocked until that delayed step clears the flag, which also covers
     * the 800 ms explosion.
     */
    public void loadNextImage(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        handler.removeCallbacks(updateTimer);

        // A blue backing shows while the full picture covers the board; it is cleared when the
        // explosion starts.
        rl_tiles.setBackgroundColor(Color.BLUE);
        iv_full.setAlpha(1.0f);
        // Placed at the spacing offset, the same origin as slot 0, so the full picture lines up
        // with the tiles.
        iv_full.setX(spacing);
        iv_full.setY(spacing);
        iv_full.setVisibility(View.VISIBLE);
        iv_full.bringToFront();

        iv_full.setImageBitmap(mergedBitmap);

        Handler startExplosion = new Handler();
        startExplosion.postDelayed(() -> {
            rl_tiles.setBackgroundColor(getResources().getColor(R.color.transparent));
            if(soundpool != null) {
                soundpool.play(soundID2, 1, 1, 1, 0, 1.0f);
            }
            // explosion animation
            explosionField.explode(iv_full);
        }, 800);
        
        String category_item;
        // The score key is the first character of the preview text for Alphabets, and the whole
        // preview text for other categories.
        if(category.equals("Alphabets")){
            category_item = tv_preview.getText().toString().substring(0, 1);
        } else {
            category_item = tv_preview.getText().toString();
        }
        
        // The timer text no longer changes because updateTimer was removed above, so this is the
        // finishing time.
        totaltime = timer.getText().toString();
        besttime = ScoreDatabaseHelper.getInstance(this).getBestTime(category_item, difficulty);

        // Keeps the smaller of the stored and current times, then writes it back even when it is
        // unchanged.
        besttime = checkBestTime();
        
        ScoreDatabaseHelper.getInstance(this).putBestTime(category, category_item, difficulty, besttime);

        // brief pause before loading next puzzle image
        Handler startNext = new Handler();
        startNext.postDelayed(() -> {

            // An empty list means the last picture was just solved.
            if(puzzleImages.size() != 0){
                // changing background to white for new puzzle
                rl_tiles.setBackgroundColor(Color.WHITE);

                if(category.equals("Alphabets")){
                    String letterSound = DatabaseHelper.getInstance(this).getSpeech(puzzleImages.get(0).getName());
                    tv_preview.setText(letterSound);
                } else {
                    tv_preview.setText(puzzleImages.get(0).getName());
                }
                
                // Same key rule as above, now applied to the next picture.
                String letterSound;
                if (category.equals("Alphabets")){
                    letterSound = tv_preview.getText().toString().substring(0,1);
                } else {
                    letterSound = tv_preview.getText().toString();
                }

                besttime = ScoreDatabaseHelper.getInstance(this).getBestTime(letterSound, difficulty);

                if(besttime.equals("00:00")){
                    tv_best_time_value.setText("--:--");
                } else {
                    tv_best_time_value.setText(besttime);
                }
                
                // A background is picked again for the new picture and replaces bitmap1 before the
                // merge.
                bgImageSelector(category, letterSound);

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        puzzleImages.get(0).getImage());

                mergedBitmap = mergeBitmaps(bitmap1, bitmap);

                iv_preview.setImageBitmap(mergedBitmap);

                // reset full size image
                iv_full.animate().scaleX(1f).scaleY(1f)
                        .alpha(0f).start();
                // loading the new lot of tiles
                loadPuzzle(mergedBitmap);

                puzzleImages.remove(0); // so that new image will not repeat

                // resetting the timers
                starttime = 0L;
                // Clearing timeSwapBuff drops time banked at earlier pauses, so the new picture
                // starts counting from 00:00.
                timeInMilliseconds = 0L;
                timeSwapBuff = 0L;
                updatedtime = 0L;
                secs = 0;
                mins = 0;

                // starting timer again; while paused, onResume starts it, and a finished screen
                // keeps it stopped
                starttime = SystemClock.uptimeMillis();
                // Removing first keeps a single copy of updateTimer running even if onResume has
                // already posted one.
                handler.removeCallbacks(updateTimer);
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    handler.postDelayed(updateTimer, 0);
                }
            } else {
                // Stores the showRateAlert flag before closing; this class only writes it.
                preferences.edit().putBoolean("showRateAlert", true).apply();
                finish();
            }
            
            // Runs after both branches, so touches come back for the new board.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }, 2000);
    }

    /**
     * Banks the time played so far into timeSwapBuff before stopping the timer; onResume restarts
     * from a fresh starttime, so time spent paused is not counted. E.g. 30 s played, 10 s paused,
     * 5 s more shows 00:35. Music is released here and recreated in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timeSwapBuff += timeInMilliseconds;
        handler.removeCallbacks(updateTimer);

        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    /**
     * Recreates the music only when sound is on and restarts the timer loop; this also runs on
     * first start, which is what starts the clock for the first picture.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (preferences.getBoolean(getString(R.string.pref_sound_status), true)){
            mediaPlayer = MediaPlayer.create(this, R.raw.bg_music);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        
        starttime = SystemClock.uptimeMillis();
        handler.postDelayed(updateTimer, 0);
    }

    /**
     * Sound effects live for the whole activity, unlike the music, which only lives between
     * onResume and onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundpool != null){
            soundpool.release();
            soundpool = null;
        }
    }

    /**
     * Back asks for confirmation through showAlert instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        showAlert();
    }
    
    /**
     * Yes finishes the activity; No only closes the dialog.
     */
    private void showAlert() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.exit_quiz_alert));

        alertDialogBuilder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());

        alertDialogBuilder.setPositiveButton("Yes", (dialog, which) -> finish());

        alertDialogBuilder.show();
    }

    /**
     * Recomputes elapsed time as banked time plus time since starttime and shows it as mm:ss, e.g.
     * 65400 ms gives secs 65, then mins 1 and secs 5, shown as 01:05. It reposts itself with no
     * delay, so it runs again on each pass of the main thread's queue until it is removed.
     */
    public Runnable updateTimer = new Runnable() {

        public void run() {
            
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;

            updatedtime = timeSwapBuff + timeInMilliseconds;

            secs = (int)(updatedtime / 1000);
            mins = secs / 60;
            secs = secs % 60;

            timer.setText(String.format("%02d",mins)+ ":" + String.format("%02d",secs));
            handler.postDelayed(this, 0);
        }
    };

    /**
     * On touch down it starts a drag carrying the touched view as local state and hides that view,
     * so only its shadow moves; other actions return false.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int k = 0; k < totalTiles; k++){
                // Restores any tile left hidden by an earlier drag.
                iv[k].setVisibility(View.VISIBLE);
            }

            ClipData clipData = ClipData.newPlainText("","");
            View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);

            v.startDrag(clipData, dragShadowBuilder, v, 0);
            v.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Each tile is also a drop target, so these events arrive at the tile under the finger: v is
     * that tile and the local state is the dragged one. Returns true for every event so the tile
     * keeps receiving the drag.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        
        int action = event.getAction();

        switch (action) {

            case DragEvent.ACTION_DRAG_ENDED:
                // A drag that did not end in a drop reports false; the dragged tile is then shown
                // again, posted to the view's queue.
                if(!event.getResult()){
                    View view = (View) event.getLocalState();
                    if(view != null) {
                        view.post(() ->  view.setVisibility(View.VISIBLE));
                    }
                }
                break;

            // Frames the tile under the finger, shifted up and left by spacing to match the
            // border's larger size.
            case DragEvent.ACTION_DRAG_ENTERED:
                iv_border.setVisibility(View.VISIBLE);
                iv_border.setX(v.getX() - spacing);
                iv_border.setY(v.getY() - spacing);

                break;

            case DragEvent.ACTION_DRAG_EXITED:
                iv_border.setVisibility(View.INVISIBLE);
                break;

            // Swaps the dragged tile with the target tile, both on screen and in puzzlePieces.
            case DragEvent.ACTION_DROP:
                View view = (View) event.getLocalState();
                iv_border.setVisibility(View.INVISIBLE);

                if (view != null) {
                    view.setVisibility(View.VISIBLE);

                    int dragX = 0, dragY = 0, dropX = 0, dropY = 0;
                    
                    // View ids equal iv indices, so this reads the current top-left corner of both
                    // tiles.
                    for (int k = 0; k < totalTiles; ++k){
                        if(view.getId() == k){
                            dragX = (int) iv[k].getX();
                            dragY = (int) iv[k].getY();
                        }
                        if(v.getId() == k){
                            dropX = (int) iv[k].getX();
                            dropY = (int) iv[k].getY();
                        }
                    }
                    
                    // Converts each corner to a slot index. Rect.contains includes left and top,
                    // so a tile resting at its slot corner matches only its own slot; the corner
                    // is then snapped to that slot's exact origin.
                    for (int k = 0; k < totalTiles; ++k){
                        if(rects[k].contains(dragX, dragY)){
                            dragPos = k;
                            
                            dragX = rects[dragPos].left;
                            dragY = rects[dragPos].top;
                        }
                        if(rects[k].contains(dropX, dropY)){
                            dropPos = k;
                            
                            dropX = rects[dropPos].left;
                            dropY = rects[dropPos].top;
                        }
                        
                    }
                    
                    Log.d("iv 1 (x,y) ", "(" + dragX + "," + dragY + ")");
                    Log.d("iv 2 (x,y) ", "(" + dropX + "," + dropY + ")");
                    Log.d("drag, drop ", "(" + dragPos + "," + dropPos + ")");
                    
                    // Skips the swap when the target is the tile container itself.
                    if(v.getId() != R.id.rl_tiles){
                        
                        Log.d("drag tag ", "" + view.getTag());
                        Log.d("drop tag ", "" + v.getTag());

                        printImagePositions();
                       
                        // Swapping list entries keeps list position k equal to the piece now in
                        // slot k, which is what isResultOk checks; dropping a tile on itself gives
                        // equal positions and leaves the list unchanged.
                        Collections.swap(puzzlePieces, dragPos, dropPos);

                        // Each tile slides into the other's slot over 200 ms; touches are blocked
                        // from the start to the end of the dragged tile's move, so no new drag
                        // reads positions mid-move.
                        view.animate().x(dropX).y(dropY).setDuration(200).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                if(soundpool != null) {
                                    soundpool.play(soundID1, 1, 1, 1, 0, 1f);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        v.animate().x(dragX).y(dragY).setDuration(200);
                        
                        Handler delay = new Handler();
                        // Checked after 200 ms, the length of the swap animations; when the board
                        // is solved the tiles are hidden and iv_full takes over in loadNextImage.
                        delay.postDelayed(() -> {
                            if(isResultOk()){
                                for (int k = 0; k < totalTiles; k++){
                                    iv[k].setVisibility(View.INVISIBLE);
                                }
                                loadNextImage();
                            }
                        }, 200);
                        
                        printImagePositions();
                       
                        Log.d("drag id ", "" + view.getId());
                        Log.d("drop id ", "" + v.getId());
                    }
                }
        }

        return true;
    }

    /**
     * Draws the item picture centred on the background scaled to pixels by pixels. If the
     * picture's longer side is over 250 px, that side becomes pixels - 150 and the ratio is kept;
     * otherwise it keeps its own size. E.g. pixels 636 and 800x400: ratio 2, size 486x243, drawn
     * at ((636 - 486) / 2, (636 - 243) / 2) = (75, 196).
     */
    private Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {

        // width and height of bitmap to be placed on top
        float width2 = bitmap2.getWidth();
        float height2 = bitmap2.getHeight();

        // A square picture follows the same rule as a wide one, with a ratio of 1.
        if(width2 != height2) {
            if(width2 > height2){
                float ratio = width2/height2;
                if(width2 > 250){
                    width2 = pixels - 150;
                    height2 = width2/ratio;
                }
            } else {
                float ratio = width2/height2;
                if(height2 > 250){
                    height2 = pixels - 150;
                    width2 = height2*ratio;
                }
            }
        } else {
            float ratio = width2/height2;
            if(width2 > 250){
                width2 = pixels - 150;
                height2 = width2/ratio;
            }
        }

        // scale down background to match size of its container, the tile layout
        int width = pixels;
        int height = pixels;
        bitmap1 = Bitmap.createScaledBitmap(bitmap1, width, height, true);
        
        // The result takes the scaled background's size and config; the background fills it and
        // the picture is drawn over it.
        Bitmap result = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(bitmap1, new Matrix(), null);
        // Both offsets are taken from width, which equals height here.
        canvas.drawBitmap(Bitmap.createScaledBitmap
                        (bitmap2,(int)width2,(int) height2,true), (int)((width - width2)/2),
                (int)((width - height2)/2),null);
        return result;
    }

    /**
     * Cuts the bitmap into rows x cols pieces in row-major order, appends each to puzzlePieces
     * with its index, then shuffles until the order is not solved, and returns the same list it
     * filled. Pieces are width / cols wide, so a remainder is cut off, e.g. 637 / 3 = 212 drops
     * the last pixel column. A null bitmap leaves the list unchanged.
     */
    public ArrayList<HashMap> splitImage(Bitmap bitmap) { 

        if(bitmap != null){

            int piece_width = bitmap.getWidth() / cols;
            int piece_height = bitmap.getHeight() / rows;

            int xCoord = 0;
            int yCoord = 0;

            for (int r = 0; r < rows; ++r) {
                for (int c = 0; c < cols; ++c) {

                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, xCoord,
                            yCoord, piece_width, piece_height);

                    HashMap<String, Object> split_image = new HashMap<>();
                    // index is the piece's solved position, counting along each row and then down,
                    // provided the list started empty.
                    split_image.put("index", puzzlePieces.size());
                    split_image.put("bitmap", croppedBitmap);

                    puzzlePieces.add(split_image);

                    xCoord += piece_width;
                }

                xCoord = 0; 
                yCoord += piece_height;
            }

            printImagePositions();

            // Reshuffles while the result happens to be solved, so play never starts on a finished
            // board; on a 2x2 board about one shuffle in 24 is solved.
            do {
                Collections.shuffle(puzzlePieces);
            } while (isResultOk());

            printImagePositions();
        }
        return puzzlePieces;
    }

    /**
     * Chooses the background into bitmap1 from the category, and for Transport from the item as
     * well; shuffling a pool and taking its first entry picks one at random. Categories not listed
     * get a texture background.
     */
    private void bgImageSelector(String category, String item) {
        
        switch (category){
            case "Alphabets":
            case "Fruits":
            case "Vegetables":
            case "Birds":
            case "Domestic Animals":
            case "Wild Animals":
                Collections.shuffle(bg_natural);
                bitmap1 = BitmapFactory.decodeResource(getResources(), bg_natural.get(0));
                break;
            case "People At work":
                bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_work);
                break;
                
            case "Sea Animals":
                Collections.shuffle(bg_water);
                bitmap1 = BitmapFactory.decodeResource(getResources(), bg_water.get(0));
                break;
            case "Planets":
                Collections.shuffle(bg_sky);
                bitmap1 = BitmapFactory.decodeResource(getResources(), bg_sky.get(0));
                break;
            case "Transport":
                if(item.equals("Airplane") || item.equals("Boat") || item.equals("Ship")){
                    bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_beach);
                } else {
                    bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.nature1);
                }
                break;
            case "Sports":
                bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_work);
                break;
            default:
                bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.texture3);
                break;
        }
    }

    /**
     * Logs each entry's index as a grid, breaking the line after every sqrt(size) entries, e.g. 9
     * pieces give three rows of three.
     */
    public void printImagePositions() {
        StringBuilder strBoard = new StringBuilder();
        int count = 0;
        for (int k = 0; k < puzzlePieces.size(); ++k) {
            count++;
            HashMap map = puzzlePieces.get(k);
            strBoard.append(" ");
            strBoard.append(map.get("index").toString());
            strBoard.append(" ");
            if (count == Math.sqrt(puzzlePieces.size())){
                strBoard.append("\n");
                count = 0;
            }
        }
        Log.d("board", strBoard.toString());
    }

    /**
     * Solved when every list position k holds the piece whose index is k; an empty list counts as
     * solved. splitImage uses this to reject solved shuffles and onDrag uses it to detect
     * completion.
     */
    private boolean isResultOk() {
        for (int k = 0; k < puzzlePieces.size(); k++) {
            HashMap map = puzzlePieces.get(k);
            if(Integer.parseInt(map.get("index").toString()) != k){
                return false;
            }
        }
        return true;
    }
}
