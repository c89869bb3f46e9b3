// Stand-in for the ImagePicker library's picker screen, which no package registry serves: it lists
// the image files of the device's Pictures folder; a tap picks one, and the picks go back to the
// caller as Image entries under Config.EXTRA_IMAGES.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nguyenhoanglam.imagepicker.model.Config;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

    static final String EXTRA_FOLDER_MODE = "folderMode";
    static final String EXTRA_FOLDER_TITLE = "folderTitle";
    static final String EXTRA_IMAGE_TITLE = "imageTitle";
    static final String EXTRA_MULTIPLE_MODE = "multipleMode";
    static final String EXTRA_MAX_SIZE = "maxSize";
    static final String EXTRA_KEEP_SCREEN_ON = "keepScreenOn";

    private final ArrayList<Image> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Only the files directly in the public Pictures folder are listed, whereas the library's
        // picker browses every image on the device, grouped by folder.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        setTitle(intent.getBooleanExtra(EXTRA_FOLDER_MODE, false)
                ? intent.getStringExtra(EXTRA_FOLDER_TITLE) + ": " + folder.getName()
                : intent.getStringExtra(EXTRA_IMAGE_TITLE));

        final ArrayList<File> files = new ArrayList<>();
        File[] listed = folder.listFiles();
        if (listed != null) {
            for (File file : listed) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    files.add(file);
                }
            }
        }
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked.add(new Image(files.get(position).getAbsolutePath()));
                boolean multiple = intent.getBooleanExtra(EXTRA_MULTIPLE_MODE, false);
                // A second tap on the same file adds it again, and multiple mode returns only once
                // maxSize picks are made, whereas the library's picker toggles a pick off on a
                // second tap and returns on its done action.
                if (!multiple || picked.size() >= intent.getIntExtra(EXTRA_MAX_SIZE, Integer.MAX_VALUE)) {
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Config.EXTRA_IMAGES, picked));
                    finish();
                }
            }
        });
        setContentView(list);
    }
}
