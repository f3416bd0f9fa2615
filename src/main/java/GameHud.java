/**
 * Draws the HUD dialog panel, the victory screen, the match clock and the camera, all through
 * static fields shared with GameState, BattleState, Unit and Assets. drawPanel draws the text
 * panel, or a list of pending entries. drawVictory is driven by an intro timer that it advances on
 * every call. updateTimer turns real elapsed time into game minutes and seconds, may start an
 * end-of-period phase, and ticks each team's units. updateCamera picks a target, then snaps, eases
 * or steps cameraX and cameraY toward it before clamping and choosing a viewport anchor.
 */
final class GameHud {
  public static void drawPanel(String text, int index) {
    HudRenderer.drawPortrait();

    // The header is drawn with the next screen index; the dialog is sized by the text's lines.
    GameState.screenIndex = GameState.nextScreen(GameState.screenIndex);
    GameUtil.drawHeader(GameState.screenIndex);

    // Only the line count of the text wrapped at width 118 is used, to size the dialog.
    int textLines = GameState.wrapText(text, 118).length;

    int dialogHeight;
    // Up to three lines use a fixed height of lineHeight + 5; more lines use 8 pixels each, so 5
    // lines give 5 << 3 = 40 and a slide-bar height of 15 + 40 = 55.
    if (textLines <= 3) {
      dialogHeight = GameState.lineHeight + 5;
    } else {
      dialogHeight = textLines << 3;
    }
    HudRenderer.drawSlideBar(93, 15 + dialogHeight, 35, 16777215 );

    // In phases 2 and below or 30 and above, only the portrait, header and slide bar are drawn;
    // the list, the text and the banner are skipped.
    if (GameState.phase <= 2 || GameState.phase >= 30)
      return;

    // The list is switched off when pendingCount is positive and both order slots 6 - pendingCount
    // and 3 - pendingCount hold -1; with pendingCount 1 these are order[5] and order[2].
    if (GameState.pendingCount > 0 && GameState.order[6 - GameState.pendingCount] == -1 && GameState.order[3 - GameState.pendingCount] == -1 && GameState.showList)
      GameState.showList = false;

    if (GameState.showList) {
      int highlightRow;

      // highlightRow is 3 before phase 17 and 0 from then on; it sets the triangle colour, which
      // way the triangle points, and which part of order is read.
      if (GameState.phase < 17) {
        highlightRow = 3;
      } else {
        highlightRow = 0;
      }

      GameState.drawBox(GameState.graphics, 0, 24, 107, 0, true, false);
      GameState.graphics.setColor(13421772);

      // rowDiff is the number of rows drawn, used to centre the rows vertically around y 115.
      int rowDiff = GameState.pendingCount - GameState.doneCount;

      for (int i = 0; i < GameState.pendingCount - GameState.doneCount; i++) {
        GameState.graphics.setClip(24, 97, 104, GameState.lineHeight + 5);

        if (highlightRow == 3) {
          GameState.graphics.setColor(39168);
        } else {
          GameState.graphics.setColor(16737792);
        }

        // With rowDiff 2, row 0 gives ((0 - 2 + 1) * 9) / 2 = -4, since integer division truncates
        // toward zero, so triY is 111; row 1 gives 4, so triY is 119, before the i * 5 spacing is
        // added.
        int triY = 115 + (((i << 1) - rowDiff + 1) * 9) / 2;

        // With highlightRow 3 the third point sits 5 above the base and the triangle points up;
        // otherwise the base is raised by 5 and the triangle points down.
        GameState.graphics.fillTriangle(111, triY - (highlightRow == 3 ? 0 : 5) + i * 5, 121, triY - (highlightRow == 3 ? 0 : 5) + i * 5,
                116, triY - (highlightRow == 3 ? 5 : 0) + i * 5);

        // The order index is (i + highlightRow + 3) - pendingCount, so with pendingCount 3 and i 0
        // it reads order[3] when highlightRow is 3 and order[0] when it is 0.
        GameState.drawTextById(GameState.graphics, GameState.icons[0][GameState.order[(i + highlightRow + 3) - GameState.pendingCount]], 36,
                108 + (((i << 1) - rowDiff + 1) * 9) / 2 + (i << 1), 0, 0);
      }

      // At phase 29 the list is drawn once more, then hidden, and pendingCount is refilled from
      // totalCount.
      if (GameState.phase == 29) {
        GameState.showList = false;
        GameState.pendingCount = GameState.totalCount;
      }
    } else {
      // Without the list, the text is wrapped again at width 100 and drawn centred.
      GameState.drawCentered(GameState.joinWrappedLines(text, 100), 24, 102, 12, 0, -1);
    }

    HudRenderer.drawBanner(98 + GameState.offsetY + GameState.lineHeight - 38);
  }

