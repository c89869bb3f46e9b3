// Stand-in for the TextDrawable library's ColorGenerator, which no package registry serves.
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {

    /**
     * Unlike the library's, this MATERIAL has no getColor or getRandomColor.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator();
}
