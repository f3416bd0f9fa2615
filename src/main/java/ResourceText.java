/*
 * Reads text and packed binary records from bundled resources and draws two animated banner
 * overlays. Text comes from GameState.stringTable when it is loaded, otherwise from stringData
 * sliced by stringOffsets. Records come through one forward-only stream in GameState.dataStream.
 * openResourceFile reads the header and entry offsets, then readRecord picks the section file
 * ("name" or "name.N"), reopens it when needed and skips forward using bytesRead as the position.
 * Every byte must be read through readUnsignedByte or readFully so that bytesRead stays equal to
 * the true stream position.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ResourceText {
	/**
	 * With a loaded table, a missing entry yields "MIS:" plus the index. Otherwise an empty slice
	 * yields null, and any exception, such as an index out of range, also yields null.
	 */
	public static String getText(int index) {
		try {
			int length;
			if(GameState.stringTable != null) {
				if(GameState.stringTable[index] != null) {
					return new String(GameState.stringTable[index], "UTF-8");
				}

				return new StringBuffer().append("MIS:").append(index).toString();
			}

			if((length = GameState.stringOffsets[index + 1] - GameState.stringOffsets[index]) == 0) {
				return null;
			}

			return new String(GameState.stringData, GameState.stringOffsets[index], length, "UTF-8");
		} catch(Exception e) {
			return null;
		}
	}

	public static void drawSlideMessage(int textId) {
		String text = getText(textId);
		GameState.graphics.setClip(0, 42, 128, 34);
		if(GameState.slideStep < 23) {
			GameState.graphics.setColor(0);
			GameState.graphics.drawLine(0, 42 + GameState.slideOffsetY, GameState.slideStep * 56, 42 + GameState.slideOffsetY);
			GameState.graphics.drawLine(128 - GameState.slideStep * 56, 73 - GameState.slideOffsetY, 128, 73 - GameState.slideOffsetY);
		} else {
			GameState.graphics.setColor(161751);
			GameState.graphics.drawLine(GameState.slideOffsetX, 42 + GameState.slideOffsetY, 128, 42 + GameState.slideOffsetY);
		}

		if(GameState.slideStep > 2) {
			// The condition slideStep == 3 limits track 16 to a single start per slide.
			if(BattleState.subState == 0 && BattleState.phase >= 3 && BattleState.phase <= 8 && GameState.gameMode != 99 && GameState.slideStep == 3) {
				GameUtil.playTrack(16);
			}

			GameState.graphics.setColor(16777215);
			GameState.graphics.fillRect(0, 43 + GameState.slideOffsetY, 128, 30 - (GameState.slideOffsetY << 1));
			GameState.graphics.setClip(0, 42, 128, 160);
			if(GameState.slideStep < 17) {
				GameState.logoSprite.draw(GameState.graphics, 0, 128, 54, 0, 0, 0);
			}

			if(GameState.slideStep < 18) {
				GameState.drawText(GameState.graphics, text, 65, 54, 0, 1, 0);
			}

			if(GameState.slideStep > 17 && GameState.slideStep < 23) {
				GameState.slideOffsetY += 3;
			}

			if(GameState.slideStep > 22) {
				GameState.slideOffsetX += 64;
			}
		}

		++GameState.slideStep;
	}

	/**
	 * Draws the score banner unless stage is 2. bannerY is shrunk to three quarters here and reset
	 * at the end, so the shrink acts on the value left by the previous call.
	 */
	public static void drawScoreboard() {
		if(BattleState.phase != 1) {
			GameState.bannerY = GameState.bannerY * 3 / 4;
		}

		if(GameState.stage != 2) {
			GameState.graphics.setClip(0, 0, 128, 160);
			HudRenderer.drawSlideBar(102, GameState.bannerY, 36, 16777215);
			if(GameState.slideStep > 2 && GameState.slideStep < 31) {
				GameState.bannerBaseY = 106 + (GameState.bannerY >> 1) - (BattleState.phase == 1 ? 3 : 0);
				GameState.drawTeamFlag(GameState.graphics, BattleState.leftSlot, 33, GameState.bannerBaseY - 3 - 3, 0, true, true);
				GameState.drawTeamFlag(GameState.graphics, BattleState.rightSlot, 85, GameState.bannerBaseY - 3 - 3, 0, true, true);
				GameState.drawText(GameState.graphics, GameState.unitLabels[BattleState.leftSlot], 28, GameState.bannerBaseY - 3, 0, 10, 0);
				GameState.drawText(GameState.graphics, GameState.unitLabels[BattleState.rightSlot], 100, GameState.bannerBaseY - 3, 0, 8, 0);
				BattleState team;
				String goalsText;
				// During phase 1 the unselected side blinks
				if(BattleState.phase != 1 || BattleState.lastSelected == BattleState.leftSlot || BattleState.timer % 6 < 3) {
					// swapPlayers decides whether the player or the enemy goals appear on the
					// left.
					team = GameState.swapPlayers?BattleState.playerTeam:BattleState.enemyTeam;
					goalsText = new StringBuffer().append("").append(team.goals).toString();
					GameState.drawText(GameState.graphics, goalsText, 56, GameState.bannerBaseY - 3, 0, 10, 0);
				}

				if(BattleState.phase != 1 || BattleState.lastSelected == BattleState.rightSlot || BattleState.timer % 6 < 3) {
					team = GameState.swapPlayers?BattleState.enemyTeam:BattleState.playerTeam;
					goalsText = new StringBuffer().append("").append(team.goals).toString();
					GameState.drawText(GameState.graphics, goalsText, 73, GameState.bannerBaseY - 3, 0, 8, 0);
				}

				GameState.drawText(GameState.graphics, "-", 64, GameState.bannerBaseY - 3, 0, 9, 0);
				if(BattleState.phase == 1) {
					GameState.bannerBaseY += GameState.stepValues[0];
					GameState.drawCentered(GameState.getEntry(GameState.messages, 108), 64, GameState.bannerBaseY - 2 - 3, 12, 1, -1);
				}
			}

			GameState.bannerY = 3 + GameState.stepValues[0] * 3;
		}
	}

	static void openResourceFile(String name) throws IOException {
		// Does nothing when the same name is already open. The header is two little-endian shorts
		// (base size and section count), followed by the first record id of each section.
		if(GameState.resourceName == null || name.compareTo(GameState.resourceName) != 0) {
			if(GameState.dataStream != null) {
				closeResourceFile();
			}

			GameState.resourceName = name;
			GameState.dataStream = openStream(name);
			GameState.baseSize = (short)readShort();
			GameState.sectionCount = (short)readShort();
			GameState.sectionOffsets = new short[GameState.sectionCount];

			for(int i = 0; i < GameState.sectionCount; ++i) {
				GameState.sectionOffsets[i] = (short)readShort();
			}

			GameState.currentSection = 0;
			GameState.readEntryOffsets();
		}
	}

	static void closeResourceFile() throws IOException {
		if(GameState.dataStream != null) {
			GameState.dataStream.close();
			GameState.dataStream = null;
		}

		// Closing loses the stream position, so bytesRead returns to 0 to match a freshly opened
		// stream.
		GameState.bytesRead = 0;
		System.gc();
	}

	/**
	 * Finds the last section whose first id is at most recordId, switches files if needed, and
	 * skips forward to the entry. Each entry starts with one byte that is read and discarded, so
	 * the data length is the offset difference minus one. Example: offsets 10 and 15 skip to 10,
	 * drop one byte and return 4 bytes.
	 */
	static byte[] readRecord(int recordId) throws IOException {
		int index;
		// Find the section file that holds the record
		for(index = GameState.sectionCount - 1; index >= 0 && GameState.sectionOffsets[index] > recordId; --index) {
		}

		if(GameState.currentSection != index) {
			GameState.currentSection = index;
			closeResourceFile();
			if(GameState.currentSection == 0) {
				GameState.dataStream = openStream(GameState.resourceName);
				// Section 0 carries the file header, which must be consumed before
				// readEntryOffsets reads the entry table.
				readShort();
				readShort();

				for(int i = 0; i < GameState.sectionCount; ++i) {
					readShort();
				}
			} else {
				GameState.dataStream = openStream(new StringBuffer().append(GameState.resourceName).append(".").append(GameState.currentSection).toString());
			}

			GameState.readEntryOffsets();
		} else if(GameState.dataStream == null) {
			if(GameState.currentSection == 0) {
				GameState.dataStream = openStream(GameState.resourceName);
			} else {
				GameState.dataStream = openStream(new StringBuffer().append(GameState.resourceName).append(".").append(GameState.currentSection).toString());
			}
		}

		index = recordId - GameState.sectionOffsets[GameState.currentSection];
		int offset = GameState.entryOffsets[index];
		int length = GameState.entryOffsets[index + 1] - GameState.entryOffsets[index] - 1;
		if(GameState.bytesRead != offset) {
			// Streams cannot seek backwards, so reopen and skip from the start
			if(GameState.bytesRead > offset) {
				closeResourceFile();
				if(GameState.currentSection == 0) {
					GameState.dataStream = openStream(GameState.resourceName);
				} else {
					GameState.dataStream = openStream(new StringBuffer().append(GameState.resourceName).append(".").append(GameState.currentSection).toString());
				}
			} else {
				offset -= GameState.bytesRead;
			}

			skipBytes(offset);
		}

		readUnsignedByte();
		// The leading byte has already been consumed, even when null is returned.
		if(length < 0) {
			return null;
		} else {
			byte[] data = new byte[length];
			readFully(data, 0, data.length);
			return data;
		}
	}

	/**
	 * Discards count bytes by reading them into a shared 256-byte scratch buffer, so bytesRead
	 * advances with them.
	 */
	private static void skipBytes(int count) throws IOException {
		if(count != 0) {
			if(GameState.skipBuffer == null) {
				GameState.skipBuffer = new byte[256];
			}

			while(count > 256) {
				readFully(GameState.skipBuffer, 0, 256);
				count -= 256;
			}

			if(count > 0) {
				readFully(GameState.skipBuffer, 0, count);
			}
		}
	}

	static int readUnsignedByte() {
		try {
			int value;
			// At end of stream read returns -1, which is passed on without being counted.
			if((value = GameState.dataStream.read()) >= 0) {
				++GameState.bytesRead;
			}

			return value;
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static int readShort() {
		// Little-endian order relies on Java evaluating the left operand first. Example: bytes
		// 0x34 then 0x12 give 0x1234.
		return readUnsignedByte() & 255 | (readUnsignedByte() & 255) << 8;
	}

	private static int readFully(byte[] buffer, int start, int length) throws IOException {
		int offset = 0;
		int remaining = length;

		// A single read may return fewer bytes than asked, so the loop repeats until the whole
		// length has arrived.
		while(remaining > 0) {
			int read = GameState.dataStream.read(buffer, offset, remaining);
			remaining -= read;
			offset += read;
		}

		GameState.bytesRead += length;
		return length;
	}

	private static InputStream openStream(String path) {
		// The String instance serves only to reach Class.getResourceAsStream, which resolves the
		// absolute path against the application's bundled resources.
		return new DataInputStream(path.getClass().getResourceAsStream(path));
	}

	public static boolean canAct() {
		// In phase 4, input is blocked in battle phase 0, in subState 11, and for the first 14
		// timer ticks of phase 1 when subState is 0.
		if(GameState.phase == 4 && (BattleState.phase == 0 || BattleState.subState == 11 || BattleState.phase == 1 && BattleState.subState == 0 && BattleState.timer <= 14)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * When input is blocked, it sets chunkLen to 3 and stores savedX and savedY in tempBuffer
	 * slots 1 and 2, leaving slot 0 untouched.
	 */
	public static void startReplayChunk() {
		if(!canAct()) {
			GameState.chunkLen = 3;
			GameState.tempBuffer[1] = (short)GameState.savedX;
			GameState.tempBuffer[2] = (short)GameState.savedY;
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics are erased, so the cast is never checked at run time and the checked exception
		// escapes without being declared. The caller's throw of the return value is never reached.
		throw (T) thrown;
	}
}
