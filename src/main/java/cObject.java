/*
 * Moves one pitch object whose kind picks one of three behaviours: kind 0 flies along a straight
 * line with a parabolic height and can be carried (cGame.ball and heldBall refer to it), kind 1 is
 * an outfield player driven by keys or by steer, and kind 2 is a goalkeeper. setAction runs the
 * per-kind init method and then resetAnimation loads frame 0; update and render branch on kind the
 * same way each tick. Objects work together only through static cGame state such as ballCarrier,
 * bestDist, engagedPlayers, aimPoint, powerLevel and the drift offsets. configure or
 * configureKeeper must run before a player or keeper updates, and a kick always runs setPath, then
 * computePath, then setAction(0) on the ball.
 */
import javax.microedition.lcdui.Graphics;

class cObject {
    /**
     * Identifies this object within its team in cGame.bestDist, cGame.engagedPlayers and
     * cGame.onScreenList, and is passed to formationPoint and findNearestPlayer.
     */
    byte playerIndex;
    /**
     * 0, 1 or 2; selects the init, update and render branch and is the first index into cGame's
     * frame tables.
     */
    byte kind;
    /**
     * -1 means no action has been set yet, which configure and configureKeeper test to start
     * action 1. For kind 1, values below 48 are group*8 + facing direction; 48 to 57 are single
     * actions with their own branches.
     */
    byte action = -1;
    /**
     * Stored by setAction before the init method overwrites action; initPlayerAction reads it for
     * action 57.
     */
    byte prevAction;
    /**
     * Kind 1 only: which branch of updateBehavior runs, action>>3 below 48 and the action itself
     * from 48. For 57 it stays 57 even when action is rewritten.
     */
    byte category;
    Point2D pos;
    Point2D target;
    /**
     * Current frame width and height from cGame.frameSizes; half its height is used to lift
     * sprites and the carried ball.
     */
    Point2D extent;
    /**
     * Current frame offset from cGame.frameOffsets, passed to drawSpriteAt with extent.
     */
    Point2D anchor;
    byte spriteId;
    /**
     * Reset by every init method; counts ticks in the kick group and in keeper actions 4 and 5,
     * where it stops at 10 so a test for 1 fires once.
     */
    byte counter;
    /**
     * 0 makes this object read key input; 1 leaves it to steer. Control moves between
     * cGame.activePlayer and another player by swapping the two values, and every launch sets 1 on
     * the kicker.
     */
    byte controlMode;
    /**
     * Fractional x; movement methods add to fx/fy and copy the rounded result into pos, while
     * placeAt writes pos alone.
     */
    FloatInt fx;
    FloatInt fy;
    /**
     * Step per tick; for the ball it is also the amount the flight parameter vx grows each tick.
     */
    FloatInt speed;
    /**
     * Integer part of speed; moveToward snaps x onto its target within rangeX + 2.
     */
    byte rangeX;
    /**
     * Half of speed, used for the y part of diagonal moves so they follow a 2:1 slope.
     */
    FloatInt slowSpeed;
    byte rangeY;
    byte step;
    byte frameCount;
    /**
     * Milliseconds per frame: the action's total cycle time divided by frameCount.
     */
    short frameDuration;
    /**
     * Milliseconds since the last frame change. Zeroing it every tick freezes the animation;
     * setting it to frameDuration forces the next advanceFrame to step.
     */
    short time;
    /**
     * Set to 1 when the last frame is passed and to 0 on any other frame change; ticks without a
     * frame change leave it as it was.
     */
    byte actionEnded;
    String label;
    byte team;
    Point2D destination;
    byte level;
    short dist;
    /**
     * The kind 0 object this object carries; set by claimBall and cleared by each launch method.
     */
    cObject heldBall;
    /**
     * Manhattan distance to cGame.ball, refreshed by scanTargets only on some ticks, so the claim
     * test can read a value from an earlier tick.
     */
    short distToBall;
    /**
     * Kind 1: true for the team's closest player picked while cGame.cameraLagTick runs; render
     * rings it and steer drops the drift offset for it. Kind 0: set once the flight starts
     * descending.
     */
    boolean engaged;
    /**
     * Milliseconds during which scanTargets(true) stalls the player; a pass receiver gets 2000.
     */
    short cooldown;
    /**
     * Ball: flight parameter grown by speed each tick. Keeper: the slower x step slide uses when
     * not fast.
     */
    FloatInt vx;
    /**
     * Ball: current height of the flight curve. Keeper: the slower y step slide uses when not
     * fast.
     */
    FloatInt vy;
    /**
     * Kind 1: milliseconds since the last action change or animation wrap, which gates each
     * turning step. Kind 0: the height drawn by the last render, read by other objects as the
     * ball's height.
     */
    short idleTime;
    /**
     * Ball: length of the current path from FloatInt.distance. Player: radius launch passes to
     * findNearestPlayer, 150 after configure.
     */
    int kickRange;
    /**
     * Together with intercept, the line y = slope*x + intercept that computePath builds for a
     * flight.
     */
    FloatInt slope;
    FloatInt intercept;
    /**
     * Ball: 0 steps toward larger values on the stepping axis, 1 toward smaller. Player: the
     * action to rotate toward, -1 for none.
     */
    byte turnDir;
    /**
     * Ball: 0 steps along x, 1 along y. Player: 1 when scanTargets last found it visible, which
     * lets steer face the ball.
     */
    byte axisMode;
    /**
     * Null while the ball is not flying, which is the test other code uses; otherwise
     * kickRange/120, the linear coefficient of the height curve.
     */
    FloatInt pathLength;
    /**
     * Ball ticks counted down in updateState; scanTargets only lets a player claim the ball at 0.
     * Kicks and claims set 20.
     */
    byte pause;
    /**
     * Ball: stopped, and its animation holds the last frame. Player: cGame.world.canShoot for its
     * team while carrying, which steer acts on.
     */
    boolean blocked;

    /**
     * Only kind, position and sprite are set here; fx, fy and speed stay null until configure,
     * configureKeeper or setPath.
     */
    cObject(byte kind, int x, int y, byte spriteId) {
      this.setData(kind, x, y, spriteId);
   }

   /**
    * Allocates new Point2D objects, so any reference taken earlier to pos, extent or anchor stops
    * following this object.
    */
   void setData(byte kind, int x, int y, byte spriteId) {
      this.kind = kind;
      this.pos = new Point2D(x, y);
      this.extent = new Point2D();
      this.anchor = new Point2D();
      this.spriteId = spriteId;
      this.controlMode = 0;
   }

   /**
    * Drops every Point2D and FloatInt reference and the carried object; update and render
    * dereference pos and extent, so neither may run afterwards.
    */
   void release() {
      this.pos = null;
      this.target = null;
      this.extent = null;
      this.anchor = null;
      this.fx = null;
      this.fy = null;
      this.speed = null;
      this.slowSpeed = null;
      this.destination = null;
      this.heldBall = null;
      this.vx = null;
      this.vy = null;
      this.slope = null;
      this.intercept = null;
      this.pathLength = null;
   }

   /**
    * Rewinds to frame 0 of the current action and loads its size and offset; action must already
    * be a valid index, which setAction provides by running the init method first.
    */
   void resetAnimation() {
      this.time = 0;
      if (this.kind == 1) {
         this.idleTime = 0;
      }

      this.step = 0;
      this.actionEnded = 0;
      this.extent.setPosition(cGame.frameSizes[this.kind][this.action][this.step][0], cGame.frameSizes[this.kind][this.action][this.step][1]);
      this.anchor.setPosition(cGame.frameOffsets[this.kind][this.action][this.step][0], cGame.frameOffsets[this.kind][this.action][this.step][1]);
   }

   /**
    * Adds one tick of cGame.frameTime and steps at most one frame once time reaches frameDuration,
    * dropping any overshoot because time restarts at 0. Past the last frame it loops to 0, or with
    * holdLast stays on the final frame, and flags actionEnded. Returns true only on ticks where
    * the frame changed, which callers use to fire events once per frame. Example: frameDuration
    * 100 with frameTime 30 steps on the fourth tick (30, 60, 90, 120).
    */
   boolean advanceFrame(boolean holdLast) {
      this.time += cGame.frameTime;
      if (this.kind == 1) {
         // For players idleTime runs alongside time but is cleared only on a wrap or action
         // change, so it measures how long the current facing has been held.
         this.idleTime += cGame.frameTime;
      }

      if (this.time >= this.frameDuration) {
         this.step++;
         if (this.step >= this.frameCount) {
            if (!holdLast) {
               this.step = 0;
            } else {
               // With holdLast the step stays on the final frame, and every later frame change
               // lands here again and re-flags actionEnded.
               this.step = (byte)(this.frameCount - 1);
            }

            this.actionEnded = 1;
            if (this.kind == 1) {
               this.idleTime = 0;
            }
         } else {
            this.actionEnded = 0;
         }

         this.time = 0;
         this.extent.setPosition(cGame.frameSizes[this.kind][this.action][this.step][0], cGame.frameSizes[this.kind][this.action][this.step][1]);
         this.anchor.setPosition(cGame.frameOffsets[this.kind][this.action][this.step][0], cGame.frameOffsets[this.kind][this.action][this.step][1]);
         return true;
      } else {
         return false;
      }
   }

   /**
    * prevAction is saved before the init method overwrites action; resetAnimation then loads frame
    * 0 of whatever action the init left, which for player action 57 may be a rewritten one.
    */
   void setAction(byte newAction) {
      this.prevAction = this.action;
      switch(this.kind) {
      case 0:
         this.initBallAction(newAction);
         break;
      case 1:
         this.initPlayerAction(newAction);
         break;
      case 2:
         this.initKeeperAction(newAction);
      }

      this.resetAnimation();
   }

   /**
    * Per-tick entry point; only the ball branch returns something other than 0, the world's
    * collision code at the ball position.
    */
   byte update(int key) {
      switch(this.kind) {
      case 0:
         return this.updateState(key);
      case 1:
         return this.updateBehavior(key);
      case 2:
         return this.updateKeeper(key);
      default:
         return 0;
      }
   }

