import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules a friendly rests on, in a match loaded from the menus: which restart an out-of-play
 * ball gives (cWorld's cell codes, then the isoX/isoY limits of open play), whom a goal is
 * credited to, fouls and penalties resuming play, and the full-time result poses.
 */
public class MatchRulesTest
{
    static Object world;

    static int cell(int x, int y)
    {
        try
        {
            java.lang.reflect.Method m = world.getClass().getDeclaredMethod("checkCollision", int.class, int.class);
            m.setAccessible(true);
            return ((Integer) m.invoke(world, x, y)).intValue();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    static void side(int s)
    {
        Game.set("cGame.activeSide", Byte.valueOf((byte) s));
    }

    /** Out of play at (isoX, isoY) with activeSide s last on the ball gives mode m; play then resumes. */
    static void out(int s, int isoX, int isoY, int m, String what)
    {
        final int[] at = { s, isoX, isoY, m };
        assertTrue(what, Game.until(new Game.Cond() { public boolean ok() { side(at[0]); MatchTest.ballAt(at[1], at[2]); return Game.is("cGame.mode", at[3], 1500); } }, 20000));
        MatchTest.confirm();
        assertTrue(what + " resumes", Game.until(new Game.Cond() { public boolean ok() { Game.press(Game.LEFT); Game.press(Game.RIGHT); Game.press(Game.FIRE); return Game.i("cGame.mode") == 8 && Game.i("cGame.ball.action") != 2; } }, 20000));
    }

    @Test
    public void restartsGoalsAndResults()
    {
        MatchTest.startFriendly();
        world = Game.get("cGame.world");

        // cell codes: inside, outside, touch-line tiles, goal mouths (15x15 tiles of 80x40)
        assertEquals(0, cell(600, 300));
        assertEquals(1, cell(5, 5));
        assertEquals(5, cell(860, 390));
        assertEquals(6, cell(1008, 96));
        assertEquals(7, cell(192, 504));

        // past the +isoX goal line: a goal kick when side 0 (attacking it) was last on the ball,
        // a corner otherwise; past the -isoX line the reverse; past the touch line a throw-in
        out(0, 460000, 100000, 14, "goal kick");
        out(1, 460000, 100000, 13, "corner");
        out(1, -460000, -100000, 14, "goal kick at the home end");
        out(0, 0, 260000, 12, "throw-in");

        // a goal in the -isoX mouth is the away side's
        assertTrue("goal", Game.until(new Game.Cond() { public boolean ok() { MatchTest.ballAt(-490000, 0); return Game.is("cGame.mode", 15, 1500); } }, 20000));
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.score[1]") == 1; } }, 5000));
        assertEquals(0, Game.i("cGame.score[0]"));
        MatchTest.confirm();
        assertTrue(MatchTest.mode(9));
        assertEquals("the side that conceded (home) kicks off", 0, Game.i("cGame.activeSide"));
        Game.press(Game.FIRE);
        assertTrue(MatchTest.mode(8));

        // a foul (pendingCmd 1) gives a free kick, a foul in the area (2) a penalty; both resume
        Game.set("cGame.pendingCmd", Byte.valueOf((byte) 1));
        assertTrue("foul", MatchTest.mode(10));
        MatchTest.confirm();
        assertTrue("free kick taken", Game.until(new Game.Cond() { public boolean ok() { Game.press(Game.FIRE); return Game.i("cGame.mode") == 8; } }, 20000));
        Game.set("cGame.pendingCmd", Byte.valueOf((byte) 2));
        assertTrue("penalty", MatchTest.mode(11));
        assertTrue("penalty taken", Game.until(new Game.Cond() { public boolean ok() { Game.press(Game.FIRE); return Game.i("cGame.mode") == 8; } }, 20000));

        // full time: the side ahead celebrates (56), the other despairs (57); level, all face the ball
        Game.set("cGame.halfLength", Byte.valueOf((byte) Game.i("cGame.matchLength")));
        byte[] score = (byte[]) Game.get("cGame.score");
        int[][] scores = { { 2, 1, 56, 57 }, { 1, 2, 57, 56 }, { 1, 1, -1, -1 } };
        for (int[] sc : scores)
        {
            score[0] = (byte) sc[0];
            score[1] = (byte) sc[1];
            MatchTest.endHalf();
            // level: a player standing on the ball's spot faces direction 0 like the rest
            if (sc[2] < 0) Game.set("cGame.ball.pos", Game.get("cGame.homePlayers[0].pos"));
            assertTrue("full time", MatchTest.mode(16));
            for (int i = 0; i < 10; i++)
            {
                int home = Game.i("cGame.homePlayers[" + i + "].action"), away = Game.i("cGame.awayPlayers[" + i + "].action");
                if (sc[2] < 0)
                    assertTrue("draw: " + home + " " + away, home >= 0 && home < 8 && away < 8);
                else
                {
                    assertEquals(sc[0] + "-" + sc[1], sc[2], home);
                    assertEquals(sc[0] + "-" + sc[1], sc[3], away);
                }
            }
            if (sc[2] > 0) Game.call("cGame", "setMode", Byte.valueOf((byte) 8));
        }
        Game.press(Game.FIRE);
        assertTrue("back to the main menu", Game.state(1));
    }

    static double value(FloatInt f)
    {
        return f.mantissa * Math.pow(10, f.exponent);
    }

    /** FloatInt, which cObject's paths and distances rest on: roots into a zero receiver, of numbers above and below one and of a negative; numbers without a point. */
    @Test
    public void floatIntRootsAndParsing()
    {
        FloatInt r = new FloatInt();
        r.sqrt(new FloatInt(49));
        assertEquals("into a zero receiver", 7, value(r), 0.01);
        r.sqrt(new FloatInt(1, 2));
        assertEquals("one hundred", 10, value(r), 0.01);
        r.sqrt(new FloatInt(1, -2));
        assertEquals("one hundredth", 0.1, value(r), 0.001);
        r.sqrt(new FloatInt(-4));
        assertEquals("no root of a negative", 0, value(r), 0);
        assertEquals(3, value(new FloatInt("3")), 0);
    }
}
