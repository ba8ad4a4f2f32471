import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the MIDlet starts, loads, asks ACTIVE SOUND? and a confirm reaches the main menu. */
public class StartupTest
{
    @Test
    public void startReachesSoundPromptThenMainMenu()
    {
        Game.start("memory");
        assertTrue("sound prompt", Game.atSoundPrompt());
        assertEquals("NO is the default row", 1, Game.i("cGame.cursor"));
        Game.press(Game.FIRE);
        assertTrue("main menu", Game.state(1));
        assertEquals(0, Game.i("cGame.flags[0]"));
    }
}
