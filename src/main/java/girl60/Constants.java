/*
 * Gathers the game's shared integer constants in one interface, so a class can implement it to use
 * the names bare or read them as Constants.NAME, as Monster does for SCREEN_WIDTH and PLAY_HEIGHT.
 * Each value is a compile-time constant, so Java copies the literal into every class that uses it,
 * and those classes must be rebuilt after a change.
 */
package girl60;

public interface Constants
{

  public static final int NO_ID = -1;

  /**
   * Both sizes are in pixels; Monster.drawScene clips the health-change text to SCREEN_WIDTH by
   * PLAY_HEIGHT.
   */
  public static final int SCREEN_WIDTH = 176;
  public static final int SCREEN_HEIGHT = 208;

  /**
   * PLAY_HEIGHT leaves 208 - 178 = 30 pixel rows of the screen below the play area, the same as
   * CELL_SIZE.
   */
  public static final int PLAY_HEIGHT = 178;

  public static final int CELL_SIZE = 30;
  public static final int CELL_SPAN = 30;
  
  public static final int MOVE_DELAY = 10;

  public static final int MAX_LIVES = 5;
  /**
   * ROW_COUNT, COLUMN_COUNT and GRID_SIZE are separate constants that hold the same value 18;
   * changing one leaves the others as they are.
   */
  public static final int ROW_COUNT = 18;
  public static final int PHASE_COUNT = 3;
  public static final int LEVEL_STEPS = 3;
  public static final int COLUMN_COUNT = 18;
  public static final int GRID_SIZE = 18;

  public static final int MODE_IDLE = 0;

  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;
  public static final int MODE_THREE = 3;
  public static final int MODE_FOUR = 4;
  public static final int MODE_FIVE = 5;
  public static final int MODE_SIX = 6;

  public static final int LIMIT_SMALL = 20;
  public static final int LIMIT_MEDIUM = 21;
  public static final int LIMIT_LARGE = 22;

  /**
   * These match kind numbers that Monster tests as literals in setup, chase and drawScene,
   * so changing a value here does not change those tests.
   */
  public static final int KIND_23 = 23;
  public static final int KIND_24 = 24;
  public static final int KIND_25 = 25;
  public static final int KIND_26 = 26;

  public static final int SPEED_SLOW = 30;
  public static final int SPEED_MID = 40;
  public static final int SPEED_FAST = 50;
  public static final int SPEED_MAX = 60;

  /**
   * Item codes run from 0 to 20 without gaps, with ITEM_EMPTY as 0.
   */
  public static final int ITEM_EMPTY = 0;
  public static final int ITEM_SMALL = 1;
  public static final int ITEM_MEDIUM = 2;
  public static final int ITEM_LARGE = 3;
  public static final int ITEM_HUGE = 4;
  public static final int ITEM_BONUS = 5;
  public static final int ITEM_SPECIAL = 6;
  public static final int ITEM_RARE = 7;
  public static final int ITEM_KEY = 8;
  public static final int ITEM_GEM = 9;
  public static final int ITEM_COIN = 10;
  public static final int ITEM_SCROLL = 11;
  public static final int ITEM_POTION = 12;
  public static final int ITEM_ARMOR = 13;
  public static final int ITEM_SHIELD = 14;
  public static final int ITEM_BOOTS = 15;
  public static final int ITEM_RING = 16;
  public static final int ITEM_AMULET = 17;
  public static final int ITEM_CHARM = 18;
  public static final int ITEM_TOME = 19;
  public static final int ITEM_ORB = 20;

  public static final int FACE_NORTH = 0;
  public static final int FACE_EAST = 1;
  public static final int FACE_SOUTH = 2;
  public static final int FACE_WEST = 3;

  public static final int FACE_ALT = 4;
  public static final int FACE_ALT2 = 5;

  public static final int FACE_ALT3 = 6;
  public static final int FACE_ALT4 = 7;
  public static final int FACE_ALT5 = 8;
  public static final int FACE_ALT6 = 9;
  public static final int FACE_ALT7 = 10;

  public static final int LAYER_BASE = 0;
  public static final int LAYER_MID = 1;
  public static final int LAYER_TOP = 2;
  public static final int LAYER_OVER = 3;
  public static final int LAYER_HUD = 4;
  public static final int LAYER_MENU = 5;
  public static final int LAYER_DIALOG = 6;
  public static final int LAYER_POPUP = 7;

  public static final int ANGLE_LIMIT = 110;
  /**
   * NO_TARGET and NO_ID both use -1, which no index of 0 or above can equal.
   */
  public static final int NO_TARGET = -1;

}
