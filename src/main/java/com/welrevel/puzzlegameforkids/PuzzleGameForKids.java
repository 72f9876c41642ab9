/*
 * Application that keeps a static handle to itself and applies the font named by R.string.font to
 * lists of text views.
 */
package com.welrevel.puzzlegameforkids;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.ArrayList;

public class PuzzleGameForKids extends Application {
    /**
     * Replaced by the running application in onCreate, so calls made after startup reach it.
     */
    private static PuzzleGameForKids instance;
    public static PuzzleGameForKids getInstance(){
        if (instance == null){
            instance = new PuzzleGameForKids();
        }
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setTypeface(Context context,ArrayList<TextView> tvs){
        // The font is loaded from assets on each call, and every view in the list shares it.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font));
        for (int i=0;i<tvs.size();i++){
            tvs.get(i).setTypeface(typeface);
        }
    }
}
