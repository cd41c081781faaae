/*
 * The stage tables are fixed static arrays. initialize turns their changeable parts (armed events,
 * items still lying, locks) into per-map state rows. loadMap combines the tables with those rows
 * into one map's tile and flag grids and passes them to setGrids. find locates an entry by map and
 * cell, slot gives its index among its map's entries, and state and setState use that index in the
 * rows. All of it is static and shared, and initialize must run before loadMap or any query.
 */
package girl60;

/**
 * The stage: the house's 18 maps, the doors between them, locked doors, items lying on the floor
 * and event spots, and the state of each that changes in play. Every map is a 15 x 15 grid of
 * 30 px cells, [column][row], walled at its edges; doors and event spots stand on trigger tiles.
 * The changing state is kept per map, one value a spot, so that a save can hold it whole.
 */
public class ItemTable extends MapRenderer {

	/**
	 * Length of every state array's outer dimension; each table's map number must stay below it.
	 */
	static final int MAP_COUNT = 18;
	static final int SIZE = 15;
	static final int FLOOR = 0;
	/**
	 * Given to door and event cells by loadMap.
	 */
	static final int TRIGGER = 8;
	static final int WALL = 11;
	/**
	 * Flag value put on every locked-door cell.
	 */
	static final int DOOR = 21;
	/**
	 * Flag values of tiles that hold an item. loadMap adds 1 to a holder whose item is gone when
	 * isContainer accepts it, so CHEST 28 becomes 29.
	 */
	static final int CHEST = 28;
	static final int SHELF = 38;

	/** Walls inside maps: {map, column, row, last column, last row}. */
	private static final int[][] WALLS = {
		{0, 12, 1, 12, 13},
		{1, 4, 1, 4, 5}, {1, 1, 5, 3, 5},
		{12, 5, 1, 5, 2}, {12, 7, 1, 7, 2},
		{16, 1, 7, 3, 13}, {16, 5, 7, 13, 13},
	};

	/** Doors: {map, column, row, target map, target column, target row}. */
	private static final int[][] DOORS = {
		{0, 14, 6, 1, 1, 6}, {1, 0, 6, 0, 13, 6},
		{1, 14, 6, 2, 1, 6}, {2, 0, 6, 1, 13, 6},
		{2, 7, 14, 4, 7, 1}, {4, 7, 0, 2, 7, 13},
		{2, 14, 6, 3, 1, 6}, {3, 0, 6, 2, 13, 6},
		{2, 7, 0, 5, 7, 13}, {5, 7, 14, 2, 7, 1},
		{3, 14, 6, 6, 1, 6}, {6, 0, 6, 3, 13, 6},
		{3, 7, 0, 9, 7, 13}, {9, 7, 14, 3, 7, 1},
		{5, 14, 6, 7, 1, 6}, {7, 0, 6, 5, 13, 6},
		{5, 7, 0, 8, 7, 13}, {8, 7, 14, 5, 7, 1},
		{6, 7, 0, 10, 7, 13}, {10, 7, 14, 6, 7, 1},
		{10, 14, 6, 11, 1, 6}, {11, 0, 6, 10, 13, 6},
		{11, 14, 6, 12, 1, 6}, {12, 0, 6, 11, 13, 6},
		{10, 7, 0, 13, 7, 13}, {13, 7, 14, 10, 7, 1},
		{13, 14, 6, 14, 1, 6}, {14, 0, 6, 13, 13, 6},
		{1, 2, 1, 15, 1, 6}, {15, 0, 6, 1, 2, 2},
		{12, 6, 1, 15, 13, 6}, {15, 14, 6, 12, 6, 3},
		{15, 7, 0, 16, 4, 13}, {16, 4, 14, 15, 7, 1},
		{12, 2, 0, 17, 7, 13}, {17, 7, 14, 12, 2, 1},
	};

	/** Event spots: {map, column, row, event, 1 if armed from the start}. */
	private static final int[][] EVENTS = {
		{0, 7, 9, 2, 1}, {0, 12, 6, 99, 1},
		{1, 1, 7, 5, 0},
		{7, 4, 7, 11, 0}, {7, 7, 9, 13, 1},
		{8, 8, 2, 12, 0},
		{10, 5, 6, 14, 0},
		{16, 4, 8, 90, 1}, {16, 4, 8, 91, 1},
		{17, 7, 12, 110, 1},
	};

