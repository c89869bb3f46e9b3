// Stand-in for the ImagePicker library's Config, which no package registry serves.
package com.nguyenhoanglam.imagepicker.model;

public class Config {

    public static final int RC_PICK_IMAGES = 100;
    public static final String EXTRA_IMAGES = "ImagePickerImages";
}
