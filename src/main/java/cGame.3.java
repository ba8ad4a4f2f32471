/*
 * Runs the menu and setup screens of a full-screen canvas through one method that is called once
 * per frame. That method both handles input and paints. The static state field picks the screen,
 * matchPhase counts the frames since the screen was entered, and cursor holds the highlighted row.
 * A screen's early frames load images or data. Its later frames read one key from popKey and then
 * move the cursor, change a setting or call setState. needsRedraw controls the full repaint.
 * Highlight sprites, arrow sprites and the HUD are drawn over it on every frame.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * The canvas also serves as a Runnable and a media PlayerListener. Every field read by
 * paintScreen2 is static, so the menu state is shared by all code in the class without going
 * through instance.
 */
public class cGame extends FullCanvas implements Runnable, PlayerListener {
    static Worldfootball2006 midlet;
    static cGame instance;

    /**
     * Selects the branch that paintScreen2 runs. The method handles 0 (startup sequence), 1 (main
     * menu), 2 to 10 and 12 (pause menu). For any other value it paints only the HUD.
     */
    static byte state;
    static byte lastScreenId = 0;
    /**
     * Reset to 0 on the first frame of the main menu. Nothing else in this method reads it.
     */
    static byte mode;
    /**
     * 0 means the startup sequence runs in full, with its timed full-screen sprites. The pause
     * menu sets it to -2, and any nonzero value makes startup free resources, skip those sprites
     * and drop straight into the main menu. The value is put back to 0 once startup hands over to
     * a menu.
     */
    static byte pendingAction = 0;
    /**
     * Not read or written in this method.
     */
    static Point2D camera;

    static Random        random = null;
    static RecordStore   recordStore = null;
    /**
     * flags[0] is an on/off option. The first prompt after startup sets it, and the first row of
     * the options screen toggles it. The array must exist before either screen runs, because
     * neither one checks it for null.
     */
    static boolean[]     flags;
    /**
     * Not touched here.
     */
    static int           difficulty;
    static int[]         scores;
    /**
     * lastKey, secondKey and settingThree receive the three key codes bound in order by screen 7.
     * Each new code is refused if it equals an earlier one in the chain or is one of the digit
     * codes 49 to 57.
     */
    static int           lastKey;
    static int           secondKey;
    static int           settingThree;

    static final byte kerningWidths[] = {
        6, 6, 6, 6, 6, 6, 6, 6, 3, 6, 6, 6, 9, 6, 6, 6,
        6, 6, 6, 5, 6, 6, 9, 6, 6, 5, 3, 9, 9, 9, 9, 10, 9, 10,
        9, 10, 6, 5, 3, 7, 7, 3, 3, 8, 6
    };
    /**
     * Set when a screen's static part must be repainted. The painting branch clears it before
     * drawing, so one request gives exactly one full repaint. Anything drawn outside that branch
     * is repainted on every frame.
     */
    static boolean needsRedraw = true;
    /**
     * Frame counter for the current screen. paintScreen2 raises it by one per call while it is
     * below 10, so if it is set to 0 the next call sees 1. Screens 1, 7 and 8 also write it
     * directly to idle, to poll repeatedly, or to step through a save sequence.
     */
    static byte matchPhase = 0;
    /**
     * Index of the highlighted row, or the page number on the two paging screens. Each screen
     * keeps it inside its own range, either by wrapping or by clamping.
     */
    static byte cursor = 0;
    /**
     * screenWidth and screenHeight start at -1. They are used here to clip and fill the whole
     * screen, and for the vertical start of segmented text on screen 5, so they must be set before
     * those paths run.
     */
    static short screenWidth = -1;
    static short screenHeight = -1;
    /**
     * -1 until screen 2 copies the chosen row index (0, 1 or 2) into it. Screen 4 reads it to
     * decide whether to move on.
     */
    static byte gameType = -1;
    /**
     * Set by screen 4: false when the first row is confirmed, true for the second.
     */
    static boolean dirty = false;
    /**
     * Read by the options screen to show the music row's value, and by screen 8 to preselect its
     * row. Only screen 8 changes it.
     */
    static boolean musicOn = true;
    /**
     * A null value makes back on the options screen return to the main menu. A non-null value
     * makes it return to screen 12.
     */
    static cWorld world = null;
    /**
     * -1 means there is no round to continue. Screen 3 checks it right after calling loadGameData.
     * When it is -1, only the first entry is shown and the cursor is pinned to 0.
     */
    static byte currentRound = -1;
    /**
     * Set on screen 3 when leaving for screen 11: true for the first entry, which also sets
     * currentRound to -1, and false for the second.
     */
    static boolean bracketReady;
    /**
     * Allocated with 8 slots during startup frame 5. Only slot 7 is used here: it holds the y of
     * the highlighted row, and the highlight sprite is drawn at that y plus 3.
     */
    static short[] animState;
    /**
     * Allocated with 8 slots during startup frame 5. Slots 4 and 5, and slots 6 and 7, are the
     * positions of the two arrow sprites. Slot 0 picks their frames: 0 gives frames 3 and 2,
     * anything else gives frames 1 and 0.
     */
    static short[] arrowPos;

