/*
 * Starts the game once for the class with sound turned on; each test then begins and ends on the
 * main menu. menu() and press() keep the menu's phase counter low, so keys are not swallowed by
 * the idle spell. The tests cover menu wrapping and the screen each row opens, keys queued between
 * frames, paging in help and credits, and the options screen. They also check the saved settings
 * by reading RMS records through record() and reloading them via cGame.loadSettings.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 2 to 4: main menu, help and credits, options with SET CONTROL and the saved settings.
 * Each test starts and ends on the main menu. Sound is on (YES at the prompt), so the menu tracks play.
 */
public class MenusTest
{
    /**
     * UP, then FIRE, answers YES at the prompt; the setup checks this as flags[0] = 1.
     */
    @BeforeClass
    public static void startWithSoundOn()
    {
        Game.start("memory");
        assertTrue("sound prompt", Game.atSoundPrompt());
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertTrue("main menu", at(1));
        assertEquals("YES turns sound on", 1, Game.i("cGame.flags[0]"));
    }

    /** Waits for the menu's first frame, then keeps it out of its idle spell, where a key only wakes it. */
    static void menu()
    {
        // The message carries the current state, so a failure shows which screen was up instead.
        assertTrue("main menu, not " + Game.i("cGame.state"), at(1));
        // After the first frames (phase 2 or more), phase is reset to 10; the idle spell starts at
        // phase 160, so this leaves about 150 frames of key handling.
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") >= 2; } }, 3000));
        Game.set("cGame.phase", Integer.valueOf(10));
    }

