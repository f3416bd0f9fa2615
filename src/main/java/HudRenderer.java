/**
 * Static drawing and input helpers for a 128 by 160 screen, all working through shared GameState
 * fields such as the Graphics object, camera position, screen id, timers and slot arrays. Many
 * methods set a clip and colour on GameState.graphics and draw directly, so they leave that clip
 * and colour in place for whatever draws next. Several also advance shared counters as they draw
 * (slideTimer, slideOffset, slideX, spriteIndex), so calling them once per frame is what drives
 * their animation. wrapCursor and swapUnits change menu state rather than draw: the first returns
 * a moved list cursor, the second rearranges entries of GameState.slots.
 */
final class HudRenderer {
	public static void drawParticles() {
		GameState.graphics.setColor( 0xFFDBDBDB );
		
		for( int count = GameState.particleCount, i = 0; i < count; i++ )
		{
			// Each particle moves 9 left and 15 down per call. The loops below then shift it by
			// whole window sizes into the 128 by 160 area starting at the camera, so a particle
			// leaving one edge re-enters at the other. Example: with cameraY 0, y 155 becomes 170
			// and wraps to 10.
			GameState.particleX[i] -= 9;
			GameState.particleY[i] += 15;
			
			while( GameState.particleY[i] < GameState.cameraY ) GameState.particleY[i] += 160;
			while( GameState.particleY[i] > GameState.cameraY + 160 ) GameState.particleY[i] -= 160;
			while( GameState.particleX[i] > GameState.cameraX + 128 ) GameState.particleX[i] -= 128;
			while( GameState.particleX[i] < GameState.cameraX ) GameState.particleX[i] += 128;
			
			// Each particle is drawn as a short slanted streak from its screen position to a point
			// 3 left and 8 down, along the direction it moves.
			GameState.graphics.drawLine( GameState.particleX[i] - GameState.cameraX, GameState.particleY[i] - GameState.cameraY,
				GameState.particleX[i] - GameState.cameraX - 3, GameState.particleY[i] - GameState.cameraY + 8 );
		}
	}
	
	/**
	 * Returns the moved cursor when either direction key is held, and the cursor unchanged
	 * otherwise. Most screens wrap around both ends, while screens 101 and 3 clamp to 0..count-1
	 * instead.
	 */
	public static int wrapCursor(int prevKey, int nextKey, int cursor, int count, boolean forceRedraw) {
		if (GameState.isDirectionHeld(prevKey) || GameState.isDirectionHeld(nextKey)) {
			if (GameState.screenId != 114)
				GameUtil.playTrack(10);
			if (GameState.screenId != 101 && GameState.screenId != 3) {
				int next;
				
				// If both keys are held, prevKey takes precedence.
				if( GameState.isDirectionHeld(prevKey) )
				{
					cursor--;
					next = cursor;
				}
				else
				{
					cursor++;
					next = cursor;
				}
				
				// Adding count before the modulo keeps the result non-negative when the cursor
				// drops to -1. With count 5, (-1 + 5) % 5 = 4, and 5 wraps to 0. count must be
				// positive, or the modulo throws ArithmeticException.
				cursor = (next + count) % count;
			} else {
				int next;
				
				if (GameState.isDirectionHeld(prevKey)) {
					cursor--;
					next = cursor;
				} else {
					cursor++;
					next = cursor;
				}
				
				// Clamped instead of wrapped: with count 5, moving down from 4 gives 5, which
				// steps back to 4, and moving up from 0 gives -1, which steps back to 0.
				cursor = next;
				if (next > count - 1)
					cursor--;
				if (cursor < 0)
					cursor++;
			}
			// forceRedraw can only set the flag; passing false leaves needsRedraw as it was.
			GameState.needsRedraw = (forceRedraw ? true : GameState.needsRedraw);
		}
		return cursor;
	}
	
