/**
 * Draws the visible map by keeping tiles in a wrap-around tile canvas and copying slices of it to
 * the screen. renderView turns the view position into a rectangle of 12-pixel tiles. It repaints
 * all of it when GameState.needsRedraw is set, or only the columns and rows outside the cached
 * rectangle otherwise. It then copies one to four canvas pieces so the wrap seam never shows on
 * screen. redrawTiles paints both tile layers into fixed canvas slots. The cached bounds in
 * GameState must describe what the canvas holds, and setting needsRedraw forces a full rebuild.
 */
final class MapRenderer {
    // The tile canvas is a 144x168 wrap-around buffer; only newly exposed rows and columns are redrawn.
    static void renderView(final int viewX, final int viewY) {
        final int scrolledY;
        // The 12 added to tileY matches the 12-pixel strip above the map viewport. For example,
        // viewX=30 gives columns 2..13, enough to cover 128 pixels plus partly visible tiles.
        final int tileY = (scrolledY = viewY + GameState.scrollY) + 12;
        final int col0 = viewX / 12;
        final int row0 = tileY / 12;
        final int col1 = (viewX + 128) / 12;
        final int row1 = (tileY + 148) / 12;
        if (GameState.needsRedraw) {
            GameState.needsRedraw = false;
            redrawTiles(col0, row0, col1, row1);
            GameState.cachedX0 = col0;
            GameState.cachedY0 = row0;
            GameState.cachedX1 = col1;
            GameState.cachedY1 = row1;
        }
        else {
            // A left scroll leaves both cached column bounds at or above the new ones, so only
            // col0..cachedX0-1 are new. Otherwise the scroll went right and cachedX1+1..col1 are
            // new. Cached 2..13 and new 3..14 repaints column 14 alone.
            if (GameState.cachedX0 != col0 || GameState.cachedX1 != col1) {
                int from;
                int to;
                if (GameState.cachedX0 >= col0 && GameState.cachedX1 >= col1) {
                    from = col0;
                    to = GameState.cachedX0 - 1;
                }
                else {
                    from = GameState.cachedX1 + 1;
                    to = col1;
                }
                // New columns are painted over the full new row span, so the vertical step below
                // only has to add rows.
                redrawTiles(from, row0, to, row1);
                GameState.cachedX0 = col0;
                GameState.cachedX1 = col1;
            }
            if (GameState.cachedY0 != row0 || GameState.cachedY1 != row1) {
                int from;
                int to;
                if (GameState.cachedY0 >= row0 && GameState.cachedY1 >= row1) {
                    from = row0;
                    to = GameState.cachedY0 - 1;
                }
                else {
                    from = GameState.cachedY1 + 1;
                    to = row1;
                }
                redrawTiles(col0, from, col1, to);
                GameState.cachedY0 = row0;
                GameState.cachedY1 = row1;
            }
        }
        // endX and endY are where the far edges land in the canvas, so endX <= srcX means the view
        // crosses the horizontal seam. viewX=100 gives srcX=100 and endX=84: 44 pixels come from
        // canvas x 100..143 and 84 from x 0..83, placed at screen x 44.
        final int srcX = viewX % 144;
        final int srcY = tileY % 168;
        final int endX = (viewX + 128) % 144;
        final int endY = (tileY + 148) % 168;
        if (endX > srcX) {
            if (endY > srcY) {
                GameScreen.drawClippedImage(srcX, srcY, 128, 148, 0, 12);
            }
            else {
                // Java's % keeps the sign, so endY is negative only when tileY is negative.
                if (endY < 0) {
                    GameScreen.drawClippedImage(srcX, srcY, 128, 148 - endY - (0 - endY), 0, 12);
                }
                else {
                    GameScreen.drawClippedImage(srcX, srcY, 128, 148 - endY, 0, 12);
                }
                // The part that wrapped past canvas row 167 comes from row 0 and lands at the
                // viewport bottom, 160-endY, where 160 is 12+148.
                GameScreen.drawClippedImage(srcX, 0, 128, endY, 0, 160 - endY);
            }
        }
        else if (endY > srcY) {
            GameScreen.drawClippedImage(srcX, srcY, 128 - endX, 148, 0, 12);
            GameScreen.drawClippedImage(0, srcY, endX, 148, 128 - endX, 12);
        }
        else {
            GameScreen.drawClippedImage(srcX, srcY, 128 - endX, 148 - endY, 0, 12);
            GameScreen.drawClippedImage(srcX, 0, 128 - endX, endY, 0, 160 - endY);
            GameScreen.drawClippedImage(0, srcY, endX, 148 - endY, 128 - endX, 12);
            GameScreen.drawClippedImage(0, 0, endX, endY, 128 - endX, 160 - endY);
        }
        // Leaves the screen clip on the 128x148 map viewport below the top strip.
        GameState.graphics.setClip(0, 12, 128, 148);
        // Stores the view with the scroll offset included but without the 12-pixel strip.
        GameState.saveView(viewX, scrolledY);
    }

    /**
     * Paints the inclusive tile rectangle col0..col1, row0..row1 of both layers into the canvas.
     */
    private static void redrawTiles(int col0, int row0, final int col1, final int row1) {
        for (int j = 0; j < 2; ++j) {
            // Each layer's base is computed once before painting.
            GameState.layerBases[j] = GameState.layers[j].baseOffset + GameState.layers[j].stride * GameState.layers[j].base;
        }
        for (int k = 0; k < 2; ++k) {
            // tileIds is read row-major. After col1-col0+1 increments, adding rowSkip moves a
            // total of MAP_COLUMNS. For example, 40 columns with span 2..13 gives 12+28=40.
            int index = row0 * GameState.MAP_COLUMNS + col0;
            final int rowSkip = GameState.MAP_COLUMNS - 1 - col1 + col0;
            // Tile coordinate times 12, modulo canvas size, gives each map tile a fixed slot in
            // the 12x14-tile canvas.
            int destY = row0 * 12 % 168;
            int startX = col0 * 12 % 144;
            for (int row = row0; row <= row1; ++row) {
                int destX = startX;
                for (int col = col0; col <= col1; ++col) {
                    // Indices past the end reuse the last entry instead of throwing.
                    if (index >= GameState.tileIds[k].length) {
                        index = GameState.tileIds[k].length - 1;
                    }
                    if ((GameState.tileIds[k][index] & 0xFF) != 0xFF) {
                        // Index 6 reads byte 1 with shift (3-2)<<1=2, so the first index of each
                        // byte sits in the top two bits.
                        final int tile = GameState.tileIds[k][index] & 0xFF;
                        // four 2-bit transform values are packed per byte
                        final int transform = (GameState.tileAttrs[k][index >> 2] & 0xFF) >> (3 - (index & 0x3) << 1) & 0x3;
                        // Clipping to one cell keeps the tile inside its own slot.
                        GameState.tileCanvas.setClip(destX, destY, 12, 12);
                        GameState.layers[k].drawTile(GameState.tileCanvas, tile, destX, destY, transform);
                    }
                    if ((destX += 12) >= 144) {
                        destX -= 144;
                    }
                    ++index;
                }
                index += rowSkip;
                if ((destY += 12) >= 168) {
                    destY -= 168;
                }
            }
        }
    }
}