  public static void drawMessage(int textId, int seq) {
    // Resolves the text id and draws it through drawPanel, passing seq on as the index.
    drawPanel(ResourceText.getText(textId), seq);
  }

  public static void drawVictory() {
    GameState.graphics.setClip(0, 0, 128, 160);

    GameUtils.drawPanel(1, 28, 126, 104, 16777215 , true);

    byte[] offsets = new byte[] { 0, 1, 2, 1, 0, -1, -2, -1 };

    // The texts show while introTimer is 9 to 43, and the frame and cursor appear once it passes
    // 55; since introTimer rises by one on every call, the stages follow one another call by call.
    if (GameState.introTimer < 44 && GameState.introTimer >= 9) {
      GameState.drawCentered(ResourceText.getText(GameState.competitionId + 64) + ResourceText.getText( 405),
              64, 67, 10, 1, -1);

      GameState.drawCentered(ResourceText.getText(716), 64, 42, 10, 1, -1);
    }

    if (GameState.introTimer > 55) {
      GameScreen.drawFrame( 278);

      // The cursor's y is the midpoint of 72 and gameHeight.
      HudRenderer.drawMenuCursor(64, 80, (72 + GameState.gameHeight) >> 1, 0, 0);
    }

    GameState.introTimer++;
  }

  public static void updateTimer() {
    // Refreshing lastTickMs here keeps time spent in a menu or a battle phase out of elapsedMs;
    // the stage and mode returns below leave lastTickMs unchanged.
    if (GameState.menuActive || BattleState.phase != 0) {
      GameState.lastTickMs = System.currentTimeMillis();
      return;
    }

    if (GameState.stage == 2 || GameState.stage == 6)
      return;

    if (GameState.gameMode == 99) {
      return;
    }


    if (!GameState.timerPaused) {
      long now = System.currentTimeMillis();
      GameState.elapsedMs += now - GameState.lastTickMs;
      GameState.lastTickMs = now;
      // Game-clock seconds scaled from the elapsed real time
      GameState.seconds = (int)(5400L * GameState.elapsedMs / GameState.durationMs);
      // Example: when elapsedMs is half of durationMs, seconds is 2700, so minutes becomes 45 and
      // seconds becomes 0.
      GameState.minutes = GameState.seconds / 60;
      GameState.seconds %= 60;
    }

    // The alarm starts at minute 45 for modes up to 2 and at minute 15 otherwise, and counts the
    // time left toward timeLimit; the remaining time is held at zero once the limit is passed.
    if (GameState.minutes >= (GameState.gameMode <= 2 ? 45 : 15) ) {
      GameState.timerAlarm = true;
      GameState.remainMinutes = GameState.timeLimit - GameState.minutes;

      GameState.remainSeconds = (60 - GameState.seconds) % 60;
      if (GameState.remainSeconds == 0)
        GameState.remainMinutes++;

      if (GameState.remainMinutes <= 0) {
        GameState.remainSeconds = 0;
        GameState.remainMinutes = 0;
      }
    }

    // Once the limit is reached, the period may end when the default target's x lies within
    // ±67584. Beyond +67584, both units must be unflipped, or the phase must be 3 with lastTarget
    // unflipped; beyond -67584, the same checks apply with flipped.
    if (GameState.minutes >= GameState.timeLimit) {
      boolean canEndPeriod = false;

      if (Assets.defaultTarget.x > 67584 || Assets.defaultTarget.x < -67584) {
        if (Assets.defaultTarget.x > 67584) {
          if (Unit.activeUnit != null
                  && !Assets.units[Unit.activeUnit.sprite.typeIndex].flipped && Unit.secondUnit != null
                  && !Assets.units[Unit.secondUnit.sprite.typeIndex].flipped
                  || BattleState.phase != 0
                  && BattleState.phase == 3
                  && !Assets.units[BattleState.lastTarget].flipped)
            canEndPeriod = true;
        } else if (Assets.defaultTarget.x < -67584
                && (Unit.activeUnit != null
                && Assets.units[Unit.activeUnit.sprite.typeIndex].flipped && Unit.secondUnit != null
                && Assets.units[Unit.secondUnit.sprite.typeIndex].flipped
                || BattleState.phase != 0
                && BattleState.phase == 3
                && Assets.units[BattleState.lastTarget].flipped))
        {
          canEndPeriod = true;
        }
      } else {
        canEndPeriod = true;
      }

      // It also needs either no active or backup unit, or an active unit not in state 13; phase 9
      // then starts at the target's position, and the paused timer stops the clock from advancing.
      if (canEndPeriod
              && (Unit.activeUnit == null && Unit.backupUnit == null
              || Unit.activeUnit != null
              && Unit.activeUnit.state != 13)) {
        MatchPhases.startPhase(9, BattleState.effectId,
                Assets.defaultTarget.x, Assets.defaultTarget.y);

        GameState.timerPaused = true;
      }

      // The clock is held at the limit whether or not the period ended.
      GameState.minutes = GameState.timeLimit;
      GameState.seconds = 0;
    }

    // Modes 2 and 4 add 45 and 15 minutes after the alarm check, so the alarm uses the minutes
    // before this offset; in mode 2, minute 10 becomes 55.
    if (GameState.gameMode == 2)
      GameState.minutes += 45;
    else if (GameState.gameMode == 4)
      GameState.minutes += 15;

    // resetClock runs when seconds moves more than 14 away from lastSeconds in either direction,
    // or reads 0.
    if (GameState.seconds > GameState.lastSeconds + 14 || GameState.seconds == 0
            || GameState.seconds + 14 < GameState.lastSeconds) {
      GameState.resetClock();

      GameState.lastSeconds = GameState.seconds;
    }

    // Units are ticked only during the first 15 seconds of each game minute.
    if (GameState.seconds < 15) {
      if (GameState.stage == 4) {
        BattleState.enemyTeam.units[0].tick(GameState.minutes);
        return;
      }

      for (int i = 10; i >= 0; i--) {
        // In stage 6 from turn 33 on, only active player units are ticked.
        if (GameState.stage != 6 || BattleState.turnCount < 33 || BattleState.playerTeam.units[i].active) {
          BattleState.playerTeam.units[i].tick(GameState.minutes);
        }

        // In stage 6, enemy unit 0 is always ticked; the other enemies are ticked only in a
        // nonzero battle phase, or unit 9 from turn 33.
        if (GameState.stage != 2
                && (GameState.stage != 6
                || i == 0 || BattleState.phase != 0 || BattleState.turnCount >= 33 && i == 9)) {
          BattleState.enemyTeam.units[i].tick(GameState.minutes);
        } else if (i == 0) {
          BattleState.enemyTeam.units[0].tick(GameState.minutes);
        }
      }
    }
  }

