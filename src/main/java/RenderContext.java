/*
 * Wraps one Image for drawing and keeps shared state in statics: the Graphics of the paint in
 * progress, the key bits and the default font. Other classes can therefore draw without passing a
 * Graphics along. Every draw and clip call goes through graphics, which must be set before use.
 * saveClip and restoreClip share one saved rectangle, so saves do not nest. The other helpers load
 * resources, read the line tables of wrapped text, search, convert fixed point and clamp.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An image to draw; the static members are the state of the Graphics being painted and the game's shared helpers.
final class RenderContext {
    // Set by the canvas: the Graphics it paints and the key bits pressed since the last tick.
    static Graphics graphics;
    static int keys;
    static CustomFont defaultFont;
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
    private final Image image;

    RenderContext(Image image) {
        this.image = image;
    }

    final int getWidth() {
        return image.getWidth();
    }

    final int getHeight() {
        return image.getHeight();
    }

    final void draw(int x, int y) {
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Transform 0 draws the region neither rotated nor mirrored.
     */
    final void drawRegion(int srcX, int srcY, int width, int height, int x, int y, int anchor) {
        graphics.drawRegion(image, srcX, srcY, width, height, 0, x, y, anchor);
    }

    static int getClipX() {
        return graphics.getClipX();
    }

    static int getClipY() {
        return graphics.getClipY();
    }

    static int getClipWidth() {
        return graphics.getClipWidth();
    }

    static int getClipHeight() {
        return graphics.getClipHeight();
    }

    static void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    /**
     * A second save overwrites the first, so only the latest rectangle can be restored.
     */
    static void saveClip() {
        savedClipX = graphics.getClipX();
        savedClipY = graphics.getClipY();
        savedClipWidth = graphics.getClipWidth();
        savedClipHeight = graphics.getClipHeight();
    }

    static void restoreClip() {
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    static void setFont(Font font) {
        graphics.setFont(font);
    }

    static int getColor() {
        return graphics.getColor();
    }

    static void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    static void drawChars(char[] chars, int offset, int length, int x, int y) {
        graphics.drawChars(chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Resource id n is the file /n.
    static InputStream openResource(int id) {
        // Id 6, for example, opens "/6" at the root of the class path.
        return RenderContext.class.getResourceAsStream("/" + id);
    }

    static Image loadImage(int id) throws IOException {
        return Image.createImage(openResource(id));
    }

    // The tables of CustomFont.wrapText: {text, starts, lengths, widths}; a line past the last has no chars.
    static int getLineCount(char[][] table) {
        // Lines are counted by their start offsets.
        return table[1].length;
    }

    static int getLineLength(int line, char[][] table) {
        return line < table[2].length ? table[2][line] : 0;
    }

    /**
     * line must be below getLineCount, because its start is read even when its length is 0. buffer
     * must hold at least that length.
     */
    static int copyLine(int line, char[] buffer, char[][] table) {
        int length = getLineLength(line, table);
        System.arraycopy(table[0], table[1][line], buffer, 0, length);
        return length;
    }

    /**
     * Searches sorted[0..last]; last is the last index, not the length. A missing key returns
     * -(insertion point) - 1. For {65, 67, 70} and 'D' (68), first becomes 2 and last becomes 1,
     * so the result is -3.
     */
    static int binarySearch(int[] sorted, char key, int last) {
        int first = 0;
        while (first <= last) {
            // The unsigned shift halves the sum correctly even if first + last overflows.
            int middle = (first + last) >>> 1;
            if (sorted[middle] < key)
                first = middle + 1;
            else if (sorted[middle] > key)
                last = middle - 1;
            else
                return middle;
        }
        return -first - 1;
    }

    // Fixed point with 10 fraction bits.
    static int fixedToInt(int v) {
        // The arithmetic shift rounds down: 1536 (1.5) gives 1, and -1 gives -1.
        return v >> 10;
    }

    static int sin(int degrees) {
        // Results lie between -1024 and 1024, and the cast cuts toward zero.
        return (int) (Math.sin(Math.toRadians(degrees)) * 1024);
    }

    static int clamp(int v, int min, int max) {
        // If min exceeds max, the result is min. clamp(15, 0, 10) gives 10.
        return Math.max(min, Math.min(v, max));
    }

    static boolean isKeyPressed(int mask) {
        // True if any bit of mask was pressed since the last clear.
        return (keys & mask) != 0;
    }
}
