/*
 * Holds the whole game's shared state in static fields and runs several screens against it.
 * recordMatchResult fills the bufferB standings table, and findLeadingTeam reads it back.
 * advanceKnockoutSlot moves a winner one row down the bracket and tracks one team through
 * bracketPos. runMatchFrame and runPlayFrame step the ball, the two goal objects and the ten
 * players per side each frame. They also choose the camera target and the drawing order.
 * matchPhase is the shared switch: it picks the branch in runMatchFrame and marks first entry in
 * runTeamSelect.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

// Main canvas of the game: shared state, match flow and screen drawing.
public class cGame extends FullCanvas implements Runnable, PlayerListener {

	static Worldfootball2006 midlet;

	static cGame instance;

	static byte state;

	static byte subState;

	static byte mode;

	static byte pendingState = 0;

	static Point2D camera;

	static Random random = null;

	static RecordStore recordStore = null;

	static boolean[] flags;

	static int lastKey;

	static Image[] images;

	static int ballSide = 0;

	static int selectedIndex = -1;

	static boolean needsRedraw = true;

	static byte matchPhase = 0;

	static byte cursor = 0;

	static short selectedId = -1;

	static short offsetX;

	static short offsetY;

	static short viewX;

	static short viewY;

	static byte[][] levelData;

	static short[][][][] frameData;

	static boolean paused = false;

	static byte option;

	static byte nextState = 0;

	static byte homeTeam;

	static byte awayTeam;

	static byte homeRating = 5;

	static byte awayRating = 4;

	static cWorld world = null;

	static cObject ball;

	static cObject awayPlayer;

	static cObject[] allPlayers;

	static cObject[] homePlayers;

	static cObject[] awayPlayers;

	static cObject leftGoal;

	static cObject rightGoal;

	static boolean ballMoving;

	static Point2D ballPoint;

	static Point2D aimPoint;

	static byte activeSide;

	static byte animTick;

	static byte[][] fixtureList;

	/**
	 * Starts at -1; advanceKnockoutSlot reads bracket[currentRound - 3 - 1], so knockout results
	 * are only recorded once currentRound is at least 4.
	 */
	static byte currentRound = -1;

	// Standings: [team][0 played, 1 wins, 2 draws, 3 losses, 4 goals for, 5 goals against, 6 points]
	static byte[][] bufferB;

	/**
	 * Slot of the followed team in the previous bracket row; it is halved on each win and set to
	 * -1 once that team is out.
	 */
	static byte bracketPos;

	static byte[][] bracket;

	static short[] arrowPos;

	static String lastHint = "";

	/** Accumulates one match's result into the standings table. */
	static final void recordMatchResult(int homeGoals, int awayGoals, int i, int j)
	{
		// Team i is credited with homeGoals and team j with awayGoals. Example: (2, 1, 0, 3) gives
		// team 0 played+1, for+2, against+1, wins+1, points+3, and team 3 played+1, for+1,
		// against+2, losses+1. All counters are bytes, so totals above 127 wrap negative.
		bufferB[i][0]++;
		bufferB[j][0]++;
		bufferB[i][4] += homeGoals;
		bufferB[j][4] += awayGoals;
		bufferB[i][5] += awayGoals;
		bufferB[j][5] += homeGoals;

		if (homeGoals > awayGoals)
		{
			bufferB[i][6] += 3; // 3 points for a win
			bufferB[i][1]++;    // wins
			bufferB[j][3]++;    // losses
		}
		else if (homeGoals < awayGoals)
		{
			bufferB[j][6] += 3;
			bufferB[i][3]++;
			bufferB[j][1]++;
		}
		else if (homeGoals == awayGoals)
		{
			bufferB[i][6] += 1; // draw
			bufferB[j][6] += 1;
			bufferB[i][2]++;    // draws
			bufferB[j][2]++;
		}
	}

	/** Returns the team id with the most points, skipping excludeTeam;
	    ties on points go to the better goal difference. */
	static final byte findLeadingTeam(byte excludeTeam)
	{
		// best holds the leading team's index and secondbest holds that team's points, not a
		// runner-up's.
		byte best, secondbest;

		// Seeds the scan with the first team that is not excluded: team 1 when team 0 is excluded,
		// otherwise team 0. The loop below skips any other excluded id.
		if (excludeTeam == -1)
		{
			best =0 ;
			secondbest = bufferB[0][6]; // points
		}
		else if (excludeTeam == 0)
		{
			best = 1;
			secondbest = bufferB[1][6];
		}
		else
		{
			best = 0;
			secondbest = bufferB[0][6];
		}

		// Only teams 0..3 are compared. Points must be strictly higher to take the lead, so on
		// equal points and equal goal difference the lower index keeps it.
		for (int i = best + 1; i < 4; i++)
		{
			if (i != excludeTeam)
			{
				byte pts = bufferB[i][6];
				if (secondbest < pts)
				{
					best = (byte)i;
					secondbest = bufferB[best][6];
				}
				else if (secondbest == pts)
				{
					// tie on points — higher goal difference wins
					int prev = bufferB[best][4] - bufferB[best][5];
					int cur  = bufferB[i][4] - bufferB[i][5];
					if (prev < cur)
					{
						best = (byte)i;
						secondbest = bufferB[best][6];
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
	static final int runMatchFrame(Graphics g, boolean render)
	{
		switch (matchPhase)
		{
		// Follows the kick: the camera stays on aimPoint while the ball, the players and any goal
		// that is in view or in state 4 are updated. A return of 0 from ball.update ends the set
		// piece with 1.
		default:
			needsRedraw = true;
			setCamera(aimPoint.x, aimPoint.y);
			byte savedScore = ball.update(-1);

			// A goal object is only stepped when the view has scrolled past ±223800 toward it, or
			// while it is in state 4.
			if (world.viewOffset < -223800 || leftGoal.state == 4)
				leftGoal.update(lastKey);

			if (world.viewOffset > 223800 || rightGoal.state == 4)
				rightGoal.update(lastKey);

			for (int k = 0; k < 10; k++)
			{
				homePlayers[k].update(lastKey);
				awayPlayers[k].update(lastKey);
			}

			if (savedScore == 0)
			{
				// lastHint is cleared so the next hint comparison in the phase-0 drawing does not
				// match.
				lastHint = "";
				return 1;
			}
			break;

		case 1:
			needsRedraw = true;

			// If awayPlayer still holds the ball, it is detached first. Its link is cleared, it
			// falls back to action state % 8 and it is deselected. The ball is freed with timer
			// 20, and lastKey is set to -10000 so no stale key counts.
			if (awayPlayer != null && awayPlayer.linkedObject != null)
			{
				awayPlayer.linkedObject = null;
				awayPlayer.linkIndex = -1;
				awayPlayer.setAction((byte)(awayPlayer.state % 8));
				awayPlayer.selected = false;
				awayPlayer = null;

				ball.setAction((byte)0);
				ball.timer = 20;
				ball.owner = null;
				lastKey = -10000;
			}
			setCamera(aimPoint.x, aimPoint.y);

			// Unless one of the confirm keys 8, -6 or 53 is pending and the ball is not both owned
			// and on screen, the phase drops to 0. All players are then reset to speed 500 and
			// stepped once without input.
			if (ball.owner != null && isOnScreen(ball.position) || lastKey != 8 && lastKey != -6 && lastKey != 53)
			{
				clearKeys();
				matchPhase = 0;
				ball.update(-1);
				ball.timer = 20;
				for (int k = 0; k < 10; k++)
				{
					homePlayers[k].speed = 500;
					homePlayers[k].update(-1);
					awayPlayers[k].speed = 500;
					awayPlayers[k].update(-1);
				}
				break;
			}

			if (mode == 17)
				playMusic(3, 1);

			// The confirm key is consumed so it cannot trigger the kick twice.
			lastKey = -10000;
			matchPhase = 1;

			cObject runner = null;

			int shootScore = 0;
			// activeSide picks the spot, the runner's side and the opposing goal. The runner is
			// read after the switch, so one of the two cases must run.
			switch (activeSide)
			{
			case 0: // kick from the right spot
				{
				// The ball is placed 14 px inside the right spot and given zero motion.
				// resetPositions runs before the runner search so players start from their reset
				// places.
				aimPoint.set(world.rightSpot.x - 14, world.rightSpot.y + 7);
				ball.position.copyFrom(aimPoint);
				ball.setMotion(ball.position, new Point2D());
				ball.setAction((byte)0);
				ball.timer = 0;
				resetPositions((byte)-1, (byte)-1, false);

				runner = findNearestPlayer((byte)-1, (byte)0, aimPoint, 1000);
				runner.position.copyFrom(aimPoint);
				runner.configure(runner.kind, (byte)0, (byte)1, "", null, homeRating);
				runner.target = ball.position;
				runner.setAction((byte)55);
				rightGoal.setAction((byte)5);
				rightGoal.update(-1);

				// A second draw makes the offset negative half the time. The target then moves by
				// the offset in x and by half of it in y. Example: 10 gives target minus (10, 5),
				// and -7 gives minus (-7, -4), because >> rounds down.
				shootScore = nextRandom(40);
				if (nextRandom(2) < 1)
					shootScore = -shootScore;
				ballPoint.set(rightGoal.target.x - shootScore, rightGoal.target.y - (shootScore >> 1));

				// aimPoint now becomes the camera anchor beside the goal rather than the ball
				// spot.
				aimPoint.set(rightGoal.target.x + 40, rightGoal.target.y - 20);
				}
				break;

			case 1: // kick from the left spot
				{
				aimPoint.set(world.leftSpot.x + 14, world.leftSpot.y - 7);
				ball.position.copyFrom(aimPoint);
				ball.setMotion(ball.position, new Point2D());
				ball.setAction((byte)0);
				ball.timer = 0;
				resetPositions((byte)-1, (byte)-1, false);

				runner = findNearestPlayer((byte)-1, (byte)1, aimPoint, 1000);
				runner.position.copyFrom(aimPoint);
				runner.configure(runner.kind, (byte)1, (byte)1, "", null, awayRating);
				runner.target = ball.position;
				runner.setAction((byte)54);
				leftGoal.setAction((byte)5);
				leftGoal.update(-1);

				shootScore = nextRandom(40);
				if (nextRandom(2) < 1)
					shootScore = -shootScore;
				ballPoint.set(leftGoal.target.x - shootScore, leftGoal.target.y - (shootScore >> 1));

				aimPoint.set(leftGoal.target.x - 40, leftGoal.target.y + 20);
				}
				break;

			default:
				break;
			}

			setCamera(aimPoint.x, aimPoint.y);
			resetPositions(runner.group, runner.kind, false);
			break;

		case 2:
			needsRedraw = true;
			// Phase 1 is set first so drawing uses the aiming branch. The phase only moves to 2
			// once the ball gains an owner.
			matchPhase = 1;
			ball.update(-1);

			if (activeSide == nextState)
			{
				// Only the side matching nextState sweeps the marker. Example: animTick 5 moves it
				// by (14, 7) per frame. Once x passes target.x + 40 it jumps back to target minus
				// (40, 20).
				ballPoint.x += 10 + ((animTick >> 1) << 1);
				ballPoint.y += 5 + (animTick >> 1);

				if (world.viewOffset < -223800 || leftGoal.state == 4)
				{
					leftGoal.update(lastKey);

					if (ballPoint.x > leftGoal.target.x + 40)
						ballPoint.set(leftGoal.target.x-40, leftGoal.target.y-20);

					setCamera(leftGoal.target.x+10, leftGoal.target.y);
				}

				if (world.viewOffset > 223800 || rightGoal.state == 4)
				{
					rightGoal.update(lastKey);

					if (ballPoint.x > rightGoal.target.x + 40)
						ballPoint.set(rightGoal.target.x-40, rightGoal.target.y-20);

					setCamera(rightGoal.target.x-10, rightGoal.target.y);
				}
			}
			else
			{
				// For the other side the marker stays fixed on the goal target.
				if (world.viewOffset < -223800 || leftGoal.state == 4)
				{
					ballPoint.set(leftGoal.target.x, leftGoal.target.y);
					setCamera(leftGoal.target.x+10, leftGoal.target.y);
				}

				if (world.viewOffset > 223800 || rightGoal.state == 4)
				{
					ballPoint.set(rightGoal.target.x, rightGoal.target.y);
					setCamera(rightGoal.target.x-10, rightGoal.target.y);
				}
			}

			for (int k = 0; k < 10; k++)
			{
				homePlayers[k].speed = 500;
				homePlayers[k].update(lastKey);
				awayPlayers[k].speed = 500;
				awayPlayers[k].update(lastKey);
			}

			if (ball.owner != null)
			{
				matchPhase = 2;
				// aimPoint is moved onto the player at index activeSide so the camera follows that
				// player next.
				aimPoint.copyFrom(allPlayers[activeSide].position);
			}
			break;
		}

		// Drawing only happens when needsRedraw is set. Every logic branch above sets it, so a
		// rendered frame always repaints.
		if (render && needsRedraw)
		{
			needsRedraw = false;
			switch (matchPhase)
			{
			default:
				renderWorld(g);
				ball.draw(g);
				paintPlayers(g);
				drawBottomHud(g);
				break;

			case 1:
				renderWorld(g);
				if (activeSide == nextState)
				{
					// crosshair
					Point2D s1 = toScreenPoint(aimPoint.x + offsetX, aimPoint.y + offsetY);
					g.setClip(s1.x - 10, s1.y - 5, 20, 10);
					if (ballSide == 1)
						g.setColor(0x000000);
					else
						g.setColor(0xFFFFFF);
					g.fillArc(s1.x - 10, s1.y - 5, 20, 10, 0, 360);
					if (ballSide == 0)
						g.setColor(0x000000);
					else
						g.setColor(0xFFFFFF);
					g.fillArc(s1.x - 4, s1.y - 2, 8, 4, 0, 360);
				}

				ball.draw(g);
				paintPlayers(g);

				if (activeSide == nextState)
				{
					// The clip is widened back to the 240×320 screen before the marker is drawn.
					// Without this, the crosshair clip would hide the marker.
					g.setClip(offsetX, offsetY, 240, 320);
					g.setColor(0x000000);
					Point2D s1 = toScreenPoint(ballPoint.x + offsetX, ballPoint.y + offsetY);
					g.fillRect(s1.x - 2, s1.y - 5, 4, 10);
					g.setColor(0xFFFFFF);
					g.drawRect(s1.x - 2, s1.y - 5, 4, 10);
				}
				drawBottomHud(g);
				break;

			case 0:
				// When the ball is owned and visible, the pitch is drawn without the hint button.
				if (ball.owner != null && isOnScreen(ball.position)) // ball on screen - draw the game
				{
					renderWorld(g);
					ball.draw(g);
					paintPlayers(g);
				}
				else if (!getText(0, 5, -1, -1).equals(lastHint))
				{
					renderWorld(g);
					ball.draw(g);
					paintPlayers(g);
					if (mode == 17)
						drawFixtureList(g);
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
			ballPoint.copyFrom(ball.position);
			break;

		case 1:
		case 3:
		case 4:
			if (ball.owner == null || !isOnScreen(ball.position))
				result = 1;
			break;

		case 6:
			if (ball.state != 2)
			{
				result = 2;
				playMusic(5, 1);
			}
			break;

		case 7:
			if (ball.state != 2)
			{
				result = 2;
				playMusic(5, 1);
			}
			break;

		default: break;
		}

		// When the ball is not in state 0 the camera follows awayPlayer, so awayPlayer must be set
		// then.
		if (ball.state == 0)
			setCamera(ballPoint.x, ballPoint.y);
		else
			setCamera(awayPlayer.position.x, awayPlayer.position.y);


		if (world.viewOffset < -223800 || leftGoal.state == 4)
		{
			leftGoal.update(lastKey);
			// With the ball in state 2, a keeper back in state 0 after more than 500 elapsed ends
			// the play with 1. This replaces a 2 set earlier in the same frame.
			if (ball.state == 2 && leftGoal.state == 0 && leftGoal.elapsed>500)
				result = 1;
		}

		if (world.viewOffset > 223800 || rightGoal.state == 4)
		{
			rightGoal.update(lastKey);
			if (ball.state == 2 && rightGoal.state == 0 && rightGoal.elapsed>500)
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
		if (ball.height > 15)
		{
			paintPlayers(g);
			ball.draw(g);
		}
		else
		{
			ball.draw(g);
			paintPlayers(g);
		}

		return result;
	}

	/** Draws the shoot-out card: both teams and the current group of five
	    kick results for each team. */
	static final void drawFixtureList(Graphics g)
	{
		// listY holds the horizontal coordinate and listX the vertical one. The card is 236×160,
		// split across at half height and down at one third of its width.
		int listY = offsetX + 2;
		int listX = offsetY + 96;

		int currentIndex = 0;
		int listStart = 0;

		g.setClip(offsetX, offsetY, 240, 320);
		g.setColor(0x000000);
		g.fillRect(listY, listX, 236, 160);
		g.setColor(0xFFFFFF);
		g.drawRect(listY, listX, 236, 160);

		g.drawLine(listY, listX + 160 / 2, listY + 236, listX + 160 / 2);
		g.drawLine(listY + 236 / 3, listX, listY + 236 / 3, listX + 160);

		// The two teams swap rows on alternate animTick values. Names go through drawText in
		// coordinates relative to the offsets, while the sprites use absolute ones.
		if (animTick % 2 == 0)
		{
			drawText(g, getText(6, homeTeam, -1, -1), listY - offsetX + 2, listX - offsetY + 160/2 - 6 - 1, 2, -1);
			drawText(g, getText(6, awayTeam, -1, -1), listY - offsetX + 2, listX - offsetY + 160 - 6 - 1, 2, -1);
			drawSprite(g, 18, listY + 1, listX + 22, homeTeam);
			drawSprite(g, 18, listY + 1, listX + 160/2 + 22, awayTeam);
		}
		else
		{
			drawText(g, getText(6, awayTeam, -1, -1), listY - offsetX + 2, listX - offsetY + 160/2 - 6 - 1, 2, -1);
			drawText(g, getText(6, homeTeam, -1, -1), listY - offsetX + 2, listX - offsetY + 160 - 6 - 1, 2, -1);
			drawSprite(g, 18, listY + 1, listX + 22, awayTeam);
			drawSprite(g, 18, listY + 1, listX + 160/2 + 22, homeTeam);
		}
		g.setClip(offsetX, offsetY, 240, 320);

		// Finds the first unfilled row and steps back one, so the last kick taken stays on its
		// page. Example: first empty row 5 gives 4, which is page 0 (rows 0–4). First empty row 6
		// gives 5, which is page 1 (rows 5–9). With no empty row among 20, page 0 is shown.
		for (int k = 0; k < 20; k++)
			if (fixtureList[k][0] == -1)
			{
				listStart = k;
				break;
			}

		listStart--;

		if (listStart < 0)
			listStart = 0;

		currentIndex = listStart / 5;

		int li = listY + 80 + 1;

		for (int k = currentIndex * 5; k < currentIndex * 5 + 5; k++)
		{
			// A result of 0 draws frame 14 and a result of 1 draws frame 15. Any other value, such
			// as -1 for not taken, leaves the 22×40 box empty. Boxes sit 31 px apart starting at
			// listY + 81.
			switch (fixtureList[k][0])
			{
			case 0:
				drawSprite(g, 3, li + 1, listX + 20 + 1, 14);
				break;

			case 1:
				drawSprite(g, 3, li + 1, listX + 20 + 1, 15);
				break;

			default: break;
			}
			g.setClip(offsetX, offsetY, 240, 320);
			g.setColor(0xFFFFFF);
			g.drawRect(li, listX + 20, 22, 40);

			switch (fixtureList[k][1])
			{
			case 0:
				drawSprite(g, 3, li + 1, listX + 160/2 + 20 + 1, 14);
				break;

			case 1:
				drawSprite(g, 3, li + 1, listX + 160/2 + 20 + 1, 15);
				break;

			default: break;
			}
			g.setClip(offsetX, offsetY, 240, 320);
			g.setColor(0xFFFFFF);
			g.drawRect(li, listX + 160/2 + 20, 22, 40);

			li += 31;
		}

		drawLeftHud(g);
	}

	/** Draws a bar of roundsUsed segments, the first roundsWon of them red. */
	static final void drawScoreBar(Graphics g, int barX, int barY, int offsetX, int offsetY, int barW, int barH, int roundsUsed, int roundsWon)
	{
		g.setColor(0x000000);
		// The offsetX parameter hides the field, so the screen offset is read as cGame.offsetX.
		// Example: barW 7, barH 10, roundsUsed 5, roundsWon 3 gives a black 35×10 strip with three
		// red and two olive 5×8 segments inset by 1 px.
		g.fillRect(cGame.offsetX + barX + offsetX + 4, cGame.offsetY + barY + offsetY, barW * roundsUsed, barH);

		for (int k = 0; k < roundsUsed; k++)
		{
			if (roundsWon > k)
			{
				g.setColor(0xFF0000);
				g.fillRect(cGame.offsetX + barX + offsetX + k * barW + 5, cGame.offsetY + barY + offsetY + 1, barW - 2, barH - 2);
			}
			else
			{
				g.setColor(0x6B6B00);
				g.fillRect(cGame.offsetX + barX + offsetX + k * barW + 5, cGame.offsetY + barY + offsetY + 1, barW - 2, barH - 2);
			}
		}
	}

	/** Team selection screen: browses the team table and shows three 0..5
	    ratings of the highlighted team. Returns the chosen team, or -1. */
	static final int runTeamSelect(Graphics g, boolean render)
	{
		// On first entry the cursor starts at the first team, or at the team after homeTeam with
		// wrap, so the second pick does not open on the first one.
		if (matchPhase == 1)
		{
			if (homeTeam == -1)
				cursor = (byte)0;
			else
			{
				cursor = (byte)(homeTeam + 1);

				if (cursor >= Texts.teams.length)
					cursor = (byte)0;
			}
			needsRedraw = true;
		}
		else
		{
			switch (popKey())
			{
			default:
				break;

			// Cursor moves wrap at both ends of Texts.teams. cursor is a byte, so the table must
			// hold at most 127 teams.
			case 1:
			case 2:
			case 50:
			case 52:
				playMusic(1, 1);
				cursor--;
				if (cursor < 0)
					cursor = (byte)(Texts.teams.length-1);

				needsRedraw = true;
				resetAnims(false);
				break;

			case 5:
			case 6:
			case 54:
			case 56:
				playMusic(1, 1);
				cursor++;

				if (cursor >= Texts.teams.length)
					cursor = (byte)0;

				needsRedraw = true;
				resetAnims(false);
				break;

			// Confirm returns the highlighted index and resets matchPhase to 0. Back (-7) clears
			// both picks and restores the previous state.
			case -6:
			case 8:
			case 53:
				playMusic(2, 1);
				matchPhase = 0;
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


				int boardX2 = boardX + images[20].getHeight() / 4;

				drawText(g, getText(2, 0, 2, -1), boardX2 + 5, boardY + 75, 2, -1);
				getStringWidth(getText(2, 0, 2, -1), 7);

				drawText(g, getText(2, 0, 3, -1), boardX2 + 5, boardY + 75 + 12, 2, -1);
				getStringWidth(getText(2, 0, 3, -1), 7);

				drawText(g, getText(2, 0, 4, -1), boardX2 + 5, boardY + 75 + 24, 2, -1);
				getStringWidth(getText(2, 0, 4, -1), 7);

				// Columns 1 to 3 of the team row are parsed as the number of red segments out of
				// five. A non-numeric entry makes Integer.parseInt throw NumberFormatException.
				drawScoreBar(g, boardX2, boardY, 68, 72, 7, 10, 5, Integer.parseInt(Texts.teams[cursor][1]));
				drawScoreBar(g, boardX2, boardY, 68, 72 + 12, 7, 10, 5, Integer.parseInt(Texts.teams[cursor][2]));
				drawScoreBar(g, boardX2, boardY, 68, 72 + 12 + 12, 7, 10, 5, Integer.parseInt(Texts.teams[cursor][3]));
			}

			// The background animation and both arrows are drawn every rendered frame. The board
			// itself is drawn only when needsRedraw is set. arrowPos[0] picks the arrow frames.
			advanceBgAnim();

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
