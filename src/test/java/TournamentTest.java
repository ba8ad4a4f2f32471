import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 8: the tournament. The rules it rests on (the standings and tie order, the group's end,
 * the knockout bracket won or lost, the record store round trip of every tournament section),
 * then the job from the menus: a new tournament to the group table, one group match played to
 * its result, the progress saved, a simulated restart and CONTINUE back at that round.
 * Methods run in name order in one MIDlet; each starts and ends at the main menu except the last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TournamentTest
{
    static boolean started;

    static void begin()
    {
        if (started) return;
        started = true;
        Game.start("memory");
        assertTrue("sound prompt", Game.atSoundPrompt());
        Game.press(Game.FIRE);
        assertTrue("main menu", Game.state(1));
    }

    /** Waits for a screen of state 11 whose set-up frames (1 to 3) have run. */
    static boolean mode(final int m, long ms)
    {
        return Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.state") == 11 && Game.i("cGame.mode") == m && Game.i("cGame.phase") >= 4; } }, ms);
    }

    /** Confirms every screen up to open play (mode 8). */
    static void confirmUntilPlay()
    {
        assertTrue("open play", Game.until(new Game.Cond() { public boolean ok() {
            if (Game.i("cGame.mode") == 8) return true;
            if (Game.i("cGame.mode") != 5) Game.press(Game.FIRE);
            try { Thread.sleep(300); } catch (InterruptedException e) { }
            return false; } }, 30000));
    }

    /** Ends the running half at once by setting the match clock to its last second. */
    static void endHalf()
    {
        Game.set("cGame.clockMinutes", Byte.valueOf((byte) (Game.i("cGame.halfLength") - 1)));
        Game.set("cGame.clockSeconds", Byte.valueOf((byte) 59));
        assertTrue("half over", mode(16, 10000));
    }

    static void restart()
    {
        Game.set("cGame.flags", null);
        Game.call("cGame", "loadSettings");
    }

    static void save()
    {
        for (int s = 1; s <= 6; s++) Game.call("cGame", "saveSection", s);
    }

    static byte[] row(String path)
    {
        return ((byte[]) Game.get(path)).clone();
    }

    @Test
    public void f_newTournamentGroupMatchSaveAndContinue()
    {
        begin();
        Game.press(Game.FIRE);                       // PLAY
        assertTrue(Game.state(2));
        assertEquals("TOURNAMENT is the first row", 0, Game.i("cGame.cursor"));
        Game.press(Game.FIRE);
        assertTrue(Game.state(3));
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") >= 3; } }, 5000));
        assertEquals("only NEW without a saved round", 0, Game.i("cGame.cursor"));
        Game.press(Game.FIRE);                       // NEW
        assertTrue("SELECT TEAM", mode(1, 15000));
        Game.press(Game.FIRE);
        assertTrue("group table", mode(19, 15000));
        assertEquals(0, Game.i("cGame.currentRound"));
        int opponent = Game.i("cGame.groupTeams[1]");
        assertEquals(opponent, Game.i("cGame.awayTeam"));

        // The first group match, won 2-1: after half time the user's goals are in score[1].
        confirmUntilPlay();
        endHalf();
        Game.press(Game.FIRE);
        confirmUntilPlay();
        assertEquals("ends changed", opponent, Game.i("cGame.homeTeam"));
        byte[] score = (byte[]) Game.get("cGame.score");
        score[0] = 1;
        score[1] = 2;
        endHalf();
        Game.press(Game.FIRE);
        assertTrue("back at the table", mode(19, 15000));
        assertEquals(1, Game.i("cGame.currentRound"));
        assertEquals("next opponent", Game.i("cGame.groupTeams[2]"), Game.i("cGame.awayTeam"));
        byte[] user = row("cGame.standings[0]");
        assertArrayEquals("PJ G E P GF GC PT", new byte[] { 1, 1, 0, 0, 2, 1, 3 }, user);
        assertEquals("the other pair's result was drawn too", 1, Game.i("cGame.standings[2][0]"));
        byte[] teams = row("cGame.groupTeams");
        byte[][] table = new byte[4][];
        for (int i = 0; i < 4; i++) table[i] = row("cGame.standings[" + i + "]");

        // Into the next match, then pause and GO MENU, which drops the tournament from memory.
        confirmUntilPlay();
        Game.press(Game.SOFT_LEFT);
        assertTrue("pause", Game.state(12));
        for (int i = 0; i < 3; i++) Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertTrue("main menu", Game.state(1));
        assertEquals(-1, Game.i("cGame.currentRound"));

        // A restart reads the store again; TOURNAMENT then offers CONTINUE, preselected.
        restart();
        Game.press(Game.FIRE);
        assertTrue(Game.state(2));
        Game.press(Game.FIRE);
        assertTrue(Game.state(3));
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") >= 3; } }, 5000));
        assertEquals("CONTINUE", 1, Game.i("cGame.cursor"));
        Game.press(Game.FIRE);
        assertTrue("group table again", mode(19, 15000));
        assertEquals("same round", 1, Game.i("cGame.currentRound"));
        assertArrayEquals(teams, row("cGame.groupTeams"));
        for (int i = 0; i < 4; i++) assertArrayEquals("row " + i, table[i], row("cGame.standings[" + i + "]"));
        assertEquals(teams[0], Game.i("cGame.homeTeam"));
        assertEquals(teams[2], Game.i("cGame.awayTeam"));
    }

    @Test
    public void a_standingsAndTieOrder()
    {
        begin();
        Game.set("cGame.standings", new byte[4][7]);
        Game.call("cGame", "recordMatchResult", 2, 1, 0, 3);
        Game.call("cGame", "recordMatchResult", 1, 1, 1, 2);
        assertArrayEquals(new byte[] { 1, 1, 0, 0, 2, 1, 3 }, row("cGame.standings[0]"));
        assertArrayEquals(new byte[] { 1, 0, 1, 0, 1, 1, 1 }, row("cGame.standings[1]"));
        assertArrayEquals(new byte[] { 1, 0, 1, 0, 1, 1, 1 }, row("cGame.standings[2]"));
        assertArrayEquals(new byte[] { 1, 0, 0, 1, 1, 2, 0 }, row("cGame.standings[3]"));
        assertEquals(0, ((Number) Game.call("cGame", "findLeadingTeam", (byte) -1)).intValue());
        assertEquals("equal points and goals: the lower index", 1, ((Number) Game.call("cGame", "findLeadingTeam", (byte) 0)).intValue());
        Game.call("cGame", "recordMatchResult", 0, 3, 3, 2);
        assertEquals("equal points: the better goal difference", 2, ((Number) Game.call("cGame", "findLeadingTeam", (byte) -1)).intValue());
        assertEquals(0, ((Number) Game.call("cGame", "findLeadingTeam", (byte) 2)).intValue());
    }

    /** From the main menu: a new tournament with the given group table, played to the end of the group. */
    static void groupEnd(byte[][] table)
    {
        Game.press(Game.FIRE);
        assertTrue(Game.state(2));
        Game.press(Game.FIRE);
        assertTrue(Game.state(3));
        assertTrue(Game.until(new Game.Cond() { public boolean ok() { return Game.i("cGame.phase") >= 3; } }, 5000));
        Game.press(Game.FIRE);
        assertTrue(mode(1, 15000));
        Game.press(Game.FIRE);
        assertTrue(mode(19, 15000));
        Game.set("cGame.groupTeams", new byte[] { 3, 7, 11, 20 });
        Game.set("cGame.standings", table);
        Game.set("cGame.currentRound", Byte.valueOf((byte) 2));
        Game.set("cGame.bracketReady", Boolean.FALSE);
        Game.call("cGame", "setMode", (byte) 19);
        assertTrue(mode(19, 15000));
        assertEquals(3, Game.i("cGame.currentRound"));
    }

    /** Through as group winner: the bracket follows, the user in the first half of ROUND OF 16. */
    static int toBracket()
    {
        groupEnd(new byte[][] { { 3, 3, 0, 0, 6, 0, 9 }, { 3, 2, 0, 1, 4, 2, 6 }, { 3, 0, 0, 3, 0, 6, 0 }, { 3, 1, 0, 2, 2, 4, 3 } });
        assertEquals(0, Game.i("cGame.finalIdx1"));
        assertEquals(1, Game.i("cGame.finalIdx2"));
        Game.press(Game.FIRE);
        assertTrue("bracket", mode(20, 15000));
        assertEquals("ROUND OF 16", 4, Game.i("cGame.currentRound"));
        int pos = Game.i("cGame.bracketPos");
        assertTrue(pos >= 0 && pos < 8);
        assertEquals(3, Game.i("cGame.bracket[0][" + pos + "]"));
        assertEquals(3, Game.i("cGame.homeTeam"));
        assertEquals(Game.i("cGame.bracket[0][" + (pos ^ 1) + "]"), Game.i("cGame.awayTeam"));
        return pos;
    }

    /** A knockout match result as the match end hands it over, then the bracket screen. */
    static void knockout(int user, int rival)
    {
        Game.call("cGame", "advanceKnockoutSlot", user, rival);
        Game.call("cGame", "setMode", (byte) 20);
        assertTrue(mode(20, 15000));
    }

    @Test
    public void b_groupOutEndsTournament()
    {
        begin();
        groupEnd(new byte[][] { { 3, 0, 0, 3, 0, 6, 0 }, { 3, 3, 0, 0, 6, 0, 9 }, { 3, 2, 0, 1, 4, 2, 6 }, { 3, 1, 0, 2, 2, 4, 3 } });
        assertEquals(1, Game.i("cGame.finalIdx1"));
        assertEquals(2, Game.i("cGame.finalIdx2"));
        Game.press(Game.FIRE);
        assertTrue("SORRY leads back to the menu", Game.state(1));
        restart();
        assertEquals("an eliminated user has no round to continue", -1, Game.i("cGame.currentRound"));
    }

    @Test
    public void c_knockoutWinsToWorldChampion()
    {
        begin();
        int pos = toBracket();
        byte[] draw = row("cGame.bracket[0]");
        // A win moves the user one row down the bracket, and the round before it is saved.
        knockout(2, 1);
        assertEquals("QUARTER FINALS", 5, Game.i("cGame.currentRound"));
        assertEquals(pos / 2, Game.i("cGame.bracketPos"));
        assertEquals(3, Game.i("cGame.bracket[1][" + pos / 2 + "]"));
        for (int i = 0; i < 8; i++)
        {
            int w = Game.i("cGame.bracket[1][" + i + "]");
            assertTrue("every tie of the round decided", w == draw[2 * i] || w == draw[2 * i + 1]);
        }
        byte[] level1 = row("cGame.bracket[1]");
        restart();
        assertEquals("CONTINUE replays the quarter final", 4, Game.i("cGame.currentRound"));
        assertEquals(pos / 2, Game.i("cGame.bracketPos"));
        assertArrayEquals(draw, row("cGame.bracket[0]"));
        assertArrayEquals(level1, row("cGame.bracket[1]"));
        Game.set("cGame.currentRound", Byte.valueOf((byte) 5));
        knockout(1, 0);
        knockout(3, 2);
        assertEquals("FINAL", 7, Game.i("cGame.currentRound"));
        knockout(1, 0);
        assertEquals("WORLD CHAMPION", 8, Game.i("cGame.currentRound"));
        assertEquals(3, Game.i("cGame.bracket[4][0]"));
        Game.press(Game.FIRE);
        assertTrue("back to the menu", Game.state(1));
        assertEquals(-1, Game.i("cGame.currentRound"));
        restart();
        assertEquals("nothing to continue", -1, Game.i("cGame.currentRound"));
    }

    @Test
    public void d_knockoutLossEndsTournament()
    {
        begin();
        int pos = toBracket();
        byte[] draw = row("cGame.bracket[0]");
        knockout(0, 1);
        assertEquals(-1, Game.i("cGame.bracketPos"));
        assertEquals("the rival moves on", draw[pos ^ 1], Game.i("cGame.bracket[1][" + pos / 2 + "]"));
        Game.press(Game.FIRE);
        assertTrue("back to the menu", Game.state(1));
        assertEquals(-1, Game.i("cGame.currentRound"));
        restart();
        assertEquals("nothing to continue", -1, Game.i("cGame.currentRound"));
    }

    @Test
    public void e_recordStoreRoundTrip()
    {
        begin();
        Game.set("cGame.savedWins", Byte.valueOf((byte) 5));
        Game.set("cGame.savedLosses", Byte.valueOf((byte) 2));
        // Group stage: round, qualifiers, group teams and the 28 table values.
        byte[][] table = { { 1, 2, 3, 4, 5, 6, 7 }, { 8, 9, 10, 11, 12, 13, 14 }, { 15, 16, 17, 18, 19, 20, 21 }, { 22, 23, 24, 25, 26, 27, 28 } };
        Game.set("cGame.currentRound", Byte.valueOf((byte) 1));
        Game.set("cGame.finalIdx1", Byte.valueOf((byte) 2));
        Game.set("cGame.finalIdx2", Byte.valueOf((byte) 3));
        Game.set("cGame.groupTeams", new byte[] { 4, 9, 17, 30 });
        Game.set("cGame.standings", table);
        save();
        Game.set("cGame.currentRound", Byte.valueOf((byte) -1));
        Game.set("cGame.groupTeams", null);
        Game.set("cGame.standings", null);
        Game.set("cGame.savedWins", Byte.valueOf((byte) 0));
        restart();
        assertEquals(1, Game.i("cGame.currentRound"));
        assertEquals(2, Game.i("cGame.finalIdx1"));
        assertEquals(3, Game.i("cGame.finalIdx2"));
        assertArrayEquals(new byte[] { 4, 9, 17, 30 }, row("cGame.groupTeams"));
        for (int i = 0; i < 4; i++) assertArrayEquals(table[i], row("cGame.standings[" + i + "]"));
        assertEquals(5, Game.i("cGame.savedWins"));
        assertEquals(2, Game.i("cGame.savedLosses"));

        // Knockout: the bracket position and all 31 bracket slots instead of the table.
        byte[][] bracket = new byte[5][];
        for (int i = 0, n = 16, v = 0; i < 5; i++, n /= 2)
        {
            bracket[i] = new byte[n];
            for (int j = 0; j < n; j++) bracket[i][j] = (byte) (v++ % 33 - 1);
        }
        Game.set("cGame.currentRound", Byte.valueOf((byte) 5));
        Game.set("cGame.bracketPos", Byte.valueOf((byte) 1));
        Game.set("cGame.bracket", bracket);
        save();
        Game.set("cGame.bracket", null);
        Game.set("cGame.bracketPos", Byte.valueOf((byte) 7));
        restart();
        assertEquals(5, Game.i("cGame.currentRound"));
        assertEquals(1, Game.i("cGame.bracketPos"));
        assertArrayEquals(new byte[] { 4, 9, 17, 30 }, row("cGame.groupTeams"));
        for (int i = 0; i < 5; i++) assertArrayEquals(bracket[i], row("cGame.bracket[" + i + "]"));
        assertEquals(5, Game.i("cGame.savedWins"));
        assertEquals(2, Game.i("cGame.savedLosses"));

        // No tournament: a lone -1 and the records after it still line up.
        Game.set("cGame.currentRound", Byte.valueOf((byte) -1));
        save();
        restart();
        assertEquals(-1, Game.i("cGame.currentRound"));
        assertEquals(5, Game.i("cGame.savedWins"));
        assertEquals(2, Game.i("cGame.savedLosses"));
    }
}
