package braredex.graphics;

import java.util.Random;

import braredex.game.controller.GlobalSettings;
import braredex.graphics.utilities.Rectangle;
import braredex.platformSpecific.DeviceSpecs;
import braredex.platformSpecific.GraphicsAdapter;
import braredex.platformSpecific.ImageAdapter;
import braredex.platformSpecific.ImageLoader;

public class ChessboardRenderer {

    public enum ScreenMode {
        LONG, SHORT, PREVIEW
    }
    private int border;
    private int cellSize;
    private int size;

    private int xOffset;
    private int yOffset;
    private int boardSize;

    public ChessboardRenderer(int boardSize) {
        this.boardSize = boardSize;
    }

    private void drawLabel(String label, int x, int y, GraphicsAdapter g) {
        g.setTransparentColor(0, 0.5f);
        g.setFont(FontStyle.DECORATED, cellSize / 4f);
        float w = g.getStringWidth(label);
        g.drawString(label, x - w / 2f, y + cellSize / 8f);
    }

    public void update(ImageAdapter background, int offset, boolean port, ScreenMode mode) {
        int width = background.getWidth();
        int height = background.getHeight();
        if (DeviceSpecs.hasSmallScreen()) {
            // On small screens the border must be set before calculateCellSize, which reads it. It
            // scales to 5 px per 1080 px of the shorter side, plus 1. For example, 1080 gives 6.
            border = Math.round(Math.min(width, height) / 1080f * 5) + 1;
            cellSize = calculateCellSize(width, height - offset, mode);
        } else {
            cellSize = calculateCellSize(width, height - offset, mode);
            // On large screens the border depends on the cell size, so it is computed afterwards.
            border = cellSize / 2;
        }
        // For example, cellSize 50, boardSize 14 and border 25 give 750.
        size = cellSize * boardSize + border * 2;
        boolean shortScreen = (mode == ScreenMode.SHORT || mode == ScreenMode.PREVIEW);

        int xShift = offset * (port ? 0 : 1);
        // The offset is reserved on the left in landscape and on top in portrait. The board is
        // centred in the remaining width.
        xOffset = (width - offset * (port ? 0 : 1) - size) / 2 + xShift;
        int yShift = offset * (port ? 1 : 0);
        // Short and preview modes place the board directly below the offset instead of centring it
        // vertically.
        int yFactor = (shortScreen) ? 0 : 1;
        yOffset = ((height - offset * (port ? 1 : 0) - size) * yFactor) / 2 + yShift;

        ImageAdapter frame = ImageLoader.loadImg("frame", true);
        GraphicsAdapter g = background.getGraphics();
        g.drawAndResizeImage(frame, xOffset, yOffset, size - 1, size - 1);
        frame.recycle();
        // From here the offsets point at the first cell, inside the frame. getBounds adds the
        // border back.
        xOffset += border;
        yOffset += border;
        g.setColor(0x554433);
        g.drawRect(xOffset, yOffset, cellSize * boardSize - 1, cellSize * boardSize - 1, true);
        ImageAdapter darkWood = ImageLoader.loadImg("wood_dark", true);
        ImageAdapter lightWood = ImageLoader.loadImg("wood_light", true);

        Random rand = new Random();
        for (int c = 0; c < boardSize; c++) {
            for (int r = 0; r < boardSize; r++) {
                ImageAdapter adapter = ((r + c) % 2 == 0) ? darkWood : lightWood;

                // each cell gets a randomly placed piece of the wood texture
                int x = rand.nextInt(adapter.getWidth() - cellSize);
                // The texture must be larger than cellSize in both dimensions, or nextInt gets a
                // bound of zero or less and throws.
                int y = rand.nextInt(adapter.getHeight() - cellSize);
                ImageAdapter piece = adapter.getSubimage(x, y, cellSize - 1, cellSize - 1);

                g.drawImage(piece, xOffset + cellSize * c, yOffset + cellSize * r);
                piece.recycle();
            }
        }
        darkWood.recycle();
        lightWood.recycle();

        if (GlobalSettings.getInstance().isChessboardLabelsOn() && !DeviceSpecs.hasSmallScreen()) {
            for (int i = 1; i <= boardSize; i++) {
                // labels assigned by row
                int x = xOffset - border / 2 + 1;
                // Row labels count from the bottom, so label 1 sits on row boardSize - 1.
                int y = yOffset + cellSize / 2 + cellSize * (boardSize - i);

                drawLabel(String.valueOf(i), x, y, g);

                // labels assigned by column
                x = xOffset + cellSize / 2 + cellSize * (i - 1);
                y = yOffset + cellSize * boardSize + border / 2 - 1;

                // 65 is 'A' in ASCII, so column 1 is labelled A.
                char lbl = (char) (i + 65 - 1);

                drawLabel(Character.toString(lbl), x, y, g);
            }
        }
    }

    private int calculateCellSize(int sizeX, int sizeY, ScreenMode mode) {
        int cSize;
        int dim = Math.min(sizeX, sizeY);
        if (!DeviceSpecs.hasSmallScreen()) {
            // Dividing by boardSize + 1 leaves one cell of space for the two half-cell borders.
            // For example, 1000 / 15 - 1 = 65.
            cSize = dim / (boardSize + 1) - 1;
        } else {
            // ofs is half of what is left after splitting dim into equal cells. Each step frees
            // boardSize / 2 px per side. For example, dim 1080, boardSize 14 and border 6 give ofs
            // 1 and step 1, so cSize is 76.
            int ofs = dim % boardSize / 2;
            int step = 0;
            // shrink the cells until the leftover space covers the border
            for (step = 0; boardSize / 2 * step + ofs < border; step++);

            cSize = dim / boardSize - step;
            if (mode == ScreenMode.SHORT) {
                // In SHORT mode the cell size is capped so that the board plus 3.6 cells still
                // fits within sizeY.
                cSize = Math.min(cSize, (int) (sizeY / (boardSize + 3.6f)));
            }
        }
        return cSize;
    }

    public int getCellSize() {
        return cellSize;
    }

    public Rectangle getBounds() {
        // Includes the frame border. getPlayableBounds covers the cells only.
        return new Rectangle(xOffset - border, yOffset - border, size, size);
    }

    public Rectangle getPlayableBounds() {
        return new Rectangle(xOffset, yOffset, cellSize * boardSize, cellSize * boardSize);
    }
    
    /**
     * Returns the X position of a cell in a particular column, which is the
     * distance of the left edge of the background image to the left side of
     * the cell.
     *
     * @param col column
     * @return the X position of a cell, which is the distance of the left
     * edge of the background image to the left side of the cell
     */
    public int getCellX(int col) {
        return xOffset + cellSize * col;
    }

    /**
     * Returns the Y position of a cell in a particular row, which is the
     * distance of the upper edge of the background image to the upper side of
     * the cell.
     *
     * @param row row
     * @return the Y position of a cell, which is the distance of the upper
     * edge of the background image to the upper side of the cell
     */
    public int getCellY(int row) {
        return yOffset + cellSize * row;
    }
}
