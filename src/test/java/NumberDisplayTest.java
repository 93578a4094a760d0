/*
 * Tests NumberDisplay's two ways of drawing. The first cuts digits from a vertical strip image and
 * pads with leading zeros to a minimum count. The second, with no strip, draws the value as text
 * in RenderContext.defaultFont, vertically centred on its position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class NumberDisplayTest {
    @BeforeClass
    public static void startDevice() {
        Screen.start();
    }

    // A strip of ten 3x5 digits, 0 at the top, each in a colour of its own.
    private static int digitColour(int digit) {
        // This gives 0x100000 up to 0xa00000, one colour per digit and none of them white.
        return (digit + 1) * 0x100000;
    }

    @Test
    public void drawsEachDigitFromTheStripWithLeadingZeros() {
        Image strip = Image.createImage(3, 50);
        Graphics g = strip.getGraphics();
        for (int digit = 0; digit < 10; digit++) {
            g.setColor(digitColour(digit));
            g.fillRect(0, digit * 5, 3, 5);
        }
        NumberDisplay display = new NumberDisplay();
        display.setDigitImage(new RenderContext(strip));
        display.setMinDigits(4);
        display.setValue(42);
        display.setPosition(1, 2);
        Image image = Screen.image(14, 8);
        display.draw();
        int[] digits = {0, 0, 4, 2};
        // Each 3x5 cell starts at x 1 + 3i, y 2. The checks test its corners, at offsets 0 or 2
        // across and 0 or 4 down. The third digit, 4, covers x 7 to 9.
        for (int i = 0; i < 4; i++)
            for (int corner = 0; corner < 4; corner++)
                assertEquals(digitColour(digits[i]), Screen.rgb(image, 1 + 3 * i + (corner & 1) * 2, 2 + (corner >> 1) * 4));
        // The pixels just right of the last digit and just below the cells stay white, so nothing
        // spills over.
        assertEquals(0xffffff, Screen.rgb(image, 13, 4));
        assertEquals(0xffffff, Screen.rgb(image, 1, 7));
    }

    @Test
    public void withoutAStripDrawsTheValueInTheDefaultFont() {
        RenderContext.defaultFont = new CustomFont(CustomFontTest.SYSTEM_RED);
        NumberDisplay display = new NumberDisplay();
        display.setValue(70);
        display.setPosition(5, 20);
        Image image = Screen.image(60, 40);
        display.draw();
        String drawn = Screen.mask(image, CustomFontTest.RED);

        image = Screen.image(60, 40);
        // The reference is drawn half a font height above the display's y, matching how the
        // display centres its text.
        RenderContext.defaultFont.drawString("70", 5, 20 - RenderContext.defaultFont.getHeight() / 2);
        assertNotNull(Screen.bounds(image, CustomFontTest.RED));
        assertEquals(Screen.mask(image, CustomFontTest.RED), drawn);
        // The reported width is the measured width of the text.
        assertEquals(RenderContext.defaultFont.measureWidth("70"), display.getWidth());
    }
}
