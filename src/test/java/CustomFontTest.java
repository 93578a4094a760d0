/*
 * Tests both kinds of CustomFont, chosen by the long descriptor. A system font has its top 24 bits
 * set. A bitmap font gives two resource ids: the glyph sheet in the high int and the font data in
 * the low one. Each test draws through RenderContext.graphics on an emulated image from Screen and
 * compares colour masks, so pixel placement is checked as well as measurement.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CustomFontTest {
    static final int RED = 0xff0000;
    // A system font: the top 24 bits set, then the colour; face, style and size in the low bits.
    static final long SYSTEM_RED = 0xffffff0000000000L | ((long) RED << 16);
    /**
     * The face is ORed into the low bits beside style and size.
     */
    static final long MONOSPACE_RED = SYSTEM_RED | Font.FACE_MONOSPACE;

    @BeforeClass
    public static void startDevice() {
        Screen.start();
    }

    @Test
    public void systemFontMeasuresAsItsFontAndDrawsAtTheAnchorInItsColour() {
        // The reference is drawn with Graphics directly in the same font, colour and anchors, so
        // CustomFont must match it pixel for pixel.
        Image image = Screen.image(100, 40);
        Font system = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Graphics g = RenderContext.graphics;
        g.setFont(system);
        g.setColor(RED);
        g.drawString("HI", 50, 0, Graphics.HCENTER | Graphics.TOP);
        g.drawString("HI", 100, 40, Graphics.RIGHT | Graphics.BASELINE);
        String expected = Screen.mask(image, RED);

        // The black shadow is invisible in a red mask, so both descriptors must match the same
        // reference.
        for (long descriptor : new long[]{SYSTEM_RED, SYSTEM_RED | 128}) { // plain, and with a black shadow
            CustomFont font = new CustomFont(descriptor);
            assertEquals(system.stringWidth("Quiz"), font.measureWidth("Quiz"));
            assertEquals(system.getHeight(), font.getHeight());
            image = Screen.image(100, 40);
            // The colour is black beforehand, so finding red proves the font sets its own colour.
            RenderContext.setColor(0);
            font.drawString("HI", 50, 0, Graphics.HCENTER | Graphics.TOP);
            font.drawString("HI", 100, 40, Graphics.RIGHT | Graphics.BASELINE);
            assertNotNull(Screen.bounds(image, RED));
            assertEquals(expected, Screen.mask(image, RED));
        }
    }

    @Test
    public void wrapTextBreaksAtASpaceAtNewlineAndInsideALongWord() {
        CustomFont font = new CustomFont(MONOSPACE_RED);
        // A width of five 'm' plus one fits five monospace characters. "ab cde" is six, so it
        // breaks at the space after "ab". "fg" ends at the newline. "hijklmnop" has no space, so
        // it splits after five.
        char[][] table = font.wrapText("ab cde fg\nhijklmnop", 5 * font.charWidth('m') + 1);
        String[] lines = new String[RenderContext.getLineCount(table)];
        char[] buffer = new char[20];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = new String(buffer, 0, RenderContext.copyLine(i, buffer, table));
            // table[3] holds each line's pixel width.
            assertEquals(font.measureWidth(lines[i]), table[3][i]);
        }
        assertEquals("[ab, cde, fg, hijkl, mnop]", Arrays.asList(lines).toString());
    }

    @Test
    public void bitmapFontMeasuresItsGlyphsAndDrawsEachInItsCell() {
        CustomFont font = new CustomFont(2L << 32 | 1); // the shipped glyph sheet and font data
        assertEquals(6 + 1, font.charWidth('S')); // advance and spacing
        assertEquals(4, font.charWidth(' '));
        assertEquals(0, font.charWidth('#'));
        assertEquals(7 + 4 + 0 + 7, font.measureWidth("S #S"));
        Image expected = Screen.filled(40, 20, 0);
        Graphics g = expected.getGraphics();
        g.setColor(0xffffff); // the blank sheet is all white
        g.fillRect(2, 4, 6, 8); // a glyph: 6x8, 1 below the top
        // 2 + 7 for 'S', 4 for the space and 0 for '#' put the second 'S' at x 13.
        g.fillRect(13, 4, 6, 8);
        Image image = Screen.image(40, 20);
        // The default colour is black, so the image matches the expected black background and only
        // glyph pixels are white.
        RenderContext.graphics.fillRect(0, 0, 40, 20);
        font.drawString("S #S", 2, 3);
        assertEquals(Screen.mask(expected, 0xffffff), Screen.mask(image, 0xffffff));
    }
}
