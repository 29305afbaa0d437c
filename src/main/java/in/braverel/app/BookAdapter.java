/*
 * Builds one list row per Book, showing its name next to the same bundled default drawable on
 * every row. The row layout is book_list_item, and each row is filled from the list that was
 * passed to the constructor.
 */
package in.braverel.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class BookAdapter extends ArrayAdapter<Book>{
    Context context;
    List<Book> books;
    private ImageView book_image;
    private Drawable defaultimage;
    private LruCache<String, Bitmap> mMemoryCache;
    String baseUrl = "";

    /**
     * The default drawable is loaded once here, and every row that getView builds shows this same
     * Drawable instance.
     */
    public BookAdapter(Context context, int resource, List<Book> books){
        super(context,resource,books);
        this.books = books;
        this.context = context;
        defaultimage = ResourcesCompat.getDrawable(context.getResources(), R.drawable.book, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row and does not use convertView, so nothing is left over from
        // an earlier position.
        View view = inflater.inflate(R.layout.book_list_item, parent, false);
        try {
            Book book = books.get(position);
            book_image = view.findViewById(R.id.img);
            book.getImage();
            // The image view always gets the default drawable, whatever the book holds.
            book_image.setImageDrawable(defaultimage);
            TextView book_name = view.findViewById(R.id.book_name);
            book_name.setText(book.getBook_name());
        } catch (Exception error) {
            Log.d("error",error.toString());
        }
        return view;
    }
}
