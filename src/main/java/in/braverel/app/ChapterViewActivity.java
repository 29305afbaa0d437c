/*
 * Shows one chapter's title and contents, read from the local SQLite database "blue_buddha", and
 * offers a reading-settings dialog from the settings action. Font size, colour theme and scroll
 * offset are kept in this activity's private preferences and applied again in onCreate. The dialog
 * hides the real text, previews the size on a spare text view, writes the size when the seek bar
 * is released, and on OK shows the text again at the chosen size and the saved offset. The four
 * colour buttons in the dialog call onClick, which stores a theme index and passes it to
 * setupTheme.
 */
package in.braverel.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class ChapterViewActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle; // Member variable for the drawer toggle
    /**
     * Stays 0 when the starting intent carries no extras.
     */
    private int chapter_id = 0;
    private TextView contents;
    private TextView test_contents;
    private ScrollView scrollView;
    private ImageButton white_btn;
    private ImageButton peach_btn;
    private ImageButton grey_btn;
    private ImageButton black_btn;

    /**
     * Scroll offset captured when the dialog opens, so the OK handler can return the reader to the
     * same place.
     */
    private int scroll = 0;
    private RelativeLayout content_view;
    /**
     * Scroll offset restored from preferences at startup.
     */
    private int scrollpos = 0;
    private SharedPreferences prefs;
    private int theme = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_chapter_view);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        contents = findViewById(R.id.contents);
        test_contents = findViewById(R.id.test_font);
        scrollView = findViewById(R.id.scroll_contents);
        content_view = findViewById(R.id.content_view);
        // The preview view stays hidden until the settings dialog swaps it in for the real
        // contents.
        test_contents.setVisibility(View.GONE);
        prefs = getPreferences(Context.MODE_PRIVATE);
        // The size is stored in pixels and applied with COMPLEX_UNIT_PX, so it uses the same unit
        // as the seek bar progress. It defaults to 24 px.
        float fs = prefs.getFloat("fontsize", 24);
        contents.setTextSize(TypedValue.COMPLEX_UNIT_PX,fs);
        theme = prefs.getInt( "theme", 0);
        setupTheme(theme);
        scrollpos = prefs.getInt("scroll", 0);
        // The scroll is posted so it runs after layout. Before layout the ScrollView's child has
        // no height, so scrollTo would be clamped to 0.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollpos);
            }
        });
        Typeface custom_font = Typeface.createFromAsset(this.getAssets(), "fonts/baamini.ttf");
        test_contents.setTypeface(custom_font);
        if(bundle != null) {
            chapter_id = bundle.getInt("chapter_id");
        }
        SQLiteDatabase db = openOrCreateDatabase("blue_buddha", Context.MODE_PRIVATE, null);
        // The integer id is joined straight into the SQL, and the query is expected to match at
        // most one chapter.
        Cursor c = db.rawQuery("select * from chapter where id =" + chapter_id, null);
        try {
            if (c.moveToFirst()) {
                // If several rows match, each one overwrites the title and text, so the last row
                // is what is shown.
                do {
                    String chapter_title = c.getString(c.getColumnIndex("title"));
                    setTitle(chapter_title);
                    String contents_db = c.getString(c.getColumnIndex("contents"));
                    contents.setText(contents_db);
                    contents.setTypeface(custom_font);

                } while (c.moveToNext());
            }
        } catch (Exception E) {
            Log.d("db_error", E.toString());
        }
        // Closing happens after the catch, so the cursor and database are closed even when reading
        // a column fails.
        c.close();
        db.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            scroll = scrollView.getScrollY();

                // The offset is written to preferences only here, so the next onCreate restores
                // the position from the last time the dialog was opened.
                prefs.edit().putInt("scroll",scroll).commit();
                Toast.makeText(this,scroll+"",Toast.LENGTH_SHORT).show();

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.cutom_dialog);
            dialog.setTitle("Title...");
            dialog.setCancelable(false);
            // The contents are swapped for the preview view, so size changes in the dialog affect
            // only the preview until OK is pressed.
            contents.setVisibility(View.GONE);
            test_contents.setVisibility(View.VISIBLE);
            white_btn = dialog.findViewById(R.id.white_circle);
            peach_btn = dialog.findViewById(R.id.peach_circle);
            grey_btn = dialog.findViewById(R.id.grey_circle);
            black_btn = dialog.findViewById(R.id.black_circle);
            // All four colour buttons send their clicks to this activity's onClick.
            white_btn.setOnClickListener(this);
            peach_btn.setOnClickListener(this);
            grey_btn.setOnClickListener(this);
            black_btn.setOnClickListener(this);
            final SeekBar font = dialog.findViewById(R.id.font_size);
            float fs = prefs.getFloat("fontsize", 24);
            test_contents.setTextSize(TypedValue.COMPLEX_UNIT_PX,fs);
            // The stored float is truncated for the seek bar, so 24.0 becomes progress 24.
            font.setProgress((int)fs);
            font.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    test_contents.setTextSize(TypedValue.COMPLEX_UNIT_PX,progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    SharedPreferences.Editor ed = prefs.edit();
                    // The size is saved only when a drag ends, stored as the float of the integer
                    // progress.
                    ed.putFloat("fontsize",font.getProgress());
                    ed.commit();
                }
            });
            Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    contents.setVisibility(View.VISIBLE);
                    test_contents.setVisibility(View.GONE);
                    // The dialog's final progress becomes the real text size. The scroll is posted
                    // afterwards because the new size changes the text height and needs a fresh
                    // layout.
                    contents.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getProgress());
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scroll);
                        }
                    });

                }
            });

            dialog.show();
        }

        // Every item, settings included, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Creates an ActionBarDrawerToggle for mDrawerLayout that uses app_name for both the open and
     * close descriptions, stores it in mDrawerToggle and returns it as a drawer listener.
     */
    private DrawerLayout.DrawerListener createDrawerToggle(){
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
               R.string.app_name,
                R.string.app_name
        ){
        };

        return mDrawerToggle;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the four colour buttons falls back to theme 0.
        int theme = 0;
        if(v.getId() == R.id.white_circle){
            theme = 0;
        }
        else if(v.getId() == R.id.peach_circle){
            theme = 1;
        }
        else if(v.getId() == R.id.grey_circle){
            theme = 2;
        }
        else if(v.getId() == R.id.black_circle){
            theme = 3;
        }
        // The choice is committed synchronously before it is applied, so it survives a restart of
        // the activity.
        prefs.edit().putInt("theme",theme).commit();
        setupTheme(theme);

    }
    /**
     * Maps a theme index to colours: 1 is a peach background with black text, 2 is grey with
     * white, 3 is black with white, and any other value, including 0, is white with black. Both
     * text views are coloured so the preview matches the real text.
     */
    private void setupTheme(int theme) {
        int bgcolor, textcolor;
        switch(theme) {
            case 1:
                bgcolor = getResources().getColor(R.color.peach);
                textcolor = getResources().getColor(R.color.black);
                break;
            case 2:
                bgcolor = getResources().getColor(R.color.grey);
                textcolor = getResources().getColor(R.color.white);
                break;
            case 3:
                bgcolor = getResources().getColor(R.color.black);
                textcolor = getResources().getColor(R.color.white);
                break;
            default:
                bgcolor = getResources().getColor(R.color.white);
                textcolor = getResources().getColor(R.color.black);
                break;
        }
        content_view.setBackgroundColor(bgcolor);
        contents.setTextColor(textcolor);
        test_contents.setTextColor(textcolor);
    }
}
