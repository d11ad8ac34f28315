package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.utils.ImageLoader;

/** Full-screen pictures: one at a time, with previous / next and "n / total". */
public class GalleryActivity extends AppCompatActivity
{
    public static final String IMAGES = "gallery_images";
    public static final String POSITION = "gallery_position";

    public ArrayList<String> images;
    public int position;
    public ImageView imageView;
    public TextView counterView;

    public static void start(ContentImage image, Context context)
    {
        start(image == null ? Collections.emptyList() : Collections.singletonList(image), 0, context);
    }

    public static void start(List<ContentImage> images, Context context)
    {
        start(images, 0, context);
    }

    public static void start(List<ContentImage> images, int position, Context context)
    {
        ArrayList<String> urls = new ArrayList<>();
        for (ContentImage image : images) urls.add(image.getLandscape(ContentImage.Quality.HIGH));
        if (urls.isEmpty()) return;
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putStringArrayListExtra(IMAGES, urls);
        intent.putExtra(POSITION, Math.max(0, Math.min(position, urls.size() - 1)));
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        images = getIntent().getStringArrayListExtra(IMAGES);
        position = getIntent().getIntExtra(POSITION, 0);
        imageView = findViewById(R.id.gallery_image);
        counterView = findViewById(R.id.gallery_counter);
        findViewById(R.id.gallery_close).setOnClickListener(v -> finish());
        findViewById(R.id.gallery_previous).setOnClickListener(v -> show(position - 1));
        findViewById(R.id.gallery_next).setOnClickListener(v -> show(position + 1));
        show(position);
    }

    public void show(int at)
    {
        if (images == null || at < 0 || at >= images.size()) return;
        position = at;
        ImageLoader.load(images.get(at), imageView);
        counterView.setText((at + 1) + " / " + images.size());
    }
}
