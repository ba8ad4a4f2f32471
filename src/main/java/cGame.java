/*
 * Runs the game canvas: a thread loop repaints at about a 75 ms pace until state becomes -1, then
 * calls destroyApp on the MIDlet. Key presses are turned into one code space (the -6 and -7 soft
 * key codes, or digit key codes) and queued in a four-slot array that pollKey drains, while
 * lastKey tracks the key held down. setCamera clamps the camera to the world bounds and stores the
 * visible rectangle that isVisible tests, and toScreen maps world points into the 240x320 layout
 * around the camera. Settings and tournament progress live in one record store as decimal text
 * records, written section by section by saveSection and walked by readRecords. Bitmap-font
 * helpers map characters to glyph indices and sum per-glyph widths from four tables to measure
 * text.
 */
/*
 * Keeps the game's screen, image, animation and music state in static fields, and supplies the
 * drawing and media helpers that use them. Every draw call adds offsetX/offsetY to viewport
 * coordinates and clips to a 240x320 region, so callers work in that fixed space while
 * screenWidth/screenHeight hold the real screen size. Images live in a 36-slot array that is
 * filled lazily by ensureImage or the loaders and emptied by releaseImage; drawSprite picks each
 * slot's cell layout by its id. State changes go through setState or restoreState, which
 * also reset the timers that drawSprite and advanceArrowAnim step by frameTime. paint hands off to
 * paintScreen, and one Player at a time is swapped in by playMusic and watched through
 * playerUpdate.
 */
/*
 * Runs the menu and setup screens of a full-screen canvas through one method that is called once
 * per frame. That method both handles input and paints. The static state field picks the screen,
 * phase counts the frames since the screen was entered, and cursor holds the highlighted row.
 * A screen's early frames load images or data. Its later frames read one key from pollKey and then
 * move the cursor, change a setting or call setState. needsRedraw controls the full repaint.
 * Highlight sprites, arrow sprites and the HUD are drawn over it on every frame.
 */
/*
 * Runs a football match on a full-screen canvas, keeping all match, tournament and resource state
 * in static fields that every method reads and writes directly. loadAnimationSet fills the animation
 * tables from a resource stream. setupPlayers then parses team text to name and place both squads
 * and the two goalkeepers. resetPositions and resetPositionsExcept put players back on the
 * formation between plays, and paintPlayers depth-sorts the draw list with quickSort and partition
 * before drawing. releaseResources drops all of this so the next match or tournament starts from
 * its defaults.
 */
/*
 * Runs a football match game on a 240 by 320 canvas through one static per-frame routine,
 * drawScene, which acts as a state machine keyed by mode. Within each mode, phase counts
 * frames so that loading, setup and key handling are spread over successive calls. Menu modes pick
 * teams, a formation rating, match length and control scheme; a staged loader then builds the world, the
 * ball, twenty outfield players and two keepers. Play modes pass control between open play and the
 * restarts, goals, half time and penalties through shared static fields such as aimPoint,
 * activeSide and the score. A tournament path chains a four-team group table to a
 * sixteen-team knockout bracket and saves progress to records between matches.
 */
/*
 * Holds the whole game's shared state in static fields and runs several screens against it.
 * recordMatchResult fills the standings table, and findLeadingTeam reads it back.
 * advanceKnockoutSlot moves a winner one row down the bracket and tracks one team through
 * bracketPos. runPenaltyFrame and runPlayFrame step the ball, the two keepers and the ten
 * players per side each frame. They also choose the camera target and the drawing order.
 * phase is the shared switch: it picks the branch in runPenaltyFrame and marks first entry in
 * runTeamSelect.
 */
import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import java.util.Vector;

/**
 * Serves as the full-screen canvas, and through Runnable and PlayerListener it can also be a
 * thread target and the listener that loadMusic attaches to every player.
 */
public class cGame extends FullCanvas implements Runnable, PlayerListener {
  /**
   * Code of the key currently held down; set on every press, even when the queue is full, and
   * reset to -10000 on release.
   */
  static int lastKey;
  /**
   * Single saved flag; it stays null until loadSettings runs, which is how loadSettings knows it
   * has already loaded.
   */
  static boolean[] flags;
  static Image[] images;
  static String scoreText = null;
  /**
   * Supplies the minX, minY, maxX and maxY bounds that setCamera clamps to.
   */
  static cWorld world = null;
  static cObject leftKeeper;
  static cObject rightKeeper;
  static short[][] onScreenList;
  static short[][] bestDist;
  static byte activeSide;
  static byte[][] kickResults;
  /**
   * Four bytes saved with tournament progress while currentRound is not -1.
   */
  static byte[] groupTeams;
  /**
   * Four rows of seven bytes, saved in place of the bracket while currentRound is below 3.
   */
  static byte[][] standings;
  static String footerText;
  static short[] animState;
  static short[] arrowPos;
  /**
   * Stays -1 until initScreen records the real canvas size; both sizes being -1 is its first-call
   * test.
   */
  static short screenWidth = -1;
  static short screenHeight = -1;
  static boolean knockoutMatch = false;
  static Worldfootball2006 midlet;
  static cGame instance;
  /**
   * run keeps looping until this becomes -1; the constructor starts it at 0.
   */
  static byte state;
  static byte lastScreenId;
  /**
   * Values 8 to 14 make mapGameAction turn directions and fire into digit key codes.
   */
  static byte mode;
  static byte pendingAction = 0;
  /**
   * Must exist before setCamera is called; holds the clamped camera centre in world coordinates.
   */
  static Point2D camera;
  /**
   * Seeded in the constructor, so randomInt needs an instance to have been built first.
   */
  static Random random = null;
  static RecordStore recordStore = null;
  // queued key codes, keyQueueTail is the index of the last queued one
  static int[] keyQueue;
  /**
   * -1 means the queue is empty, as initScreen sets it; keyPressed stops adding at 3, so at most
   * four codes wait.
   */
  static int keyQueueTail;
  /**
   * Saved with pauseKey and cancelKey in section 2; loadSettings gives them 8, -6 and -7
   * before reading.
   */
  static int actionKey;
  static int pauseKey;
  static int cancelKey;
  /**
   * Pixel widths for font image 5, indexed by glyphIndex (0 to 48).
   */
  static final byte[] font5Widths = { 
    6,5,6,5,5,4,6,5,4,5,6,4,6,5,5,7,5,7,5
    ,6,6,5,6,6,6,6,6,5,5,4,4,4,4,6,6,6,6,6
    ,6,6,6,6,6,5,5,5,5,5,6 };
  /**
   * Widths for font image 4, indexed like font5Widths.
   */
  static final byte[] font4Widths = { 
    9,8,9,9,9,8,9,10,7,8,9,8,12,10,10,9,8,9,9
    ,7,9,9,9,13,10,9,7,7,7,5,5,5,5,7,8,7,8,7
    ,7,8,7,7,8,5,7,7,7,5,8 };
  /**
   * Widths for font image 7, indexed by altGlyphIndex (0 to 44).
   */
  static final byte[] font7Widths = { 
    6,6,6,6,6,6,6,6,3,6,6,6,9,6,6,6,6,6,6
    ,5,6,6,9,6,6,5,3,9,9,9,9,10,9,10,9,10,6,5
    ,3,7,7,3,3,8,6 };
  /**
   * Widths for font image 6; it has only 40 entries, so charWidth clamps altGlyphIndex results
   * above 39.
   */
  static final byte[] font6Widths = { 
    14,13,14,13,14,13,14,13,3,10,14,13,21,13,14,13,14,13,14
    ,13,14,13,21,12,13,14,3,12,11,12,12,13,12,14,14,13
    ,10,12,3,7 };
  /**
   * Flipped between 0 and 1 on every pass of the run loop.
   */
  static int blinkPhase = 0;
  /**
   * The run loop calls repaint only while this is true.
   */
  static boolean needRedraw = true;
  static Player music;
  static int musicTrack = -1;
  static boolean needsRedraw = true;
  static int phase = 0;
  static byte cursor = 0;
  static short offsetX;
  static short offsetY;
  /**
   * visibleLeft, visibleTop, visibleRight and visibleBottom hold the left, top, right and bottom edges computed by
   * setCamera.
   */
  static short visibleLeft;
  static short visibleTop;
  static short visibleRight;
  static short visibleBottom;
  /**
   * Length of the last frame in milliseconds, as computed at the end of each run pass.
   */
  static short frameTime;
  static short elapsed;
  static byte[][] frameCounts;
  static byte[][][][] frameSizes;
  static short[][][][] frameOffsets;
  /**
   * loadSettings sets it to 6; saveSection does not write it.
   */
  static byte matchLength;
  static byte gameType = -1;
  static byte[] score;
  static byte scoreTextWidth;
  static byte homeTeam;
  static byte awayTeam;
  static byte homeRating = 5;
  static byte awayRating = 4;
  static byte homeSpriteId;
  static byte awaySpriteId;
  static boolean arcadeControl = true;
  static cObject ball;
  static byte ballState;
  static cObject activePlayer;
  static cObject ballCarrier;
  static cObject[] engagedPlayers;
  static cObject[] homePlayers;
  static cObject[] awayPlayers;
  static cObject[] goalkeepers;
  static byte onScreenCount;
  static byte finalIdx1;
  static byte finalIdx2;
  /**
   * -1 means no tournament is in progress; this value decides which progress records saveSection
   * writes and readRecords reads.
   */
  static byte currentRound = -1;
  static byte bracketPos;
  /**
   * Five rounds of 16, 8, 4, 2 and 1 entries, as readRecords allocates them.
   */
  static byte[][] bracket;
  static boolean bracketReady;
  static byte messageTimer;
  static byte powerLevel;
  /**
   * Win and loss counts written by section 6 of saveSection and read back as bytes.
   */
  static byte savedWins;
  static byte savedLosses;
  static short leftHudX = -1;
  static short rightHudY = -1;
  static short rightHudX = -1;
  static byte musicPlaying = 0;
  static short progressValue = 0;
  static short progressStep = -1;
  static short progressWidth = -1;
  static String lastHint = "";

