/*
 * Lets the player pick one of three difficulty levels for the item named by the "item" extra, then
 * starts MainActivity with the category, the item and the chosen level. onCreate applies the app
 * font, reads each level's best time from ScoreDatabaseHelper, and either shows that time or hides
 * its label. onClick writes the level to the public static fields, which other screens can still
 * read after this activity finishes, and also passes the number in the intent.
 */
package com.welrevel.puzzlegameforkids;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class DifficultyChooser extends AppCompatActivity implements View.OnClickListener {
    private PuzzleGameForKids application;
    /**
     * Set only in onClick, to 2, 3 or 4 for the three buttons; it stays 0 until a button is first
     * tapped in the process.
     */
    public static int DIFFICULTY_LEVEL;
    /**
     * Text key for best-time lookups. The default case in onClick does not touch it, so it keeps
     * the last level name chosen.
     */
    public static String DIFFICULTY_LEVEL_NAME = "Beginner";
    ImageButton ib_level1, ib_level2, ib_level3;
    private float scale;
    private int pixels;
    private int spacing;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_difficulty_chooser);
        // Fills the size fields only and changes no view, so it can run before the view lookups.
        getScreenMeasurments();
        application = (PuzzleGameForKids) getApplication();
        RelativeLayout rl_level1 = findViewById(R.id.rl_level1);
        RelativeLayout rl_level2 = findViewById(R.id.rl_level2);
        RelativeLayout rl_level3 = findViewById(R.id.rl_level3);
        TextView tv_select_level = findViewById(R.id.tv_select_level);
        TextView tv_level1 = findViewById(R.id.tv_level1);
        TextView tv_level2 = findViewById(R.id.tv_level2);
        TextView tv_level3 = findViewById(R.id.tv_level3);
        TextView tv_best1 = findViewById(R.id.tv_best1);
        TextView tv_best2 = findViewById(R.id.tv_best2);
        TextView tv_best3 = findViewById(R.id.tv_best3);
        ib_level1 = findViewById(R.id.ib_level1);
        ib_level2 = findViewById(R.id.ib_level2);
        ib_level3 = findViewById(R.id.ib_level3);
        ib_level1.setOnClickListener(this);
        ib_level2.setOnClickListener(this);
        ib_level3.setOnClickListener(this);
        ArrayList<TextView> allTextViews = new ArrayList<>();
        allTextViews.add(tv_select_level);
        allTextViews.add(tv_level1);
        allTextViews.add(tv_level2);
        allTextViews.add(tv_level3);
        allTextViews.add(tv_best1);
        allTextViews.add(tv_best2);
        allTextViews.add(tv_best3);
        PuzzleGameForKids.getInstance().setTypeface(this,allTextViews);
        final String item=getIntent().getStringExtra("item");
        // Queried with the same three names that onClick assigns to DIFFICULTY_LEVEL_NAME.
        String best1=ScoreDatabaseHelper.getInstance(this).getBestTime(item,"Beginner");
        String best2=ScoreDatabaseHelper.getInstance(this).getBestTime(item,"Intermediate");
        String best3=ScoreDatabaseHelper.getInstance(this).getBestTime(item,"Expert");
        // getBestTime returns "00:00" when no row exists, so the label is hidden. INVISIBLE keeps
        // the label's space, so the layout does not shift.
        if(best1.equals("00:00")){
            tv_best1.setVisibility(View.INVISIBLE);
        }
        else{
            String bestText="Best : "+best1;
            tv_best1.setText(bestText);
        }
        if(best2.equals("00:00")){
            tv_best2.setVisibility(View.INVISIBLE);
        }
        else{
            String bestText="Best : "+best2;
            tv_best2.setText(bestText);
        }
        if(best3.equals("00:00")){
            tv_best3.setVisibility(View.INVISIBLE);
        }
        else{
            String bestText="Best : "+best3;
            tv_best3.setText(bestText);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_level1:
                // The static field and the intent extra carry the same number, 2 for this button.
                DIFFICULTY_LEVEL=2;
                DIFFICULTY_LEVEL_NAME="Beginner";
                break;
            case R.id.ib_level2:
                DIFFICULTY_LEVEL=3;
                DIFFICULTY_LEVEL_NAME="Intermediate";
                break;
            case R.id.ib_level3:
                DIFFICULTY_LEVEL=4;
                DIFFICULTY_LEVEL_NAME="Expert";
                break;
            // Only these three buttons register this listener, so this case is not reached by
            // them; it sets the level but not the name.
            default:
                DIFFICULTY_LEVEL=2;
                break;
        }
            String category=getIntent().getStringExtra("category");
            Intent intent=new Intent(DifficultyChooser.this,MainActivity.class);
            intent.putExtra("category",category);
            intent.putExtra("item",getIntent().getStringExtra("item"));
            intent.putExtra("difficulty level",DIFFICULTY_LEVEL);
            startActivity(intent);
        // finish removes the chooser from the back stack, so leaving the game skips past it.
        finish();
    }
    /**
     * Example: a screen 1920 pixels high at density 2.0 gives spacing (int)(6.5) = 6 and pixels
     * 480 - 18 = 462. These values only fill fields.
     */
    private void getScreenMeasurments(){
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        scale=getResources().getDisplayMetrics().density;
        spacing=(int)(3*scale+0.5f);
        pixels=(screenHeight/4)-(3*spacing);
    }
}
