/*
 * Starts the game: the first startApp builds the GameScreen, which loads its resources, and runs
 * it on a thread of its own. Each later startApp only makes that screen current again, and pause
 * and destroy do nothing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// The start: shows the game's screen and sets its thread going.
public final class GameMIDlet extends MIDlet {
    private GameScreen screen;

    protected final void startApp() throws MIDletStateChangeException {
        // The guard keeps a resumed MIDlet from loading twice or starting a second game thread.
        if (screen == null) {
            try {
                screen = new GameScreen();
            } catch (IOException e) {
                throw new MIDletStateChangeException(e.toString());
            }
            new Thread(screen).start();
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
