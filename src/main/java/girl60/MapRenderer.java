package girl60;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Conjunto de métodos para dibujar las 2 capas del mapa.<br>
 * - Una capa de fondo (tiles)
 * - Una capa superior (flags)
 */
public class MapRenderer implements Constants{
	private static int flags[][] = null;
	private static int tiles[][] = null;
	private static int tilesPerRow = 10;
	static Image tileSheet = null;

	private Image mapImage = null;
	private int mapId = 0;
	private int rowCount = 0;
	private int colCount = 0;
	private boolean ready = false;
	private Thread loader = null;

	public MapRenderer() {
		// The sheet is static, so it is loaded once and shared by every renderer. If loading
		// fails, the exception is swallowed and the sheet stays null.
		if (tileSheet == null) {
			try {
				tileSheet = Image.createImage("/AfterDark/Images/Map/map01.png");
			} catch (Exception e) {
			}
		}
	}

	public void setGrids(int mapId, int tiles[][], int flags[][]) {
		// The grids are kept in static fields and held by reference, so the last call applies to
		// all instances and to the static accessors. setTile and setFlag then write into the
		// caller's arrays. tiles must have at least one row, or tiles[0] throws.
		this.mapId = mapId;
		rowCount = tiles.length;
		colCount = tiles[0].length;
		MapRenderer.tiles = tiles;
		MapRenderer.flags = flags;
		// The map image is rebuilt at once, so a tile sheet must already be loaded.
		rebuild();
	}

	/*
	 * Conversión
	 */
	/**
	 * Derivar qué "switcheables" dar a un tile de acuerdo a su tipo
	 * 
	 * @param tile
	 *            Tile a verificar
	 * @param seqType
	 *            Tipo de secuencia
	 * @return 60 para tiles no listados, si no el valor según el tipo de secuencia (0 por defecto)
	 */
	public static int getTileType(int tile, int seqType) {
		// Tiles listed below with no branch for seqType return 0. Tiles not listed at all fall to
		// default and return 60. For example, tile 64 with seqType 1 gives 10, tile 11 always
		// gives 0, and tile 10 gives 60.
		switch (tile) {
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 40:
		case 41:
		case 42:
		case 43:
		case 49:
		case 65:
		case 82:
		case 106:
		case 125:
		case 126:
		case 127:
		case 128:
		case 150:
		case 151:
		case 152:
		case 153:
		case 159:
		case 175:
			break;

		case 20:
		case 30:
		case 50:
		case 53:
		case 55:
		case 69:
		case 74:
		case 75:
		case 83:
		case 90:
		case 92:
		case 93:
		case 94:
		case 105:
		case 165:
			if (seqType == 1) {
				return 17;
			}
			break;

		case 21:
		case 31:
			if (seqType == 1) {
				return 17;
			}
			if (seqType == 3) {
				return 23;
			}
			break;

		case 22:
		case 24:
		case 32:
		case 34:
		case 38:
		case 39:
		case 52:
			if (seqType == 3) {
				return 23;
			}
			break;

		case 23:
		case 33:
			if (seqType == 1) {
				return 17;
			}
			if (seqType == 3) {
				return 23;
			}
			break;

		case 25:
		case 26:
			if (seqType == 2) {
				return 11;
			}
			if (seqType == 3) {
				return 11;
			}
			break;

		case 28:
		case 29:
		case 36:
		case 138:
		case 139:
		case 146:
			if (seqType == 1) {
				return 22;
			}
			break;

		case 35:
			if (seqType == 3) {
				return 25;
			}
			break;

		case 37:
			if (seqType == 1) {
				return 22;
			}
			if (seqType == 3) {
				return 25;
			}
			break;

		case 57:
		case 59:
		case 61:
		case 62:
		case 63:
		case 67:
		case 68:
		case 72:
		case 80:
		case 81:
		case 97:
		case 98:
		case 190:
			if (seqType == 1) {
				return 17;
			}
			if (seqType == 2) {
				return 5;
			}
			if (seqType == 3) {
				return 5;
			}
			break;

		case 64:
			if (seqType == 1) {
				return 10;
			}
			if (seqType == 2) {
				return 5;
			}
			if (seqType == 3) {
				return 5;
			}
			break;

		case 66:
		case 70:
		case 86:
		case 87:
		case 88:
		case 99:
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 176:
		case 213:
		case 214:
			if (seqType == 1) {
				return 9;
			}
			break;

		case 73:
			if (seqType == 1) {
				return 9;
			}
			if (seqType == 2) {
				return 10;
			}
			break;

		case 77:
		case 78:
		case 187:
		case 188:
			if (seqType == 1) {
				return 2;
			}
			break;

		case 108:
		case 109:
			if (seqType == 2) {
				return 10;
			}
			break;

		case 131:
		case 141:
			if (seqType == 1) {
				return 17;
			}
			if (seqType == 2) {
				return 23;
			}
			break;

		case 132:
		case 134:
		case 142:
		case 144:
		case 148:
		case 149:
		case 162:
			if (seqType == 2) {
				return 23;
			}
			break;

		case 133:
		case 143:
			if (seqType == 1) {
				return 17;
			}
			if (seqType == 2) {
				return 23;
			}
			break;

		case 145:
			if (seqType == 2) {
				return 25;
			}
			break;

		case 147:
			if (seqType == 1) {
				return 22;
			}
			if (seqType == 2) {
				return 25;
			}
			break;

		case 183:
			if (seqType == 1) {
				return 9;
			}
			if (seqType == 3) {
				return 10;
			}
			break;

		case 218:
		case 219:
			if (seqType == 3) {
				return 10;
			}
			break;

		default:
			return 60;
		}
		return 0;
	}

