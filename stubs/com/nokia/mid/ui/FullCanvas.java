/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no package registry serves: a MIDP
 * Canvas that switches to full-screen mode, so the whole display is drawable and the soft keys
 * reach keyPressed as the -6 / -7 key codes. Only what the game uses is here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
