/*
 * Runs a football match game on a 240 by 320 canvas through one static per-frame routine,
 * drawScene, which acts as a state machine keyed by mode. Within each mode, matchPhase counts
 * frames so that loading, setup and key handling are spread over successive calls. Menu modes pick
 * teams, a formation rating, match length and music; a staged loader then builds the world, the
 * ball, twenty outfield players and two keepers. Play modes pass control between open play and the
 * restarts, goals, half time and penalties through shared static fields such as aimPoint,
 * activeSide and the score in buffer. A tournament path chains a four-team group table to a
 * sixteen-team knockout bracket and saves progress to records between matches.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * Every field is static, so the canvas, the loaders and all match screens read and write one
 * shared state. A change to the meaning of any field therefore reaches every mode of drawScene.
 */
public class cGame extends FullCanvas implements Runnable, PlayerListener {
    static Worldfootball2006 midlet;
    static cGame instance;
    static byte menuState;
    static byte subState;
    /**
     * Current screen. drawScene switches on it twice: first to update and paint, then to draw the
     * soft key labels.
     */
    static byte mode;
    /**
     * Step of the shootout in mode 17: 0 sets up a kick, 1 runs the shot, 2 the save, 3 the
     * result. Leaving a match for the table, the bracket or state 0 stores -2 here. Modes 19 and
     * 20 then release the match data once and put it back to 0.
     */
    static byte pendingAction = 0;
    static Point2D camera;
    static Random random = null;
    static RecordStore recordStore = null;
    static boolean[] flags;
    /**
     * Key code read by the match modes. They write -10000 into it whenever a confirm press must
     * not be acted on a second time; no key code tested here has that value.
     */
    static int lastKey;
    static int[] counters;
    static int keys;
    static final byte[] animLengths = {6, 6, 6, 6, 6, 6, 6, 6, 3, 6, 6, 6, 9, 6, 6, 6, 6, 6, 6, 5, 6, 6, 9, 6, 6, 5, 3, 9,
            9, 9, 9, 10, 9, 10, 9, 10, 6, 5, 3, 7, 7, 3, 3, 8, 6};
    static Image[] images;
    /**
     * Chooses the colouring of the blinking target marker and the highlight of the tournament
     * banners. Mode 9 sets it to 0, and a value of 1 swaps the two colours of the marker's
     * ellipses.
     */
    static int ballSide = 0;
    static int lastSelection = -1;
    /**
     * Set whenever a screen's static layer changes. Each mode repaints that layer only when
     * firstDraw is true and this flag is set, then clears the flag, so an unchanged menu is not
     * repainted every frame.
     */
    static boolean needsRedraw = true;
    /**
     * Frame counter within the current mode, raised by one at the top of every drawScene call up
     * to a cap of 10. Modes treat small values as ordered setup steps and larger ones as the
     * running state. Several modes write 0 or 1 back into it so that the next frame lands on a
     * chosen step again.
     */
    static byte matchPhase = 0;
    /**
     * Highlighted row of the current menu, wrapping at both ends. In the shootout it holds the
     * last value from runSaveFrame instead, where 2 marks a scored kick.
     */
    static byte cursor = 0;
    static short activeIndex = -1;
    /**
     * Added to raw layout coordinates before clipping and drawing, so layouts written for a 240 by
     * 320 area can be shifted as a whole.
     */
    static short offsetX;
    static short offsetY;
    static short frameStart;
    static short frameCount;
    static short frameRate;
    /**
     * Added to elapsed and to cameraLagTick on every open-play frame. The match clock gains one
     * second per 1000 accumulated units, and the bestDist reset runs per 500.
     */
    static short speed;
    static short elapsed;
    static byte[][] formation;
    static byte[][][][] cellFlags;
    static short[][][][] cellCoords;
    /**
     * True in the knockout bracket, where a level score at full time leads to the shootout in mode
     * 17. False in the group stage, where a draw stands.
     */
    static boolean hardMode = false;
    /**
     * Match length in clock minutes: 4, 6 or 8 from the length menu. halfLength starts at half of
     * it, so 6 ends the first half at minute 3; mode 16 then raises halfLength to maxRounds.
     * halfLength equal to maxRounds is how the code tells full time from half time.
     */
    static byte maxRounds;
    static byte halfLength;
    static byte clockMinutes;
    static byte clockSeconds;
    /**
     * Competition path. 0 is the tournament, where only the home team is picked. 1 is a single
     * match with both teams and a formation picked. 2 picks both teams, reads both ratings from
     * team data and goes from loading straight to the shootout.
     */
    static byte gameType = -1;
    static boolean dirty = false;
    /**
     * Side driven by the keys: 0 home, 1 away. It picks activePlayer at setup and kickoff. The aim
     * marker is drawn, and a corner taker switched to controlMode 0, only when activeSide equals
     * this value.
     */
    static byte nextState = 0;
    /**
     * Goals for home at index 0 and away at index 1. They are zeroed when the match is built and
     * passed to drawScore and to the tournament result calls.
     */
    static byte[] buffer;
    /**
     * Cached "home-away" score string. Kickoff sets it to null, so the next open-play frame
     * rebuilds it and measures its width again.
     */
    static String scoreText = null;
    /**
     * Holds the pixel width of scoreText, as measured by textWidth, which is used to place the
     * away flag to the right of the score.
     */
    static byte ballOwner;
    static byte homeTeam;
    static byte awayTeam;
    /**
     * Rating passed to setupPlayer for each side; -1 means not chosen yet. For the home side in a
     * single match it is 4 plus the formation row picked in mode 2, giving 4 to 8. Otherwise it is
     * parsed from field 4 of the team's entry in Texts.teams.
     */
    static byte homeRating = 5;
    static byte awayRating = 4;
    static byte halfTime;
    static byte awaySpriteId;
    static boolean musicOn = true;
    static int driftX = 0;
    static int driftY = 0;
    static cWorld world = null;
    static cObject ball;
    static byte ballState;
    /**
     * Player the walk-on camera follows: index 0 of the side named by nextState, set during squad
     * loading and again at each kickoff.
     */
    static cObject activePlayer;
    /**
     * Player holding the ball through heldBall. The camera follows it while the ball's anim is not
     * 0. Every restart first takes the ball from it, clearing heldBall, holding and the ball's
     * owner.
     */
    static cObject awayPlayer;
    /**
     * The two index-0 players, home then away, both marked isLeader. Restarts point the camera at
     * allPlayers[activeSide] once the taker has let the ball go.
     */
    static cObject[] allPlayers;
    static cObject[] homePlayers;
    static cObject[] awayPlayers;
    static cObject[] goalkeepers;
    /**
     * Aliases of goalkeepers[0] and goalkeepers[1]. Open play updates each one only while the ball
     * is beyond 223800 on its side of world.ballDepth, or while its anim is 4.
     */
    static cObject leftGoal;
    static cObject rightGoal;
    static byte frameFlag;
    static short[][] pathBuffer;
    /**
     * One row per side holding a distance followed by two indices; 10000 with indices of -1 marks
     * an empty entry. Open play writes 10000 back into both distances every 500 units of
     * cameraLagTick.
     */
    static short[][] bestDist;
    /**
     * False during the player updates of the walk-on and the kickoff, and during any open-play
     * frame whose 500-unit timer has just expired. Open play sets it true after its updates, so on
     * the next frame it tells the updates that open play ran on the previous one.
     */
    static boolean ballMoving;
    static short cameraLagTick;
    /**
     * ballPoint follows the ball while it is in play and is the camera target while ball.anim is
     * 0. aimPoint holds where the ball went out or where a restart is taken, and the restart modes
     * centre the camera on it.
     */
    static Point2D ballPoint;
    static Point2D aimPoint;
    /**
     * Side given the current restart or kickoff: 0 home, 1 away. Throw-ins, corners and goal kicks
     * hand the ball to side (activeSide + 1) % 2, and mode 15 flips the value before the kickoff
     * that follows a goal.
     */
    static byte activeSide;
    /**
     * Request noted during play. When the ball reports state 0, a value of 1 switches to mode 10
     * and any other non-zero value to mode 11. It is cleared after use and at half or full time.
     */
    static byte pendingCmd = 0;
    /**
     * Number of penalties taken in the shootout. Even values are the first kicker of a round and
     * odd values the second, so animTick / 2 is the round and animTick % 2 the column of
     * fixtureList.
     */
    static byte animTick;
    /**
     * Shootout record of twenty rounds by two kickers: -1 not taken, 1 scored, 0 missed. It is
     * created on the first kick and dropped when the shootout ends.
     */
    static byte[][] fixtureList;
    /**
     * Indices into bufferA of the two teams that top the group. In the bracket, finalIdx2 is
     * reused for the half of the draw shown on screen, 0 or 1.
     */
    static byte finalIdx1;
    static byte finalIdx2;
    /**
     * Tournament progress: -1 none, 0 to 2 the group matches, 3 the end of the group, and 3 plus
     * the bracket level after that. The group and bracket steps write it to the records one lower
     * than the value they leave live.
     */
    static byte currentRound = -1;
    /**
     * Team ids of the group. Index 0 is the user's team and 1 to 3 are its opponents in play
     * order. bufferB holds one row of seven counts per group team; the table shows columns 0 to 3
     * and 6.
     */
    static byte[] bufferA;
    static byte[][] bufferB;
    /**
     * User's slot in the current bracket level, or -1 once out. The opponent is the other slot of
     * the same pair: bracketPos + 1 when even, bracketPos - 1 when odd.
     */
    static byte bracketPos;
    /**
     * Knockout draw as five levels of 16, 8, 4, 2 and 1 team ids, with -1 for undecided. The
     * winner of slots 2i and 2i + 1 of one level goes to slot i of the next.
     */
    static byte[][] MR;
    /**
     * When set, the group and bracket steps draw fresh opponents and fresh tables. When clear, the
     * contents already in bufferA, bufferB and MR are used as they stand. Both setup steps set it
     * after saving.
     */
    static boolean bracketReady;
    static String footerText;
    /**
     * While above zero, footerText is drawn at the bottom right during play. Open play forces it
     * to 0 whenever the ball has no owner.
     */
    static byte messageTimer;
    /**
     * Shot power shown as an eight-step bar. Step n lights when the value exceeds 4 times n, so 0
     * shows nothing, 13 shows four steps and 29 or more shows all eight.
     */
    static byte powerLevel;
    /**
     * Element 7 keeps the y of the highlighted menu row. It is set while the rows are painted and
     * read every frame to place the pointer image 3 pixels below that y.
     */
    static short[] animState;
    /**
     * Filled by updateArrows. Element 0 picks which pair of frames the arrows use, and elements 4
     * to 7 hold the x and y of the two arrows.
     */
    static short[] arrowPos;
    static byte hintShown = 0;
    /**
     * Text of the last message shown in a box; a message is redrawn only when its text differs.
     * The goal screen counts a goal in the same step that sets this, so clearing it to "" lets the
     * next message or goal register.
     */
    static String lastHint = "";

