import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 7: PLAY, PENALTIES, both teams, loading, the shoot-out (mode 17), the result and the menu; then
 * the rules it rests on. Every kick is taken at the away goal by the home side (team 0) and the teams
 * swap before each kick, so the user (userSide) keeps goal on even animTick and kicks on odd animTick.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PenaltiesTest
{
    static final int SCORE = 1, SAVE = 2;

    static boolean has(String path, int value) { return Game.is(path, value, 15000); }

    /** From the start-up prompt or the main menu: PLAY, PENALTIES (third row), team 1, rival 2. */
    static void toShootout()
    {
        if (Game.loader == null) Game.start("memory");
        assertTrue("prompt or menu", Game.until(new Game.Cond() { public boolean ok() {
            return Game.i("cGame.state") == 1 || Game.i("cGame.state") == 0 && Game.i("cGame.phase") >= 8; } }, 30000));
        if (Game.i("cGame.state") == 0) Game.press(Game.FIRE);
        assertTrue("main menu", Game.state(1));
        Game.press(Game.FIRE);
        assertTrue("play menu", Game.state(2));
        Game.is("cGame.phase", 10, 3000);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue("select team", has("cGame.mode", 1));
        assertEquals("penalties", 2, Game.i("cGame.gameType"));
        Game.is("cGame.phase", 10, 3000);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        assertTrue("team chosen", Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.homeTeam") == 1; } }, 3000));
        Game.press(Game.FIRE);
        assertTrue("shoot-out", has("cGame.mode", 17));
        assertTrue("first kick set up", has("cGame.pendingAction", 1));
    }

    /**
     * Plays the kick set up in pendingAction 1 and returns cursor: 2 scored, 1 missed. As keeper the
     * user dives left once the ball is struck (how = 0: no dive). As kicker, SCORE aims at the right
     * post and shoots while the sweeping marker, which the keeper dives toward, is on the left; SAVE
     * shoots at the default aim, straight at the keeper.
     */
    static int kick(int how)
    {
        start();
        final int keeperX = Game.i("cGame.rightKeeper.destination.coordX");
        if (Game.i("cGame.userSide") == 0)
        {
            for (int i = 0; i < 6 && how == SCORE && Game.i("cGame.aimPoint.coordX") < keeperX + 80; i++)
                Game.press(Game.RIGHT);
            if (how == SCORE)   // a press may step twice; the post is four steps of (10, 5) right of the default aim
            {
                Game.set("cGame.aimPoint.coordX", Integer.valueOf(keeperX + 80));
                Game.set("cGame.aimPoint.coordY", Integer.valueOf(Game.i("cGame.rightKeeper.destination.coordY")));
            }
            Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.ballPoint.coordX") <= keeperX - 30; } }, 3000);
            Game.press(Game.FIRE);
        }
        assertTrue("struck", Game.until(new Game.Cond() { public boolean ok() { return Game.get("cGame.ball.pathLength") != null; } }, 8000));
        if (Game.i("cGame.userSide") == 1 && how != 0) Game.press(Game.LEFT);
        assertTrue("kick over", has("cGame.pendingAction", 3));
        Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") >= 2; } }, 2000);
        return Game.i("cGame.cursor");
    }

    /** Confirms the kick card: the runner comes to the spot and the aiming starts. */
    static void start()
    {
        assertTrue("kick set up", has("cGame.pendingAction", 1));
        final int spotX = Game.i("cGame.aimPoint.coordX");
        Game.Cond aiming = new Game.Cond() { public boolean ok() { return Game.i("cGame.aimPoint.coordX") != spotX; } };
        for (int i = 0; i < 3 && !aiming.ok(); i++)
        {
            Game.press(Game.FIRE);
            Game.until(aiming, 1000);
        }
        assertTrue("aiming", aiming.ok());
    }

    static void confirm()
    {
        Game.press(Game.FIRE);
        assertTrue("next", Game.until(new Game.Cond() { public boolean ok() {
            return Game.i("cGame.pendingAction") != 3 || Game.i("cGame.state") != 11; } }, 5000));
    }

    static int mark(int tick) { return Game.i("cGame.kickResults[" + tick / 2 + "][" + tick % 2 + "]"); }

    static void scores(int user, int rival) { Game.set("cGame.score", new byte[] { (byte) user, (byte) rival }); }

    @Test
    public void a_shootoutFromMenus()
    {
        toShootout();
        assertEquals("rival's rating, field 4", Integer.parseInt((String) Game.get("Texts.rosterTable[2][4]")), Game.i("cGame.homeRating"));
        assertEquals("user's rating, field 4", Integer.parseInt((String) Game.get("Texts.rosterTable[1][4]")), Game.i("cGame.awayRating"));
        for (int n = 0; n < 14 && Game.i("cGame.state") == 11; n++)
        {
            assertTrue("kick set up", has("cGame.pendingAction", 1));
            int tick = Game.i("cGame.animTick");
            assertEquals("sides alternate", tick % 2 == 0 ? 1 : 0, Game.i("cGame.userSide"));
            assertEquals("ball on the spot", Game.i("cGame.world.spotC.coordX") - 14, Game.i("cGame.ball.pos.coordX"));
            assertEquals(Game.i("cGame.world.spotC.coordY") + 7, Game.i("cGame.ball.pos.coordY"));
            int before = Game.i("cGame.score[0]");
            int cursor = kick(SCORE);
            System.out.println("kick " + tick + (tick % 2 == 0 ? ": rival shoots, user dives left: " : ": user shoots at the right post: ") + (cursor == 2 ? "scored" : "missed"));
            assertEquals("marked", cursor == 2 ? 1 : 0, mark(tick));
            assertEquals("counted", before + (cursor == 2 ? 1 : 0), Game.i("cGame.score[0]"));
            if (tick == 1) Game.set("cGame.animTick", Byte.valueOf((byte) 7));   // on to the fifth round
            confirm();
        }
        assertEquals("result, then back to the menus", 0, Game.i("cGame.state"));
        assertNull(Game.get("cGame.kickResults"));
        assertTrue("main menu", Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.state") == 1; } }, 20000));
    }

    /** A kick past the keeper and one he holds; a ball that comes to rest inside the goal is a goal. */
    @Test
    public void b_scoredSavedAndRestingInGoal()
    {
        toShootout();
        kick(0);
        confirm();
        assertEquals(1, Game.i("cGame.animTick"));
        int before = Game.i("cGame.score[0]");
        assertEquals("scored", 2, kick(SCORE));
        assertEquals(1, mark(1));
        assertEquals(before + 1, Game.i("cGame.score[0]"));
        confirm();
        kick(0);
        confirm();
        before = Game.i("cGame.score[0]");
        assertEquals("saved", 1, kick(SAVE));
        assertEquals("held by the keeper", 2, Game.i("cGame.ball.action"));
        assertEquals(0, mark(3));
        assertEquals(before, Game.i("cGame.score[0]"));
        confirm();

        // The rival's kick with the user not diving; once struck, the ball is stopped inside the
        // goal half-tile (zone 6) at (1020, 90).
        start();
        assertTrue(has("cGame.pendingAction", 2));
        Game.set("cGame.ball.pathLength", null);
        Game.set("cGame.ball.pos.coordX", Integer.valueOf(1020));
        Game.set("cGame.ball.pos.coordY", Integer.valueOf(90));
        assertTrue("a ball at rest in the goal ends the kick", has("cGame.pendingAction", 3));
        Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") >= 2; } }, 2000);
        assertEquals("scored", 2, Game.i("cGame.cursor"));
        assertEquals(1, mark(4));
        confirm();
    }

    /** From the fifth round on, the shoot-out ends after a round that leaves the scores unequal. */
    @Test
    public void c_endAfterFiveRoundsOrSuddenDeath()
    {
        if (Game.loader == null || Game.i("cGame.state") != 11) toShootout();
        while (Game.i("cGame.userSide") != 0) { kick(0); confirm(); }

        // Fifth round, user last to kick at 3-4: his goal levels it, so a sixth round follows.
        assertTrue(has("cGame.pendingAction", 1));
        Game.set("cGame.animTick", Byte.valueOf((byte) 9));
        scores(3, 4);
        assertEquals("scored", 2, kick(SCORE));
        assertEquals(4, Game.i("cGame.score[0]"));
        confirm();
        assertEquals("sudden death", 11, Game.i("cGame.state"));
        assertEquals(10, Game.i("cGame.animTick"));
        kick(SAVE);
        confirm();

        // Sixth round at 4-5: his kick is saved, the rival wins, the result shows until a confirm.
        assertTrue(has("cGame.pendingAction", 1));
        scores(4, 5);
        assertEquals("saved", 1, kick(SAVE));
        assertEquals(11, Game.i("cGame.state"));
        confirm();
        assertEquals("decided", 0, Game.i("cGame.state"));
        assertTrue("main menu", Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.state") == 1; } }, 20000));
    }
}
