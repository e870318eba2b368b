/*
 * Stand-in for the image library's displayer (obfuscated name): universal-image-loader's displayer that
 * shows the image in a circle, as head images are.
 */
package com.facebook.drawee.uil;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class b_2 extends CircleBitmapDisplayer {
}
