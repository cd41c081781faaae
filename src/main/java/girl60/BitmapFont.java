/*
 * Loads a glyph sheet image from a resource path once, at construction, into its one field.
 */
package girl60;

import javax.microedition.lcdui.Image;

/**
 * The font sheet: an image of glyphs laid out in a width x height area.
 */
public class BitmapFont {
    private Image image = null;

    public BitmapFont(final String path, final int width, final int height) {
        // A failed load leaves the sheet null, as the other image loads of the game do.
        try {
            // createImage reads the image from the application's resources.
            this.image = Image.createImage(path);
        } catch (Exception e) {
        }
    }
}
