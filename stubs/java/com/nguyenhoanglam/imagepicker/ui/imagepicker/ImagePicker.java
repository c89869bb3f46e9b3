// Stand-in for the ImagePicker library, which no package registry serves: it opens
// ImagePickerActivity for a result.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.nguyenhoanglam.imagepicker.model.Config;

public class ImagePicker {

    private final Activity activity;
    private final Intent intent;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setFolderMode(boolean folderMode) {
        intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_MODE, folderMode);
        return this;
    }

    public ImagePicker setFolderTitle(String title) {
        intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_TITLE, title);
        return this;
    }

    public ImagePicker setImageTitle(String title) {
        intent.putExtra(ImagePickerActivity.EXTRA_IMAGE_TITLE, title);
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        intent.putExtra(ImagePickerActivity.EXTRA_MULTIPLE_MODE, multipleMode);
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_SIZE, maxSize);
        return this;
    }

    public ImagePicker setKeepScreenOn(boolean keepScreenOn) {
        intent.putExtra(ImagePickerActivity.EXTRA_KEEP_SCREEN_ON, keepScreenOn);
        return this;
    }

    public void start() {
        activity.startActivityForResult(intent, Config.RC_PICK_IMAGES);
    }
}
