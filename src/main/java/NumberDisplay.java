/*
 * Draws an integer either from a vertical strip image of digit cells or, without an image, as text
 * in RenderContext.defaultFont. setValue and setMinDigits recompute how many cells to draw and how
 * many are padding, setDigitImage and setSpacer recompute the cell height, and draw lays the
 * digits out right to left from posX, posY.
 */
import javax.microedition.lcdui.Graphics;

public final class NumberDisplay {
    int value;
    private int digitCount;
    private int minDigits;
    private int leadingZeros;
    boolean showSign;
    private boolean hasSpacer = false;
    int digitHeight;
    public RenderContext digitImage;
    int digitSpacing;
    public boolean visible;
    int posX;
    int posY;

    public NumberDisplay() {
        showSign = false;
        value = 0;
        digitSpacing = 0;
        visible = true;
    }

    public final void draw() {
        if (!visible) {
            return;
        }
        // The fallback text is centered vertically on posY.
        if (digitImage == null) {
            RenderContext.defaultFont.drawString(String.valueOf(value), posX, posY
                    - (RenderContext.defaultFont.getHeight() >> 1));
            return;
        }

        // Cell n of the strip sits at y = digitHeight * n, so digits 0 to 9 use cells 0 to 9 and
        // the sign uses cell 10, which is part of the strip once setSpacer splits its height into
        // 11.
        int width = digitImage.getWidth();
        int val = value;
        int count = digitCount;
        int blankAfter = count - leadingZeros;
        int px = posX;
        if (showSign) {
            digitImage.drawRegion(0, digitHeight * 10, width, digitHeight, px, posY, Graphics.TOP | Graphics.LEFT);
            px += width;
            count--;
        }
        // Digits are drawn from the rightmost slot leftwards, peeling val % 10; padding slots draw
        // cell 0. Example: value 42 with minDigits 5 draws 00042.
        int dx = px + (count - 1) * (width + digitSpacing);
        for (int i = 0; i < count; i++) {
            int digit = 0;
            if (i <= blankAfter) {
                digit = val % 10;
                val /= 10;
            }
            digitImage.drawRegion(0, digitHeight * digit, width, digitHeight, dx, posY, Graphics.TOP | Graphics.LEFT);
            dx -= width + digitSpacing;
        }
    }

    public final void setDigitImage(RenderContext context) {
        if (context != null) {
            digitImage = context;
            recalcDigitHeight();
        }
    }

    public final void setSpacer() {
        if (!hasSpacer) {
            hasSpacer = true;
            recalcDigitHeight();
        }
    }

    public final void setMinDigits(int minDigits) {
        if (this.minDigits != minDigits) {
            this.minDigits = minDigits;
            recalcDigits();
        }
    }

    public final void setValue(int value) {
        if (this.value != value) {
            this.value = value;
            recalcDigits();
        }
    }

    public final int getWidth() {
        if (digitImage == null) {
            return RenderContext.defaultFont.measureWidth(String.valueOf(value));
        }
        return (digitCount * digitImage.getWidth())
                + (digitCount - 1) * digitSpacing;
    }

    /**
     * A change to showSign takes effect only on the next recalcDigits, so set it before setValue
     * or setMinDigits. Values below 10, negatives included, count as one digit.
     */
    final void recalcDigits() {
        digitCount = 1;
        int remaining = value;
        while ((remaining /= 10) > 0) {
            digitCount++;
        }
        if (showSign) {
            digitCount++;
        }
        if (minDigits > digitCount) {
            leadingZeros = minDigits - digitCount;
            digitCount = minDigits;
        } else {
            leadingZeros = 0;
        }
    }

    private void recalcDigitHeight() {
        if (digitImage != null) {
            digitHeight = digitImage.getHeight()
                    / (hasSpacer ? 11 : 10);
        }
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public final void setPosX(int x) {
        if (x != posX) {
            posX = x;
        }
    }

    public final void setPosY(int y) {
        if (y != posY) {
            posY = y;
        }
    }
}
