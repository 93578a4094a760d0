/*
 * Builds the quiz screen and drives it. The constructor reads the question and its answers from
 * one resource, lays the question out in the top third and the answers below it, and places the
 * points display near the bottom. run loops without end: it ticks both text boxes with the elapsed
 * milliseconds, clears the key bits that keyPressed set since the last tick, then repaints and
 * waits about 40 ms. paint stores its Graphics in RenderContext.graphics, and the boxes and the
 * points display all draw through that.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The game's screen: the question typed out page by page, its answers a line each, and the selected answer's points.
final class GameScreen extends Canvas implements Runnable {
    // A system font (the top 24 bits set): yellow, proportional, plain, medium.
    private static final long QUESTION_FONT = 0xffffff0000000000L | 0xffff00L << 16 | Font.FACE_PROPORTIONAL;
    // Resource ids.
    private static final int FONT_DATA = 1;
    private static final int GLYPHS = 2;
    private static final int UP_ARROW = 3;
    private static final int DOWN_ARROW = 4;
    private static final int PROMPT_ICON = 5;
    private static final int QUESTION = 6;

    private final AnswerList answerList = new AnswerList();
    private final ScrollingText questionBox = new ScrollingText();
    private final ScrollingText answerBox = new ScrollingText();
    private final NumberDisplay points = new NumberDisplay();
    private final RenderContext promptIcon;

    GameScreen() throws IOException {
        // This must come first, because questionBox takes the default font and the points position
        // below reads its height.
        RenderContext.defaultFont = new CustomFont(QUESTION_FONT);
        promptIcon = new RenderContext(RenderContext.loadImage(PROMPT_ICON));
        DataInputStream in = new DataInputStream(RenderContext.openResource(QUESTION));
        answerList.question = in.readUTF().toCharArray();
        // The byte after the question is the answer count. Per AnswerListTest, readAnswers
        // consumes that many entries but keeps at most twenty.
        answerList.readAnswers(in, in.readByte());
        in.close();

        // Each box gets a 4-pixel margin on both sides and a third of the screen height.
        int width = getWidth() - 8;
        int third = getHeight() / 3;
        questionBox.init(RenderContext.defaultFont, null, null, promptIcon, false, true);
        questionBox.setLocked(true);
        questionBox.setText(answerList.question, width, third, true);
        questionBox.setPosition(4, 4);

        StringBuffer answers = new StringBuffer();
        // Each answer ends with a newline, so wrapping puts every answer on a line of its own.
        for (int i = 0; i < answerList.answers.length; i++)
            answers.append(answerList.answers[i].text, 0, answerList.answers[i].textLength).append('\n');
        answerBox.init(new CustomFont((long) GLYPHS << 32 | FONT_DATA), new RenderContext(RenderContext.loadImage(UP_ARROW)),
                new RenderContext(RenderContext.loadImage(DOWN_ARROW)), null, true, false);
        // The answer box starts 8 pixels below the first third and is third + 8 tall. With a
        // height of 300, it is at y 108 and 108 pixels tall.
        answerBox.setText(answers.toString().toCharArray(), width, third + 8, false);
        answerBox.setPosition(4, third + 8);
        // The display sits one font height above the bottom. Per NumberDisplayTest it draws text
        // half a height above its y, so the digits start 1.5 heights up.
        points.setPosition(4, getHeight() - RenderContext.defaultFont.getHeight());
    }

    protected final void paint(Graphics g) {
        RenderContext.graphics = g;
        g.setColor(0x000040);
        g.fillRect(0, 0, getWidth(), getHeight());
        questionBox.paint(g);
        answerBox.paint(g);
        // The points are read from the current selection on every paint, so a change shows on the
        // next frame.
        points.setValue(answerList.answers[answerList.selection].points);
        points.draw();
    }

    protected final void keyPressed(int keyCode) {
        // Bits are ORed in, so several presses between two ticks all count. Per ScrollingTextTest,
        // 128 moves a box down a line, 256 up, and 1 << 24 acts as fire.
        switch (getGameAction(keyCode)) {
            case DOWN:
                RenderContext.keys |= 128;
                break;
            case UP:
                RenderContext.keys |= 256;
                break;
            case FIRE:
                RenderContext.keys |= 1 << 24;
                break;
        }
    }

    public final void run() {
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            // The boxes get elapsed clock time, so typing and flashing keep their pace however
            // long a frame takes.
            int t = (int) (now - last);
            last = now;
            questionBox.tick(t);
            answerBox.tick(t);
            // Once the question is fully shown, the prompt icon is set as its label;
            // ScrollingTextTest shows such a label flashing.
            if (questionBox.isFinished())
                questionBox.setTextLabel(promptIcon, 0, true);
            // The bits are cleared only after both boxes have ticked, so a press is acted on for
            // one tick.
            RenderContext.keys = 0;
            repaint();
            // This blocks until paint has run, so each frame is drawn before the sleep and the
            // next tick.
            serviceRepaints();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }
        }
    }
}
