/*
 * Shows wrapped text in a box in one of two modes fixed by init. In scrolling mode the text is
 * revealed one character at a time, a bobbing icon label marks the box, and a key press finishes
 * the page or turns to the next. Otherwise all visible lines show at once, arrow labels appear
 * above and below when lines are hidden, and two keys scroll by a line. setText wraps the text and
 * sizes the box, tick advances animation and input each frame, and paint draws lines and labels.
 */
import javax.microedition.lcdui.Graphics;

final class ScrollingText {
    private Label topLabel;
    private Label bottomLabel;
    private Label textLabel;
    public char[] text;
    private char[][] wrappedLines;
    /**
     * Index of the first wrapped line shown; a page spans visibleLines lines from here.
     */
    private int topLine;
    private int visibleLines;
    private boolean scrolling;
    private boolean indented;
    private boolean centered;
    private boolean locked;
    private boolean visible;
    private int x;
    private int y;
    private int width;
    private int height;
    private int bobAngle;
    private int tickAccumulator;
    /**
     * Characters revealed so far on the current page; tick stops typing once it reaches 1600, and
     * setting it to 1600 shows a page in full.
     */
    private int typedChars;
    private int highlightColor;
    private CustomFont font;
    private boolean iconBobs;

    /**
     * Static buffers shared by every instance; each use copies a line in before reading it.
     */
    private static char[] lineBufferA = new char[256];
    private static char[] lineBufferB = new char[256];
    public boolean enabled;



    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getVisibleLines() {
        return visibleLines;
    }

    public final void applyBounds(Bounds bounds) {
        bounds.set(x, y, width, height);
    }


    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public ScrollingText() {
        this.highlightColor = -1;
        iconBobs = true;
        topLabel = new Label();
        bottomLabel = new Label();
        textLabel = new Label();
        enabled = true;
        locked = false;
    }

    public final void setX(int x) {
        this.x = x;
        layoutLabels();
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        layoutLabels();
    }

    public final void init(CustomFont font, RenderContext up, RenderContext down, RenderContext icon, boolean centered,
                           boolean scrolling) {
        this.font = font;
        visible = true;
        bobAngle = 0;
        typedChars = 0;
        tickAccumulator = 0;
        this.centered = centered;
        this.scrolling = scrolling;
        visibleLines = 0;
        topLabel.setImage(up, 0, 0);
        bottomLabel.setImage(down, 0, 0);
        textLabel.setImage(icon, 0, 0);
        topLabel.visible = false;
        bottomLabel.visible = false;
        textLabel.visible = false;
    }

    public final void setText(char[] text, int width, int height, boolean indented) {
        // Non-scrolling text starts fully shown; scrolling text starts with nothing typed.
        typedChars = scrolling ? 0 : 1600;
        tickAccumulator = 0;
        topLine = 0;
        textLabel.flashing = false;
        iconBobs = true;
        this.indented = indented;

        this.text = text;

        // In scrolling mode the icon's width is kept free of text.
        wrappedLines = font.wrapText(String.valueOf(this.text), width - (scrolling ? textLabel.getWidth() : 0));
        int h = RenderContext.getLineCount(wrappedLines) * font.getHeight();

        // When text is taller than a nonzero height, only whole lines that fit are shown, after
        // reserving labelOffset above and below for arrows in non-scrolling mode. Example: height
        // 100, font height 12, arrow height 8: offset 24, 77 / 12 gives 6 lines, and the box
        // becomes 96 high.
        if (height != 0 && h > height) {
            int offset = 0;
            if (!scrolling) {
                offset = labelOffset() << 1;
            }
            h = height - offset + 1;

            this.visibleLines = (h / font.getHeight());
            this.height = offset + visibleLines * font.getHeight();
        } else {
            this.visibleLines = RenderContext.getLineCount(wrappedLines);
            this.height = h;
        }
        this.width = width;


        // Unless locked, a page with untyped characters is shown in full at once, so the typing
        // reveal runs only when setLocked(true) came before setText.
        if (!locked) {
            {
                int total = 0;
                for (int i = 0; i < visibleLines; i++) {
                    total += RenderContext.getLineLength(topLine + i, wrappedLines);
                }
                if (typedChars < total) {
                    typedChars = 1600;
                }
            }
        }
        layoutLabels();
    }

