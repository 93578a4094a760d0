// A rectangle, filled by ScrollingText.applyBounds.
final class Bounds {
    int x;
    int y;
    int width;
    int height;

    /**
     * Replaces the whole rectangle in one call; the values are stored exactly as given.
     */
    final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
