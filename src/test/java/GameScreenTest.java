/*
 * Builds the real GameScreen from the shipped resources and paints one frame offscreen before any
 * tick. It checks that white answer text lies below the top third and that the 0x00c0ff colour
 * appears. It also checks that the yellow pixels are exactly the points 30 drawn in the question's
 * font.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest {
    @BeforeClass
    public static void startDevice() {
        Screen.start();
    }

    @Test
    public void paintsTheShippedQuestionsAnswersArrowAndPoints() throws IOException {
        GameScreen screen = new GameScreen();
        int width = screen.getWidth();
        int height = screen.getHeight();
        Image frame = Image.createImage(width, height);
        screen.paint(frame.getGraphics());

        int[] answers = Screen.bounds(frame, 0xffffff);
        assertNotNull(answers);
        assertTrue(answers[1] > height / 3);
        assertNotNull(Screen.bounds(frame, 0x00c0ff));
        // the first answer's points, 30, in the question's font; the question itself is not typed yet
        Image points = Screen.image(width, height);
        // GameScreen places the display one font height above the bottom, and the display draws
        // half a height higher, hence 3/2.
        RenderContext.defaultFont.drawString("30", 4, height - RenderContext.defaultFont.getHeight() * 3 / 2);
        assertEquals(Screen.mask(points, 0xffff00), Screen.mask(frame, 0xffff00));
    }
}
