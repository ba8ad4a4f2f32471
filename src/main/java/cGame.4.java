/*
 * Runs a football match on a full-screen canvas, keeping all match, tournament and resource state
 * in static fields that every method reads and writes directly. loadMapData fills the formation
 * tables from a resource stream. setupPlayers then parses team text to name and place both squads
 * and the two goalkeepers. resetPositions and resetPositionsExcept put players back on the
 * formation between plays, and paintPlayers depth-sorts the draw list with quickSort and partition
 * before drawing. releaseResources drops all of this so the next match or tournament starts from
 * its defaults.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public class cGame extends FullCanvas implements Runnable, PlayerListener {

    static Worldfootball2006 midlet;
    static cGame         instance;
    static RecordStore   recordStore        = null;

    static Image[]       images;

    static cWorld        world              = null;
    static cObject       ball;

    static cObject[]     allPlayers;
    static cObject[]     homePlayers;
    static cObject[]     awayPlayers;
    static cObject[]     goalkeepers;

	static byte buffer[];
	static cObject activePlayer;
	static cObject awayPlayer;

    static cObject       leftGoal;
    static cObject       rightGoal;

    /**
     * resetPositions seeds bestDist[0][0] and bestDist[1][0] with 10000 as a large starting value
     * before the players' update passes.
     */
    static short[][]     bestDist;

    static Point2D       ballPoint;

    static byte          cursor             = 0;
	static byte          state;
	static byte          currentRound				= -1;

	static byte          bracketPos;

	static boolean       hardMode				= false;
	static byte          homeTeam;
	static byte          awayTeam;
	static byte          halfTime;
	static byte          awaySpriteId;
	static int offsetX				= 0;

	static short cameraLagTick;


    static byte          mode;
    static byte          pendingAction      = 0;
    static boolean       needsRedraw             = true;
    static byte          matchPhase          = 0;
    static short         speed,
                         elapsed;

    /**
     * formation[index][i] is the number of cells in row i. Each cell's two shorts live in
     * cellCoords and its two bytes in cellFlags. releaseResources nulls all three, so they must be
     * reallocated before loadMapData runs again.
     */
    static byte[][]      formation;
    static byte[][][][]  cellFlags;
    static short[][][][] cellCoords;

    static byte          homeGoals,
                         awayGoals;
    static byte          gameType           = -1;
    static boolean       dirty                   = false;
    static byte          nextState             = 0;                       

    static byte          homeRating         = 5,
                         awayRating         = 4;

    static int           eventCount         = 0;

    static boolean       ballMoving;

    static byte          frameFlag;

    /**
     * Each draw-list row holds a player index, a sort key and a team flag (0 for home, otherwise
     * away). frameFlag counts the rows in use.
     */
    static short[][]     pathBuffer;

    static Point2D       aimPoint;

    static byte[][]      fixtureList;

    static int           counter;
    static byte          animTick;

    static final byte[]  kerningWidths = { 6, 6, 6, 6, 6, 6, 6, 6, 3, 6, 6, 6, 9, 6, 6, 6, 6, 6, 6, 5, 6, 6, 9, 6, 6, 5, 3, 9, 9, 9,
        9, 10, 9, 10, 9, 10, 6, 5, 3, 7, 7, 3, 3, 8, 6 };

    static byte[] bufferA;
    static byte[][] bufferB;
    static byte[][] bracket;
    static String footerText;


    // Draws either the centred score panel or the two team score rows.
    static final void drawScoreboard( Graphics g, boolean showFanText, byte homeSlot, byte homeScore, byte awaySlot, byte awayScore ) {
        if ( showFanText ) {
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
            
            getStringWidth( "" + homeScore, 6 );
            drawText( g, "" + homeScore, panelX + panelW / 2 - 48, panelY + 26, 0, -1 );
            int awayWidth = getStringWidth( "" + awayScore, 6 );
            // Starts the away score 32 pixels right of centre and pushes it further right by half
            // its own width.
            drawText( g, "" + awayScore, panelX + panelW / 2 + 32 + awayWidth / 2, panelY + 26, 0, -1 );
            
            drawText( g, footerText, panelX + 2, panelY + panelH - 6 - 2, 2, -1 );

            String teamTable;
            // Right-aligns the round totals so the text ends 2 pixels inside the panel's right
            // edge.
            int panelRight = panelX + panelW - ( getStringWidth( teamTable = getText( 4, 6, -1, -1 ) + " " + homeGoals + " : " + awayGoals, 7 ) + 2 );
            drawText( g, teamTable, panelRight, panelY + panelH - 6 - 2, 2, -1 );
        } else {
            int x_offset = 0;

			// Without the panel, each team gets a 240-wide, 22-high bar, one at y 272 and the next
			// at y 296.
			drawButton( g, getText( 6, homeSlot, -1, -1 ) + " " + homeScore, x_offset, 1, 8, 1, 0x1D4264, 240, 22, 0, 272, false );

			drawButton( g, getText( 6, awaySlot, -1, -1 ) + " " + awayScore, 0, 1, 8, 1, 0x1D4264, 240, 22, 0, 296, false );
        }

			// The left HUD is drawn in both branches, after the scoreboard, so it is never covered
			// by it.
			drawLeftHud( g );
    }

    /**
     * Expected layout: one ignored byte, then count row sizes, then for each cell two values read
     * by readInt and two flag bytes. Class.getResourceAsStream resolves a path without a leading
     * '/' relative to the class's package, and a missing resource gives null, which fails at the
     * first read. A read past the end returns -1, which stores as byte -1, so a row size of -1
     * makes the inner loop run zero times.
     */
    static final void loadMapData( String mapPath, int index, int count ) throws IOException {
		InputStream in = mapPath.getClass().getResourceAsStream( mapPath );

        // the first byte is skipped
        in.read();
        int offset = 0;
		for (int i = 0; i < count; i++) {
			formation[index][i] = (byte) (in.read() & 0xFF);
        }
        
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < formation[index][i]; j++) {
                cellCoords[index][i][j][0] = (short) readInt( in );
                cellCoords[index][i][j][1] = (short) readInt( in );
				cellFlags[index][i][j][0] = (byte) (in.read() & 0xFF);
				cellFlags[index][i][j][1] = (byte) (in.read() & 0xFF);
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
		cursor = matchPhase = 0;
        elapsed = 0;
        
        resetAnims( true );
    }

	/**
	 * Drops the match images and match data back to their defaults. When fullReset is set it also
	 * clears tournament progress (round, bracket, bufferA and bufferB). Returns true only if a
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

        formation = null;
        cellFlags = null;
        cellCoords = null;
        
		hardMode =false;
		gameType = -1;
		
        dirty = false;
		nextState =0;
		
		buffer = null;
		
		homeTeam =awayTeam =-1;
		
		homeRating =5;
        awayRating = 4;
        
		halfTime =awaySpriteId =-1;
        
		offsetX = 0;
        
        eventCount = 0;
        
        if ( fullReset ) {
            currentRound = -1;
            
            if ( bufferA != null ) {
				bufferA = null;
            }
            
            if ( bufferB != null ) {
				bufferB = null;
            }
            
			bracketPos = -1;
            
			if ( bracket != null ) {
				bracket = null;
            }
        }
        
        // Clears the first two columns of the first 20 rows, so fixtureList must have at least 20
        // rows whenever it is non-null.
        if ( fixtureList != null ) {
			for ( i = 0; i < 20; i++ ) {
				fixtureList[i][0] =fixtureList[i][1] = -1;
            }
            
			fixtureList = null;
        }
        
		animTick = 0;
        
		if ( world != null ) {
            freed = true;

			world.dispose();
			try { world = null; } catch ( Exception e ) {}
        }
        
		if ( ball != null ) {
            freed = true;
			ball.release();
			try { ball = null; } catch ( Exception e ) {}
			
        }
        
		if ( allPlayers != null ) {
			// The selected-player references point into the player arrays, so they are cleared
			// together with them.
			activePlayer = awayPlayer = null;
        
			for ( i = 0; i < allPlayers.length; i++ ) {
				allPlayers[i] = null;
            }
            
			try { allPlayers = null; } catch ( Exception e ) {}
	
			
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
        
		// Only the slots and the two goal references are cleared here; the goalkeepers array
		// itself stays allocated.
		if ( goalkeepers != null ) {
			leftGoal = rightGoal = null;
        
			for ( i = 0; i < goalkeepers.length; i++ ) {
				goalkeepers[i] = null;
            }
        }
        
        pathBuffer = bestDist = null;
        
        ballPoint = aimPoint = null;
        
		fixtureList = null;
        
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
				for ( int Y = 0; Y < 10; Y++ ) {
					if ( Y == playerIndex ) {
                        continue;
                    }

					int dist = homePlayers[Y].position
							.distanceTo( destination.x, destination.y );

					if ( dist < minDist ) {
						minDist = dist;
						nearest = homePlayers[Y];
                    }
                }
                break;

			case 1:
				for ( int Y = 0; Y < 10; Y++ ) {
					if ( Y == playerIndex ) {
                        continue;
                    }

					int dist = awayPlayers[Y].position
							.distanceTo( destination.x, destination.y );

					if ( dist < minDist ) {
						minDist = dist;
						nearest = awayPlayers[Y];
                    }
                }
                break;
        }

		return nearest;
    }

	/**
	 * Swaps every home/away pair, including buffer[0] and buffer[1], so buffer must be allocated.
	 * nextState toggles between 0 and 1, so two calls restore the original state.
	 */
	static final void swapTeams() {
        byte   temp;

		temp = homeTeam;
		homeTeam = awayTeam;
		awayTeam = temp;

		temp = homeRating;
		homeRating = awayRating;
		awayRating = temp;

		temp = halfTime;
		halfTime = awaySpriteId;
		awaySpriteId = temp;

		temp = buffer[0];
		buffer[0] = buffer[1];
		buffer[1] = temp;

		nextState = ( byte ) ( ( nextState + 1 ) % 2 );
    }

	/**
	 * teamData[team][5] must hold at least ten "name;value%" entries, for example "A;7%B;6%". Each
	 * pass strips one entry up to the next '%', and a missing '%' or ';' makes substring throw.
	 * alt only chooses the start rows (2/3 or 10/9); homePosition always comes from the rating
	 * row.
	 */
	static final void setupPlayers( byte alt ) {
		String homeTeamInfo = new String( Texts.teamData[homeTeam][5] );
		String awayTeamInfo = new String( Texts.teamData[awayTeam][5] );

		// each entry is "name;value%", one per player
		for ( int Y = 0; Y < 10; Y++ ) {
			String name = new String( homeTeamInfo.substring( 0, homeTeamInfo
					.indexOf( "%" ) ) );
			homeTeamInfo = homeTeamInfo.substring( homeTeamInfo
					.indexOf( "%" ) + 1, homeTeamInfo.length() );

			if ( alt == 0 ) {
				homePlayers[Y].position.set( world.formationPosition( 0, 2,
						Y ) );
            } else {
				homePlayers[Y].position.set( world.formationPosition( 0, 10,
						Y ) );
            }

			homePlayers[Y].init( ( byte ) Y, ( byte ) 0, ( byte ) 1, name
					.substring( 0, name.indexOf( ";" ) ), new FloatInt( name
					.substring( name.indexOf( ";" ) + 1, name.length() ) ),
					homeRating );
			homePlayers[Y].spriteId = halfTime;
			homePlayers[Y].homePosition = world.formationPosition( 0, homeRating, Y );

			String awayName = new String( awayTeamInfo.substring( 0, awayTeamInfo
					.indexOf( "%" ) ) );
			awayTeamInfo = awayTeamInfo.substring( awayTeamInfo
					.indexOf( "%" ) + 1, awayTeamInfo.length() );

			if ( alt == 0 ) {
				awayPlayers[Y].position.set( world.formationPosition( 1, 3,
						Y ) );
            } else {
				awayPlayers[Y].position.set( world.formationPosition( 1, 9,
						Y ) );
            }

			awayPlayers[Y].init( ( byte ) Y, ( byte ) 1, ( byte ) 1, awayName.substring(
					0, awayName.indexOf( ";" ) ), new FloatInt( awayName.substring(
					awayName.indexOf( ";" ) + 1, awayName.length() ) ), awayRating );
			awayPlayers[Y].spriteId = awaySpriteId;
			awayPlayers[Y].homePosition = world.formationPosition( 1, awayRating, Y );
        }

		// A goalkeeper entry is a single "name;value" with no '%'. It is given index -1 so it sits
		// outside the 0 to 9 outfield range.
		String homePlayerInfo = new String( Texts.teamData[homeTeam][6] );
		goalkeepers[0].initGoalkeeper( ( byte ) -1, ( byte ) 0, ( byte ) 1, homePlayerInfo
				.substring( 0, homePlayerInfo.indexOf( ";" ) ), new FloatInt(
				homePlayerInfo.substring( homePlayerInfo.indexOf( ";" ) + 1,
						homePlayerInfo.length() ) ) );

		String awayPlayerInfo = new String( Texts.teamData[awayTeam][6] );
		goalkeepers[1].initGoalkeeper( ( byte ) -1, ( byte ) 1, ( byte ) 1, awayPlayerInfo
				.substring( 0, awayPlayerInfo.indexOf( ";" ) ), new FloatInt(
				awayPlayerInfo.substring( awayPlayerInfo.indexOf( ";" ) + 1,
						awayPlayerInfo.length() ) ) );
    }

	/**
	 * With keepBall the ball resets and players are shifted by offsetX and eventCount. Without it
	 * both offsets are zeroed first, so players land exactly on the rating formation. The player
	 * matching team and playerIndex keeps its position and state.
	 */
	static final void resetPositions( byte team, byte playerIndex, boolean keepBall ) {

		if ( keepBall ) {
			ball.reset();
        } else {
			eventCount = 0;
            offsetX = 0;
        }
        
		for ( int Y = 0; Y < 10; Y++ ) {
			if ( team != 0 || Y != playerIndex ) {
				homePlayers[Y].position.set( world.formationPosition( 0, homeRating, Y ) );
				homePlayers[Y].position.x += offsetX;
				homePlayers[Y].position.y += eventCount;

				homePlayers[Y].init( ( byte ) Y, ( byte ) 0, ( byte ) 1, "", null, homeRating );
				homePlayers[Y].homePosition = world.formationPosition( 0, homeRating, Y );
            }
            
			if ( team != 1 || Y != playerIndex ) {
				awayPlayers[Y].position.set( world.formationPosition( 1, awayRating, Y ) );
				awayPlayers[Y].position.x += offsetX;
				awayPlayers[Y].position.y += eventCount;
	
				awayPlayers[Y].init( ( byte ) Y, ( byte ) 1, ( byte ) 1, "", null, awayRating );
				awayPlayers[Y].homePosition = world.formationPosition( 1, awayRating, Y );
            }
        }
        
		// The update(-1) pass runs twice: first with cameraLagTick 0 and ballMoving false, then
		// with ballMoving true and cameraLagTick advanced by speed. Each player is therefore
		// updated once under each of these settings before play resumes.
		cameraLagTick = 0;
		bestDist[0][0] = bestDist[1][0] = 10000;
		ballMoving = false;
		
		for ( byte Y = 0; Y < 10; Y++ ) {
			homePlayers[Y].update( -1 );
			awayPlayers[Y].update( -1 );
        }
        
		ballMoving = true;
        
		cameraLagTick += speed;
        
		for ( byte Y = 0; Y < 10; Y++ ) {
			homePlayers[Y].update( -1 );
			awayPlayers[Y].update( -1 );
        }
    }

	/**
	 * Same reset as resetPositions, but up to two players (t1/index1 and t2/index2) are left
	 * untouched. Any exception is swallowed, so a failure can leave some players reset and others
	 * not.
	 */
	static final void resetPositionsExcept( byte t1, byte index1, byte t2,
			byte index2, boolean keepBall ) {
		try {
			if ( keepBall ) {
				ball.reset();
            } else {
				eventCount = 0;
                offsetX = 0;
            }
            
			for ( int Y = 0; Y < 10; Y++ ) {
				if ( ( t1 != 0 || Y != index1 )
						&& ( t2 != 0 || Y != index2 ) ) {
					homePlayers[Y].position.set( world.formationPosition( 0, homeRating,
							Y ) );
					homePlayers[Y].position.x += offsetX;
					homePlayers[Y].position.y += eventCount;
	
					homePlayers[Y].init( ( byte ) Y, ( byte ) 0, ( byte ) 1,
							"", null, homeRating );
					homePlayers[Y].homePosition = world.formationPosition( 0, homeRating,
							Y );
                }

				if ( ( t1 != 1 || Y != index1 )
						&& ( t2 != 1 || Y != index2 ) ) {
					awayPlayers[Y].position.set( world.formationPosition( 1, awayRating,
							Y ) );
					awayPlayers[Y].position.x += offsetX;
					awayPlayers[Y].position.y += eventCount;
	
					awayPlayers[Y].init( ( byte ) Y, ( byte ) 1, ( byte ) 1,
							"", null, awayRating );
					awayPlayers[Y].homePosition = world.formationPosition( 1, awayRating,
							Y );
                }
            }
            
			cameraLagTick = 0;
			bestDist[0][0] = bestDist[1][0] = 10000;
			ballMoving = false;
			
			for ( byte Y = 0; Y < 10; Y++ ) {
				homePlayers[Y].update( -1 );
				awayPlayers[Y].update( -1 );
            }
            
			ballMoving = true;
            
			cameraLagTick += speed;
            
			for ( byte Y = 0; Y < 10; Y++ ) {
				homePlayers[Y].update( -1 );
				awayPlayers[Y].update( -1 );
            }
	
        } catch ( Exception e ) {
        }
    }

	static final void renderWorld( Graphics g ) {
		world.paintPitch( g );
    }

	// Quicksort partition of the draw list, ordered by the second column.
	static final int partition( int lo, int hi ) {
		// The pivot is row lo; rows with a key equal to the pivot key stay on its left. i is
		// clamped to frameFlag-1 and j to 0, so neither scan leaves the list.
		short pivotKey = pathBuffer[lo][0];
		short pivotVal = pathBuffer[lo][1];
        short pivotDepth = pathBuffer[lo][2];
        int i = lo;
        int j = hi;
        
        do {
			i++;
            
			if ( i >= frameFlag - 1 ) {
				i = frameFlag - 1;
            }
			while (pathBuffer[i][1] <= pivotVal && i != frameFlag - 1) {
				i++;
				if (i >= frameFlag - 1) {
					i = frameFlag - 1;
				}
			}
            
            do {
                // hi is exclusive: j is decremented before its first test, so the first row
                // checked is hi-1. Example with keys 5,8,2 and frameFlag 3: i stops at 8 and j at
                // 2, and they swap to give 5,2,8. On the next pass i=2 and j=1 cross, and the
                // pivot moves to index 1, giving 2,5,8.
                j--;
                
				if ( j < 0 ) {
                    j = 0;
                }
            } while ((pathBuffer[j][1] > pivotVal) && (j != 0));
            
			if ( i < j ) {
				short tempKey = pathBuffer[j][0];
				short tempVal = pathBuffer[j][1];
	            short tempDepth = pathBuffer[j][2];
	
				pathBuffer[j][0] = pathBuffer[i][0];
				pathBuffer[j][1] = pathBuffer[i][1];
				pathBuffer[j][2] = pathBuffer[i][2];
	
				pathBuffer[i][0] = tempKey;
				pathBuffer[i][1] = tempVal;
	            pathBuffer[i][2] = tempDepth;
            }
        } while ( i < j );
        
		// Moves the row at j into lo and puts the saved pivot at j, its final sorted place.
		pathBuffer[lo][0] = pathBuffer[j][0];
		pathBuffer[lo][1] = pathBuffer[j][1];
        pathBuffer[lo][2] = pathBuffer[j][2];
        
		pathBuffer[j][0] = pivotKey;
		pathBuffer[j][1] = pivotVal;
        pathBuffer[j][2] = pivotDepth;
        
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
		if ( frameFlag > 1 ) {
			quickSort( 0, frameFlag );
        }
		for ( i = 0; i < frameFlag; i++ ) {
			if ( pathBuffer[i][2] == 0 ) {
				homePlayers[pathBuffer[i][0]].paint( g );
            } else {
				awayPlayers[pathBuffer[i][0]].paint( g );
            }
        }
        
		// Each goal is drawn over the players only when the camera is past ±223800 on its side or
		// when that goal's state is 4. The world foreground is drawn last, over everything.
		if ( world.cameraX < -223800 || leftGoal.state == 4 ) {
			leftGoal.paint( g );
        }
        
		if ( world.cameraX > 223800 || rightGoal.state == 4 ) {
			rightGoal.paint( g );
        }
        
		world.paintForeground( g );
    }
}
