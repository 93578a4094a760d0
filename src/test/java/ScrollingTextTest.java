/*
 * Drives ScrollingText with ticks and key bits, then compares its painted red pixels with lines
 * drawn straight in the same monospace font. JUnit makes a new instance and box for each test, so
 * each test starts with init. The tests cover locked typing with fire, the flashing prompt label,
 * and a paged box that scrolls a line at a time with up and down arrows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScrollingTextTest {
    private static final int SIZE = 60;
    private static final int GREEN = 0x00ff00;
    private static final int BLUE = 0x0000ff;
    private final CustomFont font = new CustomFont(CustomFontTest.MONOSPACE_RED);
    private final ScrollingText box = new ScrollingText();

    @BeforeClass
    public static void startDevice() {
        Screen.start();
    }

    // The box, painted at 0, 0.
    private Image paint() {
        Image image = Screen.image(SIZE, SIZE);
        box.paint(RenderContext.graphics);
        return image;
    }

    private String painted() {
        return Screen.mask(paint(), CustomFontTest.RED);
    }

    /**
     * Lines are drawn one font height apart from top on a fresh image, giving the mask the box
     * should match.
     */
    private String lines(int top, String... lines) {
        Image image = Screen.image(SIZE, SIZE);
        for (int i = 0; i < lines.length; i++)
            font.drawString(lines[i], 0, top + i * font.getHeight());
        return Screen.mask(image, CustomFontTest.RED);
    }

    private boolean paintsColour(int rgb) {
        return Screen.bounds(paint(), rgb) != null;
    }

    // A key pressed for one tick, then the next tick, which lays the arrows out.
    private void press(int key) {
        RenderContext.keys = key;
        box.tick(0);
        // Clearing before the second tick means the key acts in one tick only.
        RenderContext.keys = 0;
        box.tick(0);
    }

    @Test
    public void typingRevealsThePageFireShowsItAllThenTurnsIt() {
        box.init(font, null, null, null, false, true);
        box.setLocked(true);
        // Five characters fit per line and two lines per page, so the text wraps as "abcde",
        // "fghij" and "klmno".
        box.setText("abcde fghij klmno".toCharArray(), 5 * font.charWidth('m') + 1, 2 * font.getHeight(), false);
        // Before any tick nothing is typed yet.
        assertEquals(lines(0), painted());
        // 63 ms in three ticks reveal "abc".
        for (int i = 0; i < 3; i++)
            box.tick(21);
        assertEquals(lines(0, "abc"), painted());
        // The first fire shows the whole page, and the next one turns to an empty, untyped page.
        // Only once the last page is fully shown does isFinished become true.
        press(1 << 24);
        assertEquals(lines(0, "abcde", "fghij"), painted());
        assertFalse(box.isFinished());
        press(1 << 24);
        assertEquals(lines(0), painted());
        press(1 << 24);
        assertEquals(lines(0, "klmno"), painted());
        assertTrue(box.isFinished());
    }

    @Test
    public void promptIconFlashesInTurnsOfItsPeriod() {
        box.init(font, null, null, null, false, true);
        // A height of 0 is enough here, because only the label's pixels are checked.
        box.setText("ab".toCharArray(), SIZE, 0, false);
        box.setTextLabel(new RenderContext(Screen.filled(4, 4, BLUE)), 0, true);
        assertTrue(paintsColour(BLUE));
        // 200 ms in, the icon is off, and 400 ms in it is on again.
        box.tick(200);
        assertFalse(paintsColour(BLUE));
        box.tick(200);
        assertTrue(paintsColour(BLUE));
    }

    @Test
    public void pagedBoxMovesALineWithinTheTextAndShowsArrowsWhereLinesAre() {
        // The green up arrow and blue down arrow are both 4x2, so green and blue show where each
        // arrow is drawn.
        box.init(font, new RenderContext(Screen.filled(4, 2, GREEN)), new RenderContext(Screen.filled(4, 2, BLUE)), null,
                false, false);
        box.setText("a\nbb\nccc\ndddd\neeeee".toCharArray(), SIZE, 3 * font.getHeight(), false);
        int top = 3; // below the up arrow: 3/2 of its height
        assertEquals(lines(top, "a", "bb"), painted());
        // At the first line there is nothing above, so only the down arrow shows.
        assertFalse(paintsColour(GREEN));
        assertTrue(paintsColour(BLUE));
        press(128);
        assertEquals(lines(top, "bb", "ccc"), painted());
        assertTrue(paintsColour(GREEN));
        assertTrue(paintsColour(BLUE));
        // After four presses in all, the top line is "dddd", the last two lines show, and the down
        // arrow is gone.
        for (int i = 0; i < 3; i++)
            press(128);
        assertEquals(lines(top, "dddd", "eeeee"), painted());
        assertTrue(paintsColour(GREEN));
        assertFalse(paintsColour(BLUE));
        // 256 moves the page up one line.
        press(256);
        assertEquals(lines(top, "ccc", "dddd"), painted());
    }
}
