import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: starts the MIDlet once per JVM in the headless emulator and drives it frame by frame. */
class Game
{
    interface Cond { boolean ok(); }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static Graphics g;

    static void start()
    {
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "Worldfootball2006" });
        until(new Cond() { public boolean ok() { return MIDletBridge.getMIDletAccess() != null && cGame.instance != null; } }, 20000);
        g = Image.createImage(240, 320).getGraphics();
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Paints (and so runs) frames until the condition holds; false after the timeout. */
    static boolean until(Cond c, long ms)
    {
        long end = System.currentTimeMillis() + ms;
        while (!c.ok())
        {
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        return true;
    }

    static void press(int key)
    {
        display().keyPressed(key);
        display().keyReleased(key);
        try { Thread.sleep(150); } catch (InterruptedException e) { }
    }

    static boolean state(final int s)
    {
        return until(new Cond() { public boolean ok() { return cGame.state == s; } }, 15000);
    }
}
