import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * Job 9: F1 or hiding the canvas in open play opens the pause menu; CONTINUE returns to the match
 * as it was without acting on keys pressed while paused; GO MENU frees the match and reaches the
 * main menu, from where a new match loads and plays.
 */
public class PauseTest
{
    /** Main menu PLAY, FRIENDLY, then confirms through team, rival, versus, strategy, time, control and kick-off. */
    static void playFriendly()
    {
        Game.press(Game.FIRE);
        assertTrue("play menu", Game.state(2));
        assertTrue(Game.is("cGame.phase", 10, 2000));
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue("open play", Game.until(new Game.Cond() { public boolean ok()
        {
            if (Game.i("cGame.state") == 11 && Game.i("cGame.mode") == 8) return true;
            int mode = Game.i("cGame.mode");
            if (mode != 0 && mode != 5) Game.press(Game.FIRE);
            return false;
        } }, 60000));
    }

    static String snapshot()
    {
        return Game.i("cGame.mode") + " " + Game.i("cGame.score[0]") + "-" + Game.i("cGame.score[1]") + " "
            + Game.i("cGame.clockMinutes") + ":" + Game.i("cGame.clockSeconds") + " "
            + Game.i("cGame.ball.pos.coordX") + "," + Game.i("cGame.ball.pos.coordY") + " "
            + Game.i("cGame.activePlayer.pos.coordX") + "," + Game.i("cGame.activePlayer.pos.coordY");
    }

    @Test
    public void pauseContinueAndGoMenu() throws Exception
    {
        Game.start("memory");
        assertTrue("sound prompt", Game.atSoundPrompt());
        Game.press(Game.FIRE);
        assertTrue("main menu", Game.state(1));
        playFriendly();

        // F1 pauses; the match stands still while the menu wraps (up from CONTINUE to EXIT and back down).
        Game.press(Game.SOFT_LEFT);
        assertTrue("pause menu", Game.is("cGame.state", 12, 2000));
        String paused = snapshot();
        assertEquals("8", paused.split(" ")[0]);
        Game.press(Game.UP);
        assertTrue(Game.is("cGame.cursor", 4, 1000));
        Game.press(Game.DOWN);
        assertTrue(Game.is("cGame.cursor", 0, 1000));
        assertEquals(paused, snapshot());

        // CONTINUE with the confirm key still held: back in the match, the held key is not passed on.
        Game.display().keyPressed(Game.FIRE);
        assertTrue("continue", Game.is("cGame.state", 11, 2000));
        String[] was = paused.split(" "), now = snapshot().split(" ");
        assertEquals("mode and score kept", was[0] + " " + was[1], now[0] + " " + now[1]);
        assertEquals(-10000, Game.i("cGame.lastKey"));
        Game.display().keyReleased(Game.FIRE);

        // Hiding the canvas pauses as well.
        Displayable canvas = (Displayable) Game.get("cGame.instance");
        assertTrue(Game.is("cGame.mode", 8, 10000));
        Game.display().setCurrent(new Form(""));
        assertTrue("hidden: pause menu", Game.is("cGame.state", 12, 2000));
        Game.display().setCurrent(canvas);
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.display().getCurrent() == Game.get("cGame.instance"); } }, 2000));

        // OPTIONS, and Back from it returns to the pause menu while the match is loaded.
        Game.press(Game.DOWN);
        assertTrue(Game.is("cGame.cursor", 1, 1000));
        Game.press(Game.FIRE);
        assertTrue("options", Game.is("cGame.state", 6, 2000));
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") >= 2; } }, 2000));
        Game.press(Game.SOFT_RIGHT);
        assertTrue("back to the pause menu", Game.is("cGame.state", 12, 2000));

        // GO MENU (the fourth row, reached upwards) frees the match and ends at the main menu.
        for (int k = 0; k < 5 && Game.i("cGame.cursor") != 3; k++) Game.press(Game.UP);
        assertTrue(Game.is("cGame.cursor", 3, 1000));
        Game.press(Game.FIRE);
        assertTrue("main menu", Game.is("cGame.state", 1, 10000));
        assertEquals(0, Game.i("cGame.pendingAction"));
        assertNull(Game.get("cGame.world"));
        assertNull(Game.get("cGame.ball"));
        assertNull(Game.get("cGame.homePlayers"));

        // A new match loads and plays from the start.
        playFriendly();
        assertEquals("8 0-0 0:", snapshot().substring(0, 8));
        assertNotNull(Game.get("cGame.world"));
    }
}
