/**
 * Full-screen and per-frame effects plus per-turn housekeeping, reading and writing shared
 * GameState, BattleState and Unit fields. updateFrame is the frame step: it processes entities and
 * assigns orders, then either renders the HUD at once when GameStateUpdater says so, or first
 * updates the match and both teams. animateSlide and flashScreen advance counters they own
 * (slideTimer, flashTick), so each call is one animation step. charToGlyphIndex maps a character
 * to a glyph index using fixed bases or a lookup string.
 */
final class ScreenEffects {
	
	public static final void fillScreen( int color )	{
		GameState.graphics.setClip( 0, 0, 128, 161 );
		GameState.graphics.setColor( color );
		GameState.graphics.fillRect( 0, 0, 128, 160 );
	}
	
	public static void drawTitleBackground() {
		// The narrow clip is replaced immediately by the full-screen one, so the frame is drawn
		// within the whole 128 by 160 area.
		GameState.graphics.setClip( 0, 0, 128, 25 );
		GameState.graphics.setClip( 0, 0, 128, 160 );
		SpriteRenderer.mainRenderer.sprite.drawFrame(GameState.graphics, 78, 0, 0, 2);
	}

	public static void animateSlide() {
		// Ticks 0..3 slide a 70-pixel line in from the right by 52 per tick, until its left end
		// reaches 24 or less. Tick 5 fixes slideX at 24, and ticks 255..258 slide the line back
		// out to the right.
		if( GameState.slideTimer < 4 && GameState.slideTimer >= 0 )
		{
			GameState.graphics.setClip( 0, 127, 128, 2 );
			GameState.graphics.setColor( 0xFFFFFF );
			GameState.graphics.drawLine( 128 - GameState.slideX, 128, 128 - GameState.slideX + 70, 128 );
			
			if( 128 - GameState.slideX - 1 > 24 )
					GameState.slideX += 52;
		}
		else if( GameState.slideTimer > 4 && GameState.slideTimer < 6 )
			GameState.slideX = 24;
		else if( GameState.slideTimer < 259 && GameState.slideTimer >= 255 )
		{
			GameState.graphics.setClip( 0, 127, 128, 2 );
			GameState.graphics.setColor( 0xFFFFFF );
			GameState.graphics.drawLine( GameState.slideX, 128, GameState.slideX + 70, 128 );
			
			if( GameState.slideX < 128 )
				GameState.slideX += 52;
		}
		
		GameState.slideTimer++;
	}

	public static void resetTurnState() {
		GameState.setState(5);
		GameState.needsRedraw = true;
		Unit.blinkDeadline = 0;
		Unit.cooldown = 0;
		if(GameState.gameMode == 1 || GameState.gameMode == 2) {
			for(int i = 0; i < 5; i++)
				GameState.counters[i] = 0;
		}
		// Entries are reset for all 16 indices, but units only for the first 11.
		for(int i = 0; i < 16; i++) {
			StringDecoder.setEntry(0, i);
			if(i < 11) {
				if(GameState.gameMode == 1 || GameState.gameMode == 2) {
					// In game modes 1 and 2, a player unit's turnFlag is cleared only when it is
					// 1, and other values are kept.
					if(BattleState.playerTeam.units[i].turnFlag == 1)
						BattleState.playerTeam.units[i].turnFlag = 0;
					BattleState.enemyTeam.units[i].turnFlag = 0;
				} else {
					Unit unit = BattleState.playerTeam.units[i];
					BattleState.enemyTeam.units[i].turnFlag = 0;
					unit.turnFlag = 0;
				}
				BattleState.playerTeam.units[i].reset();
				BattleState.enemyTeam.units[i].reset();
			}
		}
		// With showHint off or nothing pending, the message timer is reset and the method returns.
		int pending = GameState.getPendingCount();
		if(GameState.showHint && pending > 0) {
			if(pending >= 3) {
				GameState.message = ResourceText.getText(653);
				// Three or more pending also sets phase 2.
				GameState.setPhase(2);
			} else
			if(pending >= 1)
				GameState.message = ResourceText.getText(652);
		} else {
			GameState.messageTimer = 0;
			return;
		}
		if(!GameState.paused) {
			GameState.messageTimer++;
			// Every fifth unpaused call appends text 654, separated by ^^ when the message already
			// holds text.
			if(GameState.messageTimer >= 5) {
				GameState.messageTimer = 0;
				if(GameState.message.length() > 0)
					GameState.message = (new StringBuffer()).append(GameState.message).append("^^").toString();
				GameState.message = (new StringBuffer()).append(GameState.message).append(ResourceText.getText(654)).toString();
			}
			if(GameState.state == 5)
				GameState.setPhase(0);
		}
	}