   void render(Graphics graphics) {
      Point2D screen;
      switch(this.kind) {
      case 0:
         // Height is the ball's vy only while a path exists; a ball without a path draws at ground
         // level.
         int height = this.pathLength != null ? this.vy.toInt() : 0;

         // idleTime still holds the previous frame's height here: the ground shadow is drawn only
         // when the ball was in the air, and comparing the old height with the new one detects the
         // first descending tick.
         if (this.idleTime > 0) {
            graphics.setClip(cGame.offsetX, cGame.offsetY, 240, 320);
            screen = cGame.toScreen(this.pos.coordX + cGame.offsetX, this.pos.coordY + cGame.offsetY);
            graphics.setColor(0);
            graphics.fillArc(screen.coordX - 4, screen.coordY - 2, 8, 4, 0, 360);
            // First descending tick of a flight: engaged makes this fire once per path
            // (computePath clears it), pause drops to 0 so players may claim the ball early, and
            // cGame.cameraLagTick 500 starts the window in which scanTargets picks engaged
            // players.
            if (!this.engaged && height < this.idleTime) {
               this.engaged = true;
               this.pause = 0;
               cGame.cameraLagTick = 500;
            }
         }

         this.idleTime = (short)height;
         // Stores the new height for the next render and for the height tests in scanTargets and
         // refreshSlots, then draws the sprite raised by it.
         cGame.drawSpriteAt(graphics, this.spriteId, this.pos.coordX, this.pos.coordY - this.idleTime, this.extent, this.anchor);
         break;
      case 1:
         // Engaged players of the user's side get an outline ring, or while blocked is set a
         // filled ellipse switching between white (16777215) and black with cGame.blinkPhase.
         if (this.engaged) {
            graphics.setClip(cGame.offsetX, cGame.offsetY, 240, 320);
            screen = cGame.toScreen(this.pos.coordX + cGame.offsetX, this.pos.coordY + cGame.offsetY);
            if (cGame.userSide == this.team) {
               if (!this.blocked) {
                  graphics.setColor(16777215);
                  graphics.drawArc(screen.coordX - 8, screen.coordY - 4, 16, 8, 0, 360);
               } else {
                  if (cGame.blinkPhase == 0) {
                     graphics.setColor(16777215);
                  } else {
                     graphics.setColor(0);
                  }
                  graphics.fillArc(screen.coordX - 8, screen.coordY - 4, 16, 8, 0, 360);
               }
            }
         }

         cGame.drawSpriteAt(graphics, this.spriteId, this.pos.coordX, this.pos.coordY - (this.extent.coordY >> 1), this.extent, this.anchor);
         break;
      case 2:
         // A user-side keeper in action 4 marks cGame.aimPoint with two concentric filled ellipses
         // whose colours are always opposite: when blinkPhase is 1 the outer is black and the
         // inner white, when it is 0 the reverse.
         if (this.action == 4 && this.team == cGame.userSide) {
            graphics.setClip(cGame.offsetX, cGame.offsetY, 240, 320);
            screen = cGame.toScreen(cGame.aimPoint.coordX + cGame.offsetX, cGame.aimPoint.coordY + cGame.offsetY);
            if (cGame.blinkPhase == 1) {
               graphics.setColor(0);
            } else {
               graphics.setColor(16777215);
            }

            graphics.fillArc(screen.coordX - 10, screen.coordY - 5, 20, 10, 0, 360);
            if (cGame.blinkPhase == 0) {
               graphics.setColor(0);
            } else {
               graphics.setColor(16777215);
            }

            graphics.fillArc(screen.coordX - 4, screen.coordY - 2, 8, 4, 0, 360);
         }

         // Team 0's keeper sprite is drawn at pos unlifted and the other keeper raised by half its
         // height; the held-ball offsets in updateKeeper differ per team in the same way.
         if (this.team == 0) {
            cGame.drawSpriteAt(graphics, this.spriteId, this.pos.coordX, this.pos.coordY, this.extent, this.anchor);
         } else {
            cGame.drawSpriteAt(graphics, this.spriteId, this.pos.coordX, this.pos.coordY - (this.extent.coordY >> 1), this.extent, this.anchor);
         }
      }

   }

   /**
    * Prepares a flight from one point to another: start speed 7, flight parameter and height
    * zeroed, pathLength cleared, and an existing target object reused. It does not build the line;
    * every caller in this class follows it with computePath and setAction(0).
    */
   void setPath(Point2D from, Point2D to) {
      this.pos.setFrom(from);
      if (this.target == null) {
         this.target = new Point2D(to);
      } else {
         this.target.setFrom(to);
      }

      this.speed = new FloatInt(7, 0);
      this.pathLength = null;
      this.fx = new FloatInt(this.pos.coordX);
      this.fy = new FloatInt(this.pos.coordY);
      this.vx = new FloatInt();
      this.vy = new FloatInt();
      this.pause = 0;
      this.blocked = false;
      this.idleTime = 0;
      this.kickRange = 0;
   }

   /**
    * Builds the line from pos to target, picks the stepping axis and its sign, and sets the height
    * coefficient. Example: pos (0, 0), target (100, 50): dx 100 beats dy 50 so axisMode stays 0,
    * slope 0.5, intercept 0, and the trial step to (7, 3.5) is not farther by FloatInt.distance,
    * so turnDir stays 0.
    */
   void computePath() {
      this.axisMode = 0;
      this.engaged = false;
      this.fx.copyFrom(new FloatInt(this.pos.coordX));
      this.fy.copyFrom(new FloatInt(this.pos.coordY));
      FloatInt dx = new FloatInt(this.target.coordX);
      FloatInt dy = new FloatInt(this.target.coordY);
      dx.subtract(this.fx);
      dy.subtract(this.fy);
      // Compares the mantissas of dx and dy: for a steep line stepping along y keeps the derived x
      // change small, and a zero dx becomes 1 so the division below gives a finite slope for a
      // vertical path.
      if (Math.abs(dx.mantissa) < Math.abs(dy.mantissa)) {
         this.axisMode = 1;
         if (dx.mantissa == 0) {
            dx.mantissa = 1;
            dx.exponent = 0;
         }
      }

      // line through start and target: y = slope * x + intercept
      dy.divide(dx);
      this.slope = new FloatInt(dy);
      this.intercept = new FloatInt(this.fy);
      FloatInt d = new FloatInt(this.fx);
      d.multiply(this.slope);

      this.intercept.subtract(d);
      this.turnDir = 0;
      this.kickRange = this.distance(this.pos, this.target);

      // fx and fy are saved because the trial step moves the object; restoring them and pos
      // afterwards makes the flight start exactly at the start point.
      FloatInt savedFx = new FloatInt(this.fx);
      FloatInt savedFy = new FloatInt(this.fy);
      this.moveAlongPath(this.speed);

      // a trial step that moves away from the target reverses the direction
      if (this.kickRange < this.distance(this.pos, this.target)) {
         this.turnDir = 1;
      }

      this.fx.copyFrom(savedFx);
      this.fy.copyFrom(savedFy);
      this.pos.setPosition(this.fx.toInt(), this.fy.toInt());
      this.vx.copyFrom(FloatInt.ZERO);
      this.vy.copyFrom(FloatInt.ZERO);
      // pathLength = kickRange / 120, so a longer path rises higher: a 240-unit path gives 2 and a
      // 60-unit path 0.5. An existing object is reused.
      if (this.pathLength == null) {
         this.pathLength = new FloatInt(this.kickRange);
         this.pathLength.divide(new FloatInt(120));
      } else {
         this.pathLength.copyFrom(new FloatInt(this.kickRange));
         this.pathLength.divide(new FloatInt(120));
      }

   }

   /**
    * Returns the int result of FloatInt.distance for the two points' integer coordinates.
    */
   int distance(Point2D from, Point2D to) {
      return new FloatInt().distance(new FloatInt(from.coordX), new FloatInt(from.coordY), new FloatInt(to.coordX), new FloatInt(to.coordY));
   }

   /**
    * Advances amount along the stepping axis and derives the other coordinate from the line, so
    * amount is not the distance along the line: on slope 0.5 an x step of 7 also moves 3.5 in y.
    */
   void moveAlongPath(FloatInt amount) {
      if (this.axisMode == 0) {
         this.stepAlongX(amount);
      } else {
         this.stepAlongY(amount);
      }

      this.pos.setPosition(this.fx.toInt(), this.fy.toInt());
   }

   /**
    * x = (y - intercept) / slope; slope is non-zero in this mode because axisMode 1 is chosen only
    * when |dy| exceeds |dx|.
    */
   void stepAlongY(FloatInt amount) {
      if (this.turnDir == 0) {
         this.fy.add(amount);
      } else {
         this.fy.subtract(amount);
      }

      this.fx.copyFrom(this.fy);
      this.fx.subtract(this.intercept);
      this.fx.divide(this.slope);
   }

   /**
    * y = slope*x + intercept; turnDir 1 walks toward smaller x.
    */
   void stepAlongX(FloatInt amount) {
      if (this.turnDir == 0) {
         this.fx.add(amount);
      } else {
         this.fx.subtract(amount);
      }

      this.fy.copyFrom(this.fx);
      this.fy.multiply(this.slope);
      this.fy.add(this.intercept);
   }

   /**
    * Height as a parabola in t = vx, which grows by speed each tick: vy = pathLength*t -
    * SMALL*t*t. It starts at 0, rises, then turns negative, which updateState treats as landing.
    * Since speed is also the axis step, the landing point lies pathLength/SMALL axis units from
    * the start whatever the speed.
    */
   void updateHeight() {
      this.vx.add(this.speed);
      this.vy.copyFrom(this.pathLength);
      this.vy.multiply(this.vx);
      FloatInt drop = new FloatInt(this.vx);
      drop.multiply(this.vx);
      drop.multiply(FloatInt.SMALL);
      this.vy.subtract(drop);
   }

   /**
    * Action 0 is flight with a 100 ms cycle. Actions 1 and 2 (claimBall uses 2 for a catch) cycle
    * in 200 ms and zero vy, so a ball claimed mid-flight whose pathLength is still set renders and
    * reports height 0.
    */
   void initBallAction(byte newAction) {
      this.counter = 0;
      this.step = 0;
      this.action = newAction;
      this.frameCount = cGame.frameCounts[this.kind][this.action];
      switch(this.action) {
      case 0:
         this.frameDuration = (short)(100 / this.frameCount);
         return;
      case 1:
      case 2:
         this.vy.setValue(0);
         this.frameDuration = (short)(200 / this.frameCount);
      }

   }

   /**
    * Sets the shared cGame.driftX/driftY, which steer adds to unengaged players' destinations,
    * from the world's scrollX in four bands, always in a 2:-1 ratio. A scrollX in a gap between
    * bands (96000 to 97000, 17920 to 18920, -61800 to -60800) keeps the last offset set. Example:
    * scrollX 50000 gives (60, -30).
    */
   void updateDrift() {
      if (cGame.world.scrollX >= 97000) {
         cGame.driftX = 120;
         cGame.driftY = -60;
      }

      if (cGame.world.scrollX >= 18920 && cGame.world.scrollX <= 96000) {
         cGame.driftX = 60;
         cGame.driftY = -30;
      }

      if (cGame.world.scrollX > -60800 && cGame.world.scrollX < 17920) {
         cGame.driftX = -60;
         cGame.driftY = 30;
      }

      if (cGame.world.scrollX <= -61800) {
         cGame.driftX = -120;
         cGame.driftY = 60;
      }

   }

