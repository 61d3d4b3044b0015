package de.fenbeza.aktiweight.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.adapters.SectionsPagerAdapter;
import de.fenbeza.aktiweight.util.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Main screen: the pages of the SectionsPagerAdapter, the way to the settings and the handlers of
 * the chart-range buttons of the protocol page.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set on every onCreate, so it refers to the most recently created MainActivity. It stays null
     * until the first one is created.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), this));
        // The "currentTab" extra picks the page to open, for example 1 after a save in
        // AddActivity. Without the extra the first page opens.
        pager.setCurrentItem(getIntent().getIntExtra("currentTab", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // chart range buttons of fragment_protocol (android:onClick)
    public void chartAll(View view) {
        setChartRange("all");
    }

    public void chartYear(View view) {
        setChartRange("year");
    }

    public void chartLastDays(View view) {
        setChartRange("days");
    }

    /**
     * Stores the range that ProtocolFragment.load reads and reloads the main screen, so the chart
     * is drawn again and the list starts at its first page.
     */
    private void setChartRange(String range) {
        // commit writes synchronously, so the MainActivity started below already reads the new
        // range.
        getSharedPreferences(Functions.packageName, Context.MODE_PRIVATE).edit()
                .putString(Functions.packageName + ".chart", range).commit();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK finishes the current screen, so the reload replaces it instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Writes the bitmap as a PNG into the public Pictures folder and returns its content Uri.
     */
    public Uri saveImage(Context context, Bitmap bitmap) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // The name is fixed, so each share overwrites the previous image.
        File file = new File(folder, "aktiWeight_share.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The caller gets null when the file could not be written.
            return null;
        }
        // getUriForFile throws IllegalArgumentException when no provider with this authority
        // covers the Pictures folder.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".de.fenbeza.aktiweight.provider", file);
    }

    public static Bitmap getBitmapFromView(View view) {
        // createBitmap throws for a width or height of 0, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