	public static void updateFrame() {
		// Entities are visited from the last index down, and only those with status 0 are
		// processed.
		for(int i = Assets.entityCount - 1; i >= 0; i--) {
			Assets entity;
			if((entity = Assets.entities[i]).status == 0)
				entity.process();
		}

		UnitAiHelper.assignUnitOrders();
		// When updateState returns true, the HUD is rendered and the rest of the frame is skipped.
		if(GameStateUpdater.updateState()) {
			Assets.hud.render();
			return;
		}

		MatchPhases.update();
		BattleState.playerTeam.updateAll();
		BattleState.enemyTeam.updateAll();
		// Units are updated from index 10 down to 0; in stage 2 and some stage 6 cases only the
		// enemy goalkeeper updates at index 0.
		for(int i = 10; i >= 0; i--) {
			if(GameState.stage != 6 || BattleState.animTick < 33 || BattleState.playerTeam.units[i].hidden || BattleState.animTick == 40)
				BattleState.playerTeam.units[i].update();
			if(GameState.stage != 2 && (GameState.stage != 6 || i == 0 || BattleState.phase != 0 || (BattleState.animTick >= 33 && i == 9) || (BattleState.retreating && (i == 10 || i == 9 || i == 8))))
				BattleState.enemyTeam.units[i].update();
			else
			if(i == 0)
				BattleState.enemyTeam.goalkeeper.update();
		}

		Assets.hud.render();
	}

	public static void drawUnitLabel( Unit unit, boolean flag )
	{
		// The label sits 16 pixels below the unit's screen y. The x bounds keep half the text
		// width plus one pixel from each edge; for width 20 they are 11 and 117.
		int y = 0 + unit.y - GameState.cameraY - GameState.offsetY;
		y += 16;
		String label = GameState.labels[unit.data.type][unit.frame];
		int width = GameState.measureText( label, 0 );
		int x = GameState.clampToScreen(unit.x - GameState.cameraX, width / 2 + 1, 128 - width / 2 - 1);
		GameState.drawText( GameState.graphics, label, x, y, 0, 9, 0 );
	}
	
	public static void flashScreen()
	{
		if( BattleState.flashing )
		{
			GameState.graphics.setColor( 0, 0, 0 );
			int tick;
			
			if( ( tick = BattleState.flashTick ) > 0 )
			{
				// size rises and falls over a 16-tick cycle: tick 4 gives 8, tick 8 gives 16 and
				// tick 12 gives 32 - 24 = 8.
				int size = (tick %= 16) < 8 ? tick << 1 : 32 - ( tick << 1 );
	
				// Squares are centred on a 16-pixel grid, covering 9 columns and rows 1..10, with
				// centres at 8 + 16 * index.
				for( int col = 0; col < 9; col++ )
				{
					for( int row = 1; row < 11; row++ )
					{
						GameState.graphics.fillRect( (col << 4) + 8 - (size >> 1),
								(row << 4) + 8 - (size >> 1), size, size );
					}
				}
			}
			
			// The highlight changes at tick 8, the cycle's midpoint, and the effect ends at tick
			// 16.
			if( BattleState.flashTick == 8 )
				BattleState.highlight = BattleState.nextHighlight;
			if( BattleState.flashTick == 16 )
			{
				BattleState.nextHighlight = 0;
				BattleState.flashing = false;
			}
			
			BattleState.flashTick++;
		}
	}
	
	public static void redrawHeader()
	{
		// The header is redrawn only when needsRedraw is set and the phase is 11, 12 or 16.
		if( GameState.needsRedraw )
			if( BattleState.phase == 11 || BattleState.phase == 16 )
				GameUtil.drawHeader( -1 );
			else if( BattleState.phase == 12 )
				GameUtil.drawHeader( -1 );
	}
	
	/**
	 * Letters of either case map to letterBase plus their alphabet position, and digits to
	 * digitBase plus their value. Other characters are looked up in the table, and if absent the
	 * code 32 lower is tried, so -1 comes back only when both lookups fail.
	 */
	public static int charToGlyphIndex( char ch )
	{	
		int index = -1;
		
		if( ch >= 'A' && ch <= 'Z' )
			index = (ch - 'A') + GameState.letterBase;
		else if( ch >= 'a' && ch <= 'z' )
			index = (ch - 'a') + GameState.letterBase;
		else if( ch >= '0' && ch <= '9' )
			index = (ch - '0') + GameState.digitBase;
		else
			index = ScreenEffects.FONT_TO_CP1250_TABLE.indexOf( ch );

		if( index == -1 )
			index = ScreenEffects.FONT_TO_CP1250_TABLE.indexOf( ch - 32 );
		
		return index;
	}
	
	/**
	 * A character's position in this string is the index returned for any character outside A-Z,
	 * a-z and 0-9.
	 */
	private static final String FONT_TO_CP1250_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
									  "0123456789,.;:!?()+-/>\"'%#*=\u00a9@" +
									  "\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc" +
									  "\u00e0\u00e1\u00e2\u00e3\u00e4\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f9\u00fa\u00fb\u00fc\u00a1\u00bf\u00df" +
									  "\u0104\u0106\u0118\u0141\u0143\u015a\u0179\u017b" +
									  "\u0105\u0107\u0119\u0142\u0144\u015b\u017a\u017c" +
									  "\u010c\u010e\u011a\u0147\u0158\u0160\u0164\u016e\u00dd\u017d" +
									  "\u010d\u010f\u011b\u0148\u0159\u0161\u0165\u016f\u00fd\u017e"+
									  "&$\u20ac\u00a3";
}