	/**
	 * Swaps two entries of GameState.slots after ordering the indices so that lo is the smaller.
	 * Nothing happens for equal indices, or when both indices are 11 or above.
	 */
	static void swapUnits(int from, int to) {
		int lo = from;
		int hi = to;
		if (from != to && (from < 11 || to < 11)) {
			if (from > to) {
				lo = to;
				hi = from;
			}
			// A swap whose upper index is 11 or above is refused when swapMode is 0, when
			// slots[hi] is 16 or more, or when the lower unit has a nonzero lockLevel.
			if (hi >= 11 && (GameState.swapMode == 0 || GameState.slots[hi] >= 16 || BattleState.playerTeam.units[lo].lockLevel != 0))
				return;
			if (GameState.flipped) {
				int loIsKeeper;
				
				if (lo < 11) {
					// Below index 11 the team unit's role is read; at 11 and above it uses the low
					// three bits of the eighth byte in that index's 12-byte unitStats record. A
					// value of 0 sets loIsKeeper.
					loIsKeeper = BattleState.teams[0].units[lo].role == 0 ? 1 : 0;
				} else {
					loIsKeeper = (GameState.unitStats[0 + lo * 12 + 7] & 7) == 0 ? 1 : 0;
				}
				
				// hiIsOutfield stays 1 when hi is below 11. Because lo < hi, both indices are then
				// below 11, so such a swap goes ahead only if the lower unit's role is nonzero.
				int hiIsOutfield = 1;
				if (hi >= 11)
					hiIsOutfield = (GameState.unitStats[0 + hi * 12 + 7] & 7) != 0 ? 1 : 0;
				// The swap goes ahead only between two goalkeepers or two field players; a
				// goalkeeper and a field player return early.
				if (loIsKeeper != 0) {
					if (hiIsOutfield != 0)
						return;
				} else if (hiIsOutfield == 0)
					return;
				
				if (hi >= 11) {
					// Counts slots 11..15 that hold an index below 11 or of 16 and above, and
					// stops once the count passes 2. With more than 2, moving a low-numbered entry
					// out in exchange for a higher one is refused.
					byte count = 0;
					for (int k = 0; k < 5; k++) {
						if (GameState.slots[k + 11] < 11 || GameState.slots[k + 11] >= 16)
							count++;
						if (count > 2)
							break;
					}
					
					if (count > 2 && GameState.slots[lo] < 11 && GameState.slots[hi] > 10)
						return;
					
					byte temp;
					
					// If lo holds an index above 10 other than hi, that entry is first returned:
					// slots[lo] takes the value in slots[temp], and slots[temp] points back to
					// itself.
					if ((temp = GameState.slots[lo]) > 10 && temp != hi) {
						GameState.slots[lo] = GameState.slots[temp];
						GameState.slots[temp] = temp;
					}
					
					// temp still holds lo's original value at this point. Only when that value is
					// not hi and slots[hi] is below 11 is the swap delegated to
					// GameUtils.swapSlots with the slot contents. Otherwise the two entries are
					// exchanged here and both are copied into savedSlots.
					if (temp != hi && GameState.slots[hi] < 11) {
						GameUtils.swapSlots(GameState.slots[lo], GameState.slots[hi]);
					} else {
						temp = GameState.slots[lo];
						GameState.slots[lo] = GameState.slots[hi];
						GameState.slots[hi] = temp;
						GameState.savedSlots[lo] = GameState.slots[lo];
						GameState.savedSlots[hi] = GameState.slots[hi];
					}
					
					// This branch flags the change and returns without refreshing any units,
					// unlike the path below.
					GameState.slotsChanged = true;
					return;
				}
				
				// Both values are read before swapSlots so that the redirections below can use the
				// pre-swap contents. Example: lo 2 holds 13 and hi 5 holds 5; afterwards slots[13]
				// = 5, slots[5] = 13 and slots[2] = 2.
				byte firstSlot = GameState.slots[lo];
				byte secondSlot = GameState.slots[hi];
				GameUtils.swapSlots(lo, hi);
				
				if (firstSlot >= 11) {
					GameState.slots[firstSlot] = (byte) hi;
					GameState.slots[hi] = firstSlot;
					GameState.slots[lo] = secondSlot >= 11 ? secondSlot : (byte) lo;
				}
				
				if (secondSlot >= 11) {
					GameState.slots[secondSlot] = (byte) lo;
					GameState.slots[lo] = secondSlot;
					GameState.slots[hi] = firstSlot >= 11 ? firstSlot : (byte) hi;
				}
				
				// Both indices are below 11 here, because any hi of 11 or more returned above.
				BattleState.playerTeam.units[lo].refresh();
				BattleState.playerTeam.units[hi].refresh();
				return;
			}
			
			// When not flipped, the same role check runs and GameUtils.swapSlots does all the
			// work, with no slot redirection, counting or unit refresh.
			int loIsKeeper;
			if (lo < 11) {
				loIsKeeper = BattleState.teams[0].units[lo].role == 0 ? 1 : 0;
			} else {
				loIsKeeper = (GameState.unitStats[0 + lo * 12 + 7] & 7) == 0 ? 1 : 0;
			}
			
			int hiIsOutfield = 1;
			if (hi >= 11)
				hiIsOutfield = (GameState.unitStats[0 + hi * 12 + 7] & 7) != 0 ? 1 : 0;
			if (loIsKeeper != 0) {
				if (hiIsOutfield != 0)
					return;
			} else if (hiIsOutfield == 0)
				return;
			
			GameUtils.swapSlots(lo, hi);
		}
	}
	