  public static void updateCamera(boolean snap) {
    if (BattleState.phase == 20)
      return;

    // cameraReset forces a single snap and is then cleared.
    if (GameState.cameraReset) {
      snap = true;
      GameState.cameraReset = false;
    }

    // In mode 0 the target is the active unit when rank exceeds 2 or a battle phase is running;
    // otherwise it is the backup unit, and failing both, the default target, which is not
    // followed.
    if (GameState.cameraMode == 0) {
      if (Unit.activeUnit != null && (Unit.rank > 2 || BattleState.phase != 0)
              || Unit.backupUnit != null) {
        if (Unit.activeUnit != null) {
          GameState.cameraTarget = Unit.activeUnit;
        } else {
          GameState.cameraTarget = Unit.backupUnit;
        }

        GameState.followUnit = true;
      } else {
        GameState.cameraTarget = Assets.defaultTarget;
        GameState.followUnit = false;
      }
    }

    if (GameState.cameraMode == 0 || GameState.cameraMode == 1) {
      int worldX = GameState.cameraTarget.x;
      int worldY = GameState.cameraTarget.y;

      if (GameState.cameraMode == 0) {
        if (BattleState.phase == 0) {
          // The target's y is clamped to ±71680 in phase 0 and to the touch line in phase 5; phase
          // 3 returns before the view is set.
          worldY = GameState.clamp(worldY, -71680, 71680);
        } else if (BattleState.phase == 5) {
          worldY = GameState.clamp(worldY, -MapObject.TOUCH_LINE, MapObject.TOUCH_LINE);
        }

        if (BattleState.phase == 3)
          return;

        // targetMoved is set when clamping changed the position; the facing look-ahead below is
        // then skipped.
        if (worldY == GameState.cameraTarget.y && worldX == GameState.cameraTarget.x)
          GameState.targetMoved = false;
        else {
          GameState.targetMoved = true;
        }
      }

      GameState.setView(worldX, worldY, 0);

      GameState.deltaX = GameState.centerX - GameState.cameraTarget.posX;
      GameState.deltaY = GameState.centerY - GameState.cameraTarget.posY;

      // The camera target is the view centre less 64 and 80, the top-left of a 128 by 160 area.
      GameState.targetX = GameState.centerX - 64;
      GameState.targetY = GameState.centerY - 80;

      if (GameState.followUnit && !GameState.targetMoved) {
        Unit targetUnit = (Unit)GameState.cameraTarget;

        // Each facing from 0 to 7 shifts the target by stepX and stepY; facings 2, 3, 6 and 7
        // shift only for one flipped state.
        switch (targetUnit.facing) {
          case 0:
            GameState.targetX -= GameState.stepX;
            GameState.targetY -= GameState.stepY;
            break;
          case 1:
            GameState.targetY -= GameState.stepY;
            break;
          case 2:
            GameState.targetX += (targetUnit.sprite.flipped ? GameState.stepX : 0);
            GameState.targetY -= (targetUnit.sprite.flipped ? GameState.stepY : 0);
            break;
          case 3:
            GameState.targetX += (targetUnit.sprite.flipped ? GameState.stepX : 0);
            break;
          case 4:
            GameState.targetX += GameState.stepX;
            GameState.targetY += GameState.stepY;
            break;
          case 5:
            GameState.targetY += GameState.stepY;
            break;
          case 6:
            GameState.targetX -= (targetUnit.sprite.flipped ? 0 : GameState.stepX);
            GameState.targetY += (targetUnit.sprite.flipped ? 0 : GameState.stepY);
            break;
          case 7:
            GameState.targetX -= (targetUnit.sprite.flipped ? 0 : GameState.stepX);
        }
      }
    }

    // Snapping jumps straight to the target and clears both velocities.
    if (snap) {
      GameState.snapToTarget = true;

      GameState.cameraX = GameState.targetX;
      GameState.cameraY = GameState.targetY;

      GameState.velX = 0;
      GameState.velY = 0;
    } else if (GameState.cameraMode == 2) {
      GameState.atTarget = false;

      // Easing moves by base plus delta * easeAmount / 256, and easeAmount grows by easeStep after
      // each step.
      int nextX = GameState.baseX + ((GameState.deltaX * GameState.easeAmount) >> 8);
      int nextY = GameState.baseY + ((GameState.deltaY * GameState.easeAmount) >> 8);

      // If the next step would cross the target, the camera lands exactly on it.
      if (GameUtil.crossesLine(GameState.targetX, GameState.targetY, GameState.cameraX, GameState.cameraY, nextX, nextY) ) {
        GameState.cameraX = GameState.targetX;
        GameState.cameraY = GameState.targetY;
      } else {
        if (GameState.cameraX == GameState.targetX && GameState.cameraY == GameState.targetY) {
          GameState.atTarget = true;

          // waitCounter counts down only while the camera rests on the target; at zero, phase 11
          // calls focusOn, and any other phase returns to mode 1.
          if (GameState.waitingStop && --GameState.waitCounter <= 0) {
            if ( BattleState.phase == 11) {
              GameState.focusOn(true, 37, 372, 6 , -1);

              GameState.pendingNotify = true;
            } else {
              GameState.cameraMode = 1;
              GameState.waitingStop = false;

              if (BattleState.phase == 1)
                GameState.cameraReset = true;
            }
          }
        } else {
          GameState.cameraX = nextX;
          GameState.cameraY = nextY;

          GameState.easeAmount += Assets.easeStep;
        }
      }
    } else {
      int stepX = GameState.targetX - GameState.cameraX;
      int stepY = GameState.targetY - GameState.cameraY;

      stepX = GameState.scaleDelta(stepX, GameState.deltaX);
      stepY = GameState.scaleDelta(stepY, GameState.deltaY);

      // A component whose sign is opposite last frame's velocity is zeroed, so that velocity
      // becomes 0 and the camera can move that way on the next frame.
      if (GameState.velX > 0 && stepX < 0 || GameState.velX < 0 && stepX > 0)
        stepX = 0;
      if (GameState.velY > 0 && stepY < 0 || GameState.velY < 0 && stepY > 0)
        stepY = 0;

      GameState.cameraX += stepX;
      GameState.cameraY += stepY;

      GameState.velX = stepX;
      GameState.velY = stepY;
    }

    // The camera is clamped to the map; the viewport anchor then changes at x 378, 864 and 1349.
    GameState.cameraX = GameState.clamp(GameState.cameraX, 0, GameState.maxX);
    GameState.cameraY = GameState.clamp(GameState.cameraY, 0, GameState.maxY);

    // Viewport anchor depends on which horizontal zone the camera is in
    if (GameState.cameraX < 378) {
      Assets.viewport.viewX = 73;
      Assets.viewport.viewY = 372;
    } else if (GameState.cameraX < 864) {
      Assets.viewport.viewX = 685;
      Assets.viewport.viewY = 576;
    } else if (GameState.cameraX < 1349) {
      Assets.viewport.viewX = 1045;
      Assets.viewport.viewY = 48;
    } else {
      Assets.viewport.viewX = 1656;
      Assets.viewport.viewY = 251;
    }
  }
}