   byte updateState(int key) {
      // pause counts down once per ball tick; claims in scanTargets wait for 0.
      if (this.pause > 0) {
         this.pause--;
      }

      this.updateDrift();
      switch(this.action) {
      case 0:
         // Flying: step along the line, recompute the height, and react once it goes negative.
         if (this.pathLength != null) {
            this.blocked = false;
            this.moveAlongPath(this.speed);
            this.updateHeight();
            if (this.vy.mantissa < 0) {
               // Landing after a long path bounces: the new target lies half the old kickRange
               // further along the stepping axis and speed is divided by 1.5, so the range shrinks
               // bounce by bounce. Example: a 200-unit path continues toward a point 100 axis
               // units ahead; once kickRange is 60 or less the ball stops instead.
               if (this.kickRange > 60) {
                  this.vx.copyFrom(FloatInt.ZERO);
                  this.vy.copyFrom(FloatInt.ZERO);
                  Point2D saved = new Point2D(this.pos);
                  this.moveAlongPath(new FloatInt(this.kickRange / 2));
                  // Only pos is restored; computePath reloads fx and fy from pos, which undoes the
                  // probe move on them.
                  this.target.setFrom(this.pos);
                  this.pos.setFrom(saved);
                  this.speed.divide(FloatInt.ONE_POINT_FIVE);
                  this.computePath();
               } else {
                  // Clearing pathLength makes every pathLength != null test see a stopped ball,
                  // and blocked holds the last animation frame.
                  this.pathLength = null;
                  this.blocked = true;
               }
            }
         } else {
            // Without a path the ball may be positioned by placeAt, which writes only pos, so fx
            // and fy are realigned with it.
            this.blocked = true;
            this.fx.setValue(this.pos.coordX);
            this.fy.setValue(this.pos.coordY);
         }

         this.advanceFrame(this.blocked);
         break;
      case 1:
         // Actions 1 and 2: the carrier writes pos through placeAt each tick, so fx and fy follow
         // it.
         this.advanceFrame(this.blocked);
         this.fx.setValue(this.pos.coordX);
         this.fy.setValue(this.pos.coordY);
         break;
      case 2:
         this.advanceFrame(this.blocked);
         this.fx.setValue(this.pos.coordX);
         this.fy.setValue(this.pos.coordY);
      }

      return (byte)cGame.world.checkCollision(this.pos.coordX, this.pos.coordY);
   }

   /**
    * Prepares a player: copies label, team and control mode, aligns fx/fy with pos, sets slowSpeed
    * to half of speed with the integer snap ranges, and resets chase and kick fields. A null speed
    * keeps the old speed objects. Action -1, 56 or 57 is replaced by action 1 (group 0, facing 1);
    * any other action is kept.
    */
   void configure(byte playerIndex, byte team, byte controlMode, String label, FloatInt speed, byte level) {
      this.playerIndex = playerIndex;
      if (label != null && label.length() > 0) {
         this.label = new String(label);
      }

      this.team = team;
      this.controlMode = controlMode;
      if (this.fx == null) {
         this.fx = new FloatInt(this.pos.coordX);
      } else {
         this.fx.mantissa = this.pos.coordX;
         this.fx.exponent = 0;
      }

      if (this.fy == null) {
         this.fy = new FloatInt(this.pos.coordY);
      } else {
         this.fy.mantissa = this.pos.coordY;
         this.fy.exponent = 0;
      }

      if (speed != null) {
         if (this.speed == null) {
            this.speed = new FloatInt(speed);
         } else {
            this.speed.copyFrom(speed);
         }

         if (this.slowSpeed == null) {
            this.slowSpeed = new FloatInt(speed);
         } else {
            this.slowSpeed.copyFrom(speed);
         }

         // Example: speed 4 gives slowSpeed 2, rangeX 4 and rangeY 2.
         this.slowSpeed.divide(FloatInt.TWO);
         this.rangeX = (byte)this.speed.toInt();
         this.rangeY = (byte)this.slowSpeed.toInt();
      }

      this.level = level;
      this.engaged = false;
      this.blocked = false;
      // dist 40 matches what each launch method sets; kickRange 150 is the receiver search radius
      // launch uses.
      this.dist = 40;
      this.kickRange = 150;
      this.cooldown = 0;
      if (this.action == -1 || this.action == 56 || this.action == 57) {
         this.setAction((byte)1);
      }

   }

   /**
    * Direction codes used across this class: 0 is +y, 2 is +x, 4 is -y, 6 is -x, and the odd codes
    * are diagonals that move speed in x and slowSpeed in y. Example from (10, 10) with speed 4:
    * direction 3 gives (14, 8).
    */
   void moveByStep(int direction) {
      switch(direction) {
      case 0:
         this.fy.add(this.speed);
         break;
      case 1:
         this.fx.add(this.speed);
         this.fy.add(this.slowSpeed);
         break;
      case 2:
         this.fx.add(this.speed);
         break;
      case 3:
         this.fx.add(this.speed);
         this.fy.subtract(this.slowSpeed);
         break;
      case 4:
         this.fy.subtract(this.speed);
         break;
      case 5:
         this.fx.subtract(this.speed);
         this.fy.subtract(this.slowSpeed);
         break;
      case 6:
         this.fx.subtract(this.speed);
         break;
      case 7:
         this.fx.subtract(this.speed);
         this.fy.add(this.slowSpeed);
      }

      this.pos.setPosition(this.fx.toInt(), this.fy.toInt());
   }

   /**
    * Same directions with fixed steps of FloatInt.ONE and HALF, independent of speed; group 5
    * applies it after moveByStep as a second push each tick.
    */
   void moveByStepFixed(int direction) { 
      switch(direction) {
      case 0:
         this.fy.add(FloatInt.ONE);
         break;
      case 1:
         this.fx.add(FloatInt.ONE);
         this.fy.add(FloatInt.HALF);
         break;
      case 2:
         this.fx.add(FloatInt.ONE);
         break;
      case 3:
         this.fx.add(FloatInt.ONE);
         this.fy.subtract(FloatInt.HALF);
         break;
      case 4:
         this.fy.subtract(FloatInt.ONE);
         break;
      case 5:
         this.fx.subtract(FloatInt.ONE);
         this.fy.subtract(FloatInt.HALF);
         break;
      case 6:
         this.fx.subtract(FloatInt.ONE);
         break;
      case 7:
         this.fx.subtract(FloatInt.ONE);
         this.fy.add(FloatInt.HALF);
      }

      this.pos.setPosition(this.fx.toInt(), this.fy.toInt());
   }

   /**
    * Writes only the other object's pos, offset units from (x, y) in the given direction with the
    * y part halved; its fx/fy catch up in its own update. Example: direction 1, offset 14 from
    * (100, 50) gives (114, 57).
    */
   void placeAt(cObject target, byte direction, int x, int y, int offset) {
      switch(direction) {
      case 0:
         target.pos.coordX = x;
         target.pos.coordY = y + (offset >> 1);
         break;
      case 1:
         target.pos.coordX = x + offset;
         target.pos.coordY = y + (offset >> 1);
         break;
      case 2:
         target.pos.coordX = x + offset;
         target.pos.coordY = y;
         break;
      case 3:
         target.pos.coordX = x + offset;
         target.pos.coordY = y - (offset >> 1);
         break;
      case 4:
         target.pos.coordX = x;
         target.pos.coordY = y - (offset >> 1);
         break;
      case 5:
         target.pos.coordX = x - offset;
         target.pos.coordY = y - (offset >> 1);
         break;
      case 6:
         target.pos.coordX = x - offset;
         target.pos.coordY = y;
         break;
      case 7:
         target.pos.coordX = x - offset;
         target.pos.coordY = y + (offset >> 1);
      }

   }

   /**
    * Kicks the carried ball power units in the facing direction (action % 8), measured from the
    * carry height above pos. If cGame.findNearestPlayer returns a player near that point within
    * kickRange, the ball flies to that player, who waits 2000 ms; otherwise a player with blocked
    * set shoots at a fixed point beside spotC (team 0) or spotB (team 1), and any other kick flies
    * to the empty point.
    */
   void launch(int power) {
      this.placeAt(this.heldBall, (byte)(this.action % 8), this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), power);
      cObject receiver;
      if ((receiver = cGame.findNearestPlayer(this.playerIndex, this.team, this.heldBall.pos, this.kickRange)) == null) {
         if (this.blocked) {
            switch(this.team) {
            case 0:
               this.destination = new Point2D(cGame.world.spotC.coordX + 120, cGame.world.spotC.coordY - 60);
               break;
            case 1:
               this.destination = new Point2D(cGame.world.spotB.coordX - 120, cGame.world.spotB.coordY + 60);
            }

            this.launchToPoint(this.destination);
            return;
         }

         // A side that is not cGame.userSide ignores the facing and kicks along one axis chosen by
         // the sign of the point's world isoY: team 0 uses direction 4 or 2, team 1 direction 6 or
         // 0.
         if (this.team == 0) {
            if (cGame.userSide != this.team) {
               if (cGame.world.isoY(this.heldBall.pos) > 0) {
                  this.placeAt(this.heldBall, (byte)4, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), power);
               } else {
                  this.placeAt(this.heldBall, (byte)2, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), power);
               }
            }