	public static void drawBanner(int verticalOffset) {
		GameState.banner.draw(GameState.graphics, 0, 0, verticalOffset + 8, 0, 0, 0);
	}
	
	public static void drawTitleBar( int titleId, boolean showRightKey, boolean showLeftKey )
	{
		// A titleId of -100 skips both the background and the text, but the key icons are still
		// drawn.
		if( titleId != -100 )
			ScreenEffects.drawTitleBackground();
			
		if( titleId != -100 )
			GameState.drawTextById( GameState.graphics, titleId, 64, 7, 1, 0 );
		
		// Each key branch replaces this colour before it draws, so it remains set only when
		// showRightKey is false.
		GameState.graphics.setColor( 0x515151 );
		
		if( showRightKey )
		{
			GameState.graphics.setColor( 0xD60707 );
			if( GameState.screenId == 101 )
				SpriteRenderer.mainRenderer.sprite.drawFrame( GameState.graphics, 14, 0, 128, 160 );
			else
				SpriteRenderer.mainRenderer.sprite.drawFrame( GameState.graphics, 9, 0, 128, 160 );
		}
		
		if( showLeftKey )
		{
			GameState.graphics.setColor( 0x357913 );
			SpriteRenderer.mainRenderer.sprite.drawFrame( GameState.graphics, 7, 0, 0, 160 );
		}
		else
			GameState.menuDirty = true;
	}
	
	public static void drawTitleText(String message) {
		// A null message skips the background and text, but the left key frame is drawn
		// regardless.
		if (message != null)
			ScreenEffects.drawTitleBackground();
		if (message != null)
			GameState.drawText(GameState.graphics, message, 64, 2 + GameState.textOffset, 0, 1, 0);
		GameState.graphics.setColor(0x515151);
		SpriteRenderer.mainRenderer.sprite.drawFrame(GameState.graphics, 7, 0, 0, 160);
	}	

	public static void drawProgressBar(int unused, int progress) {
		GameState.graphics.setClip(0, 0, 128, 160);
		GameState.graphics.setColor(0x7C7B7B);
		GameState.graphics.fillRect(19, 140, 90, 7);
		GameState.graphics.setColor(0xFFFFFF);
		GameState.graphics.drawLine(20, 141, 20, 145);
		GameState.graphics.setColor(0xFFFFFF);
		GameState.graphics.drawLine(107, 141, 107, 145);
		GameState.graphics.setColor(0xFFFFFF);
		GameState.graphics.fillRect(21, 141, 86, 5);
		GameState.graphics.setColor(0x8E8E8E);
		GameState.graphics.fillRect(21, 142, 86, 3);
		// progress is capped at 30 and scaled onto the 86-pixel track. For example, 15 gives a
		// clip width of 15 * 86 / 30 = 43, and the striped fill shows only inside that clip, which
		// is still in effect after return.
		int steps = progress;
		if (progress > 30)
			steps = 30;
		GameState.graphics.setClip(21, 142, steps * 86 / 30, 3);
		GameState.fillStriped(GameState.graphics, 4, 0xE21E0C);
	}
	
	public static void drawLabel(int unused, int x, int y, String text, boolean withCursor) {
		GameState.graphics.setClip(0, 0, 128, 160);
		GameState.drawText(GameState.graphics, text, x, y + 1, 0, 1, 0);
		if (withCursor)
			HudRenderer.drawMenuCursor(x - 2, y + 1, 23, 1, 1);
	}	
	