	/** Items lying on the maps: {map, column, row, item, tile that holds it or -1}. */
	private static final int[][] ITEMS = {
		{0, 7, 4, 0, -1},
		{4, 4, 4, 10, CHEST}, {4, 10, 4, 1, -1}, {4, 7, 9, 4, -1},
		{5, 3, 3, 14, -1}, {5, 11, 3, 5, SHELF},
		{6, 10, 3, 11, CHEST}, {6, 4, 3, 17, -1}, {6, 7, 9, 4, -1},
		{7, 10, 3, 7, -1}, {7, 3, 10, 15, -1},
		{8, 4, 4, 8, -1}, {8, 11, 4, 12, CHEST}, {8, 7, 9, 6, -1},
		{9, 7, 4, 9, -1}, {9, 4, 8, 2, -1}, {9, 11, 8, 18, -1},
		{11, 7, 4, 13, CHEST},
		{13, 7, 4, 16, -1},
		{14, 7, 4, 4, -1}, {14, 10, 4, 19, -1},
	};

	/** Locked doors: {map, column, row, item that opens it, or 20 when no key does}. */
	private static final int[][] LOCKS = {
		{2, 7, 0, 10}, {5, 7, 0, 11}, {6, 7, 0, 12}, {10, 7, 0, 13},
		{3, 7, 0, 20}, {1, 2, 5, 20}, {12, 6, 2, 20}, {12, 2, 0, 20},
	};

	/**
	 * Indexed by item number, 0 to 19. The 20 that lockAt gives for a sealed door is past the end,
	 * so getItemName returns "" for it.
	 */
	private static final String[] ITEM_NAMES = {
		"引路灯", "武器二", "武器三", "杂物", "急救箱", "冰冻符", "护身符", "旧照片", "旧怀表", "旧戒指",
		"铜钥匙", "银钥匙", "金钥匙", "铁钥匙", "红宝石", "蓝宝石", "绿宝石", "日记", "信件", "古剑",
	};

	private static final String[] ITEM_DESCRIPTIONS = {
		"可以照亮黑暗的", "更强的武器:", "最强的武器:", "没什么用的", "恢复50点生命的",
		"冻结所有幽灵的", "短时间无敌的", "父亲留下的", "父亲留下的", "父亲留下的",
		"可以开门的", "可以开门的", "可以开门的", "可以开门的", "闪闪发光的",
		"闪闪发光的", "闪闪发光的", "有人留下的", "有人留下的", "古老的",
	};

	/** Where a new game starts: map 0, column 7, row 9. */
	private static final int[] START = {0, 7, 9};

	private static int currentMap = -1;
	/** Per map, one value an event spot: 1 while its event waits. */
	private static int[][] mapFlags;
	/** Per map, one value an item spot: 1 while its item lies there. */
	private static int[][] mapObjects;
	/** Per map, one value a locked door: 1 while it is locked. */
	private static int[][] mapRecords;
	/**
	 * Where the player goes next, in map pixels; set by initialize and by findDoor.
	 */
	private static int targetRoom;
	private static int targetX;
	private static int targetY;

	/** Back to the start of a new game: every spot as it first was, the start as the target. */
	public void initialize() {
		// Column 4 of EVENTS is the armed bit. Passing -1 starts every item as lying and every
		// lock as locked.
		mapFlags = initialState(EVENTS, 4);
		mapObjects = initialState(ITEMS, -1);
		mapRecords = initialState(LOCKS, -1);
		setTarget(START[0], START[1], START[2]);
	}

	public void reset() {
		initialize();
	}

