/*
 * Fills a grid page with tiles, each showing a title and an image, one tile per string in the
 * given list. In "items" mode the image is a drawable found by turning the title into a resource
 * name. Otherwise the tile gets a selector background and a fixed image chosen by category title.
 * Views are recycled through a ViewHolder kept in the tag, and each bound tile gets the app font
 * and an image loaded and scaled by Picasso.
 */
package com.welrevel.puzzlegameforkids;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelectCategoryAdapter extends BaseAdapter{
    private Context context;
    private List<String> listDataHeader;
    private String content;
    /**
     * Index 0 is the fallback for "Alphabets" and for any title not listed in loadCategoryImages.
     * Indices 1 to 11 are tied to titles there, so their order matters.
     */
    private int[] groupImages = new int[]{
            R.drawable.abc,
            R.drawable.g,
            R.drawable.mushroom,
            R.drawable.car,
            R.drawable.doctor,
            R.drawable.lion,
            R.drawable.fish,
            R.drawable.cow,
            R.drawable.football,
            R.drawable.parrot,
            R.drawable.lotus,
            R.drawable.earth
    };

    /**
     * listDataHeader is the page's slice, not a full list, and its size is the tile count.
     */
    SelectCategoryAdapter(Context context, String content, List<String> listDataHeader) {
        this.context = context;
        this.content = content;
        this.listDataHeader = listDataHeader;
    }
    @Override
    public int getCount() {
        return listDataHeader.size();
    }
    @Override
    public Object getItem(int position) {
        return listDataHeader.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder vh;
        // A new tile is inflated only when no recycled view is offered; the holder saves repeated
        // view lookups.
        if (convertView == null) {
            Objects.requireNonNull(mInflater);
            convertView = mInflater.inflate(R.layout.grid_categories, null);
            vh = new ViewHolder();
            vh.iv = convertView.findViewById(R.id.iv_cat_select);
            vh.tv = convertView.findViewById(R.id.tv_cat_select);
            convertView.setTag(vh);
        } else{
            vh = (ViewHolder)convertView.getTag();
        }
        TextView tv = vh.tv;
        ImageView iv=vh.iv;

        ArrayList<TextView> allTextViews = new ArrayList<>();
        allTextViews.add(tv);
        // The font is applied on every bind, including recycled tiles.
        PuzzleGameForKids.getInstance().setTypeface(context,allTextViews);
        String title = listDataHeader.get(position);
        tv.setText(title);
        if(content.equals("items")){
            // Example: "Sea Horse" becomes "seahorse", which is then looked up as a drawable in
            // this package. getIdentifier returns 0 when no drawable has that name.
            String itemImage=title.replaceAll("\\s+","").toLowerCase();
            int resId = context.getResources().getIdentifier(itemImage,"drawable", context.getPackageName());
            // Each image is scaled to fit within 200 by 200 pixels, keeping its aspect ratio.
            Picasso.get().load(resId).centerInside().resize(200, 200).into(iv);
        }
        else{
            // Only category tiles get the selector background.
            iv.setBackgroundResource(R.drawable.category_selector);
            loadCategoryImages(iv, title);
        }
        return convertView;
    }

    private void loadCategoryImages(ImageView iv, String title) {
        // Titles must match exactly, including case, so "People At work" is matched as written.
        switch (title){
            case "Fruits":
                Picasso.get().load(groupImages[1]).centerInside().resize(200, 200).into(iv);
                break;
            case "Vegetables":
                Picasso.get().load(groupImages[2]).centerInside().resize(200, 200).into(iv);
                break;
            case "Transport":
                Picasso.get().load(groupImages[3]).centerInside().resize(200, 200).into(iv);
                break;
            case "People At work":
                Picasso.get().load(groupImages[4]).centerInside().resize(200, 200).into(iv);
                break;
            case "Wild Animals":
                Picasso.get().load(groupImages[5]).centerInside().resize(200, 200).into(iv);
                break;
            case "Sea Animals":
                Picasso.get().load(groupImages[6]).centerInside().resize(200, 200).into(iv);
                break;
            case "Domestic Animals":
                Picasso.get().load(groupImages[7]).centerInside().resize(200, 200).into(iv);
                break;
            case "Sports":
                Picasso.get().load(groupImages[8]).centerInside().resize(200, 200).into(iv);
                break;
            case "Birds":
                Picasso.get().load(groupImages[9]).centerInside().resize(200, 200).into(iv);
                break;
            case "Flowers":
                Picasso.get().load(groupImages[10]).centerInside().resize(200, 200).into(iv);
                break;
            case "Planets":
                Picasso.get().load(groupImages[11]).centerInside().resize(200, 200).into(iv);
                break;
            case "Alphabets":
            default:
                Picasso.get().load(groupImages[0]).centerInside().resize(200, 200).into(iv);
                break;
        }
    }

    /**
     * Holds the tile's two views, so recycled tiles skip findViewById.
     */
    public static class ViewHolder {
        ImageView iv;
        TextView tv;
    }

}
