import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the MIDlet starts, loads, asks ACTIVE SOUND? and a confirm reaches the main menu. */
public class StartupTest
{
    @Test
    public void startReachesSoundPromptThenMainMenu()
    {
        Game.start();
        assertTrue("sound prompt", Game.until(new Game.Cond() { public boolean ok() { return cGame.state == 0 && cGame.matchPhase >= 8; } }, 20000));
        assertEquals("NO is the default row", 1, cGame.cursor);
        Game.press(Game.FIRE);
        assertTrue("main menu", Game.state(1));
        assertFalse(cGame.flags[0]);
    }
}