	/** Builds the map's grids; -1 means no map yet. */
	public void loadMap(int map) {
		currentMap = map;
		// A negative map calls setReady(true) and builds no grids.
		if (map < 0) {
			setReady(true);
			return;
		}
		int[][] tiles = new int[SIZE][SIZE];
		int[][] flags = new int[SIZE][SIZE];
		for (int c = 0; c < SIZE; c++) {
			for (int r = 0; r < SIZE; r++) {
				boolean edge = c == 0 || r == 0 || c == SIZE - 1 || r == SIZE - 1;
				tiles[c][r] = edge ? WALL : FLOOR;
				// -1 in the flag grid means no flag.
				flags[c][r] = -1;
			}
		}
		for (int i = 0; i < WALLS.length; i++) {
			if (WALLS[i][0] == map) {
				// Wall ranges are inclusive: {1, 1, 5, 3, 5} walls columns 1 to 3 of row 5 on map
				// 1.
				for (int c = WALLS[i][1]; c <= WALLS[i][3]; c++) {
					for (int r = WALLS[i][2]; r <= WALLS[i][4]; r++) {
						tiles[c][r] = WALL;
					}
				}
			}
		}
		for (int i = 0; i < DOORS.length; i++) {
			if (DOORS[i][0] == map) {
				// Set after the border, so a door's TRIGGER cuts a gap in the wall. Doors mostly
				// come in pairs: map 0's (14, 6) leads to map 1's (1, 6), and map 1's (0, 6) leads
				// back to (13, 6).
				tiles[DOORS[i][1]][DOORS[i][2]] = TRIGGER;
			}
		}
		for (int i = 0; i < EVENTS.length; i++) {
			if (EVENTS[i][0] == map) {
				// Every listed event spot becomes a trigger, armed or not; findEvent decides
				// whether anything happens there.
				tiles[EVENTS[i][1]][EVENTS[i][2]] = TRIGGER;
			}
		}
		// A door stays shut until bumped; one no longer locked then opens at once.
		for (int i = 0; i < LOCKS.length; i++) {
			if (LOCKS[i][0] == map) {
				int c = LOCKS[i][1];
				int r = LOCKS[i][2];
				// This runs after the doors, so a lock on a door cell keeps TRIGGER. Only a lock
				// standing in a wall, such as map 1's (2, 5) inside its row-5 wall run, is made
				// floor.
				if (tiles[c][r] == WALL) {
					tiles[c][r] = FLOOR;
				}
				flags[c][r] = DOOR;
			}
		}
		for (int i = 0; i < ITEMS.length; i++) {
			// Items whose holder is -1 get no flag; only items held by a tile mark that tile.
			if (ITEMS[i][0] == map && ITEMS[i][4] != -1) {
				boolean taken = state(mapObjects, ITEMS, i) == 0;
				// Taken means state 0. The holder tile is flagged as it is, or one higher when the
				// item is taken and isContainer accepts the tile.
				flags[ITEMS[i][1]][ITEMS[i][2]] = ITEMS[i][4] + (taken && isContainer(ITEMS[i][4]) ? 1 : 0);
			}
		}
		setGrids(map, tiles, flags);
	}

	public static int getMapId() {
		return currentMap;
	}

	/** The door at (col, row) of this map, or -1; it sets the target room and point. */
	public int findDoor(int col, int row) {
		// A value of -1 matches any door at the cell, and the first entry found wins.
		int i = find(DOORS, currentMap, col, row, -1);
		if (i != -1) {
			// The target is set as a side effect, so getTargetRoom, getTargetX and getTargetY
			// describe the last door found.
			setTarget(DOORS[i][3], DOORS[i][4], DOORS[i][5]);
		}
		return i;
	}

	public int getTargetRoom() {
		return targetRoom;
	}

	public int getTargetX() {
		return targetX;
	}

	public int getTargetY() {
		return targetY;
	}

	/** The event waiting at (col, row) of this map, or -1. */
	public int findEvent(int col, int row) {
		// Table order decides between events sharing a spot: map 16's (4, 8) gives 90 until
		// finishEvent(90), and then gives 91.
		for (int i = 0; i < EVENTS.length; i++) {
			if (EVENTS[i][0] == currentMap && EVENTS[i][1] == col && EVENTS[i][2] == row
					&& state(mapFlags, EVENTS, i) == 1) {
				return EVENTS[i][3];
			}
		}
		return -1;
	}

	public void finishEvent(int event) {
		for (int i = 0; i < EVENTS.length; i++) {
			// Matches by event number alone, so every spot of that event on any map is disarmed.
			if (EVENTS[i][3] == event) {
				setState(mapFlags, EVENTS, i, 0);
			}
		}
	}

	/** Arms an event at a spot of a map. */
	public static void addDoor(int map, int event, int col, int row) {
		// Only an entry already listed with that map, cell and event is armed; any other call
		// changes nothing.
		int i = find(EVENTS, map, col, row, event);
		if (i != -1) {
			setState(mapFlags, EVENTS, i, 1);
		}
	}