    private void layoutLabels() {
        layoutTextLabel();

        // Arrows appear only in non-scrolling mode with hidden lines: the top one past the first
        // line, the bottom one while lines remain below. Both bob by the absolute sine of bobAngle
        // times half the arrow height.
        if (!scrolling && this.visibleLines != RenderContext.getLineCount(wrappedLines)) {
            int dir = RenderContext.sin(bobAngle);
            dir = Math.abs(topLabel.height / 2 * dir);

            if (this.topLine == 0) {
                this.topLabel.visible = false;
            } else {
                this.topLabel.visible = this.enabled;
                this.topLabel.setPosition(this.x + (this.width - this.topLabel.getWidth()) / 2, this.y + RenderContext.fixedToInt(dir));
            }
            if (this.topLine + this.visibleLines >= RenderContext.getLineCount(wrappedLines)) {
                this.bottomLabel.visible = false;
            } else {
                this.bottomLabel.visible = this.enabled;
                this.bottomLabel.setPosition(this.x + (this.width - this.topLabel.getWidth()) / 2, (this.y + this.height)
                        - RenderContext.fixedToInt(dir));
            }
        } else {
            topLabel.visible = false;
            bottomLabel.visible = false;
        }
    }

    private void layoutTextLabel() {
        if (!scrolling) {
            textLabel.visible = false;
            return;
        }
        textLabel.visible = enabled;
        int dir = 0;
        if (iconBobs) {
            dir = Math.abs(RenderContext.sin(bobAngle) * textLabel.getWidth() / 4);
        }
        // The icon sits at the box's left edge, four fifths of its height above the bottom, lifted
        // further by the bob.
        textLabel.setPosition(x, y + height - (textLabel.height << 2) / 5
                - RenderContext.fixedToInt(dir));
    }

    public final void paint(Graphics g) {
        if (text != null && enabled) {
            if (highlightColor != -1) {
                g.setColor(highlightColor);
                g.fillRect(x, y, width, height);
            }
            // When arrows are possible, text starts below the space reserved for the top arrow.
            int yPos = y + ((!scrolling && (visibleLines < RenderContext.getLineCount(wrappedLines))) ? labelOffset()
                    : 0);

            int charsLeft = typedChars;
            int last = Math.min(topLine + visibleLines, RenderContext.getLineCount(wrappedLines));
            for (int i = topLine; i < last; i++) {
                RenderContext.copyLine(i, lineBufferA, wrappedLines);
                int len;
                if (!scrolling) {
                    len = RenderContext.getLineLength(i, wrappedLines);
                } else {
                    // Typed characters are spent across lines in order, so later lines stay short
                    // or empty until earlier ones are complete.
                    int length = RenderContext.getLineLength(i, wrappedLines);
                    len = Math.min(charsLeft, length);
                    charsLeft -= (length > charsLeft) ? charsLeft : length;
                }
                int xPos = x;
                if (indented) {
                    xPos += textLabel.getWidth() * 5 / 4;
                }
                if (centered) {
                    int w = font.measureWidth(lineBufferA, 0, len);
                    xPos += (width - w) / 2;
                }
                font.drawChars(lineBufferA, 0, len, xPos, yPos, g.getClipX(), g
                        .getClipY(), g.getClipWidth(), g.getClipHeight(), Graphics.TOP | Graphics.LEFT);

                yPos += font.getHeight();
            }
        }
        textLabel.draw();
        topLabel.draw();
        bottomLabel.draw();
    }

