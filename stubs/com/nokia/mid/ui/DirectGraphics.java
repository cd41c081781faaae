/*
 * Stand-in for Nokia's UI API (no registry serves it): the drawing calls the game makes.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /** Mirrors the image left to right. */
    int FLIP_HORIZONTAL = 8192;

    /** Draws the image as it is (manipulation 0) or mirrored (FLIP_HORIZONTAL). */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    /** Fills a triangle in an 0xAARRGGBB colour. */
    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
