/*
 * Sets up MicroEmulator's default J2SE device with a display component that opens no window, so
 * the tests can use real Font, Image and Graphics. The image helpers point RenderContext.graphics
 * at a fresh image and fill images with a colour. Other helpers read pixels back as RGB, as a mask
 * of one colour, or as the box around that colour. Comparing masks as strings makes a failure show
 * both pictures row by row.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// MicroEmulator's default device without a window, as org.microemu.app.Headless sets it up, so that Font,
// Image and Graphics are real; images to draw into and read back.
final class Screen {
    static void start() {
        // Every test class calls this in @BeforeClass, and the guard keeps later calls from
        // replacing the installed device.
        if (DeviceFactory.getDevice() != null)
            return;
        // The context supplies what the device asks for: display, input, fonts and resources from
        // the test class path.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                return Screen.class.getResourceAsStream(name);
            }

            // Requests to open a URL are refused.
            public boolean platformRequest(String url) {
                return false;
            }
        };
        J2SEDevice device = new J2SEDevice();
        // The device is initialised from DeviceImpl.DEFAULT_LOCATION, then installed so that lcdui
        // classes find it.
        device.init(context, DeviceImpl.DEFAULT_LOCATION);
        DeviceFactory.setDevice(device);
    }

    // A white image that RenderContext paints into.
    static Image image(int width, int height) {
        // Pointing the shared graphics here means earlier images receive no further drawing.
        Image image = Image.createImage(width, height);
        RenderContext.graphics = image.getGraphics();
        return image;
    }

    static Image filled(int width, int height, int rgb) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(rgb);
        g.fillRect(0, 0, width, height);
        return image;
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Alpha is dropped so that pixels compare with plain 0xRRGGBB colours.
        return pixel[0] & 0xffffff;
    }

    // The image's pixels of one colour as rows of '#', the others as '.'.
    static String mask(Image image, int rgb) {
        StringBuffer rows = new StringBuffer();
        for (int y = 0; y < image.getHeight(); y++) {
            // Rows are scanned top to bottom and left to right, one character per pixel.
            for (int x = 0; x < image.getWidth(); x++)
                rows.append(rgb(image, x, y) == rgb ? '#' : '.');
            rows.append('\n');
        }
        return rows.toString();
    }

    // {left, top, right, bottom} of the pixels of one colour, right and bottom exclusive; null when there are none.
    static int[] bounds(Image image, int rgb) {
        int[] b = null;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (rgb(image, x, y) == rgb)
                    b = b == null ? new int[]{x, y, x + 1, y + 1}
                            : new int[]{Math.min(b[0], x), Math.min(b[1], y), Math.max(b[2], x + 1), Math.max(b[3], y + 1)};
        return b;
    }
}