            this.heldBall.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1)), new Point2D(this.heldBall.pos));
         } else {
            if (cGame.userSide != this.team) {
               if (cGame.world.isoY(this.heldBall.pos) > 0) {
                  this.placeAt(this.heldBall, (byte)6, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), power);
               } else {
                  this.placeAt(this.heldBall, (byte)0, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), power);
               }
            }

            this.heldBall.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1)), new Point2D(this.heldBall.pos));
         }
      } else {
         // The receiver's cooldown makes scanTargets(true) return 1, so its update stops for 2000
         // ms of frameTime while the ball travels.
         receiver.cooldown = 2000;
         this.heldBall.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1)), new Point2D(receiver.pos));
      }

      // Release shared by every launch method: pause 20 blocks claims until 20 ball ticks pass or
      // the ball starts descending, and the kicker drops the ball, heads back to its formation
      // point and gives up key control (controlMode 1).
      this.heldBall.pause = 20;
      this.heldBall.computePath();
      this.heldBall.setAction((byte)0);
      this.heldBall = null;
      cGame.powerLevel = 0;
      this.destination = cGame.world.formationPoint(this.team, this.level, this.playerIndex);
      this.dist = 40;
      cGame.ballCarrier = null;
      this.blocked = false;
      this.controlMode = 1;
   }

   /**
    * Set-piece variant: direction and distance are given, the receiver search radius equals the
    * offset, there is no shot branch, and the start height uses this object's own half height
    * rather than the ball's.
    */
   void launchTo(byte dir, short offset) {
      this.placeAt(this.heldBall, dir, this.pos.coordX, this.pos.coordY - (this.extent.coordY >> 1), offset);
      cObject receiver;
      if ((receiver = cGame.findNearestPlayer(this.playerIndex, this.team, this.heldBall.pos, offset)) == null) {
         this.heldBall.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1)), new Point2D(this.heldBall.pos));
      } else {
         receiver.cooldown = 2000;
         this.heldBall.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1)), new Point2D(receiver.pos));
      }

      this.heldBall.pause = 20;
      this.heldBall.computePath();
      this.heldBall.setAction((byte)0);
      this.heldBall = null;
      cGame.powerLevel = 0;
      this.destination = cGame.world.formationPoint(this.team, this.level, this.playerIndex);
      this.dist = 40;
      cGame.ballCarrier = null;
      this.blocked = false;
      this.controlMode = 1;
   }

   /**
    * Kicks straight to a given point with no receiver search. Only kind 1 is sent back to
    * formation; a keeper keeps destination because slide and keeper action 5 measure from it.
    */
   void launchToPoint(Point2D point) {
      this.heldBall.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1)), new Point2D(point));
      this.heldBall.pause = 20;
      this.heldBall.computePath();
      this.heldBall.setAction((byte)0);
      this.heldBall = null;
      cGame.powerLevel = 0;
      if (this.kind == 1) {
         this.destination = cGame.world.formationPoint(this.team, this.level, this.playerIndex);
         this.dist = 40;
      }

      cGame.ballCarrier = null;
      this.blocked = false;
      this.controlMode = 1;
   }

   /**
    * Requests a new action. Within groups 0 or 1 the request goes into turnDir and updateBehavior
    * turns toward it; crossing between 0 and 1 first switches group at the current facing; any
    * other case sets the action at once with no pending turn. Example: action 3 and turnTo(13)
    * give action 11 and turnDir 13, then category 1 turns to 12 and 13.
    */
   void turnTo(byte newAction) {
      int group = this.action >> 3;
      int newGroup = newAction >> 3;
      if (group == newGroup && (group == 0 || group == 1)) {
         this.turnDir = newAction;
      } else if (group == 0 && newGroup == 1) {
         this.turnDir = newAction;
         this.setAction((byte)(this.action + 8));
      } else if (group == 1 && newGroup == 0) {
         this.turnDir = newAction;
         this.setAction((byte)(this.action - 8));
      } else {
         this.turnDir = -1;
         this.setAction(newAction);
      }

   }

   /**
    * Looks up frameCount and spreads a fixed cycle over the frames: group 0 100 ms, 1 700 ms, 2
    * 1000 ms, 3 and 4 2000 ms, 5 1500 ms, 48 to 55 4000 ms, 56 2000 ms, 57 1000 ms. Groups other
    * than 0 and 1 clear turnDir, so pending turns live only in those two. Example: group 1 with 4
    * frames gives 175 ms per frame.
    */
   void initPlayerAction(byte newAction) {
      this.counter = 0;
      this.step = 0;
      this.action = newAction;

      // Any exception, such as an action beyond cGame.frameCounts or a zero frame count, is caught
      // and ignored, leaving the fields not yet assigned as they were.
      try {
         this.frameCount = cGame.frameCounts[this.kind][this.action];
         if (this.action < 48) {
            // Below 48 the group (action >> 3) selects category and cycle time.
            switch(this.action >> 3) {
            case 0:
               this.category = 0;
               this.frameDuration = (short)(100 / this.frameCount);
               break;
            case 1:
               this.category = 1;
               this.frameDuration = (short)(700 / this.frameCount);
               break;
            case 2:
               this.turnDir = -1;
               this.category = 2;
               this.frameDuration = (short)(1000 / this.frameCount);
               break;
            case 3:
               this.turnDir = -1;
               this.category = 3;
               this.frameDuration = (short)(2000 / this.frameCount);
               break;
            case 4:
               this.turnDir = -1;
               this.category = 4;
               this.frameDuration = (short)(2000 / this.frameCount);
               break;
            case 5:
               this.turnDir = -1;
               this.category = 5;
               this.frameDuration = (short)(1500 / this.frameCount);
            }
         } else {
            this.turnDir = -1;
            switch(this.action) {
            case 48:
            case 49:
               this.category = this.action;
               this.frameDuration = (short)(4000 / this.frameCount);
               break;
            case 50:
            case 51:
               this.category = this.action;
               this.frameDuration = (short)(4000 / this.frameCount);
               break;
            case 52:
            case 53:
               this.category = this.action;
               this.frameDuration = (short)(4000 / this.frameCount);
               break;
            case 54:
            case 55:
               this.category = this.action;
               this.frameDuration = (short)(4000 / this.frameCount);
               break;
            case 56:
               this.category = this.action;
               this.frameDuration = (short)(2000 / this.frameCount);
               break;
            case 57:
               this.category = this.action;
               // Outside cGame.mode 16, action 57 plays the group 0 frames of the previous facing
               // while category stays 57, so updateBehavior still runs the 57 branch.
               if (cGame.mode != 16) {
                  this.action = (byte)(this.prevAction % 8);
               }

               this.frameDuration = (short)(1000 / this.frameCount);
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Per-tick player logic chosen by category. Most branches call scanTargets(true) first and
    * return at once while cooldown runs; the set-piece branches call scanTargets(false) and are
    * never stalled. Every path returns 0.
    */
   byte updateBehavior(int key) {
      switch(this.category) {
      case 0:
         if (this.scanTargets(true) == 1) {
            return 0;
         }

         this.advanceFrame(true);
         // While carrying, the ball is pinned 14 units ahead in the facing direction on its held
         // frame, and blocked records whether cGame.world.canShoot allows a shot for steer.
         if (this.heldBall != null) {
            this.heldBall.blocked = true;
            this.placeAt(this.heldBall, this.action, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
            this.blocked = cGame.world.canShoot(this.team);
         }

         // controlMode 0 reads keys unless cGame.arcadeControl is set, in which case steer moves
         // the player as it does for computer players.
         if (this.controlMode == 0) {
            if (!cGame.arcadeControl) {
               // 49 to 57 are the character codes of '1' to '9', and 8 or 53 acts as fire: fire
               // kicks (action + 16) with the ball or starts group 5 (action + 40) without it.
               // Digits request running in a direction: '6' 1, '3' 2, '2' 3, '1' 4, '4' 5, '7' 6,
               // '8' 7, '9' 0.
               switch(key) {
               case 8:
               case 53:
                  if (this.heldBall != null) {
                     this.setAction((byte)(this.action + 16));
                  } else {
                     this.setAction((byte)(this.action + 40));
                  }
                  break;
               case 49:
                  this.turnTo((byte)12);
                  break;
               case 50:
                  this.turnTo((byte)11);
                  break;
               case 51:
                  this.turnTo((byte)10);
                  break;
               case 52:
                  this.turnTo((byte)13);
                  break;
               case 54:
                  this.turnTo((byte)9);
                  break;
               case 55:
                  this.turnTo((byte)14);
                  break;
               case 56:
                  this.turnTo((byte)15);
                  break;
               case 57:
                  this.turnTo((byte)8);
               }
            } else {
               this.steer();
            }
         } else {
            this.steer();
         }

         // rotate one step at a time toward the requested direction
         if (this.turnDir != this.action && this.turnDir != -1 && this.idleTime > 70) {
            // Each turning step needs 70 ms of idleTime and takes the shorter way round the 8
            // directions: diff 1 to 3 or below -4 turns +1, anything else -1, wrapping 8 to 0 and
            // -1 to 7. Example: action 1 with turnDir 6 gives diff 5, so it turns to 0, then 7,
            // then 6.
            this.idleTime = 0;
            byte diff = (byte)(this.turnDir - this.action);
            int delta;
            if (diff > 0) {
               if (diff < 4) {
                  delta = 1;
               } else {
                  delta = -1;
               }
            } else if (diff < -4) {
               delta = 1;
            } else {
               delta = -1;
            }

            byte next;
            if ((next = (byte)(this.action + delta)) == 8) {
               next = 0;
            } else if (next == -1) {
               next = 7;
            }

            this.setAction(next);
            return 0;
         }
         break;
      case 1:
         if (this.scanTargets(true) == 1) {
            return 0;
         }

         // Running loops its animation; the ball is pinned at the running facing (action - 8) but
         // not held on one frame.
         this.advanceFrame(false);
         if (this.heldBall != null) {
            this.heldBall.blocked = false;
            this.placeAt(this.heldBall, (byte)(this.action - 8), this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
            this.blocked = cGame.world.canShoot(this.team);
         }

         // Without arcade control only key -10000 is handled: it stops the run by turning to group
         // 0 at the same facing.
         if (this.controlMode == 0) {
            if (!cGame.arcadeControl) {
               if (key == -10000) {
                  this.turnTo((byte)(this.action - 8));
               }
            } else {
               // Arcade control: steer moves the player; key -10000 kicks if power was charged;
               // fire adds 4 power whenever time is 0 (just after a frame step or action change),
               // up to 32, or starts group 5 without the ball; digits kick (16 to 23) or start
               // group 5 (40 to 47) in the same keypad directions as above.
               this.steer();
               switch(key) {
               case -10000:
                  if (cGame.powerLevel > 0) {
                     this.setAction((byte)(this.action % 8 + 16));
                  }
                  break;
               case 8:
               case 53:
                  if (this.heldBall != null) {
                     if (this.time == 0 && cGame.powerLevel < 32) {
                        cGame.powerLevel += 4;
                     }
                     break;
                  }
                  this.setAction((byte)(this.action - 8 + 40));
                  break;
               case 49:
                  if (this.heldBall != null) {
                     this.setAction((byte)20);
                  } else {
                     this.setAction((byte)44);
                  }
                  break;
               case 50:
                  if (this.heldBall != null) {
                     this.setAction((byte)19);
                  } else {
                     this.setAction((byte)43);
                  }
                  break;
               case 51:
                  if (this.heldBall != null) {
                     this.setAction((byte)18);
                  } else {
                     this.setAction((byte)42);
                  }
                  break;
               case 52:
                  if (this.heldBall != null) {
                     this.setAction((byte)21);
                  } else {
                     this.setAction((byte)45);
                  }
                  break;
               case 54:
                  if (this.heldBall != null) {
                     this.setAction((byte)17);
                  } else {
                     this.setAction((byte)41);
                  }
                  break;
               case 55:
                  if (this.heldBall != null) {
                     this.setAction((byte)22);
                  } else {
                     this.setAction((byte)46);
                  }
                  break;
               case 56:
                  if (this.heldBall != null) {
                     this.setAction((byte)23);
                  } else {
                     this.setAction((byte)47);
                  }
                  break;
               case 57:
                  if (this.heldBall != null) {
                     this.setAction((byte)16);
                  } else {
                     this.setAction((byte)40);
                  }
               }
            }
         } else {
            this.steer();
         }

         // Moves by the running facing; if a key above already moved the action out of group 1,
         // action - 8 is outside 0 to 7 and moveByStep changes nothing.
         this.moveByStep((byte)(this.action - 8));
         if (this.turnDir != this.action && this.turnDir != -1 && this.idleTime > 70) {
            this.idleTime = 0;
            byte diff = (byte)(this.turnDir - this.action);
            int delta;
            if (diff > 0) {
               if (diff < 4) {
                  delta = 1;
               } else {
                  delta = -1;
               }
            } else if (diff < -4) {
               delta = 1;
            } else {
               delta = -1;
            }

            byte next;
            // Same turning rule within 8 to 15: 16 wraps to 8 and 7 to 15.
            if ((next = (byte)(this.action + delta)) == 16) {
               next = 8;
            } else if (next == 7) {
               next = 15;
            }

            this.setAction(next);
            return 0;
         }
         break;
      case 2:
         if (this.scanTargets(true) == 1) {
            return 0;
         }

         // The ball leaves on the first tick. Charged power maps 0 to 32 onto up to 220 units
         // (power*220 >> 5, so 16 gives 110); an uncharged kick goes 150. kickRange then stays 0,
         // so a later launch by this player, such as after a tackle, searches with radius 0 until
         // configure restores 150.
         this.advanceFrame(true);
         ++this.counter;
         if (this.counter == 1) {
            if (cGame.powerLevel > 0) {
               this.launch(cGame.powerLevel * 220 >> 5);
               cGame.powerLevel = 0;
            } else {
               this.launch(150);
            }

            this.kickRange = 0;
         }

         // Back to group 0 at the same facing once the animation ends.
         if (this.actionEnded == 1) {
            this.setAction((byte)(this.action - 16));
         }
         break;
      case 3:
         if (this.scanTargets(true) == 1) {
            return 0;
         }

         // Group 3, given by claimBall to a carrier that loses the ball, plays once and returns to
         // group 0.
         this.advanceFrame(true);
         if (this.actionEnded == 1) {
            this.setAction((byte)(this.action - 24));
         }
         break;
      case 4:
         // Group 4, given to a carrier knocked off the ball, may set cGame.pendingCmd on a frame
         // change before the end while cGame.ballState is 0 and cGame.randomInt(2) returns below
         // 1: 1 outside cGame.world.isInArea for its team, 2 inside, with activeSide and aimPoint
         // taken from this player.
         if (this.advanceFrame(true) && this.actionEnded == 0 && cGame.ballState == 0 && cGame.randomInt(2) < 1) {
            if (!cGame.world.isInArea(this.team, this.pos)) {
               cGame.pendingCmd = 1;
            } else {
               cGame.pendingCmd = 2;
            }

            cGame.activeSide = this.team;
            cGame.aimPoint.setFrom(this.pos);
         }

         // No cooldown stall during this animation.
         this.scanTargets(false);
         if (this.actionEnded == 1) {
            this.setAction((byte)(this.action - 32));
         }
         break;
      case 5:
         // Group 5 moves twice per tick, a speed step then a fixed step, and after each it can
         // knock the ball from an opposing carrier within twice the ball width (Manhattan),
         // sending that carrier into group 4 with an 80-unit launch, unless the ball is in action
         // 2.
         this.advanceFrame(true);
         if (this.scanTargets(true) == 1) {
            return 0;
         }

         if (this.heldBall != null) {
            this.heldBall.blocked = false;
            this.placeAt(this.heldBall, (byte)(this.action - 40), this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
         }

         this.moveByStep((byte)(this.action - 40));
         if (cGame.ballCarrier != null && cGame.ballCarrier.team != this.team && cGame.ballCarrier.pos.manhattanDistance(this.pos.coordX, this.pos.coordY) < cGame.ball.extent.coordX << 1 && cGame.ball.action != 2) {
            cGame.ballCarrier.setAction((byte)(32 + cGame.ballCarrier.action % 8));
            cGame.ballCarrier.launch(80);
         }

         if (this.scanTargets(true) == 1) {
            return 0;
         }

         if (this.heldBall != null) {
            this.heldBall.blocked = false;
            this.placeAt(this.heldBall, (byte)(this.action - 40), this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
         }

         this.moveByStepFixed((byte)(this.action - 40));
         if (cGame.ballCarrier != null && cGame.ballCarrier.team != this.team && cGame.ballCarrier.pos.manhattanDistance(this.pos.coordX, this.pos.coordY) < cGame.ball.extent.coordX << 1 && cGame.ball.action != 2) {
            cGame.ballCarrier.setAction((byte)(32 + cGame.ballCarrier.action % 8));
            cGame.ballCarrier.launch(80);
         }

         // Ends in group 0 with the same facing; turnTo sets it at once since group 5 is not 0 or
         // 1.
         if (this.actionEnded == 1) {
            this.turnTo((byte)(this.action - 40));
         }
         break;
      case 48:
      case 49:
         // When key-controlled with the ball, time is zeroed every tick, so the animation stays
         // frozen while frameTime is below frameDuration, until a launch key sets time to
         // frameDuration and forces a step in the advanceFrame below.
         this.scanTargets(false);
         if (this.controlMode == 0) {
            if (this.heldBall != null) {
               this.time = 0;
               if (this.action == 48) {
                  // Action 48 launches 150 units in direction 2 for '3' or '6' and direction 0 for
                  // '9'; action 49 in direction 4 for '1' and direction 6 for '4' or '7'.
                  switch(key) {
                  case 51:
                     this.time = this.frameDuration;
                     this.launchTo((byte)2, (short)150);
                     break;
                  case 54:
                     this.time = this.frameDuration;
                     this.launchTo((byte)2, (short)150);
                     break;
                  case 57:
                     this.time = this.frameDuration;
                     this.launchTo((byte)0, (short)150);
                  }
               } else {
                  switch(key) {
                  case 49:
                     this.time = this.frameDuration;
                     this.launchTo((byte)4, (short)150);
                     break;
                  case 52:
                     this.time = this.frameDuration;
                     this.launchTo((byte)6, (short)150);
                     break;
                  case 55:
                     this.time = this.frameDuration;
                     this.launchTo((byte)6, (short)150);
                  }
               }
            }

            this.advanceFrame(true);
         } else if (this.advanceFrame(true) && this.heldBall != null) {
            if (this.action == 48) {
               this.launchTo((byte)2, (short)150);
            } else {
               this.launchTo((byte)6, (short)150);
            }
         }

         // Afterwards 48 turns to facing 3 and 49 to facing 5.
         if (this.actionEnded == 1) {
            if (this.action == 48) {
               this.turnTo((byte)3);
            } else {
               this.turnTo((byte)5);
            }
         }
         break;
      case 50:
      case 51:
         this.scanTargets(false);
         // The ball is held on its frame in direction 5 for action 50 or 1 for 51.
         if (this.heldBall != null) {
            this.heldBall.blocked = true;
            if (this.action == 50) {
               this.placeAt(this.heldBall, (byte)5, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
            } else {
               this.placeAt(this.heldBall, (byte)1, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
            }
         }

         if (this.controlMode == 0) {
            if (this.heldBall != null) {
               this.time = 0;
               Point2D previous = new Point2D(cGame.aimPoint);
               // Each digit moves cGame.aimPoint the way the same digit turns a player, 20 in x
               // and 10 in y, and fire kicks to it. A move taking the world isoX beyond ±447600 or
               // isoY beyond ±252160 is undone from previous.
               switch(key) {
               case 8:
               case 53:
                  this.time = this.frameDuration;
                  this.launchToPoint(cGame.aimPoint);
                  break;
               case 49:
                  cGame.aimPoint.coordY -= 10;
                  break;
               case 50:
                  cGame.aimPoint.coordX += 20;
                  cGame.aimPoint.coordY -= 10;
                  break;
               case 51:
                  cGame.aimPoint.coordX += 20;
                  break;
               case 52:
                  cGame.aimPoint.coordX -= 20;
                  cGame.aimPoint.coordY -= 10;
                  break;
               case 54:
                  cGame.aimPoint.coordX += 20;
                  cGame.aimPoint.coordY += 10;
                  break;
               case 55:
                  cGame.aimPoint.coordX -= 20;
                  break;
               case 56:
                  cGame.aimPoint.coordX -= 20;
                  cGame.aimPoint.coordY += 10;
                  break;
               case 57:
                  cGame.aimPoint.coordY += 10;
               }

               if (cGame.world.isoX(cGame.aimPoint) > 447600 || cGame.world.isoX(cGame.aimPoint) < -447600 || cGame.world.isoY(cGame.aimPoint) > 252160 || cGame.world.isoY(cGame.aimPoint) < -252160) {
                  cGame.aimPoint.setFrom(previous);
               }
            }

            this.advanceFrame(true);
         } else if (this.advanceFrame(true) && this.heldBall != null) {
            if (this.action == 50) {
               this.launchTo((byte)5, (short)200);
            } else {
               this.launchTo((byte)1, (short)200);
            }
         }

         if (this.actionEnded == 1) {
            if (this.action == 50) {
               this.turnTo((byte)5);
            } else {
               this.turnTo((byte)1);
            }
         }
         break;
      case 52:
      case 53:
         this.scanTargets(false);
         // The ball is held on its frame in direction 7 for action 52 or 3 for 53.
         if (this.heldBall != null) {
            this.heldBall.blocked = true;
            if (this.action == 53) {
               this.placeAt(this.heldBall, (byte)3, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
            } else {
               this.placeAt(this.heldBall, (byte)7, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
            }
         }

         if (this.controlMode == 0) {
            if (this.heldBall != null) {
               this.time = 0;
               Point2D previous = new Point2D(cGame.aimPoint);
               switch(key) {
               case 8:
               case 53:
                  this.time = this.frameDuration;
                  this.launchToPoint(cGame.aimPoint);
                  break;
               case 49:
                  cGame.aimPoint.coordY -= 10;
                  break;
               case 50:
                  cGame.aimPoint.coordX += 20;
                  cGame.aimPoint.coordY -= 10;
                  break;
               case 51:
                  cGame.aimPoint.coordX += 20;
                  break;
               case 52:
                  cGame.aimPoint.coordX -= 20;
                  cGame.aimPoint.coordY -= 10;
                  break;
               case 54:
                  cGame.aimPoint.coordX += 20;
                  cGame.aimPoint.coordY += 10;
                  break;
               case 55:
                  cGame.aimPoint.coordX -= 20;
                  break;
               case 56:
                  cGame.aimPoint.coordX -= 20;
                  cGame.aimPoint.coordY += 10;
                  break;
               case 57:
                  cGame.aimPoint.coordY += 10;
               }

               // Here the aim must stay within Manhattan 250 of the player and not pass the isoX
               // limit on one side (team 0 not above 447600, team 1 not below -447600); the camera
               // then follows the aim.
               if (this.team == 0) {
                  if (cGame.aimPoint.manhattanDistance(this.pos.coordX, this.pos.coordY) > 250 || cGame.world.isoX(cGame.aimPoint) > 447600) {
                     cGame.aimPoint.setFrom(previous);
                  }
               } else if (cGame.aimPoint.manhattanDistance(this.pos.coordX, this.pos.coordY) > 250 || cGame.world.isoX(cGame.aimPoint) < -447600) {
                  cGame.aimPoint.setFrom(previous);
               }

               cGame.setCamera(cGame.aimPoint.coordX, cGame.aimPoint.coordY);
            }

            this.advanceFrame(true);
         } else if (this.advanceFrame(true) && this.heldBall != null) {
            // Without key control the ball goes 200 units in direction 7 for 52 or 3 for 53.
            if (this.action == 52) {
               this.launchTo((byte)7, (short)200);
            } else {
               this.launchTo((byte)3, (short)200);
            }
         }

         if (this.actionEnded == 1) {
            if (this.action == 52) {
               this.turnTo((byte)5);
            } else {
               this.turnTo((byte)1);
            }
         }
         break;
      case 54:
      case 55:
         this.scanTargets(false);
         // The ball is held on its frame in direction 3 for action 55 or 7 for 54.
         if (this.heldBall != null) {
            this.heldBall.blocked = true;
            if (this.action == 55) {
               this.placeAt(this.heldBall, (byte)3, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
            } else {
               this.placeAt(this.heldBall, (byte)7, this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1), 14);
            }
         }

         if (this.controlMode == 0) {
            if (this.heldBall != null) {
               this.time = 0;
               // The aim moves along one diagonal only: keys 2, '1', '4', '7' step (-10, -5) and
               // keys 5, '3', '6', '9' step (+10, +5), with no range check; fire kicks to it.
               switch(key) {
               case 2:
               case 49:
               case 52:
               case 55:
                  cGame.aimPoint.coordX -= 10;
                  cGame.aimPoint.coordY -= 5;
                  break;
               case 5:
               case 51:
               case 54:
               case 57:
                  cGame.aimPoint.coordX += 10;
                  cGame.aimPoint.coordY += 5;
                  break;
               case 8:
               case 53:
                  this.time = this.frameDuration;
                  this.launchToPoint(cGame.aimPoint);
               }
            }

            this.advanceFrame(true);
         } else if (this.advanceFrame(true) && this.heldBall != null) {
            // Computer side picks one of three points spaced (±40, ±20) around cGame.ballPoint,
            // shifted by (+50, -25) when scrollX is positive or (-60, +30) otherwise. Example:
            // ballPoint (100, 200), positive scroll, random 0 gives (110, 155).
            if (cGame.world.scrollX > 0) {
               switch(cGame.randomInt(3)) {
               case 0:
                  cGame.aimPoint.coordX = cGame.ballPoint.coordX - 40 + 50;
                  cGame.aimPoint.coordY = cGame.ballPoint.coordY - 20 - 25;
                  break;
               case 1:
                  cGame.aimPoint.coordX = cGame.ballPoint.coordX + 0 + 50;
                  cGame.aimPoint.coordY = cGame.ballPoint.coordY + 0 - 25;
                  break;
               default:
                  cGame.aimPoint.coordX = cGame.ballPoint.coordX + 40 + 50;
                  cGame.aimPoint.coordY = cGame.ballPoint.coordY + 20 - 25;
               }
            } else {
               switch(cGame.randomInt(3)) {
               case 0:
                  cGame.aimPoint.coordX = cGame.ballPoint.coordX - 40 - 60;
                  cGame.aimPoint.coordY = cGame.ballPoint.coordY - 20 + 30;
                  break;
               case 1:
                  cGame.aimPoint.coordX = cGame.ballPoint.coordX + 0 - 60;
                  cGame.aimPoint.coordY = cGame.ballPoint.coordY + 0 + 30;
                  break;
               default:
                  cGame.aimPoint.coordX = cGame.ballPoint.coordX + 40 - 60;
                  cGame.aimPoint.coordY = cGame.ballPoint.coordY + 20 + 30;
               }
            }

            this.launchToPoint(cGame.aimPoint);
         }

         if (this.actionEnded == 1) {
            if (this.action == 54) {
               this.turnTo((byte)5);
            } else {
               this.turnTo((byte)1);
            }
         }
         break;
      case 56:
         // Actions 56 and 57 only scan and loop their animation; configure replaces either with
         // action 1.
         this.scanTargets(false);
         this.advanceFrame(false);
         break;
      case 57:
         this.scanTargets(false);
         this.advanceFrame(false);
      }

      return 0;
   }

   /**
    * Keeper version of configure with the same label, team, control and fx/fy setup, plus vx and
    * vy set to speed and slowSpeed times FloatInt(12, -1) as slide's step when not fast. Action 1
    * starts only when no action is set. Keeper action 5 calls it with null label and speed so that
    * only fx, fy and cooldown are reset.
    */
   void configureKeeper(byte playerIndex, byte team, byte controlMode, String label, FloatInt speed) {
      this.playerIndex = playerIndex;
      if (label != null && label.length() > 0) {
         this.label = new String(label);
      }

      this.team = team;
      this.controlMode = controlMode;
      if (this.fx == null) {
         this.fx = new FloatInt(this.pos.coordX);
      } else {
         this.fx.mantissa = this.pos.coordX;
         this.fx.exponent = 0;
      }

      if (this.fy == null) {
         this.fy = new FloatInt(this.pos.coordY);
      } else {
         this.fy.mantissa = this.pos.coordY;
         this.fy.exponent = 0;
      }

      if (speed != null) {
         if (this.speed == null) {
            this.speed = new FloatInt(speed);
         } else {
            this.speed.copyFrom(speed);
         }

         if (this.slowSpeed == null) {
            this.slowSpeed = new FloatInt(speed);
         } else {
            this.slowSpeed.copyFrom(speed);
         }

         this.slowSpeed.divide(FloatInt.TWO);
         this.rangeX = (byte)this.speed.toInt();
         this.rangeY = (byte)this.slowSpeed.toInt();
         if (this.vx == null) {
            this.vx = new FloatInt(this.speed);
         } else {
            this.vx.copyFrom(this.speed);
         }

         this.vx.multiply(new FloatInt(12, -1));
         if (this.vy == null) {
            this.vy = new FloatInt(this.slowSpeed);
         } else {
            this.vy.copyFrom(this.slowSpeed);
         }

         this.vy.multiply(new FloatInt(12, -1));
      }

      this.cooldown = 0;
      if (this.action == -1) {
         this.setAction((byte)1);
      }

   }

   /**
    * Keeper move: direction 0 adds to both x and y, 4 subtracts, using speed and slowSpeed when
    * fast or vx and vy otherwise; other directions change nothing. destination must be set, since
    * dist is measured from it.
    */
   void slide(int direction, boolean fast) {
      switch(direction) {
      case 0:
         if (fast) {
            this.fx.add(this.speed);
            this.fy.add(this.slowSpeed);
         } else {
            this.fx.add(this.vx);
            this.fy.add(this.vy);
         }
         break;
      case 4:
         if (fast) {
            this.fx.subtract(this.speed);
            this.fy.subtract(this.slowSpeed);
         } else {
            this.fx.subtract(this.vx);
            this.fy.subtract(this.vy);
         }
      }

      this.pos.setPosition(this.fx.toInt(), this.fy.toInt());
      // dist is only the x offset from destination; the block below reverses the step just taken
      // when it exceeds half cGame.world.width, so with width 60 the keeper stays within 30 in x.
      this.dist = (short)Math.abs(this.pos.coordX - this.destination.coordX);
      // undo the move when it leaves the allowed band
      if (this.dist > cGame.world.width >> 1) {
         switch(direction) {
         case 0:
            if (fast) {
               this.fx.subtract(this.speed);
               this.fy.subtract(this.slowSpeed);
            } else {
               this.fx.subtract(this.vx);
               this.fy.subtract(this.vy);
            }
            break;
         case 4:
            if (fast) {
               this.fx.add(this.speed);
               this.fy.add(this.slowSpeed);
            } else {
               this.fx.add(this.vx);
               this.fy.add(this.vy);
            }
         }

         this.pos.setPosition(this.fx.toInt(), this.fy.toInt());
      }

   }

   /**
    * Same release as launchToPoint but leaves destination, blocked and controlMode unchanged; the
    * computer keeper uses it.
    */
   void passTo(Point2D to) {
      this.heldBall.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.heldBall.extent.coordY >> 1)), new Point2D(to));
      this.heldBall.pause = 20;
      this.heldBall.computePath();
      this.heldBall.setAction((byte)0);
      this.heldBall = null;
      cGame.powerLevel = 0;
      cGame.ballCarrier = null;
   }

   /**
    * Does not move by a step: it snaps an axis onto the target when within rangeX + 2 or rangeY +
    * 2, so the last partial step lands exactly, sets dist to dx + dy measured before snapping, and
    * returns the heading from Point2D.getDirection, which steer turns into running. Example:
    * rangeX 4 and 5 units off in x: x jumps to the target.
    */
   byte moveToward(int x, int y) {
      int dx;
      if ((dx = Math.abs(this.pos.coordX - x)) != 0 && dx < this.rangeX + 2) {
         this.fx.setValue(x);
         this.pos.coordX = x;
      }

      int dy;
      if ((dy = Math.abs(this.pos.coordY - y)) != 0 && dy < this.rangeY + 2) {
         this.fy.setValue(y);
         this.pos.coordY = y;
      }

      this.dist = (short)(dx + dy);
      return Point2D.getDirection(this.pos.coordX, this.pos.coordY, x, y);
   }

   /**
    * Sends the team's previously engaged player (cGame.engagedPlayers[team]) back to its formation
    * point; scanTargets calls it just before putting this player in that slot.
    */
   void resetSlot() {
      cObject slot = cGame.engagedPlayers[this.team];
      slot.engaged = false;
      slot.blocked = false;
      slot.destination = cGame.world.formationPoint(slot.team, slot.level, slot.playerIndex);
      slot.dist = (short)slot.destination.manhattanDistance(slot.pos.coordX, slot.pos.coordY);
   }

   /**
    * Computer and arcade movement in three stages: a carrier, while cGame.ballMoving, heads for
    * the shot point and may kick; the team's closest player may take user control, tackle or chase
    * cGame.ball; finally a player with a destination turns toward it, shifted by the drift offset
    * unless engaged.
    */
   void steer() {
      if (this.heldBall != null && cGame.ballMoving) {
         short nearestDist = 1000;
         switch(this.team) {
         case 0:
            this.destination = new Point2D(cGame.world.spotC.coordX + 120, cGame.world.spotC.coordY - 60);
            this.dist = (short)this.destination.manhattanDistance(this.pos.coordX, this.pos.coordY);
            // bestDist[other team][0] is the nearest opposing player's Manhattan distance to the
            // ball as scanTargets recorded it.
            nearestDist = cGame.bestDist[1][0];
            // With blocked set the carrier kicks toward the shot point (group 2 facing it); a
            // key-controlled carrier does so only without arcade control.
            if (this.blocked) {
               if (this.controlMode == 0) {
                  if (!cGame.arcadeControl) {
                     this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
                     return;
                  }
               } else {
                  this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
                  return;
               }
            }
            break;
         case 1:
            this.destination = new Point2D(cGame.world.spotB.coordX - 120, cGame.world.spotB.coordY + 60);
            this.dist = (short)this.destination.manhattanDistance(this.pos.coordX, this.pos.coordY);
            nearestDist = cGame.bestDist[0][0];
            if (this.blocked) {
               if (this.controlMode == 0) {
                  if (!cGame.arcadeControl) {
                     this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
                     return;
                  }
               } else {
                  this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
                  return;
               }
            }
         }

         // An opponent within four ball widths also triggers that kick, under the same control
         // condition.
         if (nearestDist < cGame.ball.extent.coordX << 2) {
            if (this.controlMode != 0) {
               this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
               return;
            }

            if (!cGame.arcadeControl) {
               this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
               return;
            }
         }
      }

      // Only the team's closest player, and not while the ball is in action 2.
      if (cGame.ballMoving && cGame.ball.action != 2 && this.playerIndex == cGame.bestDist[this.team][1]) {
         // On the user's side that player takes key control from cGame.activePlayer, unless it
         // already holds it in arcade mode.
         if (this.team == cGame.userSide) {
            if (this.controlMode != 0) {
               cGame.activePlayer.controlMode = 1;
               cGame.activePlayer = this;
               cGame.activePlayer.controlMode = 0;
               return;
            }

            if (!cGame.arcadeControl) {
               cGame.activePlayer.controlMode = 1;
               cGame.activePlayer = this;
               cGame.activePlayer.controlMode = 0;
               return;
            }
         }

         if (cGame.ballCarrier != null) {
            if (cGame.ballCarrier.team != this.team) {
               // destination shares cGame.ball.pos, so it follows the ball without being
               // reassigned. A computer player within four ball widths and nearer than the closest
               // opponent starts group 5.
               this.destination = cGame.ball.pos;
               this.dist = (short)this.destination.manhattanDistance(this.pos.coordX, this.pos.coordY);
               if (this.team != cGame.userSide && this.dist < cGame.ball.extent.coordX << 2 && this.dist < cGame.bestDist[(this.team + 1) % 2][0]) {
                  this.setAction((byte)(40 + this.action % 8));
                  return;
               }
            }
         } else {
            this.destination = cGame.ball.pos;
            this.dist = (short)this.destination.manhattanDistance(this.pos.coordX, this.pos.coordY);
         }
      }

      // Movement runs while dist from the last computation is positive or whenever cameraLagTick
      // is 0; unengaged players aim at destination plus cGame.driftX and driftY.
      if (this.destination != null && (this.dist > 0 || cGame.cameraLagTick == 0)) {
         byte dir;
         if (this.engaged) {
            dir = this.moveToward(this.destination.coordX, this.destination.coordY);
         } else {
            dir = this.moveToward(this.destination.coordX + cGame.driftX, this.destination.coordY + cGame.driftY);
         }

         // A heading becomes running action 8 + dir through turnTo; with no heading an on-screen
         // player (axisMode 1) turns to face the ball in group 0.
         if (dir != -1) {
            byte runAction = (byte)(8 + dir);
            if (this.action != runAction) {
               this.turnTo(runAction);
               return;
            }
         } else if (this.axisMode == 1) {
            byte ballDir;
            if ((ballDir = Point2D.getDirection(this.pos.coordX, this.pos.coordY, cGame.ball.pos.coordX, cGame.ball.pos.coordY)) == -1) {
               ballDir = 0;
            }

            if (this.action != ballDir) {
               this.turnTo(ballDir);
            }
         }
      }

   }

   /**
    * Gives cGame.ball to this object. From a current carrier it succeeds only for the other team
    * or a catch, and never while the ball is in action 2; the old carrier drops into group 3. The
    * ball gets action 2 for a catch or 1, plus pause 20, and this object becomes cGame.ballCarrier
    * with cooldown cleared and its label shown via cGame.footerText.
    */
   void claimBall(boolean caught) {
      if (cGame.ballCarrier != null) {
         if ((cGame.ballCarrier.team != this.team || caught) && cGame.ball.action != 2) {
            cGame.ballCarrier.heldBall = null;
            cGame.ballCarrier.setAction((byte)(24 + cGame.ballCarrier.action % 8));
            cGame.powerLevel = 0;
            this.heldBall = cGame.ball;
            if (caught) {
               this.heldBall.setAction((byte)2);
            } else {
               this.heldBall.setAction((byte)1);
            }

            this.heldBall.pause = 20;
            cGame.ballCarrier = this;
            cGame.activeSide = this.team;
            this.cooldown = 0;
            cGame.footerText = new String(this.label);
            cGame.messageTimer = 10;
         }
      } else {
         this.heldBall = cGame.ball;
         if (caught) {
            this.heldBall.setAction((byte)2);
         } else {
            this.heldBall.setAction((byte)1);
         }

         this.heldBall.pause = 20;
         cGame.ballCarrier = this;
         cGame.activeSide = this.team;
         this.cooldown = 0;
         // A free ball picked up by the user's side also moves key control here; a ball taken from
         // a carrier does not.
         if (cGame.userSide == this.team) {
            cGame.activePlayer.controlMode = 1;
            cGame.activePlayer = this;
            cGame.activePlayer.controlMode = 0;
         }

         cGame.footerText = new String(this.label);
         cGame.messageTimer = 10;
      }

   }

   /**
    * Per-tick bookkeeping for a player: picks the engaged player while cGame.cameraLagTick runs,
    * lowers cGame.bestDist for its team ([0] distance, [1] closest index, [2] the index it
    * replaced), lists visible players in cGame.onScreenList, claims a loose low ball and applies
    * cooldown. Returns 1 when useCooldown is set and cooldown still runs, telling the caller to
    * stop this tick.
    */
   int scanTargets(boolean useCooldown) {
      if (cGame.cameraLagTick > 0) {
         this.engaged = false;
         // During the lag only the team's current closest player stays engaged; when that changes,
         // the former one is sent back to formation.
         if (this.playerIndex == cGame.bestDist[this.team][1] && cGame.ball.action != 2) {
            this.engaged = true;
            if (cGame.engagedPlayers[this.team].playerIndex != this.playerIndex) {
               this.resetSlot();
            }

            cGame.engagedPlayers[this.team] = this;
         }
      }

      // An engaged player tracks its distance every tick while the ball is in the air (height in
      // cGame.ball.idleTime above 0); everyone else only once cameraLagTick is 0, so during the
      // lag their distToBall is not refreshed.
      if (this.engaged && cGame.ball.idleTime > 0) {
         this.distToBall = (short)cGame.ball.pos.manhattanDistance(this.pos.coordX, this.pos.coordY);
         if (this.distToBall < cGame.bestDist[this.team][0]) {
            cGame.bestDist[this.team][0] = this.distToBall;
            cGame.bestDist[this.team][2] = cGame.bestDist[this.team][1];
            cGame.bestDist[this.team][1] = (short)this.playerIndex;
         }
      }

      if (cGame.cameraLagTick == 0 && (!this.engaged || cGame.ball.idleTime <= 0)) {
         this.distToBall = (short)cGame.ball.pos.manhattanDistance(this.pos.coordX, this.pos.coordY);
         if (this.distToBall < cGame.bestDist[this.team][0]) {
            cGame.bestDist[this.team][0] = this.distToBall;
            cGame.bestDist[this.team][2] = cGame.bestDist[this.team][1];
            cGame.bestDist[this.team][1] = (short)this.playerIndex;
         }
      }

      // axisMode is reused here as an on-screen flag, which steer reads.
      this.axisMode = 0;
      if (cGame.isVisible(this.pos)) {
         this.axisMode = 1;
         cGame.onScreenList[cGame.onScreenCount][0] = (short)this.playerIndex;
         cGame.onScreenList[cGame.onScreenCount][1] = (short)this.pos.coordY;
         cGame.onScreenList[cGame.onScreenCount][2] = (short)this.team;
         ++cGame.onScreenCount;
         if (this.heldBall == null) {
            int reach;
            // Claim reach is twice the ball width, three times in group 5, and the ball must have
            // pause 0 and height below 16. Example: width 8 gives 16, or 24 in group 5.
            if (this.category != 5) {
               reach = cGame.ball.extent.coordX << 1;
            } else {
               reach = cGame.ball.extent.coordX * 3;
            }

            if (this.distToBall < reach && cGame.ball.pause == 0 && cGame.ball.idleTime < 16) {
               this.claimBall(false);
            }
         }
      }

      // Cooldown drops by frameTime each tick; players outside group 0 are turned to group 0 at
      // their facing, the frame still advances, and 1 is returned. Example: 2000 ms with frameTime
      // 50 stalls 40 ticks.
      if (useCooldown && this.cooldown > 0) {
         this.cooldown -= cGame.frameTime;
         if (this.category != 0) {
            this.turnTo((byte)(this.action % 8 - 0));
         }

         this.advanceFrame(true);
         return 1;
      } else {
         return 0;
      }
   }

   /**
    * Keeper actions: 0 holds the ball, 1 follows it and may start 2 or 3, which move by slide in
    * direction 0 or 4 while trying to catch, 4 distributes the ball, and 5 returns to destination.
    * Every path returns 0.
    */
   byte updateKeeper(int key) {
      switch(this.action) {
      case 0:
         this.advanceFrame(true);
         // Holding: the ball is pinned 7 units away (team 0 direction 3 at pos, the other keeper
         // direction 7 raised by half of both heights) and drift is cleared; when the animation
         // ends aimPoint starts at the keeper and action 4 begins.
         this.heldBall.blocked = true;
         if (this.team == 0) {
            this.placeAt(this.heldBall, (byte)3, this.pos.coordX, this.pos.coordY, 7);
         } else {
            this.placeAt(this.heldBall, (byte)7, this.pos.coordX, this.pos.coordY - (this.extent.coordY >> 1) - (this.heldBall.extent.coordY >> 1), 7);
         }

         cGame.driftX = 0;
         cGame.driftY = 0;
         if (this.actionEnded == 1) {
            cGame.aimPoint.setFrom(this.pos);
            this.setAction((byte)4);
         }
         break;
      case 1:
         this.advanceFrame(false);
         // A keeper without the ball tries a catch every tick while the ball is in action 0,
         // otherwise only once cameraLagTick is 0.
         if (this.heldBall == null) {
            if (cGame.ball.action == 0) {
               this.refreshSlots(true);
            } else if (cGame.cameraLagTick == 0) {
               this.refreshSlots(true);
            }
         }

         if (this.team == 0) {
            // Team 0 reacts to a path while isInGoalArea(1) holds, team 1 while isInGoalArea(0):
            // it picks action 3 or 2 by comparing its y with the ball target's y (team 0 first
            // shifting that by half its own width), and otherwise slides toward the ball's current
            // y.
            if (cGame.ball.pathLength != null && cGame.ball.action == 0 && cGame.world.isInGoalArea((byte)1)) {
               if (this.pos.coordY - (cGame.ball.target.coordY - (this.extent.coordX >> 1)) > 0) {
                  this.setAction((byte)3);
               } else {
                  this.setAction((byte)2);
               }
               return 0;
            }

            if (this.pos.coordY - (cGame.ball.pos.coordY - (this.extent.coordX >> 1)) > 0) {
               this.slide(4, true);
               break;
            }
            this.slide(0, true);
            break;
         }

         if (cGame.ball.pathLength != null && cGame.ball.action == 0 && cGame.world.isInGoalArea((byte)0)) {
            if (this.pos.coordY - cGame.ball.target.coordY > 0) {
               this.setAction((byte)3);
            } else {
               this.setAction((byte)2);
            }
            return 0;
         }

         if (this.pos.coordY - cGame.ball.pos.coordY > 0) {
            this.slide(4, true);
            break;
         }
         this.slide(0, true);
         break;
      case 2:
         this.advanceFrame(true);
         // Action 2 slides by the slower vx/vy step in direction 0 and tries to catch on the way;
         // a caught ball is pinned beside it. Ending with the ball leads to action 0, without it
         // to action 1.
         this.slide(0, false);
         if (this.heldBall == null) {
            this.refreshSlots(false);
         }

         if (this.heldBall != null) {
            this.heldBall.blocked = true;
            if (this.team == 0) {
               this.placeAt(this.heldBall, (byte)1, this.pos.coordX + 10, this.pos.coordY, 7);
            } else {
               this.placeAt(this.heldBall, (byte)1, this.pos.coordX + 10, this.pos.coordY - 20, 7);
            }
         }

         if (this.actionEnded == 1) {
            if (this.heldBall != null) {
               this.setAction((byte)0);
               break;
            }

            this.setAction((byte)1);
         }
         break;
      case 3:
         this.advanceFrame(true);
         // Mirror of action 2 toward smaller x and y, pinning the ball in direction 5.
         this.slide(4, false);
         if (this.heldBall == null) {
            this.refreshSlots(false);
         }

         if (this.heldBall != null) {
            this.heldBall.blocked = true;
            if (this.team == 0) {
               this.placeAt(this.heldBall, (byte)5, this.pos.coordX - 10, this.pos.coordY, 7);
            } else {
               this.placeAt(this.heldBall, (byte)5, this.pos.coordX - 10, this.pos.coordY - 20, 7);
            }
         }

         if (this.actionEnded == 1) {
            if (this.heldBall != null) {
               this.setAction((byte)0);
               break;
            }

            this.setAction((byte)1);
         }
         break;
      case 4:
         cGame.driftX = 0;
         cGame.driftY = 0;
         // counter stops at 10 so the first-tick aim shift below fires only once.
         if (this.counter < 10) {
            ++this.counter;
         }

         // A user keeper's aim starts shifted (+40, -20) for team 0 or (-40, +20) for the other
         // team.
         if (this.counter == 1 && this.team == cGame.userSide) {
            if (this.team == 0) {
               cGame.aimPoint.coordX += 40;
               cGame.aimPoint.coordY -= 20;
            } else {
               cGame.aimPoint.coordX -= 40;
               cGame.aimPoint.coordY += 20;
            }
         }

         if (cGame.userSide == this.team) {
            if (this.heldBall != null) {
               this.time = 0;
               Point2D previous = new Point2D(cGame.aimPoint);
               // Keys move the aim as in the set pieces, and the aim must also stay on the
               // keeper's own half: team 0 keeps isoX at or below 0, the other team at or above 0,
               // both inside ±447600 and ±252160. The camera follows the aim.
               switch(key) {
               case 8:
               case 53:
                  this.time = this.frameDuration;
                  this.launchToPoint(cGame.aimPoint);
                  break;
               case 49:
                  cGame.aimPoint.coordY -= 10;
                  break;
               case 50:
                  cGame.aimPoint.coordX += 20;
                  cGame.aimPoint.coordY -= 10;
                  break;
               case 51:
                  cGame.aimPoint.coordX += 20;
                  break;
               case 52:
                  cGame.aimPoint.coordX -= 20;
                  cGame.aimPoint.coordY -= 10;
                  break;
               case 54:
                  cGame.aimPoint.coordX += 20;
                  cGame.aimPoint.coordY += 10;
                  break;
               case 55:
                  cGame.aimPoint.coordX -= 20;
                  break;
               case 56:
                  cGame.aimPoint.coordX -= 20;
                  cGame.aimPoint.coordY += 10;
                  break;
               case 57:
                  cGame.aimPoint.coordY += 10;
               }

               if (this.team == 0) {
                  if (cGame.world.isoX(cGame.aimPoint) > 0 || cGame.world.isoX(cGame.aimPoint) > 447600 || cGame.world.isoX(cGame.aimPoint) < -447600 || cGame.world.isoY(cGame.aimPoint) > 252160 || cGame.world.isoY(cGame.aimPoint) < -252160) {
                     cGame.aimPoint.setFrom(previous);
                  }
               } else if (cGame.world.isoX(cGame.aimPoint) < 0 || cGame.world.isoX(cGame.aimPoint) > 447600 || cGame.world.isoX(cGame.aimPoint) < -447600 || cGame.world.isoY(cGame.aimPoint) > 252160 || cGame.world.isoY(cGame.aimPoint) < -252160) {
                  cGame.aimPoint.setFrom(previous);
               }

               cGame.setCamera(cGame.aimPoint.coordX, cGame.aimPoint.coordY);
            }

            this.advanceFrame(true);
         } else if (this.advanceFrame(true) && this.heldBall != null) {
            this.passTo(cGame.findNearestPlayer((byte)-1, this.team, this.heldBall.pos, 1000).pos);
         }

         if (this.actionEnded == 1) {
            this.setAction((byte)1);
         }
         break;
      case 5:
         this.advanceFrame(false);
         if (this.counter < 10) {
            ++this.counter;
         }

         // First tick: jump to destination and realign fx/fy through configureKeeper with null
         // label and speed.
         if (this.counter == 1) {
            this.pos.setFrom(this.destination);
            this.configureKeeper(this.playerIndex, this.team, this.controlMode, null, null);
         }

         // The user keeper picks action 3 with keys 2, '1', '4', '7' or action 2 with 5, '3', '6',
         // '9'; every path of this switch returns, so the code below runs only for the computer
         // side.
         if (cGame.userSide == this.team) {
            switch(key) {
            case 2:
            case 49:
            case 52:
            case 55:
               this.setAction((byte)3);
               return 0;
            case 5:
            case 51:
            case 54:
            case 57:
               this.setAction((byte)2);
               return 0;
            default:
               return 0;
            }
         }

         // The computer keeper answers a ball path in the goal area with action 3 or 2, comparing
         // cGame.ballPoint x with its home x.
         if (this.team == 0) {
            if (cGame.ball.pathLength != null && cGame.world.isInGoalArea((byte)1)) {
               if (cGame.ballPoint.coordX < this.destination.coordX) {
                  this.setAction((byte)3);
               } else {
                  this.setAction((byte)2);
               }

               return 0;
            }
            break;
         }

         if (cGame.ball.pathLength != null && cGame.world.isInGoalArea((byte)0)) {
            if (cGame.ballPoint.coordX < this.destination.coordX) {
               this.setAction((byte)3);
            } else {
               this.setAction((byte)2);
            }

            return 0;
         }
      }

      return 0;
   }

   /**
    * Catch attempt for a keeper: when the ball may be claimed (pause 0 or a path still set) and is
    * below height 36, a Manhattan distance under 29 claims it as caught. Once the keeper holds it,
    * it optionally switches to action 0 and sends both teams' engaged players back to formation
    * under computer control.
    */
   void refreshSlots(boolean hold) {
      if ((cGame.ball.pause == 0 || cGame.ball.pathLength != null) && cGame.ball.idleTime < 36) {
         this.distToBall = (short)cGame.ball.pos.manhattanDistance(this.pos.coordX, this.pos.coordY);
         if (this.distToBall < 29) {
            this.claimBall(true);
         }

         if (this.heldBall != null) {
            if (hold) {
               this.setAction((byte)0);
            }

            for (int i = 0; i < 2; ++i) {
               cObject slot = cGame.engagedPlayers[i];
               slot.engaged = false;
               slot.destination = cGame.world.formationPoint(slot.team, slot.level, slot.playerIndex);
               slot.dist = (short)slot.destination.manhattanDistance(slot.pos.coordX, slot.pos.coordY);
               slot.controlMode = 1;
            }

         }
      }
   }

   /**
    * Cycle times: actions 0 and 4 take 4000 ms, 1 takes 1000 ms, 2, 3 and 5 take 2000 ms, spread
    * over frameCount frames; exceptions are caught and ignored as in initPlayerAction.
    */
   void initKeeperAction(byte newAction) {
      this.counter = 0;
      this.step = 0;
      this.action = newAction;

      try {
         this.frameCount = cGame.frameCounts[this.kind][this.action];
         switch(this.action) {
         case 0:
            this.frameDuration = (short)(4000 / this.frameCount);
            break;
         case 1:
            this.frameDuration = (short)(1000 / this.frameCount);
            break;
         case 2:
            this.frameDuration = (short)(2000 / this.frameCount);
            break;
         case 3:
            this.frameDuration = (short)(2000 / this.frameCount);
            break;
         case 4:
            this.frameDuration = (short)(4000 / this.frameCount);
            break;
         case 5:
            this.frameDuration = (short)(2000 / this.frameCount);
         }
      } catch (Exception e) {
      }

   }
}
