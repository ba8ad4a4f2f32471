/*
 * Runs the game from the sound prompt to the main menu and opens the EXIT THE GAME? screen (state
 * 10) with SOFT_RIGHT. It checks that NO (DOWN, then FIRE) and a second SOFT_RIGHT both return to
 * state 1. FIRE on the row the screen opens on sets state -1, ends the thread running cGame.run,
 * and makes the emulator replace the MIDlet instance captured beforehand.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 5: EXIT THE GAME? NO and Back return to the screen before; YES stops the run loop and destroys the MIDlet. */
public class ExitTest
{
    static boolean at(int s)
    {
        // State s must be reached, then phase must leave 0, then blinkPhase must change once more,
        // so the screen has run past its first frame before the next key is sent.
        if (!Game.state(s) || !Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") != 0; } }, 2000)) return false;
        final int pass = Game.i("cGame.blinkPhase");
        return Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.blinkPhase") != pass; } }, 2000);
    }

    static boolean runLoopAlive()
    {
        // Scans the stack of every live thread for a cGame.run frame; it stays true only while the
        // game loop is still executing.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().equals("cGame") && e.getMethodName().equals("run")) return true;
        return false;
    }

    @Test
    public void noAndBackReturnYesEndsTheMidlet()
    {
        Game.start("memory");
        assertTrue(Game.atSoundPrompt());
        Game.press(Game.FIRE);
        assertTrue(at(1));
        Game.press(Game.SOFT_RIGHT);
        assertTrue("EXIT THE GAME?", at(10));
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue("NO returns to the menu", at(1));
        Game.press(Game.SOFT_RIGHT);
        assertTrue(at(10));
        Game.press(Game.SOFT_RIGHT);
        assertTrue("Back returns to the menu", at(1));

        // Captured before YES so that the final check can see the emulator swap this instance out.
        final Object midlet = Game.get("cGame.instance.midlet");
        assertTrue(runLoopAlive());
        Game.press(Game.SOFT_RIGHT);
        assertTrue(at(10));
        Game.press(Game.FIRE);
        assertTrue("YES", Game.is("cGame.state", -1, 3000));
        assertTrue("run loop ends", Game.until(new Game.Cond() { public boolean ok() { return !runLoopAlive(); } }, 3000));
        assertTrue("destroyApp: the emulator drops the MIDlet for its launcher", Game.until(new Game.Cond() { public boolean ok() { return MIDletBridge.getMIDletAccess().midlet != midlet; } }, 3000));
    }
}