    /**
     * Runs one frame. First the current screen handles loading and input. Then, if drawNow is
     * true, it paints. Last, the HUD step runs. When drawNow is false, loading and key handling
     * still happen, so keys are consumed even though nothing of the screen is painted, and most
     * screens still reach the HUD step. A return inside a key handler ends the frame at once,
     * skipping both the painting and the HUD for that frame.
     */
    public static final void paintScreen2(Graphics graphics, boolean drawNow) throws Exception {
        // The cap stops this byte counter from wrapping while a screen sits idle. Screens that
        // test for 1, 2 or 7 therefore see each of those values only once, unless the screen
        // rewinds the counter itself.
        if (matchPhase < 10) matchPhase++;
        switch (state) {
            // Startup sequence with one step per frame. Frames 1 to 4 show a loading bar while
            // images are prepared. Frame 5 loads the sprite sheets and allocates the animation
            // arrays. Frame 6 calls loadGameData. Frame 7 hands over. From frame 8 on, a two-row
            // prompt runs.
            case 0: {
                switch (matchPhase) {
                    case 1: {
                        resetProgress();
                        needsRedraw = true;
                        break;
                    }
                    case 2: {
                        needsRedraw = true;
                        // On a fresh start, frames 2 and 3 ensure images 4 and 5. On a return from
                        // the pause menu (pendingAction nonzero), frame 3 instead calls
                        // releaseResources(true), and the loads that are unconditional in frame 5
                        // bring back what the menus need.
                        if (pendingAction == 0) {
                            initImages();
                            ensureImage(4);
                        }
                        break;
                    }
                    case 3: {
                        if (pendingAction == 0) {
                            ensureImage(5);
                        } else {
                            releaseResources(true);
                        }
                        needsRedraw = true;
                        break;
                    }
                    case 4: {
                        needsRedraw = true;
                        break;
                    }
                    case 5: {
                        if (pendingAction == 0) {
                            // The one-second pause comes before images 0 and 26 to 28 are ensured.
                            // Image 0 is then drawn full screen on a white background in the paint
                            // step of this same frame.
                            try {
                                Thread.sleep(1000L);
                            } catch (Exception e) {}
                            ensureImage(0);
                            ensureImage(26);
                            ensureImage(27);
                            ensureImage(28);
                        }
                        // Image 3 (the arrows) and image 24 (the highlight) are ensured on both
                        // paths, because every menu's overlay step draws them.
                        ensureImage(3);
                        if (pendingAction == 0) {
                            ensureImage(8);
                            ensureImage(9);
                        }
                        ensureImage(24);
                        // The arrays are created only here. All the other screens index
                        // animState[7] and arrowPos without a null check, so this frame must have
                        // run before any menu is shown. resetAnims(true) runs after the
                        // allocation, so it has slots to work on.
                        if (animState == null) {
                            animState = new short[8];
                        }
                        if (arrowPos == null) {
                            arrowPos = new short[8];
                        }
                        resetAnims(true);
                        needsRedraw = true;
                        break;
                    }
                    case 6: {
                        // The two-second sleep runs before image 0 is released. The frame drawn
                        // last time with sprite 0 therefore stays up for that long. Image 1 then
                        // replaces it and is painted on black later in this frame.
                        if (pendingAction == 0) {
                            try {
                                Thread.sleep(2000L);
                            } catch (Exception e) {}
                            releaseImage(0);
                            ensureImage(1);
                        }
                        loadGameData();
                        needsRedraw = true;
                        break;
                    }
                    // needsRedraw is cleared first, so the test below always takes the inner path.
                    // After another two-second pause, image 1 is swapped for image 2 and the
                    // prompt's cursor defaults to the second row.
                    case 7: {
                        needsRedraw = false;
                        if (!needsRedraw) {
                            try {
                                Thread.sleep(2000L);
                            } catch (Exception e) {}
                            releaseImage(1);
                            ensureImage(2);
                            cursor = 1;
                            // Return path: go to the main menu, clear pendingAction and fill the
                            // screen with one flat color, so no loading bar or sprite stays
                            // visible. The return skips this frame's overlays and HUD.
                            if (pendingAction != 0) {
                                setState((byte) 1);
                                pendingAction = 0;
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                graphics.setColor(0x8AB9D0);
                                graphics.fillRect(0, 0, screenWidth, screenHeight);
                                return;
                            }
                            needsRedraw = true;
                            break;
                        }
                        break;
                    }
                    default: {
                        // Key groups shared by every screen here. -6, 8 and 53 confirm. 1, 2, 50
                        // and 52 move up. 5, 6, 54 and 56 move down. -7, where a screen handles
                        // it, goes back. With only two rows, this prompt sets the cursor directly
                        // instead of wrapping.
                        switch (popKey()) {
                            case -6:
                            case 8:
                            case 53: {
                                // Confirming the first row turns flags[0] on and the second row
                                // turns it off. Either way the main menu follows, and
                                // pendingAction is cleared.
                                if (cursor == 0) {
                                    flags[0] = true;
                                } else {
                                    flags[0] = false;
                                }
                                setState((byte) 1);
                                pendingAction = 0;
                                return;
                            }
                            case 1:
                            case 2:
                            case 50:
                            case 52: {
                                cursor = 0;
                                needsRedraw = true;
                                resetAnims(false);
                                break;
                            }
                            case 5:
                            case 6:
                            case 54:
                            case 56: {
                                cursor = 1;
                                needsRedraw = true;
                                resetAnims(false);
                                break;
                            }
                        }
                        break;
                    }
                }
                if (drawNow) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        // Frames 1 to 4 only show the loading bar with text (4, 2). The extra
                        // tests in frames 3 and 4 never stop it from being drawn.
                        switch (matchPhase) {
                            case 1: {
                                drawLoadingBar(graphics, 8, 0, true, getText(4, 2, -1, -1));
                                break;
                            }
                            case 2: {
                                drawLoadingBar(graphics, 8, 0, true, getText(4, 2, -1, -1));
                                break;
                            }
                            case 3: {
                                if (pendingAction == 0 && pendingAction != 0) {
                                    break;
                                }
                                drawLoadingBar(graphics, 8, 0, true, getText(4, 2, -1, -1));
                                break;
                            }
                            case 4: {
                                if (pendingAction == 0 && pendingAction != 0) {
                                    break;
                                }
                                drawLoadingBar(graphics, 8, 0, true, getText(4, 2, -1, -1));
                                break;
                            }
                            case 5: {
                                // On a fresh start, frames 5 and 6 clear the whole screen to white
                                // or black and draw sprite 0 or 1 at the origin. On the return
                                // path they keep showing the loading bar.
                                if (pendingAction == 0) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.setColor(0xFFFFFF);
                                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                                    drawSprite(graphics, 0, 0, 0, 0);
                                    break;
                                }
                                drawLoadingBar(graphics, 8, 0, true, getText(4, 2, -1, -1));
                                break;
                            }
                            case 6: {
                                if (pendingAction == 0) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.setColor(0);
                                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                                    drawSprite(graphics, 1, 0, 0, 0);
                                    break;
                                }
                                drawLoadingBar(graphics, 8, 0, true, getText(4, 2, -1, -1));
                                break;
                            }
                            default: {
                                // Prompt layout. A 14-pixel header sits at y 117, and two 22-pixel
                                // rows sit at 131 and 153 (117 + 14 = 131, 131 + 22 = 153). The
                                // selected row uses style 2 with color 0x6B6B00, the others style
                                // 1 with 0x1D4264. Each label is placed at x 40, with drawButton's
                                // return added to the row y.
                                if (pendingAction == 0) {
                                    int y;
                                    drawBackground(graphics);
                                    int rowHeight;
                                    drawButton(graphics, getText(3, 0, 0, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 117, true);
                                    y = 0;
                                    rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                                    drawText(graphics, getText(3, 0, 1, -1), 40, 131 + rowHeight, 0, -1);
                                    if (cursor == 0) {
                                        // Records the y of the selected row. The highlight sprite
                                        // drawn after the repaint uses it on this frame and on
                                        // every later frame until the selection changes.
                                        animState[7] = 131;
                                    }
                                    rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                                    drawText(graphics, getText(3, 0, 2, -1), 40, 153 + rowHeight, 0, -1);
                                    if (cursor == 1) {
                                        animState[7] = 153;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Overlays start only after frame 6, because animState and arrowPos are first
                    // filled in frame 5. For the row at 153, the highlight sprite lands at 153 +
                    // 11 - 8 = 156. advanceBgAnim is called before the arrows are drawn, so they
                    // use the positions it leaves.
                    if (matchPhase > 6) {
                        drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                        advanceBgAnim();
                        drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                        drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                    }
                }
                break;
            }
            // Main menu with five wrapping entries. Confirming row 0 to 4 leads to screens 2, 6,
            // 5, 9 and 10. Back (-7) also leads to screen 10.
            case 1: {
                // The first frame starts music track 0 and re-ensures images 2, 3, 8 and 9. It
                // resets mode and the cursor, which makes the menu usable no matter which screen
                // led here.
                if (matchPhase == 1) {
                    playMusic(0, 1);
                    ensureImage(2);
                    ensureImage(3);
                    ensureImage(8);
                    ensureImage(9);
                    mode = 0;
                    cursor = 0;
                    needsRedraw = true;
                } else {
                    // Only this screen pushes the counter past 10. Frames 2 to 79 accept normal
                    // navigation. From frame 80 on, the screen repaints every frame, and any key
                    // puts the counter back to 10 without being acted on. The first press after an
                    // idle spell only wakes the menu.
                    if (matchPhase >= 10) {
                        matchPhase++;
                    }
                    if (matchPhase >= 80) {
                        needsRedraw = true;
                        if (matchPhase == 160) {
                            playMusic(0, 1);
                        }
                        if (popKey() != -10000) {
                            matchPhase = 10;
                        }
                    } else {
                        switch (popKey()) {
                            case -7: {
                                setState((byte) 10);
                                return;
                            }
                            case -6:
                            case 8:
                            case 53: {
                                // On every screen, playMusic(2, 1) accompanies a confirm and
                                // playMusic(1, 1) a cursor move.
                                playMusic(2, 1);
                                switch (cursor) {
                                    case 0: {
                                        setState((byte) 2);
                                        return;
                                    }
                                    case 1: {
                                        setState((byte) 6);
                                        return;
                                    }
                                    case 2: {
                                        setState((byte) 5);
                                        return;
                                    }
                                    case 3: {
                                        setState((byte) 9);
                                        return;
                                    }
                                    case 4: {
                                        setState((byte) 10);
                                        return;
                                    }
                                }
                                break;
                            }
                            case 1:
                            case 2:
                            case 50:
                            case 52: {
                                playMusic(1, 1);
                                // Moving up from row 0 wraps to row 4, and moving down from row 4
                                // wraps to row 0. resetAnims(false) runs after each move so the
                                // overlays follow the new row.
                                cursor--;
                                if (cursor < 0) {
                                    cursor = 4;
                                }
                                resetAnims(false);
                                needsRedraw = true;
                                break;
                            }
                            case 5:
                            case 6:
                            case 54:
                            case 56: {
                                playMusic(1, 1);
                                cursor++;
                                if (cursor >= 5) {
                                    cursor = 0;
                                }
                                resetAnims(false);
                                needsRedraw = true;
                                break;
                            }
                        }
                    }
                }
                if (drawNow) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        // Layout: the header is at y 84 and the five rows are at 98, 120, 142, 164
                        // and 186, each 22 below the last. The last row ends at 208.
                        drawBackground(graphics);
                        int y;
                        int rowHeight;
                        drawButton(graphics, getText(3, 1, 0, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 84, true);
                        y = 0;
                        rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 98, false);
                        drawText(graphics, getText(3, 1, 1, -1), 40, 98 + rowHeight, 0, -1);
                        if (cursor == 0) {
                            animState[7] = 98;
                        }
                        rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 120, false);
                        drawText(graphics, getText(3, 1, 2, -1), 40, 120 + rowHeight, 0, -1);
                        if (cursor == 1) {
                            animState[7] = 120;
                        }
                        rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 2 ? 2 : 1, cursor == 2 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 142, false);
                        drawText(graphics, getText(3, 1, 3, -1), 40, 142 + rowHeight, 0, -1);
                        if (cursor == 2) {
                            animState[7] = 142;
                        }
                        rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 3 ? 2 : 1, cursor == 3 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 164, false);
                        drawText(graphics, getText(3, 1, 4, -1), 40, 164 + rowHeight, 0, -1);
                        if (cursor == 3) {
                            animState[7] = 164;
                        }
                        rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 4 ? 2 : 1, cursor == 4 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 186, false);
                        drawText(graphics, getText(3, 1, 5, -1), 40, 186 + rowHeight, 0, -1);
                        if (cursor == 4) {
                            animState[7] = 186;
                        }
                    }
                    drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                    advanceBgAnim();
                    drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            }
            // Game type choice with three wrapping rows. gameType stores the row index. Row 0 goes
            // to screen 3, and rows 1 and 2 go straight to screen 11. Back returns to the main
            // menu.
            case 2: {
                if (matchPhase == 1) {
                    cursor = 0;
                    needsRedraw = true;
                } else {
                    switch (popKey()) {
                        case -7: {
                            setState((byte) 1);
                            return;
                        }
                        case -6:
                        case 8:
                        case 53: {
                            playMusic(2, 1);
                            switch (cursor) {
                                case 0: {
                                    gameType = (byte) cursor;
                                    setState((byte) 3);
                                    return;
                                }
                                case 1: {
                                    gameType = (byte) cursor;
                                    setState((byte) 11);
                                    return;
                                }
                                case 2: {
                                    gameType = (byte) cursor;
                                    setState((byte) 11);
                                    return;
                                }
                            }
                            break;
                        }
                        case 1:
                        case 2:
                        case 50:
                        case 52: {
                            playMusic(1, 1);
                            cursor--;
                            if (cursor < 0) {
                                cursor = 2;
                            }
                            resetAnims(false);
                            needsRedraw = true;
                            break;
                        }
                        case 5:
                        case 6:
                        case 54:
                        case 56: {
                            playMusic(1, 1);
                            cursor++;
                            if (cursor >= 3) {
                                cursor = 0;
                            }
                            resetAnims(false);
                            needsRedraw = true;
                            break;
                        }
                    }
                }
                // When nothing is to be drawn, the break skips this screen's overlays but still
                // reaches the HUD step.
                if (!drawNow) {
                    break;
                }
                if (needsRedraw) {
                    needsRedraw = false;
                    drawBackground(graphics);
                    int rowHeight;
                    int i;
                    // Header at y 106, with rows at 120, 142 and 164.
                    drawButton(graphics, getText(3, 2, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 106, true);
                    rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 120, false);
                    drawText(graphics, getText(3, 2, 1, -1), 40, 120 + rowHeight, 0, -1);
                    if (cursor == 0) {
                        animState[7] = 120;
                    }
                    rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 142, false);
                    drawText(graphics, getText(3, 2, 2, -1), 40, 142 + rowHeight, 0, -1);
                    if (cursor == 1) {
                        animState[7] = 142;
                    }
                    rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 2 ? 2 : 1, cursor == 2 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 164, false);
                    drawText(graphics, getText(3, 2, 3, -1), 40, 164 + rowHeight, 0, -1);
                    if (cursor == 2) {
                        animState[7] = 164;
                    }
                }
                drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                advanceBgAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // Frame 1 shows a loading bar. Frame 2 calls loadGameData and preselects the second
            // entry when currentRound is not -1. From frame 3 on, the keys are handled.
            case 3: {
                switch (matchPhase) {
                    case 1: {
                        resetProgress();
                        needsRedraw = true;
                        break;
                    }
                    case 2: {
                        loadGameData();
                        if (currentRound == -1) {
                            cursor = 0;
                        } else {
                            cursor = 1;
                        }
                        needsRedraw = true;
                        break;
                    }
                    default: {
                        switch (popKey()) {
                            case -7: {
                                setState((byte) 1);
                                return;
                            }
                            case -6:
                            case 8:
                            case 53: {
                                playMusic(2, 1);
                                // The first entry clears currentRound and sets bracketReady. The
                                // second keeps currentRound and clears bracketReady. Both then
                                // enter screen 11.
                                if (cursor == 0) {
                                    currentRound = -1;
                                    bracketReady = true;
                                    setState((byte) 11);
                                    return;
                                }
                                bracketReady = false;
                                setState((byte) 11);
                                return;
                            }
                            case 1:
                            case 2:
                            case 50:
                            case 52: {
                                playMusic(1, 1);
                                // With no round to continue there is only one row, so both move
                                // directions keep the cursor at 0. Otherwise the two rows wrap.
                                if (currentRound == -1) {
                                    cursor = 0;
                                } else {
                                    cursor--;
                                    if (cursor < 0) {
                                        cursor = 1;
                                    }
                                }
                                resetAnims(false);
                                needsRedraw = true;
                                break;
                            }
                            case 5:
                            case 6:
                            case 54:
                            case 56: {
                                playMusic(1, 1);
                                if (currentRound == -1) {
                                    cursor = 0;
                                } else {
                                    cursor++;
                                    if (cursor > 1) {
                                        cursor = 0;
                                    }
                                }
                                resetAnims(false);
                                needsRedraw = true;
                                break;
                            }
                        }
                        break;
                    }
                }
                if (drawNow) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        switch (matchPhase) {
                            case 1: {
                                drawLoadingBar(graphics, 2, 0, true, getText(4, 2, -1, -1));
                                break;
                            }
                            default: {
                                int y;
                                drawBackground(graphics);
                                int rowHeight;
                                drawButton(graphics, getText(3, 3, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 117, true);
                                y = 0;
                                rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                                drawText(graphics, getText(3, 3, 1, -1), 40, 131 + rowHeight, 0, -1);
                                if (cursor == 0) {
                                    animState[7] = 131;
                                }
                                // The second entry only exists when a saved round is present
                                if (currentRound == -1) {
                                    break;
                                }
                                rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                                drawText(graphics, getText(3, 3, 2, -1), 40, 153 + rowHeight, 0, -1);
                                if (cursor == 1) {
                                    animState[7] = 153;
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    // Overlays start after frame 1, because that frame paints only the loading
                    // bar.
                    if (matchPhase > 1) {
                        drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                        advanceBgAnim();
                        drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                        drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                    }
                }
                break;
            }
            // Two-row choice that stores the answer in dirty. Up and down wrap between the rows
            // without calling resetAnims. Back returns to the main menu.
            case 4: {
                if (matchPhase == 1) {
                    cursor = 0;
                    needsRedraw = true;
                } else {
                    switch (popKey()) {
                        case -7: {
                            setState((byte) 1);
                            return;
                        }
                        case -6:
                        case 8:
                        case 53: {
                            playMusic(2, 1);
                            if (cursor == 0) {
                                dirty = false;
                            } else {
                                dirty = true;
                            }
                            // Only gameType values 0, 1 and 2 lead on to screen 11. With any other
                            // value the screen stays open and keeps handling keys.
                            switch (gameType) {
                                case 0: {
                                    setState((byte) 11);
                                    break;
                                }
                                case 1: {
                                    setState((byte) 11);
                                    break;
                                }
                                case 2: {
                                    setState((byte) 11);
                                    break;
                                }
                            }
                            break;
                        }
                        case 1:
                        case 2:
                        case 50:
                        case 52: {
                            playMusic(1, 1);
                            cursor--;
                            if (cursor < 0) {
                                cursor = 1;
                            }
                            needsRedraw = true;
                            break;
                        }
                        case 5:
                        case 6:
                        case 54:
                        case 56: {
                            playMusic(1, 1);
                            cursor++;
                            if (cursor > 1) {
                                cursor = 0;
                            }
                            needsRedraw = true;
                            break;
                        }
                    }
                }
                if (!drawNow) {
                    break;
                }
                if (needsRedraw) {
                    needsRedraw = false;
                    drawBackground(graphics);
                    int rowHeight;
                    int i;
                    // Header at y 117, with rows at 131 and 153.
                    drawButton(graphics, getText(3, 4, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 117, true);
                    rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                    drawText(graphics, getText(3, 4, 1, -1), 40, 131 + rowHeight, 0, -1);
                    if (cursor == 0) {
                        animState[7] = 131;
                    }
                    rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                    drawText(graphics, getText(3, 4, 2, -1), 40, 153 + rowHeight, 0, -1);
                    if (cursor == 1) {
                        animState[7] = 153;
                    }
                }
                if (matchPhase > 1) {
                    drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                    advanceBgAnim();
                    drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            }
            // Paging text screen. Forward keys, including the usual confirm group, turn to the
            // next page. Up keys turn back, clamped at page 0. Back, or turning past the last
            // page, calls restoreState.
            case 5: {
                if (matchPhase == 1) {
                    needsRedraw = true;
                } else {
                    switch (popKey()) {
                        case -7: {
                            restoreState();
                            return;
                        }
                        case -6:
                        case 5:
                        case 6:
                        case 8:
                        case 53:
                        case 54:
                        case 56: {
                            cursor++;
                            // Pages are counted as Texts.menuTexts[5].length - 1. For a length of
                            // 4, pages 0 to 2 show texts 1 to 3, and a fourth forward press makes
                            // cursor 3, which leaves the screen.
                            if (cursor >= Texts.menuTexts[5].length - 1) {
                                playMusic(2, 1);
                                restoreState();
                                return;
                            }
                            playMusic(1, 1);
                            needsRedraw = true;
                            break;
                        }
                        case 1:
                        case 2:
                        case 50:
                        case 52: {
                            playMusic(1, 1);
                            cursor--;
                            if (cursor < 0) {
                                cursor = 0;
                            }
                            needsRedraw = true;
                            break;
                        }
                    }
                }
                if (!drawNow) {
                    break;
                }
                if (needsRedraw) {
                    int nextIndex;
                    needsRedraw = false;
                    drawBackground(graphics);
                    // The title is a 22-pixel button at the top. It is followed by
                    // drawSelectionBar(2, 10) and then the page text, which is drawn at x 20
                    // within a 240-pixel width.
                    drawButton(graphics, getText(3, 5, 0, -1), 0, 1, 8, 0, 0, 240, 22, 0, 0, true);
                    drawSelectionBar(graphics, 2, 10);
                    String text = getText(3, 5, cursor + 1, -1);
                    int nextAmp = text.indexOf("&");
                    if (nextAmp == -1) {
                        // A page without "&" is wrapped as one block starting at y 96.
                        drawWrappedText(graphics, text, 20, 96, 240, 2, 1);
                    } else {
                        // Each "offset%text&" segment is drawn offset pixels below the previous one
                        int nextIndex2 = 3 * (screenHeight / 10);
                        // Every segment must hold an integer and a "%" before its "&". Otherwise
                        // substring or parseInt throws. Anything after the last "&" is never
                        // drawn. Example with screenHeight 320: the start is 3 * 32 = 96. For
                        // "10%ab&4%cd&", "ab" goes at y 106, and "cd" goes 4 below the value that
                        // drawWrappedText returned for "ab".
                        while ((nextIndex = text.indexOf("&")) != -1) {
                            int y2;
                            y2 = nextIndex2 + Integer.parseInt(text.substring(0, text.indexOf("%")));
                            nextIndex2 = drawWrappedText(graphics, text.substring(text.indexOf("%") + 1, nextIndex), 20, y2, 240, 2, 1);
                            text = text.substring(nextIndex + 1, text.length());
                        }
                    }
                }
                // This screen has no highlighted row, so only the arrow overlays are drawn.
                advanceBgAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // Options screen with two wrapping rows. Row 0 toggles flags[0] in place. Row 1 opens
            // screen 8.
            case 6: {
                if (matchPhase == 1) {
                    needsRedraw = true;
                } else {
                    switch (popKey()) {
                        case -7: {
                            // Back goes to the pause menu while world is set, and to the main menu
                            // otherwise.
                            if (world == null) {
                                setState((byte) 1);
                                return;
                            }
                            setState((byte) 12);
                            return;
                        }
                        case -6:
                        case 8:
                        case 53: {
                            playMusic(2, 1);
                            needsRedraw = true;
                            switch (cursor) {
                                case 0: {
                                    // The toggle returns at once, so this frame paints nothing
                                    // new. needsRedraw is already set, so the next frame shows the
                                    // new value.
                                    flags[0] = !flags[0];
                                    return;
                                }
                                case 1: {
                                    setState((byte) 8);
                                    return;
                                }
                            }
                            return;
                        }
                        case 1:
                        case 2:
                        case 50:
                        case 52: {
                            playMusic(1, 1);
                            cursor--;
                            if (cursor < 0) {
                                cursor = 1;
                            }
                            needsRedraw = true;
                            resetAnims(false);
                            break;
                        }
                        case 5:
                        case 6:
                        case 54:
                        case 56: {
                            playMusic(1, 1);
                            cursor++;
                            if (cursor > 1) {
                                cursor = 0;
                            }
                            needsRedraw = true;
                            resetAnims(false);
                            break;
                        }
                    }
                }
                if (drawNow) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        drawBackground(graphics);
                        int rowHeight;
                        int i;
                        drawButton(graphics, getText(3, 6, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 117, true);
                        rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                        drawText(graphics, getText(3, 6, 3, -1), 40, 131 + rowHeight, 0, -1);
                        // Each row's value is drawn at x 236, near the right end of the 240-wide
                        // row. Row 0 shows text 1 or 2 of group (3, 6) depending on flags[0].
                        drawText(graphics, getText(3, 6, flags[0] ? 1 : 2, -1), 236, 131 + rowHeight, 2, 2);
                        if (cursor == 0) {
                            animState[7] = 131;
                        }
                        rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                        drawText(graphics, getText(3, 6, 5, -1), 40, 153 + rowHeight, 0, -1);
                        // The music row reuses texts 1 and 2 of group (2, 3), the same strings
                        // that screen 8 shows as its own rows.
                        if (musicOn) {
                            drawText(graphics, getText(2, 3, 1, -1), 236, 153 + rowHeight, 2, 2);
                        } else {
                            drawText(graphics, getText(2, 3, 2, -1), 236, 153 + rowHeight, 2, 2);
                        }
                        if (cursor == 1) {
                            animState[7] = 153;
                        }
                    }
                    drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                    advanceBgAnim();
                    drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            }
            // Key binding screen. It asks for three keys one after another, then calls saveRecords
            // over several frames and leaves through restoreState. It has no back key.
            case 7: {
                if (matchPhase == 1) {
                    needsRedraw = true;
                } else if (matchPhase != 2) {
                    switch (matchPhase) {
                        case 3: {
                            saveRecords(1);
                            saveRecords(2);
                            break;
                        }
                        case 4: {
                            saveRecords(3);
                            saveRecords(4);
                            break;
                        }
                        case 5: {
                            saveRecords(5);
                            saveRecords(6);
                            break;
                        }
                        default: {
                            restoreState();
                            return;
                        }
                    }
                } else {
                    // Polling loop. The counter goes back to 1 and the next call raises it to 2
                    // again, so this branch polls once per frame. When drawing, it also sees 1 and
                    // paints the prompt.
                    matchPhase = 1;
                    int key;
                    if ((key = popKey()) != -10000) {
                        // Digit keys 1-9 cannot be bound, and each binding must differ from the earlier ones
                        switch (cursor) {
                            case 0: {
                                if (key == 49 || key == 50 || key == 51 || key == 52 || key == 53 || key == 54 || key == 55 || key == 56 || key == 57) {
                                    // A rejected key becomes -10000, the same value that popKey's
                                    // result is compared with for no key. The cursor therefore
                                    // stays on the same prompt.
                                    key = -10000;
                                    break;
                                }
                                lastKey = key;
                                break;
                            }
                            case 1: {
                                if (key == 49 || key == 50 || key == 51 || key == 52 || key == 53 || key == 54 || key == 55 || key == 56 || key == 57) {
                                    key = -10000;
                                    break;
                                }
                                if (lastKey == key) {
                                    key = -10000;
                                    break;
                                }
                                secondKey = key;
                                break;
                            }
                            case 2: {
                                if (key == 49 || key == 50 || key == 51 || key == 52 || key == 53 || key == 54 || key == 55 || key == 56 || key == 57) {
                                    key = -10000;
                                    break;
                                }
                                if (lastKey == key || secondKey == key) {
                                    key = -10000;
                                    break;
                                }
                                settingThree = key;
                                break;
                            }
                        }
                        // Each accepted key moves to the next prompt. After the third, the counter
                        // is set to 2 so the following frames step through the save sequence, and
                        // resetProgress prepares the loading bar.
                        if (key != -10000) {
                            cursor++;
                            needsRedraw = true;
                            if (cursor > 2) {
                                matchPhase = 2;
                                resetProgress();
                            }
                        }
                    }
                }
                if (!drawNow) {
                    break;
                }
                if (needsRedraw) {
                    needsRedraw = false;
                    if (matchPhase == 1) {
                        drawBackground(graphics);
                        int i;
                        // Prompt layout: a header at y 128 and one row at 142 showing the text for
                        // the key currently asked for (3, 7, cursor + 1). The break leaves the
                        // screen's branch without drawing the loading bar.
                        drawButton(graphics, getText(3, 7, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 128, false);
                        drawButton(graphics, getText(3, 7, cursor + 1, -1), 0, 1, 8, 1, 0x1D4264, 240, 22, 0, 142, false);
                        break;
                    }
                    // Shown once when the save sequence starts, with text (4, 3).
                    drawLoadingBar(graphics, 4, 0, true, getText(4, 3, -1, -1));
                }
                break;
            }
            // Music on/off screen. It polls in the same 1/2 loop as screen 7 until a row is
            // confirmed, then calls saveRecords over frames 3 to 5 and returns to the options
            // screen.
            case 8: {
                if (matchPhase == 1) {
                    needsRedraw = true;
                    // Preselects the row that matches the current setting: row 0 when music is on,
                    // row 1 when it is off.
                    cursor = (byte) (musicOn ? 0 : 1);
                } else if (matchPhase == 2) {
                    matchPhase = 1;
                    switch (popKey()) {
                        case -7: {
                            setState((byte) 6);
                            return;
                        }
                        case -6:
                        case 8:
                        case 53: {
                            playMusic(2, 1);
                            switch (cursor) {
                                case 0: {
                                    musicOn = true;
                                    break;
                                }
                                case 1: {
                                    musicOn = false;
                                    break;
                                }
                            }
                            // Setting the counter to 2 stops the polling loop. The next frame
                            // raises it to 3 and starts the save steps, and the return skips
                            // painting for this frame.
                            matchPhase = 2;
                            resetProgress();
                            return;
                        }
                        case 1:
                        case 2:
                        case 50:
                        case 52: {
                            playMusic(1, 1);
                            cursor--;
                            if (cursor < 0) {
                                cursor = 1;
                            }
                            needsRedraw = true;
                            resetAnims(false);
                            break;
                        }
                        case 5:
                        case 6:
                        case 54:
                        case 56: {
                            playMusic(1, 1);
                            cursor++;
                            if (cursor > 1) {
                                cursor = 0;
                            }
                            needsRedraw = true;
                            resetAnims(false);
                            break;
                        }
                    }
                } else {
                    // Each save frame asks for a repaint, so the loading bar is painted again
                    // while the slots are written. Frame 6 returns to the options screen.
                    needsRedraw = true;
                    switch (matchPhase) {
                        case 3: {
                            saveRecords(1);
                            saveRecords(2);
                            break;
                        }
                        case 4: {
                            saveRecords(3);
                            saveRecords(4);
                            break;
                        }
                        case 5: {
                            saveRecords(5);
                            saveRecords(6);
                            break;
                        }
                        default: {
                            setState((byte) 6);
                            return;
                        }
                    }
                }
                if (!drawNow) {
                    break;
                }
                if (needsRedraw) {
                    needsRedraw = false;
                    if (matchPhase == 1) {
                        drawBackground(graphics);
                        int rowHeight;
                        int i;
                        // Layout: a header at y 14 and rows at 28 and 50. Below them,
                        // drawSelectionBar(5, 10) and, at y 192, text 3 or 4 of group (2, 3) for
                        // the selected row.
                        drawButton(graphics, getText(2, 3, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 14, true);
                        rowHeight = drawButton(graphics, "", 0, 1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 28, false);
                        drawText(graphics, getText(2, 3, 1, -1), 40, 28 + rowHeight, 0, -1);
                        if (cursor == 0) {
                            animState[7] = 28;
                        }
                        rowHeight = drawButton(graphics, "", 0, 1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 50, false);
                        drawText(graphics, getText(2, 3, 2, -1), 40, 50 + rowHeight, 0, -1);
                        if (cursor == 1) {
                            animState[7] = 50;
                        }
                        drawSelectionBar(graphics, 5, 10);
                        drawWrappedText(graphics, getText(2, 3, cursor == 0 ? 3 : 4, -1), 20, 192, 240, 2, 1);
                    } else {
                        drawLoadingBar(graphics, 4, 0, true, getText(4, 3, -1, -1));
                    }
                }
                // Overlays are drawn only during the polling loop. During the save frames only the
                // loading bar shows.
                if (matchPhase != 1) {
                    break;
                }
                drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                advanceBgAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // A second paging text screen, laid out like screen 5. It uses Texts.menuTexts[9] for
            // its page count, and both back and turning past the last page lead to the main menu.
            case 9: {
                if (matchPhase == 1) {
                    needsRedraw = true;
                } else {
                    switch (popKey()) {
                        case -7: {
                            setState((byte) 1);
                            return;
                        }
                        case -6:
                        case 5:
                        case 6:
                        case 8:
                        case 53:
                        case 54:
                        case 56: {
                            playMusic(1, 1);
                            cursor++;
                            // As on screen 5: for a length of 4, the cursor reaching 3 leaves the
                            // screen.
                            if (cursor >= Texts.menuTexts[9].length - 1) {
                                playMusic(2, 1);
                                setState((byte) 1);
                                return;
                            }
                            playMusic(1, 1);
                            needsRedraw = true;
                            break;
                        }
                        case 1:
                        case 2:
                        case 50:
                        case 52: {
                            playMusic(1, 1);
                            cursor--;
                            if (cursor < 0) {
                                cursor = 0;
                            }
                            needsRedraw = true;
                            break;
                        }
                    }
                }
                if (!drawNow) {
                    break;
                }
                if (needsRedraw) {
                    needsRedraw = false;
                    drawBackground(graphics);
                    drawButton(graphics, getText(3, 9, 0, -1), 0, 1, 8, 0, 0, 240, 22, 0, 0, true);
                    drawSelectionBar(graphics, 2, 10);
                    drawWrappedText(graphics, getText(3, 9, cursor + 1, -1), 20, 96, 240, 2, 1);
                }
                advanceBgAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // Two-row confirmation screen. Row 0 calls setState(-1), and row 1 or back calls
            // restoreState. Up and down pick a row directly rather than wrapping.
            case 10: {
                if (matchPhase == 1) {
                    needsRedraw = true;
                    // Entering the screen calls clearKeys, so a key still queued from the previous
                    // screen cannot immediately choose a row here.
                    clearKeys();
                } else {
                    switch (popKey()) {
                        case -7: {
                            restoreState();
                            return;
                        }
                        case -6:
                        case 8:
                        case 53: {
                            playMusic(2, 1);
                            if (cursor == 0) {
                                setState((byte) -1);
                                return;
                            }
                            restoreState();
                            return;
                        }
                        case 1:
                        case 2:
                        case 50:
                        case 52: {
                            playMusic(1, 1);
                            cursor = 0;
                            needsRedraw = true;
                            resetAnims(false);
                            break;
                        }
                        case 5:
                        case 6:
                        case 54:
                        case 56: {
                            playMusic(1, 1);
                            cursor = 1;
                            needsRedraw = true;
                            resetAnims(false);
                            break;
                        }
                    }
                }
                if (!drawNow) {
                    break;
                }
                if (needsRedraw) {
                    needsRedraw = false;
                    drawBackground(graphics);
                    int rowHeight;
                    int i;
                    // Header at y 117, with rows at 131 and 153, the same layout as the startup
                    // prompt.
                    drawButton(graphics, getText(3, 10, 0, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 117, true);
                    rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                    drawText(graphics, getText(3, 10, 1, -1), 40, 131 + rowHeight, 0, -1);
                    if (cursor == 0) {
                        animState[7] = 131;
                    }
                    rowHeight = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                    drawText(graphics, getText(3, 10, 2, -1), 40, 153 + rowHeight, 0, -1);
                    if (cursor == 1) {
                        animState[7] = 153;
                    }
                }
                drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                advanceBgAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // Pause menu. It has no first-frame step, so keys are handled from the first call.
            // Confirming rows 0 to 4 leads to screen 11, the options screen, screen 5, a restart
            // of the startup sequence, or screen 10.
            case 12: {
                switch (popKey()) {
                    case -6:
                    case 8:
                    case 53: {
                        playMusic(2, 1);
                        switch (cursor) {
                            case 0: {
                                needsRedraw = true;
                                setState((byte) 11);
                                // clearKeys runs after setState, so keys pressed while paused are
                                // not passed on to screen 11.
                                clearKeys();
                                return;
                            }
                            case 1: {
                                setState((byte) 6);
                                return;
                            }
                            case 2: {
                                setState((byte) 5);
                                return;
                            }
                            case 3: {
                                setState((byte) 0);
                                // pendingAction is set after setState(0). It makes the startup
                                // sequence take its return path: it frees resources, skips the
                                // full-screen sprites and ends at the main menu.
                                pendingAction = -2;
                                return;
                            }
                            case 4: {
                                setState((byte) 10);
                                return;
                            }
                        }
                        break;
                    }
                    case 1:
                    case 2:
                    case 50:
                    case 52: {
                        needsRedraw = true;
                        cursor--;
                        // The row count comes from Texts.pauseMenu.length, so rows wrap at both
                        // ends. For a length of 5, moving up from 0 gives 4.
                        if (cursor < 0) {
                            cursor = (byte) (Texts.pauseMenu.length - 1);
                        }
                        playMusic(1, 1);
                        break;
                    }
                    case 5:
                    case 6:
                    case 54:
                    case 56: {
                        needsRedraw = true;
                        cursor++;
                        if (cursor >= Texts.pauseMenu.length) {
                            cursor = 0;
                        }
                        playMusic(1, 1);
                        break;
                    }
                }
                if (!drawNow) {
                    break;
                }
                if (needsRedraw) {
                    needsRedraw = false;
                    drawBackground(graphics);
                    int i;
                    // Only the selected entry is painted, as a single button at y 150 with text
                    // (1, cursor). No highlight sprite is drawn, only the arrows.
                    drawButton(graphics, getText(1, cursor, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 150, true);
                }
                advanceBgAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
        }
        // The HUD step runs after the screen has painted, so it sits on top, and it runs even when
        // drawNow is false. Startup shows only the left HUD, and only after frame 7. Screen 12
        // shows only the left HUD. Screen 7 shows none.
        switch (state) {
            case 0: {
                if (matchPhase > 7) {
                    drawLeftHud(graphics);
                    break;
                }
                break;
            }
            default: {
                // When the counter is 0 or less, this branch falls through into case 7 and draws
                // nothing. When it is positive, both the left and right HUD are drawn.
                if (matchPhase > 0) {
                    drawLeftHud(graphics);
                    drawRightHud(graphics);
                    break;
                }
            }
            case 7: {
                break;
            }
            case 12: {
                if (matchPhase > 0) {
                    drawLeftHud(graphics);
                    break;
                }
                break;
            }
        }
    }
}