	/**
	 * Animates a band between top and top + height across successive calls. GameState.slideTimer
	 * drives it and is incremented on each call, and nothing is drawn once the timer passes
	 * startTimer + 20.
	 */
	public static void drawSlideBar(int top, int height, int startTimer, int fillColor) {
		if (GameState.slideTimer > startTimer + 20)
			return;
		// Closes half the band height in 4 steps; with height 40, step = 20 / 4 = 5.
		int step = (height >> 1) / 4;
		GameState.graphics.setClip(0, top, 128, height + 2);
		GameState.graphics.setColor(0);
		if (GameState.slideTimer < startTimer) {
			// Before startTimer the top line grows 56 pixels per tick, while the bottom line spans
			// the full width.
			GameState.graphics.drawLine(0, top + GameState.slideOffset, GameState.slideTimer * 56, top + GameState.slideOffset);
			GameState.graphics.drawLine(0, (top + height) - GameState.slideOffset, 128, (top + height) - GameState.slideOffset);
		} else {
			GameState.graphics.setColor(0);
			GameState.graphics.drawLine(GameState.slideX, top + height / 2, 128, top + height / 2);
		}
		GameState.graphics.setColor(fillColor);
		// Fills only while the gap left between both offsets exceeds 1 pixel. With height 40 and
		// slideOffset 15, the gap is 39 - 30 = 9.
		if ((height - 1) - (GameState.slideOffset << 1) > 1)
			GameState.graphics.fillRect(0, top + 1 + GameState.slideOffset, 128, (height - 1) - (GameState.slideOffset << 1));
		// The offset grows during the five ticks from startTimer - 5 to startTimer - 1.
		if (GameState.slideTimer > startTimer - 6 && GameState.slideTimer < startTimer)
			GameState.slideOffset += step;
		// After startTimer, the midline's start moves right by 64 on each call.
		if (GameState.slideTimer > startTimer)
			GameState.slideX += 64;
		GameState.slideTimer++;
	}
	
	public static void drawPortrait() {
		SpriteSheet.sheets[4].draw(GameState.graphics, 23, 0, 7, 151, 2, 0, 0);
	}
	
	public static void drawPowerBar() {
		// offsetY moves the bar's vertical position; stage 6 uses 43 in place of 32.
		int offsetY = 32;
		if( GameState.stage == 6 )
			offsetY = 43;
		
		// The bar is drawn only in these modes, for a focus unit of kind 3 or 4, or while tick is
		// still below blinkDeadline.
		if( (Unit.mode == 5 && Unit.power >= 3) || Unit.mode == 2 || Unit.mode == 3 ||
			( Unit.focusUnit != null && ( Unit.focusUnit.kind == 3 || Unit.focusUnit.kind == 4 ) ) ||
			GameState.tick < Unit.blinkDeadline )
		{
			// kinds 3 and 4 skip the bar past the position limit on their facing side
			if( Unit.focusUnit != null && ( Unit.focusUnit.kind == 3 || Unit.focusUnit.kind == 4 ) )
			{
				if( !Unit.focusUnit.data.mirrored )
				{
					if( Unit.focusUnit.offsetX >= 46080 )
						return;
				}
				else if( Unit.focusUnit.offsetX <= -46080 )
					return;
			}
			
			// Filled width is power/12 of barMax, rounded down to a multiple of 6. Example: barMax
			// 60 and power 7 give 420 / 12 = 35, then 35 / 6 = 5, then 5 * 6 = 30.
			int filled = (GameState.barMax * Unit.power / 12 / 6) * 6;
			
			// The clip width limits the icon drawn next to its filled part.
			GameState.graphics.setClip( GameState.barX, GameState.barY - offsetY + 27,
				filled, 8 );
			
			if( Unit.focusUnit != null && Unit.focusUnit.anim != 5 )
				GameState.barIcon.draw( GameState.graphics, 0, GameState.barX, GameState.barY - offsetY + 27, 0 );

			if( Unit.cooldown != 0 )
			{
				int cappedWidth;
				
				// Cooldown width is cooldown/12 of barMax, capped at barMax.
				if( ( cappedWidth = (GameState.barMax * Unit.cooldown / 12) ) > GameState.barMax ) cappedWidth = GameState.barMax;	
				
				int cursorX = GameState.barX + cappedWidth;
				
				GameState.graphics.setClip( 0, 0, 128, 160 );
				GameState.graphics.setColor( 0x4476EE );
				GameState.graphics.drawRect( 12, GameState.boxY, GameState.boxWidth,
						GameState.boxHeight );
				GameState.graphics.setColor( 0 );
				GameState.graphics.fillRect( 13, GameState.boxY + 1, GameState.boxWidth - 1,
						GameState.boxHeight - 1 );
				
				// The colour alternates on each tick, so the cursor line flashes.
				GameState.graphics.setColor( GameState.tick % 2 == 0 ? 0xFF0000 : 0xFFFF00 );
				GameState.graphics.drawLine( cursorX, GameState.barTop, cursorX,
						GameState.barTop + GameState.barLength );
				GameState.graphics.drawLine( cursorX - 1, GameState.barTop, cursorX - 1,
						GameState.barTop + GameState.barLength );
			}
		}
	}
	
