// A small image drawn at a position, shown and hidden in turns while flashing.
final class Label {
    boolean visible;
    boolean flashing;
    int height;
    private RenderContext image;
    private int xOffset;
    private int flashPeriod;
    private int time;
    private int x;
    private int y;

    final void setImage(RenderContext image, int xOffset, int flashPeriod) {
        this.image = image;
        this.xOffset = xOffset;
        this.flashPeriod = flashPeriod;
        // Without an image the height is 0, and so is the width below.
        height = image == null ? 0 : image.getHeight();
    }

    final int getWidth() {
        return image == null ? 0 : image.getWidth();
    }

    final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    final void update(int t) {
        time += t;
    }

    final void draw() {
        // While flashing, the image is hidden in every odd period. With a period of 200 it shows
        // from 0 to 199 ms, hides from 200 to 399 and shows again from 400. flashPeriod must be
        // non-zero whenever flashing is set.
        if (visible && image != null && !(flashing && (time / flashPeriod) % 2 == 1))
            image.draw(x + xOffset, y);
    }
}
