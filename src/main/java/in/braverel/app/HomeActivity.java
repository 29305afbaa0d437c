/*
 * Builds the home screen: a navigation drawer with a two-entry menu, a list of every row in the
 * local book table, and a chapters fragment that opens over the list for a tapped book. The Books
 * menu entry pops the back stack. Logout clears the saved login, starts LoginActivity and closes
 * this screen. The drawer toggle is created in onCreate, synced in onPostCreate and given first
 * claim on options items, so the action bar's home button opens and closes the drawer.
 */
package in.braverel.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    /**
     * Created in onCreate and used again in onPostCreate and onOptionsItemSelected, so those calls
     * depend on onCreate having run first.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The same string serves as both the open and the close accessibility description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        // As a drawer listener, the toggle keeps the action bar indicator in step while the drawer
        // slides.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order of the adds fixes the positions the click listener below relies on: 0 is Books
        // and 1 is Logout.
        ArrayList<HomeMenuItem> menus = new ArrayList<>();
        menus.add(new HomeMenuItem("Books", R.drawable.ic_books));
        menus.add(new HomeMenuItem("Logout", R.drawable.ic_logout));
        ListView menuList = findViewById(R.id.menu_list);
        menuList.setAdapter(new MenuAdapter(this, R.layout.menu_list_item, menus));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                // Popping removes only the most recently added chapters fragment. If no fragment
                // is on the back stack, nothing changes.
                if (position == 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    // commit() writes synchronously, so the emptied preferences are on disk before
                    // LoginActivity starts and looks for a saved login.
                    getSharedPreferences("com.example.opus", Context.MODE_PRIVATE).edit().clear().commit();
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    // Finishing removes Home, so Back from the login screen does not return here.
                    finish();
                }
            }
        });

        // Declared final because the item listener below captures it. Its order is the cursor's
        // row order, which matches the adapter's positions.
        final ArrayList<Book> booklist = new ArrayList<>();
        // The book table must already exist in this database, because this code only reads it and
        // never creates it.
        SQLiteDatabase db = openOrCreateDatabase("blue_buddha", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select * from book", null);
        while (c.moveToNext()) {
            Book book = new Book();
            book.setId(c.getInt(c.getColumnIndex("id")));
            book.setBook_name(c.getString(c.getColumnIndex("book_name")));
            book.setImage(c.getString(c.getColumnIndex("image")));
            booklist.add(book);
        }
        // The cursor is closed before its database.
        c.close();
        db.close();
        ListView bookList = findViewById(R.id.book_list);
        bookList.setAdapter(new BookAdapter(this, R.layout.book_list_item, booklist));
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // The tapped position indexes the same list the adapter shows, so row 1 gives the
                // id of the second book read.
                args.putInt("book_id", booklist.get(position).getId());
                ChaptersFragment fragment = new ChaptersFragment();
                fragment.setArguments(args);
                // add rather than replace leaves the book list in content_frame under the
                // fragment. addToBackStack lets Back or the Books menu entry remove it again.
                getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore so the indicator matches whether the drawer came back open or
        // closed.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button tap; every other item falls through to the default
        // handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