    // Runs one frame of the current screen: updates its state and, when allowed, paints it.
    public static final void drawScene(Graphics g, boolean firstDraw) throws Exception {
        if (matchPhase < 10) {
            matchPhase++;
        }
        frameFlag = 0;
        switch (mode) {
            case 0:
                // Boot loading loads one group of images per step, so no single frame does all the
                // work. From step 5 on, the picks are cleared and the tournament round chooses the
                // next screen: -1 goes to team selection, below 3 back to the group table, and 3
                // or more to the bracket.
                switch (matchPhase) {
                    case 1:
                        needsRedraw = true;
                        prepareLoading();
                        break;
                    case 2:
                        loadImage(18);
                        loadImage(10);
                        loadImage(29);
                        loadImage(30);
                        needsRedraw = true;
                        break;
                    case 3:
                        loadImage(20);
                        loadImage(21);
                        needsRedraw = true;
                        break;
                    case 4:
                        loadImage(22);
                        needsRedraw = true;
                        break;
                    default:
                        homeTeam = -1;
                        awayTeam = -1;
                        homeRating = -1;
                        awayRating = -1;
                        switch (gameType) {
                            case 0:
                                if (currentRound == -1) {
                                    setMode((byte) 1);
                                } else if (currentRound < 3) {
                                    setMode((byte) 19);
                                } else {
                                    setMode((byte) 20);
                                }
                                break;
                            default:
                                setMode((byte) 1);
                                break;
                        }
                }
                if (firstDraw && needsRedraw) {
                    needsRedraw = false;
                    drawLoadingScreen(g, 5, 0, true, getText(4, 2, -1, -1));
                }
                break;
            case 1:
                // runTeamSelect returns -1 until a team is confirmed. The tournament picks only
                // the home team and resets the round to -1 before the group table. Other game
                // types fill homeTeam, then awayTeam; both calls run on the frame the first pick
                // lands.
                switch (gameType) {
                    case 0:
                        homeTeam = (byte) runTeamSelect(g, firstDraw);
                        if (homeTeam != -1) {
                            currentRound = -1;
                            setMode((byte) 19);
                            return;
                        }
                        break;
                    default:
                        if (homeTeam == -1) {
                            homeTeam = (byte) runTeamSelect(g, firstDraw);
                        }
                        if (awayTeam == -1) {
                            awayTeam = (byte) runTeamSelect(g, firstDraw);
                        }
                        if (homeTeam != -1 && awayTeam != -1) {
                            switch (gameType) {
                                case 1:
                                    setMode((byte) 2);
                                    return;
                                case 2:
                                    // Game type 2 skips the formation menu, so both ratings come
                                    // from field 4 of each team's entry. Integer.parseInt throws
                                    // NumberFormatException if that field is not a plain integer.
                                    homeRating = (byte) Integer.parseInt(Texts.teams[homeTeam][4]);
                                    awayRating = (byte) Integer.parseInt(Texts.teams[awayTeam][4]);
                                    setMode((byte) 5);
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        break;
                }
                break;
            case 2:
                // Two screens share mode 2. While matchPhase is 1 the versus screen is active: the
                // step is reset to 0, so every frame comes back here. A confirm key sets it to 1,
                // so the next frame reaches step 2 and opens the formation rows. The back key
                // returns to team selection except in the tournament, where it does nothing.
                if (matchPhase == 1) {
                    matchPhase = 0;
                    needsRedraw = true;
                    switch (popKey()) {
                        case -7:
                            if (gameType != 0) {
                                homeTeam = -1;
                                awayTeam = -1;
                                homeRating = -1;
                                awayRating = -1;
                                setMode((byte) 1);
                            }
                            return;
                        case -6:
                        case 8:
                        case 53:
                            playSound(2, 1);
                            matchPhase = 1;
                            return;
                        default:
                            break;
                    }
                } else {
                    switch (matchPhase) {
                        // On entering the formation rows, the cursor starts at the current rating
                        // minus 4, read from team data when no rating is chosen yet; a rating of 6
                        // selects row 2.
                        case 2:
                            needsRedraw = true;
                            if (homeRating != -1) {
                                cursor = (byte) (homeRating - 4);
                            } else {
                                cursor = (byte) (Integer.parseInt(Texts.teams[homeTeam][4]) - 4);
                            }
                            break;
                        default:
                            switch (popKey()) {
                                case -7:
                                    if (gameType != 0) {
                                        homeTeam = -1;
                                        awayTeam = -1;
                                        homeRating = -1;
                                        awayRating = -1;
                                        setMode((byte) 1);
                                    }
                                    return;
                                case -6:
                                case 8:
                                case 53:
                                    playSound(2, 1);
                                    // Confirm stores 4 plus the row, so rows 0 to 4 give ratings 4
                                    // to 8, then opens the match length menu.
                                    homeRating = (byte) (4 + cursor);
                                    setMode((byte) 3);
                                    return;
                                // These key codes step the cursor back and the next group steps it
                                // forward, wrapping between rows 0 and 4. Each move also calls
                                // resetAnims(false) and requests a repaint.
                                case 1:
                                case 2:
                                case 50:
                                case 52:
                                    playSound(1, 1);
                                    cursor--;
                                    if (cursor < 0) {
                                        cursor = 4;
                                    }
                                    needsRedraw = true;
                                    resetAnims(false);
                                    break;
                                case 5:
                                case 6:
                                case 54:
                                case 56:
                                    playSound(1, 1);
                                    cursor++;
                                    if (cursor > 4) {
                                        cursor = 0;
                                    }
                                    needsRedraw = true;
                                    resetAnims(false);
                                    break;
                                default:
                                    break;
                            }
                    }
                }
                if (firstDraw) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        drawBackground(g);
                        // Step 0 paints the versus screen: both flags from image 18 and the two
                        // team names around the separator text.
                        if (matchPhase == 0) {
                            drawImage(g, 18, 92, 64, homeTeam);
                            drawImage(g, 18, 92, 224, awayTeam);
                            g.setClip(offsetX, offsetY, 240, 320);
                            drawText(g, getText(6, homeTeam, -1, -1), 120, 32, 0, 1);
                            drawText(g, getText(0, 12, -1, -1), 120, 160, 0, 1);
                            drawText(g, getText(6, awayTeam, -1, -1), 120, 288, 0, 1);
                        } else {
                            // Each row is an empty box, highlighted when it is the cursor row. Its
                            // label is placed at the row's top plus the height the box call
                            // returns, and the highlighted row's top goes into animState[7] for
                            // the pointer.
                            drawTextBox(g, getText(2, 1, 0, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                            drawTextBox(g, getText(2, 1, 1, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 100, true);
                            int h = drawTextBox(g, "", 2, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 7039744 : 1917540,
                                    240, 22, 0, 114, false);
                            drawText(g, getText(2, 1, 2, -1), 48, 114 + h, 2, -1);
                            if (cursor == 0) {
                                animState[7] = 114;
                            }
                            h = drawTextBox(g, "", 2, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 7039744 : 1917540,
                                    240, 22, 0, 136, false);
                            drawText(g, getText(2, 1, 3, -1), 48, 136 + h, 2, -1);
                            if (cursor == 1) {
                                animState[7] = 136;
                            }
                            h = drawTextBox(g, "", 2, -1, 8, cursor == 2 ? 2 : 1, cursor == 2 ? 7039744 : 1917540,
                                    240, 22, 0, 158, false);
                            drawText(g, getText(2, 1, 4, -1), 48, 158 + h, 2, -1);
                            if (cursor == 2) {
                                animState[7] = 158;
                            }
                            h = drawTextBox(g, "", 2, -1, 8, cursor == 3 ? 2 : 1, cursor == 3 ? 7039744 : 1917540,
                                    240, 22, 0, 180, false);
                            drawText(g, getText(2, 1, 5, -1), 48, 180 + h, 2, -1);
                            if (cursor == 3) {
                                animState[7] = 180;
                            }
                            h = drawTextBox(g, "", 2, -1, 8, cursor == 4 ? 2 : 1, cursor == 4 ? 7039744 : 1917540,
                                    240, 22, 0, 202, false);
                            drawText(g, getText(2, 1, 6, -1), 48, 202 + h, 2, -1);
                            if (cursor == 4) {
                                animState[7] = 202;
                            }
                            // The dots sit inside pitch image 21, drawn at (122, 116) and offset 3
                            // pixels into it. Rows lie at one, two and three quarters of the image
                            // height.
                            int x = 122 + offsetX + 3;
                            int y = 116 + offsetY + 3;
                            drawImage(g, 21, 122, 116, 0);
                            g.setClip(offsetX, offsetY, 240, 320);
                            short wPl = (short) images[21].getWidth();
                            short hPl = (short) images[21].getHeight();
                            // one row of dots per line of the chosen formation
                            switch (cursor + 4) {
                                // Each rating from 4 to 8 splits ten dots differently from the
                                // top: 4 gives 3, 3, 4 and 6 gives 4, 3, 3.
                                case 4:
                                    drawRowOfThree(g, x, y + hPl / 4, (short) 6, wPl);
                                    drawRowOfThree(g, x, y + 2 * (hPl / 4), (short) 6, wPl);
                                    drawRowOfFour(g, x, y + 3 * (hPl / 4), (short) 6, wPl);
                                    break;
                                case 5:
                                    drawRowOfThree(g, x, y + hPl / 4, (short) 6, wPl);
                                    drawRowOfFour(g, x, y + 2 * (hPl / 4), (short) 6, wPl);
                                    drawRowOfThree(g, x, y + 3 * (hPl / 4), (short) 6, wPl);
                                    break;
                                case 6:
                                    drawRowOfFour(g, x, y + hPl / 4, (short) 6, wPl);
                                    drawRowOfThree(g, x, y + 2 * (hPl / 4), (short) 6, wPl);
                                    drawRowOfThree(g, x, y + 3 * (hPl / 4), (short) 6, wPl);
                                    break;
                                case 7:
                                    drawRowOfFour(g, x, y + hPl / 4, (short) 6, wPl);
                                    drawRowOfFour(g, x, y + 2 * (hPl / 4), (short) 6, wPl);
                                    drawRowOfTwo(g, x, y + 3 * (hPl / 4), (short) 6, wPl);
                                    break;
                                case 8:
                                    drawRowOfTwo(g, x, y + hPl / 4, (short) 6, wPl);
                                    drawRowOfFour(g, x, y + 2 * (hPl / 4), (short) 6, wPl);
                                    drawRowOfFour(g, x, y + 3 * (hPl / 4), (short) 6, wPl);
                                    break;
                                default:
                                    break;
                            }
                            // One extra dot at nine tenths of the height is drawn twice: first one
                            // pixel down and right as a shadow, then on top.
                            g.setColor(0);
                            g.fillArc(x + wPl / 2 - 6 + 1, y + 9 * hPl / 10 - 6 + 1, 6, 6, 0, 360);
                            g.setColor(16711680);
                            g.fillArc(x + wPl / 2 - 6, y + 9 * hPl / 10 - 6, 6, 6, 0, 360);
                        }
                    }
                    // The pointer and arrows are drawn on every frame, not only on a repaint. The
                    // versus screen at matchPhase 0 has none.
                    if (matchPhase > 0) {
                        drawImage(g, 24, 4, animState[7] + 11 - 8, 5);
                        updateArrows();
                        drawImage(g, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                        drawImage(g, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                    }
                }
                break;
            case 3:
                // The length menu starts on row 1. Confirm maps rows 0, 1 and 2 to maxRounds 4, 6
                // and 8 and opens the music menu.
                switch (matchPhase) {
                    case 1:
                        needsRedraw = true;
                        cursor = 1;
                        break;
                    default:
                        switch (popKey()) {
                            case -7:
                                // matchPhase is written after setMode so that it wins over
                                // whatever setMode leaves there. The next frame then lands on step
                                // 2 and reopens the formation rows instead of the versus screen.
                                setMode((byte) 2);
                                matchPhase = 1;
                                return;
                            case -6:
                            case 8:
                            case 53:
                                playSound(2, 1);
                                switch (cursor) {
                                    case 0:
                                        maxRounds = 4;
                                        break;
                                    case 1:
                                        maxRounds = 6;
                                        break;
                                    case 2:
                                        maxRounds = 8;
                                        break;
                                    default:
                                        break;
                                }
                                setMode((byte) 4);
                                return;
                            case 1:
                            case 2:
                            case 50:
                                playSound(1, 1);
                                cursor--;
                                if (cursor < 0) {
                                    cursor = 2;
                                }
                                needsRedraw = true;
                                resetAnims(false);
                                break;
                            case 5:
                            case 6:
                            case 56:
                                playSound(1, 1);
                                cursor++;
                                if (cursor > 2) {
                                    cursor = 0;
                                }
                                needsRedraw = true;
                                resetAnims(false);
                                break;
                            default:
                                break;
                        }
                }
                if (firstDraw) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        drawBackground(g);
                        drawTextBox(g, getText(2, 2, 0, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 119, true);
                        int h = drawTextBox(g, "", 2, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 7039744 : 1917540,
                                240, 22, 0, 133, false);
                        drawText(g, getText(2, 2, 1, -1), 40, 133 + h, 2, -1);
                        if (cursor == 0) {
                            animState[7] = 133;
                        }
                        h = drawTextBox(g, "", 2, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 7039744 : 1917540, 240,
                                22, 0, 155, false);
                        drawText(g, getText(2, 2, 2, -1), 40, 155 + h, 2, -1);
                        if (cursor == 1) {
                            animState[7] = 155;
                        }
                        h = drawTextBox(g, "", 2, -1, 8, cursor == 2 ? 2 : 1, cursor == 2 ? 7039744 : 1917540, 240,
                                22, 0, 177, false);
                        drawText(g, getText(2, 2, 3, -1), 40, 177 + h, 2, -1);
                        if (cursor == 2) {
                            animState[7] = 177;
                        }
                        drawImage(g, 22, 122, 133, 0);
                    }
                    drawImage(g, 24, 4, animState[7] + 11 - 8, 5);
                    updateArrows();
                    drawImage(g, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawImage(g, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            case 4:
                // The music menu starts on the current setting. Confirm stores musicOn, sets
                // nextState to 0 so the keys drive the home side, and starts loading the match.
                switch (matchPhase) {
                    case 1:
                        needsRedraw = true;
                        cursor = (byte) (musicOn ? 0 : 1);
                        break;
                    default:
                        switch (popKey()) {
                            case -7:
                                setMode((byte) 3);
                                return;
                            case -6:
                            case 8:
                            case 53:
                                playSound(2, 1);
                                switch (cursor) {
                                    case 0:
                                        musicOn = true;
                                        break;
                                    case 1:
                                        musicOn = false;
                                        break;
                                    default:
                                        break;
                                }
                                nextState = 0;
                                setMode((byte) 5);
                                return;
                            case 1:
                            case 2:
                            case 50:
                                playSound(1, 1);
                                cursor--;
                                if (cursor < 0) {
                                    cursor = 1;
                                }
                                needsRedraw = true;
                                resetAnims(false);
                                break;
                            case 5:
                            case 6:
                            case 56:
                                playSound(1, 1);
                                cursor++;
                                if (cursor > 1) {
                                    cursor = 0;
                                }
                                needsRedraw = true;
                                resetAnims(false);
                                break;
                            default:
                                break;
                        }
                }
                if (firstDraw) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        drawBackground(g);
                        drawTextBox(g, getText(2, 3, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 14, true);
                        int h = drawTextBox(g, "", 0, 1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 7039744 : 1917540, 240,
                                22, 0, 28, false);
                        drawText(g, getText(2, 3, 1, -1), 40, 28 + h, 0, -1);
                        if (cursor == 0) {
                            animState[7] = 28;
                        }
                        h = drawTextBox(g, "", 0, 1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 7039744 : 1917540, 240, 22,
                                0, 50, false);
                        drawText(g, getText(2, 3, 2, -1), 40, 50 + h, 0, -1);
                        if (cursor == 1) {
                            animState[7] = 50;
                        }
                        // The panel below the rows shows a description that follows the cursor:
                        // text 3 for row 0, text 4 for row 1.
                        drawPanel(g, 5, 10);
                        drawWrappedText(g, getText(2, 3, cursor == 0 ? 3 : 4, -1), 20, 192, 240, 2, 1);
                    }
                    drawImage(g, 24, 4, animState[7] + 11 - 8, 5);
                    updateArrows();
                    drawImage(g, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawImage(g, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            case 5:
                // Match loading runs one step per frame. Step 2 frees the menu images and reads
                // the pitch data, 3 builds the ball, 4 and 5 the two squads, and 6 the keepers.
                // The first later frame creates the play state and chooses the first match mode.
                switch (matchPhase) {
                    case 1:
                        needsRedraw = true;
                        prepareLoading();
                        break;
                    case 2:
                        releaseImage(2);
                        releaseImage(21);
                        releaseImage(22);
                        releaseImage(20);
                        loadImage(19);
                        loadImage(25);
                        // Garbage collection is requested after the menu images are released and
                        // before the world is allocated, so the freed memory is available for it.
                        System.gc();
                        world = new cWorld(10);
                        world.load("/res/w.bin");
                        break;
                    case 3:
                        // formation, cellFlags and cellCoords have one slot per animation set: 0
                        // for the ball with 3 entries, 1 for players with 58, 2 for keepers with
                        // 6. Each slot is sized just before loadAnimationSet fills it.
                        formation = new byte[3][];
                        cellFlags = new byte[3][][][];
                        cellCoords = new short[3][][][];

                        formation[0] = new byte[3];
                        cellFlags[0] = new byte[3][2][2];
                        cellCoords[0] = new short[3][2][2];

                        loadAnimationSet("/res/a0.bin", 0, 3);
                        loadImage(11);

                        ball = new cObject((byte) 0, world.spotX[1], world.spotY[1], (byte) 11);
                        ball.place(ball.pos, new Point2D());
                        ball.setAnim((byte) 0);

                        needsRedraw = true;
                        break;
                    case 4: {
                        formation[1] = new byte[58];
                        cellFlags[1] = new byte[58][3][2];
                        cellCoords[1] = new short[58][3][2];

                        loadAnimationSet("/res/a1.bin", 1, 58);

                        loadTeamSprite(12, homeTeam);
                        halfTime = 12;

                        homePlayers = new cObject[10];
                        // each entry is "name;...%" in the team's player list
                        String players = new String(Texts.teams[homeTeam][5]);
                        // Each player starts at formation point (side 0, layout 0, i) and is sent
                        // to layout 1, and gets the part of its entry before ';' as its name. For
                        // a list beginning "A;7%B;9%", player 0 gets "A" and the list becomes
                        // "B;9%". The list needs at least ten entries ending in '%', or substring
                        // throws.
                        for (int i = 0; i < 10; i++) {
                            Point2D spot = world.formationPoint(0, 0, i);
                            homePlayers[i] = new cObject((byte) 1, spot.x, spot.y, (byte) 12);
                            String name = new String(players.substring(0, players.indexOf("%")));
                            players = players.substring(players.indexOf("%") + 1, players.length());
                            homePlayers[i].setupPlayer((byte) i, (byte) 0, (byte) 1, name.substring(0, name.indexOf(";")),
                                    FloatInt.DEFAULT, homeRating);
                            homePlayers[i].target = world.formationPoint(0, 1, i);
                        }
                        // The side named by nextState supplies activePlayer. One of the two squad
                        // steps must set it before the final step passes its position to
                        // setCamera.
                        if (nextState == 0) {
                            activePlayer = homePlayers[0];
                        }

                        needsRedraw = true;
                        break;
                    }
                    case 5: {
                        loadTeamSprite(13, awayTeam);
                        awaySpriteId = 13;

                        // In this step the away rating is always read from team data, replacing
                        // any earlier value.
                        awayRating = (byte) Integer.parseInt(Texts.teams[awayTeam][4]);

                        awayPlayers = new cObject[10];
                        String players = new String(Texts.teams[awayTeam][5]);
                        for (int i = 0; i < 10; i++) {
                            Point2D spot = world.formationPoint(1, 0, i);
                            awayPlayers[i] = new cObject((byte) 1, spot.x, spot.y, (byte) 13);
                            String name = new String(players.substring(0, players.indexOf("%")));
                            players = players.substring(players.indexOf("%") + 1, players.length());
                            awayPlayers[i].setupPlayer((byte) i, (byte) 1, (byte) 1, name.substring(0, name.indexOf(";")),
                                    FloatInt.DEFAULT, awayRating);
                            awayPlayers[i].target = world.formationPoint(1, 1, i);
                        }
                        if (nextState == 1) {
                            activePlayer = awayPlayers[0];
                        }

                        needsRedraw = true;
                        break;
                    }
                    case 6: {
                        loadImage(16);
                        loadImage(17);
                        formation[2] = new byte[6];
                        cellFlags[2] = new byte[6][3][2];
                        cellCoords[2] = new short[6][3][2];
                        loadAnimationSet("/res/a2.bin", 2, 6);

                        goalkeepers = new cObject[2];
                        loadImage(14);
                        // Field 6 of a team entry is "name;value": the name goes to setupKeeper
                        // and the rest is parsed into a FloatInt. Each keeper starts 60 and 30
                        // units off its goal point and keeps that start as its target, the spot
                        // open play restores.
                        String goal = new String(Texts.teams[homeTeam][6]);
                        goalkeepers[0] = new cObject((byte) 2, world.homeGoal.x - 60, world.homeGoal.y + 30, (byte) 14);
                        goalkeepers[0].setupKeeper((byte) -1, (byte) 0, (byte) 1, goal.substring(0, goal.indexOf(";")),
                                new FloatInt(goal.substring(goal.indexOf(";") + 1, goal.length())));
                        goalkeepers[0].target = new Point2D(goalkeepers[0].pos);
                        leftGoal = goalkeepers[0];
                        loadImage(15);
                        String awayGoal = new String(Texts.teams[awayTeam][6]);
                        goalkeepers[1] = new cObject((byte) 2, world.awayGoal.x + 60, world.awayGoal.y - 30, (byte) 15);
                        goalkeepers[1].setupKeeper((byte) -1, (byte) 1, (byte) 1,
                                awayGoal.substring(0, awayGoal.indexOf(";")),
                                new FloatInt(awayGoal.substring(awayGoal.indexOf(";") + 1, awayGoal.length())));
                        goalkeepers[1].target = new Point2D(goalkeepers[1].pos);
                        rightGoal = goalkeepers[1];

                        needsRedraw = true;
                        break;
                    }
                    default:
                        // The last loading step creates the per-match state and resets the clock,
                        // power and score. halfLength becomes half of maxRounds, so 8 gives 4.
                        // Game types 0 and 1 go to the walk-on in mode 6; type 2 goes straight to
                        // the shootout with pendingAction and animTick at 0.
                        frameFlag = 0;
                        pathBuffer = new short[20][3];
                        bestDist = new short[2][3];

                        bestDist[0][0] = 10000;
                        bestDist[0][1] = -1;
                        bestDist[0][2] = -1;

                        bestDist[1][0] = 10000;
                        bestDist[1][1] = -1;
                        bestDist[1][2] = -1;

                        ballMoving = false;

                        // Only index 0 of each squad is flagged as leader and kept in allPlayers.
                        allPlayers = new cObject[2];
                        allPlayers[0] = homePlayers[0];
                        allPlayers[0].isLeader = true;
                        allPlayers[1] = awayPlayers[0];
                        allPlayers[1].isLeader = true;

                        camera = new Point2D();
                        setCamera(activePlayer.pos.x, activePlayer.pos.y);

                        ballPoint = new Point2D();
                        aimPoint = new Point2D();

                        messageTimer = 0;
                        powerLevel = 0;
                        clockMinutes = 0;
                        clockSeconds = 0;
                        halfLength = (byte) (maxRounds >> 1);
                        buffer = new byte[2];
                        buffer[0] = 0;
                        buffer[1] = 0;

                        activeSide = 0;

                        switch (gameType) {
                            case 0:
                            case 1:
                                setMode((byte) 6);
                                break;
                            case 2:
                                pendingAction = 0;
                                animTick = 0;
                                setMode((byte) 17);
                                break;
                            default:
                                break;
                        }
                        break;
                }
                if (firstDraw && needsRedraw) {
                    needsRedraw = false;
                    drawLoadingScreen(g, 6, 0, true, getText(4, 2, -1, -1));
                    // The two team names are added under the loading graphic once both teams are
                    // known.
                    if (homeTeam != -1 && awayTeam != -1) {
                        int h = drawTextBox(g, getText(6, homeTeam, -1, -1), 0, 1, 8, 1, 1917540, 240, 22, 0, 22, false);
                        drawText(g, getText(0, 12, -1, -1), 120, 44 + h, 2, 1);
                        drawTextBox(g, getText(6, awayTeam, -1, -1), 0, 1, 8, 1, 1917540, 240, 22, 0, 66, false);
                    }
                }
                break;
            case 6:
                // While the camera is 30 or more units from the centre spot, it is moved to
                // activePlayer and matchPhase is held at 0. On the first frame it is close, the
                // step therefore reads 1, and every player is sent to kickoff layout 2 (home) or 3
                // (away). Play starts when no player has moveSteps left or a confirm key arrives,
                // moving to mode 9 with activeSide 0.
                if (camera.distanceTo(world.centerSpot.x, world.centerSpot.y) < 30) {
                    setCamera(world.centerSpot.x, world.centerSpot.y);
                    if (matchPhase == 1) {
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].target = world.formationPoint(0, 2, i);
                            awayPlayers[i].target = world.formationPoint(1, 3, i);
                        }
                    }
                    int all = 1;
                    for (int i = 0; i < 10; i++) {
                        if (homePlayers[i].moveSteps > 0) {
                            all = 0;
                        }
                        if (awayPlayers[i].moveSteps > 0) {
                            all = 0;
                        }
                    }
                    int key = popKey();
                    if (all != 0 || key == 8 || key == 53 || key == -6) {
                        activeSide = 0;
                        playSound(3, 1);
                        setMode((byte) 9);
                        return;
                    }
                } else {
                    matchPhase = 0;
                    setCamera(activePlayer.pos.x, activePlayer.pos.y);
                    int key = popKey();
                    if (key == 8 || key == 53 || key == -6) {
                        activeSide = 0;
                        playSound(3, 1);
                        setMode((byte) 9);
                        return;
                    }
                }
                // Players are updated with -1 instead of lastKey, so this frame's presses are not
                // passed to them. ball.holdTicks, the drift and ballMoving are forced to fixed
                // values on every walk-on frame.
                ball.holdTicks = 20;
                driftX = 0;
                driftY = 0;
                ballMoving = false;
                for (int i = 0; i < 10; i++) {
                    homePlayers[i].update(-1);
                    awayPlayers[i].update(-1);
                }
                drawPitch(g);
                ball.draw(g);
                drawPlayers(g);
                break;
            case 8:
                // Open play. ball.update returns this frame's state. 0 is normal play and 1 a
                // check of the ball's position against fixed limits. 2 and 5 go to the throw-in, 3
                // and 4 to a goal kick (14) or corner (13) by activeSide, and 6 and 7 to the goal
                // screen (15); 3, 4, 6 and 7 do so only when the ball's anim is not 2.
                ballState = ball.update(-1);

                switch (ballState) {
                    case 0:
                        // A pending command takes effect only on a normal-play frame and is
                        // cleared once the new mode is set.
                        if (pendingCmd != 0) {
                            if (pendingCmd == 1) {
                                setMode((byte) 10);
                            } else {
                                setMode((byte) 11);
                            }
                            pendingCmd = 0;
                            return;
                        }
                        ballPoint.copyFrom(ball.pos);
                        elapsed += speed;
                        // The clock gains a second per 1000 accumulated units of speed, and any
                        // excess over 1000 is dropped. At second 60 the minute rises. If that
                        // reaches halfLength, the half ends in mode 16 with clockSeconds left at
                        // 60 until mode 16 zeroes it. With maxRounds 6 the first half ends as
                        // clockMinutes becomes 3.
                        if (elapsed > 1000) {
                            elapsed = 0;
                            clockSeconds++;
                            if (clockSeconds > 59) {
                                clockMinutes++;
                                if (clockMinutes < halfLength) {
                                    clockSeconds = 0;
                                } else {
                                    setMode((byte) 16);
                                    return;
                                }
                            }
                        }
                        break;
                    case 1: {
                        aimPoint.copyFrom(ball.pos);

                        // Beyond +447600 along depthOf it is a goal kick when activeSide is 0 and
                        // a corner otherwise; beyond -447600 it is the reverse. Inside those
                        // limits, beyond ±252160 along widthOf it is a throw-in. Inside both
                        // limits play goes on.
                        int dist = world.depthOf(aimPoint);
                        if (dist > 447600) {
                            if (activeSide == 0) {
                                setMode((byte) 14);
                            } else {
                                setMode((byte) 13);
                            }
                            return;
                        } else if (dist < -447600) {
                            if (activeSide == 1) {
                                setMode((byte) 14);
                            } else {
                                setMode((byte) 13);
                            }
                            return;
                        } else {
                            dist = world.widthOf(aimPoint);
                            if (dist < -252160 || dist > 252160) {
                                setMode((byte) 12);
                                return;
                            }
                        }
                        break;
                    }
                    case 2:
                    case 5:
                        aimPoint.copyFrom(ball.pos);
                        setMode((byte) 12);
                        break;
                    case 3:
                        // With anim 2 the ball is not ended here; its position is recorded as in
                        // normal play.
                        if (ball.anim != 2) {
                            aimPoint.copyFrom(ball.pos);
                            if (activeSide == 0) {
                                setMode((byte) 14);
                            } else {
                                setMode((byte) 13);
                            }
                        } else {
                            ballPoint.copyFrom(ball.pos);
                        }
                        break;
                    case 4:
                        if (ball.anim != 2) {
                            aimPoint.copyFrom(ball.pos);
                            if (activeSide == 1) {
                                setMode((byte) 14);
                            } else {
                                setMode((byte) 13);
                            }
                        } else {
                            ballPoint.copyFrom(ball.pos);
                        }
                        break;
                    case 6:
                    case 7:
                        if (ball.anim != 2) {
                            aimPoint.copyFrom(ball.pos);
                            setMode((byte) 15);
                        } else {
                            ballPoint.copyFrom(ball.pos);
                        }
                        break;
                    default:
                        break;
                }

                // The camera follows the ball while its anim is 0 and the player in awayPlayer
                // otherwise, so awayPlayer must not be null whenever the ball's anim is not 0.
                if (ball.anim == 0) {
                    setCamera(ballPoint.x, ballPoint.y);
                } else {
                    setCamera(awayPlayer.pos.x, awayPlayer.pos.y);
                }
                // Every 500 units of speed, both distances in bestDist go back to 10000 and
                // ballMoving is false for this frame's updates.
                cameraLagTick += speed;
                if (cameraLagTick > 500) {
                    cameraLagTick = 0;
                    bestDist[0][0] = 10000;
                    bestDist[1][0] = 10000;
                    ballMoving = false;
                }

                // a keeper only moves while the ball is in his half; on entering it he is reset
                if (world.ballDepth < -223800 || leftGoal.anim == 4) {
                    if (world.prevBallDepth > -223800) {
                        leftGoal.pos.copyFrom(leftGoal.target);
                        leftGoal.setupKeeper(leftGoal.number, leftGoal.team, leftGoal.controlMode, null, null);
                    }
                    leftGoal.update(lastKey);
                }
                if (world.ballDepth > 223800 || rightGoal.anim == 4) {
                    if (world.prevBallDepth < 223800) {
                        rightGoal.pos.copyFrom(rightGoal.target);
                        rightGoal.setupKeeper(rightGoal.number, rightGoal.team, rightGoal.controlMode, null, null);
                    }
                    rightGoal.update(lastKey);
                }

                for (int i = 0; i < 10; i++) {
                    homePlayers[i].update(lastKey);
                    awayPlayers[i].update(lastKey);
                }
                // Set after the updates, so players see it as true on the next frame unless the
                // 500-unit timer clears it first.
                ballMoving = true;

                drawPitch(g);
                // A ball higher than 15 is painted after the players, so it shows over them. A
                // lower ball is painted first and can be hidden behind them.
                if (ball.height > 15) {
                    drawPlayers(g);
                    ball.draw(g);
                } else {
                    ball.draw(g);
                    drawPlayers(g);
                }
                drawText(g, clockMinutes + " : " + clockSeconds, 200, 2, 2, -1);
                // The score string and its width are built once and kept until kickoff nulls
                // scoreText. The home flag sits at x 2 and the score at x 26. The away flag sits
                // at 34 plus the score's width, so a 20-pixel score puts it at x 54.
                if (scoreText == null) {
                    scoreText = buffer[0] + "-" + buffer[1];
                    ballOwner = (byte) textWidth(scoreText, 7);
                }
                drawImage(g, 19, 2, 2, homeTeam);
                drawImage(g, 19, 16 + ballOwner + 18, 2, awayTeam);
                drawText(g, scoreText, 26, 4, 2, -1);

                if (ball.owner == null) {
                    messageTimer = 0;
                }
                if (messageTimer > 0) {
                    int textW = textWidth(footerText, 7);
                    drawText(g, footerText, 238 - textW, 314, 2, -1);
                }
                // shot power bar
                g.setColor(16776960);
                // Eight 4-pixel columns start 45 pixels from the right edge, 5 pixels apart, each
                // in a deeper colour. Each pair is 2 pixels taller than the one before and starts
                // 2 pixels higher, giving heights 5, 7, 9 and 11.
                if (powerLevel > 0) {
                    g.fillRect(offsetX + 240 - 45, offsetY + 320 - 10, 4, 5);
                }
                g.setColor(16768768);
                if (powerLevel > 4) {
                    g.fillRect(offsetX + 240 - 45 + 5, offsetY + 320 - 10, 4, 5);
                }
                g.setColor(16760576);
                if (powerLevel > 8) {
                    g.fillRect(offsetX + 240 - 45 + 10, offsetY + 320 - 10 - 2, 4, 7);
                }
                g.setColor(16752384);
                if (powerLevel > 12) {
                    g.fillRect(offsetX + 240 - 45 + 15, offsetY + 320 - 10 - 2, 4, 7);
                }
                g.setColor(16744192);
                if (powerLevel > 16) {
                    g.fillRect(offsetX + 240 - 45 + 20, offsetY + 320 - 10 - 4, 4, 9);
                }
                g.setColor(16736000);
                if (powerLevel > 20) {
                    g.fillRect(offsetX + 240 - 45 + 25, offsetY + 320 - 10 - 4, 4, 9);
                }
                g.setColor(16727808);
                if (powerLevel > 24) {
                    g.fillRect(offsetX + 240 - 45 + 30, offsetY + 320 - 10 - 6, 4, 11);
                }
                g.setColor(16715520);
                if (powerLevel > 28) {
                    g.fillRect(offsetX + 240 - 45 + 35, offsetY + 320 - 10 - 6, 4, 11);
                }
                // A -6 in lastKey during play switches to state 12 and clears the keys, returning
                // before drawMatchHud runs.
                if (lastKey == -6) {
                    setState((byte) 12);
                    clearKeys();
                    return;
                }
                drawMatchHud(g);
                break;
            case 9:
                // Kickoff. Step 1 takes the ball from any holder, puts it on the centre spot,
                // lines both squads up through setupPlayers(activeSide) and turns every player to
                // face the ball. directionTo gives -1 for a player standing on the ball's spot,
                // and that is treated as direction 0.
                if (matchPhase == 1) {
                    clearKeys();
                    if (awayPlayer != null && awayPlayer.heldBall != null) {
                        awayPlayer.heldBall = null;
                        if (awayPlayer.kind != 2) {
                            awayPlayer.lastAnim = -1;
                            awayPlayer.setAnim((byte) (awayPlayer.anim % 8));
                        } else {
                            awayPlayer.setAnim((byte) 1);
                        }
                        awayPlayer.holding = false;
                        awayPlayer = null;
                        ball.setAnim((byte) 0);
                        ball.holdTicks = 20;
                        ball.owner = null;
                        lastKey = -10000;
                    }
                    ball.pos.copyFrom(world.centerSpot);
                    ball.place(ball.pos, new Point2D());
                    ball.setAnim((byte) 0);
                    ball.holdTicks = 0;
                    setupPlayers(activeSide);
                    ballSide = 0;
                    setCamera(ball.pos.x, ball.pos.y);
                    ball.holdTicks = 20;
                    driftX = 0;
                    driftY = 0;
                    ballMoving = false;
                    for (int i = 0; i < 10; i++) {
                        homePlayers[i].update(-1);
                        byte dir = Point2D.directionTo(homePlayers[i].pos.x, homePlayers[i].pos.y, ball.pos.x, ball.pos.y);
                        if (dir == -1) {
                            dir = 0;
                        }
                        homePlayers[i].lastAnim = -1;
                        homePlayers[i].setAnim((byte) (0 + dir));
                        awayPlayers[i].update(-1);
                        dir = Point2D.directionTo(awayPlayers[i].pos.x, awayPlayers[i].pos.y, ball.pos.x, ball.pos.y);
                        if (dir == -1) {
                            dir = 0;
                        }
                        awayPlayers[i].lastAnim = -1;
                        awayPlayers[i].setAnim((byte) (0 + dir));
                    }
                    // Control goes to index 0 of the user's side, which is put in controlMode 0.
                    if (nextState == 0) {
                        activePlayer = homePlayers[0];
                    } else {
                        activePlayer = awayPlayers[0];
                    }
                    activePlayer.controlMode = 0;
                } else {
                    // Later frames wait for a confirm key. Play then resumes in mode 8 with the
                    // keys cleared, lastKey at -10000 so the press is not reused, and scoreText
                    // nulled so the score is rebuilt.
                    int key = popKey();
                    if (key == 8 || key == -6 || key == 53) {
                        clearKeys();
                        lastKey = -10000;
                        ball.holdTicks = 0;
                        ballMoving = false;
                        scoreText = null;
                        setMode((byte) 8);
                        return;
                    }
                }
                // The kickoff scene and its message are painted only on step 1, and only while the
                // message differs from lastHint.
                if (matchPhase == 1 && !getText(0, 0, -1, -1).equals(lastHint)) {
                    drawPitch(g);
                    ball.draw(g);
                    drawPlayers(g);
                    drawTextBox(g, getText(0, 0, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                }
                break;
            case 10:
                // Mode 10 runs in three stages. Step 1 shows its message and waits, resetting
                // matchPhase to 0 so the next frame repeats step 1, until a confirm key is in
                // lastKey and the ball is not held on screen; then it places the taker. Step 2
                // repeats every frame until awayPlayer is null. The last stage runs play until
                // ball.update returns 0.
                switch (matchPhase) {
                    case 1: {
                        needsRedraw = true;
                        pendingCmd = 0;

                        if (awayPlayer != null && awayPlayer.heldBall != null) {
                            awayPlayer.heldBall = null;
                            awayPlayer.lastAnim = -1;
                            awayPlayer.setAnim((byte) (awayPlayer.anim % 8));
                            awayPlayer.holding = false;
                            awayPlayer = null;
                            ball.setAnim((byte) 0);
                            ball.holdTicks = 20;
                            ball.owner = null;
                        }

                        setCamera(aimPoint.x, aimPoint.y);

                        // Waiting branch: keys are cleared, and every player gets thinkDelay 500
                        // and an update without keys, so the scene holds while the message shows.
                        if (ball.owner != null && isOnScreen(ball.pos)
                                || lastKey != 8 && lastKey != -6 && lastKey != 53) {
                            clearKeys();
                            matchPhase = 0;
                            ball.update(-1);
                            ball.holdTicks = 20;
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].thinkDelay = 500;
                                homePlayers[i].update(-1);
                                awayPlayers[i].thinkDelay = 500;
                                awayPlayers[i].update(-1);
                            }
                            break;
                        }
                        lastKey = -10000;
                        matchPhase = 1;
                        setCamera(aimPoint.x, aimPoint.y);
                        ball.holdTicks = 100;

                        cObject home = null;
                        cObject away = null;

                        // For side 0, the nearest home player (findNearestPlayer with a limit of
                        // 1000) is moved onto aimPoint with anim 53 and aimed at the ball, and the
                        // nearest away player is put at aimPoint plus (60, -30). Side 1 mirrors
                        // this with anim 52 and the offset reversed. When the taker's side is
                        // under the keys, aimPoint then moves 40 and 20 further to become the
                        // first marker position.
                        switch (activeSide) {
                            case 0:
                                assignControl((byte) -1, (byte) -1, true);

                                home = findNearestPlayer((byte) -1, (byte) 0, aimPoint, 1000);
                                home.pos.copyFrom(aimPoint);
                                home.setupPlayer(home.number, (byte) 0, (byte) 1, "", null, homeRating);
                                home.target = ball.pos;
                                home.setAnim((byte) 53);

                                away = findNearestPlayer((byte) -1, (byte) 1, aimPoint, 1000);
                                away.pos.moveTo(aimPoint.x + 60, aimPoint.y - 30);
                                away.setupPlayer(away.number, (byte) 1, (byte) 1, "", null, awayRating);

                                ball.pos.copyFrom(aimPoint);
                                ball.place(ball.pos, new Point2D());
                                ball.setAnim((byte) 0);
                                ball.holdTicks = 0;

                                if (nextState == 0) {
                                    aimPoint.x += 40;
                                    aimPoint.y -= 20;
                                }
                                break;
                            case 1:
                                assignControl((byte) -1, (byte) -1, true);

                                home = findNearestPlayer((byte) -1, (byte) 1, aimPoint, 1000);
                                home.pos.copyFrom(aimPoint);
                                home.setupPlayer(home.number, (byte) 1, (byte) 1, "", null, awayRating);
                                home.target = ball.pos;
                                home.setAnim((byte) 52);

                                away = findNearestPlayer((byte) -1, (byte) 0, aimPoint, 1000);
                                away.pos.moveTo(aimPoint.x - 60, aimPoint.y + 30);
                                away.setupPlayer(away.number, (byte) 0, (byte) 1, "", null, homeRating);

                                ball.pos.copyFrom(aimPoint);
                                ball.place(ball.pos, new Point2D());
                                ball.setAnim((byte) 0);
                                ball.holdTicks = 0;

                                if (nextState == 1) {
                                    aimPoint.x -= 40;
                                    aimPoint.y += 20;
                                }
                                break;
                            default:
                                break;
                        }

                        // Both players must have been found, so activeSide must be 0 or 1 when
                        // this step runs.
                        setDuelists(home.team, home.number, away.team, away.number, true);
                        break;
                    }
                    case 2:
                        needsRedraw = true;
                        matchPhase = 1;
                        ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].thinkDelay = 500;
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].thinkDelay = 500;
                            awayPlayers[i].update(lastKey);
                        }

                        // Once awayPlayer is null, matchPhase 2 lets the next frame reach the
                        // running stage, and aimPoint moves to allPlayers[activeSide] for the
                        // camera.
                        if (awayPlayer == null) {
                            matchPhase = 2;
                            aimPoint.copyFrom(allPlayers[activeSide].pos);
                            setCamera(aimPoint.x, aimPoint.y);
                            needsRedraw = false;
                            break;
                        }
                        setCamera(aimPoint.x, aimPoint.y);
                        break;
                    default: {
                        needsRedraw = true;
                        setCamera(aimPoint.x, aimPoint.y);
                        byte result = ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].update(lastKey);
                        }
                        // A result of 0 from ball.update returns to open play. lastHint is cleared
                        // so the next restart message will show.
                        if (result == 0) {
                            lastHint = "";
                            setMode((byte) 8);
                        }
                        break;
                    }
                }
                if (firstDraw && needsRedraw) {
                    needsRedraw = false;
                    // Step 0 shows the scene with the message only while the ball is free or off
                    // screen and the message is new. With the ball held on screen it draws the
                    // plain scene.
                    switch (matchPhase) {
                        case 0:
                            if (ball.owner == null || !isOnScreen(ball.pos)) {
                                if (!getText(0, 4, -1, -1).equals(lastHint)) {
                                    drawPitch(g);
                                    ball.draw(g);
                                    drawPlayers(g);
                                    playSound(3, 1);
                                    drawTextBox(g, getText(0, 4, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                            } else {
                                drawPitch(g);
                                ball.draw(g);
                                drawPlayers(g);
                            }
                            break;
                        case 1:
                            drawPitch(g);
                            // The marker is drawn only when the taker's side is under the keys. It
                            // sits at aimPoint converted by toScreenPoint, as a 20 by 10 ellipse
                            // with an 8 by 4 centre in the other colour, and is clipped to its own
                            // box.
                            if (activeSide == nextState) {
                                // blinking target marker
                                Point2D spot = toScreenPoint(aimPoint.x + offsetX, aimPoint.y + offsetY);
                                g.setClip(spot.x - 10, spot.y - 5, 20, 10);
                                if (ballSide == 1) {
                                    g.setColor(0);
                                } else {
                                    g.setColor(16777215);
                                }
                                g.fillArc(spot.x - 10, spot.y - 5, 20, 10, 0, 360);
                                if (ballSide == 0) {
                                    g.setColor(0);
                                } else {
                                    g.setColor(16777215);
                                }
                                g.fillArc(spot.x - 4, spot.y - 2, 8, 4, 0, 360);
                            }
                            ball.draw(g);
                            drawPlayers(g);
                            break;
                        default:
                            drawPitch(g);
                            ball.draw(g);
                            drawPlayers(g);
                            break;
                    }
                }
                break;
            case 11:
                // A return of 1 from runShotFrame sends play back to mode 8.
                if (runShotFrame(g, firstDraw) == 1) {
                    setMode((byte) 8);
                }
                break;
            case 12:
                setCamera(aimPoint.x, aimPoint.y);
                // Throw-in, staged like mode 10. The ball goes to aimPoint, and player 9 of side
                // (activeSide + 1) % 2 is moved there, set up with its side's rating, aimed at the
                // ball and given control through assignControl.
                switch (matchPhase) {
                    case 1: {
                        needsRedraw = true;

                        if (awayPlayer != null && awayPlayer.heldBall != null) {
                            awayPlayer.heldBall = null;
                            awayPlayer.lastAnim = -1;
                            awayPlayer.setAnim((byte) (awayPlayer.anim % 8));
                            awayPlayer.holding = false;
                            awayPlayer = null;
                            ball.setAnim((byte) 0);
                            ball.holdTicks = 20;
                            ball.owner = null;
                            lastKey = -10000;
                        }

                        // Same waiting rule as mode 10: the throw is set up only after a confirm
                        // key while the ball is not held on screen.
                        if (ball.owner != null && isOnScreen(ball.pos)
                                || lastKey != 8 && lastKey != -6 && lastKey != 53) {
                            clearKeys();
                            matchPhase = 0;
                            ball.update(-1);
                            ball.holdTicks = 20;
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].thinkDelay = 500;
                                homePlayers[i].update(-1);
                                awayPlayers[i].thinkDelay = 500;
                                awayPlayers[i].update(-1);
                            }
                            break;
                        }
                        lastKey = -10000;
                        matchPhase = 1;

                        ball.pos.copyFrom(aimPoint);
                        ball.place(ball.pos, new Point2D());
                        ball.setAnim((byte) 0);
                        ball.holdTicks = 0;

                        cObject shirt;
                        switch ((activeSide + 1) % 2) {
                            case 0:
                                shirt = homePlayers[9];
                                shirt.pos.copyFrom(aimPoint);
                                shirt.setupPlayer((byte) 9, (byte) 0, (byte) 1, "", null, homeRating);
                                shirt.target = ball.pos;
                                assignControl((byte) 0, (byte) 9, true);
                                break;
                            case 1:
                                shirt = awayPlayers[9];
                                shirt.pos.copyFrom(aimPoint);
                                shirt.setupPlayer((byte) 9, (byte) 1, (byte) 1, "", null, awayRating);
                                shirt.target = ball.pos;
                                assignControl((byte) 1, (byte) 9, true);
                                break;
                            default:
                                break;
                        }

                        // Player 9 of activeSide gets anim 48 when widthOf(aimPoint) is negative
                        // and 49 otherwise.
                        switch (activeSide) {
                            case 0:
                                homePlayers[9].setAnim(world.widthOf(aimPoint) < 0 ? (byte) 48 : (byte) 49);
                                break;
                            case 1:
                                awayPlayers[9].setAnim(world.widthOf(aimPoint) < 0 ? (byte) 48 : (byte) 49);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 2:
                        needsRedraw = true;
                        matchPhase = 1;
                        ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].thinkDelay = 500;
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].thinkDelay = 500;
                            awayPlayers[i].update(lastKey);
                        }

                        // Unlike modes 10 and 13, the camera stays on the throw spot after the
                        // holder lets go.
                        if (awayPlayer == null) {
                            matchPhase = 2;
                        }
                        break;
                    default: {
                        needsRedraw = true;
                        byte result = ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].update(lastKey);
                        }
                        if (result == 0) {
                            lastHint = "";
                            setMode((byte) 8);
                        }
                        break;
                    }
                }
                if (firstDraw && needsRedraw) {
                    needsRedraw = false;
                    switch (matchPhase) {
                        case 0:
                            if (ball.owner == null || !isOnScreen(ball.pos)) {
                                if (!getText(0, 1, -1, -1).equals(lastHint)) {
                                    drawPitch(g);
                                    ball.draw(g);
                                    drawPlayers(g);
                                    playSound(3, 1);
                                    drawTextBox(g, getText(0, 1, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                            } else {
                                drawPitch(g);
                                ball.draw(g);
                                drawPlayers(g);
                            }
                            break;
                        case 1: {
                            drawPitch(g);
                            // spot is only assigned for activeSide 0 or 1, so this draw relies on
                            // activeSide being one of them.
                            Point2D spot = null;
                            switch (activeSide) {
                                case 0:
                                    spot = homePlayers[9].pos;
                                    break;
                                case 1:
                                    spot = awayPlayers[9].pos;
                                    break;
                                default:
                                    break;
                            }
                            // the ball is held above the thrower's head
                            drawSprite(g, ball.sprite, spot.x, spot.y - 30, ball.spriteCol, ball.spriteRow);
                            drawPlayers(g);
                            break;
                        }
                        default:
                            drawPitch(g);
                            ball.draw(g);
                            drawPlayers(g);
                            break;
                    }
                }
                break;
            case 13:
                // Corner, staged like mode 10. The setup moves aimPoint to a corner spot, places
                // the ball and the taker there, and then points the camera 56 units away from the
                // spot.
                switch (matchPhase) {
                    case 1: {
                        needsRedraw = true;

                        if (awayPlayer != null && awayPlayer.heldBall != null) {
                            awayPlayer.heldBall = null;
                            awayPlayer.lastAnim = -1;
                            awayPlayer.setAnim((byte) (awayPlayer.anim % 8));
                            awayPlayer.holding = false;
                            awayPlayer = null;
                            ball.setAnim((byte) 0);
                            ball.holdTicks = 20;
                            ball.owner = null;
                            lastKey = -10000;
                        }

                        setCamera(aimPoint.x, aimPoint.y);

                        if (ball.owner != null && isOnScreen(ball.pos)
                                || lastKey != 8 && lastKey != -6 && lastKey != 53) {
                            clearKeys();
                            matchPhase = 0;
                            ball.update(-1);
                            ball.holdTicks = 20;
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].thinkDelay = 500;
                                homePlayers[i].update(-1);
                                awayPlayers[i].thinkDelay = 500;
                                awayPlayers[i].update(-1);
                            }
                            break;
                        }
                        lastKey = -10000;
                        matchPhase = 1;
                        byte aimTo;

                        // corner kick: pick the corner flag nearest to where the ball left
                        int dist = world.depthOf(aimPoint);
                        // Below 447600 along depthOf, spots 4 and 5 are used; otherwise spots 8
                        // and 9. A positive widthOf picks the odd spot with aimTo 50 and a shift
                        // of (+14, +7); zero or negative picks the even spot with aimTo 51 and
                        // (-14, -7).
                        if (dist < 447600) {
                            if (world.widthOf(aimPoint) > 0) {
                                aimTo = 50;
                                aimPoint.moveTo(world.spotX[5], world.spotY[5]);
                                aimPoint.x += 14;
                                aimPoint.y += 7;
                            } else {
                                aimTo = 51;
                                aimPoint.moveTo(world.spotX[4], world.spotY[4]);
                                aimPoint.x -= 14;
                                aimPoint.y -= 7;
                            }
                        } else {
                            if (world.widthOf(aimPoint) > 0) {
                                aimTo = 50;
                                aimPoint.moveTo(world.spotX[9], world.spotY[9]);
                                aimPoint.x += 14;
                                aimPoint.y += 7;
                            } else {
                                aimTo = 51;
                                aimPoint.moveTo(world.spotX[8], world.spotY[8]);
                                aimPoint.x -= 14;
                                aimPoint.y -= 7;
                            }
                        }

                        ball.pos.copyFrom(aimPoint);
                        ball.place(ball.pos, new Point2D());
                        ball.setAnim((byte) 0);
                        ball.holdTicks = 0;

                        setCamera(aimPoint.x, aimPoint.y);

                        // The taker is player 9 of side (activeSide + 1) % 2 and is given control.
                        // Player 9 of activeSide gets anim aimTo, and controlMode 0 when that side
                        // is under the keys.
                        cObject shirt;
                        switch ((activeSide + 1) % 2) {
                            case 0:
                                shirt = homePlayers[9];
                                shirt.pos.copyFrom(aimPoint);
                                shirt.setupPlayer((byte) 9, (byte) 0, (byte) 1, "", null, homeRating);
                                shirt.target = ball.pos;
                                assignControl((byte) 0, (byte) 9, true);
                                break;
                            case 1:
                                shirt = awayPlayers[9];
                                shirt.pos.copyFrom(aimPoint);
                                shirt.setupPlayer((byte) 9, (byte) 1, (byte) 1, "", null, awayRating);
                                shirt.target = ball.pos;
                                assignControl((byte) 1, (byte) 9, true);
                                break;
                            default:
                                break;
                        }

                        switch (activeSide) {
                            case 0:
                                homePlayers[9].setAnim(aimTo);
                                if (nextState == 0) {
                                    homePlayers[9].controlMode = 0;
                                }
                                break;
                            case 1:
                                awayPlayers[9].setAnim(aimTo);
                                if (nextState == 1) {
                                    awayPlayers[9].controlMode = 0;
                                }
                                break;
                            default:
                                break;
                        }

                        // After the ball is placed, aimPoint is moved 56 units for the camera: x -
                        // 56 or y + 56 at spots 8 and 9, y - 56 or x + 56 at spots 4 and 5, by
                        // aimTo. At spot 9 the shifts total (-42, +7) from the spot.
                        if (dist >= 447600) {
                            switch (aimTo) {
                                case 50:
                                    aimPoint.x -= 56;
                                    break;
                                case 51:
                                    aimPoint.y += 56;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (aimTo) {
                                case 50:
                                    aimPoint.y -= 56;
                                    break;
                                case 51:
                                    aimPoint.x += 56;
                                    break;
                                default:
                                    break;
                            }
                        }

                        setCamera(aimPoint.x, aimPoint.y);
                        break;
                    }
                    case 2:
                        needsRedraw = true;
                        matchPhase = 1;
                        ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].thinkDelay = 500;
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].thinkDelay = 500;
                            awayPlayers[i].update(lastKey);
                        }

                        if (awayPlayer == null) {
                            matchPhase = 2;
                            aimPoint.copyFrom(allPlayers[activeSide].pos);
                            setCamera(aimPoint.x, aimPoint.y);
                            needsRedraw = false;
                            break;
                        }
                        setCamera(aimPoint.x, aimPoint.y);
                        break;
                    default: {
                        needsRedraw = true;
                        setCamera(aimPoint.x, aimPoint.y);
                        byte result = ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].update(lastKey);
                        }
                        if (result == 0) {
                            lastHint = "";
                            setMode((byte) 8);
                        }
                        break;
                    }
                }
                if (firstDraw && needsRedraw) {
                    needsRedraw = false;
                    switch (matchPhase) {
                        case 0:
                            if (ball.owner == null || !isOnScreen(ball.pos)) {
                                if (!getText(0, 2, -1, -1).equals(lastHint)) {
                                    drawPitch(g);
                                    ball.draw(g);
                                    drawPlayers(g);
                                    playSound(3, 1);
                                    drawTextBox(g, getText(0, 2, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                            } else {
                                drawPitch(g);
                                ball.draw(g);
                                drawPlayers(g);
                            }
                            break;
                        case 1:
                            drawPitch(g);
                            if (activeSide == nextState) {
                                Point2D spot = toScreenPoint(aimPoint.x + offsetX, aimPoint.y + offsetY);
                                g.setClip(spot.x - 10, spot.y - 5, 20, 10);
                                if (ballSide == 1) {
                                    g.setColor(0);
                                } else {
                                    g.setColor(16777215);
                                }
                                g.fillArc(spot.x - 10, spot.y - 5, 20, 10, 0, 360);
                                if (ballSide == 0) {
                                    g.setColor(0);
                                } else {
                                    g.setColor(16777215);
                                }
                                g.fillArc(spot.x - 4, spot.y - 2, 8, 4, 0, 360);
                            }
                            ball.draw(g);
                            drawPlayers(g);
                            break;
                        default:
                            drawPitch(g);
                            ball.draw(g);
                            drawPlayers(g);
                            break;
                    }
                }
                break;
            case 14:
                // Goal kick in a single pass. While the message is up (ball free or off screen, no
                // confirm key), the scene is drawn and the mode repeats. Once confirmed, the ball
                // is put at the keeper of side (activeSide + 1) % 2, catchBall(true) is called on
                // him, and play resumes in mode 8 on the same frame.
                needsRedraw = true;

                if (awayPlayer != null && awayPlayer.heldBall != null) {
                    awayPlayer.heldBall = null;
                    awayPlayer.lastAnim = -1;
                    awayPlayer.setAnim((byte) (awayPlayer.anim % 8));
                    awayPlayer.holding = false;
                    awayPlayer = null;
                    ball.setAnim((byte) 0);
                    ball.holdTicks = 20;
                    ball.owner = null;
                    lastKey = -10000;
                }

                if (ball.owner != null && isOnScreen(ball.pos) || lastKey != 8 && lastKey != -6 && lastKey != 53) {
                    clearKeys();
                    matchPhase = 0;
                    setCamera(aimPoint.x, aimPoint.y);
                    ball.update(-1);
                    ball.holdTicks = 20;
                    for (int i = 0; i < 10; i++) {
                        homePlayers[i].thinkDelay = 500;
                        homePlayers[i].update(-1);
                        awayPlayers[i].thinkDelay = 500;
                        awayPlayers[i].update(-1);
                    }
                    // The painting sits inside the waiting branch because the confirmed branch
                    // returns before any drawing.
                    if (firstDraw && needsRedraw) {
                        needsRedraw = false;
                        if (ball.owner != null && isOnScreen(ball.pos)) {
                            drawPitch(g);
                            drawPlayers(g);
                            ball.draw(g);
                            break;
                        }
                        if (!getText(0, 3, -1, -1).equals(lastHint)) {
                            drawPitch(g);
                            ball.draw(g);
                            drawPlayers(g);
                            playSound(3, 1);
                            drawTextBox(g, getText(0, 3, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                        }
                    }
                    break;
                }
                lastKey = -10000;
                matchPhase = 1;

                // goal kick: the defending keeper takes the ball
                ball.pos.copyFrom(goalkeepers[(activeSide + 1) % 2].pos);
                ball.place(ball.pos, new Point2D());
                ball.setAnim((byte) 0);
                ball.holdTicks = 0;

                goalkeepers[(activeSide + 1) % 2].catchBall(true);

                lastHint = "";
                setMode((byte) 8);
                return;
            case 15:
                switch (matchPhase) {
                    case 1: {
                        needsRedraw = true;

                        if (awayPlayer != null && awayPlayer.heldBall != null) {
                            awayPlayer.heldBall = null;
                            awayPlayer.lastAnim = -1;
                            awayPlayer.setAnim((byte) (awayPlayer.anim % 8));
                            awayPlayer.holding = false;
                            awayPlayer = null;
                            ball.setAnim((byte) 0);
                            ball.holdTicks = 20;
                            ball.owner = null;
                            lastKey = -10000;
                        }

                        setCamera(aimPoint.x, aimPoint.y);

                        // A confirm press with nobody holding the ball ends the goal scene. A
                        // positive ballDepth gives home anim 56, away 57, rightGoal anim 1 and
                        // activeSide 0; otherwise the mirror applies, with leftGoal and activeSide
                        // 1. The ball goes to the centre spot, and matchPhase 1 makes the
                        // following frames run the pan step.
                        if (ball.owner == null && (lastKey == 8 || lastKey == -6 || lastKey == 53)) {
                            lastKey = -10000;

                            // goal: the conceding side kicks off, players celebrate or despair
                            if (world.ballDepth > 0) {
                                activeSide = 0;
                                rightGoal.setAnim((byte) 1);
                                for (int i = 0; i < 10; i++) {
                                    homePlayers[i].setAnim((byte) 56);
                                    awayPlayers[i].setAnim((byte) 57);
                                }
                            } else {
                                activeSide = 1;
                                leftGoal.setAnim((byte) 1);
                                for (int i = 0; i < 10; i++) {
                                    homePlayers[i].setAnim((byte) 57);
                                    awayPlayers[i].setAnim((byte) 56);
                                }
                            }

                            ball.pos.copyFrom(world.centerSpot);
                            ball.place(ball.pos, new Point2D());
                            ball.setAnim((byte) 0);
                            ball.holdTicks = 0;

                            matchPhase = 1;
                            return;
                        }
                        clearKeys();
                        matchPhase = 0;

                        // While waiting, a ball whose depthOf exceeds 512000 in size is taken from
                        // any holder.
                        if (Math.abs(world.depthOf(ball.pos)) > 512000) {
                            ball.setAnim((byte) 0);
                            ball.holdTicks = 20;
                            ball.owner = null;
                            lastKey = -10000;
                        }

                        ball.update(-1);
                        ball.holdTicks = 20;
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].thinkDelay = 500;
                            homePlayers[i].update(-1);
                            awayPlayers[i].thinkDelay = 500;
                            awayPlayers[i].update(-1);
                        }
                        break;
                    }
                    default:
                        needsRedraw = true;

                        // Pan step: aimPoint moves 4 and 2 units per frame, its direction set by
                        // the sign of ballDepth, and the camera follows. It ends when |ballDepth|
                        // drops below 20000 or a confirm key arrives. activeSide, set when the
                        // goal was confirmed, is then flipped, so a goal confirmed with positive
                        // ballDepth gives the kickoff to side 1.
                        if (world.ballDepth > 0) {
                            aimPoint.x -= 4;
                            aimPoint.y += 2;
                        } else {
                            aimPoint.x += 4;
                            aimPoint.y -= 2;
                        }

                        setCamera(aimPoint.x, aimPoint.y);

                        ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].update(-1);
                            awayPlayers[i].update(-1);
                        }

                        if (Math.abs(world.ballDepth) >= 20000 && lastKey != 8 && lastKey != 53 && lastKey != -6) {
                            break;
                        }
                        lastHint = "";
                        activeSide = (byte) ((activeSide + 1) % 2);
                        playSound(3, 1);
                        setMode((byte) 9);
                        return;
                }
                if (firstDraw && needsRedraw) {
                    needsRedraw = false;
                    switch (matchPhase) {
                        case 0:
                            if (ball.owner == null || !isOnScreen(ball.pos)) {
                                if (!getText(0, 8, -1, -1).equals(lastHint)) {
                                    drawPitch(g);
                                    ball.draw(g);
                                    drawPlayers(g);
                                    // The goal is counted once: the increment sits behind the
                                    // lastHint check, and lastHint is set right after it. A
                                    // positive ballDepth adds to buffer[0], turning 1-1 into 2-1.
                                    if (world.ballDepth > 0) {
                                        buffer[0] = (byte) (buffer[0] + 1);
                                    } else {
                                        buffer[1] = (byte) (buffer[1] + 1);
                                    }
                                    drawScore(g, true, homeTeam, buffer[0], awayTeam, buffer[1]);
                                    lastHint = getText(0, 8, -1, -1);
                                    playSound(5, 1);
                                }
                            } else {
                                drawPitch(g);
                                ball.draw(g);
                                drawPlayers(g);
                            }
                            break;
                        default:
                            drawPitch(g);
                            drawPlayers(g);
                            break;
                    }
                }
                break;
            case 16:
                // Step 1 freezes play, plays sound 6 and poses the players. At half time, and at a
                // level full time outside the knockout, everyone faces the ball. Otherwise the
                // side ahead gets anim 56 and the other 57, with speed reset to baseSpeed; a level
                // knockout score gives 57 to both.
                if (matchPhase == 1) {
                    needsRedraw = true;
                    clearKeys();
                    pendingCmd = 0;
                    playSound(6, 1);

                    if (halfLength == maxRounds) {
                        if (!hardMode && buffer[1] == buffer[0]) {
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].thinkDelay = 500;
                                homePlayers[i].update(-1);
                                homePlayers[i].lastAnim = -1;
                                homePlayers[i].setAnim((byte) (0 + Point2D.directionTo(homePlayers[i].pos.x,
                                        homePlayers[i].pos.y, ball.pos.x, ball.pos.y)));
                                awayPlayers[i].thinkDelay = 500;
                                awayPlayers[i].update(-1);
                                awayPlayers[i].lastAnim = -1;
                                awayPlayers[i].setAnim((byte) (0 + Point2D.directionTo(awayPlayers[i].pos.x,
                                        awayPlayers[i].pos.y, ball.pos.x, ball.pos.y)));
                            }
                        } else {
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].lastAnim = -1;
                                homePlayers[i].setAnim(buffer[0] > buffer[1] ? (byte) 56 : (byte) 57);
                                homePlayers[i].speed = homePlayers[i].baseSpeed;
                                homePlayers[i].thinkDelay = 500;
                                homePlayers[i].update(-1);
                                awayPlayers[i].lastAnim = -1;
                                awayPlayers[i].setAnim(buffer[0] < buffer[1] ? (byte) 56 : (byte) 57);
                                awayPlayers[i].speed = awayPlayers[i].baseSpeed;
                                awayPlayers[i].thinkDelay = 500;
                                awayPlayers[i].update(-1);
                            }
                        }
                    } else {
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].thinkDelay = 500;
                            homePlayers[i].update(-1);
                            homePlayers[i].lastAnim = -1;
                            homePlayers[i].setAnim((byte) (0 + Point2D.directionTo(homePlayers[i].pos.x,
                                    homePlayers[i].pos.y, ball.pos.x, ball.pos.y)));
                            awayPlayers[i].thinkDelay = 500;
                            awayPlayers[i].update(-1);
                            awayPlayers[i].lastAnim = -1;
                            awayPlayers[i].setAnim((byte) (0 + Point2D.directionTo(awayPlayers[i].pos.x,
                                    awayPlayers[i].pos.y, ball.pos.x, ball.pos.y)));
                        }
                    }
                } else {
                    // At full time, a sound plays on each waiting frame while hintShown is 0:
                    // sound 7 when dirty is set or away leads, sound 8 otherwise.
                    if (halfLength != maxRounds >> 1 && hintShown == 0) {
                        if (dirty) {
                            playSound(7, 1);
                        } else if (buffer[1] > buffer[0]) {
                            playSound(7, 1);
                        } else {
                            playSound(8, 1);
                        }
                    }
                    int key = popKey();
                    if (key == 8 || key == -6 || key == 53) {
                        if (halfLength == maxRounds >> 1) {
                            // half time: start the second half
                            clockSeconds = 0;
                            clockMinutes = (byte) (maxRounds >> 1);
                            halfLength = maxRounds;
                            swapSides();
                            activeSide = 0;
                            playSound(3, 1);
                            setMode((byte) 9);
                            return;
                        }
                        // At full time the clock is cleared, and a level knockout score leads to
                        // the shootout.
                        clockSeconds = 0;
                        clockMinutes = 0;
                        if (hardMode && buffer[1] == buffer[0]) {
                            pendingAction = 0;
                            animTick = 0;
                            setMode((byte) 17);
                            return;
                        }
                        // In the tournament, a group match records the score with away goals first
                        // into the pair (0, currentRound + 1), the user against bufferA[round +
                        // 1], and returns to the table. From round 3 on, finishGroupStage takes
                        // the score and the bracket follows. Setting pendingAction to -2 makes
                        // that screen release the match data.
                        switch (gameType) {
                            case 0:
                                if (currentRound < 3) {
                                    recordMatchResult(buffer[1], buffer[0], 0, currentRound + 1);
                                    setMode((byte) 19);
                                    pendingAction = -2;
                                    return;
                                }
                                finishGroupStage(buffer[1], buffer[0]);
                                setMode((byte) 20);
                                pendingAction = -2;
                                return;
                            case 1:
                                setState((byte) 0);
                                pendingAction = -2;
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                }
                if (firstDraw && needsRedraw) {
                    needsRedraw = false;
                    if (!getText(0, halfLength == maxRounds >> 1 ? 6 : 7, -1, -1).equals(lastHint)) {
                        drawPitch(g);
                        ball.draw(g);
                        drawPlayers(g);
                        drawScore(g, false, homeTeam, buffer[0], awayTeam, buffer[1]);
                        drawTextBox(g, getText(0, halfLength == maxRounds >> 1 ? 6 : 7, -1, -1), 0, 1, 8, 0, 268595,
                                240, 22, 0, 0, false);
                    }
                }
                break;
            case 17:
                // penalty shootout
                switch (pendingAction) {
                    // Step 0 prepares one kick: swapSides, setupPlayers(-1), the ball at the away
                    // goal point shifted by (-14, +7), the camera on it, and a still update of
                    // everyone. It then moves to pendingAction 1 with matchPhase 0 and the keys
                    // cleared.
                    case 0:
                        if (fixtureList == null) {
                            fixtureList = new byte[20][2];
                            for (int i = 0; i < 20; i++) {
                                fixtureList[i][0] = -1;
                                fixtureList[i][1] = -1;
                            }
                        }
                        swapSides();
                        setupPlayers((byte) -1);
                        aimPoint.moveTo(world.awayGoal.x - 14, world.awayGoal.y + 7);
                        ball.pos.copyFrom(aimPoint);
                        ball.place(ball.pos, new Point2D());
                        ball.setAnim((byte) 0);
                        ball.holdTicks = 0;
                        ball.owner = null;

                        setCamera(aimPoint.x, aimPoint.y);

                        ball.update(-1);
                        ball.holdTicks = 20;
                        ballMoving = false;
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].thinkDelay = 500;
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].thinkDelay = 500;
                            awayPlayers[i].update(lastKey);
                        }
                        activeSide = 0;

                        pendingAction = 1;
                        matchPhase = 0;

                        clearKeys();
                        break;
                    case 1:
                        // A return of 1 from runShotFrame moves to the save step with cursor at 0.
                        if (runShotFrame(g, firstDraw) == 1) {
                            pendingAction = 2;
                            cursor = 0;
                            matchPhase = 0;
                        }
                        if (lastKey == -6) {
                            setState((byte) 12);
                            clearKeys();
                            return;
                        }
                        break;
                    case 2: {
                        // A value that leaves 2 after being 2 ends the kick as scored, with cursor
                        // put back to 2. A value of 1 ends it as missed. Any other value keeps the
                        // step running.
                        byte prevCursor = cursor;
                        cursor = (byte) runSaveFrame(g, firstDraw);
                        if (cursor != prevCursor && prevCursor == 2) {
                            cursor = 2;
                            pendingAction = 3;
                            matchPhase = 0;
                            return;
                        }
                        if (cursor == 1) {
                            cursor = 1;
                            pendingAction = 3;
                            matchPhase = 0;
                            return;
                        }
                        break;
                    }
                    case 3:
                        // The outcome is drawn once, on the first frame of the result step. The
                        // shootout is decided when the second kicker of a round has just shot (odd
                        // animTick), at least five rounds are in (animTick / 2 above 3, so
                        // animTick 9 or more) and the scores differ; then the winner's banner and
                        // a sound replace the kick result.
                        if (matchPhase == 1) {
                            clearKeys();
                            if (animTick % 2 == 1 && animTick / 2 > 3 && Math.abs(buffer[0] - buffer[1]) > 0) {
                                String teamText;
                                if (buffer[0] < buffer[1]) {
                                    teamText = getText(6, awayTeam, -1, -1);
                                } else {
                                    teamText = getText(6, homeTeam, -1, -1);
                                }
                                drawTextBox(g, getText(0, 10, -1, -1) + " " + teamText, 0, 1, 8, 0, 268595, 240, 22, 0,
                                        0, false);
                                drawScore(g, false, homeTeam, buffer[0], awayTeam, buffer[1]);
                                if (dirty) {
                                    playSound(7, 1);
                                } else if (buffer[0] < buffer[1]) {
                                    playSound(8, 1);
                                } else {
                                    playSound(7, 1);
                                }
                                break;
                            }
                            // The kick is written to fixtureList at [round][kicker], and a goal
                            // adds to buffer[0]. Even ticks draw the score with the teams in
                            // reverse order.
                            if (cursor == 2) {
                                drawTextBox(g, getText(0, 8, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                fixtureList[animTick / 2][animTick % 2] = 1;
                                buffer[0] = (byte) (buffer[0] + 1);
                            } else {
                                drawTextBox(g, getText(0, 9, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                fixtureList[animTick / 2][animTick % 2] = 0;
                            }
                            if (animTick % 2 != 0) {
                                drawScore(g, false, homeTeam, buffer[0], awayTeam, buffer[1]);
                            } else {
                                drawScore(g, false, awayTeam, buffer[1], homeTeam, buffer[0]);
                            }
                            break;
                        }
                        // Later frames wait for a confirm key. An undecided shootout advances
                        // animTick and goes back to step 0 for the next kick. A decided one goes
                        // to the bracket in the tournament, or to state 0 otherwise, and drops
                        // fixtureList.
                        lastKey = popKey();
                        if (lastKey != -6 && lastKey != 8 && lastKey != 53) {
                            break;
                        }
                        if (animTick % 2 == 1 && animTick / 2 > 3 && Math.abs(buffer[0] - buffer[1]) > 0) {
                            if (gameType == 0) {
                                finishGroupStage(buffer[1], buffer[0]);
                                setMode((byte) 20);
                            } else {
                                setState((byte) 0);
                                pendingAction = -2;
                            }
                            for (int i = 0; i < 20; i++) {
                                fixtureList[i][0] = -1;
                                fixtureList[i][1] = -1;
                            }
                            fixtureList = null;
                            return;
                        }
                        animTick++;
                        pendingAction = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 19:
                // group stage table
                switch (matchPhase) {
                    // Steps 1 and 2 show loading and reload the menu images. Coming back from a
                    // match (pendingAction -2), they release the match once. The home team is the
                    // user's entry bufferA[0], and hardMode is cleared so a draw stands.
                    case 1:
                        needsRedraw = true;
                        prepareLoading();
                        break;
                    case 2:
                        needsRedraw = true;
                        if (pendingAction == -2) {
                            releaseMatch(false);
                            pendingAction = 0;
                        }
                        gameType = 0;
                        loadImage(2);
                        loadImage(18);
                        loadImage(10);
                        loadImage(29);
                        loadImage(30);
                        loadImage(20);
                        loadImage(21);
                        loadImage(22);
                        loadImage(24);

                        if (currentRound >= 0) {
                            homeTeam = bufferA[0];
                        }
                        awayTeam = -1;
                        homeRating = -1;
                        awayRating = -1;
                        hardMode = false;
                        break;
                    case 3: {
                        needsRedraw = true;
                        // Step 3 advances currentRound and sets up its fixture. The user meets
                        // bufferA[r + 1] in round r, while the other pair (2 v 3, then 1 v 3, then
                        // 1 v 2) gets a simulated result of nextRandom(4) goals each, so every
                        // team meets the other three.
                        currentRound++;
                        switch (currentRound) {
                            case 0: {
                                int count = 0;
                                if (bracketReady) {
                                    bufferA = new byte[4];
                                    bufferA[0] = homeTeam;
                                    // draw three distinct opponents
                                    do {
                                        // Candidates are reduced modulo 32 and compared with every
                                        // id drawn so far, bufferA[0] to bufferA[count]. A repeat
                                        // is discarded and drawn again, so at least four different
                                        // ids must be reachable.
                                        byte randomTeam = (byte) (nextRandom(Texts.teams.length) % 32);
                                        boolean fresh = true;
                                        for (int i = 0; i <= count; i++) {
                                            if (bufferA[i] == randomTeam) {
                                                fresh = false;
                                            }
                                        }
                                        if (fresh) {
                                            count++;
                                            bufferA[count] = randomTeam;
                                        }
                                    } while (count < 3);

                                    // Seven zeroed counters per group team; rows follow the order
                                    // of bufferA.
                                    bufferB = new byte[4][7];
                                    for (int k = 0; k < 4; k++) {
                                        for (int n = 0; n < 7; n++) {
                                            bufferB[k][n] = 0;
                                        }
                                    }
                                }
                                awayTeam = bufferA[1];
                                awayRating = (byte) Integer.parseInt(Texts.teams[awayTeam][4]);
                                break;
                            }
                            case 1:
                                if (bracketReady) {
                                    recordMatchResult(nextRandom(4), nextRandom(4), 2, 3);
                                }
                                awayTeam = bufferA[2];
                                awayRating = (byte) Integer.parseInt(Texts.teams[awayTeam][4]);
                                break;
                            case 2:
                                if (bracketReady) {
                                    recordMatchResult(nextRandom(4), nextRandom(4), 1, 3);
                                }
                                awayTeam = bufferA[3];
                                awayRating = (byte) Integer.parseInt(Texts.teams[awayTeam][4]);
                                break;
                            case 3:
                                if (bracketReady) {
                                    recordMatchResult(nextRandom(4), nextRandom(4), 1, 2);
                                }
                                // After the third round the two leaders are found, the second one
                                // excluding the first. Index 0 is the user, so when neither leader
                                // is 0 the user is out.
                                finalIdx1 = findLeadingTeam((byte) -1);
                                finalIdx2 = findLeadingTeam(finalIdx1);
                                break;
                            default:
                                break;
                        }
                        // Records 1 to 6 are written with currentRound one lower, or -2 when the
                        // user is out, and then the live value is restored. After the round-3
                        // step, the live value is 3 and the records hold 2, or -2 when eliminated.
                        byte savedRound = currentRound;
                        if (currentRound == 3 && finalIdx1 != 0 && finalIdx2 != 0) {
                            currentRound = -1;
                        }
                        currentRound--;
                        saveRecord(1);
                        saveRecord(2);
                        saveRecord(3);
                        saveRecord(4);
                        saveRecord(5);
                        saveRecord(6);
                        bracketReady = true;
                        currentRound = savedRound;
                        break;
                    }
                    default:
                        // After round 3, confirm leaves the tournament for state 0 if the user is
                        // out and opens the bracket otherwise. Before that, it opens the formation
                        // menu for the next group match.
                        switch (popKey()) {
                            case -6:
                            case 8:
                            case 53:
                                playSound(2, 1);
                                if (currentRound == 3) {
                                    if (finalIdx1 != 0 && finalIdx2 != 0) {
                                        setState((byte) 0);
                                        pendingAction = -2;
                                        return;
                                    }
                                    setMode((byte) 20);
                                    pendingAction = -2;
                                    return;
                                }
                                setMode((byte) 2);
                                return;
                            default:
                                break;
                        }
                }
                if (firstDraw) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        switch (matchPhase) {
                            case 1:
                            case 2:
                                drawLoadingScreen(g, 3, 0, true, getText(4, 2, -1, -1));
                                break;
                            case 3: {
                                drawBackground(g);
                                if (currentRound < 3) {
                                    drawTextBox(g, getText(2, 4, 0, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                                // Table image 20 is centred, and its right five ninths are split
                                // into five equal columns. For a 180-pixel image the first column
                                // starts 80 pixels in and each is 20 wide. Values are centred in
                                // their columns, and rows step down by a fifth of the image height
                                // minus 16.
                                int left = 120 - (images[20].getWidth() >> 1);
                                int top = 160 - (images[20].getHeight() >> 1);
                                drawImage(g, 20, left, top, 0);
                                g.setColor(16777215);

                                int x = left + 4 * images[20].getWidth() / 9;
                                int inc = 5 * images[20].getWidth() / 9 / 5;
                                g.drawLine(offsetX + x, offsetY + top + 2, offsetX + x,
                                        offsetY + top + images[20].getHeight() - 4);
                                g.drawLine(offsetX + x + inc, offsetY + top + 2, offsetX + x + inc,
                                        offsetY + top + images[20].getHeight() - 4);
                                g.drawLine(offsetX + x + 2 * inc, offsetY + top + 2, offsetX + x + 2 * inc,
                                        offsetY + top + images[20].getHeight() - 4);
                                g.drawLine(offsetX + x + 3 * inc, offsetY + top + 2, offsetX + x + 3 * inc,
                                        offsetY + top + images[20].getHeight() - 4);
                                g.drawLine(offsetX + x + 4 * inc, offsetY + top + 2, offsetX + x + 4 * inc,
                                        offsetY + top + images[20].getHeight() - 4);
                                g.drawRect(offsetX + left + 2, offsetY + top + 3, images[20].getWidth() - 5,
                                        images[20].getHeight() - 6);
                                int y = top + 10;

                                drawText(g, getText(2, 4, 1, -1), left + 3, y + 2, 0, -1);
                                drawText(g, getText(2, 4, 2, -1), x + inc / 2, y, 2, 1);
                                drawText(g, getText(2, 4, 3, -1), x + 1 * inc + inc / 2, y, 2, 1);
                                drawText(g, getText(2, 4, 4, -1), x + 2 * inc + inc / 2, y, 2, 1);
                                drawText(g, getText(2, 4, 5, -1), x + 3 * inc + inc / 2, y, 2, 1);
                                drawText(g, getText(2, 4, 8, -1), x + 4 * inc + inc / 2, y, 2, 1);
                                y += 6;

                                int rowSpan = images[20].getHeight() - 16;
                                for (int i = 0; i < 4; i++) {
                                    y += rowSpan / 5;
                                    drawText(g, getText(6, bufferA[i], -1, -1), left + 4, y, 2, -1);
                                    drawText(g, "" + bufferB[i][0], x + inc / 2, y, 2, 1);
                                    drawText(g, "" + bufferB[i][1], x + inc + inc / 2, y, 2, 1);
                                    drawText(g, "" + bufferB[i][2], x + 2 * inc + inc / 2, y, 2, 1);
                                    drawText(g, "" + bufferB[i][3], x + 3 * inc + inc / 2, y, 2, 1);
                                    drawText(g, "" + bufferB[i][6], x + 4 * inc + inc / 2, y, 2, 1);
                                }
                                // After the last group round, both qualifiers' names are printed
                                // below the table.
                                if (currentRound == 3) {
                                    drawTextBox(g, getText(6, bufferA[finalIdx1], -1, -1) + " " + getText(2, 4, 11, -1),
                                            2, 1, 9, 1, 268595, 240, 14, 0, 260, false);
                                    drawTextBox(g, getText(6, bufferA[finalIdx2], -1, -1) + " " + getText(2, 4, 11, -1),
                                            2, 1, 9, 1, 268595, 240, 14, 0, 274, false);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // The banner is drawn every frame: text 10 when the user is out, text 9 when
                    // through, with ballSide choosing its highlight.
                    if (currentRound == 3) {
                        if (finalIdx1 != 0 && finalIdx2 != 0) {
                            drawTextBox(g, getText(2, 4, 10, -1), 0, 1, 8, ballSide == 0 ? 2 : 1,
                                    ballSide == 0 ? 7039744 : 1917540, 240, 22, 0, 0, false);
                        } else {
                            drawTextBox(g, getText(2, 4, 9, -1), 0, 1, 8, ballSide == 0 ? 2 : 1,
                                    ballSide == 0 ? 7039744 : 1917540, 240, 22, 0, 0, false);
                        }
                    }
                }
                break;
            case 20:
                // knockout bracket
                switch (matchPhase) {
                    // Steps 1 and 2 load. Bracket levels below 4 reload the menu and match images;
                    // level 4 and above load only the flags and image 23. hardMode is set so that
                    // a level knockout match goes to penalties.
                    case 1:
                        needsRedraw = true;
                        prepareLoading();
                        break;
                    case 2:
                        needsRedraw = true;
                        if (pendingAction == -2) {
                            bufferB = null;
                            releaseMatch(false);
                            pendingAction = 0;
                        }
                        gameType = 0;
                        if (currentRound - 3 < 4) {
                            loadImage(2);
                            loadImage(18);
                            loadImage(19);
                            loadImage(10);
                            loadImage(29);
                            loadImage(30);
                            loadImage(20);
                            loadImage(21);
                            loadImage(22);
                            loadImage(24);
                        } else {
                            loadImage(2);
                            loadImage(19);
                            loadImage(23);
                        }
                        if (currentRound >= 0) {
                            homeTeam = bufferA[0];
                        }
                        awayTeam = -1;
                        homeRating = -1;
                        awayRating = -1;
                        hardMode = true;
                        break;
                    case 3: {
                        // Step 3 builds the draw on the first visit (currentRound 3) and fills the
                        // new level on later visits.
                        switch (currentRound) {
                            case 3:
                                if (bracketReady) {
                                    MR = new byte[5][];
                                    // Levels of 16, 8, 4, 2 and 1 slots, all set to -1.
                                    int draw = 16;
                                    for (int i = 0; i < 5; i++) {
                                        MR[i] = new byte[draw];
                                        for (int k = 0; k < MR[i].length; k++) {
                                            MR[i][k] = -1;
                                        }
                                        draw /= 2;
                                    }
                                    // the two group qualifiers go to opposite halves of the bracket
                                    int fi1 = nextRandom(8);
                                    MR[currentRound - 3][fi1] = bufferA[finalIdx1];
                                    int fi2 = nextRandom(8) + 8;
                                    MR[currentRound - 3][fi2] = bufferA[finalIdx2];
                                    if (finalIdx1 == 0) {
                                        bracketPos = (byte) fi1;
                                        finalIdx2 = 0;
                                    } else {
                                        bracketPos = (byte) fi2;
                                        finalIdx2 = 1;
                                    }
                                    // Every team outside the group fills the remaining slots,
                                    // drawn at random without repeats by removing each pick from
                                    // the Vector. Texts.teams must therefore hold at least 18
                                    // teams to fill the 14 free slots.
                                    Vector rand = new Vector();
                                    for (int i = 0; i < Texts.teams.length; i++) {
                                        boolean coincidence = false;
                                        for (int k = 0; k < 4; k++) {
                                            if (bufferA[k] == i) {
                                                coincidence = true;
                                            }
                                        }
                                        if (!coincidence) {
                                            rand.addElement(new Integer(i));
                                        }
                                    }
                                    int slot = 0;
                                    do {
                                        int r = nextRandom(rand.size());
                                        if (MR[currentRound - 3][slot] == -1) {
                                            MR[currentRound - 3][slot] = (byte) ((Integer) rand.elementAt(r)).intValue();
                                            rand.removeElementAt(r);
                                        }
                                    } while (++slot < 16);
                                }
                                // The user meets the other slot of the pair, so bracketPos 5 plays
                                // slot 4 and bracketPos 4 plays slot 5.
                                homeTeam = MR[currentRound - 3][bracketPos];
                                if (bracketPos % 2 == 0) {
                                    awayTeam = MR[currentRound - 3][bracketPos + 1];
                                } else {
                                    awayTeam = MR[currentRound - 3][bracketPos - 1];
                                }
                                homeRating = (byte) Integer.parseInt(Texts.teams[homeTeam][4]);
                                awayRating = (byte) Integer.parseInt(Texts.teams[awayTeam][4]);
                                needsRedraw = true;
                                break;
                            default: {
                                int slots;
                                // Levels 1 to 3 have 8, 4 and 2 slots. Level 4 and beyond give -1,
                                // so nothing is filled.
                                switch (currentRound - 3) {
                                    case 1:
                                        slots = 8;
                                        break;
                                    case 2:
                                        slots = 4;
                                        break;
                                    case 3:
                                        slots = 2;
                                        break;
                                    default:
                                        slots = -1;
                                        break;
                                }
                                if (slots > 0) {
                                    // undecided ties of this round are settled at random
                                    for (int i = 0; i < slots; i++) {
                                        if (MR[currentRound - 3][i] == -1) {
                                            if (nextRandom(2) == 1) {
                                                MR[currentRound - 3][i] = MR[currentRound - 3 - 1][i * 2];
                                            } else {
                                                MR[currentRound - 3][i] = MR[currentRound - 3 - 1][i * 2 + 1];
                                            }
                                        }
                                    }
                                    if (bracketPos != -1) {
                                        homeTeam = MR[currentRound - 3][bracketPos];
                                        if (bracketPos % 2 == 0) {
                                            awayTeam = MR[currentRound - 3][bracketPos + 1];
                                        } else {
                                            awayTeam = MR[currentRound - 3][bracketPos - 1];
                                        }
                                        homeRating = (byte) Integer.parseInt(Texts.teams[homeTeam][4]);
                                        awayRating = (byte) Integer.parseInt(Texts.teams[awayTeam][4]);
                                    }
                                }
                                break;
                            }
                        }
                        // currentRound goes up by one. The records get the previous value, or -1
                        // when the user is out or that previous level exceeds 3, and the raised
                        // value is restored afterwards. Entering with currentRound 3 leaves 4 live
                        // and 3 saved.
                        currentRound++;
                        byte savedRound = currentRound;
                        currentRound--;
                        if (bracketPos == -1 || currentRound - 3 > 3) {
                            currentRound = -1;
                        }
                        saveRecord(1);
                        saveRecord(2);
                        saveRecord(3);
                        saveRecord(4);
                        saveRecord(5);
                        saveRecord(6);
                        bracketReady = true;
                        currentRound = savedRound;
                        needsRedraw = true;
                        break;
                    }
                    default:
                        // Confirm plays the next match while the user is in and the level is 4 or
                        // lower. Otherwise it ends the tournament, with currentRound -1 and state
                        // 0. Key codes 2 and 52 show bracket half 0; 5 and 54 show half 1.
                        switch (popKey()) {
                            case -6:
                            case 8:
                            case 53:
                                playSound(2, 1);
                                if (bracketPos != -1 && currentRound - 3 <= 4) {
                                    setMode((byte) 2);
                                    return;
                                }
                                currentRound = -1;
                                setState((byte) 0);
                                pendingAction = -2;
                                return;
                            case 2:
                            case 52:
                                playSound(1, 1);
                                needsRedraw = true;
                                finalIdx2 = 0;
                                break;
                            case 5:
                            case 54:
                                playSound(1, 1);
                                needsRedraw = true;
                                finalIdx2 = 1;
                                break;
                            default:
                                break;
                        }
                }
                if (firstDraw) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        switch (matchPhase) {
                            case 1:
                            case 2:
                                drawLoadingScreen(g, 3, 0, true, getText(4, 2, -1, -1));
                                break;
                            default: {
                                drawBackground(g);
                                // The title is text 14 + (currentRound - 4) while the user is in,
                                // so currentRound 4 gives text 14; once the user is out it is text
                                // 11.
                                if (bracketPos != -1) {
                                    drawTextBox(g, getText(0, 14 + (currentRound - 4), 0, -1), 0, 1, 8, 0, 268595, 240,
                                            22, 0, 0, true);
                                } else {
                                    drawTextBox(g, getText(0, 11, 0, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                                // From level 5 on, with the user still in, the trophy screen
                                // replaces the bracket.
                                if (currentRound - 3 >= 5 && bracketPos != -1) {
                                    // tournament won: show the trophy
                                    drawBackground(g);
                                    if (images[23] != null) {
                                        drawImage(g, 23, 120 - images[23].getWidth() / 2,
                                                160 - images[23].getHeight() / 2, -1);
                                    }
                                    drawImage(g, 19, 112, 155, homeTeam);
                                    break;
                                }
                                // Eight stems stand at x 26 to 208, from y 230 to 275, joined in
                                // pairs. Four stand at x 48 to 192 from 185 to 230, and two at x
                                // 80 and 160 from 140 to 185. The last one stands at x 120 from 95
                                // to 140, with its top arm running right for half 0 and left for
                                // half 1.
                                g.setClip(offsetX, offsetY, 240, 320);
                                g.setColor(0);
                                for (int i = 0; i < 8; i++) {
                                    g.drawLine(offsetX + 26 * (i + 1), offsetY + 230, offsetX + 26 * (i + 1), offsetY + 275);
                                    if (i % 2 == 0) {
                                        g.drawLine(offsetX + 26 * (i + 1), offsetY + 230, offsetX + 26 * (i + 2),
                                                offsetY + 230);
                                    }
                                }
                                for (int i = 0; i < 4; i++) {
                                    g.drawLine(offsetX + 48 * (i + 1), offsetY + 185, offsetX + 48 * (i + 1), offsetY + 230);
                                    if (i % 2 == 0) {
                                        g.drawLine(offsetX + 48 * (i + 1), offsetY + 185, offsetX + 48 * (i + 2),
                                                offsetY + 185);
                                    }
                                }
                                for (int i = 0; i < 2; i++) {
                                    g.drawLine(offsetX + 80 * (i + 1), offsetY + 140, offsetX + 80 * (i + 1), offsetY + 185);
                                    if (i % 2 == 0) {
                                        g.drawLine(offsetX + 80 * (i + 1), offsetY + 140, offsetX + 80 * (i + 2),
                                                offsetY + 140);
                                    }
                                }
                                g.drawLine(offsetX + 120, offsetY + 95, offsetX + 120, offsetY + 140);
                                if (finalIdx2 == 0) {
                                    g.drawLine(offsetX + 120, offsetY + 95, offsetX + 240, offsetY + 95);
                                } else {
                                    g.drawLine(offsetX, offsetY + 95, offsetX + 120, offsetY + 95);
                                }

                                // flags of the shown half of the bracket; eliminated teams get a red cross
                                int round = -1;
                                // Levels 0 to 3 show 8, 4, 2 and 1 flags of the chosen half,
                                // spaced 240 / (n + 1) apart, i.e. 26, 48, 80 and 120, so they
                                // line up with the stems. Level d sits at y 320 - 45(d + 1) - 5,
                                // so level 0 is at 270. A flag is crossed out when slot (k + half
                                // * n) / 2 of the next level holds a different team.
                                int depth = 0;
                                int draw = 16;
                                for (int i = 0; i < 4; i++) {
                                    round++;
                                    depth++;
                                    draw /= 2;
                                    int outLines = 240 / (draw + 1);
                                    for (int k = 0; k < draw; k++) {
                                        if (MR[round][k + finalIdx2 * draw] != -1) {
                                            drawImage(g, 19, outLines * (k + 1) - 8, 320 - 45 * depth - 5,
                                                    MR[round][k + finalIdx2 * draw]);
                                        }
                                        if (MR[round + 1][(k + finalIdx2 * draw) / 2] != -1
                                                && MR[round + 1][(k + finalIdx2 * draw) / 2] != MR[round][k + finalIdx2 * draw]) {
                                            g.setColor(16711680);
                                            g.drawLine(offsetX + outLines * (k + 1) - 8, offsetY + (320 - 45 * depth) - 5,
                                                    offsetX + outLines * (k + 1) + 8, offsetY + (320 - 45 * depth) + 5);
                                            g.drawLine(offsetX + outLines * (k + 1) - 8, offsetY + (320 - 45 * depth) + 5,
                                                    offsetX + outLines * (k + 1) + 8, offsetY + (320 - 45 * depth) - 5);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // The closing banners and the champion's name show from level 5 on while the
                    // user is in. Otherwise, past the loading steps, the arrows are drawn.
                    if (currentRound - 3 > 4 && bracketPos != -1) {
                        drawTextBox(g, getText(0, 18, 0, -1), 0, 1, 8, ballSide == 0 ? 2 : 1,
                                ballSide == 0 ? 7039744 : 1917540, 240, 22, 0, 0, false);
                        drawTextBox(g, getText(6, homeTeam, -1, -1), 0, 1, 8, ballSide == 0 ? 2 : 1,
                                ballSide == 0 ? 7039744 : 1917540, 240, 22, 0, 296, false);
                    } else if (bracketPos != -1 && matchPhase > 2) {
                        updateArrows();
                        drawImage(g, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                        drawImage(g, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                    }
                }
                break;
            default:
                break;
        }
        // soft key labels
        switch (mode) {
            // Menus show both soft keys after their first step. The formation menu shows only the
            // left one in the tournament, where back does nothing. Mode 8 shows none, and the
            // restart modes show the left key only while waiting on their message.
            case 1:
            case 3:
            case 4:
                if (matchPhase > 0) {
                    drawLeftSoftKey(g);
                    drawRightSoftKey(g);
                    return;
                }
                break;
            case 2:
                if (gameType != 0) {
                    drawLeftSoftKey(g);
                    drawRightSoftKey(g);
                    return;
                }
                drawLeftSoftKey(g);
                return;
            case 6:
            case 9:
            case 15:
            case 16:
                drawLeftSoftKey(g);
                return;
            case 8:
                return;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                if (matchPhase == 0) {
                    drawLeftSoftKey(g);
                    return;
                }
                break;
            case 19:
            case 20:
                if (matchPhase > 2) {
                    drawLeftSoftKey(g);
                }
                break;
            default:
                break;
        }
    }
}
