/*
 * Keeps the game's screen, image, animation and music state in static fields, and supplies the
 * drawing and media helpers that use them. Every draw call adds offsetX/offsetY to viewport
 * coordinates and clips to a 240x320 region, so callers work in that fixed space while
 * screenWidth/screenHeight hold the real screen size. Images live in a 36-slot array that is
 * filled lazily by ensureImage or the loaders and emptied by releaseImage; drawSprite picks each
 * slot's cell layout by its id. State changes go through setState or applyViewportSetup, which
 * also reset the timers that drawSprite and advanceBgAnim step by speed. paint hands off to
 * paintScreen, and one Player at a time is swapped in by playMusic and watched through
 * playerUpdate.
 */
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * Serves as the full-screen canvas, and through Runnable and PlayerListener it can also be a
 * thread target and the listener that loadMusic attaches to every player.
 */
public class cGame extends FullCanvas implements Runnable, PlayerListener
{
    // static fields
    static Worldfootball2006 midlet;
    /**
     * loadMusic registers this object as the player listener, so it must be set before playMusic
     * first runs with sound on.
     */
    static cGame instance;
    /**
     * setState copies state into lastScreenId before overwriting it, and applyViewportSetup copies
     * it back, so only one level of return is remembered.
     */
    static byte state, lastScreenId;         // current and previous state
    static byte mode;
    static byte pendingAction = 0;
    static Point2D camera;
    static Random random = null;
    static RecordStore recordStore = null;
    /**
     * playMusic checks flags[0] before touching the player, so with it false no track is loaded
     * and musicTrack and hintShown stay as they were.
     */
    static boolean[] flags;                  // flags[0]: sound enabled
    static int lastKey;
    static int[] scores;
    static final byte[] kerningWidths = {6, 6, 6, 6, 6, 6, 6, 6, 3, 6, 6, 6, 9, 6, 6, 6, 6, 6, 6, 5, 6, 6, 9, 6, 6, 5, 3, 9, 9, 9,
            9, 10, 9, 10, 9, 10, 6, 5, 3, 7, 7, 3, 3, 8, 6};
    /**
     * A null slot means the image is not loaded; drawSprite and drawSpriteAt return without
     * drawing for such a slot.
     */
    static Image[] images;
    /**
     * Passed unchanged to paintScreen as its initialized argument on every paint.
     */
    static boolean needRedraw = true;
    static Player music;
    /**
     * Starts at -1, matching no track id, so the first playMusic call always takes the stopMusic
     * and loadMusic path.
     */
    static int musicTrack = -1;
    /**
     * Set by setState, applyViewportSetup and hideNotify.
     */
    static boolean stateChanged = true;
    static byte matchPhase = 0;
    static byte cursor = 0;
    /**
     * Both stay -1 until set; drawBackground and drawLoadingBar use them to clip and fill the
     * whole screen, not just the viewport.
     */
    static short screenWidth = -1;
    static short screenHeight = -1;
    static short offsetX, offsetY;           // origin of the 240x320 viewport
    static short speed;                      // time added to the animation timers per step
    static short elapsed;
    /**
     * Layout: [0] current frame, [1] frame count, [2] timer, [3] timer value per frame, [4] loops
     * done, [5] loop limit; [6] and [7] are only ever cleared here. drawSprite steps it for sprite
     * 24.
     */
    static short[] animState;
    /**
     * Same layout as animState for [0] to [3], stepped by advanceBgAnim; [4],[5] and [6],[7] hold
     * the left and right arrow positions that drawButton stores.
     */
    static short[] arrowPos;
    // HUD sprite positions, computed on first draw
    static short highlightRow = -1;
    static short highlightCol = -1;
    static short focusIndex = -1;
    static short img26X = -1;
    static short img27Y = -1;
    static short hoveredPlayer = -1;
    static byte hintShown = 0;               // 1 while a music track is playing
    /**
     * Loading bar state: progressValue is the filled width so far, dragStartY the full bar width
     * and dragStartX the width added per drawLoadingBar call; -1 in both start fields asks for a
     * fresh setup.
     */
    static short progressValue = 0;
    static short dragStartX = -1;
    static short dragStartY = -1;
    /**
     * drawButton overwrites it with every label it draws, so it holds the label of the last button
     * drawn.
     */
    static String lastHint = "";
    
