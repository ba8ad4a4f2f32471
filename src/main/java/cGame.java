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
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class cGame extends FullCanvas implements Runnable, PlayerListener
{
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
  static int timer = 0;
  static Image[] images;
  static String scoreText = null;
  /**
   * Supplies the minX, minY, maxX and maxY bounds that setCamera clamps to.
   */
  static cWorld world = null;
  static cObject leftGoal;
  static cObject rightGoal;
  static int eventCount = 0;
  static short[][] pathBuffer;
  static short[][] bestDist;
  static boolean pathReady;
  static short pathLength;
  static byte activeSide;
  static byte[][] fixtureList;
  /**
   * Four bytes saved with tournament progress while currentRound is not -1.
   */
  static byte[] bufferA;
  /**
   * Four rows of seven bytes, saved in place of the bracket while currentRound is below 3.
   */
  static byte[][] bufferB;
  static String footerText;
  static short[] animState;
  static short[] arrowPos;
  /**
   * Stays -1 until initScreen records the real canvas size; both sizes being -1 is its first-call
   * test.
   */
  static short screenWidth = -1;
  static short screenHeight = -1;
  static boolean hardMode = false;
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
  static byte pendingAction = (byte)0;
  /**
   * Must exist before setCamera is called; holds the clamped camera centre in world coordinates.
   */
  static Point2D camera;
  /**
   * Seeded in the constructor, so randomInt needs an instance to have been built first.
   */
  static Random random = null;
  static RecordStore recordStore = null;
  // queued key codes, counter is the index of the last queued one
  static int[] scores;
  /**
   * -1 means the queue is empty, as initScreen sets it; keyPressed stops adding at 3, so at most
   * four codes wait.
   */
  static int counter;
  /**
   * Saved with secondKey and settingThree in section 2; loadSettings gives them 8, -6 and -7
   * before reading.
   */
  static int difficulty;
  static int secondKey;
  static int settingThree;
  /**
   * Pixel widths for font image 5, indexed by glyphIndex (0 to 48).
   */
  static final byte[] letterWidths = { 
    (byte)6,(byte)5,(byte)6,(byte)5,(byte)5,(byte)4,(byte)6,(byte)5,(byte)4,(byte)5,(byte)6,(byte)4,(byte)6,(byte)5,(byte)5,(byte)7,(byte)5,(byte)7,(byte)5
    ,(byte)6,(byte)6,(byte)5,(byte)6,(byte)6,(byte)6,(byte)6,(byte)6,(byte)5,(byte)5,(byte)4,(byte)4,(byte)4,(byte)4,(byte)6,(byte)6,(byte)6,(byte)6,(byte)6
    ,(byte)6,(byte)6,(byte)6,(byte)6,(byte)6,(byte)5,(byte)5,(byte)5,(byte)5,(byte)5,(byte)6 };
  /**
   * Widths for font image 4, indexed like letterWidths.
   */
  static final byte[] wordWidths = { 
    (byte)9,(byte)8,(byte)9,(byte)9,(byte)9,(byte)8,(byte)9,(byte)10,(byte)7,(byte)8,(byte)9,(byte)8,(byte)12,(byte)10,(byte)10,(byte)9,(byte)8,(byte)9,(byte)9
    ,(byte)7,(byte)9,(byte)9,(byte)9,(byte)13,(byte)10,(byte)9,(byte)7,(byte)7,(byte)7,(byte)5,(byte)5,(byte)5,(byte)5,(byte)7,(byte)8,(byte)7,(byte)8,(byte)7
    ,(byte)7,(byte)8,(byte)7,(byte)7,(byte)8,(byte)5,(byte)7,(byte)7,(byte)7,(byte)5,(byte)8 };
  /**
   * Widths for font image 7, indexed by altGlyphIndex (0 to 44).
   */
  static final byte[] kerningWidths = { 
    (byte)6,(byte)6,(byte)6,(byte)6,(byte)6,(byte)6,(byte)6,(byte)6,(byte)3,(byte)6,(byte)6,(byte)6,(byte)9,(byte)6,(byte)6,(byte)6,(byte)6,(byte)6,(byte)6
    ,(byte)5,(byte)6,(byte)6,(byte)9,(byte)6,(byte)6,(byte)5,(byte)3,(byte)9,(byte)9,(byte)9,(byte)9,(byte)10,(byte)9,(byte)10,(byte)9,(byte)10,(byte)6,(byte)5
    ,(byte)3,(byte)7,(byte)7,(byte)3,(byte)3,(byte)8,(byte)6 };
  /**
   * Widths for font image 6; it has only 40 entries, so charWidth clamps altGlyphIndex results
   * above 39.
   */
  static final byte[] letterSpacing = { 
    (byte)14,(byte)13,(byte)14,(byte)13,(byte)14,(byte)13,(byte)14,(byte)13,(byte)3,(byte)10,(byte)14,(byte)13,(byte)21,(byte)13,(byte)14,(byte)13,(byte)14,(byte)13,(byte)14
    ,(byte)13,(byte)14,(byte)13,(byte)21,(byte)12,(byte)13,(byte)14,(byte)3,(byte)12,(byte)11,(byte)12,(byte)12,(byte)13,(byte)12,(byte)14,(byte)14,(byte)13
    ,(byte)10,(byte)12,(byte)3,(byte)7 };
  /**
   * Flipped between 0 and 1 on every pass of the run loop.
   */
  static int ballSide = 0;
  /**
   * The run loop calls repaint only while this is true.
   */
  static boolean needRedraw = true;
  static Player music;
  static int musicTrack = -1;
  static boolean needsRedraw = true;
  static byte matchPhase = (byte)0;
  static byte cursor = (byte)0;
  static short offsetX;
  static short offsetY;
  /**
   * visibleLeft, spawnX, boardX and boardY hold the left, top, right and bottom edges computed by
   * setCamera.
   */
  static short visibleLeft;
  static short spawnX;
  static short boardX;
  static short boardY;
  /**
   * Length of the last frame in milliseconds, as computed at the end of each run pass.
   */
  static short speed;
  static short elapsed;
  static byte[][] formation;
  static byte[][][][] cellFlags;
  static short[][][][] cellCoords;
  /**
   * loadSettings sets it to 6; saveSection does not write it.
   */
  static byte maxRounds;
  static byte settingTwo;
  static byte homeGoals;
  static byte awayGoals;
  static byte gameType = (byte)-1;
  static boolean inputLocked = false;
  static byte selection = (byte)0;
  static byte[] buffer;
  static byte ballOwner;
  static byte homeTeam;
  static byte awayTeam;
  static byte homeRating = (byte)5;
  static byte awayRating = (byte)4;
  static byte halfTime;
  static byte awaySpriteId;
  static boolean musicOn = true;
  static Point2D cam;
  static Point2D target;
  static cObject ball;
  static byte ballState;
  static cObject activePlayer;
  static cObject awayPlayer;
  static cObject[] allPlayers;
  static cObject[] homePlayers;
  static cObject[] awayPlayers;
  static cObject[] goalkeepers;
  static byte frameFlag;
  static byte phaseStep = (byte)0;
  static byte selectedTeam;
  static byte finalIdx1;
  static byte finalIdx2;
  /**
   * -1 means no tournament is in progress; this value decides which progress records saveSection
   * writes and readRecords reads.
   */
  static byte currentRound = (byte)-1;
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
  static short img26X = -1;
  static short img27Y = -1;
  static short hoveredPlayer = -1;
  static short markX = -1;
  static short markY = -1;
  static short markIndex = -1;
  static byte hintShown = (byte)0;
  static short progressValue = (short)0;
  static short dragStartX = -1;
  static short dragStartY = -1;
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
      state = (byte)0;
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
      // scores is the key queue; starting counter at -1 makes pollKey report no key.
      this.scores = new int[4];
      this.counter = -1;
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
      ballSide++;
      if (ballSide > 1) ballSide = 0;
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
      speed = ((short)(int)(delay + frameEnd - frameStart));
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
   * minX sets camera.x to minX while camera.y keeps y.
   */
  static final void setCamera(int x, int y)
  {
    camera.set(x, y);
    if (x < world.minX) camera.x = world.minX;
    if (y < world.minY) camera.y = world.minY;
    if (x > world.maxX) camera.x = world.maxX;
    if (y > world.maxY) camera.y = world.maxY;
    // visible area around the camera with a 20 pixel margin
    visibleLeft = ((short)(camera.x - 120 - 20));
    spawnX = ((short)(camera.y - 160 - 20));
    boardX = ((short)(camera.x + 120 + 20));
    boardY = ((short)(camera.y + 160 + 20));
  }

  /**
   * Uses strict comparisons, so a point exactly on an edge counts as not visible; it relies on the
   * edges from the last setCamera call.
   */
  static final boolean isVisible(Point2D point)
  {
    if ((visibleLeft < point.x) && (spawnX < point.y) && (boardX > point.x) && (boardY > point.y)) return true;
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
    int camX = camera.x;
    int camY = camera.y;
    screenPoint.x -= camX;
    screenPoint.y -= camY;
    screenPoint.x += 120;
    screenPoint.y += 160;
    return screenPoint;
  }

  /**
   * Same conversion as above, for raw coordinates.
   */
  static final Point2D toScreen(int x, int y)
  {
    Point2D screenPoint = new Point2D(x, y);
    int camX = camera.x;
    int camY = camera.y;
    screenPoint.x -= camX;
    screenPoint.y -= camY;
    screenPoint.x += 120;
    screenPoint.y += 160;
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
        difficulty = 8;
        secondKey = -6;
        settingThree = -7;
        musicOn = true;
        maxRounds = 6;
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
      text = new StringBuffer().append("").append(difficulty).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      text = new StringBuffer().append("").append(secondKey).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      text = new StringBuffer().append("").append(settingThree).toString();
      data = text.getBytes();
      recordStore.addRecord(data, 0, data.length);
      break;
    case 3:
      text = new StringBuffer().append("").append(musicOn ? 1 : 0).toString();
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
          text = new StringBuffer().append("").append(bufferA[i]).toString();
          data = text.getBytes();
          recordStore.addRecord(data, 0, data.length);
        }
      }
      break;
    case 5:
      // Below round 3 the 28 bufferB bytes are written; from round 3 the bracket position and all
      // 31 bracket entries (16 + 8 + 4 + 2 + 1) are written instead.
      if (currentRound != -1)
        if (currentRound < 3)
        {
          for (int i = 0; i < 4; i++)
          {
            for (int j = 0; j < 7; j++)
            {
              text = new StringBuffer().append("").append(bufferB[i][j]).toString();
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
    // difficulty is an int but passes through a byte cast, so a stored value outside -128..127
    // would wrap.
    difficulty = ((byte)Integer.parseInt(s));
    i++;
    length = recordStore.getRecord(3, data, 0);
    s = new String(data, 0, length);
    secondKey = ((byte)Integer.parseInt(s));
    i++;
    length = recordStore.getRecord(4, data, 0);
    s = new String(data, 0, length);
    settingThree = ((byte)Integer.parseInt(s));
    i++;
    length = recordStore.getRecord(5, data, 0);
    s = new String(data, 0, length);
    musicOn = Integer.parseInt(s) != 0;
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
      bufferA = new byte[4];
      for (int ii = 0; ii < 4; ii++)
      {
        i++;
        length = recordStore.getRecord(i, data, 0);
        s = new String(data, 0, length);
        bufferA[ii] = ((byte)Integer.parseInt(s));
      }
      // Same round-3 split as section 5 of saveSection.
      if (currentRound < 3)
      {
        bufferB = new byte[4][7];
        for (int ii = 0; ii < 4; ii++)
        {
          for (int jj = 0; jj < 7; jj++)
          {
            i++;
            length = recordStore.getRecord(i, data, 0);
            s = new String(data, 0, length);
            bufferB[ii][jj] = ((byte)Integer.parseInt(s));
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
   * Returns -10000, the no-key value, when counter is below 0. After clearKeys counter is 0 and
   * slot 0 holds -10000, so the next call also yields -10000 and empties the queue.
   */
  public static final int pollKey()
  {
    if (counter < 0) return -10000;
    int key = scores[0];
    counter -= 1;
    return key;
  }

  /**
   * Fills all four slots with -10000 and forgets the held key.
   */
  public static final void clearKeys()
  {
    for (int i = 0; i < 4; i++) scores[i] = -10000;
    lastKey = -10000;
    counter = 0;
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
      if (this.counter < 3)
      {
        this.counter += 1;
        this.scores[this.counter] = keyCode;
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
        s = new String(Texts.category0[index], "UTF-8");
        break;
      case 1:
        s = new String(Texts.category1[index], "UTF-8");
        break;
      case 2:
        s = new String(Texts.category2[index][subIndex], "UTF-8");
        break;
      case 3:
        s = new String(Texts.category3[index][subIndex], "UTF-8");
        break;
      case 4:
        s = new String(Texts.category4[index], "UTF-8");
        break;
      case 5:
        s = new String(Texts.category5[index], "UTF-8");
        break;
      case 6:
        s = new String(Texts.category6[index], "UTF-8");
      }
    }
    catch (Exception localException)
    {
    }
    return s;
  }

  // big-endian 16-bit value
  static final int readShort(InputStream inputStream)
    throws IOException
  {
    // e.g. bytes 0xFF then 0xFE: the high byte gives 0xFF00, the short cast turns that into -256,
    // and OR-ing 0xFE gives -2, which is returned sign-extended.
    short high = 0;
    short value = (short)(high |= inputStream.read() << 8);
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
   * index falls outside the table. e.g. 'B' in image 5 is letterWidths[1] = 5.
   */
  static final int charWidth(char c, int imageIndex)
  {
    try
    {
      int width;
      switch (imageIndex)
      {
      case 4:
        width = wordWidths[glyphIndex(c)];
        break;
      case 5:
        width = letterWidths[glyphIndex(c)];
        break;
      case 6:
        width = (byte)altGlyphIndex(c);
        // letterSpacing ends at index 39, so higher indices reuse its last entry.
        if (width > 39) width = 39;
        width = letterSpacing[width];
        break;
      case 7:
        width = kerningWidths[altGlyphIndex(c)];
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
   * Sums the widths of every glyph before the character's altGlyphIndex position, giving its x
   * position in the strip; e.g. 'C' (index 2) in image 7 gives 6 + 6 = 12. Unknown images and
   * negative indices give 0.
   */
  static final int charOffset(char c, int imageIndex)
  {
    int offset = 0;
    int index = altGlyphIndex(c);
    switch (imageIndex)
    {
    case 4:
      for (int i = 0; i < index; i++) offset += wordWidths[i];
      break;
    case 5:
      for (int i = 0; i < index; i++) offset += letterWidths[i];
      break;
    case 6:
      for (int i = 0; i < index; i++) offset += letterSpacing[i];
      break;
    case 7:
      for (int i = 0; i < index; i++) offset += kerningWidths[i];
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
}
