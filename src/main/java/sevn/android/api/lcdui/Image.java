/*
 * Wraps an Android Bitmap as a J2ME-style Image, with static factories that decode bytes, streams
 * or assets, cut and transform regions, or build blank and RGB images. getGraphics returns a
 * Graphics over a Canvas on the same bitmap. That works only for a mutable bitmap: decoded images
 * are immutable, while createImage(width, height) returns a mutable one. The size and mutability
 * accessors read straight from the bitmap.
 */
package sevn.android.api.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.seltenor.sevn.game.GameActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {
    public final Bitmap mBitmap;

    public Image(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        return new Image(BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength));
    }

    /**
     * With enable565 the bitmap is decoded as RGB_565 without dithering, and its config, row bytes
     * and size are logged; otherwise the default decode is used.
     */
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength, boolean enable565) {
        Image image;
        if (!enable565) {
            image = createImage(imageData, imageOffset, imageLength);
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inDither = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength, opts);
            Bitmap.Config config = bitmap.getConfig();
            int rowBytes = bitmap.getRowBytes();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Log.i("!!!", "config: " + config);
            Log.i("!!!", "rowBytes: " + rowBytes);
            Log.i("!!!", "width: " + bitmapWidth);
            Log.i("!!!", "height: " + bitmapHeight);
            image = new Image(bitmap);
        }
        return image;
    }

    public static Image createImage(Image source) {
        // Wraps the very same Bitmap, so drawing through either Image changes both.
        return new Image(source.mBitmap);
    }

    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        // J2ME's transforms 0 to 7: whether the region is mirrored first, then its clockwise turn.
        Matrix m = new Matrix();
        // Indices 1, 2, 4 and 7 mirror horizontally, and the rotation is applied after the scale,
        // so mirroring comes first; for example transform 7 mirrors and then turns 90 degrees,
        // while 5 only turns 90.
        if (transform == 1 || transform == 2 || transform == 4 || transform == 7) {
            m.setScale(-1, 1);
        }
        // A transform outside 0 to 7 throws ArrayIndexOutOfBoundsException when this table is
        // read.
        m.postRotate(new int[] { 0, 180, 0, 180, 270, 90, 270, 90 }[transform]);
        return new Image(Bitmap.createBitmap(image.mBitmap, x, y, width, height, m, false));
    }

    public static Image createImage(InputStream stream) {
        return new Image(BitmapFactory.decodeStream(stream));
    }

    public static Image createImage(int width, int height) {
        // Gives a mutable RGB_565 bitmap cleared to white, with no transparency, that can be drawn
        // into through getGraphics.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        b.eraseColor(Color.WHITE);
        return new Image(b);
    }

    public static Image createImage(String name) throws IOException {
        // asset names are flat, so path separators are dropped
        String assetName = name.replace("/", "");
        InputStream is = GameActivity.getInstance().getResources().getAssets().open(assetName);
        Bitmap bmp = BitmapFactory.decodeStream(is);
        is.close();
        return new Image(bmp);
    }

    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        // Alpha is kept only when processAlpha is true; otherwise the pixels are stored as RGB_565
        // and their alpha is dropped.
        return new Image(Bitmap.createBitmap(rgb, width, height, processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
    }

    public Graphics getGraphics() {
        // Decoded, cut and RGB images are immutable, so this throws for them.
        if (!this.mBitmap.isMutable()) {
            throw new IllegalStateException();
        }
        return new Graphics(new Canvas(this.mBitmap));
    }

    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        // The arguments map in the same order as the J2ME call, with scanlength used as the row
        // stride.
        this.mBitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }

    public int getWidth() {
        return this.mBitmap.getWidth();
    }

    public int getHeight() {
        return this.mBitmap.getHeight();
    }

    public boolean isMutable() {
        return this.mBitmap.isMutable();
    }
}
