import javax.microedition.lcdui.Graphics;

class cObject {
    byte team;
    byte side;
    byte action = -1;
    byte prevAction;
    byte category;
    Point2D pos;
    Point2D target;
    Point2D extent;
    Point2D anchor;
    byte frame;
    byte counter;
    byte busy3;
    FloatInt fx;
    FloatInt fy;
    FloatInt speed;
    byte rangeX;
    FloatInt slowSpeed;
    byte rangeY;
    byte step;
    byte startAction2;
    short frameDuration;
    short time;
    byte endAction2;
    String label;
    byte lane;
    Point2D destination;
    byte level;
    short dist;
    cObject partner;
    short distToBase;
    boolean engaged;
    short cooldown;
    FloatInt vx;
    FloatInt vy;
    short idleTime;
    int waitTime;
    FloatInt stepX;
    FloatInt stepY;
    byte turnDir;
    byte axisMode;
    FloatInt pathLength;
    byte pause;
    boolean blocked;

    cObject(byte side, int x, int y, byte frame) {
      this.setData(side, x, y, frame);
   }

   void setData(byte side, int x, int y, byte frame) {
      this.side = side;
      this.pos = new Point2D(x, y);
      this.extent = new Point2D();
      this.anchor = new Point2D();
      this.frame = frame;
      this.busy3 = 0;
   }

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
      this.partner = null;
      this.vx = null;
      this.vy = null;
      this.stepX = null;
      this.stepY = null;
      this.pathLength = null;
   }

   void resetAnimation() {
      this.time = 0;
      if (this.side == 1) {
         this.idleTime = 0;
      }

      this.step = 0;
      this.endAction2 = 0;
      this.extent.setPosition(cGame.cellFlags[this.side][this.action][this.step][0], cGame.cellFlags[this.side][this.action][this.step][1]);
      this.anchor.setPosition(cGame.cellCoords[this.side][this.action][this.step][0], cGame.cellCoords[this.side][this.action][this.step][1]);
   }

   boolean advanceFrame(boolean holdLast) {
      this.time += cGame.speed;
      if (this.side == 1) {
         this.idleTime += cGame.speed;
      }

      if (this.time >= this.frameDuration) {
         this.step++;
         if (this.step >= this.startAction2) {
            if (!holdLast) {
               this.step = 0;
            } else {
               this.step = (byte)(this.startAction2 - 1);
            }

            this.endAction2 = 1;
            if (this.side == 1) {
               this.idleTime = 0;
            }
         } else {
            this.endAction2 = 0;
         }

         this.time = 0;
         this.extent.setPosition(cGame.cellFlags[this.side][this.action][this.step][0], cGame.cellFlags[this.side][this.action][this.step][1]);
         this.anchor.setPosition(cGame.cellCoords[this.side][this.action][this.step][0], cGame.cellCoords[this.side][this.action][this.step][1]);
         return true;
      } else {
         return false;
      }
   }

   void setAction(byte newAction) {
      this.prevAction = this.action;
      switch(this.side) {
      case 0:
         this.initAction(newAction);
         break;
      case 1:
         this.setAnimation(newAction);
         break;
      case 2:
         this.initActionQuick(newAction);
      }

      this.resetAnimation();
   }

   byte update(int key) {
      switch(this.side) {
      case 0:
         return this.updateState(key);
      case 1:
         return this.updateBehavior(key);
      case 2:
         return this.updateByMode(key);
      default:
         return 0;
      }
   }

   void render(Graphics graphics) {
      Point2D screen;
      switch(this.side) {
      case 0:
         int height = this.pathLength != null ? this.vy.toInt() : 0;

         if (this.idleTime > 0) {
            graphics.setClip(cGame.offsetX, cGame.offsetY, 240, 320);
            screen = cGame.toScreen(this.pos.coordX + cGame.offsetX, this.pos.coordY + cGame.offsetY);
            graphics.setColor(0);
            graphics.fillArc(screen.coordX - 4, screen.coordY - 2, 8, 4, 0, 360);
            if (!this.engaged && height < this.idleTime) {
               this.engaged = true;
               this.pause = 0;
               cGame.cameraLagTick = 500;
            }
         }

         this.idleTime = (short)height;
         cGame.drawSpriteAt(graphics, this.frame, this.pos.coordX, this.pos.coordY - this.idleTime, this.extent, this.anchor);
         break;
      case 1:
         if (this.engaged) {
            graphics.setClip(cGame.offsetX, cGame.offsetY, 240, 320);
            screen = cGame.toScreen(this.pos.coordX + cGame.offsetX, this.pos.coordY + cGame.offsetY);
            if (cGame.nextState == this.lane) {
               if (!this.blocked) {
                  graphics.setColor(16777215);
                  graphics.drawArc(screen.coordX - 8, screen.coordY - 4, 16, 8, 0, 360);
               } else {
                  if (cGame.ballSide == 0) {
                     graphics.setColor(16777215);
                  } else {
                     graphics.setColor(0);
                  }
                  graphics.fillArc(screen.coordX - 8, screen.coordY - 4, 16, 8, 0, 360);
               }
            }
         }

         cGame.drawSpriteAt(graphics, this.frame, this.pos.coordX, this.pos.coordY - (this.extent.coordY >> 1), this.extent, this.anchor);
         break;
      case 2:
         if (this.action == 4 && this.lane == cGame.nextState) {
            graphics.setClip(cGame.offsetX, cGame.offsetY, 240, 320);
            screen = cGame.toScreen(cGame.aimPoint.coordX + cGame.offsetX, cGame.aimPoint.coordY + cGame.offsetY);
            if (cGame.ballSide == 1) {
               graphics.setColor(0);
            } else {
               graphics.setColor(16777215);
            }

            graphics.fillArc(screen.coordX - 10, screen.coordY - 5, 20, 10, 0, 360);
            if (cGame.ballSide == 0) {
               graphics.setColor(0);
            } else {
               graphics.setColor(16777215);
            }

            graphics.fillArc(screen.coordX - 4, screen.coordY - 2, 8, 4, 0, 360);
         }

         if (this.lane == 0) {
            cGame.drawSpriteAt(graphics, this.frame, this.pos.coordX, this.pos.coordY, this.extent, this.anchor);
         } else {
            cGame.drawSpriteAt(graphics, this.frame, this.pos.coordX, this.pos.coordY - (this.extent.coordY >> 1), this.extent, this.anchor);
         }
      }

   }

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
      this.waitTime = 0;
   }

   void computePath() {
      this.axisMode = 0;
      this.engaged = false;
      this.fx.copyFrom(new FloatInt(this.pos.coordX));
      this.fy.copyFrom(new FloatInt(this.pos.coordY));
      FloatInt dx = new FloatInt(this.target.coordX);
      FloatInt dy = new FloatInt(this.target.coordY);
      dx.subtract(this.fx);
      dy.subtract(this.fy);
      if (Math.abs(dx.mantissa) < Math.abs(dy.mantissa)) {
         this.axisMode = 1;
         if (dx.mantissa == 0) {
            dx.mantissa = 1;
            dx.exponent = 0;
         }
      }

      // line through start and target: y = stepX * x + stepY
      dy.divide(dx);
      this.stepX = new FloatInt(dy);
      this.stepY = new FloatInt(this.fy);
      FloatInt d = new FloatInt(this.fx);
      d.multiply(this.stepX);

      this.stepY.subtract(d);
      this.turnDir = 0;
      this.waitTime = this.distance(this.pos, this.target);

      FloatInt fx2 = new FloatInt(this.fx);
      FloatInt fy2 = new FloatInt(this.fy);
      this.moveAlongPath(this.speed);

      // a trial step that moves away from the target reverses the direction
      if (this.waitTime < this.distance(this.pos, this.target)) {
         this.turnDir = 1;
      }

      this.fx.copyFrom(fx2);
      this.fy.copyFrom(fy2);
      this.pos.setPosition(this.fx.toInt(), this.fy.toInt());
      this.vx.copyFrom(FloatInt.ZERO);
      this.vy.copyFrom(FloatInt.ZERO);
      if (this.pathLength == null) {
         this.pathLength = new FloatInt(this.waitTime);
         this.pathLength.divide(new FloatInt(120));
      } else {
         this.pathLength.copyFrom(new FloatInt(this.waitTime));
         this.pathLength.divide(new FloatInt(120));
      }

   }

   int distance(Point2D from, Point2D to) {
      FloatInt calc = new FloatInt();
      return calc.evaluate(new FloatInt(from.coordX), new FloatInt(from.coordY), new FloatInt(to.coordX), new FloatInt(to.coordY));
   }

   void moveAlongPath(FloatInt amount) {
      if (this.axisMode == 0) {
         this.stepAlongX(amount);
      } else {
         this.stepAlongY(amount);
      }

      this.pos.setPosition(this.fx.toInt(), this.fy.toInt());
   }

   void stepAlongY(FloatInt amount) {
      if (this.turnDir == 0) {
         this.fy.add(amount);
      } else {
         this.fy.subtract(amount);
      }

      this.fx.copyFrom(this.fy);
      this.fx.subtract(this.stepY);
      this.fx.divide(this.stepX);
   }

   void stepAlongX(FloatInt amount) {
      if (this.turnDir == 0) {
         this.fx.add(amount);
      } else {
         this.fx.subtract(amount);
      }

      this.fy.copyFrom(this.fx);
      this.fy.multiply(this.stepX);
      this.fy.add(this.stepY);
   }

   void updateSpeed() {
      this.vx.add(this.speed);
      this.vy.copyFrom(this.pathLength);
      this.vy.multiply(this.vx);
      FloatInt drop = new FloatInt(this.vx);
      drop.multiply(this.vx);
      drop.multiply(FloatInt.SMALL);
      this.vy.subtract(drop);
   }

   void initAction(byte newAction) {
      this.counter = 0;
      this.step = 0;
      this.action = newAction;
      this.startAction2 = cGame.formation[this.side][this.action];
      switch(this.action) {
      case 0:
         this.frameDuration = (short)(100 / this.startAction2);
         return;
      case 1:
      case 2:
         this.vy.setValue(0);
         this.frameDuration = (short)(200 / this.startAction2);
      }

   }

   void updateView() {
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
      if (this.pause > 0) {
         this.pause--;
      }

      this.updateView();
      switch(this.action) {
      case 0:
         if (this.pathLength != null) {
            this.blocked = false;
            this.moveAlongPath(this.speed);
            this.updateSpeed();
            if (this.vy.mantissa < 0) {
               if (this.waitTime > 60) {
                  this.vx.copyFrom(FloatInt.ZERO);
                  this.vy.copyFrom(FloatInt.ZERO);
                  Point2D saved = new Point2D(this.pos);
                  this.moveAlongPath(new FloatInt(this.waitTime / 2));
                  this.target.setFrom(this.pos);
                  this.pos.setFrom(saved);
                  this.speed.divide(FloatInt.ONE_POINT_FIVE);
                  this.computePath();
               } else {
                  this.pathLength = null;
                  this.blocked = true;
               }
            }
         } else {
            this.blocked = true;
            this.fx.setValue(this.pos.coordX);
            this.fy.setValue(this.pos.coordY);
         }

         this.advanceFrame(this.blocked);
         break;
      case 1:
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

   void configure(byte team, byte lane, byte busy, String label, FloatInt speed, byte level) {
      this.team = team;
      if (label != null && label.length() > 0) {
         this.label = new String(label);
      }

      this.lane = lane;
      this.busy3 = busy;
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
      }

      this.level = level;
      this.engaged = false;
      this.blocked = false;
      this.dist = 40;
      this.waitTime = 150;
      this.cooldown = 0;
      if (this.action == -1 || this.action == 56 || this.action == 57) {
         this.setAction((byte)1);
      }

   }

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

   void launch(int power) {
      this.placeAt(this.partner, (byte)(this.action % 8), this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), power);
      cObject receiver;
      if ((receiver = cGame.findNearestPlayer(this.team, this.lane, this.partner.pos, this.waitTime)) == null) {
         if (this.blocked) {
            switch(this.lane) {
            case 0:
               this.destination = new Point2D(cGame.world.spotC.coordX + 120, cGame.world.spotC.coordY - 60);
               break;
            case 1:
               this.destination = new Point2D(cGame.world.spotB.coordX - 120, cGame.world.spotB.coordY + 60);
            }

            this.launchToPoint(this.destination);
            return;
         }

         if (this.lane == 0) {
            if (cGame.nextState != this.lane) {
               if (cGame.world.isoY(this.partner.pos) > 0) {
                  this.placeAt(this.partner, (byte)4, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), power);
               } else {
                  this.placeAt(this.partner, (byte)2, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), power);
               }
            }

            this.partner.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1)), new Point2D(this.partner.pos));
         } else {
            if (cGame.nextState != this.lane) {
               if (cGame.world.isoY(this.partner.pos) > 0) {
                  this.placeAt(this.partner, (byte)6, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), power);
               } else {
                  this.placeAt(this.partner, (byte)0, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), power);
               }
            }

            this.partner.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1)), new Point2D(this.partner.pos));
         }
      } else {
         receiver.cooldown = 2000;
         this.partner.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1)), new Point2D(receiver.pos));
      }

      this.partner.pause = 20;
      this.partner.computePath();
      this.partner.setAction((byte)0);
      this.partner = null;
      cGame.powerLevel = 0;
      this.destination = cGame.world.getFramePoint(this.lane, this.level, this.team);
      this.dist = 40;
      cGame.awayPlayer = null;
      this.blocked = false;
      this.busy3 = 1;
   }

   void launchTo(byte dir, short offset) {
      this.placeAt(this.partner, dir, this.pos.coordX, this.pos.coordY - (this.extent.coordY >> 1), offset);
      cObject hit;
      if ((hit = cGame.findNearestPlayer(this.team, this.lane, this.partner.pos, offset)) == null) {
         this.partner.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1)), new Point2D(this.partner.pos));
      } else {
         hit.cooldown = 2000;
         this.partner.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1)), new Point2D(hit.pos));
      }

      this.partner.pause = 20;
      this.partner.computePath();
      this.partner.setAction((byte)0);
      this.partner = null;
      cGame.powerLevel = 0;
      this.destination = cGame.world.getFramePoint(this.lane, this.level, this.team);
      this.dist = 40;
      cGame.awayPlayer = null;
      this.blocked = false;
      this.busy3 = 1;
   }

   void launchToPoint(Point2D point) {
      this.partner.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1)), new Point2D(point));
      this.partner.pause = 20;
      this.partner.computePath();
      this.partner.setAction((byte)0);
      this.partner = null;
      cGame.powerLevel = 0;
      if (this.side == 1) {
         this.destination = cGame.world.getFramePoint(this.lane, this.level, this.team);
         this.dist = 40;
      }

      cGame.awayPlayer = null;
      this.blocked = false;
      this.busy3 = 1;
   }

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

   void setAnimation(byte newAction) {
      this.counter = 0;
      this.step = 0;
      this.action = newAction;

      try {
         this.startAction2 = cGame.formation[this.side][this.action];
         if (this.action < 48) {
            switch(this.action >> 3) {
            case 0:
               this.category = 0;
               this.frameDuration = (short)(100 / this.startAction2);
               break;
            case 1:
               this.category = 1;
               this.frameDuration = (short)(700 / this.startAction2);
               break;
            case 2:
               this.turnDir = -1;
               this.category = 2;
               this.frameDuration = (short)(1000 / this.startAction2);
               break;
            case 3:
               this.turnDir = -1;
               this.category = 3;
               this.frameDuration = (short)(2000 / this.startAction2);
               break;
            case 4:
               this.turnDir = -1;
               this.category = 4;
               this.frameDuration = (short)(2000 / this.startAction2);
               break;
            case 5:
               this.turnDir = -1;
               this.category = 5;
               this.frameDuration = (short)(1500 / this.startAction2);
            }
         } else {
            this.turnDir = -1;
            switch(this.action) {
            case 48:
            case 49:
               this.category = this.action;
               this.frameDuration = (short)(4000 / this.startAction2);
               break;
            case 50:
            case 51:
               this.category = this.action;
               this.frameDuration = (short)(4000 / this.startAction2);
               break;
            case 52:
            case 53:
               this.category = this.action;
               this.frameDuration = (short)(4000 / this.startAction2);
               break;
            case 54:
            case 55:
               this.category = this.action;
               this.frameDuration = (short)(4000 / this.startAction2);
               break;
            case 56:
               this.category = this.action;
               this.frameDuration = (short)(2000 / this.startAction2);
               break;
            case 57:
               this.category = this.action;
               if (cGame.mode != 16) {
                  this.action = (byte)(this.prevAction % 8);
               }

               this.frameDuration = (short)(1000 / this.startAction2);
            }
         }
      } catch (Exception e) {
      }

   }

   byte updateBehavior(int key) {
      switch(this.category) {
      case 0:
         if (this.scanTargets(true) == 1) {
            return 0;
         }

         this.advanceFrame(true);
         if (this.partner != null) {
            this.partner.blocked = true;
            this.placeAt(this.partner, this.action, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
            this.blocked = cGame.world.isOffside(this.lane);
         }

         if (this.busy3 == 0) {
            if (!cGame.musicOn) {
               switch(key) {
               case 8:
               case 53:
                  if (this.partner != null) {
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

         this.advanceFrame(false);
         if (this.partner != null) {
            this.partner.blocked = false;
            this.placeAt(this.partner, (byte)(this.action - 8), this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
            this.blocked = cGame.world.isOffside(this.lane);
         }

         if (this.busy3 == 0) {
            if (!cGame.musicOn) {
               if (key == -10000) {
                  this.turnTo((byte)(this.action - 8));
               }
            } else {
               this.steer();
               switch(key) {
               case -10000:
                  if (cGame.powerLevel > 0) {
                     this.setAction((byte)(this.action % 8 + 16));
                  }
                  break;
               case 8:
               case 53:
                  if (this.partner != null) {
                     if (this.time == 0 && cGame.powerLevel < 32) {
                        cGame.powerLevel += 4;
                     }
                     break;
                  }
                  this.setAction((byte)(this.action - 8 + 40));
                  break;
               case 49:
                  if (this.partner != null) {
                     this.setAction((byte)20);
                  } else {
                     this.setAction((byte)44);
                  }
                  break;
               case 50:
                  if (this.partner != null) {
                     this.setAction((byte)19);
                  } else {
                     this.setAction((byte)43);
                  }
                  break;
               case 51:
                  if (this.partner != null) {
                     this.setAction((byte)18);
                  } else {
                     this.setAction((byte)42);
                  }
                  break;
               case 52:
                  if (this.partner != null) {
                     this.setAction((byte)21);
                  } else {
                     this.setAction((byte)45);
                  }
                  break;
               case 54:
                  if (this.partner != null) {
                     this.setAction((byte)17);
                  } else {
                     this.setAction((byte)41);
                  }
                  break;
               case 55:
                  if (this.partner != null) {
                     this.setAction((byte)22);
                  } else {
                     this.setAction((byte)46);
                  }
                  break;
               case 56:
                  if (this.partner != null) {
                     this.setAction((byte)23);
                  } else {
                     this.setAction((byte)47);
                  }
                  break;
               case 57:
                  if (this.partner != null) {
                     this.setAction((byte)16);
                  } else {
                     this.setAction((byte)40);
                  }
               }
            }
         } else {
            this.steer();
         }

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

         this.advanceFrame(true);
         ++this.counter;
         if (this.counter == 1) {
            if (cGame.powerLevel > 0) {
               this.launch(cGame.powerLevel * 220 >> 5);
               cGame.powerLevel = 0;
            } else {
               this.launch(150);
            }

            this.waitTime = 0;
         }

         if (this.endAction2 == 1) {
            this.setAction((byte)(this.action - 16));
         }
         break;
      case 3:
         if (this.scanTargets(true) == 1) {
            return 0;
         }

         this.advanceFrame(true);
         if (this.endAction2 == 1) {
            this.setAction((byte)(this.action - 24));
         }
         break;
      case 4:
         if (this.advanceFrame(true) && this.endAction2 == 0 && cGame.ballState == 0 && cGame.randomInt(2) < 1) {
            if (!cGame.world.isInArea(this.lane, this.pos)) {
               cGame.pendingCmd = 1;
            } else {
               cGame.pendingCmd = 2;
            }

            cGame.activeSide = this.lane;
            cGame.aimPoint.setFrom(this.pos);
         }

         this.scanTargets(false);
         if (this.endAction2 == 1) {
            this.setAction((byte)(this.action - 32));
         }
         break;
      case 5:
         this.advanceFrame(true);
         if (this.scanTargets(true) == 1) {
            return 0;
         }

         if (this.partner != null) {
            this.partner.blocked = false;
            this.placeAt(this.partner, (byte)(this.action - 40), this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
         }

         this.moveByStep((byte)(this.action - 40));
         if (cGame.awayPlayer != null && cGame.awayPlayer.lane != this.lane && cGame.awayPlayer.pos.manhattanDistance(this.pos.coordX, this.pos.coordY) < cGame.ball.extent.coordX << 1 && cGame.ball.action != 2) {
            cGame.awayPlayer.setAction((byte)(32 + cGame.awayPlayer.action % 8));
            cGame.awayPlayer.launch(80);
         }

         if (this.scanTargets(true) == 1) {
            return 0;
         }

         if (this.partner != null) {
            this.partner.blocked = false;
            this.placeAt(this.partner, (byte)(this.action - 40), this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
         }

         this.moveByStepFixed((byte)(this.action - 40));
         if (cGame.awayPlayer != null && cGame.awayPlayer.lane != this.lane && cGame.awayPlayer.pos.manhattanDistance(this.pos.coordX, this.pos.coordY) < cGame.ball.extent.coordX << 1 && cGame.ball.action != 2) {
            cGame.awayPlayer.setAction((byte)(32 + cGame.awayPlayer.action % 8));
            cGame.awayPlayer.launch(80);
         }

         if (this.endAction2 == 1) {
            this.turnTo((byte)(this.action - 40));
         }
         break;
      case 48:
      case 49:
         this.scanTargets(false);
         if (this.busy3 == 0) {
            if (this.partner != null) {
               this.time = 0;
               if (this.action == 48) {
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
         } else if (this.advanceFrame(true) && this.partner != null) {
            if (this.action == 48) {
               this.launchTo((byte)2, (short)150);
            } else {
               this.launchTo((byte)6, (short)150);
            }
         }

         if (this.endAction2 == 1) {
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
         if (this.partner != null) {
            this.partner.blocked = true;
            if (this.action == 50) {
               this.placeAt(this.partner, (byte)5, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
            } else {
               this.placeAt(this.partner, (byte)1, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
            }
         }

         if (this.busy3 == 0) {
            if (this.partner != null) {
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

               if (cGame.world.isoX(cGame.aimPoint) > 447600 || cGame.world.isoX(cGame.aimPoint) < -447600 || cGame.world.isoY(cGame.aimPoint) > 252160 || cGame.world.isoY(cGame.aimPoint) < -252160) {
                  cGame.aimPoint.setFrom(previous);
               }
            }

            this.advanceFrame(true);
         } else if (this.advanceFrame(true) && this.partner != null) {
            if (this.action == 50) {
               this.launchTo((byte)5, (short)200);
            } else {
               this.launchTo((byte)1, (short)200);
            }
         }

         if (this.endAction2 == 1) {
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
         if (this.partner != null) {
            this.partner.blocked = true;
            if (this.action == 53) {
               this.placeAt(this.partner, (byte)3, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
            } else {
               this.placeAt(this.partner, (byte)7, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
            }
         }

         if (this.busy3 == 0) {
            if (this.partner != null) {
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

               if (this.lane == 0) {
                  if (cGame.aimPoint.manhattanDistance(this.pos.coordX, this.pos.coordY) > 250 || cGame.world.isoX(cGame.aimPoint) > 447600) {
                     cGame.aimPoint.setFrom(previous);
                  }
               } else if (cGame.aimPoint.manhattanDistance(this.pos.coordX, this.pos.coordY) > 250 || cGame.world.isoX(cGame.aimPoint) < -447600) {
                  cGame.aimPoint.setFrom(previous);
               }

               cGame.setCamera(cGame.aimPoint.coordX, cGame.aimPoint.coordY);
            }

            this.advanceFrame(true);
         } else if (this.advanceFrame(true) && this.partner != null) {
            if (this.action == 52) {
               this.launchTo((byte)7, (short)200);
            } else {
               this.launchTo((byte)3, (short)200);
            }
         }

         if (this.endAction2 == 1) {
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
         if (this.partner != null) {
            this.partner.blocked = true;
            if (this.action == 55) {
               this.placeAt(this.partner, (byte)3, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
            } else {
               this.placeAt(this.partner, (byte)7, this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1), 14);
            }
         }

         if (this.busy3 == 0) {
            if (this.partner != null) {
               this.time = 0;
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
         } else if (this.advanceFrame(true) && this.partner != null) {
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

         if (this.endAction2 == 1) {
            if (this.action == 54) {
               this.turnTo((byte)5);
            } else {
               this.turnTo((byte)1);
            }
         }
         break;
      case 56:
         this.scanTargets(false);
         this.advanceFrame(false);
         break;
      case 57:
         this.scanTargets(false);
         this.advanceFrame(false);
      }

      return 0;
   }

   void configureTower(byte team, byte lane, byte busy, String label, FloatInt speed) {
      this.team = team;
      if (label != null && label.length() > 0) {
         this.label = new String(label);
      }

      this.lane = lane;
      this.busy3 = busy;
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

   void recall(Point2D to) {
      this.partner.setPath(new Point2D(this.pos.coordX, this.pos.coordY - (this.partner.extent.coordY >> 1)), new Point2D(to));
      this.partner.pause = 20;
      this.partner.computePath();
      this.partner.setAction((byte)0);
      this.partner = null;
      cGame.powerLevel = 0;
      cGame.awayPlayer = null;
   }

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

   void resetSlot() {
      cObject slot = cGame.allPlayers[this.lane];
      slot.engaged = false;
      slot.blocked = false;
      slot.destination = cGame.world.getFramePoint(slot.lane, slot.level, slot.team);
      slot.dist = (short)slot.destination.manhattanDistance(slot.pos.coordX, slot.pos.coordY);
   }

   void steer() {
      if (this.partner != null && cGame.ballMoving) {
         short nearestDist = 1000;
         switch(this.lane) {
         case 0:
            this.destination = new Point2D(cGame.world.spotC.coordX + 120, cGame.world.spotC.coordY - 60);
            this.dist = (short)this.destination.manhattanDistance(this.pos.coordX, this.pos.coordY);
            nearestDist = cGame.bestDist[1][0];
            if (this.blocked) {
               if (this.busy3 == 0) {
                  if (!cGame.musicOn) {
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
               if (this.busy3 == 0) {
                  if (!cGame.musicOn) {
                     this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
                     return;
                  }
               } else {
                  this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
                  return;
               }
            }
         }

         if (nearestDist < cGame.ball.extent.coordX << 2) {
            if (this.busy3 != 0) {
               this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
               return;
            }

            if (!cGame.musicOn) {
               this.setAction((byte)(Point2D.getDirection(this.pos.coordX, this.pos.coordY, this.destination.coordX, this.destination.coordY) + 16));
               return;
            }
         }
      }

      if (cGame.ballMoving && cGame.ball.action != 2 && this.team == cGame.bestDist[this.lane][1]) {
         if (this.lane == cGame.nextState) {
            if (this.busy3 != 0) {
               cGame.activePlayer.busy3 = 1;
               cGame.activePlayer = this;
               cGame.activePlayer.busy3 = 0;
               return;
            }

            if (!cGame.musicOn) {
               cGame.activePlayer.busy3 = 1;
               cGame.activePlayer = this;
               cGame.activePlayer.busy3 = 0;
               return;
            }
         }

         if (cGame.awayPlayer != null) {
            if (cGame.awayPlayer.lane != this.lane) {
               this.destination = cGame.ball.pos;
               this.dist = (short)this.destination.manhattanDistance(this.pos.coordX, this.pos.coordY);
               if (this.lane != cGame.nextState && this.dist < cGame.ball.extent.coordX << 2 && this.dist < cGame.bestDist[(this.lane + 1) % 2][0]) {
                  this.setAction((byte)(40 + this.action % 8));
                  return;
               }
            }
         } else {
            this.destination = cGame.ball.pos;
            this.dist = (short)this.destination.manhattanDistance(this.pos.coordX, this.pos.coordY);
         }
      }

      if (this.destination != null && (this.dist > 0 || cGame.cameraLagTick == 0)) {
         byte dir;
         if (this.engaged) {
            dir = this.moveToward(this.destination.coordX, this.destination.coordY);
         } else {
            dir = this.moveToward(this.destination.coordX + cGame.driftX, this.destination.coordY + cGame.driftY);
         }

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

   void claimTarget(boolean caught) {
      if (cGame.awayPlayer != null) {
         if ((cGame.awayPlayer.lane != this.lane || caught) && cGame.ball.action != 2) {
            cGame.awayPlayer.partner = null;
            cGame.awayPlayer.setAction((byte)(24 + cGame.awayPlayer.action % 8));
            cGame.powerLevel = 0;
            this.partner = cGame.ball;
            if (caught) {
               this.partner.setAction((byte)2);
            } else {
               this.partner.setAction((byte)1);
            }

            this.partner.pause = 20;
            cGame.awayPlayer = this;
            cGame.activeSide = this.lane;
            this.cooldown = 0;
            cGame.footerText = new String(this.label);
            cGame.messageTimer = 10;
         }
      } else {
         this.partner = cGame.ball;
         if (caught) {
            this.partner.setAction((byte)2);
         } else {
            this.partner.setAction((byte)1);
         }

         this.partner.pause = 20;
         cGame.awayPlayer = this;
         cGame.activeSide = this.lane;
         this.cooldown = 0;
         if (cGame.nextState == this.lane) {
            cGame.activePlayer.busy3 = 1;
            cGame.activePlayer = this;
            cGame.activePlayer.busy3 = 0;
         }

         cGame.footerText = new String(this.label);
         cGame.messageTimer = 10;
      }

   }

   int scanTargets(boolean useCooldown) {
      if (cGame.cameraLagTick > 0) {
         this.engaged = false;
         if (this.team == cGame.bestDist[this.lane][1] && cGame.ball.action != 2) {
            this.engaged = true;
            if (cGame.allPlayers[this.lane].team != this.team) {
               this.resetSlot();
            }

            cGame.allPlayers[this.lane] = this;
         }
      }

      if (this.engaged && cGame.ball.idleTime > 0) {
         this.distToBase = (short)cGame.ball.pos.manhattanDistance(this.pos.coordX, this.pos.coordY);
         if (this.distToBase < cGame.bestDist[this.lane][0]) {
            cGame.bestDist[this.lane][0] = this.distToBase;
            cGame.bestDist[this.lane][2] = cGame.bestDist[this.lane][1];
            cGame.bestDist[this.lane][1] = (short)this.team;
         }
      }

      if (cGame.cameraLagTick == 0 && (!this.engaged || cGame.ball.idleTime <= 0)) {
         this.distToBase = (short)cGame.ball.pos.manhattanDistance(this.pos.coordX, this.pos.coordY);
         if (this.distToBase < cGame.bestDist[this.lane][0]) {
            cGame.bestDist[this.lane][0] = this.distToBase;
            cGame.bestDist[this.lane][2] = cGame.bestDist[this.lane][1];
            cGame.bestDist[this.lane][1] = (short)this.team;
         }
      }

      this.axisMode = 0;
      if (cGame.isVisible(this.pos)) {
         this.axisMode = 1;
         cGame.pathBuffer[cGame.frameFlag][0] = (short)this.team;
         cGame.pathBuffer[cGame.frameFlag][1] = (short)this.pos.coordY;
         cGame.pathBuffer[cGame.frameFlag][2] = (short)this.lane;
         ++cGame.frameFlag;
         if (this.partner == null) {
            int reach;
            if (this.category != 5) {
               reach = cGame.ball.extent.coordX << 1;
            } else {
               reach = cGame.ball.extent.coordX * 3;
            }

            if (this.distToBase < reach && cGame.ball.pause == 0 && cGame.ball.idleTime < 16) {
               this.claimTarget(false);
            }
         }
      }

      if (useCooldown && this.cooldown > 0) {
         this.cooldown -= cGame.speed;
         if (this.category != 0) {
            this.turnTo((byte)(this.action % 8 - 0));
         }

         this.advanceFrame(true);
         return 1;
      } else {
         return 0;
      }
   }

   byte updateByMode(int key) {
      switch(this.action) {
      case 0:
         this.advanceFrame(true);
         this.partner.blocked = true;
         if (this.lane == 0) {
            this.placeAt(this.partner, (byte)3, this.pos.coordX, this.pos.coordY, 7);
         } else {
            this.placeAt(this.partner, (byte)7, this.pos.coordX, this.pos.coordY - (this.extent.coordY >> 1) - (this.partner.extent.coordY >> 1), 7);
         }

         cGame.driftX = 0;
         cGame.driftY = 0;
         if (this.endAction2 == 1) {
            cGame.aimPoint.setFrom(this.pos);
            this.setAction((byte)4);
         }
         break;
      case 1:
         this.advanceFrame(false);
         if (this.partner == null) {
            if (cGame.ball.action == 0) {
               this.refreshSlots(true);
            } else if (cGame.cameraLagTick == 0) {
               this.refreshSlots(true);
            }
         }

         if (this.lane == 0) {
            if (cGame.ball.pathLength != null && cGame.ball.action == 0 && cGame.world.isAtEdge((byte)1)) {
               if (this.pos.coordY - (cGame.ball.target.coordY - (this.extent.coordX >> 1)) > 0) {
                  this.setAction((byte)3);
               } else {
                  this.setAction((byte)2);
               }
               return 0;
            }

            int dy;
            if ((dy = this.pos.coordY - (cGame.ball.pos.coordY - (this.extent.coordX >> 1))) > 0) {
               this.slide(4, true);
               break;
            }
            this.slide(0, true);
            break;
         }

         if (cGame.ball.pathLength != null && cGame.ball.action == 0 && cGame.world.isAtEdge((byte)0)) {
            if (this.pos.coordY - cGame.ball.target.coordY > 0) {
               this.setAction((byte)3);
            } else {
               this.setAction((byte)2);
            }
            return 0;
         }

         int dy;
         if ((dy = this.pos.coordY - cGame.ball.pos.coordY) > 0) {
            this.slide(4, true);
            break;
         }
         this.slide(0, true);
         break;
      case 2:
         this.advanceFrame(true);
         this.slide(0, false);
         if (this.partner == null) {
            this.refreshSlots(false);
         }

         if (this.partner != null) {
            this.partner.blocked = true;
            if (this.lane == 0) {
               this.placeAt(this.partner, (byte)1, this.pos.coordX + 10, this.pos.coordY, 7);
            } else {
               this.placeAt(this.partner, (byte)1, this.pos.coordX + 10, this.pos.coordY - 20, 7);
            }
         }

         if (this.endAction2 == 1) {
            if (this.partner != null) {
               this.setAction((byte)0);
               break;
            }

            this.setAction((byte)1);
         }
         break;
      case 3:
         this.advanceFrame(true);
         this.slide(4, false);
         if (this.partner == null) {
            this.refreshSlots(false);
         }

         if (this.partner != null) {
            this.partner.blocked = true;
            if (this.lane == 0) {
               this.placeAt(this.partner, (byte)5, this.pos.coordX - 10, this.pos.coordY, 7);
            } else {
               this.placeAt(this.partner, (byte)5, this.pos.coordX - 10, this.pos.coordY - 20, 7);
            }
         }

         if (this.endAction2 == 1) {
            if (this.partner != null) {
               this.setAction((byte)0);
               break;
            }

            this.setAction((byte)1);
         }
         break;
      case 4:
         cGame.driftX = 0;
         cGame.driftY = 0;
         if (this.counter < 10) {
            ++this.counter;
         }

         if (this.counter == 1 && this.lane == cGame.nextState) {
            if (this.lane == 0) {
               cGame.aimPoint.coordX += 40;
               cGame.aimPoint.coordY -= 20;
            } else {
               cGame.aimPoint.coordX -= 40;
               cGame.aimPoint.coordY += 20;
            }
         }

         if (cGame.nextState == this.lane) {
            if (this.partner != null) {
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

               if (this.lane == 0) {
                  if (cGame.world.isoX(cGame.aimPoint) > 0 || cGame.world.isoX(cGame.aimPoint) > 447600 || cGame.world.isoX(cGame.aimPoint) < -447600 || cGame.world.isoY(cGame.aimPoint) > 252160 || cGame.world.isoY(cGame.aimPoint) < -252160) {
                     cGame.aimPoint.setFrom(previous);
                  }
               } else if (cGame.world.isoX(cGame.aimPoint) < 0 || cGame.world.isoX(cGame.aimPoint) > 447600 || cGame.world.isoX(cGame.aimPoint) < -447600 || cGame.world.isoY(cGame.aimPoint) > 252160 || cGame.world.isoY(cGame.aimPoint) < -252160) {
                  cGame.aimPoint.setFrom(previous);
               }

               cGame.setCamera(cGame.aimPoint.coordX, cGame.aimPoint.coordY);
            }

            this.advanceFrame(true);
         } else if (this.advanceFrame(true) && this.partner != null) {
            this.recall(cGame.findNearestPlayer((byte)-1, this.lane, this.partner.pos, 1000).pos);
         }

         if (this.endAction2 == 1) {
            this.setAction((byte)1);
         }
         break;
      case 5:
         this.advanceFrame(false);
         if (this.counter < 10) {
            ++this.counter;
         }

         if (this.counter == 1) {
            this.pos.setFrom(this.destination);
            this.configureTower(this.team, this.lane, this.busy3, null, null);
         }

         if (cGame.nextState == this.lane) {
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

         if (this.lane == 0) {
            if (cGame.ball.pathLength != null && cGame.world.isAtEdge((byte)1)) {
               if (cGame.ballPoint.coordX < this.destination.coordX) {
                  this.setAction((byte)3);
               } else {
                  this.setAction((byte)2);
               }

               return 0;
            }
            break;
         }

         if (cGame.ball.pathLength != null && cGame.world.isAtEdge((byte)0)) {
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

   void refreshSlots(boolean hold) {
      if ((cGame.ball.pause == 0 || cGame.ball.pathLength != null) && cGame.ball.idleTime < 36) {
         this.distToBase = (short)cGame.ball.pos.manhattanDistance(this.pos.coordX, this.pos.coordY);
         if (this.distToBase < 29) {
            this.claimTarget(true);
         }

         if (this.partner != null) {
            if (hold) {
               this.setAction((byte)0);
            }

            for (int i = 0; i < 2; ++i) {
               cObject slot = cGame.allPlayers[i];
               slot.engaged = false;
               slot.destination = cGame.world.getFramePoint(slot.lane, slot.level, slot.team);
               slot.dist = (short)slot.destination.manhattanDistance(slot.pos.coordX, slot.pos.coordY);
               slot.busy3 = 1;
            }

         }
      }
   }

   void initActionQuick(byte newAction) {
      this.counter = 0;
      this.step = 0;
      this.action = newAction;

      try {
         this.startAction2 = cGame.formation[this.side][this.action];
         switch(this.action) {
         case 0:
            this.frameDuration = (short)(4000 / this.startAction2);
            break;
         case 1:
            this.frameDuration = (short)(1000 / this.startAction2);
            break;
         case 2:
            this.frameDuration = (short)(2000 / this.startAction2);
            break;
         case 3:
            this.frameDuration = (short)(2000 / this.startAction2);
            break;
         case 4:
            this.frameDuration = (short)(4000 / this.startAction2);
            break;
         case 5:
            this.frameDuration = (short)(2000 / this.startAction2);
         }
      } catch (Exception e) {
      }

   }
}