    /** The screen s is up and has run its first frame, which may clear the key queue. */
    static boolean at(int s)
    {
        // Same wait as in ExitTest: state s, phase past 0, then one blinkPhase change, so the
        // first frame, which may clear the key queue, has passed.
        if (!Game.state(s) || !Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") != 0; } }, 2000)) return false;
        final int pass = Game.i("cGame.blinkPhase");
        return Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.blinkPhase") != pass; } }, 2000);
    }

    static void press(int key, int times)
    {
        for (int i = 0; i < times; i++)
        {
            // The phase counter is re-armed before every key, but only on the main menu, so a long
            // run of presses never drifts into the idle spell there.
            if (Game.i("cGame.state") == 1) Game.set("cGame.phase", Integer.valueOf(10));
            Game.press(key);
        }
    }

    static String record(int id) throws Exception
    {
        // Opens the store without creating it, so a missing store throws. Closing it in finally
        // also runs when getRecord fails; the bytes are decoded with the default charset.
        RecordStore rs = RecordStore.openRecordStore("Germany2005Za", false);
        try { return new String(rs.getRecord(id)); } finally { rs.closeRecordStore(); }
    }

    @Test
    public void mainMenuWrapsAndLeadsToEachScreen()
    {
        menu();
        // musicTrack reads 0 for menu music, 1 after a cursor move and 2 after a confirm, as the
        // asserts below name them.
        assertTrue("menu music", Game.is("cGame.musicTrack", 0, 3000));
        press(Game.UP, 1);
        assertTrue("up from PLAY wraps to EXIT", Game.is("cGame.cursor", 4, 2000));
        assertEquals("cursor sound", 1, Game.i("cGame.musicTrack"));
        press(Game.DOWN, 1);
        assertTrue("down from EXIT wraps to PLAY", Game.is("cGame.cursor", 0, 2000));
        // Screen reached from each row: PLAY 2, OPTIONS 6, HELP 5, CREDITS 9, EXIT 10.
        int[] screens = { 2, 6, 5, 9, 10 };
        for (int row = 0; row < 5; row++)
        {
            menu();
            press(Game.DOWN, row);
            assertTrue(Game.is("cGame.cursor", row, 2000));
            press(Game.FIRE, 1);
            assertTrue("row " + row, at(screens[row]));
            assertEquals("confirm sound", 2, Game.i("cGame.musicTrack"));
            // SOFT_RIGHT backs out of each screen; the next loop pass's menu() asserts the main
            // menu again.
            press(Game.SOFT_RIGHT, 1);
        }
        menu();
        // Back on the main menu opens the exit question, and Back there returns to the menu.
        press(Game.SOFT_RIGHT, 1);
        assertTrue("Back asks to exit", at(10));
        press(Game.SOFT_RIGHT, 1);
        assertTrue(at(1));
    }

    /** Keys queued between two frames act one a frame, in order; an idle menu keeps its row and restarts its music at frame 160. */
    @Test
    public void queuedKeysActInOrderAndIdleMenuRestartsMusic()
    {
        menu();
        // Three presses and one release are sent with no pause, so they queue between frames.
        // Worked: cursor 0 goes DOWN to 1, DOWN to 2, UP to 1; keyQueueTail -1 with the cursor
        // moved marks the queue drained.
        Game.display().keyPressed(Game.DOWN);
        Game.display().keyPressed(Game.DOWN);
        Game.display().keyPressed(Game.UP);
        Game.display().keyReleased(Game.UP);
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.keyQueueTail") == -1 && Game.i("cGame.cursor") != 0; } }, 2000));
        assertEquals("down, down, up", 1, Game.i("cGame.cursor"));

        // No key is sent now, so phase climbs until 160, where the menu music restarts while the
        // selected row is kept.
        assertTrue("idle spell", Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") >= 160; } }, 20000));
        assertTrue("menu music again", Game.is("cGame.musicTrack", 0, 2000));
        assertEquals("row kept", 1, Game.i("cGame.cursor"));
        press(Game.UP, 1);
        assertTrue(Game.is("cGame.cursor", 0, 2000));
    }

    @Test
    public void helpAndCreditsTurnPagesAndLeave()
    {
        menu();
        // Row 2 is HELP.
        press(Game.DOWN, 2);
        press(Game.FIRE, 1);
        assertTrue("HELP", at(5));
        press(Game.DOWN, 1);
        assertTrue(Game.is("cGame.cursor", 1, 2000));
        // Two UPs from page 1 stop at page 0; they do not wrap.
        press(Game.UP, 2);
        assertTrue("up turns back, no further than page 0", Game.is("cGame.cursor", 0, 2000));
        // FIRE also turns pages forward, 0 to 3, while the state stays on HELP.
        press(Game.FIRE, 3);
        assertTrue("last of the 4 help pages", Game.is("cGame.cursor", 3, 2000));
        assertEquals(5, Game.i("cGame.state"));
        press(Game.SOFT_RIGHT, 1);
        assertTrue("Back leaves help", at(1));

        menu();
        press(Game.DOWN, 2);
        press(Game.FIRE, 1);
        assertTrue(at(5));
        // Four DOWNs from page 0 go through pages 1 to 3 and the fourth leaves for the menu.
        press(Game.DOWN, 4);
        assertTrue("turning past the last help page leaves", at(1));

        menu();
        press(Game.DOWN, 3);
        press(Game.FIRE, 1);
        assertTrue("CREDITS", at(9));
        // Six DOWNs reach page 6 of 7; after UP to page 5, two DOWNs go to page 6 and then leave.
        press(Game.DOWN, 6);
        assertTrue("last of the 7 credits pages", Game.is("cGame.cursor", 6, 2000));
        press(Game.UP, 1);
        assertTrue(Game.is("cGame.cursor", 5, 2000));
        press(Game.DOWN, 2);
        assertTrue("turning past the last credits page leaves", at(1));

        menu();
        press(Game.DOWN, 3);
        press(Game.FIRE, 1);
        assertTrue(at(9));
        press(Game.SOFT_RIGHT, 1);
        assertTrue("Back leaves credits", at(1));
    }

    @Test
    public void optionsToggleSoundAndSaveControlThatComesBack() throws Exception
    {
        menu();
        press(Game.DOWN, 1);
        press(Game.FIRE, 1);
        assertTrue("OPTIONS", at(6));
        // The cursor starts on the SOUND row, and FIRE toggles flags[0] without leaving the
        // options screen.
        press(Game.FIRE, 1);
        assertTrue("SOUND toggles off in place", Game.is("cGame.flags[0]", 0, 2000));
        assertEquals(6, Game.i("cGame.state"));
        press(Game.FIRE, 1);
        assertTrue("and on again", Game.is("cGame.flags[0]", 1, 2000));
        press(Game.DOWN, 1);
        press(Game.FIRE, 1);
        assertTrue("SET CONTROL", at(8));
        // DOWN, then FIRE, picks CLASSICAL; saving writes record 5 as "0" and record 1 as "1" for
        // sound on.
        assertEquals("ARCADE preselected", 0, Game.i("cGame.cursor"));
        press(Game.DOWN, 1);
        press(Game.FIRE, 1);
        assertTrue("saved, back to options", at(6));
        assertEquals("CLASSICAL", 0, Game.i("cGame.arcadeControl"));
        assertEquals("sound flag record", "1", record(1));
        assertEquals("control record", "0", record(5));

        // A restart: loadSettings reads the store only while flags is null.
        Game.set("cGame.flags", null);
        // arcadeControl is set to true first, so a reload that yields 0 proves the value came from
        // the store.
        Game.set("cGame.arcadeControl", Boolean.TRUE);
        Game.call("cGame", "loadSettings");
        assertEquals("control comes back", 0, Game.i("cGame.arcadeControl"));
        assertEquals("sound comes back", 1, Game.i("cGame.flags[0]"));

        press(Game.SOFT_RIGHT, 1);
        assertTrue("Back returns to the main menu", at(1));
    }

    /** Record 2 holds actionKey, the first key binding, not the held key lastKey; an empty store gives the defaults. */
    @Test
    public void settingsRoundTripAndEmptyStore() throws Exception
    {
        // Distinct key values are written and every section 1 to 6 saved; record 2 must then hold
        // actionKey as "35".
        Game.set("cGame.actionKey", Integer.valueOf(35));
        Game.set("cGame.pauseKey", Integer.valueOf(42));
        Game.set("cGame.cancelKey", Integer.valueOf(-7));
        for (int s = 1; s <= 6; s++) Game.call("cGame", "saveSection", Integer.valueOf(s));
        assertEquals("35", record(2));
        Game.set("cGame.flags", null);
        // actionKey is zeroed, so a reload that restores 35 proves the store was read.
        Game.set("cGame.actionKey", Integer.valueOf(0));
        Game.call("cGame", "loadSettings");
        assertEquals(35, Game.i("cGame.actionKey"));
        assertEquals(42, Game.i("cGame.pauseKey"));
        // flags is no longer null, so this loadSettings call leaves actionKey at 0.
        Game.set("cGame.actionKey", Integer.valueOf(0));
        Game.call("cGame", "loadSettings");
        assertEquals("no second read once flags exists", 0, Game.i("cGame.actionKey"));

        // With the store deleted and flags null, loadSettings falls back to defaults: sound off,
        // actionKey 8, pauseKey -6, cancelKey -7, arcade control on. Afterwards flags[0] is set
        // back to true so the class keeps sound on.
        Game.call("cGame", "deleteStore");
        Game.set("cGame.flags", null);
        Game.set("cGame.arcadeControl", Boolean.FALSE);
        Game.call("cGame", "loadSettings");
        assertEquals(0, Game.i("cGame.flags[0]"));
        assertEquals(8, Game.i("cGame.actionKey"));
        assertEquals(-6, Game.i("cGame.pauseKey"));
        assertEquals(-7, Game.i("cGame.cancelKey"));
        assertEquals(1, Game.i("cGame.arcadeControl"));
        ((boolean[]) Game.get("cGame.flags"))[0] = true;
    }
}