	/*
	 * Almacenaje
	 */
	/**
	 * Conseguir los datos de un tile determinado
	 * 
	 * @param column
	 *            Columna donde se ubica el tile
	 * @param row
	 *            Fila donde se ubica el tile
	 */
	public static int getFlag(int column, int row) {
		try {
			// Returns -1 both for an empty cell and for an index out of range or grids not yet
			// set. Callers can't tell these apart.
			return flags[column][row];
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Cambiar los datos de un tile determinado
	 * 
	 * @param type
	 *            Nuevo tipo de tile
	 * @param column
	 *            Columna donde se ubica el tile
	 * @param row
	 *            Fila donde se ubica el tile
	 */
	public static void setFlag(int type, int column, int row) {
		// Unlike getFlag, this has no guard, so a bad index or unset grid throws.
		flags[column][row] = type;
	}

	/**
	 * Conseguir los datos de un tile determinado
	 * 
	 * @param column
	 *            Columna donde se ubica el tile
	 * @param row
	 *            Fila donde se ubica el tile
	 */
	public static int getTile(int column, int row) {
		try {
			// Same -1 convention as getFlag.
			return tiles[column][row];
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Cambiar los datos de un tile determinado
	 * 
	 * @param type
	 *            Nuevo tipo de tile
	 * @param column
	 *            Columna donde se ubica el tile
	 * @param row
	 *            Fila donde se ubica el tile
	 */
	public static void setTile(int type, int column, int row) {
		tiles[column][row] = type;
	}

	/**
	 * Obtiene el tile efectivo para las coordenadas dadas: el de la capa de
	 * abajo si es bloqueador o gate, si no el de la capa de arriba.
	 *
	 * @return El tile
	 * @param col
	 *            La Columna
	 * @param row
	 *            La Fila
	 */
	public static int getEffectiveTile(int col, int row) {
		// Inferir por qué layer deberíamos usar.
		if (isBlockingTile(tiles[col][row])) {
			return tiles[col][row]; // Ir al de abajo
		}

		if (isGateTile(tiles[col][row])) {
			return tiles[col][row]; // Ir al de abajo
		}

		if (flags[col][row] != -1) {
			return flags[col][row]; // Ir al de arriba
		}

		// -1 is the blank marker used in both grids.
		return -1; // Blanco
	}

	/**
	 * Fija el tile para estas coordenadas. Prefiere la capa de abajo si en
	 * ella hay un bloqueador o un gate.
	 *
	 * @param type
	 *            Nuevo tipo de tile
	 * @param column
	 *            Columna
	 * @param row
	 *            Fila
	 */
	public static void setEffectiveTile(int type, int column, int row) {
		// Tratar de fijar en la capa debajo cuando sea posible
		if (isBlockingTile(tiles[column][row])) {
			tiles[column][row] = type; // layer debajo
		}

		else if (isGateTile(tiles[column][row])) {
			tiles[column][row] = type; // layer debajo
		}

		else {
			flags[column][row] = type; // layer arriba
		} // if-else

	} // end setEffectiveTile

	/**
	 * Obtiene si el tile dado es un bloqueador (como una pared) de acuerdo a su tipo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile bloqueador
	 */
	public static boolean isBlockingTile(int tileType) {
		// Values from 110 up are the mirrored draws of value-110, so 121..129 mirror 11..19 and
		// 147 mirrors 37.
		return (tileType >= 11 && tileType <= 19)
				|| (tileType >= 121 && tileType <= 129)
				|| (tileType == 36 || tileType == 37 || tileType == 147);
	}

	/**
	 * Obtiene si el tile provisto es un gate (como una puerta) de acuerdo a su tipo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile gate
	 */
	public static boolean isGateTile(int tileType) {

		// Each pair is a graphic and its mirror (+110): 20/130 aside, 21/131, 31/141, and
		// 40..43/150..153.
		return (tileType == 20 || tileType == 21 || tileType == 131)
				|| (tileType == 30 || tileType == 31 || tileType == 141)
				|| (tileType >= 40 && tileType <= 43)
				|| (tileType >= 150 && tileType <= 153) || tileType == 55
				|| tileType == 165;

	}

	/**
	 * Obtiene si el tile dado es una puerta de acuerdo a su tipo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile puerta
	 */
	final static boolean isDoorTile(int tileType) {

		// Doors are gates (21, 31 and their mirrors) plus the blockers 37 and 147.
		return tileType == 21 || tileType == 131
				|| (tileType == 31 || tileType == 141)
				|| (tileType == 37 || tileType == 147);

	}

	/**
	 * Obtiene si el tile dado es una palanca de acuerdo a su tipo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile palanca
	 */
	final static boolean isLeverTile(int tileType) {
		return tileType == 52 || tileType == 162;
	}

	/**
	 * Obtiene si el tile dado es una plataforma de acuerdo a su tipo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile plataforma
	 */
	final static boolean isPlatformTile(int tileType) {
		// Each pair is a graphic and its mirrored form (+110).
		return (tileType == 50 || tileType == 160)
				|| (tileType == 53 || tileType == 163);
	}

	/**
	 * Obtiene si el tile dado es un interruptor de acuerdo a su tipo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile interruptor
	 */
	final static boolean isSwitchTile(int tileType) {
		return (tileType == 51 || tileType == 161)
				|| (tileType == 54 || tileType == 164);
	}

	/**
	 * Obtiene si el tile dado es un camino de acuerdo a su tipo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile camino
	 */
	final static boolean isPathTile(int tileType) {
		return tileType == 97 || tileType == 207;
	}

	/**
	 * Obtiene si el tile dado es una rampa de acuerdo a su tipo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile rampa
	 */
	final static boolean isRampTile(int tileType) {
		return tileType == 98 || tileType == 208;
	}

	/**
	 * Obtiene si el tile dado es peligroso de acuerdo a su tipo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile peligroso
	 */
	final static boolean isHazardTile(int tileType) {
		return tileType == 56 || tileType == 59 || tileType == 61
				|| tileType == 62 || tileType == 63 || tileType == 67
				|| tileType == 68 || tileType == 69 || tileType == 71
				|| tileType == 72 || tileType == 74 || tileType == 76
				|| tileType == 80 || tileType == 81 || tileType == 83
				|| tileType == 87 || tileType == 91 || tileType == 92
				|| tileType == 93 || tileType == 95 || tileType == 97
				|| tileType == 98;

	}

	/**
	 * Obtiene si el tile dado es un cofre, que pasa a tile+1 al sacar su objeto
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile cofre
	 */
	final static boolean isContainer(int tileType) {
		return tileType == 28 || tileType == 138;
	}

	/**
	 * Obtiene si el tile dado se puede examinar (pose de inspección)
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile examinable
	 */
	final static boolean isInspectable(int tileType) {
		return tileType == 38 || tileType == 148;
	}

	/**
	 * Obtiene si el tile proporcionado es un elemento decorativo
	 *
	 * @param tileType
	 *            El TILE_
	 * @return Verdadero si un tile decoración
	 */
	final static boolean isDecorTile(int tileType) {
		return (tileType >= 110 && tileType <= 121) || tileType == 8
				|| tileType == 9;
	}

	/**
	 * Regresar el total de filas
	 */
	public int getRows() {
		return rowCount;
	}

	/**
	 * Regresar el total de columnas
	 */
	public int getCols() {
		return colCount;
	}

	/**
	 * Indicar cuando ya puede ser insertada al juego
	 * 
	 * @param ready
	 *            Cuando se haya terminado de cargar
	 */
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * Verifica cuando puede ser insertada al juego
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * Pinta todo el mapa como una imagen completa
	 * 
	 * @param g
	 *            Contexto Gráfico a enviar
	 * @param x
	 *            Posición inicial en el eje x
	 * @param y
	 *            Posición inicial en el eje y
	 */
	public void draw(Graphics g, int x, int y) {

		// The clip and fill are a fixed 176x178 area, not the map size, so anything the map image
		// doesn't cover stays black. x and y may be negative to scroll a map larger than that
		// area.
		g.setClip(0, 0, 176, 178);
		g.setColor(0x000000);
		g.fillRect(0, 0, 176, 178);
		g.drawImage(mapImage, x, y, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Pinta un solo tile
	 * 
	 * @param g
	 *            Contexto Gráfico a enviar
	 * @param graphic
	 *            Número del tile
	 * @param x
	 *            Posición inicial en el eje x
	 * @param y
	 *            Posición inicial en el eje y
	 */
	public static void drawTile(Graphics g, int graphic, int x, int y) {
		// Tiles are 30x30 cells on a sheet 10 cells wide. The clip makes only the chosen cell
		// show, while the whole sheet is drawn shifted so that cell lands at (x, y).
		g.setClip(x, y, 30, 30);
		if (graphic < 110) {
			// For example, graphic 47 gives row 4 and col 7, so the sheet is drawn at (x-210,
			// y-120).
			int row = graphic / tilesPerRow;
			int col = graphic - (row * tilesPerRow);

			g.drawImage(tileSheet, x - (col * 30), y - (row * 30),
					Graphics.LEFT | Graphics.TOP);
		} else {
			// Derivar la fila/columna y luego invertir usando DirectGraphics
			int row = (graphic - 110) / tilesPerRow;
			int col = ((graphic - 110) - (row * tilesPerRow)) + 1;

			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			dg.drawImage(tileSheet, x - (tileSheet.getWidth() - (col * 30))
					, y - (row * 30), Graphics.LEFT | Graphics.TOP,
					DirectGraphics.FLIP_HORIZONTAL);
		}
	}

	/**
	 * Construir la imagen completa del mapa
	 */
	public void rebuild() {
		// isReady reports false while the image is being built, and true only once both layers are
		// painted.
		ready = false;

		int rowStart = 0;
		int colStart = 0;

		int i = 0;
		int j = 0;

		int x = 0;
		int y = 0;

		// Definir el tamaño de la imagen a ser creada
		mapImage = Image.createImage(30 * rowCount,
				30 * colCount);

		Graphics g = mapImage.getGraphics();
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// The background is filled black first, so cells that are -1 in both layers show black.
		g.setClip(0, 0, mapImage.getWidth(), mapImage.getHeight());
		g.setColor(0x000000);
		g.fillRect(0, 0, mapImage.getWidth(), mapImage.getHeight());

		int tw = tileSheet.getWidth();

		for (rowStart = 0; rowStart < tiles.length; rowStart++) {
			x = rowStart * 30;

			// Pintar primero la capa tiles y encima la capa flags
			for (colStart = 0; colStart < tiles[0].length; colStart++) {

				boolean tileFilled = false;

				if (tiles[rowStart][colStart] != -1) {
					y = colStart * 30;
					tileFilled = true;
					if (tiles[rowStart][colStart] < 110) {
						i = tiles[rowStart][colStart] / tilesPerRow;
						j = tiles[rowStart][colStart] - (i * tilesPerRow);

						g.setClip(x, y, 30, 30);
						g.drawImage(tileSheet, x - (j * 30), y - (i
										* 30), Graphics.LEFT
										| Graphics.TOP);
					} else {
						// Derivar la fila/columna y luego invertir usando
						// DirectGraphics
						if(!AfterDarkScreen.showOverlay) {
						i = (tiles[rowStart][colStart] - 110) / tilesPerRow;
						j = ((tiles[rowStart][colStart] - 110) - (i * tilesPerRow))
								+ 1;

						g.setClip(x, y, 30, 30);

						dg.drawImage(tileSheet, x - (tw - (j * 30)), y - (i
										* 30), Graphics.LEFT | Graphics.TOP,
										DirectGraphics.FLIP_HORIZONTAL);
						}
					}
				}
				// Pintar la capa flags, sin caminos, rampas, palancas,
				// plataformas ni interruptores
				if (flags[rowStart][colStart] != -1
						&& !isPathTile(flags[rowStart][colStart])
						&& !isRampTile(flags[rowStart][colStart])
						&& !isLeverTile(flags[rowStart][colStart])
						&& !isPlatformTile(flags[rowStart][colStart])
						&& !isSwitchTile(flags[rowStart][colStart])) {

					// y depends only on colStart, so it is set here for cells whose lower layer
					// was empty.
					if (!tileFilled) {
						y = colStart * 30;
					}

					if (flags[rowStart][colStart] < 110) {
						i = flags[rowStart][colStart] / tilesPerRow;
						j = flags[rowStart][colStart] - (i * tilesPerRow);

						g.setClip(x, y, 30, 30);
						g.drawImage(tileSheet, x - (j * 30), y - (i
										* 30), Graphics.LEFT
										| Graphics.TOP);
					} else {
						// Derivar la fila/columna y luego invertir usando
						// DirectGraphics
						if(!AfterDarkScreen.showOverlay){
						i = (flags[rowStart][colStart] - 110) / tilesPerRow;
						j = ((flags[rowStart][colStart] - 110) - (i * tilesPerRow))
								+ 1;

						g.setClip(x, y, 30, 30);
						dg.drawImage(tileSheet, x - (tw - (j * 30)), y - (i
										* 30), Graphics.LEFT | Graphics.TOP,
										DirectGraphics.FLIP_HORIZONTAL);

						}
					}

				}
			}
		}

		// Only reached if nothing above threw, so a failed rebuild leaves ready false.
		ready = true;
	}
}