  /**
   * Seeds the random generator from the hash of the current time and publishes this instance
   * through the static field; an exception here is swallowed, which can leave random unset.
   */
  public cGame(Worldfootball2006 midlet)
  {    
    try
    {
      Calendar calendar = Calendar.getInstance();
      random = new Random(calendar.getTime().hashCode());
      this.midlet = midlet;
      state = 0;
      instance = this;
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Runs its body only once: later calls keep the first size and the key queue.
   */
  final void initScreen()
  {
    if ((this.screenWidth == -1) && (this.screenHeight == -1))
    {
      // Starting keyQueueTail at -1 makes pollKey report no key.
      this.keyQueue = new int[4];
      this.keyQueueTail = -1;
      this.screenWidth = ((short)getWidth());
      this.screenHeight = ((short)getHeight());
        // centers the 240x320 layout on larger screens
        this.offsetX = ((short)((this.screenWidth - 240) / 2));
        this.offsetY = ((short)((this.screenHeight - 320) / 2));         
        // Screens smaller than 240x320 give a negative offset that is clamped to 0, e.g. width 176
        // gives (176 - 240) / 2 = -32, then 0.
        if (this.offsetX < 0) this.offsetX = 0;
        if (this.offsetY < 0) this.offsetY = 0;        
    }
  }

  /**
   * Calls initScreen first, because the canvas size and key queue are only set up there.
   */
  public final void run()
  {
    initScreen();
    while (state != -1)
    {
      long frameStart = System.currentTimeMillis();
      if (needRedraw) repaint();
      blinkPhase++;
      if (blinkPhase > 1) blinkPhase = 0;
      long frameEnd = System.currentTimeMillis();
      long delay = frameEnd - frameStart;
      // When the work took under 75 ms the thread sleeps for the rest, so 20 ms of work sleeps 55
      // ms; otherwise delay keeps the measured time and that is slept.
      if (delay < 75L) delay = 75L - delay;
      try
      {
        Thread.sleep(delay);
      }
      catch (Exception localException)
      {
      }
      // Sleep plus work time, with the work measured before the sleep: 55 + 20 = 75 in the example
      // above.
      frameTime = ((short)(delay + frameEnd - frameStart));
    }
    try
    {
      // Reached only after state has been set to -1; an exception from destroyApp is swallowed.
      midlet.destroyApp(false);
    }
    catch (Exception localException1)
    {
    }
  }

  /**
   * Returns a value from 0 to n - 1; n must be positive, since an n of 0 throws
   * ArithmeticException.
   */
  static final int randomInt(int n)
  {
    // The left shift followed by an unsigned right shift clears the sign bit, so % never goes
    // negative, e.g. nextInt -5 becomes 2147483643, and with n 10 that gives 3.
    return (random.nextInt() << 1 >>> 1) % n;
  }

  /**
   * Each clamp check tests the requested x or y but overrides only its own axis, e.g. an x below
   * minX sets camera.coordX to minX while camera.coordY keeps y.
   */
  static final void setCamera(int x, int y)
  {
    camera.setPosition(x, y);
    if (x < world.marginX) camera.coordX = world.marginX;
    if (y < world.marginY) camera.coordY = world.marginY;
    if (x > world.maxX) camera.coordX = world.maxX;
    if (y > world.maxY) camera.coordY = world.maxY;
    // visible area around the camera with a 20 pixel margin
    visibleLeft = ((short)(camera.coordX - 120 - 20));
    visibleTop = ((short)(camera.coordY - 160 - 20));
    visibleRight = ((short)(camera.coordX + 120 + 20));
    visibleBottom = ((short)(camera.coordY + 160 + 20));
  }

  /**
   * Uses strict comparisons, so a point exactly on an edge counts as not visible; it relies on the
   * edges from the last setCamera call.
   */
  static final boolean isVisible(Point2D point)
  {
    if ((visibleLeft < point.coordX) && (visibleTop < point.coordY) && (visibleRight > point.coordX) && (visibleBottom > point.coordY)) return true;
    return false;
  }

  /**
   * Shifts a world point so the camera lands at (120, 160), e.g. camera (500, 300) and point (530,
   * 250) give (150, 110). The result is a new Point2D, and the argument's fields are not written
   * here.
   */
  static final Point2D toScreen(Point2D point)
  {
    Point2D screenPoint = new Point2D(point);
    screenPoint.coordX -= camera.coordX;
    screenPoint.coordY -= camera.coordY;
    screenPoint.coordX += 120;
    screenPoint.coordY += 160;
    return screenPoint;
  }

  /**
   * Same conversion as above, for raw coordinates.
   */
  static final Point2D toScreen(int x, int y)
  {
    Point2D screenPoint = new Point2D(x, y);
    screenPoint.coordX -= camera.coordX;
    screenPoint.coordY -= camera.coordY;
    screenPoint.coordX += 120;
    screenPoint.coordY += 160;
    return screenPoint;
  }

  /**
   * Defaults are assigned before reading, so any value readRecords does not reach (empty store or
   * bad record) keeps its default; all failures are swallowed.
   */
  static final void loadSettings()
  {
    try
    {
      if (flags == null)
      {
        savedWins = 0;
        savedLosses = 0;
        flags = new boolean[1];
        for (int i = 0; i < 1; i++) flags[i] = false;
        // -6 and -7 are the same codes keyPressed produces for soft keys.
        actionKey = 8;
        pauseKey = -6;
        cancelKey = -7;
        arcadeControl = true;
        matchLength = 6;
        // The store is closed even when reading fails, because the read's exception is caught
        // separately.
        openStore();
        try
        {
          readRecords();
        }
        catch (Exception localException)
        {
        }
        closeStore();
      }
      return;
    }
    catch (Exception localException1)
    {
    }
  }

  /**
   * The true argument creates the store if it does not exist; failures are swallowed, leaving
   * recordStore as it was.
   */
  static final void openStore() throws Exception
  {
    try
    {
      recordStore = RecordStore.openRecordStore("Germany2005Za", true);
    }
    catch (Exception localException)
    {
    }
  }

  static final void closeStore() throws Exception
  {
    try
    {
      recordStore.closeRecordStore();
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * listRecordStores returns null when the MIDlet owns no stores, so deletion is only tried when
   * some store exists.
   */
  static final void deleteStore() throws Exception
  {
    try
    {
      if (RecordStore.listRecordStores() != null) RecordStore.deleteRecordStore("Germany2005Za");
    }
    catch (Exception localException)
    {
    }
  }

  // Section 1 recreates the store, section 6 closes it; records are appended in section order.
  static final void saveSection(int section) throws Exception
  {
    // Every value is stored as its decimal text in a record of its own, in the order the sections
    // run.
    byte[] data = null;
    String text;
    switch (section)
    {
    case 0:
      return;
    case 1:
      // Deleting and recreating the store restarts record ids at 1, so the flag is record 1 and
      // section 2 writes records 2 to 4.
      deleteStore();
      openStore();
      for (int i = 0; i < 1; i++)
      {
        text = new StringBuffer().append("").append(!flags[i] ? 0 : 1).toString();
        data = text.getBytes();
        recordStore.addRecord(data, 0, data.length);
      }
      break;
    case 2:
      text = new StringBuffer().append("").append(actionKey).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      text = new StringBuffer().append("").append(pauseKey).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      text = new StringBuffer().append("").append(cancelKey).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      break;
    case 3:
      text = new StringBuffer().append("").append(arcadeControl ? 1 : 0).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      break;
    case 4:
      text = new StringBuffer().append("").append(currentRound).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      // Progress fields follow only while a tournament is active, so with currentRound -1 section
      // 4 adds a single record.
      if (currentRound != -1)
      {
        text = new StringBuffer().append("").append(finalIdx1).toString();
        data = text.getBytes();
        recordStore.addRecord(data, 0, data.length);
        text = new StringBuffer().append("").append(finalIdx2).toString();
        data = text.getBytes();
        recordStore.addRecord(data, 0, data.length);
        for (int i = 0; i < 4; i++)
        {
          text = new StringBuffer().append("").append(groupTeams[i]).toString();
          data = text.getBytes();
          recordStore.addRecord(data, 0, data.length);
        }
      }
      break;
    case 5:
      // Below round 3 the 28 standings bytes are written; from round 3 the bracket position and all
      // 31 bracket entries (16 + 8 + 4 + 2 + 1) are written instead.
      if (currentRound != -1)
        if (currentRound < 3)
        {
          for (int i = 0; i < 4; i++)
          {
            for (int j = 0; j < 7; j++)
            {
              text = new StringBuffer().append("").append(standings[i][j]).toString();
              data = text.getBytes();
              recordStore.addRecord(data, 0, data.length);
            }
          }
        }
        else
        {
          text = new StringBuffer().append("").append(bracketPos).toString();
          data = text.getBytes();
          recordStore.addRecord(data, 0, data.length);
          for (int i = 0; i < 5; i++)
          {
            // Uses each row's own length, so the bracket rows must already be allocated at their
            // sizes.
            for (int j = 0; j < bracket[i].length; j++)
            {
              text = new StringBuffer().append("").append(bracket[i][j]).toString();
              data = text.getBytes();
              recordStore.addRecord(data, 0, data.length);
            }
          }
        }
      break;
    case 6:
      text = new StringBuffer().append("").append(savedWins).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      text = new StringBuffer().append("").append(savedLosses).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      // Section 6 ends the save, so nothing can be written until openStore runs again.
      closeStore();
      break;
    default:
      break;
    }
  }

  /**
   * Walks the records in section order, parsing each decimal string and narrowing it to a byte
   * where the field is a byte; the progress records it reads depend on the currentRound it loads.
   * A missing record or non-numeric text throws out to loadSettings.
   */
  static final void readRecords()
    throws Exception
  {
    // Shared read buffer; each record is copied in and decoded up to the returned length, so a
    // record must fit in 400 bytes.
    byte[] data = new byte[400];
    String s = null;
    for (int i = 1; i <= 1; i++)
    {
      int length = recordStore.getRecord(i, data, 0);
      s = new String(data, 0, length);
      if (Integer.parseInt(s) == 1) flags[i - 1] = true; else flags[(i - 1)] = false;
    }
    int i = 2;
    int length = recordStore.getRecord(2, data, 0);
    s = new String(data, 0, length);
    // actionKey is an int but passes through a byte cast, so a stored value outside -128..127
    // would wrap.
    actionKey = ((byte)Integer.parseInt(s));
    i++;
    length = recordStore.getRecord(3, data, 0);
    s = new String(data, 0, length);
    pauseKey = ((byte)Integer.parseInt(s));
    i++;
    length = recordStore.getRecord(4, data, 0);
    s = new String(data, 0, length);
    cancelKey = ((byte)Integer.parseInt(s));
    i++;
    length = recordStore.getRecord(5, data, 0);
    s = new String(data, 0, length);
    arcadeControl = Integer.parseInt(s) != 0;
    i++;
    length = recordStore.getRecord(6, data, 0);
    s = new String(data, 0, length);
    currentRound = ((byte)Integer.parseInt(s));
    if (currentRound != -1)
    {
      i++;
      length = recordStore.getRecord(7, data, 0);
      s = new String(data, 0, length);
      finalIdx1 = ((byte)Integer.parseInt(s));
      i++;
      length = recordStore.getRecord(8, data, 0);
      s = new String(data, 0, length);
      finalIdx2 = ((byte)Integer.parseInt(s));
      groupTeams = new byte[4];
      for (int ii = 0; ii < 4; ii++)
      {
        i++;
        length = recordStore.getRecord(i, data, 0);
        s = new String(data, 0, length);
        groupTeams[ii] = ((byte)Integer.parseInt(s));
      }
      // Same round-3 split as section 5 of saveSection.
      if (currentRound < 3)
      {
        standings = new byte[4][7];
        for (int ii = 0; ii < 4; ii++)
        {
          for (int jj = 0; jj < 7; jj++)
          {
            i++;
            length = recordStore.getRecord(i, data, 0);
            s = new String(data, 0, length);
            standings[ii][jj] = ((byte)Integer.parseInt(s));
          }
        }
      }
      else
      {
        i++;
        length = recordStore.getRecord(i, data, 0);
        s = new String(data, 0, length);
        bracketPos = ((byte)Integer.parseInt(s));
        bracket = new byte[5][];
        // each bracket round holds half the entries of the previous one
        int size = 16;
        for (int ii = 0; ii < 5; ii++)
        {
          bracket[ii] = new byte[size];
          for (int jj = 0; jj < bracket[ii].length; jj++)
          {
            i++;
            length = recordStore.getRecord(i, data, 0);
            s = new String(data, 0, length);
            bracket[ii][jj] = ((byte)Integer.parseInt(s));
          }
          size /= 2;
        }
      }
    }
    i++;
    length = recordStore.getRecord(i, data, 0);
    s = new String(data, 0, length);
    savedWins = ((byte)Integer.parseInt(s));
    i++;
    length = recordStore.getRecord(i, data, 0);
    s = new String(data, 0, length);
    savedLosses = ((byte)Integer.parseInt(s));
  }

  /**
   * Returns the oldest queued code and moves the others up a slot; -10000, the no-key value, when
   * keyQueueTail is below 0. After clearKeys keyQueueTail is 0 and slot 0 holds -10000, so the next call
   * also yields -10000, and a press queued since follows it.
   */
  public static final int pollKey()
  {
    if (keyQueueTail < 0) return -10000;
    int key = keyQueue[0];
    for (int i = 0; i < keyQueueTail; i++) keyQueue[i] = keyQueue[i + 1];
    keyQueueTail -= 1;
    return key;
  }

  /**
   * Fills all four slots with -10000 and forgets the held key.
   */
  public static final void clearKeys()
  {
    for (int i = 0; i < 4; i++) keyQueue[i] = -10000;
    lastKey = -10000;
    keyQueueTail = 0;
  }

  // in modes 8 to 14 directions and fire are turned into the digit key codes
  public static final int mapGameAction(int action)
  {
    // Game actions 1, 2, 5, 6 and 8 are the MIDP UP, LEFT, RIGHT, DOWN and FIRE; they become the
    // codes of keys 2, 4, 6, 8 and 5. In other modes, or for other actions, the action number is
    // returned unchanged.
    if ((mode >= 8) && (mode <= 14))
      switch (action)
      {
      case 1:
        action = 50;
        break;
      case 2:
        action = 52;
        break;
      case 5:
        action = 54;
        break;
      case 6:
        action = 56;
        break;
      case 8:
        action = 53;
      }
    return action;
  }

  /**
   * Codes of 48 and above, the digit keys, are queued as they are.
   */
  public final void keyPressed(int keyCode)
  {
    // getGameAction throws IllegalArgumentException for a code that is not a valid key; the catch
    // below then ignores the press.
    try
    {
      // non-digit keys become soft keys (-6, -7) or mapped game actions
      if (keyCode < 48) switch (keyCode)
      {
      case -1:
        // -1 and -4 become -6 and -7 only when the device reports them as FIRE; otherwise they go
        // through mapGameAction.
        if (getGameAction(keyCode) == 8) keyCode = -6; else keyCode = mapGameAction(getGameAction(keyCode));
        break;
      case -4:
        if (getGameAction(keyCode) == 8) keyCode = -7; else keyCode = mapGameAction(getGameAction(keyCode));
        break;
      case 21:
        // 21, -21, 22 and -22 become -6 or -7 when they carry no game action (0).
        if (getGameAction(keyCode) == 0) keyCode = -6; else keyCode = mapGameAction(getGameAction(keyCode));
        break;
      case -21:
        if (getGameAction(keyCode) == 0) keyCode = -6; else keyCode = mapGameAction(getGameAction(keyCode));
        break;
      case 22:
        if (getGameAction(keyCode) == 0) keyCode = -7; else keyCode = mapGameAction(getGameAction(keyCode));
        break;
      case -22:
        if (getGameAction(keyCode) == 0) keyCode = -7; else keyCode = mapGameAction(getGameAction(keyCode));
        break;
      case -6:
      case -7:
        break;
      default:
        // e.g. in mode 10 a press the device reports as UP is queued as 50.
        keyCode = mapGameAction(getGameAction(keyCode));
      }
      lastKey = keyCode;
      // Once four codes wait, further presses are dropped from the queue, though lastKey still
      // changes.
      if (this.keyQueueTail < 3)
      {
        this.keyQueueTail += 1;
        this.keyQueue[this.keyQueueTail] = keyCode;
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Only clears the held key; queued presses stay for pollKey.
   */
  public final void keyReleased(int keyCode)
  {
    lastKey = -10000;
  }

  /**
   * Decodes one string from the Texts byte arrays as UTF-8; categories 2 and 3 are two-level and
   * use subIndex, the others ignore it. An unknown category, an out-of-range index or a decoding
   * failure returns the starting value.
   */
  static final String getText(int category, int index, int subIndex, int reserved)
  {
    String s = "";
    try
    {
      switch (category)
      {
      case 0:
        s = new String(Texts.messageTexts[index], "UTF-8");
        break;
      case 1:
        s = new String(Texts.optionNames[index], "UTF-8");
        break;
      case 2:
        s = new String(Texts.dialogTexts[index][subIndex], "UTF-8");
        break;
      case 3:
        s = new String(Texts.promptTexts[index][subIndex], "UTF-8");
        break;
      case 4:
        s = new String(Texts.menuLabels[index], "UTF-8");
        break;
      case 5:
        s = new String(Texts.shortLabels[index], "UTF-8");
        break;
      case 6:
        s = new String(Texts.teamNames[index], "UTF-8");
      }
    }
    catch (Exception localException)
    {
    }
    return s;
  }

  // one unsigned byte
  static final int readByte(InputStream inputStream)
    throws IOException
  {
    return inputStream.read();
  }

  // big-endian 16-bit value
  static final int readShort(InputStream inputStream)
    throws IOException
  {
    // e.g. bytes 0xFF then 0xFE: the high byte gives 0xFF00, the short cast turns that into -256,
    // and OR-ing 0xFE gives -2, which is returned sign-extended.
    short value = (short)(inputStream.read() << 8);
    value = (short)(value | inputStream.read());
    return value;
  }

  // big-endian 32-bit value
  static final int readInt(InputStream inputStream)
    throws IOException
  {
    // e.g. bytes 00 00 01 02 give 258.
    int value = inputStream.read() << 24;
    value |= inputStream.read() << 16;
    value |= inputStream.read() << 8;
    value |= inputStream.read();
    return value;
  }

  /**
   * Gives the glyph position used by font images 4 and 5: letters A to Z map to 0 to 26 around Ñ
   * at 14, digits 1 to 9 map to 33 to 41 with 0 at 42, and space is 48, the last entry.
   */
  static final int glyphIndex(char c)
  {
    int index = 0;
    switch (c)
    {
    case ' ':
      index = 48;
      break;
    case '!':
      index = 47;
      break;
    case '<':
      index = 27;
      break;
    case '>':
      index = 28;
      break;
    case ',':
      index = 29;
      break;
    case ';':
      index = 30;
      break;
    case '.':
      index = 31;
      break;
    case '?':
      index = 45;
      break;
    case '-':
      index = 43;
      break;
    case '0':
      index = 42;
      break;
    case '1':
      index = 33;
      break;
    case '2':
      index = 34;
      break;
    case '3':
      index = 35;
      break;
    case '4':
      index = 36;
      break;
    case '5':
      index = 37;
      break;
    case '6':
      index = 38;
      break;
    case '7':
      index = 39;
      break;
    case '8':
      index = 40;
      break;
    case '9':
      index = 41;
      break;
    case ':':
      index = 32;
      break;
    case '¡':
      index = 46;
      break;
    case '¿':
      index = 44;
      break;
    case 'Ñ':
      index = 14;
      break;
    default:
      // letters after N are shifted by one to make room for Ñ
      index = c - 65;
      // e.g. 'O' gives 14 and becomes 15; a character below 'A' that is not listed above gives a
      // negative index, which charWidth turns into 0 through its catch.
      if (index > 13) index++;
    }
    return index;
  }

  /**
   * Gives the glyph position used by font images 6 and 7: A to Z are 0 to 25 with no gap, digits
   * follow, and several punctuation marks share 41 or 42.
   */
  static final int altGlyphIndex(char c)
  {
    int index = 0;
    switch (c)
    {
    case ' ':
      index = 44;
      break;
    case '!':
      index = 38;
      break;
    case '<':
      index = 39;
      break;
    case '>':
      index = 40;
      break;
    case ',':
    case '.':
    case '¡':
    case '¿':
      index = 41;
      break;
    case ':':
    case ';':
      index = 42;
      break;
    case '?':
      index = 37;
      break;
    case '-':
      index = 43;
      break;
    case '0':
      index = 35;
      break;
    case '1':
      index = 26;
      break;
    case '2':
      index = 27;
      break;
    case '3':
      index = 28;
      break;
    case '4':
      index = 29;
      break;
    case '5':
      index = 30;
      break;
    case '6':
      index = 31;
      break;
    case '7':
      index = 32;
      break;
    case '8':
      index = 33;
      break;
    case '9':
      index = 34;
      break;
    case 'Ñ':
      index = 36;
      break;
    default:
      index = c - 65;
    }
    return index;
  }

  /**
   * Picks the width table by font image; any other image index gives 0, as does a character whose
   * index falls outside the table. e.g. 'B' in image 5 is font5Widths[1] = 5.
   */
  static final int charWidth(char c, int imageIndex)
  {
    try
    {
      int width;
      switch (imageIndex)
      {
      case 4:
        width = font4Widths[glyphIndex(c)];
        break;
      case 5:
        width = font5Widths[glyphIndex(c)];
        break;
      case 6:
        width = (byte)altGlyphIndex(c);
        // font6Widths ends at index 39, so higher indices reuse its last entry.
        if (width > 39) width = 39;
        width = font6Widths[width];
        break;
      case 7:
        width = font7Widths[altGlyphIndex(c)];
        break;
      default:
        return 0;
      }
      return width;
    }
    catch (Exception localException)
    {
    }
    return 0;
  }

  /**
   * Sums the widths of every glyph before the character's position (glyphIndex for images 4 and
   * 5, altGlyphIndex for 6 and 7), giving its x position in the strip; e.g. 'C' (index 2) in
   * image 7 gives 6 + 6 = 12. Unknown images and negative indices give 0.
   */
  static final int charOffset(char c, int imageIndex)
  {
    int offset = 0;
    int index = imageIndex == 4 || imageIndex == 5 ? glyphIndex(c) : altGlyphIndex(c);
    switch (imageIndex)
    {
    case 4:
      for (int i = 0; i < index; i++) offset += font4Widths[i];
      break;
    case 5:
      for (int i = 0; i < index; i++) offset += font5Widths[i];
      break;
    case 6:
      for (int i = 0; i < index; i++) offset += font6Widths[i];
      break;
    case 7:
      for (int i = 0; i < index; i++) offset += font7Widths[i];
    }
    return offset;
  }

  /**
   * Plain sum of charWidth with no gap added between characters; e.g. "AB" in image 5 is 6 + 5 =
   * 11. A null string throws.
   */
  static final int stringWidth(String string, int imageIndex)
  {
    int width = 0;
    int length = string.length();
    for (int i = 0; i < length; i++) width += charWidth(string.charAt(i), imageIndex);
    return width;
  }
    // HUD sprite positions, computed on first draw
    static short bottomHudY = -1;
    static short bottomHudX = -1;
    static short leftHudY = -1;
    
    /**
     * Picks font strip 6 for size 0 and strip 7 for any other size. It moves x left by half or all
     * of the string width for halign 1 or 2, then draws glyph by glyph with drawClippedSprite,
     * adding each glyph's width; spaces only advance. Any other halign, such as the -1 that
     * drawButton passes for its arrows, leaves x as given. Example: a 30-pixel string with halign
     * 1 at x 120 starts at 105.
     */
    static final void drawText(Graphics g, String s, int x, int y, int fontSize, int halign) {
        int w = 0, glyph = 0, cx = 0;
        int fontIdx;
        switch(fontSize) {
            case 0:   fontIdx = 6; break;
            case 1:   fontIdx = 7; break;
            case 2:   fontIdx = 7; break;
            default:  fontIdx = 7; break;
        }
        w = stringWidth(s, fontIdx);
        switch(halign) {
            case 0: break;
            case 1: x -= w >> 1; break;
            case 2: x -= w; break;
        }
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            w = charWidth(c, fontIdx);
            if (c != ' ') {
                glyph = altGlyphIndex(c);
                drawClippedSprite(g, fontIdx, x + cx, y, glyph, w, charOffset(c, fontIdx));
            }
            cx += w;
        }
    }
    
    // Word-wraps text to width wrapWidth, drawing each line at 120 via drawText. Returns the new y.
    static final short drawWrappedText(Graphics g, String s, int x, int y, int wrapWidth, int fontSize, int halign) {
        // Builds line one character at a time. At each space, if the line is already wider than
        // the limit, lastTok (the text before the previous space) is drawn and line keeps only the
        // words after it; otherwise lastTok becomes the line so far. The x argument is never used.
        // s must not be empty, because the first charAt runs before any length check.
        int w = 0;
        char[] ch = new char[1];
        int idx = 0;
        String line = "";
        String lastTok = "";
        int fontIdx, lineHeight;
        switch(fontSize) {
            // Line heights match the strip heights in drawClippedSprite: 10 for font 6 and 6 for
            // font 7, with a spacing of 3 added per drawn line.
            case 0:   fontIdx = 6; lineHeight = 10; break;
            case 1:   fontIdx = 7; lineHeight = 6; break;
            case 2:   fontIdx = 7; lineHeight = 6; break;
            default:  fontIdx = 7; lineHeight = 10; break;
        }
        // 14 pixels are held back as margin; with wrapWidth 240, a line wraps once it is wider than 226.
        int mw = wrapWidth - 14;
        do {
            // Measured before the current character is added; only the final-character branch uses
            // it.
            w = stringWidth(line, fontIdx);
            ch[0] = s.charAt(idx++);
            if (idx < s.length()) {
                if (ch[0] == ' ') {
                    if (stringWidth(line, fontIdx) > mw) {
                        // line too wide: draw up to the previous word and wrap
                        drawText(g, lastTok, 120, y, fontSize, halign);
                        y += lineHeight + 3;
                        // Removes lastTok and the space after it. Example: line "AB CD" with
                        // lastTok "AB" leaves "CD", and the current space is appended to start the
                        // next word.
                        line = new StringBuffer().append(line.substring(lastTok.length() + 1)).append(" ").toString();
                        lastTok = "";
                    } else {
                        // Recorded before the space is added, so lastTok always ends at a word
                        // boundary without a trailing space.
                        lastTok = line;
                        line = new StringBuffer().append(line).append(" ").toString();
                    }
                } else {
                    line = new StringBuffer().append(line).append(ch[0]).toString();
                }
            } else {
                // last character: draw what is left, wrapping once if too wide
                if (w > mw) {
                    drawText(g, lastTok, 120, y, fontSize, halign);
                    y += lineHeight + 3;
                    // Same cut as in the space branch, but the final character and a trailing
                    // space are appended before the remainder is drawn below.
                    line = line.substring(lastTok.length() + 1);
                    line = new StringBuffer().append(line).append(ch[0]).append(" ").toString();
                } else {
                    line = new StringBuffer().append(line).append(ch[0]).toString();
                }
                drawText(g, line, 120, y, fontSize, halign);
                y += lineHeight + 3;
                break;
            }
        } while (true);
        return (short)y;
    }
    
    /** Allocates the 36 image slots; images are loaded lazily. */
    static final void initImages() throws Exception {
        images = new Image[36];
        for (int i = 0; i < 36; i++) {
            images[i] = null;
        }
    }
    
    /** Loads images[i] from "/res/im<i>.png". */
    static final void loadImage(int i) throws Exception {
        // Throws if the resource is missing; ensureImage catches this and leaves the slot null.
        images[i] = Image.createImage("/res/im" + i + ".png");
    }
    
    /**
     * Loads a PNG into images[index] after replacing its palette: the "PLTE" chunk id
     * (0x50 0x4C 0x54 0x45) is searched and the palette file's contents are copied over
     * the bytes after it. Errors are ignored.
     */
    static final void loadPalettedImage(int index, int imgExpectedLen, int paletteSize, String imgPath, String palPath) {
        // Any failure, including a null stream for a missing resource, ends in the empty catch and
        // leaves images[index] unchanged.
        try {
            InputStream is = imgPath.getClass().getResourceAsStream(imgPath);
            byte[] img = new byte[imgExpectedLen];
            // A single read call: only realLen bytes, at most imgExpectedLen, are later passed to
            // createImage.
            int realLen = is.read(img);
            is.close();
            if (realLen > 0) {
                InputStream ps = palPath.getClass().getResourceAsStream(palPath);
                byte[] pal = new byte[paletteSize];
                int palLen;
                if ((palLen = ps.read(pal)) > 0) {
                    int i = 0;
                    // The scan stops at the first match with i on the chunk id, so the palette
                    // bytes are written from i+4 onward.
                    for (; i < realLen - 4; i++) {
                        if (img[i] == 0x50 && img[i+1] == 0x4C && img[i+2] == 0x54 && img[i+3] == 0x45)
                            break;
                    }
                    // The palette bytes replace the image bytes exactly as they are; no chunk
                    // length or PNG CRC is recomputed here, so the file must supply bytes that
                    // keep the PNG valid.
                    System.arraycopy(pal, 0, img, i + 4, palLen);
                }
                ps.close();
                images[index] = Image.createImage(img, 0, realLen);
            }
        } catch (Exception e) {
        }
    }
    
    /** Loads "/res/im12.png" recoloured with palette "/res/pt<paletteKey>.bin" into images[index]. */
    static final void loadPatchedImage(int index, int paletteKey) throws Exception {
        // Every palette key recolours the same base image, so several slots can hold differently
        // coloured copies of it.
        String imgPath = "/res/im12.png";
        String palPath = "/res/pt" + paletteKey + ".bin";
        loadPalettedImage(index, 8472, 58, imgPath, palPath);
    }
    
    /** Loads an image if it is not loaded yet; ids 4 and 5 map to the fonts 6 and 7. */
    static final void ensureImage(int id) throws Exception {
        // Requests for 4 or 5 fill slots 6 and 7, the font strips that drawText uses; slots 4 and
        // 5 are never filled through this method.
        if (id == 4) id = 6;
        if (id == 5) id = 7;

        if (images[id] == null) {
            try { loadImage(id); } catch (Exception e) { e.printStackTrace(); }
        }
    }
    
    /**
     * Nulls the slot and requests garbage collection; a later ensureImage would load it again from
     * /res/im<index>.png.
     */
    static final void releaseImage(int index) {
        if (images[index] != null) {
            images[index] = null;
            System.gc();
        }
    }
    
    /**
     * Draws images[id] at x,y relative to the viewport, clipped to the 240x320 viewport
     * at offsetX/offsetY. For sprite sheets, frame selects the cell.
     */
    static final void drawSprite(Graphics g, int id, int x, int y, int frame) {
        // cx and cy are absolute screen coordinates. Ids that have no case below, such as 6, 7, 11
        // to 15 or 32, draw nothing.
        int cx = x + offsetX;
        int cy = y + offsetY;
        if (images[id] == null) return;
        switch (id) {
            // Drawn centred on the viewport centre 120,160, moved by x,y.
            case 0:
            case 1:
            case 31:
            case 33:
            case 34:
            case 35:
                g.setClip(offsetX, offsetY, 240, 320);
                g.drawImage(images[id],
                    cx + 120 - (images[id].getWidth() / 2),
                    cy + 160 - (images[id].getHeight() / 2), 0);
                break;
            // Centred horizontally, with the top edge at y.
            case 2:
                if (images[2] != null) {
                    g.setClip(offsetX, offsetY, 240, 320);
                    g.drawImage(images[2], cx + 120 - (images[2].getWidth() / 2), cy, 0);
                } else {
                    drawBackground(g);
                }
                break;
            case 3: { // 32x32 tiles, four per column
                int clipX = cx, clipY = cy;
                int cw = 32, ch = 32;
                // Each edge test shrinks the clip to the part inside the viewport. Example: a tile
                // starting 10 px left of offsetX gets a clip 22 px wide that starts at offsetX.
                if (cx < offsetX) { clipX = offsetX; cw = 32 - (offsetX - cx); }
                if (cy < offsetY) { clipY = offsetY; ch = 32 - (offsetY - cy); }
                if (clipX + cw > 240 + offsetX) cw = (240 + offsetX) - clipX;
                if (clipY + ch > 320 + offsetY) ch = (320 + offsetY) - clipY;
                g.setClip(clipX, clipY, cw, ch);
                // Tiles run four per column: frame 6 gives tx 32 and ty 64, showing the tile at
                // 32,64 in the sheet.
                int tx = (frame >> 2) * 32;
                int ty = (frame % 4) * 32;
                g.drawImage(images[id], cx - tx, cy - ty, 0);
                break;
            }
            case 8: { // horizontally centered strip, 22 px per frame
                int offX = cx + (120 - (images[8].getWidth() / 2));
                int clipX = offX, clipY = cy;
                int cw = 240, ch = 22;
                if (offX < offsetX) { clipX = offsetX; cw = 240 - (offsetX - offX); }
                if (cy < offsetY) { clipY = offsetY; ch -= offsetY - cy; }
                if (clipX + cw > 240 + offsetX) cw = (240 + offsetX) - clipX;
                if (clipY + ch > 320 + offsetY) ch = (320 + offsetY) - clipY;
                g.setClip(clipX, clipY, cw, ch);
                // Shifting the image up by frame*22 shows that frame's strip inside the 22-px
                // clip; frame 3 shows sheet rows 66 to 87.
                g.drawImage(images[8], offX, cy - frame * 22, 0);
                break;
            }
            case 9: { // horizontally centered strip, 14 px per frame
                int offX = cx + (120 - (images[9].getWidth() / 2));
                int clipX = offX, clipY = cy;
                int cw = 240, ch = 14;
                if (offX < offsetX) { clipX = offsetX; cw = 240 - (offsetX - offX); }
                if (cy < offsetY) { clipY = offsetY; ch = 14 - (offsetY - cy); }
                if (clipX + cw > 240 + offsetX) cw = (240 + offsetX) - clipX;
                if (clipY + ch > 320 + offsetY) ch = (320 + offsetY) - clipY;
                g.setClip(clipX, clipY, cw, ch);
                g.drawImage(images[9], offX, cy - frame * 14, 0);
                break;
            }
            case 10: { // 80 wide, 40 high per frame (or the whole 80 px if frame == -1)
                int clipX = cx, clipY = cy;
                int cw = 80;
                int ch;
                // Frame -1 gives an 80-px-high clip and no shift, so the top two 40-px cells show
                // together.
                if (frame == -1) ch = 80; else ch = 40;
                if (cx < offsetX) { clipX = offsetX; cw = 80 - (offsetX - cx); }
                if (cy < offsetY) { clipY = offsetY; ch -= offsetY - cy; }
                if (clipX + cw > 240 + offsetX) cw = (240 + offsetX) - clipX;
                if (clipY + ch > 320 + offsetY) ch = (320 + offsetY) - clipY;
                g.setClip(clipX, clipY, cw, ch);
                if (frame == -1) {
                    g.drawImage(images[10], cx, cy, 0);
                } else {
                    g.drawImage(images[10], cx, cy - frame * 40, 0);
                }
                break;
            }
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
                g.setClip(offsetX, offsetY, 240, 320);
                g.drawImage(images[id], cx, cy, 0);
                break;
            case 18: { // 56x35 cells, eight per row
                int clipX = cx, clipY = cy;
                int cw = 56, ch = 35;
                if (cx < offsetX) { clipX = offsetX; cw = 56 - (offsetX - cx); }
                if (cy < offsetY) { clipY = offsetY; ch -= offsetY - cy; }
                if (clipX + cw > 240 + offsetX) cw = (240 + offsetX) - clipX;
                if (clipY + ch > 320 + offsetY) ch = (320 + offsetY) - clipY;
                g.setClip(clipX, clipY, cw, ch);
                // Frame 10 gives column 2 and row 1, showing the cell at 112,35.
                int col = frame % 8;
                int row = frame >> 3;
                g.drawImage(images[18], cx - col * 56, cy - row * 35, 0);
                break;
            }
            case 19: { // 16x10 cells, eight per row
                int clipX = cx, clipY = cy;
                int cw = 16, ch = 10;
                if (cx < offsetX) { clipX = offsetX; cw = 16 - (offsetX - cx); }
                if (cy < offsetY) { clipY = offsetY; ch -= offsetY - cy; }
                if (clipX + cw > 240 + offsetX) cw = (240 + offsetX) - clipX;
                if (clipY + ch > 320 + offsetY) ch = (320 + offsetY) - clipY;
                g.setClip(clipX, clipY, cw, ch);
                // Frame 10 gives column 2 and row 1, showing the cell at 32,10.
                int col = frame % 8;
                int row = frame >> 3;
                g.drawImage(images[19], cx - col * 16, cy - row * 10, 0);
                break;
            }
            case 24: { // animated 16x16 cells, advanced by animState
                // The timer advances inside the draw call, so the animation only moves while this
                // sprite is drawn. With the resetAnims values (4 frames, 120 per frame, 2 loops)
                // it runs 8 frame steps and then stays on frame 0, because the frame was reset
                // when the last loop ended.
                if (animState[4] < animState[5]) {   // repeats left
                    animState[2] += frameTime;         // accumulate animation timer
                    if (animState[2] >= animState[3]) { // timer reached the frame duration
                        animState[2] = 0;
                        animState[0]++;
                        if (animState[0] >= animState[1]) { // last frame
                            animState[0] = 0;
                            animState[4]++;
                        }
                    }
                }
                int frameIdx = animState[0];
                int col;
                int clipX = cx, clipY = cy;
                int cw = 16, ch = 16;
                if (cx < offsetX) { clipX = offsetX; cw = 16 - (offsetX - cx); }
                if (cy < offsetY) { clipY = offsetY; ch = 16 - (offsetY - cy); }
                if (clipX + cw > 240 + offsetX) cw = (240 + offsetX) - clipX;
                if (clipY + ch > 320 + offsetY) ch = (320 + offsetY) - clipY;
                g.setClip(clipX, clipY, cw, ch);
                // Cells run two per column: frame 3 gives column 1 and row 1, showing the cell at
                // 16,16.
                col = frameIdx >> 1;
                int row = frameIdx % 2;
                g.drawImage(images[24], cx - col * 16, cy - row * 16, 0);
                break;
            }
            // Drawn uncut at x,y; the HUD drawers pass frame -1, which these cases ignore.
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                g.setClip(offsetX, offsetY, 240, 320);
                g.drawImage(images[id], cx, cy, 0);
                break;
        }
    }
    
    /**
     * Draws the region of images[id] given by size and pivot, centered on the screen
     * point of x,y and clipped to the viewport; nothing is drawn when fully outside.
     */
    static final void drawSpriteAt(Graphics g, int id, int x, int y, Point2D size, Point2D pivot) {
        // toScreen gives viewport coordinates, which the offsets then turn into absolute
        // ones.
        Point2D p = toScreen(x, y);
        p.coordX += offsetX;
        p.coordY += offsetY;
        int regionX = p.coordX - (size.coordX >> 1);
        int regionW = size.coordX;
        int regionY = p.coordY - (size.coordY >> 1);
        int regionH = size.coordY;
        if (images[id] == null) return;
        // A box touching a viewport edge still counts as inside and is drawn.
        if (regionX + regionW >= offsetX && regionX <= offsetX + 240 &&
            regionY + regionH >= offsetY && regionY <= offsetY + 320) {
            if (regionX < offsetX) { regionW = size.coordX - (offsetX - regionX); regionX = offsetX; }
            if (regionY < offsetY) { regionH = size.coordY - (offsetY - regionY); regionY = offsetY; }
            if (regionX + regionW > offsetX + 240) regionW = (offsetX + 240) - regionX;
            if (regionY + regionH > offsetY + 320) regionH = (offsetY + 320) - regionY;
            g.setClip(regionX, regionY, regionW, regionH);
            // The image is placed so that the pivot point lands at the region's top-left corner:
            // pivot 32,0 with a 16x16 size shows image columns 32 to 47 and rows 0 to 15.
            g.drawImage(images[id], p.coordX - (size.coordX >> 1) - pivot.coordX, p.coordY - (size.coordY >> 1) - pivot.coordY, 0);
        }
    }
    
    /**
     * Draws one glyph of font strip id (6 or 7): clipW pixels wide, taken at offset glyphOffset
     * in the strip, clipped to the viewport.
     */
    static final void drawClippedSprite(Graphics g, int id, int x, int y, int symbol, int clipW, int glyphOffset) {
        // clipW is the glyph width and glyphOffset its horizontal offset in the strip; the strip is
        // shifted left by glyphOffset under a clipW-wide clip, so glyphOffset 12 and clipW 6 show strip
        // columns 12 to 17.
        int cx = x + offsetX;
        int cy = y + offsetY;
        switch (id) {
            case 6: { // font strip 10 px high
                int clipX = cx, clipY = cy;
                int cw = clipW, ch = 10;
                if (clipX < offsetX) { clipX = offsetX; cw = clipW - (offsetX - cx); }
                if (clipY < offsetY) { clipY = offsetY; ch = 10 - (offsetY - cy); }
                if (clipX + cw > offsetX + 240) cw = (offsetX + 240) - clipX;
                if (clipY + ch > offsetY + 320) ch = (offsetY + 320) - clipY;
                g.setClip(clipX, clipY, cw, ch);
                g.drawImage(images[6], cx - glyphOffset, cy, 0);
                break;
            }
            case 7: { // font strip 6 px high
                int clipX = cx, clipY = cy;
                int cw = clipW, ch = 6;
                if (clipX < offsetX) { clipX = offsetX; cw = clipW - (offsetX - cx); }
                if (clipY < offsetY) { clipY = offsetY; ch = 6 - (offsetY - cy); }
                if (clipX + cw > offsetX + 240) cw = (offsetX + 240) - clipX;
                if (clipY + ch > offsetY + 320) ch = (offsetY + 320) - clipY;
                g.setClip(clipX, clipY, cw, ch);
                g.drawImage(images[7], cx - glyphOffset, cy, 0);
                break;
            }
        }
        // Puts the clip back to the full viewport so that later drawing is not limited to the last
        // glyph cell; for any id other than 6 or 7 this is all the method does.
        g.setClip(offsetX, offsetY, 240, 320);
    }
    
    /** Fills the screen with the background colour and draws image 2 over it if loaded. */
    static final void drawBackground(Graphics g) {
        // images may still be null before initImages, so in that case only the full-screen fill is
        // drawn.
        if (images == null || images[2] == null) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(9091536);
            g.fillRect(0, 0, screenWidth, screenHeight);
            return;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(9091536);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Drawn over the fill at the viewport's top, centred horizontally.
        drawSprite(g, 2, 0, 0, 0);
    }
    
    /** Draws the framed panel below row barIndex of totalBars rows. */
    static final void drawPanel(Graphics g, int barIndex, int totalBars) {
        // Each row is 320/totalBars high, so totalBars must be non-zero. The panel starts 4 px
        // below the top of row barIndex and ends at viewport y 319. Example: 8 bars and barIndex 3
        // give a top at 124 and a height of 195.
        g.setClip(offsetX, offsetY, 240, 320);
        g.setColor(1727611);
        g.fillRect(offsetX, barIndex * (320 / totalBars) + 4 + offsetY, 239, 320 - (barIndex * (320 / totalBars) + 5));
        g.setColor(16777215);
        g.drawRect(offsetX, barIndex * (320 / totalBars) + 4 + offsetY, 239, 320 - (barIndex * (320 / totalBars) + 5));
    }
    
    /** Draws HUD sprite 28 at the bottom left. */
    static final void drawBottomHud(Graphics g) {
        // The position is computed once, on the first draw where both cached values are -1. If
        // image 28 is not loaded, getHeight throws, the exception is swallowed and the values stay
        // -1, so the next call tries again. Example: a 30-px-high sprite is placed at y 289.
        try {
            if (bottomHudY == -1 && bottomHudX == -1) {
                bottomHudY = (short)(320 - images[28].getHeight() - 1);
                bottomHudX = 1;
            }
            drawSprite(g, 28, bottomHudX, bottomHudY, -1);
        } catch (Exception e) {
        }
    }
    
    /** Draws HUD sprite 26 at the bottom left. */
    static final void drawLeftHud(Graphics g) {
        // Same one-time, bottom-left placement as drawBottomHud, using image 26's height.
        try {
            if (leftHudY == -1 && leftHudX == -1) {
                leftHudY = (short)(320 - images[26].getHeight() - 1);
                leftHudX = 1;
            }
            drawSprite(g, 26, leftHudX, leftHudY, -1);
        } catch (Exception e) {
        }
    }
    
    /** Draws HUD sprite 27 at the bottom right. */
    static final void drawRightHud(Graphics g) {
        // Same lazy placement, right-aligned as well: a 40-px-wide sprite gets x 199.
        try {
            if (rightHudY == -1 && rightHudX == -1) {
                rightHudY = (short)(320 - images[27].getHeight() - 1);
                rightHudX = (short)(240 - images[27].getWidth() - 1);
            }
            drawSprite(g, 27, rightHudX, rightHudY, -1);
        } catch (Exception e) {
        }
    }
    
    /** Pauses the game (state 12) when the canvas is hidden during play. */
    public final void hideNotify() {
        // Pauses only when state is 11 and mode is 8. setState then records 11 as lastScreenId, so
        // restoreState can return to it. All exceptions are caught here.
        try {
            if (state != 11 || mode != 8) return;
            needsRedraw = true;
            setState((byte)12);
            clearKeys();
        } catch (Exception e) {
        }
    }
    
    /**
     * Exceptions from drawing are printed instead of being thrown out of paint.
     */
    public final void paint(Graphics g) {
        try {
            paintScreen(g, needRedraw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** Creates and prefetches the MIDI player for "/res/s<musicIndex>.mid". */
    static final void loadMusic(int musicIndex) throws Exception {
        // Set to play once and prefetched, so that start has less work to do. The listener is
        // attached after prefetch, so it only receives events from that point on.
        music = Manager.createPlayer("m".getClass().getResourceAsStream("/res/s" + musicIndex + ".mid"), "audio/midi");
        music.setLoopCount(1);
        music.prefetch();
        music.addPlayerListener(instance);
    }
    
    /** Stops and closes the current player, if any. */
    static final void stopMusic(int unused) throws Exception {
        // Returns at once when there is no player; otherwise the player is stopped, closed and
        // dropped, so the next loadMusic makes a fresh one.
        if (music == null) return;
        music.stop();
        music.close();
        music = null;
        System.gc();
    }
    
    /**
     * Plays track idx when sound is on. If the track changed, the previous player is
     * closed and a new one is created; otherwise the current one is restarted.
     */
    static final void playMusic(int idx, int loopMode) {
        // A new track closes the old player first, so only one player exists at a time; the same
        // track reuses its player after stopping it. If loading fails, the exception is swallowed,
        // music may already be null and musicTrack keeps its old value.
        try {
            if (flags[0]) {
                if (musicTrack != idx) {
                    stopMusic(-1);
                    loadMusic(idx);
                } else {
                    music.stop();
                }
                music.start();
                musicTrack = idx;
                musicPlaying = 1;
            }
        } catch (Exception e) {
        }
    }
    
    public final void playerUpdate(Player player, String eventType, Object eventData) {
        if (eventType == "stopped" || eventType == "endOfMedia") {
            // Clearing musicPlaying marks that no track is playing; tracks 7 and 8 leave it set after
            // they stop.
            if (musicTrack != 7 && musicTrack != 8) musicPlaying = 0;
        }
    }
    
    /** Advances the arrow animation; the frame wraps after arrowPos[1] frames. */
    static final void advanceArrowAnim() {
        // With the resetAnims values (2 frames, 500 per frame), arrowPos[0] toggles between 0 and
        // 1 with no loop limit; at frameTime 50 it toggles every 10 calls.
        arrowPos[2] += frameTime;
        if (arrowPos[2] >= arrowPos[3]) {
            arrowPos[2] = 0;
            arrowPos[0]++;
            if (arrowPos[0] >= arrowPos[1]) arrowPos[0] = 0;
        }
    }
    
    /** Resets animState, and arrowPos too when resetArrows is set. */
    static final void resetAnims(boolean resetArrows) {
        // animState gets 4 frames of 120 timer units each, played twice; arrowPos gets 2 frames of
        // 500. Clearing arrowPos[4] to [7] drops the arrow positions until drawButton stores new
        // ones.
        animState[0] = 0;
        animState[1] = 4;
        animState[2] = 0;
        animState[3] = 120;
        animState[4] = 0;
        animState[5] = 2;
        animState[6] = 0;
        animState[7] = 0;
        if (resetArrows) {
            arrowPos[0] = 0;
            arrowPos[1] = 2;
            arrowPos[2] = 0;
            arrowPos[3] = 500;
            arrowPos[4] = 0;
            arrowPos[5] = 0;
            arrowPos[6] = 0;
            arrowPos[7] = 0;
        }
    }
    
    /** Switches to newState, remembering the current one. */
    static final void setState(byte newState) {
        // Every new state starts at phase 0, cursor 0, elapsed 0 and fresh animation records.
        // Calling it with the current state makes lastScreenId equal to that state.
        needsRedraw = true;
        lastScreenId = state;
        state = newState;
        phase = 0;
        cursor = 0;
        elapsed = 0;
        resetAnims(true);
    }
    
    /** Returns to the previous state. */
    static final void restoreState() {
        // Unlike setState, lastScreenId is left unchanged, so calling this twice stays on the same
        // state rather than switching back and forth.
        needsRedraw = true;
        state = lastScreenId;
        phase = 0;
        cursor = 0;
        elapsed = 0;
        resetAnims(true);
    }
    
    /** Resets the loading bar. */
    static final void resetProgress() {
        // Setting progressStep and progressWidth to -1 makes the next drawLoadingBar set the bar up again.
        progressValue = 0;
        progressStep = -1;
        progressWidth = -1;
    }
    
    /**
     * Draws the loading screen: optional background, the message and a progress bar
     * that grows by one of its steps on each call.
     */
    static final void drawLoadingBar(Graphics g, int steps, int reserved, boolean drawBackground, String message) {
        // steps is the number of calls needed to fill the bar and must be non-zero: 220/steps
        // px is added per call. Example: steps 10 gives 22 px per call, a first fill of 19 px,
        // and 217 px after ten calls, ending just inside the frame that runs from x 10 to 230.
        g.setClip(0, 0, screenWidth, screenHeight);
        if (progressWidth == -1 && progressStep == -1 || progressWidth < 0) {
            progressValue = 0;
            progressWidth = 220;
            progressStep = (short)(progressWidth / steps);
        }
        if (drawBackground) {
            g.setColor(9091536);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        // In state 0, phase 1, the platform font draws the message with anchor 20 (top left) at a
        // fixed x; otherwise the bitmap font draws it centred at 120.
        if (state == 0 && phase == 1) {
            g.setColor(16777215);
            g.drawString(message, offsetX + 120 - 20, offsetY + 280, 20);
        } else {
            drawText(g, message, 120, 280, 0, 1);
        }
        g.setColor(1727611);
        g.drawRect(10 + offsetX, 300 + offsetY, 220, 10);
        progressValue += progressStep;
        g.fillRect(12 + offsetX, 303 + offsetY, progressValue - 3, 5);
    }
    
    /**
     * Draws a button: sprite imageId (or a filled, framed rectangle if not loaded) with its
     * label; with withArrows set, also the "<" ">" arrows or the arrow sprite positions.
     * Returns the vertical offset of the label.
     */
    static final int drawButton(Graphics g, String label, int fontSize, int anchor, int imageId, int frame,
                              int fillColor, int w, int h, int x, int y, boolean withArrows) {
        lastHint = label;
        g.setClip(offsetX, offsetY, 240, 320);
        // With the sprite missing, a filled and framed w by h rectangle is drawn in its place.
        if (images[imageId] != null) {
            drawSprite(g, imageId, x, y, frame);
        } else {
            g.setColor(fillColor);
            g.fillRect(offsetX + x, offsetY + y, w, h);
            g.setColor(0);
            g.drawRect(offsetX + x, offsetY + y, w, h);
        }
        int labelOffset = -1;
        // The label height follows the font that fontSize selects: 10 for 0 and 6 for 1 or 2, with
        // odd remainders rounded down. Example: h 25 with fontSize 0 gives 15/2 = 7 plus 1, so 8. Any
        // other fontSize leaves -1.
        switch (fontSize) {
            case 0:
                labelOffset = (h - 10) / 2;
                if ((h - 10) % 2 == 1) labelOffset++;
                break;
            case 1:
            case 2:
                labelOffset = (h - 6) / 2;
                if ((h - 6) % 2 == 1) labelOffset++;
                break;
        }
        if (label.length() > 0) {
            switch (anchor) {
                case 0:
                    drawText(g, label, x, y + labelOffset, fontSize, anchor);
                    break;
                case 1:
                    drawText(g, label, x + w / 2, y + labelOffset, fontSize, anchor);
                    break;
                case 2:
                    drawText(g, label, x + w, y + labelOffset, fontSize, anchor);
                    break;
            }
        }
        // Without image 3 the arrows are drawn as text. With image 3, only their positions are
        // stored in arrowPos[4] to [7], and nothing is drawn here.
        if (withArrows) {
            if (images[3] == null) {
                drawText(g, "<", x + 4, y + labelOffset, fontSize, -1);
                drawText(g, ">", x + w - 10, y + labelOffset, fontSize, -1);
            } else {
                // Centres a 32-px arrow vertically: h 40 gives 20 - 16 = 4. The right arrow starts
                // 32 px in from x+w.
                short yOffset = (short)(h / 2);
                if (h % 2 == 1) yOffset++;
                yOffset = (short)(yOffset - 16);
                arrowPos[4] = (short)x;
                arrowPos[5] = (short)(y + yOffset);
                arrowPos[6] = (short)(x + w - 32);
                arrowPos[7] = (short)(y + yOffset);
            }
        }
        return labelOffset;
    }
    
    // State 11 is drawn by drawScene, every other state by paintMenuScreen.
    public static final void paintScreen(Graphics g, boolean drawNow) throws Exception {
        if (state == 11) {
            drawScene(g, drawNow);
        } else {
            paintMenuScreen(g, drawNow);
        }
    }
    /**
     * Set by screen 4: false when the first row is confirmed, true for the second.
     */
    static boolean twoPlayers = false;

    /**
     * Runs one frame. First the current screen handles loading and input. Then, if drawNow is
     * true, it paints. Last, the HUD step runs. When drawNow is false, loading and key handling
     * still happen, so keys are consumed even though nothing of the screen is painted, and most
     * screens still reach the HUD step. A return inside a key handler ends the frame at once,
     * skipping both the painting and the HUD for that frame.
     */
    public static final void paintMenuScreen(Graphics graphics, boolean drawNow) throws Exception {
        // The cap stops this counter from growing while a screen sits idle. Screens that
        // test for 1, 2 or 7 therefore see each of those values only once, unless the screen
        // rewinds the counter itself.
        if (phase < 10) phase++;
        switch (state) {
            // Startup sequence with one step per frame. Frames 1 to 4 show a loading bar while
            // images are prepared. Frame 5 loads the sprite sheets and allocates the animation
            // arrays. Frame 6 calls loadSettings. Frame 7 hands over. From frame 8 on, a two-row
            // prompt runs.
            case 0: {
                switch (phase) {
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
                        loadSettings();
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
                        switch (pollKey()) {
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
                        switch (phase) {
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
                                    drawBackground(graphics);
                                    int labelOffset;
                                    drawButton(graphics, getText(3, 0, 0, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 117, true);
                                    labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                                    drawText(graphics, getText(3, 0, 1, -1), 40, 131 + labelOffset, 0, -1);
                                    if (cursor == 0) {
                                        // Records the y of the selected row. The highlight sprite
                                        // drawn after the repaint uses it on this frame and on
                                        // every later frame until the selection changes.
                                        animState[7] = 131;
                                    }
                                    labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                                    drawText(graphics, getText(3, 0, 2, -1), 40, 153 + labelOffset, 0, -1);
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
                    // 11 - 8 = 156. advanceArrowAnim is called before the arrows are drawn, so they
                    // use the positions it leaves.
                    if (phase > 6) {
                        drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                        advanceArrowAnim();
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
                if (phase == 1) {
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
                    if (phase >= 10) {
                        phase++;
                    }
                    if (phase >= 80) {
                        needsRedraw = true;
                        if (phase == 160) {
                            playMusic(0, 1);
                        }
                        if (pollKey() != -10000) {
                            phase = 10;
                        }
                    } else {
                        switch (pollKey()) {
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
                        int labelOffset;
                        drawButton(graphics, getText(3, 1, 0, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 84, true);
                        labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 98, false);
                        drawText(graphics, getText(3, 1, 1, -1), 40, 98 + labelOffset, 0, -1);
                        if (cursor == 0) {
                            animState[7] = 98;
                        }
                        labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 120, false);
                        drawText(graphics, getText(3, 1, 2, -1), 40, 120 + labelOffset, 0, -1);
                        if (cursor == 1) {
                            animState[7] = 120;
                        }
                        labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 2 ? 2 : 1, cursor == 2 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 142, false);
                        drawText(graphics, getText(3, 1, 3, -1), 40, 142 + labelOffset, 0, -1);
                        if (cursor == 2) {
                            animState[7] = 142;
                        }
                        labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 3 ? 2 : 1, cursor == 3 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 164, false);
                        drawText(graphics, getText(3, 1, 4, -1), 40, 164 + labelOffset, 0, -1);
                        if (cursor == 3) {
                            animState[7] = 164;
                        }
                        labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 4 ? 2 : 1, cursor == 4 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 186, false);
                        drawText(graphics, getText(3, 1, 5, -1), 40, 186 + labelOffset, 0, -1);
                        if (cursor == 4) {
                            animState[7] = 186;
                        }
                    }
                    drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                    advanceArrowAnim();
                    drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            }
            // Game type choice with three wrapping rows. gameType stores the row index. Row 0 goes
            // to screen 3, and rows 1 and 2 go straight to screen 11. Back returns to the main
            // menu.
            case 2: {
                if (phase == 1) {
                    cursor = 0;
                    needsRedraw = true;
                } else {
                    switch (pollKey()) {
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
                                    gameType = cursor;
                                    setState((byte) 3);
                                    return;
                                }
                                case 1: {
                                    gameType = cursor;
                                    setState((byte) 11);
                                    return;
                                }
                                case 2: {
                                    gameType = cursor;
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
                    int labelOffset;
                    // Header at y 106, with rows at 120, 142 and 164.
                    drawButton(graphics, getText(3, 2, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 106, true);
                    labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 120, false);
                    drawText(graphics, getText(3, 2, 1, -1), 40, 120 + labelOffset, 0, -1);
                    if (cursor == 0) {
                        animState[7] = 120;
                    }
                    labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 142, false);
                    drawText(graphics, getText(3, 2, 2, -1), 40, 142 + labelOffset, 0, -1);
                    if (cursor == 1) {
                        animState[7] = 142;
                    }
                    labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 2 ? 2 : 1, cursor == 2 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 164, false);
                    drawText(graphics, getText(3, 2, 3, -1), 40, 164 + labelOffset, 0, -1);
                    if (cursor == 2) {
                        animState[7] = 164;
                    }
                }
                drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                advanceArrowAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // Frame 1 shows a loading bar. Frame 2 calls loadSettings and preselects the second
            // entry when currentRound is not -1. From frame 3 on, the keys are handled.
            case 3: {
                switch (phase) {
                    case 1: {
                        resetProgress();
                        needsRedraw = true;
                        break;
                    }
                    case 2: {
                        loadSettings();
                        if (currentRound == -1) {
                            cursor = 0;
                        } else {
                            cursor = 1;
                        }
                        needsRedraw = true;
                        break;
                    }
                    default: {
                        switch (pollKey()) {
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
                        switch (phase) {
                            case 1: {
                                drawLoadingBar(graphics, 2, 0, true, getText(4, 2, -1, -1));
                                break;
                            }
                            default: {
                                drawBackground(graphics);
                                int labelOffset;
                                drawButton(graphics, getText(3, 3, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 117, true);
                                labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                                drawText(graphics, getText(3, 3, 1, -1), 40, 131 + labelOffset, 0, -1);
                                if (cursor == 0) {
                                    animState[7] = 131;
                                }
                                // The second entry only exists when a saved round is present
                                if (currentRound == -1) {
                                    break;
                                }
                                labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                                drawText(graphics, getText(3, 3, 2, -1), 40, 153 + labelOffset, 0, -1);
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
                    if (phase > 1) {
                        drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                        advanceArrowAnim();
                        drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                        drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                    }
                }
                break;
            }
            // Two-row choice that stores the answer in twoPlayers. Up and down wrap between the rows
            // without calling resetAnims. Back returns to the main menu.
            case 4: {
                if (phase == 1) {
                    cursor = 0;
                    needsRedraw = true;
                } else {
                    switch (pollKey()) {
                        case -7: {
                            setState((byte) 1);
                            return;
                        }
                        case -6:
                        case 8:
                        case 53: {
                            playMusic(2, 1);
                            if (cursor == 0) {
                                twoPlayers = false;
                            } else {
                                twoPlayers = true;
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
                    int labelOffset;
                    // Header at y 117, with rows at 131 and 153.
                    drawButton(graphics, getText(3, 4, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 117, true);
                    labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                    drawText(graphics, getText(3, 4, 1, -1), 40, 131 + labelOffset, 0, -1);
                    if (cursor == 0) {
                        animState[7] = 131;
                    }
                    labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                    drawText(graphics, getText(3, 4, 2, -1), 40, 153 + labelOffset, 0, -1);
                    if (cursor == 1) {
                        animState[7] = 153;
                    }
                }
                if (phase > 1) {
                    drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                    advanceArrowAnim();
                    drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            }
            // Paging text screen. Forward keys, including the usual confirm group, turn to the
            // next page. Up keys turn back, clamped at page 0. Back, or turning past the last
            // page, calls restoreState.
            case 5: {
                if (phase == 1) {
                    needsRedraw = true;
                } else {
                    switch (pollKey()) {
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
                            // Pages are counted as Texts.promptTexts[5].length - 1. For a length of
                            // 4, pages 0 to 2 show texts 1 to 3, and a fourth forward press makes
                            // cursor 3, which leaves the screen.
                            if (cursor >= Texts.promptTexts[5].length - 1) {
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
                    // drawPanel(2, 10) and then the page text, which is drawn at x 20
                    // within a 240-pixel width.
                    drawButton(graphics, getText(3, 5, 0, -1), 0, 1, 8, 0, 0, 240, 22, 0, 0, true);
                    drawPanel(graphics, 2, 10);
                    String text = getText(3, 5, cursor + 1, -1);
                    if (text.indexOf("&") == -1) {
                        // A page without "&" is wrapped as one block starting at y 96.
                        drawWrappedText(graphics, text, 20, 96, 240, 2, 1);
                    } else {
                        // Each "offset%text&" segment is drawn offset pixels below the previous one
                        int nextY = 3 * (screenHeight / 10);
                        // Every segment must hold an integer and a "%" before its "&". Otherwise
                        // substring or parseInt throws. Anything after the last "&" is never
                        // drawn. Example with screenHeight 320: the start is 3 * 32 = 96. For
                        // "10%ab&4%cd&", "ab" goes at y 106, and "cd" goes 4 below the value that
                        // drawWrappedText returned for "ab".
                        while ((nextIndex = text.indexOf("&")) != -1) {
                            nextY = drawWrappedText(graphics, text.substring(text.indexOf("%") + 1, nextIndex), 20, nextY + Integer.parseInt(text.substring(0, text.indexOf("%"))), 240, 2, 1);
                            text = text.substring(nextIndex + 1, text.length());
                        }
                    }
                }
                // This screen has no highlighted row, so only the arrow overlays are drawn.
                advanceArrowAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // Options screen with two wrapping rows. Row 0 toggles flags[0] in place. Row 1 opens
            // screen 8.
            case 6: {
                if (phase == 1) {
                    needsRedraw = true;
                } else {
                    switch (pollKey()) {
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
                        int labelOffset;
                        drawButton(graphics, getText(3, 6, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 117, true);
                        labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                        drawText(graphics, getText(3, 6, 3, -1), 40, 131 + labelOffset, 0, -1);
                        // Each row's value is drawn at x 236, near the right end of the 240-wide
                        // row. Row 0 shows text 1 or 2 of group (3, 6) depending on flags[0].
                        drawText(graphics, getText(3, 6, flags[0] ? 1 : 2, -1), 236, 131 + labelOffset, 2, 2);
                        if (cursor == 0) {
                            animState[7] = 131;
                        }
                        labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                        drawText(graphics, getText(3, 6, 5, -1), 40, 153 + labelOffset, 0, -1);
                        // The control row reuses texts 1 and 2 of group (2, 3), the same strings
                        // that screen 8 shows as its own rows.
                        if (arcadeControl) {
                            drawText(graphics, getText(2, 3, 1, -1), 236, 153 + labelOffset, 2, 2);
                        } else {
                            drawText(graphics, getText(2, 3, 2, -1), 236, 153 + labelOffset, 2, 2);
                        }
                        if (cursor == 1) {
                            animState[7] = 153;
                        }
                    }
                    drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                    advanceArrowAnim();
                    drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            }
            // Key binding screen. It asks for three keys one after another, then calls saveSection
            // over several frames and leaves through restoreState. It has no back key.
            case 7: {
                if (phase == 1) {
                    needsRedraw = true;
                } else if (phase != 2) {
                    switch (phase) {
                        case 3: {
                            saveSection(1);
                            saveSection(2);
                            break;
                        }
                        case 4: {
                            saveSection(3);
                            saveSection(4);
                            break;
                        }
                        case 5: {
                            saveSection(5);
                            saveSection(6);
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
                    phase = 1;
                    int key;
                    if ((key = pollKey()) != -10000) {
                        // Digit keys 1-9 cannot be bound, and each binding must differ from the earlier ones
                        switch (cursor) {
                            case 0: {
                                if (key == 49 || key == 50 || key == 51 || key == 52 || key == 53 || key == 54 || key == 55 || key == 56 || key == 57) {
                                    // A rejected key becomes -10000, the same value that pollKey's
                                    // result is compared with for no key. The cursor therefore
                                    // stays on the same prompt.
                                    key = -10000;
                                    break;
                                }
                                actionKey = key;
                                break;
                            }
                            case 1: {
                                if (key == 49 || key == 50 || key == 51 || key == 52 || key == 53 || key == 54 || key == 55 || key == 56 || key == 57) {
                                    key = -10000;
                                    break;
                                }
                                if (actionKey == key) {
                                    key = -10000;
                                    break;
                                }
                                pauseKey = key;
                                break;
                            }
                            case 2: {
                                if (key == 49 || key == 50 || key == 51 || key == 52 || key == 53 || key == 54 || key == 55 || key == 56 || key == 57) {
                                    key = -10000;
                                    break;
                                }
                                if (actionKey == key || pauseKey == key) {
                                    key = -10000;
                                    break;
                                }
                                cancelKey = key;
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
                                phase = 2;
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
                    if (phase == 1) {
                        drawBackground(graphics);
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
            // Control scheme screen (ARCADE or CLASSICAL). It polls in the same 1/2 loop as screen 7 until a row is
            // confirmed, then calls saveSection over frames 3 to 5 and returns to the options
            // screen.
            case 8: {
                if (phase == 1) {
                    needsRedraw = true;
                    // Preselects the row that matches the current setting: row 0 when arcadeControl is on,
                    // row 1 when it is off.
                    cursor = (byte) (arcadeControl ? 0 : 1);
                } else if (phase == 2) {
                    phase = 1;
                    switch (pollKey()) {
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
                                    arcadeControl = true;
                                    break;
                                }
                                case 1: {
                                    arcadeControl = false;
                                    break;
                                }
                            }
                            // Setting the counter to 2 stops the polling loop. The next frame
                            // raises it to 3 and starts the save steps, and the return skips
                            // painting for this frame.
                            phase = 2;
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
                    switch (phase) {
                        case 3: {
                            saveSection(1);
                            saveSection(2);
                            break;
                        }
                        case 4: {
                            saveSection(3);
                            saveSection(4);
                            break;
                        }
                        case 5: {
                            saveSection(5);
                            saveSection(6);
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
                    if (phase == 1) {
                        drawBackground(graphics);
                        int labelOffset;
                        // Layout: a header at y 14 and rows at 28 and 50. Below them,
                        // drawPanel(5, 10) and, at y 192, text 3 or 4 of group (2, 3) for
                        // the selected row.
                        drawButton(graphics, getText(2, 3, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 14, true);
                        labelOffset = drawButton(graphics, "", 0, 1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 28, false);
                        drawText(graphics, getText(2, 3, 1, -1), 40, 28 + labelOffset, 0, -1);
                        if (cursor == 0) {
                            animState[7] = 28;
                        }
                        labelOffset = drawButton(graphics, "", 0, 1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 50, false);
                        drawText(graphics, getText(2, 3, 2, -1), 40, 50 + labelOffset, 0, -1);
                        if (cursor == 1) {
                            animState[7] = 50;
                        }
                        drawPanel(graphics, 5, 10);
                        drawWrappedText(graphics, getText(2, 3, cursor == 0 ? 3 : 4, -1), 20, 192, 240, 2, 1);
                    } else {
                        drawLoadingBar(graphics, 4, 0, true, getText(4, 3, -1, -1));
                    }
                }
                // Overlays are drawn only during the polling loop. During the save frames only the
                // loading bar shows.
                if (phase != 1) {
                    break;
                }
                drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                advanceArrowAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // A second paging text screen, laid out like screen 5. It uses Texts.promptTexts[9] for
            // its page count, and both back and turning past the last page lead to the main menu.
            case 9: {
                if (phase == 1) {
                    needsRedraw = true;
                } else {
                    switch (pollKey()) {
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
                            if (cursor >= Texts.promptTexts[9].length - 1) {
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
                    drawPanel(graphics, 2, 10);
                    drawWrappedText(graphics, getText(3, 9, cursor + 1, -1), 20, 96, 240, 2, 1);
                }
                advanceArrowAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // Two-row confirmation screen. Row 0 calls setState(-1), and row 1 or back calls
            // restoreState. Up and down pick a row directly rather than wrapping.
            case 10: {
                if (phase == 1) {
                    needsRedraw = true;
                    // Entering the screen calls clearKeys, so a key still queued from the previous
                    // screen cannot immediately choose a row here.
                    clearKeys();
                } else {
                    switch (pollKey()) {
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
                    int labelOffset;
                    // Header at y 117, with rows at 131 and 153, the same layout as the startup
                    // prompt.
                    drawButton(graphics, getText(3, 10, 0, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 117, true);
                    labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 131, false);
                    drawText(graphics, getText(3, 10, 1, -1), 40, 131 + labelOffset, 0, -1);
                    if (cursor == 0) {
                        animState[7] = 131;
                    }
                    labelOffset = drawButton(graphics, "", 0, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 0x6B6B00 : 0x1D4264, 240, 22, 0, 153, false);
                    drawText(graphics, getText(3, 10, 2, -1), 40, 153 + labelOffset, 0, -1);
                    if (cursor == 1) {
                        animState[7] = 153;
                    }
                }
                drawSprite(graphics, 24, 4, animState[7] + 11 - 8, 5);
                advanceArrowAnim();
                drawSprite(graphics, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                drawSprite(graphics, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                break;
            }
            // Pause menu. It has no first-frame step, so keys are handled from the first call.
            // Confirming rows 0 to 4 leads to screen 11, the options screen, screen 5, a restart
            // of the startup sequence, or screen 10.
            case 12: {
                switch (pollKey()) {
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
                        // The row count comes from Texts.optionNames.length, so rows wrap at both
                        // ends. For a length of 5, moving up from 0 gives 4.
                        if (cursor < 0) {
                            cursor = (byte) (Texts.optionNames.length - 1);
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
                        if (cursor >= Texts.optionNames.length) {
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
                    // Only the selected entry is painted, as a single button at y 150 with text
                    // (1, cursor). No highlight sprite is drawn, only the arrows.
                    drawButton(graphics, getText(1, cursor, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 150, true);
                }
                advanceArrowAnim();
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
                if (phase > 7) {
                    drawLeftHud(graphics);
                    break;
                }
                break;
            }
            default: {
                // When the counter is 0 or less, this branch falls through into case 7 and draws
                // nothing. When it is positive, both the left and right HUD are drawn.
                if (phase > 0) {
                    drawLeftHud(graphics);
                    drawRightHud(graphics);
                    break;
                }
            }
            case 7: {
                break;
            }
            case 12: {
                if (phase > 0) {
                    drawLeftHud(graphics);
                    break;
                }
                break;
            }
        }
    }

    static Point2D       ballPoint;

	static short cameraLagTick;
    static byte          userSide             = 0;

    static boolean       ballMoving;

    static Point2D       aimPoint;
    static byte          animTick;


    // Draws either the centred score panel or the two team score rows.
    static final void drawScoreboard( Graphics g, boolean showPanel, byte homeSlot, byte homeScore, byte awaySlot, byte awayScore ) {
        if ( showPanel ) {
            int panelW = images[25].getWidth();
            int panelH = images[25].getHeight();
            // Centres the panel on the point (120,160): a 200x100 panel lands at (20,110).
            int panelX = 120 - panelW / 2;
            int panelY = 160 - panelH / 2;
            
            drawSprite( g, 25, panelX, panelY, 0 );
            // Places the two slot sprites either side of the panel's centre line with a 4-pixel
            // gap; the home sprite is offset by 16+2, so it is assumed to be 16 pixels wide.
            drawSprite( g, 19, panelX + panelW / 2 - 16 - 2, panelY + 26, homeSlot );
            drawSprite( g, 19, panelX + panelW / 2 + 2, panelY + 26, awaySlot );
            
            stringWidth( "" + homeScore, 6 );
            drawText( g, "" + homeScore, panelX + panelW / 2 - 48, panelY + 26, 0, -1 );
            int awayWidth = stringWidth( "" + awayScore, 6 );
            // Starts the away score 32 pixels right of centre and pushes it further right by half
            // its own width.
            drawText( g, "" + awayScore, panelX + panelW / 2 + 32 + awayWidth / 2, panelY + 26, 0, -1 );
            
            drawText( g, footerText, panelX + 2, panelY + panelH - 6 - 2, 2, -1 );

            String clockText;
            // Right-aligns the round totals so the text ends 2 pixels inside the panel's right
            // edge.
            int clockX = panelX + panelW - ( stringWidth( clockText = getText( 4, 6, -1, -1 ) + " " + clockMinutes + " : " + clockSeconds, 7 ) + 2 );
            drawText( g, clockText, clockX, panelY + panelH - 6 - 2, 2, -1 );
        } else {
            
			// Without the panel, each team gets a 240-wide, 22-high bar, one at y 272 and the next
			// at y 296.
			drawButton( g, getText( 6, homeSlot, -1, -1 ) + " " + homeScore, 0, 1, 8, 1, 0x1D4264, 240, 22, 0, 272, false );

			drawButton( g, getText( 6, awaySlot, -1, -1 ) + " " + awayScore, 0, 1, 8, 1, 0x1D4264, 240, 22, 0, 296, false );
        }

			// The left HUD is drawn in both branches, after the scoreboard, so it is never covered
			// by it.
			drawLeftHud( g );
    }

    /**
     * Expected layout: one ignored byte, then count frame counts, then for each frame two values read
     * by readInt (frameOffsets) and two bytes (frameSizes). Class.getResourceAsStream resolves a path without a leading
     * '/' relative to the class's package, and a missing resource gives null, which fails at the
     * first read. A read past the end returns -1, which stores as byte -1, so a frame count of -1
     * makes the inner loop run zero times.
     */
    static final void loadAnimationSet( String path, int index, int count ) throws IOException {
		InputStream in = path.getClass().getResourceAsStream( path );

        // the first byte is skipped
        in.read();
		for (int i = 0; i < count; i++) {
			frameCounts[index][i] = (byte) (in.read() & 0xFF);
        }
        
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < frameCounts[index][i]; j++) {
                frameOffsets[index][i][j][0] = (short) readInt( in );
                frameOffsets[index][i][j][1] = (short) readInt( in );
				frameSizes[index][i][j][0] = (byte) (in.read() & 0xFF);
				frameSizes[index][i][j][1] = (byte) (in.read() & 0xFF);
            }
        }

        in.close();
    }
    
	/**
	 * Every mode change restarts the cursor, the phase and the elapsed time at zero and resets
	 * animations. A caller that needs a non-zero cursor must set it after this call.
	 */
	static final void setMode( byte newMode ) {
        needsRedraw = true;
		mode = newMode;
		phase = cursor = 0;
        elapsed = 0;
        
        resetAnims( true );
    }

	/**
	 * Drops the match images and match data back to their defaults. When fullReset is set it also
	 * clears tournament progress (round, bracket, groupTeams and standings). Returns true only if a
	 * world or ball existed, and only then forces a garbage collection.
	 */
	static final boolean releaseResources( boolean fullReset ) {
		int i;
        boolean freed = false;
		
		releaseImage( 23 );
		releaseImage( 19 );
		releaseImage( 10 );
		releaseImage( 29 );
		releaseImage( 30 );
		releaseImage( 11 );
		releaseImage( 12 );
		releaseImage( 13 );
		releaseImage( 14 );
		releaseImage( 15 );
		releaseImage( 16 );
		releaseImage( 17 );

        frameCounts = null;
        frameSizes = null;
        frameOffsets = null;
        
		knockoutMatch =false;
		gameType = -1;
		
        twoPlayers = false;
		userSide =0;
		
		score = null;
		
		homeTeam =awayTeam =-1;
		
		homeRating =5;
        awayRating = 4;
        
		homeSpriteId =awaySpriteId =-1;
        
		driftX = 0;
        
        driftY = 0;
        
        if ( fullReset ) {
            currentRound = -1;
            
            if ( groupTeams != null ) {
				groupTeams = null;
            }
            
            if ( standings != null ) {
				standings = null;
            }
            
			bracketPos = -1;
            
			if ( bracket != null ) {
				bracket = null;
            }
        }
        
        // Clears the first two columns of the first 20 rows, so kickResults must have at least 20
        // rows whenever it is non-null.
        if ( kickResults != null ) {
			for ( i = 0; i < 20; i++ ) {
				kickResults[i][0] =kickResults[i][1] = -1;
            }
            
			kickResults = null;
        }
        
		animTick = 0;
        
		if ( world != null ) {
            freed = true;

			world.release();
			try { world = null; } catch ( Exception e ) {}
        }
        
		if ( ball != null ) {
            freed = true;
			ball.release();
			try { ball = null; } catch ( Exception e ) {}
			
        }
        
		if ( engagedPlayers != null ) {
			// The selected-player references point into the player arrays, so they are cleared
			// together with them.
			activePlayer = ballCarrier = null;
        
			for ( i = 0; i < engagedPlayers.length; i++ ) {
				engagedPlayers[i] = null;
            }
            
			try { engagedPlayers = null; } catch ( Exception e ) {}
	
			
        }
        
		if ( homePlayers != null ) {
			for ( i = 0; i < homePlayers.length; i++ ) {
				homePlayers[i] = null;
            }
            
			try { homePlayers = null; } catch ( Exception e ) {}
			
        }
        
		if ( awayPlayers != null ) {
			for ( i = 0; i < awayPlayers.length; i++ ) {
				awayPlayers[i] = null;
            }
            
			try { awayPlayers = null; } catch ( Exception e ) {}
			
        }
        
		// Only the slots and leftKeeper and rightKeeper are cleared here; the goalkeepers array
		// itself stays allocated.
		if ( goalkeepers != null ) {
			leftKeeper = rightKeeper = null;
        
			for ( i = 0; i < goalkeepers.length; i++ ) {
				goalkeepers[i] = null;
            }
        }
        
        onScreenList = bestDist = null;
        
        ballPoint = aimPoint = null;
        
		kickResults = null;
        
		if ( freed ) {
            System.gc();
        }
        
		return freed;
    }

	/**
	 * Scans the ten outfield players of team 0 or team 1 and skips playerIndex. The strict
	 * comparison means a player exactly at maxDist is rejected, and on a tie the lower index wins.
	 * The result is null when nobody is closer than maxDist or when team is neither 0 nor 1. With
	 * maxDist 50 and distances 60, 30, 30, it returns player 1.
	 */
	static final cObject findNearestPlayer( byte playerIndex, byte team, Point2D destination, int maxDist ) {
		cObject nearest = null;
		int minDist = maxDist;

		switch ( team ) {
			case 0:
				for ( int i = 0; i < 10; i++ ) {
					if ( i == playerIndex ) {
                        continue;
                    }

					int dist = homePlayers[i].pos
							.manhattanDistance( destination.coordX, destination.coordY );

					if ( dist < minDist ) {
						minDist = dist;
						nearest = homePlayers[i];
                    }
                }
                break;

			case 1:
				for ( int i = 0; i < 10; i++ ) {
					if ( i == playerIndex ) {
                        continue;
                    }

					int dist = awayPlayers[i].pos
							.manhattanDistance( destination.coordX, destination.coordY );

					if ( dist < minDist ) {
						minDist = dist;
						nearest = awayPlayers[i];
                    }
                }
                break;
        }

		return nearest;
    }

	/**
	 * Swaps every home/away pair, including score[0] and score[1], so score must be allocated.
	 * userSide toggles between 0 and 1, so two calls restore the original state.
	 */
	static final void swapTeams() {
        byte   temp;

		temp = homeTeam;
		homeTeam = awayTeam;
		awayTeam = temp;

		temp = homeRating;
		homeRating = awayRating;
		awayRating = temp;

		temp = homeSpriteId;
		homeSpriteId = awaySpriteId;
		awaySpriteId = temp;

		temp = score[0];
		score[0] = score[1];
		score[1] = temp;

		userSide = ( byte ) ( ( userSide + 1 ) % 2 );
    }

	/**
	 * teamData[team][5] must hold at least ten "name;value%" entries, for example "A;7%B;6%". Each
	 * pass strips one entry up to the next '%', and a missing '%' or ';' makes substring throw.
	 * kickOffSide only chooses the start rows (2/3 or 10/9); destination always comes from the rating
	 * row.
	 */
	static final void setupPlayers( byte kickOffSide ) {
		String homeTeamInfo = new String( Texts.rosterTable[homeTeam][5] );
		String awayTeamInfo = new String( Texts.rosterTable[awayTeam][5] );

		// each entry is "name;value%", one per player
		for ( int i = 0; i < 10; i++ ) {
			String name = new String( homeTeamInfo.substring( 0, homeTeamInfo
					.indexOf( "%" ) ) );
			homeTeamInfo = homeTeamInfo.substring( homeTeamInfo
					.indexOf( "%" ) + 1, homeTeamInfo.length() );

			if ( kickOffSide == 0 ) {
				homePlayers[i].pos.setFrom( world.formationPoint( 0, 2,
						i ) );
            } else {
				homePlayers[i].pos.setFrom( world.formationPoint( 0, 10,
						i ) );
            }

			homePlayers[i].configure( ( byte ) i, ( byte ) 0, ( byte ) 1, name
					.substring( 0, name.indexOf( ";" ) ), new FloatInt( name
					.substring( name.indexOf( ";" ) + 1, name.length() ) ),
					homeRating );
			homePlayers[i].spriteId = homeSpriteId;
			homePlayers[i].destination = world.formationPoint( 0, homeRating, i );

			String awayName = new String( awayTeamInfo.substring( 0, awayTeamInfo
					.indexOf( "%" ) ) );
			awayTeamInfo = awayTeamInfo.substring( awayTeamInfo
					.indexOf( "%" ) + 1, awayTeamInfo.length() );

			if ( kickOffSide == 0 ) {
				awayPlayers[i].pos.setFrom( world.formationPoint( 1, 3,
						i ) );
            } else {
				awayPlayers[i].pos.setFrom( world.formationPoint( 1, 9,
						i ) );
            }

			awayPlayers[i].configure( ( byte ) i, ( byte ) 1, ( byte ) 1, awayName.substring(
					0, awayName.indexOf( ";" ) ), new FloatInt( awayName.substring(
					awayName.indexOf( ";" ) + 1, awayName.length() ) ), awayRating );
			awayPlayers[i].spriteId = awaySpriteId;
			awayPlayers[i].destination = world.formationPoint( 1, awayRating, i );
        }

		// A goalkeeper entry is a single "name;value" with no '%'. It is given index -1 so it sits
		// outside the 0 to 9 outfield range.
		String homeKeeperInfo = new String( Texts.rosterTable[homeTeam][6] );
		goalkeepers[0].configureKeeper( ( byte ) -1, ( byte ) 0, ( byte ) 1, homeKeeperInfo
				.substring( 0, homeKeeperInfo.indexOf( ";" ) ), new FloatInt(
				homeKeeperInfo.substring( homeKeeperInfo.indexOf( ";" ) + 1,
						homeKeeperInfo.length() ) ) );

		String awayKeeperInfo = new String( Texts.rosterTable[awayTeam][6] );
		goalkeepers[1].configureKeeper( ( byte ) -1, ( byte ) 1, ( byte ) 1, awayKeeperInfo
				.substring( 0, awayKeeperInfo.indexOf( ";" ) ), new FloatInt(
				awayKeeperInfo.substring( awayKeeperInfo.indexOf( ";" ) + 1,
						awayKeeperInfo.length() ) ) );
    }

	/**
	 * With shiftFormation players are shifted by driftX and driftY. Without it
	 * both offsets are zeroed first, so players land exactly on the rating formation. The player
	 * matching team and playerIndex keeps its position and state.
	 */
	static final void resetPositions( byte team, byte playerIndex, boolean shiftFormation ) {

		if ( shiftFormation ) {
			ball.updateDrift();
        } else {
			driftY = 0;
            driftX = 0;
        }
        
		for ( int i = 0; i < 10; i++ ) {
			if ( team != 0 || i != playerIndex ) {
				homePlayers[i].pos.setFrom( world.formationPoint( 0, homeRating, i ) );
				homePlayers[i].pos.coordX += driftX;
				homePlayers[i].pos.coordY += driftY;

				homePlayers[i].configure( ( byte ) i, ( byte ) 0, ( byte ) 1, "", null, homeRating );
				homePlayers[i].destination = world.formationPoint( 0, homeRating, i );
            }
            
			if ( team != 1 || i != playerIndex ) {
				awayPlayers[i].pos.setFrom( world.formationPoint( 1, awayRating, i ) );
				awayPlayers[i].pos.coordX += driftX;
				awayPlayers[i].pos.coordY += driftY;
	
				awayPlayers[i].configure( ( byte ) i, ( byte ) 1, ( byte ) 1, "", null, awayRating );
				awayPlayers[i].destination = world.formationPoint( 1, awayRating, i );
            }
        }
        
		// The update(-1) pass runs twice: first with cameraLagTick 0 and ballMoving false, then
		// with ballMoving true and cameraLagTick advanced by frameTime. Each player is therefore
		// updated once under each of these settings before play resumes.
		cameraLagTick = 0;
		bestDist[0][0] = bestDist[1][0] = 10000;
		ballMoving = false;
		
		for ( byte i = 0; i < 10; i++ ) {
			homePlayers[i].update( -1 );
			awayPlayers[i].update( -1 );
        }
        
		ballMoving = true;
        
		cameraLagTick += frameTime;
        
		for ( byte i = 0; i < 10; i++ ) {
			homePlayers[i].update( -1 );
			awayPlayers[i].update( -1 );
        }
    }

	/**
	 * Same reset as resetPositions, but up to two players (t1/index1 and t2/index2) are left
	 * untouched. Any exception is swallowed, so a failure can leave some players reset and others
	 * not.
	 */
	static final void resetPositionsExcept( byte t1, byte index1, byte t2,
			byte index2, boolean shiftFormation ) {
		try {
			if ( shiftFormation ) {
				ball.updateDrift();
            } else {
				driftY = 0;
                driftX = 0;
            }
            
			for ( int i = 0; i < 10; i++ ) {
				if ( ( t1 != 0 || i != index1 )
						&& ( t2 != 0 || i != index2 ) ) {
					homePlayers[i].pos.setFrom( world.formationPoint( 0, homeRating,
							i ) );
					homePlayers[i].pos.coordX += driftX;
					homePlayers[i].pos.coordY += driftY;
	
					homePlayers[i].configure( ( byte ) i, ( byte ) 0, ( byte ) 1,
							"", null, homeRating );
					homePlayers[i].destination = world.formationPoint( 0, homeRating,
							i );
                }

				if ( ( t1 != 1 || i != index1 )
						&& ( t2 != 1 || i != index2 ) ) {
					awayPlayers[i].pos.setFrom( world.formationPoint( 1, awayRating,
							i ) );
					awayPlayers[i].pos.coordX += driftX;
					awayPlayers[i].pos.coordY += driftY;
	
					awayPlayers[i].configure( ( byte ) i, ( byte ) 1, ( byte ) 1,
							"", null, awayRating );
					awayPlayers[i].destination = world.formationPoint( 1, awayRating,
							i );
                }
            }
            
			cameraLagTick = 0;
			bestDist[0][0] = bestDist[1][0] = 10000;
			ballMoving = false;
			
			for ( byte i = 0; i < 10; i++ ) {
				homePlayers[i].update( -1 );
				awayPlayers[i].update( -1 );
            }
            
			ballMoving = true;
            
			cameraLagTick += frameTime;
            
			for ( byte i = 0; i < 10; i++ ) {
				homePlayers[i].update( -1 );
				awayPlayers[i].update( -1 );
            }
	
        } catch ( Exception e ) {
        }
    }

	static final void renderWorld( Graphics g ) {
		world.paintTiles( g );
    }

	// Quicksort partition of the draw list, ordered by the second column.
	static final int partition( int lo, int hi ) {
		// The pivot is row lo; rows with a key equal to the pivot key stay on its left. i is
		// clamped to onScreenCount-1 and j to 0, so neither scan leaves the list.
		short pivotPlayer = onScreenList[lo][0];
		short pivotVal = onScreenList[lo][1];
        short pivotTeam = onScreenList[lo][2];
        int i = lo;
        int j = hi;
        
        do {
			i++;
            
			if ( i >= onScreenCount - 1 ) {
				i = onScreenCount - 1;
            }
			while (onScreenList[i][1] <= pivotVal && i != onScreenCount - 1) {
				i++;
				if (i >= onScreenCount - 1) {
					i = onScreenCount - 1;
				}
			}
            
            do {
                // hi is exclusive: j is decremented before its first test, so the first row
                // checked is hi-1. Example with keys 5,8,2 and onScreenCount 3: i stops at 8 and j at
                // 2, and they swap to give 5,2,8. On the next pass i=2 and j=1 cross, and the
                // pivot moves to index 1, giving 2,5,8.
                j--;
                
				if ( j < 0 ) {
                    j = 0;
                }
            } while ((onScreenList[j][1] > pivotVal) && (j != 0));
            
			if ( i < j ) {
				short tempPlayer = onScreenList[j][0];
				short tempVal = onScreenList[j][1];
	            short tempTeam = onScreenList[j][2];
	
				onScreenList[j][0] = onScreenList[i][0];
				onScreenList[j][1] = onScreenList[i][1];
				onScreenList[j][2] = onScreenList[i][2];
	
				onScreenList[i][0] = tempPlayer;
				onScreenList[i][1] = tempVal;
	            onScreenList[i][2] = tempTeam;
            }
        } while ( i < j );
        
		// Moves the row at j into lo and puts the saved pivot at j, its final sorted place.
		onScreenList[lo][0] = onScreenList[j][0];
		onScreenList[lo][1] = onScreenList[j][1];
        onScreenList[lo][2] = onScreenList[j][2];
        
		onScreenList[j][0] = pivotPlayer;
		onScreenList[j][1] = pivotVal;
        onScreenList[j][2] = pivotTeam;
        
		return j;
    }

	/**
	 * Takes ranges as lo inclusive and hi exclusive, so quickSort(lo, p) leaves out the pivot
	 * already placed at p.
	 */
	static final void quickSort( int lo, int hi ) {
		if ( lo < hi ) {
			int p = partition( lo, hi );
            if ( lo < p ) {
                quickSort( lo, p );
            }
            if ( p + 1 < hi ) {
                quickSort( p + 1, hi );
            }
        }
    }

	static final void paintPlayers( Graphics g ) {
        int i;
        
		// The list is sorted only when it has two or more rows. Rows are painted in ascending key
		// order, so later rows draw over earlier ones.
		if ( onScreenCount > 1 ) {
			quickSort( 0, onScreenCount );
        }
		for ( i = 0; i < onScreenCount; i++ ) {
			if ( onScreenList[i][2] == 0 ) {
				homePlayers[onScreenList[i][0]].render( g );
            } else {
				awayPlayers[onScreenList[i][0]].render( g );
            }
        }
        
		// Each keeper is drawn over the players only when the camera is past ±223800 on its side or
		// when that keeper's action is 4. The world foreground is drawn last, over everything.
		if ( world.scrollX < -223800 || leftKeeper.action == 4 ) {
			leftKeeper.render( g );
        }
        
		if ( world.scrollX > 223800 || rightKeeper.action == 4 ) {
			rightKeeper.render( g );
        }
        
		world.paintGoals( g );
    }
    static byte halfLength;
    static byte clockMinutes;
    static byte clockSeconds;
    static int driftX = 0;
    static int driftY = 0;
    /**
     * Request noted during play. When the ball reports state 0, a value of 1 switches to mode 10
     * and any other non-zero value to mode 11. It is cleared after use and at half or full time.
     */
    static byte pendingCmd = 0;

    // Runs one frame of the current screen: updates its state and, when allowed, paints it.
    public static final void drawScene(Graphics g, boolean render) throws Exception {
        if (phase < 10) {
            phase++;
        }
        onScreenCount = 0;
        switch (mode) {
            case 0:
                // Boot loading loads one group of images per step, so no single frame does all the
                // work. From step 5 on, the picks are cleared and the tournament round chooses the
                // next screen: -1 goes to team selection, below 3 back to the group table, and 3
                // or more to the bracket.
                switch (phase) {
                    case 1:
                        needsRedraw = true;
                        resetProgress();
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
                if (render && needsRedraw) {
                    needsRedraw = false;
                    drawLoadingBar(g, 5, 0, true, getText(4, 2, -1, -1));
                }
                break;
            case 1:
                // runTeamSelect returns -1 until a team is confirmed. The tournament picks only
                // the home team and resets the round to -1 before the group table. Other game
                // types fill homeTeam, then awayTeam; both calls run on the frame the first pick
                // lands.
                switch (gameType) {
                    case 0:
                        homeTeam = (byte) runTeamSelect(g, render);
                        if (homeTeam != -1) {
                            currentRound = -1;
                            setMode((byte) 19);
                            return;
                        }
                        break;
                    default:
                        if (homeTeam == -1) {
                            homeTeam = (byte) runTeamSelect(g, render);
                        }
                        if (awayTeam == -1) {
                            awayTeam = (byte) runTeamSelect(g, render);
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
                                    homeRating = (byte) Integer.parseInt(Texts.rosterTable[homeTeam][4]);
                                    awayRating = (byte) Integer.parseInt(Texts.rosterTable[awayTeam][4]);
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
                // Two screens share mode 2. While phase is 1 the versus screen is active: the
                // step is reset to 0, so every frame comes back here. A confirm key sets it to 1,
                // so the next frame reaches step 2 and opens the formation rows. The back key
                // returns to team selection except in the tournament, where it does nothing.
                if (phase == 1) {
                    phase = 0;
                    needsRedraw = true;
                    switch (pollKey()) {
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
                            playMusic(2, 1);
                            phase = 1;
                            return;
                        default:
                            break;
                    }
                } else {
                    switch (phase) {
                        // On entering the formation rows, the cursor starts at the current rating
                        // minus 4, read from team data when no rating is chosen yet; a rating of 6
                        // selects row 2.
                        case 2:
                            needsRedraw = true;
                            if (homeRating != -1) {
                                cursor = (byte) (homeRating - 4);
                            } else {
                                cursor = (byte) (Integer.parseInt(Texts.rosterTable[homeTeam][4]) - 4);
                            }
                            break;
                        default:
                            switch (pollKey()) {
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
                                    playMusic(2, 1);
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
                                    playMusic(1, 1);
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
                                    playMusic(1, 1);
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
                if (render) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        drawBackground(g);
                        // Step 0 paints the versus screen: both flags from image 18 and the two
                        // team names around the separator text.
                        if (phase == 0) {
                            drawSprite(g, 18, 92, 64, homeTeam);
                            drawSprite(g, 18, 92, 224, awayTeam);
                            g.setClip(offsetX, offsetY, 240, 320);
                            drawText(g, getText(6, homeTeam, -1, -1), 120, 32, 0, 1);
                            drawText(g, getText(0, 12, -1, -1), 120, 160, 0, 1);
                            drawText(g, getText(6, awayTeam, -1, -1), 120, 288, 0, 1);
                        } else {
                            // Each row is an empty box, highlighted when it is the cursor row. Its
                            // label is placed at the row's top plus the height the box call
                            // returns, and the highlighted row's top goes into animState[7] for
                            // the pointer.
                            drawButton(g, getText(2, 1, 0, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                            drawButton(g, getText(2, 1, 1, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 100, true);
                            int h = drawButton(g, "", 2, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 7039744 : 1917540,
                                    240, 22, 0, 114, false);
                            drawText(g, getText(2, 1, 2, -1), 48, 114 + h, 2, -1);
                            if (cursor == 0) {
                                animState[7] = 114;
                            }
                            h = drawButton(g, "", 2, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 7039744 : 1917540,
                                    240, 22, 0, 136, false);
                            drawText(g, getText(2, 1, 3, -1), 48, 136 + h, 2, -1);
                            if (cursor == 1) {
                                animState[7] = 136;
                            }
                            h = drawButton(g, "", 2, -1, 8, cursor == 2 ? 2 : 1, cursor == 2 ? 7039744 : 1917540,
                                    240, 22, 0, 158, false);
                            drawText(g, getText(2, 1, 4, -1), 48, 158 + h, 2, -1);
                            if (cursor == 2) {
                                animState[7] = 158;
                            }
                            h = drawButton(g, "", 2, -1, 8, cursor == 3 ? 2 : 1, cursor == 3 ? 7039744 : 1917540,
                                    240, 22, 0, 180, false);
                            drawText(g, getText(2, 1, 5, -1), 48, 180 + h, 2, -1);
                            if (cursor == 3) {
                                animState[7] = 180;
                            }
                            h = drawButton(g, "", 2, -1, 8, cursor == 4 ? 2 : 1, cursor == 4 ? 7039744 : 1917540,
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
                            drawSprite(g, 21, 122, 116, 0);
                            g.setClip(offsetX, offsetY, 240, 320);
                            short pitchW = (short) images[21].getWidth();
                            short pitchH = (short) images[21].getHeight();
                            // one row of dots per line of the chosen formation
                            switch (cursor + 4) {
                                // Each rating from 4 to 8 splits ten dots differently from the
                                // top: 4 gives 3, 3, 4 and 6 gives 4, 3, 3.
                                case 4:
                                    drawTripleDots(g, x, y + pitchH / 4, (short) 6, pitchW);
                                    drawTripleDots(g, x, y + 2 * (pitchH / 4), (short) 6, pitchW);
                                    drawQuadDots(g, x, y + 3 * (pitchH / 4), (short) 6, pitchW);
                                    break;
                                case 5:
                                    drawTripleDots(g, x, y + pitchH / 4, (short) 6, pitchW);
                                    drawQuadDots(g, x, y + 2 * (pitchH / 4), (short) 6, pitchW);
                                    drawTripleDots(g, x, y + 3 * (pitchH / 4), (short) 6, pitchW);
                                    break;
                                case 6:
                                    drawQuadDots(g, x, y + pitchH / 4, (short) 6, pitchW);
                                    drawTripleDots(g, x, y + 2 * (pitchH / 4), (short) 6, pitchW);
                                    drawTripleDots(g, x, y + 3 * (pitchH / 4), (short) 6, pitchW);
                                    break;
                                case 7:
                                    drawQuadDots(g, x, y + pitchH / 4, (short) 6, pitchW);
                                    drawQuadDots(g, x, y + 2 * (pitchH / 4), (short) 6, pitchW);
                                    drawPairedDots(g, x, y + 3 * (pitchH / 4), (short) 6, pitchW);
                                    break;
                                case 8:
                                    drawPairedDots(g, x, y + pitchH / 4, (short) 6, pitchW);
                                    drawQuadDots(g, x, y + 2 * (pitchH / 4), (short) 6, pitchW);
                                    drawQuadDots(g, x, y + 3 * (pitchH / 4), (short) 6, pitchW);
                                    break;
                                default:
                                    break;
                            }
                            // One extra dot at nine tenths of the height is drawn twice: first one
                            // pixel down and right as a shadow, then on top.
                            g.setColor(0);
                            g.fillArc(x + pitchW / 2 - 6 + 1, y + 9 * pitchH / 10 - 6 + 1, 6, 6, 0, 360);
                            g.setColor(16711680);
                            g.fillArc(x + pitchW / 2 - 6, y + 9 * pitchH / 10 - 6, 6, 6, 0, 360);
                        }
                    }
                    // The pointer and arrows are drawn on every frame, not only on a repaint. The
                    // versus screen at phase 0 has none.
                    if (phase > 0) {
                        drawSprite(g, 24, 4, animState[7] + 11 - 8, 5);
                        advanceArrowAnim();
                        drawSprite(g, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                        drawSprite(g, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                    }
                }
                break;
            case 3:
                // The length menu starts on row 1. Confirm maps rows 0, 1 and 2 to matchLength 4, 6
                // and 8 and opens the control menu.
                switch (phase) {
                    case 1:
                        needsRedraw = true;
                        cursor = 1;
                        break;
                    default:
                        switch (pollKey()) {
                            case -7:
                                // phase is written after setMode so that it wins over
                                // whatever setMode leaves there. The next frame then lands on step
                                // 2 and reopens the formation rows instead of the versus screen.
                                setMode((byte) 2);
                                phase = 1;
                                return;
                            case -6:
                            case 8:
                            case 53:
                                playMusic(2, 1);
                                switch (cursor) {
                                    case 0:
                                        matchLength = 4;
                                        break;
                                    case 1:
                                        matchLength = 6;
                                        break;
                                    case 2:
                                        matchLength = 8;
                                        break;
                                    default:
                                        break;
                                }
                                setMode((byte) 4);
                                return;
                            case 1:
                            case 2:
                            case 50:
                                playMusic(1, 1);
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
                                playMusic(1, 1);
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
                if (render) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        drawBackground(g);
                        drawButton(g, getText(2, 2, 0, -1), 2, 1, 9, 0, 268595, 240, 14, 0, 119, true);
                        int h = drawButton(g, "", 2, -1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 7039744 : 1917540,
                                240, 22, 0, 133, false);
                        drawText(g, getText(2, 2, 1, -1), 40, 133 + h, 2, -1);
                        if (cursor == 0) {
                            animState[7] = 133;
                        }
                        h = drawButton(g, "", 2, -1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 7039744 : 1917540, 240,
                                22, 0, 155, false);
                        drawText(g, getText(2, 2, 2, -1), 40, 155 + h, 2, -1);
                        if (cursor == 1) {
                            animState[7] = 155;
                        }
                        h = drawButton(g, "", 2, -1, 8, cursor == 2 ? 2 : 1, cursor == 2 ? 7039744 : 1917540, 240,
                                22, 0, 177, false);
                        drawText(g, getText(2, 2, 3, -1), 40, 177 + h, 2, -1);
                        if (cursor == 2) {
                            animState[7] = 177;
                        }
                        drawSprite(g, 22, 122, 133, 0);
                    }
                    drawSprite(g, 24, 4, animState[7] + 11 - 8, 5);
                    advanceArrowAnim();
                    drawSprite(g, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawSprite(g, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            case 4:
                // The control menu starts on the current setting. Confirm stores arcadeControl, sets
                // userSide to 0 so the keys drive the home side, and starts loading the match.
                switch (phase) {
                    case 1:
                        needsRedraw = true;
                        cursor = (byte) (arcadeControl ? 0 : 1);
                        break;
                    default:
                        switch (pollKey()) {
                            case -7:
                                setMode((byte) 3);
                                return;
                            case -6:
                            case 8:
                            case 53:
                                playMusic(2, 1);
                                switch (cursor) {
                                    case 0:
                                        arcadeControl = true;
                                        break;
                                    case 1:
                                        arcadeControl = false;
                                        break;
                                    default:
                                        break;
                                }
                                userSide = 0;
                                setMode((byte) 5);
                                return;
                            case 1:
                            case 2:
                            case 50:
                                playMusic(1, 1);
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
                                playMusic(1, 1);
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
                if (render) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        drawBackground(g);
                        drawButton(g, getText(2, 3, 0, -1), 2, 1, 9, 0, 0, 240, 14, 0, 14, true);
                        int h = drawButton(g, "", 0, 1, 8, cursor == 0 ? 2 : 1, cursor == 0 ? 7039744 : 1917540, 240,
                                22, 0, 28, false);
                        drawText(g, getText(2, 3, 1, -1), 40, 28 + h, 0, -1);
                        if (cursor == 0) {
                            animState[7] = 28;
                        }
                        h = drawButton(g, "", 0, 1, 8, cursor == 1 ? 2 : 1, cursor == 1 ? 7039744 : 1917540, 240, 22,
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
                    drawSprite(g, 24, 4, animState[7] + 11 - 8, 5);
                    advanceArrowAnim();
                    drawSprite(g, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                    drawSprite(g, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
                }
                break;
            case 5:
                // Match loading runs one step per frame. Step 2 frees the menu images and reads
                // the pitch data, 3 builds the ball, 4 and 5 the two squads, and 6 the keepers.
                // The first later frame creates the play state and chooses the first match mode.
                switch (phase) {
                    case 1:
                        needsRedraw = true;
                        resetProgress();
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
                        world.loadResource("/res/w.bin");
                        break;
                    case 3:
                        // frameCounts, frameSizes and frameOffsets have one slot per animation set: 0
                        // for the ball with 3 entries, 1 for players with 58, 2 for keepers with
                        // 6. Each slot is sized just before loadAnimationSet fills it.
                        frameCounts = new byte[3][];
                        frameSizes = new byte[3][][][];
                        frameOffsets = new short[3][][][];

                        frameCounts[0] = new byte[3];
                        frameSizes[0] = new byte[3][2][2];
                        frameOffsets[0] = new short[3][2][2];

                        loadAnimationSet("/res/a0.bin", 0, 3);
                        loadImage(11);

                        ball = new cObject((byte) 0, world.arcCenterX[1], world.arcCenterY[1], (byte) 11);
                        ball.setPath(ball.pos, new Point2D());
                        ball.setAction((byte) 0);

                        needsRedraw = true;
                        break;
                    case 4: {
                        frameCounts[1] = new byte[58];
                        frameSizes[1] = new byte[58][3][2];
                        frameOffsets[1] = new short[58][3][2];

                        loadAnimationSet("/res/a1.bin", 1, 58);

                        loadPatchedImage(12, homeTeam);
                        homeSpriteId = 12;

                        homePlayers = new cObject[10];
                        // each entry is "name;...%" in the team's player list
                        String players = new String(Texts.rosterTable[homeTeam][5]);
                        // Each player starts at formation point (side 0, layout 0, i) and is sent
                        // to layout 1, and gets the part of its entry before ';' as its name. For
                        // a list beginning "A;7%B;9%", player 0 gets "A" and the list becomes
                        // "B;9%". The list needs at least ten entries ending in '%', or substring
                        // throws.
                        for (int i = 0; i < 10; i++) {
                            Point2D spot = world.formationPoint(0, 0, i);
                            homePlayers[i] = new cObject((byte) 1, spot.coordX, spot.coordY, (byte) 12);
                            String name = new String(players.substring(0, players.indexOf("%")));
                            players = players.substring(players.indexOf("%") + 1, players.length());
                            homePlayers[i].configure((byte) i, (byte) 0, (byte) 1, name.substring(0, name.indexOf(";")),
                                    FloatInt.TWO, homeRating);
                            homePlayers[i].destination = world.formationPoint(0, 1, i);
                        }
                        // The side named by userSide supplies activePlayer. One of the two squad
                        // steps must set it before the final step passes its position to
                        // setCamera.
                        if (userSide == 0) {
                            activePlayer = homePlayers[0];
                        }

                        needsRedraw = true;
                        break;
                    }
                    case 5: {
                        loadPatchedImage(13, awayTeam);
                        awaySpriteId = 13;

                        // In this step the away rating is always read from team data, replacing
                        // any earlier value.
                        awayRating = (byte) Integer.parseInt(Texts.rosterTable[awayTeam][4]);

                        awayPlayers = new cObject[10];
                        String players = new String(Texts.rosterTable[awayTeam][5]);
                        for (int i = 0; i < 10; i++) {
                            Point2D spot = world.formationPoint(1, 0, i);
                            awayPlayers[i] = new cObject((byte) 1, spot.coordX, spot.coordY, (byte) 13);
                            String name = new String(players.substring(0, players.indexOf("%")));
                            players = players.substring(players.indexOf("%") + 1, players.length());
                            awayPlayers[i].configure((byte) i, (byte) 1, (byte) 1, name.substring(0, name.indexOf(";")),
                                    FloatInt.TWO, awayRating);
                            awayPlayers[i].destination = world.formationPoint(1, 1, i);
                        }
                        if (userSide == 1) {
                            activePlayer = awayPlayers[0];
                        }

                        needsRedraw = true;
                        break;
                    }
                    case 6: {
                        loadImage(16);
                        loadImage(17);
                        frameCounts[2] = new byte[6];
                        frameSizes[2] = new byte[6][3][2];
                        frameOffsets[2] = new short[6][3][2];
                        loadAnimationSet("/res/a2.bin", 2, 6);

                        goalkeepers = new cObject[2];
                        loadImage(14);
                        // Field 6 of a team entry is "name;value": the name goes to configureKeeper
                        // and the rest is parsed into a FloatInt. Each keeper starts 60 and 30
                        // units off its goal point and keeps that start as its target, the spot
                        // open play restores.
                        String homeKeeperInfo = new String(Texts.rosterTable[homeTeam][6]);
                        goalkeepers[0] = new cObject((byte) 2, world.spotB.coordX - 60, world.spotB.coordY + 30, (byte) 14);
                        goalkeepers[0].configureKeeper((byte) -1, (byte) 0, (byte) 1, homeKeeperInfo.substring(0, homeKeeperInfo.indexOf(";")),
                                new FloatInt(homeKeeperInfo.substring(homeKeeperInfo.indexOf(";") + 1, homeKeeperInfo.length())));
                        goalkeepers[0].destination = new Point2D(goalkeepers[0].pos);
                        leftKeeper = goalkeepers[0];
                        loadImage(15);
                        String awayKeeperInfo = new String(Texts.rosterTable[awayTeam][6]);
                        goalkeepers[1] = new cObject((byte) 2, world.spotC.coordX + 60, world.spotC.coordY - 30, (byte) 15);
                        goalkeepers[1].configureKeeper((byte) -1, (byte) 1, (byte) 1,
                                awayKeeperInfo.substring(0, awayKeeperInfo.indexOf(";")),
                                new FloatInt(awayKeeperInfo.substring(awayKeeperInfo.indexOf(";") + 1, awayKeeperInfo.length())));
                        goalkeepers[1].destination = new Point2D(goalkeepers[1].pos);
                        rightKeeper = goalkeepers[1];

                        needsRedraw = true;
                        break;
                    }
                    default:
                        // The last loading step creates the per-match state and resets the clock,
                        // power and score. halfLength becomes half of matchLength, so 8 gives 4.
                        // Game types 0 and 1 go to the walk-on in mode 6; type 2 goes straight to
                        // the shootout with pendingAction and animTick at 0.
                        onScreenCount = 0;
                        onScreenList = new short[20][3];
                        bestDist = new short[2][3];

                        bestDist[0][0] = 10000;
                        bestDist[0][1] = -1;
                        bestDist[0][2] = -1;

                        bestDist[1][0] = 10000;
                        bestDist[1][1] = -1;
                        bestDist[1][2] = -1;

                        ballMoving = false;

                        // Only index 0 of each squad is flagged as leader and kept in engagedPlayers.
                        engagedPlayers = new cObject[2];
                        engagedPlayers[0] = homePlayers[0];
                        engagedPlayers[0].engaged = true;
                        engagedPlayers[1] = awayPlayers[0];
                        engagedPlayers[1].engaged = true;

                        camera = new Point2D();
                        setCamera(activePlayer.pos.coordX, activePlayer.pos.coordY);

                        ballPoint = new Point2D();
                        aimPoint = new Point2D();

                        messageTimer = 0;
                        powerLevel = 0;
                        clockMinutes = 0;
                        clockSeconds = 0;
                        halfLength = (byte) (matchLength >> 1);
                        score = new byte[2];
                        score[0] = 0;
                        score[1] = 0;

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
                if (render && needsRedraw) {
                    needsRedraw = false;
                    drawLoadingBar(g, 6, 0, true, getText(4, 2, -1, -1));
                    // The two team names are added under the loading graphic once both teams are
                    // known.
                    if (homeTeam != -1 && awayTeam != -1) {
                        int h = drawButton(g, getText(6, homeTeam, -1, -1), 0, 1, 8, 1, 1917540, 240, 22, 0, 22, false);
                        drawText(g, getText(0, 12, -1, -1), 120, 44 + h, 2, 1);
                        drawButton(g, getText(6, awayTeam, -1, -1), 0, 1, 8, 1, 1917540, 240, 22, 0, 66, false);
                    }
                }
                break;
            case 6:
                // While the camera is 30 or more units from the centre spot, it is moved to
                // activePlayer and phase is held at 0. On the first frame it is close, the
                // step therefore reads 1, and every player is sent to kickoff layout 2 (home) or 3
                // (away). Play starts when no player has dist left or a confirm key arrives,
                // moving to mode 9 with activeSide 0.
                if (camera.manhattanDistance(world.spotA.coordX, world.spotA.coordY) < 30) {
                    setCamera(world.spotA.coordX, world.spotA.coordY);
                    if (phase == 1) {
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].destination = world.formationPoint(0, 2, i);
                            awayPlayers[i].destination = world.formationPoint(1, 3, i);
                        }
                    }
                    int all = 1;
                    for (int i = 0; i < 10; i++) {
                        if (homePlayers[i].dist > 0) {
                            all = 0;
                        }
                        if (awayPlayers[i].dist > 0) {
                            all = 0;
                        }
                    }
                    int key = pollKey();
                    if (all != 0 || key == 8 || key == 53 || key == -6) {
                        activeSide = 0;
                        playMusic(3, 1);
                        setMode((byte) 9);
                        return;
                    }
                } else {
                    phase = 0;
                    setCamera(activePlayer.pos.coordX, activePlayer.pos.coordY);
                    int key = pollKey();
                    if (key == 8 || key == 53 || key == -6) {
                        activeSide = 0;
                        playMusic(3, 1);
                        setMode((byte) 9);
                        return;
                    }
                }
                // Players are updated with -1 instead of lastKey, so this frame's presses are not
                // passed to them. ball.pause, the drift and ballMoving are forced to fixed
                // values on every walk-on frame.
                ball.pause = 20;
                driftX = 0;
                driftY = 0;
                ballMoving = false;
                for (int i = 0; i < 10; i++) {
                    homePlayers[i].update(-1);
                    awayPlayers[i].update(-1);
                }
                renderWorld(g);
                ball.render(g);
                paintPlayers(g);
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
                        ballPoint.setFrom(ball.pos);
                        elapsed += frameTime;
                        // The clock gains a second per 1000 accumulated units of frameTime, and any
                        // excess over 1000 is dropped. At second 60 the minute rises. If that
                        // reaches halfLength, the half ends in mode 16 with clockSeconds left at
                        // 60 until mode 16 zeroes it. With matchLength 6 the first half ends as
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
                        aimPoint.setFrom(ball.pos);

                        // Beyond +447600 along isoX it is a goal kick when activeSide is 0 and
                        // a corner otherwise; beyond -447600 it is the reverse. Inside those
                        // limits, beyond ±252160 along isoY it is a throw-in. Inside both
                        // limits play goes on.
                        int dist = world.isoX(aimPoint);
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
                            dist = world.isoY(aimPoint);
                            if (dist < -252160 || dist > 252160) {
                                setMode((byte) 12);
                                return;
                            }
                        }
                        break;
                    }
                    case 2:
                    case 5:
                        aimPoint.setFrom(ball.pos);
                        setMode((byte) 12);
                        break;
                    case 3:
                        // With anim 2 the ball is not ended here; its position is recorded as in
                        // normal play.
                        if (ball.action != 2) {
                            aimPoint.setFrom(ball.pos);
                            if (activeSide == 0) {
                                setMode((byte) 14);
                            } else {
                                setMode((byte) 13);
                            }
                        } else {
                            ballPoint.setFrom(ball.pos);
                        }
                        break;
                    case 4:
                        if (ball.action != 2) {
                            aimPoint.setFrom(ball.pos);
                            if (activeSide == 1) {
                                setMode((byte) 14);
                            } else {
                                setMode((byte) 13);
                            }
                        } else {
                            ballPoint.setFrom(ball.pos);
                        }
                        break;
                    case 6:
                    case 7:
                        if (ball.action != 2) {
                            aimPoint.setFrom(ball.pos);
                            setMode((byte) 15);
                        } else {
                            ballPoint.setFrom(ball.pos);
                        }
                        break;
                    default:
                        break;
                }

                // The camera follows the ball while its anim is 0 and the player in ballCarrier
                // otherwise, so ballCarrier must not be null whenever the ball's anim is not 0.
                if (ball.action == 0) {
                    setCamera(ballPoint.coordX, ballPoint.coordY);
                } else {
                    setCamera(ballCarrier.pos.coordX, ballCarrier.pos.coordY);
                }
                // Every 500 units of frameTime, both distances in bestDist go back to 10000 and
                // ballMoving is false for this frame's updates.
                cameraLagTick += frameTime;
                if (cameraLagTick > 500) {
                    cameraLagTick = 0;
                    bestDist[0][0] = 10000;
                    bestDist[1][0] = 10000;
                    ballMoving = false;
                }

                // a keeper only moves while the ball is in his half; on entering it he is reset
                if (world.scrollX < -223800 || leftKeeper.action == 4) {
                    if (world.prevScrollX > -223800) {
                        leftKeeper.pos.setFrom(leftKeeper.destination);
                        leftKeeper.configureKeeper(leftKeeper.playerIndex, leftKeeper.team, leftKeeper.controlMode, null, null);
                    }
                    leftKeeper.update(lastKey);
                }
                if (world.scrollX > 223800 || rightKeeper.action == 4) {
                    if (world.prevScrollX < 223800) {
                        rightKeeper.pos.setFrom(rightKeeper.destination);
                        rightKeeper.configureKeeper(rightKeeper.playerIndex, rightKeeper.team, rightKeeper.controlMode, null, null);
                    }
                    rightKeeper.update(lastKey);
                }

                for (int i = 0; i < 10; i++) {
                    homePlayers[i].update(lastKey);
                    awayPlayers[i].update(lastKey);
                }
                // Set after the updates, so players see it as true on the next frame unless the
                // 500-unit timer clears it first.
                ballMoving = true;

                renderWorld(g);
                // A ball higher than 15 is painted after the players, so it shows over them. A
                // lower ball is painted first and can be hidden behind them.
                if (ball.idleTime > 15) {
                    paintPlayers(g);
                    ball.render(g);
                } else {
                    ball.render(g);
                    paintPlayers(g);
                }
                drawText(g, clockMinutes + " : " + clockSeconds, 200, 2, 2, -1);
                // The score string and its width are built once and kept until kickoff nulls
                // scoreText. The home flag sits at x 2 and the score at x 26. The away flag sits
                // at 34 plus the score's width, so a 20-pixel score puts it at x 54.
                if (scoreText == null) {
                    scoreText = score[0] + "-" + score[1];
                    scoreTextWidth = (byte) stringWidth(scoreText, 7);
                }
                drawSprite(g, 19, 2, 2, homeTeam);
                drawSprite(g, 19, 16 + scoreTextWidth + 18, 2, awayTeam);
                drawText(g, scoreText, 26, 4, 2, -1);

                if (ball.pathLength == null) {
                    messageTimer = 0;
                }
                if (messageTimer > 0) {
                    drawText(g, footerText, 238 - stringWidth(footerText, 7), 314, 2, -1);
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
                // before drawBottomHud runs.
                if (lastKey == -6) {
                    setState((byte) 12);
                    clearKeys();
                    return;
                }
                drawBottomHud(g);
                break;
            case 9:
                // Kickoff. Step 1 takes the ball from any holder, puts it on the centre spot,
                // lines both squads up through setupPlayers(activeSide) and turns every player to
                // face the ball. getDirection gives -1 for a player standing on the ball's spot,
                // and that is treated as direction 0.
                if (phase == 1) {
                    clearKeys();
                    if (ballCarrier != null && ballCarrier.heldBall != null) {
                        ballCarrier.heldBall = null;
                        if (ballCarrier.kind != 2) {
                            ballCarrier.turnDir = -1;
                            ballCarrier.setAction((byte) (ballCarrier.action % 8));
                        } else {
                            ballCarrier.setAction((byte) 1);
                        }
                        ballCarrier.blocked = false;
                        ballCarrier = null;
                        ball.setAction((byte) 0);
                        ball.pause = 20;
                        ball.pathLength = null;
                        lastKey = -10000;
                    }
                    ball.pos.setFrom(world.spotA);
                    ball.setPath(ball.pos, new Point2D());
                    ball.setAction((byte) 0);
                    ball.pause = 0;
                    setupPlayers(activeSide);
                    blinkPhase = 0;
                    setCamera(ball.pos.coordX, ball.pos.coordY);
                    ball.pause = 20;
                    driftX = 0;
                    driftY = 0;
                    ballMoving = false;
                    for (int i = 0; i < 10; i++) {
                        homePlayers[i].update(-1);
                        byte dir = Point2D.getDirection(homePlayers[i].pos.coordX, homePlayers[i].pos.coordY, ball.pos.coordX, ball.pos.coordY);
                        if (dir == -1) {
                            dir = 0;
                        }
                        homePlayers[i].turnDir = -1;
                        homePlayers[i].setAction((byte) (0 + dir));
                        awayPlayers[i].update(-1);
                        dir = Point2D.getDirection(awayPlayers[i].pos.coordX, awayPlayers[i].pos.coordY, ball.pos.coordX, ball.pos.coordY);
                        if (dir == -1) {
                            dir = 0;
                        }
                        awayPlayers[i].turnDir = -1;
                        awayPlayers[i].setAction((byte) (0 + dir));
                    }
                    // Control goes to index 0 of the user's side, which is put in controlMode 0.
                    if (userSide == 0) {
                        activePlayer = homePlayers[0];
                    } else {
                        activePlayer = awayPlayers[0];
                    }
                    activePlayer.controlMode = 0;
                } else {
                    // Later frames wait for a confirm key. Play then resumes in mode 8 with the
                    // keys cleared, lastKey at -10000 so the press is not reused, and scoreText
                    // nulled so the score is rebuilt.
                    int key = pollKey();
                    if (key == 8 || key == -6 || key == 53) {
                        clearKeys();
                        lastKey = -10000;
                        ball.pause = 0;
                        ballMoving = false;
                        scoreText = null;
                        setMode((byte) 8);
                        return;
                    }
                }
                // The kickoff scene and its message are painted only on step 1, and only while the
                // message differs from lastHint.
                if (phase == 1 && !getText(0, 0, -1, -1).equals(lastHint)) {
                    renderWorld(g);
                    ball.render(g);
                    paintPlayers(g);
                    drawButton(g, getText(0, 0, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                }
                break;
            case 10:
                // Mode 10 runs in three stages. Step 1 shows its message and waits, resetting
                // phase to 0 so the next frame repeats step 1, until a confirm key is in
                // lastKey and the ball is not held on screen; then it places the taker. Step 2
                // repeats every frame until ballCarrier is null. The last stage runs play until
                // ball.update returns 0.
                switch (phase) {
                    case 1: {
                        needsRedraw = true;
                        pendingCmd = 0;

                        if (ballCarrier != null && ballCarrier.heldBall != null) {
                            ballCarrier.heldBall = null;
                            ballCarrier.turnDir = -1;
                            ballCarrier.setAction((byte) (ballCarrier.action % 8));
                            ballCarrier.blocked = false;
                            ballCarrier = null;
                            ball.setAction((byte) 0);
                            ball.pause = 20;
                            ball.pathLength = null;
                        }

                        setCamera(aimPoint.coordX, aimPoint.coordY);

                        // Waiting branch: keys are cleared, and every player gets cooldown 500
                        // and an update without keys, so the scene holds while the message shows.
                        if (ball.pathLength != null && isVisible(ball.pos)
                                || lastKey != 8 && lastKey != -6 && lastKey != 53) {
                            clearKeys();
                            phase = 0;
                            ball.update(-1);
                            ball.pause = 20;
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].cooldown = 500;
                                homePlayers[i].update(-1);
                                awayPlayers[i].cooldown = 500;
                                awayPlayers[i].update(-1);
                            }
                            break;
                        }
                        lastKey = -10000;
                        phase = 1;
                        setCamera(aimPoint.coordX, aimPoint.coordY);
                        ball.pause = 100;

                        cObject taker = null;
                        cObject defender = null;

                        // For side 0, the nearest home player (findNearestPlayer with a limit of
                        // 1000) is moved onto aimPoint with anim 53 and aimed at the ball, and the
                        // nearest away player is put at aimPoint plus (60, -30). Side 1 mirrors
                        // this with anim 52 and the offset reversed. When the taker's side is
                        // under the keys, aimPoint then moves 40 and 20 further to become the
                        // first marker position.
                        switch (activeSide) {
                            case 0:
                                resetPositions((byte) -1, (byte) -1, true);

                                taker = findNearestPlayer((byte) -1, (byte) 0, aimPoint, 1000);
                                taker.pos.setFrom(aimPoint);
                                taker.configure(taker.playerIndex, (byte) 0, (byte) 1, "", null, homeRating);
                                taker.destination = ball.pos;
                                taker.setAction((byte) 53);

                                defender = findNearestPlayer((byte) -1, (byte) 1, aimPoint, 1000);
                                defender.pos.setPosition(aimPoint.coordX + 60, aimPoint.coordY - 30);
                                defender.configure(defender.playerIndex, (byte) 1, (byte) 1, "", null, awayRating);

                                ball.pos.setFrom(aimPoint);
                                ball.setPath(ball.pos, new Point2D());
                                ball.setAction((byte) 0);
                                ball.pause = 0;

                                if (userSide == 0) {
                                    aimPoint.coordX += 40;
                                    aimPoint.coordY -= 20;
                                }
                                break;
                            case 1:
                                resetPositions((byte) -1, (byte) -1, true);

                                taker = findNearestPlayer((byte) -1, (byte) 1, aimPoint, 1000);
                                taker.pos.setFrom(aimPoint);
                                taker.configure(taker.playerIndex, (byte) 1, (byte) 1, "", null, awayRating);
                                taker.destination = ball.pos;
                                taker.setAction((byte) 52);

                                defender = findNearestPlayer((byte) -1, (byte) 0, aimPoint, 1000);
                                defender.pos.setPosition(aimPoint.coordX - 60, aimPoint.coordY + 30);
                                defender.configure(defender.playerIndex, (byte) 0, (byte) 1, "", null, homeRating);

                                ball.pos.setFrom(aimPoint);
                                ball.setPath(ball.pos, new Point2D());
                                ball.setAction((byte) 0);
                                ball.pause = 0;

                                if (userSide == 1) {
                                    aimPoint.coordX -= 40;
                                    aimPoint.coordY += 20;
                                }
                                break;
                            default:
                                break;
                        }

                        // Both players must have been found, so activeSide must be 0 or 1 when
                        // this step runs.
                        resetPositionsExcept(taker.team, taker.playerIndex, defender.team, defender.playerIndex, true);
                        break;
                    }
                    case 2:
                        needsRedraw = true;
                        phase = 1;
                        ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].cooldown = 500;
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].cooldown = 500;
                            awayPlayers[i].update(lastKey);
                        }

                        // Once ballCarrier is null, phase 2 lets the next frame reach the
                        // running stage, and aimPoint moves to engagedPlayers[activeSide] for the
                        // camera.
                        if (ballCarrier == null) {
                            phase = 2;
                            aimPoint.setFrom(engagedPlayers[activeSide].pos);
                            setCamera(aimPoint.coordX, aimPoint.coordY);
                            needsRedraw = false;
                            break;
                        }
                        setCamera(aimPoint.coordX, aimPoint.coordY);
                        break;
                    default: {
                        needsRedraw = true;
                        setCamera(aimPoint.coordX, aimPoint.coordY);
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
                if (render && needsRedraw) {
                    needsRedraw = false;
                    // Step 0 shows the scene with the message only while the ball is free or off
                    // screen and the message is new. With the ball held on screen it draws the
                    // plain scene.
                    switch (phase) {
                        case 0:
                            if (ball.pathLength == null || !isVisible(ball.pos)) {
                                if (!getText(0, 4, -1, -1).equals(lastHint)) {
                                    renderWorld(g);
                                    ball.render(g);
                                    paintPlayers(g);
                                    playMusic(3, 1);
                                    drawButton(g, getText(0, 4, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                            } else {
                                renderWorld(g);
                                ball.render(g);
                                paintPlayers(g);
                            }
                            break;
                        case 1:
                            renderWorld(g);
                            // The marker is drawn only when the taker's side is under the keys. It
                            // sits at aimPoint converted by toScreen, as a 20 by 10 ellipse
                            // with an 8 by 4 centre in the other colour, and is clipped to its own
                            // box.
                            if (activeSide == userSide) {
                                // blinking target marker
                                Point2D spot = toScreen(aimPoint.coordX + offsetX, aimPoint.coordY + offsetY);
                                g.setClip(spot.coordX - 10, spot.coordY - 5, 20, 10);
                                if (blinkPhase == 1) {
                                    g.setColor(0);
                                } else {
                                    g.setColor(16777215);
                                }
                                g.fillArc(spot.coordX - 10, spot.coordY - 5, 20, 10, 0, 360);
                                if (blinkPhase == 0) {
                                    g.setColor(0);
                                } else {
                                    g.setColor(16777215);
                                }
                                g.fillArc(spot.coordX - 4, spot.coordY - 2, 8, 4, 0, 360);
                            }
                            ball.render(g);
                            paintPlayers(g);
                            break;
                        default:
                            renderWorld(g);
                            ball.render(g);
                            paintPlayers(g);
                            break;
                    }
                }
                break;
            case 11:
                // A return of 1 from runPenaltyFrame sends play back to mode 8.
                if (runPenaltyFrame(g, render) == 1) {
                    setMode((byte) 8);
                }
                break;
            case 12:
                setCamera(aimPoint.coordX, aimPoint.coordY);
                // Throw-in, staged like mode 10. The ball goes to aimPoint, and player 9 of side
                // (activeSide + 1) % 2 is moved there, set up with its side's rating, aimed at the
                // ball and given control through resetPositions.
                switch (phase) {
                    case 1: {
                        needsRedraw = true;

                        if (ballCarrier != null && ballCarrier.heldBall != null) {
                            ballCarrier.heldBall = null;
                            ballCarrier.turnDir = -1;
                            ballCarrier.setAction((byte) (ballCarrier.action % 8));
                            ballCarrier.blocked = false;
                            ballCarrier = null;
                            ball.setAction((byte) 0);
                            ball.pause = 20;
                            ball.pathLength = null;
                            lastKey = -10000;
                        }

                        // Same waiting rule as mode 10: the throw is set up only after a confirm
                        // key while the ball is not held on screen.
                        if (ball.pathLength != null && isVisible(ball.pos)
                                || lastKey != 8 && lastKey != -6 && lastKey != 53) {
                            clearKeys();
                            phase = 0;
                            ball.update(-1);
                            ball.pause = 20;
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].cooldown = 500;
                                homePlayers[i].update(-1);
                                awayPlayers[i].cooldown = 500;
                                awayPlayers[i].update(-1);
                            }
                            break;
                        }
                        lastKey = -10000;
                        phase = 1;

                        ball.pos.setFrom(aimPoint);
                        ball.setPath(ball.pos, new Point2D());
                        ball.setAction((byte) 0);
                        ball.pause = 0;

                        cObject taker;
                        switch ((activeSide + 1) % 2) {
                            case 0:
                                taker = homePlayers[9];
                                taker.pos.setFrom(aimPoint);
                                taker.configure((byte) 9, (byte) 0, (byte) 1, "", null, homeRating);
                                taker.destination = ball.pos;
                                resetPositions((byte) 0, (byte) 9, true);
                                break;
                            case 1:
                                taker = awayPlayers[9];
                                taker.pos.setFrom(aimPoint);
                                taker.configure((byte) 9, (byte) 1, (byte) 1, "", null, awayRating);
                                taker.destination = ball.pos;
                                resetPositions((byte) 1, (byte) 9, true);
                                break;
                            default:
                                break;
                        }

                        // Player 9 of activeSide gets anim 48 when isoY(aimPoint) is negative
                        // and 49 otherwise.
                        switch (activeSide) {
                            case 0:
                                homePlayers[9].setAction(world.isoY(aimPoint) < 0 ? (byte) 48 : (byte) 49);
                                break;
                            case 1:
                                awayPlayers[9].setAction(world.isoY(aimPoint) < 0 ? (byte) 48 : (byte) 49);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 2:
                        needsRedraw = true;
                        phase = 1;
                        ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].cooldown = 500;
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].cooldown = 500;
                            awayPlayers[i].update(lastKey);
                        }

                        // Unlike modes 10 and 13, the camera stays on the throw spot after the
                        // holder lets go.
                        if (ballCarrier == null) {
                            phase = 2;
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
                if (render && needsRedraw) {
                    needsRedraw = false;
                    switch (phase) {
                        case 0:
                            if (ball.pathLength == null || !isVisible(ball.pos)) {
                                if (!getText(0, 1, -1, -1).equals(lastHint)) {
                                    renderWorld(g);
                                    ball.render(g);
                                    paintPlayers(g);
                                    playMusic(3, 1);
                                    drawButton(g, getText(0, 1, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                            } else {
                                renderWorld(g);
                                ball.render(g);
                                paintPlayers(g);
                            }
                            break;
                        case 1: {
                            renderWorld(g);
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
                            drawSpriteAt(g, ball.spriteId, spot.coordX, spot.coordY - 30, ball.extent, ball.anchor);
                            paintPlayers(g);
                            break;
                        }
                        default:
                            renderWorld(g);
                            ball.render(g);
                            paintPlayers(g);
                            break;
                    }
                }
                break;
            case 13:
                // Corner, staged like mode 10. The setup moves aimPoint to a corner spot, places
                // the ball and the taker there, and then points the camera 56 units away from the
                // spot.
                switch (phase) {
                    case 1: {
                        needsRedraw = true;

                        if (ballCarrier != null && ballCarrier.heldBall != null) {
                            ballCarrier.heldBall = null;
                            ballCarrier.turnDir = -1;
                            ballCarrier.setAction((byte) (ballCarrier.action % 8));
                            ballCarrier.blocked = false;
                            ballCarrier = null;
                            ball.setAction((byte) 0);
                            ball.pause = 20;
                            ball.pathLength = null;
                            lastKey = -10000;
                        }

                        setCamera(aimPoint.coordX, aimPoint.coordY);

                        if (ball.pathLength != null && isVisible(ball.pos)
                                || lastKey != 8 && lastKey != -6 && lastKey != 53) {
                            clearKeys();
                            phase = 0;
                            ball.update(-1);
                            ball.pause = 20;
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].cooldown = 500;
                                homePlayers[i].update(-1);
                                awayPlayers[i].cooldown = 500;
                                awayPlayers[i].update(-1);
                            }
                            break;
                        }
                        lastKey = -10000;
                        phase = 1;
                        byte cornerAction;

                        // corner kick: pick the corner flag nearest to where the ball left
                        int dist = world.isoX(aimPoint);
                        // Below 447600 along isoX, spots 4 and 5 are used; otherwise spots 8
                        // and 9. A positive isoY picks the odd spot with cornerAction 50 and a shift
                        // of (+14, +7); zero or negative picks the even spot with cornerAction 51 and
                        // (-14, -7).
                        if (dist < 447600) {
                            if (world.isoY(aimPoint) > 0) {
                                cornerAction = 50;
                                aimPoint.setPosition(world.arcCenterX[5], world.arcCenterY[5]);
                                aimPoint.coordX += 14;
                                aimPoint.coordY += 7;
                            } else {
                                cornerAction = 51;
                                aimPoint.setPosition(world.arcCenterX[4], world.arcCenterY[4]);
                                aimPoint.coordX -= 14;
                                aimPoint.coordY -= 7;
                            }
                        } else {
                            if (world.isoY(aimPoint) > 0) {
                                cornerAction = 50;
                                aimPoint.setPosition(world.arcCenterX[9], world.arcCenterY[9]);
                                aimPoint.coordX += 14;
                                aimPoint.coordY += 7;
                            } else {
                                cornerAction = 51;
                                aimPoint.setPosition(world.arcCenterX[8], world.arcCenterY[8]);
                                aimPoint.coordX -= 14;
                                aimPoint.coordY -= 7;
                            }
                        }

                        ball.pos.setFrom(aimPoint);
                        ball.setPath(ball.pos, new Point2D());
                        ball.setAction((byte) 0);
                        ball.pause = 0;

                        setCamera(aimPoint.coordX, aimPoint.coordY);

                        // The taker is player 9 of side (activeSide + 1) % 2 and is given control.
                        // Player 9 of activeSide gets anim cornerAction, and controlMode 0 when that side
                        // is under the keys.
                        cObject taker;
                        switch ((activeSide + 1) % 2) {
                            case 0:
                                taker = homePlayers[9];
                                taker.pos.setFrom(aimPoint);
                                taker.configure((byte) 9, (byte) 0, (byte) 1, "", null, homeRating);
                                taker.destination = ball.pos;
                                resetPositions((byte) 0, (byte) 9, true);
                                break;
                            case 1:
                                taker = awayPlayers[9];
                                taker.pos.setFrom(aimPoint);
                                taker.configure((byte) 9, (byte) 1, (byte) 1, "", null, awayRating);
                                taker.destination = ball.pos;
                                resetPositions((byte) 1, (byte) 9, true);
                                break;
                            default:
                                break;
                        }

                        switch (activeSide) {
                            case 0:
                                homePlayers[9].setAction(cornerAction);
                                if (userSide == 0) {
                                    homePlayers[9].controlMode = 0;
                                }
                                break;
                            case 1:
                                awayPlayers[9].setAction(cornerAction);
                                if (userSide == 1) {
                                    awayPlayers[9].controlMode = 0;
                                }
                                break;
                            default:
                                break;
                        }

                        // After the ball is placed, aimPoint is moved 56 units for the camera: x -
                        // 56 or y + 56 at spots 8 and 9, y - 56 or x + 56 at spots 4 and 5, by
                        // cornerAction. At spot 9 the shifts total (-42, +7) from the spot.
                        if (dist >= 447600) {
                            switch (cornerAction) {
                                case 50:
                                    aimPoint.coordX -= 56;
                                    break;
                                case 51:
                                    aimPoint.coordY += 56;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (cornerAction) {
                                case 50:
                                    aimPoint.coordY -= 56;
                                    break;
                                case 51:
                                    aimPoint.coordX += 56;
                                    break;
                                default:
                                    break;
                            }
                        }

                        setCamera(aimPoint.coordX, aimPoint.coordY);
                        break;
                    }
                    case 2:
                        needsRedraw = true;
                        phase = 1;
                        ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].cooldown = 500;
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].cooldown = 500;
                            awayPlayers[i].update(lastKey);
                        }

                        if (ballCarrier == null) {
                            phase = 2;
                            aimPoint.setFrom(engagedPlayers[activeSide].pos);
                            setCamera(aimPoint.coordX, aimPoint.coordY);
                            needsRedraw = false;
                            break;
                        }
                        setCamera(aimPoint.coordX, aimPoint.coordY);
                        break;
                    default: {
                        needsRedraw = true;
                        setCamera(aimPoint.coordX, aimPoint.coordY);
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
                if (render && needsRedraw) {
                    needsRedraw = false;
                    switch (phase) {
                        case 0:
                            if (ball.pathLength == null || !isVisible(ball.pos)) {
                                if (!getText(0, 2, -1, -1).equals(lastHint)) {
                                    renderWorld(g);
                                    ball.render(g);
                                    paintPlayers(g);
                                    playMusic(3, 1);
                                    drawButton(g, getText(0, 2, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                            } else {
                                renderWorld(g);
                                ball.render(g);
                                paintPlayers(g);
                            }
                            break;
                        case 1:
                            renderWorld(g);
                            if (activeSide == userSide) {
                                Point2D spot = toScreen(aimPoint.coordX + offsetX, aimPoint.coordY + offsetY);
                                g.setClip(spot.coordX - 10, spot.coordY - 5, 20, 10);
                                if (blinkPhase == 1) {
                                    g.setColor(0);
                                } else {
                                    g.setColor(16777215);
                                }
                                g.fillArc(spot.coordX - 10, spot.coordY - 5, 20, 10, 0, 360);
                                if (blinkPhase == 0) {
                                    g.setColor(0);
                                } else {
                                    g.setColor(16777215);
                                }
                                g.fillArc(spot.coordX - 4, spot.coordY - 2, 8, 4, 0, 360);
                            }
                            ball.render(g);
                            paintPlayers(g);
                            break;
                        default:
                            renderWorld(g);
                            ball.render(g);
                            paintPlayers(g);
                            break;
                    }
                }
                break;
            case 14:
                // Goal kick in a single pass. While the message is up (ball free or off screen, no
                // confirm key), the scene is drawn and the mode repeats. Once confirmed, the ball
                // is put at the keeper of side (activeSide + 1) % 2, refreshSlots(true) has him catch
                // and hold it, and play resumes in mode 8 on the same frame.
                needsRedraw = true;

                if (ballCarrier != null && ballCarrier.heldBall != null) {
                    ballCarrier.heldBall = null;
                    ballCarrier.turnDir = -1;
                    ballCarrier.setAction((byte) (ballCarrier.action % 8));
                    ballCarrier.blocked = false;
                    ballCarrier = null;
                    ball.setAction((byte) 0);
                    ball.pause = 20;
                    ball.pathLength = null;
                    lastKey = -10000;
                }

                if (ball.pathLength != null && isVisible(ball.pos) || lastKey != 8 && lastKey != -6 && lastKey != 53) {
                    clearKeys();
                    phase = 0;
                    setCamera(aimPoint.coordX, aimPoint.coordY);
                    ball.update(-1);
                    ball.pause = 20;
                    for (int i = 0; i < 10; i++) {
                        homePlayers[i].cooldown = 500;
                        homePlayers[i].update(-1);
                        awayPlayers[i].cooldown = 500;
                        awayPlayers[i].update(-1);
                    }
                    // The painting sits inside the waiting branch because the confirmed branch
                    // returns before any drawing.
                    if (render && needsRedraw) {
                        needsRedraw = false;
                        if (ball.pathLength != null && isVisible(ball.pos)) {
                            renderWorld(g);
                            paintPlayers(g);
                            ball.render(g);
                            break;
                        }
                        if (!getText(0, 3, -1, -1).equals(lastHint)) {
                            renderWorld(g);
                            ball.render(g);
                            paintPlayers(g);
                            playMusic(3, 1);
                            drawButton(g, getText(0, 3, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                        }
                    }
                    break;
                }
                lastKey = -10000;
                phase = 1;

                // goal kick: the defending keeper takes the ball
                ball.pos.setFrom(goalkeepers[(activeSide + 1) % 2].pos);
                ball.setPath(ball.pos, new Point2D());
                ball.setAction((byte) 0);
                ball.pause = 0;

                goalkeepers[(activeSide + 1) % 2].refreshSlots(true);

                lastHint = "";
                setMode((byte) 8);
                return;
            case 15:
                switch (phase) {
                    case 1: {
                        needsRedraw = true;

                        if (ballCarrier != null && ballCarrier.heldBall != null) {
                            ballCarrier.heldBall = null;
                            ballCarrier.turnDir = -1;
                            ballCarrier.setAction((byte) (ballCarrier.action % 8));
                            ballCarrier.blocked = false;
                            ballCarrier = null;
                            ball.setAction((byte) 0);
                            ball.pause = 20;
                            ball.pathLength = null;
                            lastKey = -10000;
                        }

                        setCamera(aimPoint.coordX, aimPoint.coordY);

                        // A confirm press with nobody holding the ball ends the goal scene. A
                        // positive scrollX gives home anim 56, away 57, rightKeeper anim 1 and
                        // activeSide 0; otherwise the mirror applies, with leftKeeper and activeSide
                        // 1. The ball goes to the centre spot, and phase 1 makes the
                        // following frames run the pan step.
                        if (ball.pathLength == null && (lastKey == 8 || lastKey == -6 || lastKey == 53)) {
                            lastKey = -10000;

                            // goal: the conceding side kicks off, players celebrate or despair
                            if (world.scrollX > 0) {
                                activeSide = 0;
                                rightKeeper.setAction((byte) 1);
                                for (int i = 0; i < 10; i++) {
                                    homePlayers[i].setAction((byte) 56);
                                    awayPlayers[i].setAction((byte) 57);
                                }
                            } else {
                                activeSide = 1;
                                leftKeeper.setAction((byte) 1);
                                for (int i = 0; i < 10; i++) {
                                    homePlayers[i].setAction((byte) 57);
                                    awayPlayers[i].setAction((byte) 56);
                                }
                            }

                            ball.pos.setFrom(world.spotA);
                            ball.setPath(ball.pos, new Point2D());
                            ball.setAction((byte) 0);
                            ball.pause = 0;

                            phase = 1;
                            return;
                        }
                        clearKeys();
                        phase = 0;

                        // While waiting, a ball whose isoX exceeds 512000 in size is taken from
                        // any holder.
                        if (Math.abs(world.isoX(ball.pos)) > 512000) {
                            ball.setAction((byte) 0);
                            ball.pause = 20;
                            ball.pathLength = null;
                            lastKey = -10000;
                        }

                        ball.update(-1);
                        ball.pause = 20;
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].cooldown = 500;
                            homePlayers[i].update(-1);
                            awayPlayers[i].cooldown = 500;
                            awayPlayers[i].update(-1);
                        }
                        break;
                    }
                    default:
                        needsRedraw = true;

                        // Pan step: aimPoint moves 4 and 2 units per frame, its direction set by
                        // the sign of scrollX, and the camera follows. It ends when |scrollX|
                        // drops below 20000 or a confirm key arrives. activeSide, set when the
                        // goal was confirmed, is then flipped, so a goal confirmed with positive
                        // scrollX gives the kickoff to side 1.
                        if (world.scrollX > 0) {
                            aimPoint.coordX -= 4;
                            aimPoint.coordY += 2;
                        } else {
                            aimPoint.coordX += 4;
                            aimPoint.coordY -= 2;
                        }

                        setCamera(aimPoint.coordX, aimPoint.coordY);

                        ball.update(-1);
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].update(-1);
                            awayPlayers[i].update(-1);
                        }

                        if (Math.abs(world.scrollX) >= 20000 && lastKey != 8 && lastKey != 53 && lastKey != -6) {
                            break;
                        }
                        lastHint = "";
                        activeSide = (byte) ((activeSide + 1) % 2);
                        playMusic(3, 1);
                        setMode((byte) 9);
                        return;
                }
                if (render && needsRedraw) {
                    needsRedraw = false;
                    switch (phase) {
                        case 0:
                            if (ball.pathLength == null || !isVisible(ball.pos)) {
                                if (!getText(0, 8, -1, -1).equals(lastHint)) {
                                    renderWorld(g);
                                    ball.render(g);
                                    paintPlayers(g);
                                    // The goal is counted once: the increment sits behind the
                                    // lastHint check, and lastHint is set right after it. A
                                    // positive scrollX adds to score[0], turning 1-1 into 2-1.
                                    if (world.scrollX > 0) {
                                        score[0] = (byte) (score[0] + 1);
                                    } else {
                                        score[1] = (byte) (score[1] + 1);
                                    }
                                    drawScoreboard(g, true, homeTeam, score[0], awayTeam, score[1]);
                                    lastHint = getText(0, 8, -1, -1);
                                    playMusic(5, 1);
                                }
                            } else {
                                renderWorld(g);
                                ball.render(g);
                                paintPlayers(g);
                            }
                            break;
                        default:
                            renderWorld(g);
                            paintPlayers(g);
                            break;
                    }
                }
                break;
            case 16:
                // Step 1 freezes play, plays sound 6 and poses the players. At half time, and at a
                // level full time outside the knockout, everyone faces the ball. Otherwise the
                // side ahead gets anim 56 and the other 57, with time reset to frameDuration; a level
                // knockout score gives 57 to both. A player on the ball's spot faces direction 0.
                if (phase == 1) {
                    needsRedraw = true;
                    clearKeys();
                    pendingCmd = 0;
                    playMusic(6, 1);

                    if (halfLength == matchLength) {
                        if (!knockoutMatch && score[1] == score[0]) {
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].cooldown = 500;
                                homePlayers[i].update(-1);
                                homePlayers[i].turnDir = -1;
                                homePlayers[i].setAction((byte) (0 + Math.max(0, Point2D.getDirection(homePlayers[i].pos.coordX,
                                        homePlayers[i].pos.coordY, ball.pos.coordX, ball.pos.coordY))));
                                awayPlayers[i].cooldown = 500;
                                awayPlayers[i].update(-1);
                                awayPlayers[i].turnDir = -1;
                                awayPlayers[i].setAction((byte) (0 + Math.max(0, Point2D.getDirection(awayPlayers[i].pos.coordX,
                                        awayPlayers[i].pos.coordY, ball.pos.coordX, ball.pos.coordY))));
                            }
                        } else {
                            for (int i = 0; i < 10; i++) {
                                homePlayers[i].turnDir = -1;
                                homePlayers[i].setAction(score[0] > score[1] ? (byte) 56 : (byte) 57);
                                homePlayers[i].time = homePlayers[i].frameDuration;
                                homePlayers[i].cooldown = 500;
                                homePlayers[i].update(-1);
                                awayPlayers[i].turnDir = -1;
                                awayPlayers[i].setAction(score[0] < score[1] ? (byte) 56 : (byte) 57);
                                awayPlayers[i].time = awayPlayers[i].frameDuration;
                                awayPlayers[i].cooldown = 500;
                                awayPlayers[i].update(-1);
                            }
                        }
                    } else {
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].cooldown = 500;
                            homePlayers[i].update(-1);
                            homePlayers[i].turnDir = -1;
                            homePlayers[i].setAction((byte) (0 + Math.max(0, Point2D.getDirection(homePlayers[i].pos.coordX,
                                    homePlayers[i].pos.coordY, ball.pos.coordX, ball.pos.coordY))));
                            awayPlayers[i].cooldown = 500;
                            awayPlayers[i].update(-1);
                            awayPlayers[i].turnDir = -1;
                            awayPlayers[i].setAction((byte) (0 + Math.max(0, Point2D.getDirection(awayPlayers[i].pos.coordX,
                                    awayPlayers[i].pos.coordY, ball.pos.coordX, ball.pos.coordY))));
                        }
                    }
                } else {
                    // At full time, a sound plays on each waiting frame while musicPlaying is 0:
                    // sound 7 when twoPlayers is set or away leads, sound 8 otherwise.
                    if (halfLength != matchLength >> 1 && musicPlaying == 0) {
                        if (twoPlayers) {
                            playMusic(7, 1);
                        } else if (score[1] > score[0]) {
                            playMusic(7, 1);
                        } else {
                            playMusic(8, 1);
                        }
                    }
                    int key = pollKey();
                    if (key == 8 || key == -6 || key == 53) {
                        if (halfLength == matchLength >> 1) {
                            // half time: start the second half
                            clockSeconds = 0;
                            clockMinutes = (byte) (matchLength >> 1);
                            halfLength = matchLength;
                            swapTeams();
                            activeSide = 0;
                            playMusic(3, 1);
                            setMode((byte) 9);
                            return;
                        }
                        // At full time the clock is cleared, and a level knockout score leads to
                        // the shootout.
                        clockSeconds = 0;
                        clockMinutes = 0;
                        if (knockoutMatch && score[1] == score[0]) {
                            pendingAction = 0;
                            animTick = 0;
                            setMode((byte) 17);
                            return;
                        }
                        // In the tournament, a group match records the score with away goals first
                        // into the pair (0, currentRound + 1), the user against groupTeams[round +
                        // 1], and returns to the table. From round 3 on, advanceKnockoutSlot takes
                        // the score and the bracket follows. Setting pendingAction to -2 makes
                        // that screen release the match data.
                        switch (gameType) {
                            case 0:
                                if (currentRound < 3) {
                                    recordMatchResult(score[1], score[0], 0, currentRound + 1);
                                    setMode((byte) 19);
                                    pendingAction = -2;
                                    return;
                                }
                                advanceKnockoutSlot(score[1], score[0]);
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
                if (render && needsRedraw) {
                    needsRedraw = false;
                    if (!getText(0, halfLength == matchLength >> 1 ? 6 : 7, -1, -1).equals(lastHint)) {
                        renderWorld(g);
                        ball.render(g);
                        paintPlayers(g);
                        drawScoreboard(g, false, homeTeam, score[0], awayTeam, score[1]);
                        drawButton(g, getText(0, halfLength == matchLength >> 1 ? 6 : 7, -1, -1), 0, 1, 8, 0, 268595,
                                240, 22, 0, 0, false);
                    }
                }
                break;
            case 17:
                // penalty shootout
                switch (pendingAction) {
                    // Step 0 prepares one kick: swapTeams, setupPlayers(-1), the ball at the away
                    // goal point shifted by (-14, +7), the camera on it, and a still update of
                    // everyone. It then moves to pendingAction 1 with phase 0 and the keys
                    // cleared.
                    case 0:
                        if (kickResults == null) {
                            kickResults = new byte[20][2];
                            for (int i = 0; i < 20; i++) {
                                kickResults[i][0] = -1;
                                kickResults[i][1] = -1;
                            }
                        }
                        swapTeams();
                        setupPlayers((byte) -1);
                        aimPoint.setPosition(world.spotC.coordX - 14, world.spotC.coordY + 7);
                        ball.pos.setFrom(aimPoint);
                        ball.setPath(ball.pos, new Point2D());
                        ball.setAction((byte) 0);
                        ball.pause = 0;
                        ball.pathLength = null;

                        setCamera(aimPoint.coordX, aimPoint.coordY);

                        ball.update(-1);
                        ball.pause = 20;
                        ballMoving = false;
                        for (int i = 0; i < 10; i++) {
                            homePlayers[i].cooldown = 500;
                            homePlayers[i].update(lastKey);
                            awayPlayers[i].cooldown = 500;
                            awayPlayers[i].update(lastKey);
                        }
                        activeSide = 0;

                        pendingAction = 1;
                        phase = 0;

                        clearKeys();
                        break;
                    case 1:
                        // A return of 1 from runPenaltyFrame moves to the save step with cursor at 0.
                        if (runPenaltyFrame(g, render) == 1) {
                            pendingAction = 2;
                            cursor = 0;
                            phase = 0;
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
                        cursor = (byte) runPlayFrame(g, render);
                        if (cursor != prevCursor && prevCursor == 2) {
                            cursor = 2;
                            pendingAction = 3;
                            phase = 0;
                            return;
                        }
                        if (cursor == 1) {
                            cursor = 1;
                            pendingAction = 3;
                            phase = 0;
                            return;
                        }
                        break;
                    }
                    case 3:
                        // The outcome is drawn once, on the first frame of the result step. The
                        // shootout is decided when the second kicker of a round has just shot (odd
                        // animTick), at least five rounds are in (animTick / 2 above 3, so
                        // animTick 9 or more) and the scores differ once this kick is counted;
                        // then the winner's banner and a sound replace the kick result.
                        if (phase == 1) {
                            clearKeys();
                            // The kick is written to kickResults at [round][kicker], and a goal
                            // adds to score[0]. Even ticks draw the score with the teams in
                            // reverse order.
                            if (cursor == 2) {
                                drawButton(g, getText(0, 8, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                kickResults[animTick / 2][animTick % 2] = 1;
                                score[0] = (byte) (score[0] + 1);
                            } else {
                                drawButton(g, getText(0, 9, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                kickResults[animTick / 2][animTick % 2] = 0;
                            }
                            if (animTick % 2 != 0) {
                                drawScoreboard(g, false, homeTeam, score[0], awayTeam, score[1]);
                            } else {
                                drawScoreboard(g, false, awayTeam, score[1], homeTeam, score[0]);
                            }
                            if (animTick % 2 == 1 && animTick / 2 > 3 && Math.abs(score[0] - score[1]) > 0) {
                                String teamText;
                                if (score[0] < score[1]) {
                                    teamText = getText(6, awayTeam, -1, -1);
                                } else {
                                    teamText = getText(6, homeTeam, -1, -1);
                                }
                                drawButton(g, getText(0, 10, -1, -1) + " " + teamText, 0, 1, 8, 0, 268595, 240, 22, 0,
                                        0, false);
                                drawScoreboard(g, false, homeTeam, score[0], awayTeam, score[1]);
                                if (twoPlayers) {
                                    playMusic(7, 1);
                                } else if (score[0] < score[1]) {
                                    playMusic(8, 1);
                                } else {
                                    playMusic(7, 1);
                                }
                                break;
                            }
                            break;
                        }
                        // Later frames wait for a confirm key. An undecided shootout advances
                        // animTick and goes back to step 0 for the next kick. A decided one goes
                        // to the bracket in the tournament, or to state 0 otherwise, and drops
                        // kickResults.
                        lastKey = pollKey();
                        if (lastKey != -6 && lastKey != 8 && lastKey != 53) {
                            break;
                        }
                        if (animTick % 2 == 1 && animTick / 2 > 3 && Math.abs(score[0] - score[1]) > 0) {
                            if (gameType == 0) {
                                advanceKnockoutSlot(score[1], score[0]);
                                setMode((byte) 20);
                                pendingAction = -2;
                            } else {
                                setState((byte) 0);
                                pendingAction = -2;
                            }
                            for (int i = 0; i < 20; i++) {
                                kickResults[i][0] = -1;
                                kickResults[i][1] = -1;
                            }
                            kickResults = null;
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
                switch (phase) {
                    // Steps 1 and 2 show loading and reload the menu images. Coming back from a
                    // match (pendingAction -2), they release the match once. The home team is the
                    // user's entry groupTeams[0], and knockoutMatch is cleared so a draw stands.
                    case 1:
                        needsRedraw = true;
                        resetProgress();
                        break;
                    case 2:
                        needsRedraw = true;
                        if (pendingAction == -2) {
                            releaseResources(false);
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
                            homeTeam = groupTeams[0];
                        }
                        awayTeam = -1;
                        homeRating = -1;
                        awayRating = -1;
                        knockoutMatch = false;
                        break;
                    case 3: {
                        needsRedraw = true;
                        // Step 3 advances currentRound and sets up its fixture. The user meets
                        // groupTeams[r + 1] in round r, while the other pair (2 v 3, then 1 v 3, then
                        // 1 v 2) gets a simulated result of randomInt(4) goals each, so every
                        // team meets the other three.
                        currentRound++;
                        switch (currentRound) {
                            case 0: {
                                int count = 0;
                                if (bracketReady) {
                                    groupTeams = new byte[4];
                                    groupTeams[0] = homeTeam;
                                    // draw three distinct opponents
                                    do {
                                        // Candidates are reduced modulo 32 and compared with every
                                        // id drawn so far, groupTeams[0] to groupTeams[count]. A repeat
                                        // is discarded and drawn again, so at least four different
                                        // ids must be reachable.
                                        byte randomTeam = (byte) (randomInt(Texts.rosterTable.length) % 32);
                                        boolean fresh = true;
                                        for (int i = 0; i <= count; i++) {
                                            if (groupTeams[i] == randomTeam) {
                                                fresh = false;
                                            }
                                        }
                                        if (fresh) {
                                            count++;
                                            groupTeams[count] = randomTeam;
                                        }
                                    } while (count < 3);

                                    // Seven zeroed counters per group team; rows follow the order
                                    // of groupTeams.
                                    standings = new byte[4][7];
                                    for (int k = 0; k < 4; k++) {
                                        for (int n = 0; n < 7; n++) {
                                            standings[k][n] = 0;
                                        }
                                    }
                                }
                                awayTeam = groupTeams[1];
                                awayRating = (byte) Integer.parseInt(Texts.rosterTable[awayTeam][4]);
                                break;
                            }
                            case 1:
                                if (bracketReady) {
                                    recordMatchResult(randomInt(4), randomInt(4), 2, 3);
                                }
                                awayTeam = groupTeams[2];
                                awayRating = (byte) Integer.parseInt(Texts.rosterTable[awayTeam][4]);
                                break;
                            case 2:
                                if (bracketReady) {
                                    recordMatchResult(randomInt(4), randomInt(4), 1, 3);
                                }
                                awayTeam = groupTeams[3];
                                awayRating = (byte) Integer.parseInt(Texts.rosterTable[awayTeam][4]);
                                break;
                            case 3:
                                if (bracketReady) {
                                    recordMatchResult(randomInt(4), randomInt(4), 1, 2);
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
                        // Records 1 to 6 are written with currentRound one lower, or -1 when the
                        // user is out, and then the live value is restored. After the round-3
                        // step, the live value is 3 and the records hold 2, or -1 when eliminated.
                        byte savedRound = currentRound;
                        currentRound--;
                        if (savedRound == 3 && finalIdx1 != 0 && finalIdx2 != 0) {
                            currentRound = -1;
                        }
                        saveSection(1);
                        saveSection(2);
                        saveSection(3);
                        saveSection(4);
                        saveSection(5);
                        saveSection(6);
                        bracketReady = true;
                        currentRound = savedRound;
                        break;
                    }
                    default:
                        // After round 3, confirm leaves the tournament for state 0 if the user is
                        // out and opens the bracket otherwise. Before that, it opens the formation
                        // menu for the next group match.
                        switch (pollKey()) {
                            case -6:
                            case 8:
                            case 53:
                                playMusic(2, 1);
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
                if (render) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        switch (phase) {
                            case 1:
                            case 2:
                                drawLoadingBar(g, 3, 0, true, getText(4, 2, -1, -1));
                                break;
                            case 3: {
                                drawBackground(g);
                                if (currentRound < 3) {
                                    drawButton(g, getText(2, 4, 0, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                                // Table image 20 is centred, and its right five ninths are split
                                // into five equal columns. For a 180-pixel image the first column
                                // starts 80 pixels in and each is 20 wide. Values are centred in
                                // their columns, and rows step down by a fifth of the image height
                                // minus 16.
                                int left = 120 - (images[20].getWidth() >> 1);
                                int top = 160 - (images[20].getHeight() >> 1);
                                drawSprite(g, 20, left, top, 0);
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
                                    drawText(g, getText(6, groupTeams[i], -1, -1), left + 4, y, 2, -1);
                                    drawText(g, "" + standings[i][0], x + inc / 2, y, 2, 1);
                                    drawText(g, "" + standings[i][1], x + inc + inc / 2, y, 2, 1);
                                    drawText(g, "" + standings[i][2], x + 2 * inc + inc / 2, y, 2, 1);
                                    drawText(g, "" + standings[i][3], x + 3 * inc + inc / 2, y, 2, 1);
                                    drawText(g, "" + standings[i][6], x + 4 * inc + inc / 2, y, 2, 1);
                                }
                                // After the last group round, both qualifiers' names are printed
                                // below the table.
                                if (currentRound == 3) {
                                    drawButton(g, getText(6, groupTeams[finalIdx1], -1, -1) + " " + getText(2, 4, 11, -1),
                                            2, 1, 9, 1, 268595, 240, 14, 0, 260, false);
                                    drawButton(g, getText(6, groupTeams[finalIdx2], -1, -1) + " " + getText(2, 4, 11, -1),
                                            2, 1, 9, 1, 268595, 240, 14, 0, 274, false);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // The banner is drawn every frame: text 10 when the user is out, text 9 when
                    // through, with blinkPhase choosing its highlight.
                    if (currentRound == 3) {
                        if (finalIdx1 != 0 && finalIdx2 != 0) {
                            drawButton(g, getText(2, 4, 10, -1), 0, 1, 8, blinkPhase == 0 ? 2 : 1,
                                    blinkPhase == 0 ? 7039744 : 1917540, 240, 22, 0, 0, false);
                        } else {
                            drawButton(g, getText(2, 4, 9, -1), 0, 1, 8, blinkPhase == 0 ? 2 : 1,
                                    blinkPhase == 0 ? 7039744 : 1917540, 240, 22, 0, 0, false);
                        }
                    }
                }
                break;
            case 20:
                // knockout bracket
                switch (phase) {
                    // Steps 1 and 2 load. Bracket levels below 4 reload the menu and match images;
                    // level 4 and above load only the flags and image 23. knockoutMatch is set so that
                    // a level knockout match goes to penalties.
                    case 1:
                        needsRedraw = true;
                        resetProgress();
                        break;
                    case 2:
                        needsRedraw = true;
                        if (pendingAction == -2) {
                            standings = null;
                            releaseResources(false);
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
                            homeTeam = groupTeams[0];
                        }
                        awayTeam = -1;
                        homeRating = -1;
                        awayRating = -1;
                        knockoutMatch = true;
                        break;
                    case 3: {
                        // Step 3 builds the draw on the first visit (currentRound 3) and fills the
                        // new level on later visits.
                        switch (currentRound) {
                            case 3:
                                if (bracketReady) {
                                    bracket = new byte[5][];
                                    // Levels of 16, 8, 4, 2 and 1 slots, all set to -1.
                                    int levelSize = 16;
                                    for (int i = 0; i < 5; i++) {
                                        bracket[i] = new byte[levelSize];
                                        for (int k = 0; k < bracket[i].length; k++) {
                                            bracket[i][k] = -1;
                                        }
                                        levelSize /= 2;
                                    }
                                    // the two group qualifiers go to opposite halves of the bracket
                                    int firstSlot = randomInt(8);
                                    bracket[currentRound - 3][firstSlot] = groupTeams[finalIdx1];
                                    int secondSlot = randomInt(8) + 8;
                                    bracket[currentRound - 3][secondSlot] = groupTeams[finalIdx2];
                                    if (finalIdx1 == 0) {
                                        bracketPos = (byte) firstSlot;
                                        finalIdx2 = 0;
                                    } else {
                                        bracketPos = (byte) secondSlot;
                                        finalIdx2 = 1;
                                    }
                                    // Every team outside the group fills the remaining slots,
                                    // drawn at random without repeats by removing each pick from
                                    // the Vector. Texts.rosterTable must therefore hold at least 18
                                    // teams to fill the 14 free slots.
                                    Vector otherTeams = new Vector();
                                    for (int i = 0; i < Texts.rosterTable.length; i++) {
                                        boolean inGroup = false;
                                        for (int k = 0; k < 4; k++) {
                                            if (groupTeams[k] == i) {
                                                inGroup = true;
                                            }
                                        }
                                        if (!inGroup) {
                                            otherTeams.addElement(new Integer(i));
                                        }
                                    }
                                    int slot = 0;
                                    do {
                                        int r = randomInt(otherTeams.size());
                                        if (bracket[currentRound - 3][slot] == -1) {
                                            bracket[currentRound - 3][slot] = (byte) ((Integer) otherTeams.elementAt(r)).intValue();
                                            otherTeams.removeElementAt(r);
                                        }
                                    } while (++slot < 16);
                                }
                                // The user meets the other slot of the pair, so bracketPos 5 plays
                                // slot 4 and bracketPos 4 plays slot 5.
                                homeTeam = bracket[currentRound - 3][bracketPos];
                                if (bracketPos % 2 == 0) {
                                    awayTeam = bracket[currentRound - 3][bracketPos + 1];
                                } else {
                                    awayTeam = bracket[currentRound - 3][bracketPos - 1];
                                }
                                homeRating = (byte) Integer.parseInt(Texts.rosterTable[homeTeam][4]);
                                awayRating = (byte) Integer.parseInt(Texts.rosterTable[awayTeam][4]);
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
                                        if (bracket[currentRound - 3][i] == -1) {
                                            if (randomInt(2) == 1) {
                                                bracket[currentRound - 3][i] = bracket[currentRound - 3 - 1][i * 2];
                                            } else {
                                                bracket[currentRound - 3][i] = bracket[currentRound - 3 - 1][i * 2 + 1];
                                            }
                                        }
                                    }
                                    if (bracketPos != -1) {
                                        homeTeam = bracket[currentRound - 3][bracketPos];
                                        if (bracketPos % 2 == 0) {
                                            awayTeam = bracket[currentRound - 3][bracketPos + 1];
                                        } else {
                                            awayTeam = bracket[currentRound - 3][bracketPos - 1];
                                        }
                                        homeRating = (byte) Integer.parseInt(Texts.rosterTable[homeTeam][4]);
                                        awayRating = (byte) Integer.parseInt(Texts.rosterTable[awayTeam][4]);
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
                        saveSection(1);
                        saveSection(2);
                        saveSection(3);
                        saveSection(4);
                        saveSection(5);
                        saveSection(6);
                        bracketReady = true;
                        currentRound = savedRound;
                        needsRedraw = true;
                        break;
                    }
                    default:
                        // Confirm plays the next match while the user is in and the level is 4 or
                        // lower. Otherwise it ends the tournament, with currentRound -1 and state
                        // 0. Key codes 2 and 52 show bracket half 0; 5 and 54 show half 1.
                        switch (pollKey()) {
                            case -6:
                            case 8:
                            case 53:
                                playMusic(2, 1);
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
                                playMusic(1, 1);
                                needsRedraw = true;
                                finalIdx2 = 0;
                                break;
                            case 5:
                            case 54:
                                playMusic(1, 1);
                                needsRedraw = true;
                                finalIdx2 = 1;
                                break;
                            default:
                                break;
                        }
                }
                if (render) {
                    if (needsRedraw) {
                        needsRedraw = false;
                        switch (phase) {
                            case 1:
                            case 2:
                                drawLoadingBar(g, 3, 0, true, getText(4, 2, -1, -1));
                                break;
                            default: {
                                drawBackground(g);
                                // The title is text 14 + (currentRound - 4) while the user is in,
                                // so currentRound 4 gives text 14; once the user is out it is text
                                // 11.
                                if (bracketPos != -1) {
                                    drawButton(g, getText(0, 14 + (currentRound - 4), 0, -1), 0, 1, 8, 0, 268595, 240,
                                            22, 0, 0, true);
                                } else {
                                    drawButton(g, getText(0, 11, 0, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
                                }
                                // From level 5 on, with the user still in, the trophy screen
                                // replaces the bracket.
                                if (currentRound - 3 >= 5 && bracketPos != -1) {
                                    // tournament won: show the trophy
                                    drawBackground(g);
                                    if (images[23] != null) {
                                        drawSprite(g, 23, 120 - images[23].getWidth() / 2,
                                                160 - images[23].getHeight() / 2, -1);
                                    }
                                    drawSprite(g, 19, 112, 155, homeTeam);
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
                                int levelSize = 16;
                                for (int i = 0; i < 4; i++) {
                                    round++;
                                    depth++;
                                    levelSize /= 2;
                                    int flagSpacing = 240 / (levelSize + 1);
                                    for (int k = 0; k < levelSize; k++) {
                                        if (bracket[round][k + finalIdx2 * levelSize] != -1) {
                                            drawSprite(g, 19, flagSpacing * (k + 1) - 8, 320 - 45 * depth - 5,
                                                    bracket[round][k + finalIdx2 * levelSize]);
                                        }
                                        if (bracket[round + 1][(k + finalIdx2 * levelSize) / 2] != -1
                                                && bracket[round + 1][(k + finalIdx2 * levelSize) / 2] != bracket[round][k + finalIdx2 * levelSize]) {
                                            g.setColor(16711680);
                                            g.drawLine(offsetX + flagSpacing * (k + 1) - 8, offsetY + (320 - 45 * depth) - 5,
                                                    offsetX + flagSpacing * (k + 1) + 8, offsetY + (320 - 45 * depth) + 5);
                                            g.drawLine(offsetX + flagSpacing * (k + 1) - 8, offsetY + (320 - 45 * depth) + 5,
                                                    offsetX + flagSpacing * (k + 1) + 8, offsetY + (320 - 45 * depth) - 5);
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
                        drawButton(g, getText(0, 18, 0, -1), 0, 1, 8, blinkPhase == 0 ? 2 : 1,
                                blinkPhase == 0 ? 7039744 : 1917540, 240, 22, 0, 0, false);
                        drawButton(g, getText(6, homeTeam, -1, -1), 0, 1, 8, blinkPhase == 0 ? 2 : 1,
                                blinkPhase == 0 ? 7039744 : 1917540, 240, 22, 0, 296, false);
                    } else if (bracketPos != -1 && phase > 2) {
                        advanceArrowAnim();
                        drawSprite(g, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1);
                        drawSprite(g, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0);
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
                if (phase > 0) {
                    drawLeftHud(g);
                    drawRightHud(g);
                    return;
                }
                break;
            case 2:
                if (gameType != 0) {
                    drawLeftHud(g);
                    drawRightHud(g);
                    return;
                }
                drawLeftHud(g);
                return;
            case 6:
            case 9:
            case 15:
            case 16:
                drawLeftHud(g);
                return;
            case 8:
                return;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                if (phase == 0) {
                    drawLeftHud(g);
                    return;
                }
                break;
            case 19:
            case 20:
                if (phase > 2) {
                    drawLeftHud(g);
                }
                break;
            default:
                break;
        }
    }

	/** Accumulates one match's result into the standings table. */
	static final void recordMatchResult(int homeGoals, int awayGoals, int i, int j)
	{
		// Team i is credited with homeGoals and team j with awayGoals. Example: (2, 1, 0, 3) gives
		// team 0 played+1, for+2, against+1, wins+1, points+3, and team 3 played+1, for+1,
		// against+2, losses+1. All counters are bytes, so totals above 127 wrap negative.
		standings[i][0]++;
		standings[j][0]++;
		standings[i][4] += homeGoals;
		standings[j][4] += awayGoals;
		standings[i][5] += awayGoals;
		standings[j][5] += homeGoals;

		if (homeGoals > awayGoals)
		{
			standings[i][6] += 3; // 3 points for a win
			standings[i][1]++;    // wins
			standings[j][3]++;    // losses
		}
		else if (homeGoals < awayGoals)
		{
			standings[j][6] += 3;
			standings[i][3]++;
			standings[j][1]++;
		}
		else if (homeGoals == awayGoals)
		{
			standings[i][6] += 1; // draw
			standings[j][6] += 1;
			standings[i][2]++;    // draws
			standings[j][2]++;
		}
	}

	/** Returns the team id with the most points, skipping excludeTeam;
	    ties on points go to the better goal difference. */
	static final byte findLeadingTeam(byte excludeTeam)
	{
		// best holds the leading team's index and bestPoints holds that team's points, not a
		// runner-up's.
		byte best, bestPoints;

		// Seeds the scan with the first team that is not excluded: team 1 when team 0 is excluded,
		// otherwise team 0. The loop below skips any other excluded id.
		if (excludeTeam == -1)
		{
			best =0 ;
			bestPoints = standings[0][6]; // points
		}
		else if (excludeTeam == 0)
		{
			best = 1;
			bestPoints = standings[1][6];
		}
		else
		{
			best = 0;
			bestPoints = standings[0][6];
		}

		// Only teams 0..3 are compared. Points must be strictly higher to take the lead, so on
		// equal points and equal goal difference the lower index keeps it.
		for (int i = best + 1; i < 4; i++)
		{
			if (i != excludeTeam)
			{
				byte pts = standings[i][6];
				if (bestPoints < pts)
				{
					best = (byte)i;
					bestPoints = standings[best][6];
				}
				else if (bestPoints == pts)
				{
					// tie on points — higher goal difference wins
					int prev = standings[best][4] - standings[best][5];
					int cur  = standings[i][4] - standings[i][5];
					if (prev < cur)
					{
						best = (byte)i;
						bestPoints = standings[best][6];
					}
				}
			}
		}
		return best;
	}

	/** Sets the next bracket slot to whoever won the match just played. */
	static final void advanceKnockoutSlot(int homeGoals, int awayGoals)
	{
		// Only a strict home win advances the followed team, so a draw is handled as a loss.
		// Example: bracketPos 5 and a win gives next row slot 2 = previous slot 5, and bracketPos
		// becomes 2.
		if (homeGoals > awayGoals)
		{
			bracket[currentRound - 3][bracketPos / 2] = bracket[currentRound - 3 - 1][bracketPos];
			bracketPos /= 2;
			return;
		}

		// On a loss the sibling slot advances. Slot 4 pairs with 5 and slot 5 pairs with 4, so the
		// opponent fills slot bracketPos / 2.
		if (bracketPos % 2 == 0)
			bracket[currentRound - 3][bracketPos / 2] = bracket[currentRound - 3 - 1][bracketPos + 1];
		else
			bracket[currentRound - 3][bracketPos / 2] = bracket[currentRound - 3 - 1][bracketPos - 1];

		// the tracked team is out
		bracketPos = -1;
	}

	/** Set-piece phase: places the ball at a spot, sets up the kicker and
	    the keeper, then follows the kick. Returns 1 when the ball's update
	    reports 0 in the last phase, else 0. */
	static final int runPenaltyFrame(Graphics g, boolean render)
	{
		switch (phase)
		{
		// Follows the kick: the camera stays on aimPoint while the ball, the players and any keeper
		// that is in view or in action 4 are updated. A return of 0 from ball.update ends the set
		// piece with 1.
		default:
			needsRedraw = true;
			setCamera(aimPoint.coordX, aimPoint.coordY);
			byte result = ball.update(-1);

			// A keeper is only stepped when the view has scrolled past ±223800 toward it, or
			// while it is in state 4.
			if (world.scrollX < -223800 || leftKeeper.action == 4)
				leftKeeper.update(lastKey);

			if (world.scrollX > 223800 || rightKeeper.action == 4)
				rightKeeper.update(lastKey);

			for (int k = 0; k < 10; k++)
			{
				homePlayers[k].update(lastKey);
				awayPlayers[k].update(lastKey);
			}

			if (result == 0)
			{
				// lastHint is cleared so the next hint comparison in the phase-0 drawing does not
				// match.
				lastHint = "";
				return 1;
			}
			break;

		case 1:
			needsRedraw = true;

			// If ballCarrier still holds the ball, it is detached first. Its link is cleared, it
			// falls back to action state % 8 and it is deselected. The ball is freed with timer
			// 20, and lastKey is set to -10000 so no stale key counts.
			if (ballCarrier != null && ballCarrier.heldBall != null)
			{
				ballCarrier.heldBall = null;
				ballCarrier.turnDir = -1;
				ballCarrier.setAction((byte)(ballCarrier.action % 8));
				ballCarrier.blocked = false;
				ballCarrier = null;

				ball.setAction((byte)0);
				ball.pause = 20;
				ball.pathLength = null;
				lastKey = -10000;
			}
			setCamera(aimPoint.coordX, aimPoint.coordY);

			// Unless one of the confirm keys 8, -6 or 53 is pending and the ball is not both owned
			// and on screen, the phase drops to 0. All players are then reset to cooldown 500 and
			// stepped once without input.
			if (ball.pathLength != null && isVisible(ball.pos) || lastKey != 8 && lastKey != -6 && lastKey != 53)
			{
				clearKeys();
				phase = 0;
				ball.update(-1);
				ball.pause = 20;
				for (int k = 0; k < 10; k++)
				{
					homePlayers[k].cooldown = 500;
					homePlayers[k].update(-1);
					awayPlayers[k].cooldown = 500;
					awayPlayers[k].update(-1);
				}
				break;
			}

			if (mode == 17)
				playMusic(3, 1);

			// The confirm key is consumed so it cannot trigger the kick twice.
			lastKey = -10000;
			phase = 1;

			cObject runner = null;

			int aimOffset = 0;
			// activeSide picks the spot, the runner's side and the opposing goal. The runner is
			// read after the switch, so one of the two cases must run.
			switch (activeSide)
			{
			case 0: // kick from the right spot
				{
				// The ball is placed 14 px inside the right spot and given zero motion.
				// resetPositions runs before the runner search so players start from their reset
				// places.
				aimPoint.setPosition(world.spotC.coordX - 14, world.spotC.coordY + 7);
				ball.pos.setFrom(aimPoint);
				ball.setPath(ball.pos, new Point2D());
				ball.setAction((byte)0);
				ball.pause = 0;
				resetPositions((byte)-1, (byte)-1, false);

				runner = findNearestPlayer((byte)-1, (byte)0, aimPoint, 1000);
				runner.pos.setFrom(aimPoint);
				runner.configure(runner.playerIndex, (byte)0, (byte)1, "", null, homeRating);
				runner.destination = ball.pos;
				runner.setAction((byte)55);
				rightKeeper.setAction((byte)5);
				rightKeeper.update(-1);

				// A second draw makes the offset negative half the time. The target then moves by
				// the offset in x and by half of it in y. Example: 10 gives target minus (10, 5),
				// and -7 gives minus (-7, -4), because >> rounds down.
				aimOffset = randomInt(40);
				if (randomInt(2) < 1)
					aimOffset = -aimOffset;
				ballPoint.setPosition(rightKeeper.destination.coordX - aimOffset, rightKeeper.destination.coordY - (aimOffset >> 1));

				// aimPoint now becomes the camera anchor beside the goal rather than the ball
				// spot.
				aimPoint.setPosition(rightKeeper.destination.coordX + 40, rightKeeper.destination.coordY - 20);
				}
				break;

			case 1: // kick from the left spot
				{
				aimPoint.setPosition(world.spotB.coordX + 14, world.spotB.coordY - 7);
				ball.pos.setFrom(aimPoint);
				ball.setPath(ball.pos, new Point2D());
				ball.setAction((byte)0);
				ball.pause = 0;
				resetPositions((byte)-1, (byte)-1, false);

				runner = findNearestPlayer((byte)-1, (byte)1, aimPoint, 1000);
				runner.pos.setFrom(aimPoint);
				runner.configure(runner.playerIndex, (byte)1, (byte)1, "", null, awayRating);
				runner.destination = ball.pos;
				runner.setAction((byte)54);
				leftKeeper.setAction((byte)5);
				leftKeeper.update(-1);

				aimOffset = randomInt(40);
				if (randomInt(2) < 1)
					aimOffset = -aimOffset;
				ballPoint.setPosition(leftKeeper.destination.coordX - aimOffset, leftKeeper.destination.coordY - (aimOffset >> 1));

				aimPoint.setPosition(leftKeeper.destination.coordX - 40, leftKeeper.destination.coordY + 20);
				}
				break;

			default:
				break;
			}

			setCamera(aimPoint.coordX, aimPoint.coordY);
			resetPositions(runner.team, runner.playerIndex, false);
			break;

		case 2:
			needsRedraw = true;
			// Phase 1 is set first so drawing uses the aiming branch. The phase only moves to 2
			// once the ball gains an owner.
			phase = 1;
			ball.update(-1);

			if (activeSide == userSide)
			{
				// Only the side matching userSide sweeps the marker. Example: animTick 5 moves it
				// by (14, 7) per frame. Once x passes target.coordX + 40 it jumps back to target minus
				// (40, 20).
				ballPoint.coordX += 10 + ((animTick >> 1) << 1);
				ballPoint.coordY += 5 + (animTick >> 1);

				if (world.scrollX < -223800 || leftKeeper.action == 4)
				{
					leftKeeper.update(lastKey);

					if (ballPoint.coordX > leftKeeper.destination.coordX + 40)
						ballPoint.setPosition(leftKeeper.destination.coordX-40, leftKeeper.destination.coordY-20);

					setCamera(leftKeeper.destination.coordX+10, leftKeeper.destination.coordY);
				}

				if (world.scrollX > 223800 || rightKeeper.action == 4)
				{
					rightKeeper.update(lastKey);

					if (ballPoint.coordX > rightKeeper.destination.coordX + 40)
						ballPoint.setPosition(rightKeeper.destination.coordX-40, rightKeeper.destination.coordY-20);

					setCamera(rightKeeper.destination.coordX-10, rightKeeper.destination.coordY);
				}
			}
			else
			{
				// For the other side the marker stays fixed on the goal target.
				if (world.scrollX < -223800 || leftKeeper.action == 4)
				{
					ballPoint.setPosition(leftKeeper.destination.coordX, leftKeeper.destination.coordY);
					setCamera(leftKeeper.destination.coordX+10, leftKeeper.destination.coordY);
				}

				if (world.scrollX > 223800 || rightKeeper.action == 4)
				{
					ballPoint.setPosition(rightKeeper.destination.coordX, rightKeeper.destination.coordY);
					setCamera(rightKeeper.destination.coordX-10, rightKeeper.destination.coordY);
				}
			}

			for (int k = 0; k < 10; k++)
			{
				homePlayers[k].cooldown = 500;
				homePlayers[k].update(lastKey);
				awayPlayers[k].cooldown = 500;
				awayPlayers[k].update(lastKey);
			}

			if (ball.pathLength != null)
			{
				phase = 2;
				// aimPoint is moved onto the player at index activeSide so the camera follows that
				// player next.
				aimPoint.setFrom(engagedPlayers[activeSide].pos);
			}
			break;
		}

		// Drawing only happens when needsRedraw is set. Every logic branch above sets it, so a
		// rendered frame always repaints.
		if (render && needsRedraw)
		{
			needsRedraw = false;
			switch (phase)
			{
			default:
				renderWorld(g);
				ball.render(g);
				paintPlayers(g);
				drawBottomHud(g);
				break;

			case 1:
				renderWorld(g);
				if (activeSide == userSide)
				{
					// crosshair
					Point2D spot = toScreen(aimPoint.coordX + offsetX, aimPoint.coordY + offsetY);
					g.setClip(spot.coordX - 10, spot.coordY - 5, 20, 10);
					if (blinkPhase == 1)
						g.setColor(0x000000);
					else
						g.setColor(0xFFFFFF);
					g.fillArc(spot.coordX - 10, spot.coordY - 5, 20, 10, 0, 360);
					if (blinkPhase == 0)
						g.setColor(0x000000);
					else
						g.setColor(0xFFFFFF);
					g.fillArc(spot.coordX - 4, spot.coordY - 2, 8, 4, 0, 360);
				}

				ball.render(g);
				paintPlayers(g);

				if (activeSide == userSide)
				{
					// The clip is widened back to the 240×320 screen before the marker is drawn.
					// Without this, the crosshair clip would hide the marker.
					g.setClip(offsetX, offsetY, 240, 320);
					g.setColor(0x000000);
					Point2D spot = toScreen(ballPoint.coordX + offsetX, ballPoint.coordY + offsetY);
					g.fillRect(spot.coordX - 2, spot.coordY - 5, 4, 10);
					g.setColor(0xFFFFFF);
					g.drawRect(spot.coordX - 2, spot.coordY - 5, 4, 10);
				}
				drawBottomHud(g);
				break;

			case 0:
				// When the ball is owned and visible, the pitch is drawn without the hint button.
				if (ball.pathLength != null && isVisible(ball.pos)) // ball on screen - draw the game
				{
					renderWorld(g);
					ball.render(g);
					paintPlayers(g);
				}
				else if (!getText(0, 5, -1, -1).equals(lastHint))
				{
					renderWorld(g);
					ball.render(g);
					paintPlayers(g);
					if (mode == 17)
						drawShootoutCard(g);
					else
						playMusic(3, 1);

					drawButton(g, getText(0, 5, -1, -1), 0, 1, 8, 0, 268595, 240, 22, 0, 0, false);
				}
				break;
			}
		}

		return 0;
	}

	/** Advances the ball, keepers and players by one frame and draws them.
	    Returns 1 or 2 when the play ends, 0 to continue. */
	static final int runPlayFrame(Graphics g, boolean render)
	{
		int result = 0;

		// Ball update codes: 0 keeps ballPoint on the ball, 1, 3 and 4 end the play only when the
		// ball is loose or off screen, and 6 and 7 end it with 2 and sound 5 unless the ball is in
		// state 2.
		switch (ball.update(-1))
		{
		case 0:
			ballPoint.setFrom(ball.pos);
			break;

		case 1:
		case 3:
		case 4:
			if (ball.pathLength == null || !isVisible(ball.pos))
				result = 1;
			break;

		case 6:
			if (ball.action != 2)
			{
				result = 2;
				playMusic(5, 1);
			}
			break;

		case 7:
			if (ball.action != 2)
			{
				result = 2;
				playMusic(5, 1);
			}
			break;

		default: break;
		}

		// When the ball is not in state 0 the camera follows ballCarrier, so ballCarrier must be set
		// then.
		if (ball.action == 0)
			setCamera(ballPoint.coordX, ballPoint.coordY);
		else
			setCamera(ballCarrier.pos.coordX, ballCarrier.pos.coordY);


		if (world.scrollX < -223800 || leftKeeper.action == 4)
		{
			leftKeeper.update(lastKey);
			// With the ball in state 2, a keeper back in state 0 after more than 500 elapsed ends
			// the play with 1. This replaces a 2 set earlier in the same frame.
			if (ball.action == 2 && leftKeeper.action == 0 && leftKeeper.time>500)
				result = 1;
		}

		if (world.scrollX > 223800 || rightKeeper.action == 4)
		{
			rightKeeper.update(lastKey);
			if (ball.action == 2 && rightKeeper.action == 0 && rightKeeper.time>500)
				result = 1;
		}


		// Cleared every frame before the players update.
		ballMoving = false;
		for (int k = 0; k < 10; k++)
		{
			homePlayers[k].update(lastKey);
			awayPlayers[k].update(lastKey);
		}

		renderWorld(g);

		// A ball higher than 15 is drawn after the players so it appears above them. Otherwise it
		// is drawn underneath them.
		if (ball.idleTime > 15)
		{
			paintPlayers(g);
			ball.render(g);
		}
		else
		{
			ball.render(g);
			paintPlayers(g);
		}

		return result;
	}

	/** Draws the shoot-out card: both teams and the current group of five
	    kick results for each team. */
	static final void drawShootoutCard(Graphics g)
	{
		// The card is 236×160, split across at half height and down at one third of its width.
		int cardX = offsetX + 2;
		int cardY = offsetY + 96;

		int page = 0;
		int lastRow = 0;

		g.setClip(offsetX, offsetY, 240, 320);
		g.setColor(0x000000);
		g.fillRect(cardX, cardY, 236, 160);
		g.setColor(0xFFFFFF);
		g.drawRect(cardX, cardY, 236, 160);

		g.drawLine(cardX, cardY + 160 / 2, cardX + 236, cardY + 160 / 2);
		g.drawLine(cardX + 236 / 3, cardY, cardX + 236 / 3, cardY + 160);

		// The two teams swap rows on alternate animTick values. Names go through drawText in
		// coordinates relative to the offsets, while the sprites use absolute ones.
		if (animTick % 2 == 0)
		{
			drawText(g, getText(6, homeTeam, -1, -1), cardX - offsetX + 2, cardY - offsetY + 160/2 - 6 - 1, 2, -1);
			drawText(g, getText(6, awayTeam, -1, -1), cardX - offsetX + 2, cardY - offsetY + 160 - 6 - 1, 2, -1);
			drawSprite(g, 18, cardX + 1, cardY + 22, homeTeam);
			drawSprite(g, 18, cardX + 1, cardY + 160/2 + 22, awayTeam);
		}
		else
		{
			drawText(g, getText(6, awayTeam, -1, -1), cardX - offsetX + 2, cardY - offsetY + 160/2 - 6 - 1, 2, -1);
			drawText(g, getText(6, homeTeam, -1, -1), cardX - offsetX + 2, cardY - offsetY + 160 - 6 - 1, 2, -1);
			drawSprite(g, 18, cardX + 1, cardY + 22, awayTeam);
			drawSprite(g, 18, cardX + 1, cardY + 160/2 + 22, homeTeam);
		}
		g.setClip(offsetX, offsetY, 240, 320);

		// Finds the first unfilled row and steps back one, so the last kick taken stays on its
		// page. Example: first empty row 5 gives 4, which is page 0 (rows 0–4). First empty row 6
		// gives 5, which is page 1 (rows 5–9). With no empty row among 20, page 0 is shown.
		for (int k = 0; k < 20; k++)
			if (kickResults[k][0] == -1)
			{
				lastRow = k;
				break;
			}

		lastRow--;

		if (lastRow < 0)
			lastRow = 0;

		page = lastRow / 5;

		int boxX = cardX + 80 + 1;

		for (int k = page * 5; k < page * 5 + 5; k++)
		{
			// A result of 0 draws frame 14 and a result of 1 draws frame 15. Any other value, such
			// as -1 for not taken, leaves the 22×40 box empty. Boxes sit 31 px apart starting at
			// cardX + 81.
			switch (kickResults[k][0])
			{
			case 0:
				drawSprite(g, 3, boxX + 1, cardY + 20 + 1, 14);
				break;

			case 1:
				drawSprite(g, 3, boxX + 1, cardY + 20 + 1, 15);
				break;

			default: break;
			}
			g.setClip(offsetX, offsetY, 240, 320);
			g.setColor(0xFFFFFF);
			g.drawRect(boxX, cardY + 20, 22, 40);

			switch (kickResults[k][1])
			{
			case 0:
				drawSprite(g, 3, boxX + 1, cardY + 160/2 + 20 + 1, 14);
				break;

			case 1:
				drawSprite(g, 3, boxX + 1, cardY + 160/2 + 20 + 1, 15);
				break;

			default: break;
			}
			g.setClip(offsetX, offsetY, 240, 320);
			g.setColor(0xFFFFFF);
			g.drawRect(boxX, cardY + 160/2 + 20, 22, 40);

			boxX += 31;
		}

		drawLeftHud(g);
	}

	/** Draws a bar of segments cells, the first filled of them red. */
	static final void drawScoreBar(Graphics g, int barX, int barY, int dx, int dy, int segmentW, int barH, int segments, int filled)
	{
		g.setColor(0x000000);
		// Example: segmentW 7, barH 10, segments 5, filled 3 gives a black 35×10 strip with three
		// red and two olive 5×8 segments inset by 1 px.
		g.fillRect(cGame.offsetX + barX + dx + 4, cGame.offsetY + barY + dy, segmentW * segments, barH);

		for (int k = 0; k < segments; k++)
		{
			if (filled > k)
			{
				g.setColor(0xFF0000);
				g.fillRect(cGame.offsetX + barX + dx + k * segmentW + 5, cGame.offsetY + barY + dy + 1, segmentW - 2, barH - 2);
			}
			else
			{
				g.setColor(0x6B6B00);
				g.fillRect(cGame.offsetX + barX + dx + k * segmentW + 5, cGame.offsetY + barY + dy + 1, segmentW - 2, barH - 2);
			}
		}
	}

	/** Team selection screen: browses the team table and shows three 0..5
	    ratings of the highlighted team. Returns the chosen team, or -1. */
	static final int runTeamSelect(Graphics g, boolean render)
	{
		// On first entry the cursor starts at the first team, or at the team after homeTeam with
		// wrap, so the second pick does not open on the first one.
		if (phase == 1)
		{
			if (homeTeam == -1)
				cursor = 0;
			else
			{
				cursor = (byte)(homeTeam + 1);

				if (cursor >= Texts.rosterTable.length)
					cursor = 0;
			}
			needsRedraw = true;
		}
		else
		{
			switch (pollKey())
			{
			default:
				break;

			// Cursor moves wrap at both ends of Texts.rosterTable. cursor is a byte, so the table must
			// hold at most 127 teams.
			case 1:
			case 2:
			case 50:
			case 52:
				playMusic(1, 1);
				cursor--;
				if (cursor < 0)
					cursor = (byte)(Texts.rosterTable.length-1);

				needsRedraw = true;
				resetAnims(false);
				break;

			case 5:
			case 6:
			case 54:
			case 56:
				playMusic(1, 1);
				cursor++;

				if (cursor >= Texts.rosterTable.length)
					cursor = 0;

				needsRedraw = true;
				resetAnims(false);
				break;

			// Confirm returns the highlighted index and resets phase to 0. Back (-7) clears
			// both picks and restores the previous state.
			case -6:
			case 8:
			case 53:
				playMusic(2, 1);
				phase = 0;
				return cursor;

			case -7:
				homeTeam = -1;
				awayTeam = -1;
				restoreState();
				return -1;
			}
		}

		if (render)
		{
			if (needsRedraw)
			{
				needsRedraw = false;
				drawBackground(g);

				// The heading text depends on whether this is the first pick (homeTeam -1) or the
				// second.
				if (homeTeam == -1)
					drawButton(g, getText(2, 0, 0, -1), 2, 1, 8, 0, 268595, 240, 22, 0, 0, true);
				else
					drawButton(g, getText(2, 0, 1, -1), 2, 1, 8, 0, 268595, 240, 22, 0, 0, true);

				int boardX = 120 - (images[20].getWidth() >> 1);
				int boardY = 160 - (images[20].getHeight() >> 1);

				drawSprite(g, 20, boardX, boardY, 0); // scoreboard
				drawText(g, getText(6, cursor, -1, -1), 120, boardY + 10, 0, 1);
				drawSprite(g, 18, boardX + images[20].getWidth() / 2 - 28, boardY + 29, cursor);


				int ratingsX = boardX + images[20].getHeight() / 4;

				drawText(g, getText(2, 0, 2, -1), ratingsX + 5, boardY + 75, 2, -1);
				stringWidth(getText(2, 0, 2, -1), 7);

				drawText(g, getText(2, 0, 3, -1), ratingsX + 5, boardY + 75 + 12, 2, -1);
				stringWidth(getText(2, 0, 3, -1), 7);

				drawText(g, getText(2, 0, 4, -1), ratingsX + 5, boardY + 75 + 24, 2, -1);
				stringWidth(getText(2, 0, 4, -1), 7);

				// Columns 1 to 3 of the team row are parsed as the number of red segments out of
				// five. A non-numeric entry makes Integer.parseInt throw NumberFormatException.
				drawScoreBar(g, ratingsX, boardY, 68, 72, 7, 10, 5, Integer.parseInt(Texts.rosterTable[cursor][1]));
				drawScoreBar(g, ratingsX, boardY, 68, 72 + 12, 7, 10, 5, Integer.parseInt(Texts.rosterTable[cursor][2]));
				drawScoreBar(g, ratingsX, boardY, 68, 72 + 12 + 12, 7, 10, 5, Integer.parseInt(Texts.rosterTable[cursor][3]));
			}

			// The background animation and both arrows are drawn every rendered frame. The board
			// itself is drawn only when needsRedraw is set. arrowPos[0] picks the arrow frames.
			advanceArrowAnim();

			drawSprite(g, 3, arrowPos[4], arrowPos[5], arrowPos[0] == 0 ? 3 : 1); // top
			drawSprite(g, 3, arrowPos[6], arrowPos[7], arrowPos[0] == 0 ? 2 : 0); // bottom
		}
		return -1;
	}

	/** Draws two red dots with shadows, spread over barW. */
	static final void drawPairedDots(Graphics g, int fromX, int fromY, short dotDia, short barW)
	{
		g.setColor(0x000000);
		// Dots sit at one third and two thirds of barW, with their right and bottom edges ending
		// there. The black copy is drawn first, offset by 1 px, as a shadow. Example: barW 100
		// gives positions 33 and 66.
		g.fillArc(fromX + barW / 3 - dotDia + 1, fromY - dotDia + 1, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 2 * (barW / 3) - dotDia + 1, fromY - dotDia + 1, dotDia, dotDia, 0, 360);
		g.setColor(0xFF0000);
		g.fillArc(fromX + barW / 3 - dotDia, fromY - dotDia, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 2 * (barW / 3) - dotDia, fromY - dotDia, dotDia, dotDia, 0, 360);
	}

	/** Draws three red dots with shadows, spread over barW. */
	static final void drawTripleDots(Graphics g, int fromX, int fromY, short dotDia, short barW)
	{
		g.setColor(0x000000);
		// Dots sit at quarter steps of barW (integer division), with the shadow drawn first.
		// Example: barW 80 gives 20, 40 and 60.
		g.fillArc(fromX + barW / 4 - dotDia + 1, fromY - dotDia + 1, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 2 * (barW / 4) - dotDia + 1, fromY - dotDia + 1, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 3 * (barW / 4) - dotDia + 1, fromY - dotDia + 1, dotDia, dotDia, 0, 360);
		g.setColor(0xFF0000);
		g.fillArc(fromX + barW / 4 - dotDia, fromY - dotDia, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 2 * (barW / 4) - dotDia, fromY - dotDia, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 3 * (barW / 4) - dotDia, fromY - dotDia, dotDia, dotDia, 0, 360);
	}

	/** Draws four red dots with shadows, spread over barW. */
	static final void drawQuadDots(Graphics g, int fromX, int fromY, short dotDia, short barW)
	{
		g.setColor(0x000000);
		// Odd eighths place one dot in the middle of each quarter. Example: barW 80 gives 10, 30,
		// 50 and 70, each shifted left and up by dotDia.
		g.fillArc(fromX + barW / 8 - dotDia + 1, fromY - dotDia + 1, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 3 * (barW / 8) - dotDia + 1, fromY - dotDia + 1, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 5 * (barW / 8) - dotDia + 1, fromY - dotDia + 1, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 7 * (barW / 8) - dotDia + 1, fromY - dotDia + 1, dotDia, dotDia, 0, 360);
		g.setColor(0xFF0000);
		g.fillArc(fromX + barW / 8 - dotDia, fromY - dotDia, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 3 * (barW / 8) - dotDia, fromY - dotDia, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 5 * (barW / 8) - dotDia, fromY - dotDia, dotDia, dotDia, 0, 360);
		g.fillArc(fromX + 7 * (barW / 8) - dotDia, fromY - dotDia, dotDia, dotDia, 0, 360);
	}
}
