/*
 * Runs timed animations over the tile board, one effect kind per instance selected by type. The
 * constructor reads that kind's parameters, update advances its clock, and draw renders a frame
 * from the same state. Types 2 and 7 need initFlags before their first draw, because their burst
 * pattern lives in flags. Type 3 slides tiles toward each cell pair in turn: every finished step
 * moves index on by one pair and calls collect to rebuild values, and after the last pair apply
 * writes values into the TileBoard grids and calls nextDropPhase. The static images are shared by
 * all instances and go through ImageHelper.loadImage on every draw that uses them.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameCanvas;
import app.game.ImageHelper;

public final class BoardEffect {
    /// effect type
    public int type;

    /**
     * Length of one animation step. draw divides elapsed by it to get the frame number and the
     * blink phase, so it must be nonzero for types 1, 2, 4, 5 and 7.
     */
    private int stepTime;
    /**
     * Time built up by update. Type 3 sets it back to 0 at each new cell instead of carrying the
     * overshoot forward.
     */
    private int elapsed;
    /**
     * End time for types 2, 4, 5 and 7, and the length of one slide for type 3. The constructor
     * never sets it for types 1 and 6, so it stays 0 for them.
     */
    private int duration;
    /**
     * Slide direction for type 3: 0 up, 1 left, 2 down, 3 right. apply, collect and draw all read
     * it the same way.
     */
    private int direction;
    /**
     * Offset into cells of the type 3 pair being animated. It grows by 2 per step and equals
     * cells.length once the last pair is finished.
     */
    private int index;
    /**
     * Once update sets this, later update calls return at once.
     */
    public boolean done;

    /**
     * Board coordinates as flat x,y pairs in columns and rows. For type 2 they come after a
     * segment count held in cells[0].
     */
    public int[] cells;

    /**
     * For types 2 and 7: 16 entries per burst cell, covering 8 directions, each with a show flag
     * and an image choice. For type 3: the incoming tiles, which collect appends after the tiles
     * it gathers from the board.
     */
    private int[] flags;
    /**
     * Tiles for the current type 3 cell, nearest first. collect builds them, and apply and draw
     * read them.
     */
    private int[] values;

    /**
     * Shared by every effect and passed back through ImageHelper.loadImage each time it is drawn.
     */
    public static Image bomboImage;
    public static Image eliminateImage1;
    public static Image eliminateImage2;

    public static Image connectorHImage;
    public static Image connectorVImage;

    /**
     * data[0] holds the scalar parameters and data[1] the cells. For type 3, data[0] is {duration,
     * direction} rather than stepTime, and data[2] supplies flags. Any type without a case here
     * keeps cells null. The arrays are stored by reference, so later changes the caller makes to
     * them show up here.
     */
    public BoardEffect(int type, int[][] data) {
        this.type = type;
        elapsed = 0;
        done = false;

        switch (type) {
            case 1:
                stepTime = data[0][0];
                cells = data[1];
                break;
            case 2:
            case 4:
            case 5:
            case 7:
                stepTime = data[0][0];
                duration = data[0][1];
                cells = data[1];
                break;
            case 3:
                duration = data[0][0];
                direction = data[0][1];
                index = 0;
                cells = data[1];
                flags = data[2];
                break;
            default:
                break;
        }
    }

    /**
     * Must run before draw for types 2 and 7, because their flags stay null otherwise. Each entry
     * is randomTileIndex() % 2. In each pair, a nonzero first entry shows that direction's burst,
     * and a nonzero second entry picks eliminateImage2 over eliminateImage1. Other types are left
     * unchanged.
     */
    public final void initFlags(TileBoard tb) {
        switch (type) {
            case 2: // line
                // 32 is the two line ends times 16 entries, matching the two bursts draw paints at
                // cells[1..2] and cells[3..4].
                flags = new int[32];
                for (int i = 0; i < 16; i++) {
                    flags[i * 2] = tb.randomTileIndex() % 2;
                    flags[i * 2 + 1] = tb.randomTileIndex() % 2;
                }
                break;
            case 7:
                flags = new int[16 * cells.length];
                // Each pass writes two entries, so 8 × cells.length passes fill all 16 ×
                // cells.length slots.
                for (int i = 0; i < cells.length * 8; i++) {
                    flags[i * 2] = tb.randomTileIndex() % 2;
                    flags[i * 2 + 1] = tb.randomTileIndex() % 2;
                }
                break;
        }
    }

    public final void update(int dt, TileBoard tileBoard) {
        if (done) return;

        switch (type) {
            // Type 1 never sets done here; only its blink phase moves on.
            case 1:
                elapsed += dt;
                break;
            case 2: // line
            case 4:
            case 5: // bombo
            case 6:
            case 7:
                elapsed += dt;
                // The comparison is strict: with duration 300 the effect is still live at elapsed
                // 300 and ends on the first update past it.
                if (elapsed > duration) {
                    done = true;
                }
                break;
            case 3:
                elapsed += dt;
                // A step ends at elapsed >= duration. However large dt is, one call moves on by at
                // most one pair.
                if (elapsed >= duration) {
                    index += 2;
                    // The exact equality needs cells to have an even length. After the final pair,
                    // apply writes the tiles for that pair, index - 2, before the effect ends.
                    if (index == cells.length) {
                        apply(tileBoard);
                        done = true;
                        return;
                    } else {
                        // Intermediate pairs only refresh values for the next cell. The board
                        // itself is written only by apply after the final pair.
                        elapsed = 0;
                        collect(tileBoard);
                    }
                }
                break;
        }
    }

    /**
     * Writes values into board and shownBoard for the last pair, cells[index - 2], cells[index -
     * 1]. It starts at that cell and moves toward the edge that collect scanned, one value per
     * cell. It stops at the board edge or when values runs out. Every written cell lowers
     * tb.dropCount by one. The row or column is then marked not done, and tb.nextDropPhase is
     * called. collect must already have filled values for this pair.
     */
    public final void apply(TileBoard tb) {
        int x = cells[index - 2];
        int y = cells[index - 1];
        int vindex = 0;

        switch (direction) {
            case 0: // UP
                // Example: cell (2,3) with values {7,5,a,b} gives column 2 rows 3, 2, 1 and 0 the
                // values 7, 5, a and b, and lowers dropCount by 4.
                for (int j = y; j > -1; j--) {
                    if (vindex >= values.length) {
                        break;
                    }
                    tb.board[j][x] = values[vindex++];
                    tb.shownBoard[j][x] = tb.board[j][x];
                    tb.dropCount--;
                }
                // Clears columnDone for the refilled column. The left and right cases clear
                // rowDone for the row instead.
                tb.columnDone[x] = false;
                break;
            case 1: // LEFT
                for (int i = x; i > -1; i--) {
                    if (vindex >= values.length) {
                        break;
                    }
                    tb.board[y][i] = values[vindex++];
                    tb.shownBoard[y][i] = tb.board[y][i];
                    tb.dropCount--;
                }
                tb.rowDone[y] = false;
                break;
            case 2: // DOWN
                for (int j = y; j < BoardLayout.rows; j++) {
                    if (vindex >= values.length) {
                        break;
                    }
                    tb.board[j][x] = values[vindex++];
                    tb.shownBoard[j][x] = tb.board[j][x];
                    tb.dropCount--;
                }
                tb.columnDone[x] = false;
                break;
            case 3: // RIGHT
                for (int i = x; i < BoardLayout.cols; i++) {
                    if (vindex >= values.length) {
                        break;
                    }
                    tb.board[y][i] = values[vindex++];
                    tb.shownBoard[y][i] = tb.board[y][i];
                    tb.dropCount--;
                }
                tb.rowDone[y] = false;
                break;
        }
        // Called only after all grid writes, so the next phase sees the updated board.
        tb.nextDropPhase();
    }

    // gathers the tiles still on the board behind the cell, followed by the new ones
    public final void collect(TileBoard tb) {
        // Scans outward from cells[index] toward the board edge for the current direction and
        // skips cells holding -1, so gaps close up. values ends as the count gathered tiles
        // followed by all of flags. Example, up from (2,3) with column 2 rows 0..2 holding 5, -1,
        // 7: the scan collects 7 and then 5, so values is {7, 5, flags...}.
        int x, y;
        int count = 0;
        switch (direction) {
            case 0: // up
                // Sized y + 1, though at most y tiles lie above row y. Only the first count
                // entries are copied.
                int[] buffer2 = new int[cells[index + 1] + 1];
                x = cells[index];
                y = cells[index + 1];
                for (int i = y - 1; i > -1; i--) {
                    if (tb.board[i][x] != -1) {
                        buffer2[count++] = tb.board[i][x];
                    }
                }
                values = new int[flags.length + count];
                System.arraycopy(buffer2, 0, values, 0, count);
                System.arraycopy(flags, 0, values, count, flags.length);
                break;
            case 1: // left
                // Columns x-1 down to 0 hold at most x tiles, so a buffer of length x always fits.
                int[] buffer1 = new int[cells[index]];
                x = cells[index];
                y = cells[index + 1];
                for (int i = x - 1; i > -1; i--) {
                    if (tb.board[y][i] != -1) {
                        buffer1[count++] = tb.board[y][i];
                    }
                }
                values = new int[flags.length + count];
                System.arraycopy(buffer1, 0, values, 0, count);
                System.arraycopy(flags, 0, values, count, flags.length);
                break;
            case 2: // down
                // rows - y - 1 is exactly the number of cells below row y.
                int[] buffer3 = new int[BoardLayout.rows - cells[index + 1] - 1];
                x = cells[index];
                y = cells[index + 1];
                for (int i = y + 1; i < BoardLayout.rows; i++) {
                    if (tb.board[i][x] != -1) {
                        buffer3[count++] = tb.board[i][x];
                    }
                }
                values = new int[flags.length + count];
                System.arraycopy(buffer3, 0, values, 0, count);
                System.arraycopy(flags, 0, values, count, flags.length);
                break;
            case 3: // right
                // cols - x - 1 is exactly the number of cells right of column x.
                int[] buffer4 = new int[BoardLayout.cols - cells[index] - 1];
                x = cells[index];
                y = cells[index + 1];
                for (int i = x + 1; i < BoardLayout.cols; i++) {
                    if (tb.board[y][i] != -1) {
                        buffer4[count++] = tb.board[y][i];
                    }
                }
                values = new int[flags.length + count];
                System.arraycopy(buffer4, 0, values, 0, count);
                System.arraycopy(flags, 0, values, count, flags.length);
                break;
        }
    }

    /**
     * Renders the current frame for this type. Types 1, 4 and 5 blink on the parity of elapsed /
     * stepTime, and type 3 needs values already filled by collect.
     */
    public final void draw(Graphics g, TileBoard tb) {
        int x, y;
        int color;
        switch (type) {
            case 1:
                // Example: with stepTime 100, elapsed 250 gives step 2, which is even, so the
                // black square covers the cell. At elapsed 350 the step is 3 and nothing is drawn.
                if (elapsed / stepTime % 2 == 0) {
                    color = g.getColor();
                    g.setColor(0x000000);
                    // Cells sit on a 39-pixel pitch with 36-pixel tiles, so column c starts at
                    // boardX + c*39.
                    g.fillRect(BoardLayout.boardX + cells[0] * 39, BoardLayout.boardY + cells[1] * 39, 36, 36);
                    g.setColor(color);
                }
                break;
            case 2: // line
                // cells[0] is the segment count, cells[1..4] are the two ends, and cells[5..8] are
                // the bend points. Two segments run start, bend, end. Three segments run start,
                // first bend, second bend, end, though they are drawn in a different order.
                switch (cells[0]) {
                    case 1:
                        drawConnector(g, cells[1], cells[2], cells[3], cells[4]);
                        break;
                    case 2:
                        drawConnector(g, cells[1], cells[2], cells[5], cells[6]);
                        drawConnector(g, cells[5], cells[6], cells[3], cells[4]);
                        break;
                    case 3:
                        drawConnector(g, cells[1], cells[2], cells[5], cells[6]);
                        drawConnector(g, cells[7], cells[8], cells[3], cells[4]);
                        drawConnector(g, cells[5], cells[6], cells[7], cells[8]);
                        break;
                }
                eliminateImage1 = ImageHelper.loadImage(eliminateImage1, "eliminate_effect1.png");
                eliminateImage2 = ImageHelper.loadImage(eliminateImage2, "eliminate_effect2.png");
                // baseIndex moves on 16 flags per end cell. step is both the frame index and the
                // factor that pushes each burst outward.
                int baseIndex = 0;
                int step = elapsed / stepTime;
                // Visits only the two end pairs, cells[1..2] and cells[3..4].
                for (int i = 1; i < 5; i += 2) {
                    // Adding 18 puts x,y at the centre of the 36-pixel tile.
                    x = BoardLayout.boardX + cells[i] * 39 + 18;
                    y = BoardLayout.boardY + cells[i + 1] * 39 + 18;
                    // j walks the 8 direction pairs, and j/2 picks the direction, going clockwise
                    // from top-left.
                    for (int j = 0; j < 16; j += 2) {
                        if ((flags[baseIndex + j]) != 0) {
                            switch (j / 2) {
                                case 0: //topleft
                                    if (flags[baseIndex + j + 1] == 0) {
                                        // eliminateImage1 moves 10 px per step and eliminateImage2
                                        // 5 px per step, away from the centre. With step 2, the
                                        // top-left image1 burst sits at x-43, y-43.
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 23 - step * 10, y - 23 - step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 14 - step * 5, y - 14 - step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 1: //top
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 12, y - 23 - step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 7, y - 14 - step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 2: //topright
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x, y - 23 - step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x, y - 14 - step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 3: //right
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x + step * 10, y - 12, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x + step * 5, y - 7, 4, 1, step, 0);
                                    }
                                    break;
                                case 4: //bottomright
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x + step * 10, y + 12 + step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x + step * 5, y + 7 + step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 5: //bottom
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 11, y + step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 6, y + step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 6: //bottomleft
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 23 - step * 10, y + step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 14 - step * 5, y + step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 7: //left
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 23 - step * 10, y - 12, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 14 - step * 5, y - 7, 4, 1, step, 0);
                                    }
                                    break;
                            }
                        }
                    }
                    baseIndex += 16;
                }
                break;
            case 5:
                // Odd steps return early, so the bombs blink. Even steps pass the same step count
                // as the frame index.
                if (elapsed / stepTime % 2 == 1) return;
                bomboImage = ImageHelper.loadImage(bomboImage, "bombo.png");
                for (int i = 0; i < cells.length; i += 2) {
                    ImageHelper.drawFrame(g, bomboImage, BoardLayout.boardX + cells[i] * 39, BoardLayout.boardY + cells[i + 1] * 39, 3, 1, elapsed / stepTime, 0);
                }
                break;
            case 4:
                // Same blink as type 5, drawing TileBoard.cursorImage at each cell's top-left
                // corner.
                if (elapsed / stepTime % 2 == 1) return;
                for (int i = 0; i < cells.length; i += 2) {
                    g.drawImage(TileBoard.cursorImage, BoardLayout.boardX + cells[i] * 39, BoardLayout.boardY + cells[i + 1] * 39, 0);
                }
                break;
            case 3:
                // The clip hides tiles that start outside the board while they slide in.
                g.setClip(BoardLayout.boardX, BoardLayout.boardY, BoardLayout.boardWidth, BoardLayout.boardHeight);
                switch (direction) {
                    case 0: // up
                        // For up, the tiles stack upward from the cell at a 39-pixel spacing. The
                        // first tile starts 36 px above the cell and reaches the cell when elapsed
                        // equals duration. Example: duration 200 and elapsed 100 give an offset of
                        // 18, so the first tile is 18 px above the cell top.
                        x = BoardLayout.boardX + cells[index] * 39;
                        y = BoardLayout.boardY + cells[index + 1] * 39;
                        // Multiplying before dividing keeps integer precision, so 36*elapsed must
                        // stay within int range.
                        y += (36 * elapsed / duration);
                        for (int i = 0; i < values.length; i++) {
                            y -= 36;
                            ImageHelper.drawFrame(g, GameResources.tileImage, x, y, 10, 1, values[i], tb.styleId);
                            y -= 3;
                        }
                        break;
                    case 1: // left
                        x = BoardLayout.boardX + cells[index] * 39;
                        y = BoardLayout.boardY + cells[index + 1] * 39;
                        x += (36 * elapsed / duration);
                        for (int i = 0; i < values.length; i++) {
                            x -= 36;
                            ImageHelper.drawFrame(g, GameResources.tileImage, x, y, 10, 1, values[i], tb.styleId);
                            x -= 3;
                        }
                        break;
                    case 2: // down
                        x = BoardLayout.boardX + cells[index] * 39;
                        y = BoardLayout.boardY + cells[index + 1] * 39;
                        // Down and right start the first tile 36 px past the cell and close the
                        // gap as elapsed nears duration.
                        y += (36 * (duration - elapsed) / duration);
                        for (int i = 0; i < values.length; i++) {
                            ImageHelper.drawFrame(g, GameResources.tileImage, x, y, 10, 1, values[i], tb.styleId);
                            y += 39;
                        }
                        break;
                    case 3: // right
                        x = BoardLayout.boardX + cells[index] * 39;
                        y = BoardLayout.boardY + cells[index + 1] * 39;
                        x += (36 * (duration - elapsed) / duration);
                        for (int i = 0; i < values.length; i++) {
                            ImageHelper.drawFrame(g, GameResources.tileImage, x, y, 10, 1, values[i], tb.styleId);
                            x += 39;
                        }
                        break;
                }
                // Resets the clip to the full screen rather than restoring whatever clip the
                // caller had set.
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                break;
            case 7:
                // Type 7 draws the same 8-direction bursts as type 2, but around every cell pair
                // and without connectors.
                eliminateImage1 = ImageHelper.loadImage(eliminateImage1, "eliminate_effect1.png");
                eliminateImage2 = ImageHelper.loadImage(eliminateImage2, "eliminate_effect2.png");
                baseIndex = 0;
                step = elapsed / stepTime;
                // flags must hold at least 8 × cells.length entries, which initFlags provides.
                for (int i = 0; i < cells.length; i += 2) {
                    x = BoardLayout.boardX + cells[i] * 39 + 18;
                    y = BoardLayout.boardY + cells[i + 1] * 39 + 18;
                    for (int j = 0; j < 16; j += 2) {
                        if ((flags[baseIndex + j]) != 0) {
                            switch (j / 2) {
                                case 0: //topleft
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 23 - step * 10, y - 23 - step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 14 - step * 5, y - 14 - step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 1: //top
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 12, y - 23 - step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 7, y - 14 - step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 2: //topright
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x, y - 23 - step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x, y - 14 - step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 3: //right
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x + step * 10, y - 12, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x + step * 5, y - 7, 4, 1, step, 0);
                                    }
                                    break;
                                case 4: //bottomright
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x + step * 10, y + 12 + step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x + step * 5, y + 7 + step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 5: //bottom
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 11, y + step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 6, y + step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 6: //bottomleft
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 23 - step * 10, y + step * 10, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 14 - step * 5, y + step * 5, 4, 1, step, 0);
                                    }
                                    break;
                                case 7: //left
                                    if (flags[baseIndex + j + 1] == 0) {
                                        ImageHelper.drawFrame(g, eliminateImage1, x - 23 - step * 10, y - 12, 4, 1, step, 0);
                                    } else {
                                        ImageHelper.drawFrame(g, eliminateImage2, x - 14 - step * 5, y - 7, 4, 1, step, 0);
                                    }
                                    break;
                            }
                        }
                    }
                    baseIndex += 16;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one straight connector between two grid points. A coordinate of -1, cols or rows maps
     * to a BoardLayout position outside the cells. Equal x values give a vertical strip; anything
     * else is drawn as a horizontal strip at row y1.
     */
    private void drawConnector(Graphics g, int x1, int y1, int x2, int y2) {
        int fromX = 0, fromY = 0, toX = 0, toY = 0;
        if (x1 == x2) { //vertical
            connectorVImage = ImageHelper.loadImage(connectorVImage, "con_v.png");
            if (x1 == -1) {
                fromX = BoardLayout.infoX;
            } else if (x1 == BoardLayout.cols) {
                fromX = BoardLayout.infoWidth;
            } else {
                fromX = BoardLayout.boardX + x1 * 39 + 15;
            }
            // Ordering the ends keeps the tiled height positive whichever end was given first.
            if (y1 > y2) {
                int temp = y1;
                y1 = y2;
                y2 = temp;
            }
            // Example: from (2,1) to (2,4), fromX is boardX+93, fromY is boardY+59 and toY is
            // boardY+171, so a 5×112 strip is tiled.
            fromY = (y1 != -1) ? (BoardLayout.boardY + y1 * 39 + 20) : (BoardLayout.infoY + 5);
            toY = (y2 != BoardLayout.rows) ? (BoardLayout.boardY + y2 * 39 + 15) : (BoardLayout.buttonY);
            ImageHelper.drawTiled(g, connectorVImage, fromX, fromY, 5, toY - fromY);
        } else { //horizontal
            connectorHImage = ImageHelper.loadImage(connectorHImage, "con_h.png");
            if (y1 == -1) {
                fromY = BoardLayout.infoY;
            } else if (y1 == BoardLayout.rows) {
                fromY = BoardLayout.buttonY;
            } else {
                fromY = BoardLayout.boardY + y1 * 39 + 18;
            }
            if (x1 > x2) {
                int temp = x1;
                x1 = x2;
                x2 = temp;
            }
            // Horizontal ends sit 20 px into the first cell and 15 px into the last, the same as
            // the vertical case.
            fromX = (x1 != -1) ? (BoardLayout.boardX + x1 * 39 + 20) : (BoardLayout.infoX + 5);
            toX = (x2 != BoardLayout.cols) ? (BoardLayout.boardX + x2 * 39 + 15) : (BoardLayout.infoWidth);
            ImageHelper.drawTiled(g, connectorHImage, fromX, fromY, toX - fromX, 5);
        }
    }
}
