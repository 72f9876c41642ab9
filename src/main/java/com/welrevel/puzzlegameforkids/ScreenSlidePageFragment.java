/*
 * One page of a grid, used both for the category screen and for a category's items; the "content"
 * argument picks which. Each page slices its list into runs of six and keeps the slice at its
 * position. Tapping a category stores it in the static SELECTED_CATEGORY and opens
 * ItemSelectionActivity. Tapping an item opens DifficultyChooser with the category and item. The
 * data lists come from DataCreator in onCreate and must be loaded before onCreateView builds the
 * grid.
 */
package com.welrevel.puzzlegameforkids;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ScreenSlidePageFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String POSITION = "position";
    private static final String CONTENT = "content";
    /**
     * Static and set when a category tile is tapped. Item pages read it, so it must be set before
     * ItemSelectionActivity creates its fragments, or come back from that activity's intent.
     */
    private static String SELECTED_CATEGORY;

    private int position;
    private String content;
    private List<String> listDataHeader;

    private List<String> listData;
    private HashMap<String, List<String>> listDataChild;
    private HashMap<String, List<Integer>> imageDataChild;
    private HashMap<String,List<Integer>> imageData;

    /**
     * This is the path that sets the arguments onCreate requires. Content "items" gives item
     * pages; any other value gives category pages.
     */
    static ScreenSlidePageFragment newInstance(int position, String content) {
        ScreenSlidePageFragment f = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putString(CONTENT, content);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = Objects.requireNonNull(getArguments()).getInt(POSITION, 0);
        // Missing content defaults to "categories", which takes the category branch.
        content =getArguments().getString(CONTENT,"categories");
        if(SELECTED_CATEGORY == null){
            // A restarted process has lost the static; the item screen's intent still names it.
            SELECTED_CATEGORY = requireActivity().getIntent().getStringExtra("category");
        }
        listDataHeader = DataCreator.getInstance(getContext()).getListDataHeader();
        listDataChild = DataCreator.getInstance(getContext()).getListDataChild();
        imageDataChild = DataCreator.getInstance(getContext()).getImageDataChild();
        setDataForGridView();
    }
    private void setDataForGridView(){
        List<List<String>> pages = new LinkedList<>();
        int chunkSize=6;
        // Item slices start at 1, like ItemSelectionActivity's page count, so the page numbers
        // line up; category slices start at 0. Example: 12 headers give pages 0-5 and 6-11.
        if(content.equals("items")){
            for (int i=1;i<Objects.requireNonNull(listDataChild.get(SELECTED_CATEGORY)).size();i+=chunkSize){
                pages.add(listDataChild.get(SELECTED_CATEGORY).subList(i,Math.min(listDataChild.get(SELECTED_CATEGORY).size(),i+chunkSize)));
            }
        }
        else{
            for(int i=0;i<listDataHeader.size();i+=chunkSize){
                pages.add(listDataHeader.subList(i,Math.min(listDataHeader.size(),i+chunkSize)));
            }
        }
        int pageCount=pages.size();
        // Only the slice matching position is kept. With position 1 and 12 headers, listData holds
        // headers 6-11.
        for (int i=0;i<pageCount;i++){
            if(position==i){
                listData=pages.get(i);
                imageData = new HashMap<>();
                for(int j=0;j<listData.size();j++){
                    // Maps each title on the page to its image list from DataCreator.
                    imageData.put(listData.get(j),imageDataChild.get(listData.get(j)));
                }
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);
        GridView gv_cat = rootView.findViewById(R.id.grid_cat);
        // The adapter gets the content mode so it can choose how to load each tile's image.
        SelectCategoryAdapter selectCategoryAdapter = new SelectCategoryAdapter(Objects.requireNonNull(getContext()),content,listData);
        gv_cat.setAdapter(selectCategoryAdapter);
        selectCategoryAdapter.notifyDataSetChanged();
        gv_cat.setOnItemClickListener(this);
        return rootView;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(content.equals("items")){
            // i is the index within this page's slice, which is why listData is read rather than
            // the full list.
            String item = listData.get(i);
            Intent intent=new Intent(getActivity(),DifficultyChooser.class);
            intent.putExtra("category",SELECTED_CATEGORY);
            intent.putExtra("item",item);
            startActivity(intent);
        }
        else{
            // Set before starting the activity, so its item pages find the category without
            // reading the extra.
            SELECTED_CATEGORY=listData.get(i);
            Intent intent=new Intent(getActivity(),ItemSelectionActivity.class);
            intent.putExtra("category",SELECTED_CATEGORY);
            startActivity(intent);
        }
    }
}
