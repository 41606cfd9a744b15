/*
 * Draws rectangles, anchored text and images on one Android Canvas, using J2ME-style anchor bits
 * to choose which point of the box (x, y) names. A shared static Paint holds the font and measures
 * text for every caller. Each Graphics copies it, so colour and style changes stay per instance.
 */
package sevn.android.api.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * J2ME Graphics over an Android Canvas: the calls that the game makes.
 */
public class Graphics {
    /**
     * When both horizontal bits are set, RIGHT wins over HCENTER; in drawImage, BOTTOM wins over
     * VCENTER.
     */
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    /** The font size of all text; MainDisp.nLineH leaves room between lines. */
    public static final int FONT_SIZE = 18;
    static final Paint font = new Paint(Paint.ANTI_ALIAS_FLAG);
    static {
        font.setTextSize(FONT_SIZE);
    }

    private final Canvas canvas;
    private final Paint paint = new Paint(font);

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
    }

    public static int stringWidth(String str) {
        // Measured with the shared font, so no Graphics is needed; the width is truncated to whole
        // pixels.
        return (int) font.measureText(str);
    }

    public void setColor(int rgb) {
        // Colours are given as 0xRRGGBB, and the alpha byte is forced to opaque.
        paint.setColor(0xff000000 | rgb);
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        // Canvas takes right and bottom edges, hence x + w and y + h.
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawString(String str, int x, int y, int anchor) {
        paint.setStyle(Paint.Style.FILL);
        int w = stringWidth(str);
        x -= (anchor & RIGHT) != 0 ? w : (anchor & HCENTER) != 0 ? w / 2 : 0;
        // the baseline: TOP puts the text below y, BOTTOM above it
        y += (anchor & BOTTOM) != 0 ? -(int) paint.descent() : (anchor & (TOP | VCENTER)) != 0 ? -(int) paint.ascent() : 0;
        // VCENTER has already taken the TOP baseline above; here it lifts the text by half the
        // font size, 9 pixels.
        if ((anchor & VCENTER) != 0) {
            y -= FONT_SIZE / 2;
        }
        canvas.drawText(str, x, y, paint);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        int w = img.getWidth(), h = img.getHeight();
        x -= (anchor & RIGHT) != 0 ? w : (anchor & HCENTER) != 0 ? w / 2 : 0;
        // With neither vertical bit, y is the top edge; a 90-pixel-high image anchored VCENTER at
        // y 300 is drawn from y 255.
        y -= (anchor & BOTTOM) != 0 ? h : (anchor & VCENTER) != 0 ? h / 2 : 0;
        canvas.drawBitmap(img.getBitmap(), x, y, null);
    }
}
