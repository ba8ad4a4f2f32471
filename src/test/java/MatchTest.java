import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 6: a friendly match loaded from the menus, a throw-in and a goal in play, half time, full
 * time and the return to the main menu; then the rules the match rests on.
 */
public class MatchTest
{
    /** Waits for match mode m past its first step (which clears the keys). */
    static boolean mode(final int m)
    {
        return Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.mode") == m && (m < 6 || m > 9 && m < 16 || Game.i("cGame.phase") >= 2); } }, 15000);
    }

    /** Confirms a restart message: presses FIRE until the waiting step (phase 0) is left. */
    static void confirm()
    {
        final int m = Game.i("cGame.mode");
        Game.until(new Game.Cond() { public boolean ok() { Game.press(Game.FIRE); return Game.i("cGame.mode") != m || Game.i("cGame.phase") != 0; } }, 10000);
    }

    /** Puts the ball, at rest, on the world point whose isoX/isoY are (X, Y) (15x15 tiles of 80x40). */
    static void ballAt(int isoX, int isoY)
    {
        Game.until(new Game.Cond() { public boolean ok() { return Game.get("cGame.ball.pathLength") == null; } }, 10000);
        Game.set("cGame.ball.pos.coordX", Integer.valueOf((isoX + isoY) / 1200 + 600));
        Game.set("cGame.ball.pos.coordY", Integer.valueOf((isoY - isoX) / 2400 + 300));
    }

    /** Runs the clock to the last second of the current half. */
    static void endHalf()
    {
        Game.set("cGame.clockMinutes", Byte.valueOf((byte) (Game.i("cGame.halfLength") - 1)));
        Game.set("cGame.clockSeconds", Byte.valueOf((byte) 59));
    }

    /** Opens a friendly between teams 0 and 2 from the main menu and plays to the kick-off. */
    static void startFriendly()
    {
        Game.start("memory");
        assertTrue("sound prompt", Game.atSoundPrompt());
        Game.press(Game.FIRE);
        assertTrue("main menu", Game.state(1));
        Game.press(Game.FIRE);
        assertTrue("play menu", Game.state(2));
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue("team select", Game.state(11) && mode(1));
        Game.press(Game.FIRE);
        assertTrue(Game.is("cGame.homeTeam", 0, 5000));
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        assertTrue("versus", mode(2));
        assertEquals(2, Game.i("cGame.awayTeam"));
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        assertTrue("set time", mode(3));
        Game.press(Game.FIRE);
        assertTrue("set control", mode(4));
        Game.press(Game.FIRE);
        assertTrue("walk-on", mode(6));
        Game.press(Game.FIRE);
        assertTrue("kick-off", mode(9));
        Game.press(Game.FIRE);
        assertTrue("open play", mode(8));
    }

    @Test
    public void friendlyFromMenusToResult()
    {
        startFriendly();
        int half = Game.i("cGame.halfLength");
        assertTrue("the clock runs", Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.clockSeconds") >= 2; } }, 10000));

        // the goal panel names the last player on the ball (footerText), so one must have touched it
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.get("cGame.footerText") != null; } }, 10000));
        ballAt(490000, 0);
        assertTrue("goal", mode(15));
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.score[0]") == 1; } }, 5000));
        assertEquals("the goal at the +isoX end is the home side's", 0, Game.i("cGame.score[1]"));
        confirm();
        assertTrue("kick-off after the goal", mode(9));
        assertEquals("the side that conceded kicks off", 1, Game.i("cGame.activeSide"));
        Game.press(Game.FIRE);
        assertTrue(mode(8));

        ballAt(0, 260000);
        assertTrue("throw-in", mode(12));
        confirm();
        assertTrue("the user's thrower throws (4 or 6) and play resumes", Game.until(new Game.Cond() { public boolean ok() { Game.press(Game.LEFT); Game.press(Game.RIGHT); return Game.i("cGame.mode") == 8; } }, 15000));

        endHalf();
        assertTrue("half time", mode(16));
        Game.press(Game.FIRE);
        assertTrue("second half", mode(9));
        assertEquals("ends changed: the team that scored is now side 1", 1, Game.i("cGame.score[1]"));
        assertEquals(2, Game.i("cGame.homeTeam"));
        assertEquals(half * 2, Game.i("cGame.halfLength"));
        Game.press(Game.FIRE);
        assertTrue(mode(8));

        endHalf();
        assertTrue("full time", mode(16));
        Game.press(Game.FIRE);
        assertTrue("back to the main menu", Game.state(1));
    }
}