	/** The item a door of this map needs, 20 for one no key opens, -1 when it is not locked. */
	public static int lockAt(int col, int row) {
		int i = find(LOCKS, currentMap, col, row, -1);
		// Once openDoor has cleared the lock, the door answers -1 like an unlisted cell.
		return (i != -1 && state(mapRecords, LOCKS, i) == 1) ? LOCKS[i][3] : -1;
	}

	public static void openDoor(int map, int col, int row) {
		int i = find(LOCKS, map, col, row, -1);
		if (i != -1) {
			setState(mapRecords, LOCKS, i, 0);
		}
	}

	/** Takes the item lying at (col, row) of this map and returns it, or -1. */
	public static int itemAt(int col, int row) {
		int i = find(ITEMS, currentMap, col, row, -1);
		// An unlisted cell or an item already taken gives -1, so a second call at the same cell
		// returns -1.
		if (i == -1 || state(mapObjects, ITEMS, i) == 0) {
			return -1;
		}
		setState(mapObjects, ITEMS, i, 0);
		return ITEMS[i][3];
	}

	/** Puts an item back where it lay. */
	public static void putItem(int item, int col, int row) {
		// The item must be the one that spot lists; any other item number finds no entry and is
		// not placed.
		int i = find(ITEMS, currentMap, col, row, item);
		if (i != -1) {
			setState(mapObjects, ITEMS, i, 1);
		}
	}

	/** The item's name, or "" for an empty slot. */
	public static String getItemName(int item) {
		return (item >= 0 && item < ITEM_NAMES.length) ? ITEM_NAMES[item] : "";
	}

	public static String itemDescription(int item) {
		return (item >= 0 && item < ITEM_DESCRIPTIONS.length) ? ITEM_DESCRIPTIONS[item] : "";
	}

	public int[][] getMapFlags() {
		// Returns the live rows, not a copy, so changing them changes the stage.
		return mapFlags;
	}

	public void setMapFlags(int[][] flags) {
		// Replaces the rows whole. They need the shapes initialState builds: one row per map,
		// sized by that map's entries.
		mapFlags = flags;
	}

	public int[][] getMapObjects() {
		return mapObjects;
	}

	public void setMapObjects(int[][] objects) {
		mapObjects = objects;
	}

	public int[][] getMapRecords() {
		return mapRecords;
	}

	public void setMapRecords(int[][] records) {
		mapRecords = records;
	}

	/** The player's box is 16 x 24, so this stands it in the middle of the cell. */
	private static void setTarget(int map, int col, int row) {
		targetRoom = map;
		// Column 7 and row 9, the start, give x 217 and y 275 with 30 px cells.
		targetX = col * CELL_SIZE + 7;
		targetY = row * CELL_SIZE + 5;
	}

	/** The first entry of the table at (map, col, row), with that value in column 3 unless -1. */
	private static int find(int[][] table, int map, int col, int row, int value) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == map && table[i][1] == col && table[i][2] == row
					&& (value == -1 || table[i][3] == value)) {
				return i;
			}
		}
		return -1;
	}

	/** Entry i's place among its map's entries. */
	private static int slot(int[][] table, int i) {
		// Counts earlier entries on the same map. EVENTS entry 4, {7, 7, 9, 13, 1}, has slot 1
		// because entry 3 is also on map 7. Reordering a table's entries therefore changes which
		// state value each entry reads.
		int n = 0;
		for (int j = 0; j < i; j++) {
			if (table[j][0] == table[i][0]) {
				n++;
			}
		}
		return n;
	}

	private static int state(int[][] states, int[][] table, int i) {
		return states[table[i][0]][slot(table, i)];
	}

	private static void setState(int[][] states, int[][] table, int i, int value) {
		states[table[i][0]][slot(table, i)] = value;
	}

	/** One row a map, one value an entry: the entry's column, or 1 when column is -1. */
	private static int[][] initialState(int[][] table, int column) {
		int[][] states = new int[MAP_COUNT][];
		// Walked from the end, so a map's last entry sizes its row.
		for (int i = table.length - 1; i >= 0; i--) {
			int map = table[i][0];
			if (states[map] == null) {
				// ITEMS on map 4 are entries 1 to 3; entry 3 is visited first, has slot 2 and
				// makes a row of 3. A map with no entries keeps a null row.
				states[map] = new int[slot(table, i) + 1];
			}
			// With -1 every value is 1, present or locked; otherwise the value is copied from that
			// column.
			states[map][slot(table, i)] = column == -1 ? 1 : table[i][column];
		}
		return states;
	}
}
