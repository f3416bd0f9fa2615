/*
 * Static helpers over the shared GameState and BattleState fields: sprite and header drawing that
 * pick animation numbers from the current phase and screen, a six-slot value ring, integer-only
 * math approximations, unit lookups in the packed unitData byte table, and sound track loading and
 * requests. Sound works in two steps: loadResourceArchive fills GameState.trackBytes and
 * SoundPlayer.trackData, then playTrack filters a request by settings, screen and cooldown and
 * only sets request flags on SoundPlayer. Results depend on the global fields at call time, so
 * callers must set phase, screenId and similar state first.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

final class GameUtil {
	/**
	 * Picks an animation on the renderer, rewinds it when active, then draws it at x,y. Phase 2
	 * uses mainRenderer and every other phase uses defaultRenderer. Example: phase 1, direction 1,
	 * active gives animation 4 with y shifted down 5.
	 */
	public static void drawSprite(int x, int y, int direction, boolean active) {
		SpriteRenderer renderer = SpriteRenderer.defaultRenderer;
		if(GameState.phase == 2) {
			renderer = SpriteRenderer.mainRenderer;
			if(GameState.screenId == 105) {
				renderer.play(direction + 59, true);
			} else if(direction == 0) {
				renderer.play(active?26:22, false);
			} else if(direction == 1) {
				renderer.play(active?27:23, false);
			} else if(direction == 2) {
				renderer.play(active?28:24, false);
			} else {
				renderer.play(active?29:25, false);
			}
		} else if(direction == 0) {
			renderer.play(active?1:6, false);
		} else if(direction == 1) {
			// Direction 1 outside phase 2 is drawn 5 pixels lower than the other directions.
			y += 5;
			renderer.play(active?4:9, false);
		} else if(direction == 2) {
			renderer.play(active?3:8, false);
		} else {
			renderer.play(active?2:7, false);
		}

		if(active) {
			if(GameState.phase == 2) {
				// On screen 51 the rewind happens only when frameTick % 4 is 2 or 3, so the
				// animation is held at its start for half of every four ticks.
				if(GameState.frameTick % 4 > 1 && GameState.screenId == 51) {
					renderer.reset();
				}
			} else {
				renderer.reset();
			}
		}

		// On screen 105 every direction except 0 is drawn shifted by cursorOffset minus 7.
		if(GameState.phase == 2 && GameState.screenId == 105 && direction != 0) {
			renderer.sprite.draw(GameState.graphics, x, y + GameState.cursorOffset - 7, false, false, renderer.palette, 0);
		} else {
			renderer.sprite.draw(GameState.graphics, x, y, false, false, renderer.palette, 0);
		}
	}

	/**
	 * Counts '^' separators plus one, so text with none gives 1. Each search starts two past the
	 * last match, so a '^' at index 0 or directly after another one is not counted. Example
	 * "a^b^c": matches at 1 and 3, giving 3.
	 */
	public static int countSeparators(String text) {
		int count = 1;

		// 94 is '^'
		int pos;
		for(pos = -1; (pos = text.indexOf(94, pos + 2)) > 0; ++count) {
		}

		return count;
	}

	/**
	 * Clears black bars over the top 12 and bottom 12 rows (except in phase 9), then draws an icon
	 * or text for iconId. -1 draws nothing, 81 and 82 use text style 2, 21 draws sprite frames,
	 * and other ids use style 6 plus a portrait in listed battle phases.
	 */
	public static void drawHeader(int iconId) {
		GameState.graphics.setClip(0, 0, 128, 160);
		GameState.graphics.setColor(0);
		if(GameState.phase != 9) {
			GameState.graphics.fillRect(0, 0, 128, 12);
			GameState.graphics.fillRect(0, 148, 128, 12);
		}

		if(iconId != -1) {
			if(iconId != 81 && iconId != 82) {
				if(iconId == 21) {
					SpriteRenderer.mainRenderer.sprite.drawFrame(GameState.graphics, 7, 0, 0, 160);
					if(GameState.phase == 9) {
						SpriteRenderer.mainRenderer.sprite.drawFrame(GameState.graphics, 14, 0, 128, 160);
					}
				} else {
					GameState.drawTextById(GameState.graphics, iconId, 124, 148, 6, 0);
					if(BattleState.phase == 11 || BattleState.phase == 13 || BattleState.phase == 12 || BattleState.phase == 19 || BattleState.phase == 20 || BattleState.phase == 15 || BattleState.phase == 9 || BattleState.phase == 14 || BattleState.phase == 16) {
						HudRenderer.drawPortrait();
					}
				}
			} else {
				GameState.drawTextById(GameState.graphics, iconId, 124, 148, 2, 0);
			}
		}

		// Id 82, a forced menu, or stage 6 after event 363 or 352 adds the "5:" prompt with text
		// 380 and the portrait.
		if(iconId == 82 || BattleState.forceMenu || GameState.stage == 6 && (BattleState.lastEvent == 363 || BattleState.lastEvent == 352)) {
			GameState.drawText(GameState.graphics, new StringBuffer().append("5: ").append(ResourceText.getText(380)).toString(), 49, 148, 0, 5, 0);
			HudRenderer.drawPortrait();
		}
	}

	/**
	 * Clears all counters and the value ring; pushValue can store again only after ringIndex is
	 * back at 0.
	 */
	static void resetCounters() {
		GameState.hitCount = 0;
		GameState.missCount = 0;
		GameState.comboCount = 0;
		GameState.reloadCount = 0;
		GameState.shotCount = 0;
		GameState.damageTotal = 0;
		GameState.streakCount = 0;
		GameState.bonusCount = 0;

		for(int i = 0; i < 6; ++i) {
			GameState.valueRing[i] = 0;
			GameState.timeRing[i] = 0L;
		}

		GameState.ringIndex = 0;
	}

	/**
	 * Stores currentValue at ringIndex and advances it. It refuses when the next index would wrap
	 * to 0, so only slots 0 to 4 are written and the sixth call returns false.
	 */
	static boolean pushValue() {
		if((GameState.ringIndex + 1) % 6 == 0) {
			return false;
		} else {
			GameState.valueRing[GameState.ringIndex] = GameState.currentValue;
			GameState.ringIndex = (byte)((GameState.ringIndex + 1) % 6);
			return true;
		}
	}

	/**
	 * Binary search over bit positions, testing thresholds for 16, 8, 4, 2 and 1 bits in turn.
	 * Example 1000: not ≥65536, ≥256 gives 8, not ≥4096, not ≥1024, ≥512 gives 9. Values of 0 or
	 * less return 0.
	 */
	public static int floorLog2(int value) {
		byte result = 0;
		int limit8;
		if(value >= 65536) {
			result = 16;
			limit8 = 16777216;
		} else {
			limit8 = 256;
		}

		int limit4;
		if(value >= limit8) {
			result += 8;
			limit4 = limit8 << 4;
		} else {
			limit4 = limit8 >> 4;
		}

		int limit2;
		if(value >= limit4) {
			result += 4;
			limit2 = limit4 << 2;
		} else {
			limit2 = limit4 >> 2;
		}

		int limit1;
		if(value >= limit2) {
			result += 2;
			limit1 = limit2 << 1;
		} else {
			limit1 = limit2 >> 1;
		}

		if(value >= limit1) {
			++result;
		}

		return result;
	}

	/**
	 * Returns a value in the inclusive range between the two bounds, given in either order.
	 * Example (3, 1) gives low 1 and high 3, so one of 1, 2 or 3.
	 */
	public static int randomRange(int first, int second) {
		if(second == first) {
			return first;
		} else {
			int low;
			int high;
			if(second < first) {
				low = second;
				high = first;
			} else {
				low = first;
				high = second;
			}

			return Math.abs(GameState.random.nextInt()) % (high - low + 1) + low;
		}
	}

	/**
	 * Octagonal distance estimate: |dx| + |dy| minus about five eighths of the smaller one.
	 * Example (30, 40): 70 - 15 - 7 + 3 = 51, against an exact 50.
	 */
	public static int approxDistance(int dx, int dy) {
		int ax = dx;
		int ay = dy;
		if(dx < 0) {
			ax = -dx;
		}

		if(dy < 0) {
			ay = -dy;
		}

		int min = ax > ay?ay:ax;
		return ax + ay - (min >> 1) - (min >> 2) + (min >> 3);
	}

	/**
	 * Maps the offset through a fixed integer linear transform, stretches the second axis by 1.75
	 * (y + y/2 + y/4), then measures it with approxDistance.
	 */
	public static int rotatedDistance(int dx, int dy) {
		int x = dy * 612 / 672 + dx * 972 / 1056;
		int y = dy * 204 / 672 + dx * -324 / 1056;
		y += (y >> 1) + (y >> 2);
		return approxDistance(x, y);
	}

	/**
	 * c makes each test equal to (p1 - p2) · (p - p0), so the result is true when p1 and p2 fall
	 * on different sides of the line through p0 perpendicular to p1-p2. That means p0 projects
	 * onto the span between them.
	 */
	public static boolean crossesLine(int x0, int y0, int x1, int y1, int x2, int y2) {
		int dx = x1 - x2;
		int dy = y1 - y2;
		int c = x2 * x0 - x1 * x0 + y2 * y0 - y1 * y0;
		return dx * x1 + dy * y1 + c > 0 ^ dx * x2 + dy * y2 + c > 0;
	}

	/**
	 * True when p0 equals either endpoint. Otherwise p0 must project between p1 and p2 and lie
	 * within 1536 units of the line: the cross product is compared against 1536 times the
	 * approximate segment length instead of dividing. The last argument is ignored.
	 */
	public static boolean isSegmentHit(int x0, int y0, int x1, int y1, int x2, int y2, int unused) {
		if((x0 != x1 || y0 != y1) && (x0 != x2 || y0 != y2)) {
			int dx = x1 - x2;
			int dy = y1 - y2;
			int c = x2 * x0 - x1 * x0 + y2 * y0 - y1 * y0;
			if(dx * x1 + dy * y1 + c > 0 ^ dx * x2 + dy * y2 + c > 0) {
				if(Math.abs(-dy * x0 + dx * y0 + x2 * y1 - x1 * y2) <= 1536 * approxDistance(dx, dy)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	public static int approxSqrt(int value) {
		if(value == 0) {
			return 0;
		} else {
			int guess = value;

			// Newton iteration in 8-bit fixed point
			while(true) {
				// Each step averages guess and value*256/guess, converging toward guess*guess =
				// value*256. An 8.8 input therefore yields an 8.8 root, so 65536 (256.0) settles
				// near 4096 (16.0). The loop returns once two guesses differ by less than 256.
				int next = guess + (value / guess << 8) >> 1;
				if((guess >= next?guess - next:next - guess) < 256) {
					return guess;
				}

				guess = next;
			}
		}
	}

	/**
	 * Allocates the name array only on first use, then rebuilds the name of every slot whose unit
	 * type is not -1. Skipped slots keep their old value, or null when the array was just
	 * allocated.
	 */
	public static void loadStrings() {
		if(GameState.unitNames == null) {
			GameState.unitNames = new String[GameState.unitCount];
		}

		for(int i = 0; i < GameState.unitCount; ++i) {
			if(GameState.unitTypes[i] != -1) {
				// Unit records are 14 bytes starting at byte 92. Each holds a name id short, then
				// an initial byte.
				int offset = 92 + 14 * GameState.unitTypes[i];
				short nameId = GameState.readShortAt(GameState.unitData, offset);
				offset += 2;
				byte initial = GameState.unitData[offset];
				GameState.unitNames[i] = StringDecoder.decode(nameId, initial);
			}
		}
	}

	static int findFrameIndex(int unit) {
		// Scans frames 10 down to 0 and returns the highest one whose byte has low nibble 4, or 8
		// when none matches.
		for(int frame = 10; frame >= 0; --frame) {
			// Records are 6 bytes, with 16 per unit starting at byte 1380. The tested byte is the
			// fifth of each record.
			int offset = 1380 + 6 * ((unit << 4) + frame);
			offset += 2;
			offset += 2;
			if((GameState.unitData[offset] & 15) == 4) {
				return frame;
			}
		}

		return 8;
	}

	/**
	 * Resource "/s" holds a 4-byte count, then count 4-byte offsets, then count-1 blobs, each
	 * sized by the difference of consecutive offsets. Any exception stops loading silently and
	 * leaves later tracks unset.
	 */
	public static void loadResourceArchive() {
		try {
			SoundPlayer.trackData = new ByteArrayInputStream[19];
			DataInputStream stream = new DataInputStream("/s".getClass().getResourceAsStream("/s"));
			byte[] header = new byte[4];
			stream.readFully(header);
			int count = GameUtils.readIntAt(header, 0);
			byte[] offsets = new byte[count << 2];
			stream.readFully(offsets, 0, count << 2);
			GameState.trackBytes = new byte[count - 1 + 1][];

			for(int i = 0; i < count - 1; ++i) {
				int size = GameUtils.readIntAt(offsets, i + 1 << 2) - GameUtils.readIntAt(offsets, i << 2);
				GameState.trackBytes[i] = new byte[size];
				stream.readFully(GameState.trackBytes[i], 0, size);
				if(GameState.trackBytes[i] == null) {
					SoundPlayer.trackData[i] = null;
				} else {
					SoundPlayer.trackData[i] = new ByteArrayInputStream(GameState.trackBytes[i]);
				}
			}

			stream.close();
			SoundPlayer.active = true;
		} catch (Exception e) {
		}

		// When track 0 did not load from the archive, it is read separately from "/c".
		if(GameState.trackBytes[0] == null) {
			try {
				GameState.trackBytes[0] = Navigator.loadData("/c", null);
				if(GameState.trackBytes[0] == null) {
					SoundPlayer.trackData[0] = null;
					return;
				}

				SoundPlayer.trackData[0] = new ByteArrayInputStream(GameState.trackBytes[0]);
			} catch (Exception e) {
				return;
			}
		}

	}

	/**
	 * Forwards directly to playTrack.
	 */
	public static void requestTrack(int track) {
		playTrack(track);
	}

	/**
	 * Tracks 0 to 6 are treated as music and higher numbers as sound effects. Nothing is played
	 * here: a request that passes all filters is recorded in SoundPlayer fields, and currentTrack
	 * and lastTrackTime are updated for the cooldown check.
	 */
	public static void playTrack(int track) {
		SoundPlayer.loopCount = 1;
		// Rejects on screen 132, track 9 over track 2 outside screens 3 and 120 or in phase 4, an
		// effect while an effect's player is in state 400, and any track whose category is
		// disabled.
		if(GameState.screenId == 132 || (GameState.currentTrack == 2 && track == 9 && GameState.screenId != 3 && GameState.screenId != 120) || (GameState.currentTrack == 2 && track == 9 && GameState.phase == 4) || (GameState.sfxEnabled && GameState.currentTrack > 6 && track > 6 && SoundPlayer.player != null && SoundPlayer.player.getState() == 400) || (!GameState.musicEnabled && track <= 6) || (!GameState.sfxEnabled && track > 6)) {
			return;
		}

		if(track < 0 || track >= GameState.trackBytes.length) {
			return;
		}

		if(!GameState.musicEnabled && (track == 2 || track == 3 || track == 4 || track == 5 || track == 0 || track == 1 || track == 6)) {
			return;
		}

		if(!GameState.sfxEnabled && track != 2 && track != 3 && track != 4 && track != 5 && track != 0 && track != 1 && track != 6) {
			return;
		}

		// Skip restarting the same track while its cooldown is running
		if((GameState.currentTrack == track || (track == 9 && GameState.currentTrack == 0) || (track == 9 && GameState.currentTrack == 7)) && SoundPlayer.trackData[track] != null && System.currentTimeMillis() - GameState.lastTrackTime < GameState.trackCooldowns[GameState.currentTrack]) {
			return;
		}

		try {
			SoundPlayer.requestedTrack = track;
			SoundPlayer.soundEnabled = GameState.musicEnabled || GameState.sfxEnabled;
			SoundPlayer.trackChangePending = true;
			GameState.currentTrack = track;
			GameState.lastTrackTime = System.currentTimeMillis();
		} catch (Exception e) {
		}
	}

	/**
	 * Moving lastTrackTime far into the past makes sure the next playTrack call is not blocked by
	 * the cooldown check.
	 */
	public static void stopSound() {
		SoundPlayer.stopRequested = true;
		SoundPlayer.soundEnabled = GameState.sfxEnabled;
		GameState.lastTrackTime = -200000;
	}

	/**
	 * competitionId 0 selects easy, 1 selects normal, and any other value selects hard.
	 */
	public static int pickByMode(int easy, int normal, int hard) {
		if(GameState.competitionId == 0) {
			return easy;
		} else {
			return GameState.competitionId == 1?normal:hard;
		}
	}

	/**
	 * Shifts 1 left exponent times; an exponent of 0 or less gives 1. The first argument is
	 * ignored.
	 */
	public static int powerOfTwo(int unused, int exponent) {
		int result = 1;

		for(int i = 0; i < exponent; ++i) {
			result <<= 1;
		}

		return result;
	}
}