    /**
     * Picks font strip 6 for size 0 and strip 7 for any other size. It moves x left by half or all
     * of the string width for halign 1 or 2, then draws glyph by glyph with drawClippedSprite,
     * adding each glyph's width; spaces only advance. Any other halign, such as the -1 that
     * drawButton passes for its arrows, leaves x as given. Example: a 30-pixel string with halign
     * 1 at x 120 starts at 105.
     */
    static final void drawText(Graphics g, String s, int x, int y, int fontSize, int halign) {
        int w = 0, cullStart = 0, cx = 0;
        int fontIdx;
        switch(fontSize) {
            case 0:   fontIdx = 6; break;
            case 1:   fontIdx = 7; break;
            case 2:   fontIdx = 7; break;
            default:  fontIdx = 7; break;
        }
        w = getStringWidth(s, fontIdx);
        switch(halign) {
            case 0: break;
            case 1: x -= w >> 1; break;
            case 2: x -= w; break;
        }
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            w = getCharWidth(c, fontIdx);
            if (c != ' ') {
                cullStart = charToAltIndex(c);
                drawClippedSprite(g, fontIdx, x + cx, y, cullStart, w, getPrefixWidth(c, fontIdx));
            }
            cx += w;
        }
    }
    
    // Word-wraps text to width w1, drawing each line at 120 via drawText. Returns the new y.
    static final short drawWrappedText(Graphics g, String s, int x, int y, int w1, int fontSize, int halign) {
        // Builds line one character at a time. At each space, if the line is already wider than
        // the limit, lastTok (the text before the previous space) is drawn and line keeps only the
        // words after it; otherwise lastTok becomes the line so far. The x argument is never used.
        // s must not be empty, because the first charAt runs before any length check.
        int w = 0;
        char[] ch = new char[1];
        int idx = 0;
        String line = "";
        String lastTok = "";
        int fontIdx, lineH2;
        switch(fontSize) {
            // Line heights match the strip heights in drawClippedSprite: 10 for font 6 and 6 for
            // font 7, with a spacing of 3 added per drawn line.
            case 0:   fontIdx = 6; lineH2 = 10; break;
            case 1:   fontIdx = 7; lineH2 = 6; break;
            case 2:   fontIdx = 7; lineH2 = 6; break;
            default:  fontIdx = 7; lineH2 = 10; break;
        }
        // 14 pixels are held back as margin; with w1 240, a line wraps once it is wider than 226.
        int mw = w1 - 14;
        do {
            // Measured before the current character is added; only the final-character branch uses
            // it.
            w = getStringWidth(line, fontIdx);
            ch[0] = s.charAt(idx++);
            if (idx < s.length()) {
                if (ch[0] == ' ') {
                    if (getStringWidth(line, fontIdx) > mw) {
                        // line too wide: draw up to the previous word and wrap
                        drawText(g, lastTok, 120, y, fontSize, halign);
                        y += lineH2 + 3;
                        // Removes lastTok and the space after it. Example: line "AB CD" with
                        // lastTok "AB" leaves "CD", and the current space is appended to start the
                        // next word.
                        String sub = line.substring(lastTok.length() + 1);
                        line = new StringBuffer().append(sub).append(" ").toString();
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
                    y += lineH2 + 3;
                    // Same cut as in the space branch, but the final character and a trailing
                    // space are appended before the remainder is drawn below.
                    line = line.substring(lastTok.length() + 1);
                    line = new StringBuffer().append(line).append(ch[0]).append(" ").toString();
                } else {
                    line = new StringBuffer().append(line).append(ch[0]).toString();
                }
                drawText(g, line, 120, y, fontSize, halign);
                y += lineH2 + 3;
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
                    animState[2] += speed;         // accumulate animation timer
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
        // toScreenPoint gives viewport coordinates, which the offsets then turn into absolute
        // ones.
        Point2D p = toScreenPoint(x, y);
        p.x += offsetX;
        p.y += offsetY;
        int regionX = p.x - (size.x >> 1);
        int regionW = size.x;
        int regionY = p.y - (size.y >> 1);
        int regionH = size.y;
        if (images[id] == null) return;
        // A box touching a viewport edge still counts as inside and is drawn.
        if (regionX + regionW >= offsetX && regionX <= offsetX + 240 &&
            regionY + regionH >= offsetY && regionY <= offsetY + 320) {
            if (regionX < offsetX) { regionW = size.x - (offsetX - regionX); regionX = offsetX; }
            if (regionY < offsetY) { regionH = size.y - (offsetY - regionY); regionY = offsetY; }
            if (regionX + regionW > offsetX + 240) regionW = (offsetX + 240) - regionX;
            if (regionY + regionH > offsetY + 320) regionH = (offsetY + 320) - regionY;
            g.setClip(regionX, regionY, regionW, regionH);
            // The image is placed so that the pivot point lands at the region's top-left corner:
            // pivot 32,0 with a 16x16 size shows image columns 32 to 47 and rows 0 to 15.
            g.drawImage(images[id], p.x - (size.x >> 1) - pivot.x, p.y - (size.y >> 1) - pivot.y, 0);
        }
    }
    
    /**
     * Draws one glyph of font strip id (6 or 7): clipW pixels wide, taken at offset clipH
     * in the strip, clipped to the viewport.
     */
    static final void drawClippedSprite(Graphics g, int id, int x, int y, int symbol, int clipW, int clipH) {
        // clipW is the glyph width and clipH its horizontal offset in the strip; the strip is
        // shifted left by clipH under a clipW-wide clip, so clipH 12 and clipW 6 show strip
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
                g.drawImage(images[6], cx - clipH, cy, 0);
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
                g.drawImage(images[7], cx - clipH, cy, 0);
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
    static final void drawSelectionBar(Graphics g, int barIndex, int totalBars) {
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
            if (highlightRow == -1 && highlightCol == -1) {
                highlightRow = (short)(320 - images[28].getHeight() - 1);
                highlightCol = 1;
            }
            drawSprite(g, 28, highlightCol, highlightRow, -1);
        } catch (Exception e) {
        }
    }
    
    /** Draws HUD sprite 26 at the bottom left. */
    static final void drawLeftHud(Graphics g) {
        // Same one-time, bottom-left placement as drawBottomHud, using image 26's height.
        try {
            if (focusIndex == -1 && img26X == -1) {
                focusIndex = (short)(320 - images[26].getHeight() - 1);
                img26X = 1;
            }
            drawSprite(g, 26, img26X, focusIndex, -1);
        } catch (Exception e) {
        }
    }
    
    /** Draws HUD sprite 27 at the bottom right. */
    static final void drawRightHud(Graphics g) {
        // Same lazy placement, right-aligned as well: a 40-px-wide sprite gets x 199.
        try {
            if (img27Y == -1 && hoveredPlayer == -1) {
                img27Y = (short)(320 - images[27].getHeight() - 1);
                hoveredPlayer = (short)(240 - images[27].getWidth() - 1);
            }
            drawSprite(g, 27, hoveredPlayer, img27Y, -1);
        } catch (Exception e) {
        }
    }
    
    /** Pauses the game (state 12) when the canvas is hidden during play. */
    public final void hideNotify() {
        // Pauses only when state is 11 and mode is 8. setState then records 11 as lastScreenId, so
        // applyViewportSetup can return to it. All exceptions are caught here.
        try {
            if (state != 11 || mode != 8) return;
            stateChanged = true;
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
                hintShown = 1;
            }
        } catch (Exception e) {
        }
    }
    
    public final void playerUpdate(Player player, String eventType, Object eventData) {
        if (eventType == "stopped" || eventType == "endOfMedia") {
            // Clearing hintShown marks that no track is playing; tracks 7 and 8 leave it set after
            // they stop.
            if (musicTrack != 7 && musicTrack != 8) hintShown = 0;
        }
    }
    
    /** Advances the arrow animation; the frame wraps after arrowPos[1] frames. */
    static final void advanceBgAnim() {
        // With the resetAnims values (2 frames, 500 per frame), arrowPos[0] toggles between 0 and
        // 1 with no loop limit; at speed 50 it toggles every 10 calls.
        arrowPos[2] += speed;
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
        stateChanged = true;
        lastScreenId = state;
        state = newState;
        matchPhase = 0;
        cursor = 0;
        elapsed = 0;
        resetAnims(true);
    }
    
    /** Returns to the previous state. */
    static final void applyViewportSetup() {
        // Unlike setState, lastScreenId is left unchanged, so calling this twice stays on the same
        // state rather than switching back and forth.
        stateChanged = true;
        state = lastScreenId;
        matchPhase = 0;
        cursor = 0;
        elapsed = 0;
        resetAnims(true);
    }
    
    /** Resets the loading bar. */
    static final void resetProgress() {
        // Setting both start fields to -1 makes the next drawLoadingBar set the bar up again.
        progressValue = 0;
        dragStartX = -1;
        dragStartY = -1;
    }
    
    /**
     * Draws the loading screen: optional background, the message and a progress bar
     * that grows by one of percent steps on each call.
     */
    static final void drawLoadingBar(Graphics g, int percent, int reserved, boolean drawBackground, String resource) {
        // percent is the number of calls needed to fill the bar and must be non-zero: 220/percent
        // px is added per call. Example: percent 10 gives 22 px per call, a first fill of 19 px,
        // and 217 px after ten calls, ending just inside the frame that runs from x 10 to 230.
        g.setClip(0, 0, screenWidth, screenHeight);
        if (dragStartY == -1 && dragStartX == -1 || dragStartY < 0) {
            progressValue = 0;
            dragStartY = 220;
            dragStartX = (short)(dragStartY / percent);
        }
        if (drawBackground) {
            g.setColor(9091536);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        // In state 0, phase 1, the platform font draws the message with anchor 20 (top left) at a
        // fixed x; otherwise the bitmap font draws it centred at 120.
        if (state == 0 && matchPhase == 1) {
            g.setColor(16777215);
            g.drawString(resource, offsetX + 120 - 20, offsetY + 280, 20);
        } else {
            drawText(g, resource, 120, 280, 0, 1);
        }
        g.setColor(1727611);
        g.drawRect(10 + offsetX, 300 + offsetY, 220, 10);
        progressValue += dragStartX;
        g.fillRect(12 + offsetX, 303 + offsetY, progressValue - 3, 5);
    }
    
    /**
     * Draws a button: sprite imageId (or a filled, framed rectangle if not loaded) with its
     * label; with drawBarLeft, also the "<" ">" arrows or the arrow sprite positions.
     * Returns the vertical offset of the label.
     */
    static final int drawButton(Graphics g, String label, int textY, int anchor, int imageId, int frame,
                              int fillColor, int w, int h, int x, int y, boolean drawBarLeft) {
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
        int yOffsetLocal = -1;
        // The label height follows the font that textY selects: 10 for 0 and 6 for 1 or 2, with
        // odd remainders rounded down. Example: h 25 with textY 0 gives 15/2 = 7 plus 1, so 8. Any
        // other textY leaves -1.
        switch (textY) {
            case 0:
                yOffsetLocal = (h - 10) / 2;
                if ((h - 10) % 2 == 1) yOffsetLocal++;
                break;
            case 1:
            case 2:
                yOffsetLocal = (h - 6) / 2;
                if ((h - 6) % 2 == 1) yOffsetLocal++;
                break;
        }
        if (label.length() > 0) {
            switch (anchor) {
                case 0:
                    drawText(g, label, x, y + yOffsetLocal, textY, anchor);
                    break;
                case 1:
                    drawText(g, label, (x + w) / 2, y + yOffsetLocal, textY, anchor);
                    break;
                case 2:
                    drawText(g, label, x + w, y + yOffsetLocal, textY, anchor);
                    break;
            }
        }
        // Without image 3 the arrows are drawn as text. With image 3, only their positions are
        // stored in arrowPos[4] to [7], and nothing is drawn here.
        if (drawBarLeft) {
            if (images[3] == null) {
                drawText(g, "<", x + 4, y + yOffsetLocal, textY, -1);
                drawText(g, ">", x + w - 10, y + yOffsetLocal, textY, -1);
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
        return yOffsetLocal;
    }
    
    // State 11 is drawn by drawScene, every other state by paintScreen2.
    public static final void paintScreen(Graphics g, boolean initialized) throws Exception {
        if (state == 11) {
            drawScene(g, initialized);
        } else {
            paintScreen2(g, initialized);
        }
    }
}
