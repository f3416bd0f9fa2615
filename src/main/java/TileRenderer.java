final class TileRenderer {

    static void drainQueue() {
        // Background tile animation
        if (GameState.currentTime >= GameState.deadline || GameState.mapWidth == 0 || GameState.mapHeight == 0) {
            int newMap = nextMapIndex();
            byte[] srcMap = GameState.maps[newMap];
            boolean revealDone = false;

            // Only maps whose last byte is 1 reveal the next map tile by tile; for any other map
            // revealDone stays false and no switch happens.
            if ((GameState.maps[newMap][GameState.maps[newMap].length - 1]) == 1) {
                // Reveals at most 30 pending cells per call; the switch happens only on a call
                // that finds the queue already empty.
                for (int i = 0; i < 30; i++) {
                    if (GameState.pendingCells <= 0) {
                        revealDone = true;
                        break;
                    }
                    int idx = GameUtil.randomRange(0, GameState.pendingCells - 1);
                    // Each pending entry packs x in bits 8 to 15 and y in bits 0 to 7, so 0x0305
                    // is cell (3, 5).
                    int x = (GameState.pending[idx] >> 8) & 0xFF;
                    int y = GameState.pending[idx] & 0xFF;
                    // The map width and height sit in the third and second last bytes; cells
                    // outside them are cleared to -1.
                    if (x < srcMap[srcMap.length - 3] && y < srcMap[srcMap.length - 2]) {
                        setTile(x, y, srcMap[x + y * srcMap[srcMap.length - 3]]);
                    } else {
                        setTile(x, y, -1);
                    }
                    // Shifting the tail down keeps entries 0 to pendingCells-1 contiguous, which
                    // randomRange depends on.
                    for(int j=idx+1;j<GameState.pendingCells;j++){
                        GameState.pending[j-1] = GameState.pending[j];
                    }
                    GameState.pendingCells--;
                }
            }
            if (revealDone) {
                GameState.deadline = GameState.currentTime + 50L;
                GameState.currentMap = newMap;
                GameState.loadMap(GameState.maps[GameState.currentMap]);
            }
        }
    }
    
    /**
     * Resets the cycle to map firstMap and fills the whole 26 by 20 tile buffer at once, with no
     * animation.
     */
    static void startMosaic(final int firstMap, final int mapCount) {
        GameState.deadline = GameState.currentTime + 50L;
        GameState.firstMap = firstMap;
        GameState.mapCount = mapCount;
        GameState.currentMap = GameState.firstMap;
        byte[] srcMap = GameState.maps[GameState.currentMap];
        GameState.loadMap(srcMap);
        for (int j = 0; j < 20; ++j) {
            for (int i = 0; i < 26; ++i) {
                if (i < GameState.mapWidth && j < GameState.mapHeight) {
                    setTile(i, j, srcMap[i + j * GameState.mapWidth]);
                } else {
                    setTile(i, j, -1);
                }
            }
        }
    }
    
    static int nextMapIndex() {
        // Wraps round, so with firstMap 2 and mapCount 3 the order is 2, 3, 4, 2.
        return (GameState.currentMap < GameState.firstMap + GameState.mapCount - 1) ? (GameState.currentMap + 1) : GameState.firstMap;
    }

    private static void setTile(int dx, int dy, int tile) {
        // Bit 5 is a random variant flag; drawTiles masks with 31, so it never affects the colour
        // chosen.
        if ( tile != -1 )
            tile = tile | (GameUtil.randomRange(0, 1) << 5);
        GameState.tiles[dx + dy * 26] = (byte)tile;
    }

    /**
     * Draws the 26 by 20 buffer as a slanted grid: each tile moves 6 right and 2 up, each row 3
     * right and 3 down, or 6 and 2 when flipped.
     */
    static void drawTiles(int dx, int dy, boolean flip) {
        // step from one tile to the next within a row
        int paletteH = 6;
        int paletteV = 2;
        // step from one row to the next
        int tileOffsetH = 3;
        int tileOffsetV = 3;
        int rowOffset = 0;
        byte rowStride = 26;
        if ( flip )
        {
            tileOffsetH = 6;
            tileOffsetV = 2;
        }
        // Any exception, such as an index out of range, ends the drawing of the whole frame
        // silently.
        try {
            for (int i = 0; i < 20; i++) {
                int currX = dx;
                int currY = dy;
                for (int j = 0; j < 26; j++) {
                    byte blockIndex = GameState.tiles[j + rowOffset];
                    if ( blockIndex != -1 ) {
                        // Tiles still left of or below the screen are skipped while position keeps
                        // advancing, since later tiles in the row may be visible.
                        if ( currX + 9 < 0 || (currY + 12) >= 160 ) {
                            currX += paletteH;
                            currY -= paletteV;
                            continue;
                        }
                        // Once a tile is past the right edge or above the top band, the rest of
                        // the row, which only moves further right and up, is dropped.
                        if ( currX >= 128 || (currY + 4) < 12 )
                            break;
                        GameState.graphics.setColor(GameState.palette[(blockIndex & 31)]);
                        GameState.graphics.fillRect(currX, currY, 9, 4);
                    }
                    currX += paletteH;
                    currY -= paletteV;
                }
                dx += tileOffsetH;
                dy += tileOffsetV;
                rowOffset += rowStride;
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Projects a point of one half of the pitch, given by its depth from the goal line and its
     * lateral offset, to the screen, leaving it in projectedX and projectedY. Team 1 looks at the
     * half from the other side, so its lateral offsets are mirrored.
     */
    static void computeScreenPosition(int team, int depth, int lateral) {
        if (team != 0) {
            lateral = -lateral;
        }
        // The far end of the half is drawn narrower than the near end.
        int scale = 512 - (depth >> 1);
        GameState.projectedX = 64 + (lateral * scale >> 10);
        GameState.projectedY = 150 - (depth * 3 >> 4) + GameState.cameraOffsetY;
    }
}
