/*
 * Builds a level from its number: loadLevel clears shared game state, picks the level's images,
 * grid size and start position, derives the scroll limits, reads a byte map into one Enemy per
 * non-empty cell, then attaches the level's index lists and partner links. Every later reference
 * to a tile is a position in the static sprites vector, so that vector's row-major fill order ties
 * the map files to the hard-coded indices. render draws from the same vector and needs loadLevel
 * to have run first.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LevelLoader
{
	/**
	 * Left margin that centres the grid across the screen; it is added to every tile x and to the
	 * start x, while rows get no vertical margin.
	 */
	private static int offsetX;
	static int columns;
	private static int rows;
	private static int pixelWidth;
	private static int pixelHeight;
	/**
	 * Largest camera scroll on each axis; it goes negative when the map is smaller than the
	 * screen.
	 */
	static int maxScrollX;
	static int maxScrollY;
	/**
	 * Tiles of the current level in row-major map order, emptied at each load.
	 */
	static Vector sprites = new Vector();
	/**
	 * Raw map bytes, one per cell, columns * rows long.
	 */
	private static byte[] mapData;
	
	public static void loadLevel()
	{
		GameCanvas.clearHeldKeys();
		
		if (GameState.level == 1)
		{
			// Camera mode 3 and offset 0 are set only when loading level 1; other levels keep
			// whatever values these had.
			Camera.mode = 3;
			Camera.offset = 0;
			Camera.animation = Camera.animStand;
		}
		
		// Cleared first so levels without extra index lists leave them null; code reading the
		// boxIds and portalFloorIds must allow null.
		GameState.portalIndices = null;
		GameState.boxIds = null;
		GameState.portalFloorIds = null;
		// Each load starts without the key and with no effects or tiles left from the previous
		// level.
		Camera.hasKey = false;
		GameState.effects.removeAllElements();
		sprites.removeAllElements();

		// Only level numbers 1 to 18 are handled; any other number leaves columns, rows, offsetX
		// and the images from the previous load in place.
		switch (GameState.level) {
		case 1:
			// Levels 1 to 5 use image set 1, 6 to 10 set 2, 11 to 15 set 3, and 16 to 18 set 4.
			GameState.worldImage = GameState.worldImages[1];
			GameState.areaImage = GameState.areaImages[1];
			columns = 15;
			rows = 11;
			// Example: 15 columns of 16-pixel tiles on a 256-pixel-wide screen give (256 - 240) >>
			// 1 = 8; on a narrower screen the result is negative and the arithmetic shift rounds
			// it down.
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			// Start positions are cell coordinates scaled by the tile size, column 9 and row 8
			// here, with only x shifted by the margin.
			GameState.startX = (9 * Enemy.width) + offsetX;
			GameState.startY = (8 * Enemy.height);
			
			// the first level also places the camera on the start position
			Camera.x = GameState.startX;
			Camera.y = GameState.startY;
			break;
		case 2:
			GameState.worldImage = GameState.worldImages[1];
			GameState.areaImage = GameState.areaImages[1];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (5 * Enemy.width) + offsetX;
			GameState.startY = (8 * Enemy.height);
			break;
		case 3:
			GameState.worldImage = GameState.worldImages[1];
			GameState.areaImage = GameState.areaImages[1];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (4 * Enemy.width) + offsetX;
			GameState.startY = (4 * Enemy.height);
			break;
		case 4:
			GameState.worldImage = GameState.worldImages[1];
			GameState.areaImage = GameState.areaImages[1];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (5 * Enemy.width) + offsetX;
			GameState.startY = (3 * Enemy.height);
			break;
		case 5:
			GameState.worldImage = GameState.worldImages[1];
			GameState.areaImage = GameState.areaImages[1];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (4 * Enemy.width) + offsetX;
			GameState.startY = (5 * Enemy.height);
			break;
		case 6:
			GameState.worldImage = GameState.worldImages[2];
			GameState.areaImage = GameState.areaImages[2];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (5 * Enemy.width) + offsetX;
			GameState.startY = (4 * Enemy.height);
			break;
		case 7:
			GameState.worldImage = GameState.worldImages[2];
			GameState.areaImage = GameState.areaImages[2];
			columns = 15;
			// Level 7 is one row taller than the others, which lengthens the map read below.
			rows = 12;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (4 * Enemy.width) + offsetX;
			GameState.startY = (10 * Enemy.height);
			break;
		case 8:
			GameState.worldImage = GameState.worldImages[2];
			GameState.areaImage = GameState.areaImages[2];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (8 * Enemy.width) + offsetX;
			GameState.startY = (9 * Enemy.height);
			break;
		case 9:
			GameState.worldImage = GameState.worldImages[2];
			GameState.areaImage = GameState.areaImages[2];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (4 * Enemy.width) + offsetX;
			GameState.startY = (9 * Enemy.height);
			break;
		case 10:
			GameState.worldImage = GameState.worldImages[2];
			GameState.areaImage = GameState.areaImages[2];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (6 * Enemy.width) + offsetX;
			GameState.startY = (9 * Enemy.height);
			break;
		case 11:
			GameState.worldImage = GameState.worldImages[3];
			GameState.areaImage = GameState.areaImages[3];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (7 * Enemy.width) + offsetX;
			GameState.startY = (2 * Enemy.height);
			break;
		case 12:
			GameState.worldImage = GameState.worldImages[3];
			GameState.areaImage = GameState.areaImages[3];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (4 * Enemy.width) + offsetX;
			GameState.startY = (9 * Enemy.height);
			break;
		case 13:
			GameState.worldImage = GameState.worldImages[3];
			GameState.areaImage = GameState.areaImages[3];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (5 * Enemy.width) + offsetX;
			GameState.startY = (9 * Enemy.height);
			break;
		case 14:
			GameState.worldImage = GameState.worldImages[3];
			GameState.areaImage = GameState.areaImages[3];
			// Levels 14 and 18 use 16 columns, which also changes offsetX and the row stride used
			// when reading the map.
			columns = 16;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (8 * Enemy.width) + offsetX;
			GameState.startY = (4 * Enemy.height);
			break;
		case 15:
			GameState.worldImage = GameState.worldImages[3];
			GameState.areaImage = GameState.areaImages[3];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (10 * Enemy.width) + offsetX;
			GameState.startY = (9 * Enemy.height);
			break;
		case 16:
			GameState.worldImage = GameState.worldImages[4];
			GameState.areaImage = GameState.areaImages[4];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (6 * Enemy.width) + offsetX;
			GameState.startY = (9 * Enemy.height);
			break;
		case 17:
			GameState.worldImage = GameState.worldImages[4];
			GameState.areaImage = GameState.areaImages[4];
			columns = 15;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (7 * Enemy.width) + offsetX;
			GameState.startY = (4 * Enemy.height);
			break;
		case 18:
			GameState.worldImage = GameState.worldImages[4];
			GameState.areaImage = GameState.areaImages[4];
			columns = 16;
			rows = 11;
			offsetX = (GameScreen.width - Enemy.width * columns) >> 1;
			GameState.startX = (10 * Enemy.width) + offsetX;
			GameState.startY = (6 * Enemy.height);
			break;
		default:
			break;
		}
		
		// Reset again after the per-level switch so every level, not only level 1, starts with the
		// standing animation.
		Camera.animation = Camera.animStand;
		pixelWidth = columns * Enemy.width;
		pixelHeight = rows * Enemy.height;
		// For example, 16 columns of 16-pixel tiles on a 240-pixel-wide screen leave 256 - 240 =
		// 16 pixels of horizontal scroll.
		maxScrollX = pixelWidth - GameScreen.width;
		maxScrollY = pixelHeight - GameScreen.height;
		
		try {
			// The path is absolute, so the String class only serves to reach getResourceAsStream;
			// level 12 reads /map12. A missing resource gives null, and the exception from reading
			// it is caught below, leaving sprites empty.
			InputStream is = "".getClass().getResourceAsStream("/map" + GameState.level);
			mapData = new byte[columns * rows];
			
			// read returns -1 once the stream ends; cast to byte and lowered by one, that becomes
			// -2, so cells past the end of a short file stay empty.
			for (int i = 0; i < columns * rows; i++) {
				mapData[i] = (byte) is.read();
			}
			is.close();
			
			// Cells are visited row by row so sprites fill in reading order, the order that the
			// index lists further down count in.
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					// map bytes are stored one higher than the tile kind, 0 means empty
					int value = mapData[i * columns + j] - 1;
					
					// Bytes above 127 turn negative when cast to byte and are also treated as
					// empty: 200 becomes -56, then -57.
					if (value >= 0) {
						// Pixel position comes from the cell; with 15 columns, map index 33 is row
						// 2, column 3.
						int x = j * Enemy.width + offsetX;
						int y = i * Enemy.height;
						
						sprites.addElement(new Enemy(x, y, value));
						
						// Only the last kind-8 cell in reading order is kept as the key, keyIndex.
						if (value == 8) {
							// keyIndex is not cleared at the start of loading, so a map with no
							// kind-8 cell keeps the value from the previous level.
							GameState.keyIndex = sprites.size() - 1;
						}
					}
				}
			}
		}
		catch (Exception ex) {
			// A read failure is only logged; loading goes on with whatever tiles were added before
			// it.
			ex.printStackTrace();
		}
		
		// These indices point into the sprites vector filled above; editing a map file shifts
		// them, and an index beyond sprites.size() throws when a partner is set or when render
		// walks portalIndices.
		switch (GameState.level) {
		case 1:
			// Levels 1 to 11 list a single portal and set no partners, boxes or floor ids, so
			// those stay null from the reset above.
			GameState.savedTileCount = 1;
			GameState.portalIndices = new int[] {36};
			break;
		case 2:
			GameState.savedTileCount = 3;
			GameState.portalIndices = new int[] {44};
			break;
		case 3:
			GameState.savedTileCount = 6;
			GameState.portalIndices = new int[] {52};
			break;
		case 4:
			GameState.savedTileCount = 3;
			GameState.portalIndices = new int[] {20};
			break;
		case 5:
			GameState.savedTileCount = 5;
			GameState.portalIndices = new int[] {43};
			break;
		case 6:
			GameState.savedTileCount = 6;
			GameState.portalIndices = new int[] {47};
			break;
		case 7:
			GameState.savedTileCount = 31;
			GameState.portalIndices = new int[] {33};
			break;
		case 8:
			GameState.savedTileCount = 19;
			GameState.portalIndices = new int[] {45};
			break;
		case 9:
			GameState.savedTileCount = 3;
			GameState.portalIndices = new int[] {52};
			break;
		case 10:
			GameState.savedTileCount = 5;
			GameState.portalIndices = new int[] {18};
			break;
		case 11:
			GameState.savedTileCount = 16;
			GameState.portalIndices = new int[] {21};
			break;
		case 12:
			GameState.savedTileCount = 6;
			
			// Level 12 makes its first two portals name each other as partner; the third listed
			// index, 22, gets no partner here.
			GameState.portalIndices = new int[] {24, 37, 22};
			GameState.portalFloorIds = new int[] {33, 45};
			
			((Enemy) sprites.elementAt(24)).partner = 37;
			((Enemy) sprites.elementAt(37)).partner = 24;
			
			GameState.boxIds = new int[] {23, 38};
			break;
		case 13:
			GameState.savedTileCount = 4;
			
			// From level 13 on, the first three portals form a partner cycle, here 19 to 21 to 37
			// and back to 19, while the fourth listed index gets no partner.
			GameState.portalIndices = new int[] {19, 21, 37, 59};
			GameState.portalFloorIds = new int[] {26, 28, 44};
			
			((Enemy) sprites.elementAt(19)).partner = 21;
			((Enemy) sprites.elementAt(21)).partner = 37;
			((Enemy) sprites.elementAt(37)).partner = 19;
			
			GameState.boxIds = new int[] {16, 20, 22, 36};
			break;
		case 14:
			GameState.savedTileCount = 6;
			
			GameState.portalIndices = new int[] {18, 20, 53, 48};
			GameState.portalFloorIds = new int[] {24, 26, 66};
			
			((Enemy) sprites.elementAt(18)).partner = 20;
			((Enemy) sprites.elementAt(20)).partner = 53;
			((Enemy) sprites.elementAt(53)).partner = 18;
			
			GameState.boxIds = new int[] {17, 33, 46};
			break;
		case 15:
			GameState.savedTileCount = 8;
			
			GameState.portalIndices = new int[] {18, 29, 40, 42};
			GameState.portalFloorIds = new int[] {23, 35, 48};
			
			((Enemy) sprites.elementAt(18)).partner = 29;
			((Enemy) sprites.elementAt(29)).partner = 40;
			((Enemy) sprites.elementAt(40)).partner = 18;
			
			GameState.boxIds = new int[] {19, 24, 27, 28, 33, 39};
			break;
		case 16:
			GameState.savedTileCount = 7;
			
			GameState.portalIndices = new int[] {18, 20, 58, 33};
			GameState.portalFloorIds = new int[] {23, 27, 70};
			
			((Enemy) sprites.elementAt(18)).partner = 20;
			((Enemy) sprites.elementAt(20)).partner = 58;
			((Enemy) sprites.elementAt(58)).partner = 18;
			
			GameState.boxIds = new int[] {19, 45, 47, 51};
			break;
		case 17:
			GameState.savedTileCount = 11;
			
			GameState.portalIndices = new int[] {48, 55, 60, 43};
			GameState.portalFloorIds = new int[] {58, 64, 68};
			
			((Enemy) sprites.elementAt(48)).partner = 55;
			((Enemy) sprites.elementAt(55)).partner = 60;
			((Enemy) sprites.elementAt(60)).partner = 48;
			
			GameState.boxIds = new int[] {19, 23, 24, 27, 28, 44, 53, 62};
			break;
		case 18:
			GameState.savedTileCount = 9;
			
			GameState.portalIndices = new int[] {17, 19, 50, 74};
			GameState.portalFloorIds = new int[] {22, 26, 61};
			
			((Enemy) sprites.elementAt(17)).partner = 19;
			((Enemy) sprites.elementAt(19)).partner = 50;
			((Enemy) sprites.elementAt(50)).partner = 17;
			
			GameState.boxIds = new int[] {18, 29, 32, 44, 51};
			break;
		default:
			break;
		}
	}
	
	public static void render(Graphics g) {
		// portalIndices is null until loadLevel runs, so this must not be called before a level
		// is loaded; portals are drawn first and may be drawn again by the loop below.
		for (int i = 0; i < GameState.portalIndices.length; i++) {
			((Enemy) sprites.elementAt(GameState.portalIndices[i])).draw(g);
		}
		
		// Drawing order is layering: later tiles in the vector paint over earlier ones, and all of
		// them over the portals drawn above.
		for (int i = 0; i < sprites.size(); i++) {
			// Kinds 7, 9, 13 and 14 are skipped here and only appear if listed in portalIndices.
			if (((Enemy) sprites.elementAt(i)).kind != 7 && ((Enemy) sprites.elementAt(i)).kind != 9 && ((Enemy) sprites.elementAt(i)).kind != 13 && ((Enemy) sprites.elementAt(i)).kind != 14) {
				((Enemy) sprites.elementAt(i)).draw(g);
			}
		}
	}
}
