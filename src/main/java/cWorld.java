/*
 * Holds a pitch map loaded from a binary resource: a grid of collision cells and drawing tiles,
 * plus line, arc and formation-point tables in world pixels. load fills these tables in stream
 * order, so it must run before painting, collision or formation queries; the constructor only sets
 * goal positions and the static marker table. paintTiles and paintGoals take the camera, screen
 * offsets and drawing helpers from cGame. checkCollision, isInArea, canShoot and isInGoalArea
 * classify positions through tile lookups and the isoX/isoY projections. paintTiles also refreshes
 * scrollX, which the shooting and goal-area tests then read.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

class cWorld {
	/**
	 * Collision code per tile, indexed [x][y]; checkCollision and paintTiles interpret the values
	 * 0 to 7.
	 */
	byte[][] cells;
	/**
	 * Drawing tile per cell, stored one above the frame value that paintTiles passes to
	 * cGame.drawSprite.
	 */
	byte[][] layer;
	byte tileImage;
	byte width;
	byte height;
	byte tileWidth;
	byte tileHeight;
	/**
	 * Set by paintTiles once a cell of code 6 or 7 enters the drawn window; nothing in this class
	 * clears them, so paintGoals keeps drawing that goal afterwards.
	 */
	boolean leftGoalFlag = false;
	boolean rightGoalFlag = false;
	
	/**
	 * The camera's isoX value, refreshed by paintTiles only while cGame.state is 11; its sign
	 * selects which half's markings are drawn, and canShoot and isInGoalArea compare it to their
	 * thresholds.
	 */
	int scrollX;
	int prevScrollX;
	int marginX;
	int marginY;
	
	int maxX;
	int maxY;
	
	public short	lineX1[];
	public short	lineY1[];
	public short	lineX2[];
	public short	lineY2[];
	public short	lineRadius[];
	public short	lineCenterX[];
	public short	lineCenterY[];
	
	public short	arcX[];
	public short	arcY[];
	public short	arcWidth[];
	public short	arcHeight[];
	public short	arcStart[];
	public short	arcAngle[];
	public short	arcFilled[];
	public short	arcRadius[];
	public short	arcCenterX[];
	public short	arcCenterY[];
	
	short points[][][];
	
	Point2D spotA;
	Point2D spotB;
	Point2D spotC;
	
	Point2D rightGoalPos;
	Point2D leftGoalPos;
	
	/**
	 * Static, so all instances share it: each row holds an image index, x and y, then the image's
	 * center x and y, which paintTiles uses for its distance test.
	 */
	static short[][] markers;

	/**
	 * cGame.images must already be loaded, since marker centers come from image sizes; rows whose
	 * image index is -1 keep zero centers and are skipped when painting.
	 */
	cWorld(int tileImage) {
		this.tileImage = (byte) tileImage;
		rightGoalPos = new Point2D(199, 442);
		leftGoalPos = new Point2D(955, 62);
		
		this.markers = new short[Define.table.length][5];
		
		for (int i = 0; i < Define.table.length; i++) {
			this.markers[i][0] = Define.table[i][0];
			this.markers[i][1] = Define.table[i][1];
			this.markers[i][2] = Define.table[i][2];			
			if (markers[i][0]!= -1) {
				this.markers[i][3] = (short) (markers[i][1] + cGame.images[this.markers[i][0]].getWidth() / 2);
				this.markers[i][4] = (short) (markers[i][2] + cGame.images[this.markers[i][0]].getHeight() / 2);				
			}			
		}		
	}

	/**
	 * Drops every table; because markers is static and only filled by the constructor, a released
	 * world needs a new instance before paintTiles can run again.
	 */
	final void release() {
		cells = null;
		layer = null;

		lineX1 = null;
		lineY1 = null;
		lineX2 = null;
		lineY2 = null;
		lineRadius = null;
		lineCenterX = null;
		lineCenterY = null;
		arcX = null;
		arcY = null;
		arcWidth = null;
		arcHeight = null;
		arcStart = null;
		arcAngle = null;
		arcFilled = null;
		arcRadius = null;
		arcCenterX = null;
		arcCenterY = null;

		points = null;

		spotA = null;
		spotB = null;
		spotC = null;
		
		rightGoalPos = null;
		leftGoalPos = null;
		
		markers = null;
	}

	public final void loadResource(String file) throws IOException {
		InputStream is = file.getClass().getResourceAsStream(file);
		load(is, true);

		is.close();
	}

	/**
	 * Stream layout, in order: optional name header, four dimension bytes, width*height cell/layer
	 * byte pairs in x-major order, then the line, arc and point tables, each prefixed by a count
	 * byte.
	 */
	final void load(InputStream is, boolean wait) throws IOException {
		int i;
		int n;
		String name = "";
		// A nonzero length byte is followed by one further byte, which is read and dropped, and
		// then that many characters, gathered into a local name.
		n = is.read() & 0xff;
		if (n > 0) {
			cGame.readByte(is);
			for (i = 0; i < n; i++) {
				name = new StringBuffer().append(name)
						.append((char) (is.read() & 0xff)).toString();
			}
		}

		width = (byte) cGame.readByte(is);
		height = (byte) cGame.readByte(is);
		tileWidth = (byte) cGame.readByte(is);
		tileHeight = (byte) cGame.readByte(is);
		marginX = 120;
		marginY = 160;
		// Scroll limits keep the 120x160 margin from the map's far edge; for example width 20 and
		// tileWidth 64 give maxX = 1280 - 120 = 1160.
		maxX = (short) (width * tileWidth - marginX);
		maxY = (short) (height * tileHeight - marginY);
				
		cells = new byte[width][height];
		layer = new byte[width][height];

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				cells[x][y] = (byte) (is.read() & 0xff);
				layer[x][y] = (byte) (is.read() & 0xff);
			}
		}
		//lines load		
		n = cGame.readByte(is);

		lineX1 = new short[n];
		lineY1 = new short[n];
		lineX2 = new short[n];
		lineY2 = new short[n];
		lineRadius = new short[n];

		lineCenterX = new short[n];
		lineCenterY = new short[n];

		for (i = 0; i < n; i++) {
			lineX1[i] = (short) cGame.readShort(is);
			lineY1[i] = (short) cGame.readShort(is);
			lineX2[i] = (short) cGame.readShort(is);
			lineY2[i] = (short) cGame.readShort(is);
			// The fifth value is halved into the proximity radius used by isNearLine, and each
			// center is the segment midpoint.
			lineRadius[i] = (short) (cGame.readShort(is) / 2);

			lineCenterX[i] = (short) ((lineX1[i] + lineX2[i]) / 2);
			lineCenterY[i] = (short) ((lineY1[i] + lineY2[i]) / 2);
		}
		//arcs or circles arrays load
		n = cGame.readByte(is);
		arcX = new short[n];
		arcY = new short[n];
		arcWidth = new short[n];
		arcHeight = new short[n];
		arcStart = new short[n];
		arcAngle = new short[n];
		arcFilled = new short[n];
		arcRadius = new short[n];
		arcCenterX = new short[n];
		arcCenterY = new short[n];

		for (i = 0; i < n; i++) {
			arcX[i] = (short) cGame.readShort(is);
			arcY[i] = (short) cGame.readShort(is);
			arcWidth[i] = (short) cGame.readShort(is);
			arcHeight[i] = (short) cGame.readShort(is);
			arcStart[i] = (short) cGame.readShort(is);
			arcAngle[i] = (short) cGame.readShort(is);
			arcFilled[i] = (short) cGame.readShort(is);

			arcCenterX[i] = (short) (arcX[i] + arcWidth[i] / 2);
			arcCenterY[i] = (short) (arcY[i] + arcHeight[i] / 2);
			// Radius is half the larger absolute extent, e.g. width 60 and height -40 give 30.
			arcRadius[i] = (short) (Math.abs(arcWidth[i]) > Math
					.abs(arcHeight[i]) ? Math.abs(arcWidth[i] / 2) : Math
					.abs(arcHeight[i] / 2));
		}

		// These fixed picks need at least seven arcs in the file, or the index 6 read throws
		// ArrayIndexOutOfBoundsException.
		spotA = new Point2D(arcCenterX[1], arcCenterY[1]);
		spotB = new Point2D(arcCenterX[2], arcCenterY[2]);
		spotC = new Point2D(arcCenterX[6], arcCenterY[6]);
		
		//points arrays load
		n = cGame.readByte(is);
		points = new short[n][][];

		// Each entry is a list of (x, y) pairs; formationPoint uses entry indexes as layout
		// numbers.
		for (i = 0; i < n; i++) { // over arrays
			int m = cGame.readByte(is);
			points[i] = new short[m][2];

			for (int j = 0; j < m; j++) { // over subarrays
				points[i][j][0] = (short) cGame.readShort(is);
				points[i][j][1] = (short) cGame.readShort(is);
			}
		}
	}
	
	/**
	 * Returns a world position for a player index in the given layout, or null for layouts outside
	 * 0 to 12. Side 0 reads the table directly; the other side takes its own pair for layouts 0
	 * and 1, and for layouts 4 to 8 mirrors both the list order and the small offset.
	 */
	final Point2D formationPoint(final int side, final int layout, final int index) {
		Point2D point = null;

		if (side == 0) {
			switch (layout) {
			case 0:
				// Layout 0 steps each index a quarter tile back on both axes from one base point,
				// e.g. tileWidth 64 puts index 2 at base x minus 32.
				point = new Point2D(points[layout][0][0] - (tileWidth >> 2) * index, points[layout][0][1] - (tileHeight >> 2) * index);
				break;
			case 1:
				point = new Point2D(points[layout][0][0], points[layout][0][1]);
				break;
			case 2:
			case 3:
			case 9:
			case 10:
				point = new Point2D(points[layout][index][0], points[layout][index][1]);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				point = new Point2D(points[layout][index][0] - tileWidth / 6,
						points[layout][index][1] + tileHeight / 6);
				break;
			case 11:
			case 12:
				point = new Point2D(points[layout][0][0], points[layout][0][1]);
				break;
			}
		} else {
			switch (layout) {
			case 0:
				point = new Point2D(points[layout][1][0] - (tileWidth >> 2) * index, points[layout][1][1] - (tileHeight >> 2) * index);
				break;
			case 1:
				point = new Point2D(points[layout][1][0], points[layout][1][1]);
				break;
			case 2:
			case 3:
			case 9:
			case 10:
				point = new Point2D(points[layout][index][0], points[layout][index][1]);
				break;
			case 4:
				// Index runs backwards as 10-(index+1), so index 0 reads entry 9 and index 9 entry
				// 0; layouts 4 and 6 and layouts 7 and 8 swap tables, while layout 5 keeps its
				// own.
				point = new Point2D(points[6][10 - (index + 1)][0]
						+ tileWidth / 6, points[6][10 - (index + 1)][1]
						- tileHeight / 6);
				break;
			case 5:
				point = new Point2D(points[5][10 - (index + 1)][0]
						+ tileWidth / 6, points[5][10 - (index + 1)][1]
						- tileHeight / 6);
				break;
			case 6:
				point = new Point2D(points[4][10 - (index + 1)][0]
						+ tileWidth / 6, points[4][10 - (index + 1)][1]
						- tileHeight / 6);
				break;
			case 7:
				point = new Point2D(points[8][10 - (index + 1)][0]
						+ tileWidth / 6, points[8][10 - (index + 1)][1]
						- tileHeight / 6);
				break;
			case 8:
				point = new Point2D(points[7][10 - (index + 1)][0]
						+ tileWidth / 6, points[7][10 - (index + 1)][1]
						- tileHeight / 6);
				break;
			case 11:
			case 12:
				point = new Point2D(points[layout][0][0], points[layout][0][1]);
				break;
			}
		}
		return point;
	}

	final Point2D toTile(Point2D p) {
		return new Point2D((p.coordX / tileWidth), (p.coordY / tileHeight));
	}

	final Point2D toTileXY(int x, int y) {
		return new Point2D((x / tileWidth), (y / tileHeight));
	}
	
	/**
	 * Anything off the grid reads as 1, the blocked code, so callers need no bounds check; i == 0
	 * selects cells, any other value layer.
	 */
	final byte getCell(Point2D p, int i) {
		if (p.coordX < 0)
			return 1;
		if (p.coordY < 0)
			return 1;
		if (p.coordX >= width)
			return 1;
		if (p.coordY >= height)
			return 1;
		if (i == 0) {
			return cells[p.coordX][p.coordY];
		} else {
			return layer[p.coordX][p.coordY];
		}
	}

	/**
	 * Returns 0 for free ground, 1 for blocked or off-map, and for diagonal tiles 2 to 7 the tile
	 * code only when the point lies on the tile's filled side, else 0.
	 */
	final int checkCollision(int x, int y) {
		byte cell = 0;	
		Point2D p = toTileXY(x, y);	

		cell = getCell(p, 0);

		switch (cell) {
		case 0:
			return 0;
		case 1:			
			return 1;
		case 2:
			// Local coordinates inside the tile with y flipped to grow upward: with tileWidth 80
			// and tileHeight 40, point (170, 95) is tile (2, 2) and local (10, 25).
			p.setPosition(x - (p.coordX * tileWidth), tileHeight - (y - (p.coordY * tileHeight)));			
			if (isInSector(315, p)) return 2;
			return 0;				
		case 3:	
		case 6:
			p.setPosition(x - (p.coordX * tileWidth), tileHeight - (y - (p.coordY * tileHeight)));			
			if (isInSector(225, p)) return cell;
			return 0;	
		case 4:
		case 7:
			p.setPosition(x - (p.coordX * tileWidth), tileHeight - (y - (p.coordY * tileHeight)));			
			if (isInSector(45, p)) return cell;
			return 0;	
		case 5:
			p.setPosition(x - (p.coordX * tileWidth), tileHeight - (y - (p.coordY * tileHeight)));			
			if (isInSector(135, p)) return 5;
			return 0;	
		default:
			return 1;
		}
	}
	
	/**
	 * Team 0 looks toward positive depth and the other team toward negative, with the same lateral
	 * band; depth is scrollX from the last paintTiles update in state 11, not a fresh projection.
	 */
	final boolean canShoot(byte team) {		
		if (team == 0) {
			if (scrollX > 8900 * 32) {
				int lateral = isoY(cGame.camera);
				if (lateral < 152960 && lateral > -152960) return true;
			}
		} else {
			if (scrollX < -8900 * 32) {
				int lateral = isoY(cGame.camera);
				if (lateral < 152960 && lateral > -152960) return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike canShoot, projects the given point itself; the lateral band includes its lower bound
	 * but not its upper one.
	 */
	final boolean isInArea(byte team,Point2D p) {
		int depth = 0;
		int lateral = 0;
		depth = isoX(p);
		lateral = isoY(p);
				
		if (team == 0) {
			if (depth > 9700 * 32) {				
				if (lateral < 145920 && lateral >= -145920) return true;				
			}
		} else {
			if (depth < -9700 * 32) {
				if (lateral < 145920 && lateral >= -145920) return true;
			}
		}
		return false;
	}
	
	/**
	 * Same shape as canShoot, with a deeper threshold and a narrower lateral band.
	 */
	final boolean isInGoalArea(byte team) {
		if (team == 0) {
			if (scrollX > 11960 * 32) {
				int lateral = isoY(cGame.camera);
				if (lateral < 48000 && lateral > -48000) return true;
			}
		} else {
			if (scrollX < -11960 * 32) {
				int lateral = isoY(cGame.camera);
				if (lateral < 48000 && lateral > -48000) return true;
			}
		}
		return false;
	}
	
	/**
	 * Linear projection of world pixels: isoX = A*x - B*y with A = tileHeight*width and B =
	 * tileWidth*height, so it is zero along y = x*A/B through the origin.
	 */
	final int isoX(Point2D p) {		
		return tileHeight * width * p.coordX	+ (-(tileWidth * height)) * p.coordY;
	}

	/**
	 * isoY = A*x + B*y - A*B, zero on the line joining (B, 0) and (0, A); e.g. with A = 800 and B
	 * = 1280 the point (640, 400) gives 512000 + 512000 - 1024000 = 0.
	 */
	final int isoY(Point2D p) {		
		return tileHeight * width * p.coordX	+ tileWidth * height * p.coordY	- tileHeight * width * (tileWidth * height);
	}
	
	// tests on which side of the tile's diagonal (given by angle) the local point lies
	final boolean isInSector(int angle, Point2D p) {
		int temp = 0;
		switch (angle) {
		case 45:
			// Each case is a linear form in local tile coordinates that is positive on one side of
			// a line; for 45 the test is x + 2y < 80, so (20, 20) gives 3200 - 800 - 1600 = 800,
			// true.
			temp = -40 * p.coordX + -80 * p.coordY + 3200;
			break;
		case 135:
			temp = 40 * p.coordX + -80 * p.coordY;
			break;
		case 225:
			temp = 40 * p.coordX + 80 * p.coordY - 3200;
			break;
		case 315:
			temp = -40 * p.coordX + 80 * p.coordY;
			break;
		}
		// Any angle other than the four cases leaves temp at 0 and returns false.
		if (temp > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A box test, not a true distance: the center must lie within the radius plus 120 horizontally
	 * and plus 160 vertically, the same margins load sets for scrolling.
	 */
	final boolean isNearLine(int line, Point2D p) {
		if ((Math.abs(lineCenterX[line] - p.coordX)) < (lineRadius[line] + 120)) {
			if ((Math.abs(lineCenterY[line] - p.coordY)) < (lineRadius[line] + 160)) {
				return true;
			}
		}
		return false;
	}
	
	final void drawLine(int line, Graphics g) {
		Point2D start;
		Point2D end;
		g.setColor(0xffffff);
		
		// Endpoints go through cGame.toScreen and then get the screen offsets added, as the arc
		// drawing does too.
		start = cGame.toScreen(lineX1[line], lineY1[line]);
		end = cGame.toScreen(lineX2[line], lineY2[line]);
		g.drawLine(start.coordX + cGame.offsetX, start.coordY + cGame.offsetY, end.coordX + cGame.offsetX, end.coordY + cGame.offsetY);
		
	}		
	
	final boolean isNearArc(int arc, Point2D p) {
		if ((Math.abs(arcCenterX[arc] - p.coordX)) < (arcRadius[arc] + 120)) {
			if ((Math.abs(arcCenterY[arc] - p.coordY)) < (arcRadius[arc] + 160)) {
				return true;
			}
		}
		return false;
	}
	
	final void drawArc(int arc, Graphics g) {
		Point2D topLeft;
		g.setColor(0xffffff);
		topLeft = cGame.toScreen(arcX[arc], arcY[arc]);
		// An arcFilled value of 1 fills the arc; any other value draws only its outline.
		if (arcFilled[arc] != 1) {
			g.drawArc(topLeft.coordX + cGame.offsetX, topLeft.coordY + cGame.offsetY, arcWidth[arc], arcHeight[arc], arcStart[arc], arcAngle[arc]);
		}else{
			g.fillArc(topLeft.coordX + cGame.offsetX, topLeft.coordY + cGame.offsetY, arcWidth[arc], arcHeight[arc], arcStart[arc], arcAngle[arc]);
		}
	}
	
	final void paintTiles(Graphics g) {			
		
		int i = 0;
		int j = 0;
		
		boolean leftAreaLine = false;
		boolean rightAreaLine = false;
		boolean leftBoundsLine = false;
		boolean rightBoundsLine = false;		
		
		byte tile = 0;
		byte cell = 0;

		Point2D tempPoint = new Point2D();
				
		Point2D start;		
	
		// Camera tile; the loops visit a window 5 tiles wide (x-2 to x+2) and 9 tall (y-4 to y+4),
		// skipping cells off the grid.
		start = (toTile(new Point2D(cGame.camera.coordX , cGame.camera.coordY)));		
		
		// scrollX only advances in state 11; prevScrollX keeps the value from before this update.
		if (cGame.state == 11) {
			prevScrollX = scrollX;
			scrollX = isoX(cGame.camera);
		}

		for (i = start.coordX - 2; i < start.coordX + 3; i++) {
			for (j = start.coordY - 4; j < start.coordY + 5; j++) {

				if (i >= 0 && j >= 0 && i < width && j < height) {
					// tile is layer minus one, so a layer value of 2 gives tile 1, which is drawn
					// only on the window's top row or on grid row 0.
					tile = (byte)(layer[i][j] - 1);
					cell = cells[i][j];
					
					if (!leftAreaLine){
						if (cell == 2) leftAreaLine = true;
					}
					if (!rightAreaLine){
						if (cell == 3 || cell == 6) rightAreaLine = true;
					}
					if (!leftBoundsLine){
						if (cell == 4 || cell == 7) leftBoundsLine = true;
					}
					if (!rightBoundsLine){
						if (cell == 5) rightBoundsLine = true;
					}
					if (!leftGoalFlag) {
						if (cell == 6) leftGoalFlag = true;
					}
					if (!rightGoalFlag) {
						if (cell == 7) rightGoalFlag = true; 
					}
					
					if (tile == 1) {
						if (j == (start.coordY - 4) || j == 0) {
							tempPoint.setPosition(i * tileWidth, j * tileHeight);
							tempPoint = cGame.toScreen(tempPoint);
							cGame.drawSprite(g, tileImage, tempPoint.coordX, tempPoint.coordY, tile);
						}
					} else {
						if (tile == 0) {
							tempPoint.setPosition(i * tileWidth, j * tileHeight);
							tempPoint = cGame.toScreen(tempPoint);
							// Tile 0 is passed to drawSprite as frame -1.
							cGame.drawSprite(g, tileImage, tempPoint.coordX, tempPoint.coordY, -1);
						} else {
							tempPoint.setPosition(i * tileWidth, j * tileHeight);
							tempPoint = cGame.toScreen(tempPoint);
							cGame.drawSprite(g, tileImage, tempPoint.coordX, tempPoint.coordY, tile);
						}
					}
				}
			}
		}

		
		// Clip to the 240x320 play view before drawing the markings.
		g.setClip(cGame.offsetX, cGame.offsetY, 240, 320);
			
		if (scrollX < 0) {
			for (i = 5; i < 11; i++) {
				if (isNearLine(i, cGame.camera)) {
					drawLine(i, g);
				}
			}
			for (i = 2; i < 6; i++) {
				if (isNearArc(i, cGame.camera)) {
					drawArc(i, g);
				}
			}
		} else {
			for (i = 11; i < 17; i++) {
				if (isNearLine(i, cGame.camera)) {
					drawLine(i, g);
				}
			}
			for (i = 6; i < 10; i++) {
				if (isNearArc(i, cGame.camera)) {
					drawArc(i, g);
				}
			}
		}
				
		g.setClip(cGame.offsetX, cGame.offsetY, 240, 320);			
		if (Math.abs(scrollX) < 190 * 32 * 32) {				
			drawLine(4, g);
		}
		if (leftAreaLine) {
			drawLine(1, g);
		}
		if (rightAreaLine) {
			drawLine(2, g);
		}
		if (leftBoundsLine) {
			drawLine(0, g);
		}
		if (rightBoundsLine) {
			drawLine(3, g);
		}
		// Arcs 0 and 1 are drawn together whenever the camera is near arc 0.
		if (isNearArc(0, cGame.camera)) {
			drawArc(0, g);		
			drawArc(1, g);
		}
		
		// On screens larger than 240x320, the area below and to the right of the view is filled
		// with a solid color, each fill under its own clip.
		if (cGame.screenHeight > 320) {
			g.setColor(9091536);
			g.setClip(0, cGame.offsetY + 320, cGame.screenWidth, cGame.screenHeight	- (cGame.offsetY + 320));
			g.fillRect(0, cGame.offsetY + 320, cGame.screenWidth, cGame.screenHeight
					- (cGame.offsetY + 320));
		}
		
		if (cGame.screenWidth > 240) {
			g.setColor(9091536);
			g.setClip(cGame.offsetX + 240, cGame.offsetY, cGame.screenWidth - (cGame.offsetX + 240), 320);
			g.fillRect(cGame.offsetX + 240, cGame.offsetY, cGame.screenWidth - (cGame.offsetX + 240), 320);
		}
		
		// A marker is drawn at its stored top-left when the camera's manhattanDistance to the
		// marker center is under 312.
		int temp = 312;
		for (i = 0; i < Define.table.length; i++) {
			if (markers[i][0] != -1) {
				if (cGame.camera.manhattanDistance(markers[i][3], markers[i][4]) < temp) {
					tempPoint.setPosition(markers[i][1], markers[i][2]);
					tempPoint = cGame.toScreen(tempPoint);
					cGame.drawSprite(g, markers[i][0], tempPoint.coordX, tempPoint.coordY, 0);
				}
			}
		}
	}
	
	/**
	 * Draws each goal sprite at its fixed world position once paintTiles has set its flag, so
	 * calling it after paintTiles lets the current window's cells count.
	 */
	final void paintGoals(Graphics g) {
		if (leftGoalFlag) {
			Point2D screenPos;
			screenPos = cGame.toScreen(leftGoalPos);
			cGame.drawSprite(g, 17, screenPos.coordX, screenPos.coordY, 0);
		}
		if (rightGoalFlag) {
			Point2D screenPos;
			screenPos = cGame.toScreen(rightGoalPos);
			cGame.drawSprite(g, 16, screenPos.coordX, screenPos.coordY, 0);
		}
	}	
}