    public final void tick(int t) {
        // Labels are shown per enabled here, then layoutLabels hides those the current state
        // doesn't call for.
        textLabel.visible = enabled;
        topLabel.visible = enabled;
        bottomLabel.visible = enabled;

        if (text == null) {
            return;
        }

        topLabel.update(t);
        bottomLabel.update(t);
        textLabel.update(t);
        // bobAngle grows with the elapsed time t and drives the sine bob in both layout methods.
        bobAngle += RenderContext.fixedToInt(t * 200);

        layoutLabels();

        if (!scrolling) {
            if (visible && visibleLines < RenderContext.getLineCount(wrappedLines)) {
                int maxTopLine = RenderContext.getLineCount(wrappedLines) - visibleLines;
                if (RenderContext.isKeyPressed(128)) {
                    topLine++;
                } else if (RenderContext.isKeyPressed(256)) {
                    topLine--;
                }
                // Clamping keeps the last page full. Example: 10 lines with 6 visible allow
                // topLine 0 to 4.
                topLine = RenderContext.clamp(topLine, 0, maxTopLine);
            }
            return;
        }
        // At most one character is revealed per tick, once more than 20 units of t have built up;
        // leftover time carries over.
        if (typedChars < 1600) {
            {
                tickAccumulator += t;

                if (tickAccumulator > 20) {
                    typedChars++;
                    tickAccumulator -= 20;
                }

                for (int i = 0; i < visibleLines; i++) {
                    RenderContext.getLineLength(topLine + i, wrappedLines);
                }
            }
        }

        if (!visible) {
            return;
        }
        // The key first completes an unfinished page; only on a fully shown page does it turn by a
        // whole page and restart typing, and on the last page it does nothing more.
        if (RenderContext.isKeyPressed(16777216)) {
            {
                int total = 0;
                for (int i = 0; i < visibleLines; i++) {
                    total += RenderContext.getLineLength(topLine + i, wrappedLines);
                }

                if (typedChars < total) {
                    typedChars = 1600;
                    return;
                }

            }
            if ((topLine + visibleLines) < RenderContext.getLineCount(wrappedLines)) {
                topLine += visibleLines;
                typedChars = 0;
            }
        }
    }

    public final void setTextLabel(RenderContext icon, int xOffset, boolean flashing) {
        textLabel.setImage(icon, xOffset, 200);
        textLabel.flashing = flashing;
        iconBobs = false;
        layoutTextLabel();
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        textLabel.visible = (enabled && scrolling);
        topLabel.visible = (enabled && !scrolling);
        bottomLabel.visible = (enabled && !scrolling);
    }

    /**
     * Fits the box to the widest wrapped line, plus room for the icon in scrolling mode; a
     * centered box keeps its center by moving x by half the difference. Example: width 100 to 80
     * moves x right by 10.
     */
    public final void recalcWidth() {
        int newWidth = 0;
        {
            int i = 0;
            for (; i < RenderContext.getLineCount(wrappedLines); i++) {
                int w;
                int len = RenderContext.copyLine(i, lineBufferB, wrappedLines);
                // Only the first len characters copied for this line are measured.
                if ((w = font.measureWidth(String.valueOf(lineBufferB), len)) > newWidth) {
                    newWidth = w;
                }
            }
        }

        if (scrolling) {
            newWidth += textLabel.getWidth() * 3 / 2;
        }
        if (newWidth != width) {
            if (centered) {
                setX(x + (width - newWidth) / 2);
            }
            width = newWidth;
        }
    }

    /**
     * Non-scrolling text always counts as finished; scrolling text only once the page is fully
     * typed and it is the last page.
     */
    public final boolean isFinished() {
        if (!scrolling) {
            return true;
        }
        int total = 0;
        int lines = visibleLines;
        for (int i = 0; i < lines; i++) {
            total += RenderContext.getLineLength(topLine + i, wrappedLines);
        }

        if (typedChars >= total && topLine + lines >= RenderContext.getLineCount(wrappedLines)) {
            return true;
        }
        return false;
    }

    /**
     * Space reserved for an arrow label: one and a half times the top arrow's height.
     */
    private int labelOffset() {
        return topLabel.height * 3 / 2;
    }

    public final int getOriginY() {
        return y;
    }
}
