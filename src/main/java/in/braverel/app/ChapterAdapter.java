/*
 * Builds one list row per Chapter, showing its title in a custom font from the assets next to the
 * bundled default drawable. The row layout is chapter_list_item, and each row is filled from the
 * list that was passed to the constructor.
 */
package in.braverel.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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

public class ChapterAdapter extends ArrayAdapter<Chapter>{
Context context;
List<Chapter> chapters;
private ImageView chapter_image;
private Drawable defaultimage;
private LruCache<String, Bitmap> mMemoryCache;
String baseUrl = "";

public ChapterAdapter(Context context, int resource, List<Chapter> chapters){
    super(context,resource,chapters);
    this.chapters = chapters;
    this.context = context;
    defaultimage = ResourcesCompat.getDrawable(context.getResources(), R.drawable.book, null);
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    // The typeface is created from the asset file on every getView call, so each row loads the
    // font again.
    Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/baamini.ttf");
    LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A new row is inflated for each position and convertView is not used.
    View view = inflater.inflate(R.layout.chapter_list_item, parent, false);
    try {
        Chapter chapter = chapters.get(position);
        chapter_image = view.findViewById(R.id.img);
        chapter.getImage();
        // Every chapter row shows the same default drawable loaded in the constructor.
        chapter_image.setImageDrawable(defaultimage);
        TextView chapter_name = view.findViewById(R.id.chapter_name);
        // The font is set before the text, so the title is drawn with the asset font.
        chapter_name.setTypeface(custom_font);
        chapter_name.setText(chapter.getTitle());
    } catch (Exception error) {
        Log.d("error",error.toString());
    }
    return view;
}
}