	public static void drawPanel() {
		if( GameState.showPanel )
			if( GameState.panelOpen )
			{
				// The dialog is placed relative to the camera and stepped one animation frame per
				// call. Once it reports closed, panelOpen is cleared so later calls skip it.
				Assets.dialog.x = GameState.cameraX + 64;
				Assets.dialog.y = 33 + GameState.cameraY;
				Assets.dialog.updateAnimation();
				GameState.graphics.setClip( 0, 0, 128, 160 );
				Assets.dialog.draw( GameState.graphics, GameState.cameraX, GameState.cameraY );
				
				if( Assets.dialog.closed )
					GameState.panelOpen = false;
			}
	}
	
	protected static void drawMenuCursor( int x, int y, int spread, int layout, int style )
	{
		int drawX = x;
		int animation = -1;
		
		// A new sprite id restarts the index at 0; repeat calls advance it, except in mode 105, so
		// fourthMenuCursor is reused from index 3 on.
		if( GameState.currentSprite != GameState.lastSprite )
		{
			GameState.spriteIndex = 0;
			GameState.lastSprite = GameState.currentSprite;
		}
		else if( GameState.screenId != 105 )
			GameState.spriteIndex++;
		
		Assets sprite;
		
		if( GameState.spriteIndex == 0 )
			sprite = Assets.firstMenuCursor;
		else if( GameState.spriteIndex == 1 )
			sprite = Assets.secondMenuCursor;
		else if( GameState.spriteIndex == 2 )
			sprite = Assets.thirdMenuCursor;
		else
			sprite = Assets.fourthMenuCursor;

		// style chooses an animation for each layout; a layout with no case keeps the sprite's
		// current animation.
		if( style == 0 )
			switch( layout )
			{
			case 0:
			case 5:
			case 6:
				animation = 31;
				break;
			}
		else if( style == 1 )
			switch( layout )
			{
			case 0:
			case 5:
			case 6:
				animation = 37;
				break;
			case 1:
			case 4:
				animation = 33;
				break;
			case 7:
				animation = 35;
				break;
			}
		else
			switch( layout )
			{
			case 1:
				animation = 39;
				break;
			}
		
		if( animation != -1 ) sprite.setAnimation( animation, false );
		
		sprite.updateAnimation();
		
		// Layouts 1 and 4 draw at x + spread, and layout 1 adds a second frame at x - spread.
		// Layout 3 draws only that second frame, layout 7 only the first, and layout 5 only the
		// flipped frame below.
		switch( layout )
		{
		case 0:
		case 6:
			// Layout 6 returns after one frame; layout 0 falls through to also draw the flipped
			// frame below.
			sprite.drawable.draw( GameState.graphics, drawX, y + spread, false, false, sprite.palette, 0 );
			if( layout != 6 )
				break;
			return;
		case 1:
		case 4:
			sprite.drawable.draw( GameState.graphics, drawX + spread, y, false, false, sprite.palette, 0 );
			if( layout != 4 )
				sprite.drawable.drawFrame( GameState.graphics, sprite.drawX - 1, sprite.drawY, drawX - spread, y );
			return;
		case 3:
			sprite.drawable.drawFrame( GameState.graphics, sprite.drawX - 1, sprite.drawY, drawX - spread, y );
			return;
		case 5:
			break;
		case 7:
			sprite.drawable.draw( GameState.graphics, drawX + spread, y, false, false, sprite.palette, 0 );
			return;
		default:
			return;
		}
		
		// states 0 and 5 also draw the vertically flipped frame
		sprite.drawable.draw( GameState.graphics, drawX, y - spread, false, true, sprite.palette, 0 );
	}
	
	/**
	 * Uses layout 0 with style 1, which is animation 37, drawn at y + bias with a flipped copy at
	 * y - bias.
	 */
	public static void drawUpDownCursor( int x, int y, int bias ) { drawMenuCursor( x, y, bias, 0, 1 ); }

	static boolean isBusy()
	{
		// Any nonzero busyCount counts as busy, including negative values.
		if( GameState.busyCount != 0 ) return true;
		
		return false;
	}

	/**
	 * Marks a list that scrolls: an up arrow at the top and a down arrow height pixels below it,
	 * x pixels from the right edge when x is negative.
	 */
	public static void drawScrollMarker( int x, int y, int height )
	{
		if( x < 0 )
			x += 128;
		GameState.graphics.setColor( 16777215 );
		GameState.graphics.fillTriangle( x, y - 3, x - 3, y, x + 3, y );
		GameState.graphics.fillTriangle( x, y + height + 3, x - 3, y + height, x + 3, y + height );
	}
}
