/*
 * Loads the id and title of every row in the "chapter" table that matches the book_id argument
 * into Chapter objects. They are shown through ChapterAdapter, and tapping a row starts
 * ChapterViewActivity with that chapter's id under the "chapter_id" extra. The query runs
 * synchronously inside onCreateView, and the list is filled before the view is returned.
 */
package in.braverel.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the chapters of the book given by the "book_id" argument.
 */
public class ChaptersFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private String textfile;
    private Context ctx;
    private HomeActivity homeactivity;
    private ArrayList<KeyValue> postDataParams;
    private ArrayList<ProgressDialog> arraylist;
    private ListView listView;
    private ArrayList<Chapter> chapterlist;
    private ArrayAdapter adapter;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int book_id = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate, so the value is ready before onCreateView runs the query.
            book_id = getArguments().getInt("book_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapters, container, false);
        ctx = getContext();
        chapterlist = new ArrayList<Chapter>();
        // The host must be a HomeActivity, or this cast throws.
        homeactivity = (HomeActivity)getActivity();
        // The click listener reads items through this adapter. Later the list view gets a second
        // adapter, but both wrap the same chapterlist, so the positions still match.
        adapter = new ChapterAdapter(ctx, android.R.layout.simple_list_item_1, chapterlist);
        listView = view.findViewById(R.id.chapter_listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Chapter temp = (Chapter) adapter.getItem(position);
                Intent intent = new Intent(homeactivity, ChapterViewActivity.class);
                // ChapterViewActivity reads this extra to pick the row it loads.
                intent.putExtra("chapter_id",temp.getId());
                startActivity(intent);
            }
        });
        // The outer catch covers opening and querying the database, and the inner one covers
        // reading each row.
        try{
            SQLiteDatabase db = ctx.openOrCreateDatabase("blue_buddha", Context.MODE_PRIVATE, null);
            Cursor c=db.rawQuery("select * from chapter where book_id ="+book_id, null);
            try {
                if(c.moveToFirst()) {
                    do {
                        int chapter_id = c.getInt(c.getColumnIndex("id"));
                        String title = c.getString(c.getColumnIndex("title"));
                        Chapter temp = new Chapter();
                        temp.setId(chapter_id);
                        temp.setTitle(title);
                        // Chapters are added in whatever order SQLite returns them, because the
                        // query has no ORDER BY.
                        chapterlist.add(temp);
                    } while (c.moveToNext());
                }
            } catch(Exception E){
                Log.d("db_error", E.toString());
            }
            c.close();
            db.close();
        }catch (Exception e){
            Log.d("assets_error",e.toString());
        }
        // By now the list is fully loaded, so this adapter is created with every chapter already
        // in it.
        ChapterAdapter chapteradapter = new ChapterAdapter(ctx, android.R.layout.simple_list_item_1, chapterlist);
        listView.setAdapter(chapteradapter);

        return view;
    }

}
