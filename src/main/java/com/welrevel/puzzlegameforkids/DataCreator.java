package com.welrevel.puzzlegameforkids;

import android.content.Context;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds category names, plus item names and drawable ids for each category, from the bundled
 * database; one shared instance via getInstance.
 */
public class DataCreator {

    private Context context;
    private DatabaseHelper db;
    private static DataCreator sInstance;

    /**
     * Copy and open failures are only printed, so construction still succeeds.
     */
    public DataCreator(Context context) {

        this.context = context;
        db = DatabaseHelper.getInstance(context);
        try {

            db.createDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        try {

            db.openDatabase();

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        // A screen restored in a new process may ask for the items before any header refresh.
        getListDataHeader();
    }

    /**
     * The first caller's context is kept for the life of the instance; later contexts are ignored.
     */
    public static synchronized DataCreator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataCreator(context);
        }
        return sInstance;
    }

    // these are the categories
    private List<String> listDataHeader;

    // here the items of each category
    private HashMap<String, List<String>> listDataChild;
    private HashMap<String, List<Integer>> imageDataChild;


    private void prepareData() {

        db = DatabaseHelper.getInstance(context);
        try {

            db.createDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        try {

            db.openDatabase();

        } catch (SQLException sqle) {

            sqle.printStackTrace();

        }

        // get all groups names
        listDataHeader = db.getGroupNamesForPuzzle();

        // create empty hashmaps for the groups
        listDataChild = new HashMap<>();
        imageDataChild = new HashMap<>();


        for (int k = 0; k < listDataHeader.size(); k++) {

            // positions from 9 on are shifted by one more category id
            if (k < 9) {
                listDataChild.put(listDataHeader.get(k), db.getItemNames(k + 1));
            } else {
                listDataChild.put(listDataHeader.get(k), db.getItemNames(k + 2));
            }

            List<Integer> imageIdList = new ArrayList<>();

            List<String> itemListForImages = new ArrayList<>();
            if (k < 9) {
                itemListForImages = db.getItemNames(k + 1);
            } else {
                itemListForImages = db.getItemNames(k + 2);
            }
            for (String str: itemListForImages){
                int resourceId;
                str = str.replaceAll("\\s+","");
                str = str.toLowerCase();
                if(str.equals("playall")){
                    resourceId = 0;
                }else {
                    resourceId = context.getResources().getIdentifier(str, "drawable", context.getPackageName()); //get imageId from resource folder
                }

                //if the image exist in drawable, then add the image, otherwise add a default image
                if(resourceId != 0){
                    imageIdList.add(resourceId);
                }else {
                    imageIdList.add(android.R.drawable.menuitem_background);
                }
            }
            imageDataChild.put(listDataHeader.get(k), imageIdList); // Add the hashmap of category - image list
        }
    }

    /**
     * Refreshes the header field, first filled by the constructor; getListDataChild and
     * getImageDataChild loop over it.
     */
    public List<String> getListDataHeader() {
        listDataHeader = db.getGroupNamesForPuzzle();

        return listDataHeader;
    }

    /**
     * Rebuilt on every call as a new map keyed by category name, so duplicate names share one
     * entry.
     */
    public HashMap<String, List<String>> getListDataChild() {
        listDataChild = new HashMap<>();
        for (int k = 0; k < listDataHeader.size(); k++) {
            // Items are fetched by the value getCategoryId returns for the name; every list starts
            // with "Play All".
            listDataChild.put(listDataHeader.get(k), db.getItemNames(db.getCategoryId(listDataHeader.get(k))));
        }
        return listDataChild;
    }

    /**
     * Each image list matches its item list in order and length, so index i in both names the same
     * item.
     */
    public HashMap<String, List<Integer>> getImageDataChild(){
        imageDataChild = new HashMap<>();
        for (int k = 0; k < listDataHeader.size(); k++) {

            List<Integer> imageIdList = new ArrayList<>();

            List<String> itemListForImages = db.getItemNames(db.getCategoryId(listDataHeader.get(k)));

            for (String str: itemListForImages){
                int resourceId;
                // Item names become drawable names by dropping all whitespace and lowercasing,
                // e.g. "Red Apple" gives "redapple".
                str = str.replaceAll("\\s+","");
                str = str.toLowerCase();
                // The "Play All" entry has no drawable; forcing 0 sends it to the fallback image.
                if(str.equals("playall")){
                    resourceId = 0;
                }else {
                    resourceId = context.getResources().getIdentifier(str, "drawable", context.getPackageName()); //get imageId from resource folder
                }

                //if the image exist in drawable, then add the image, otherwise add a default image
                if(resourceId != 0){
                    imageIdList.add(resourceId);
                }else {
                    imageIdList.add(android.R.drawable.menuitem_background);
                }
            }
            imageDataChild.put(listDataHeader.get(k), imageIdList); // Add the hashmap of category - image list
        }
        return imageDataChild;
    }
}
