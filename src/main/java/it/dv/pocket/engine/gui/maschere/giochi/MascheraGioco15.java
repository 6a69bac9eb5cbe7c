/*
 * Runs a sliding-tile puzzle on a GridView. Each restart hands the activity to a DispatchRunnable2
 * on the shared executor. The TileAdapter constructor fills the tiles array with pieces cut from a
 * bitmap, then shuffles them by random legal slides of the empty tile. A tap on a tile next to the
 * empty slot swaps the two, counts a move, redraws the grid and checks whether every tile sits at
 * the index equal to its number. The inner classes read gridSize, tileSize, tiles and random from
 * the activity, so those must be set before an adapter is built.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

import app.tasks2.DispatchRunnable2;
import app.ui.tasks.AppState;
import app.ui.tasks.BasicMenuActivity;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.util.ImageCellAdapter;

/**
 * The classic sliding 15-puzzle, played on a square grid of image tiles
 * with one empty tile.
 */
public class MascheraGioco15 extends BasicMenuActivity
implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	public final Random random = new Random();
	public GridView grid;
	public TileAdapter adapter;
	/**
	 * Tiles by grid position in row-major order; each tile's number is its home index, so the
	 * board is solved when tiles[i].number equals i for every i.
	 */
	public Tile[] tiles;
	/**
	 * Set after every tap; while it is true, onItemClick ignores further taps.
	 */
	public boolean solved;
	/**
	 * Counts slides that actually moved a tile and is shown in the score text.
	 */
	public int moves;
	/**
	 * Side length of the square board; onStart resets it to 4, the add and remove buttons change
	 * it by one, and it never drops below 1.
	 */
	public int gridSize = 4;
	/**
	 * Pixel side of each tile cut from the source bitmap.
	 */
	public int tileSize = 80;
	public static final int ZERO;

	static {
		ZERO = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setupActivity(savedInstanceState, R.string.help_15_game, R.layout.maschera_gioco_con_griglia, true);

		this.findViewById(R.id.btnRestartMemory).setOnClickListener(this);
		this.findViewById(R.id.btnAddTessere).setOnClickListener(this);
		this.findViewById(R.id.btnDelTessere).setOnClickListener(this);

		this.grid = (GridView) this.findViewById(R.id.grigliaMemory);
		this.grid.setOnItemClickListener(this);
	}

    /** @see BasicMenuActivity#onStart() */
	@Override
	public void onStart() {
		super.onStart();

		// Resetting here means every return to the activity starts a 4x4 board, dropping any size
		// chosen with the buttons.
		this.gridSize = 4;
		this.restart();
	}

	/** @see BasicMenuActivity#onBeforeLoad() */
	@Override
	public void onBeforeLoad() {
		this.restart();
	}

	/**
	 * Does not build the board itself; it queues a DispatchRunnable2 for this activity on the
	 * shared executor.
	 */
	public final void restart() {
		((ThreadPoolExecutor) AppState.executor.value).execute(new DispatchRunnable2(this));
	}

	@Override
	public void onClick(View v) {
		// The restart button leaves the size unchanged and falls through to restart; a view that
		// is not one of the three buttons returns without restarting.
		if (v.getId() == R.id.btnRestartMemory) {
			// niente
		} else if (v.getId() == R.id.btnAddTessere) {
			this.gridSize = this.gridSize + 1;
		} else if (v.getId() == R.id.btnDelTessere) {
			if(this.gridSize <= 1) {
				// stop a 1 tessera
				return;
			}
			this.gridSize = this.gridSize - 1;
		} else {
			return;
		}
		this.restart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Number carried by the empty tile, e.g. 15 on a 4x4 board.
		final int num = this.gridSize * this.gridSize - 1;
		final Tile[] nums = this.tiles;

		// A tap on the empty tile itself, or any tap after the puzzle is solved, changes nothing.
		if (this.solved || (nums[position].number == num))
			return;

		// E.g. position 6 on a 4x4 board gives row 1, col 2.
		int row = position / gridSize;
		int col = position % gridSize;

		// Left, right, up and down neighbours are tested in turn; only one can hold the empty
		// tile, and the first match swaps the tapped tile into the empty slot.
		if ((col > 0) &&
				(nums[row * gridSize + col - 1].number == num)) {
			int pos = row * gridSize + (col - 1);
			Tile t = nums[position];
			nums[position] = nums[pos];
			nums[pos] = t;
		} else if ((col < gridSize - 1) &&
				(nums[row * gridSize + col + 1].number == num)) {
			int pos = row * gridSize + (col + 1);
			Tile t = nums[position];
			nums[position] = nums[pos];
			nums[pos] = t;
		} else if ((row > 0) &&
				(nums[(row - 1) * gridSize + col].number == num)) {
			int pos = (row - 1) * gridSize + col;
			Tile t = nums[position];
			nums[position] = nums[pos];
			nums[pos] = t;
		} else if ((row < gridSize - 1) &&
				(nums[(row + 1) * gridSize + col].number == num)) {
			int pos = (row + 1) * gridSize + col;
			Tile t = nums[position];
			nums[position] = nums[pos];
			nums[pos] = t;
		} else {
			// No neighbour is empty, so this cancels the unconditional increment below and leaves
			// moves unchanged.
			this.moves = this.moves - 1;
		}
		this.moves = this.moves + 1;

		((TextView) this.findViewById(R.id.txtPunteggioMemory)).setText(
				this.getString(
						R.string.param_param,
						"  ",
						String.valueOf(this.moves)));

		// Makes the GridView call getView again so the swapped tiles are redrawn.
		this.adapter.notifyDataSetChanged();

		boolean gameOver = true;
		// Stops at the first tile away from its home index.
		for (int i = 0, total = this.gridSize * this.gridSize; i < total; i++) {
			if (nums[i].number != i) {
				gameOver = false;
				break;
			}
		}

		this.solved = gameOver;
		if (this.solved) {
			TooltipUtility.showTooltip(this, this.getText(R.string.alert_game_win), 5000L);
		}
	}

	public class TileAdapter extends ImageCellAdapter {

		public TileAdapter(Context context, Bitmap bitmap) {
			super(context, tileSize, gridSize * gridSize);

			// The tiles array must already hold at least gridSize*gridSize slots; the loop below
			// overwrites them rather than allocating.
			final Tile[] nums = tiles;

			// We create the tiles and compute their correct locations
			for (int i = gridSize * gridSize - 1; i >= 0; i--) {
				nums[i] = new Tile(bitmap, i);
			}

			// We create a valid combination for the game by swapping
			// the last tile (the empty one) with a random neighbour 1000 times
			final int numCombinations = 1000;
			// The empty tile starts in the last cell because tiles are created in home order;
			// lastIndex follows it. Shuffling only by legal slides keeps the board solvable.
			int lastIndex = gridSize * gridSize - 1;
			int index;
			for (int i = 0; i < numCombinations; i++) {
				// A direction that would leave the grid skips to the next iteration with no swap,
				// so fewer than 1000 slides may happen; on a 1x1 board every direction is skipped.
				switch (random.nextInt(4)) {
				case 0: // left
					// E.g. with the empty tile at 15 on 4x4, the column is 3, so left gives index
					// 14 while right is skipped.
					index = lastIndex % gridSize;
					if (index > 0) {
						index = lastIndex - 1;
					} else {
						continue;
					}
					break;
				case 1: // right
					index = lastIndex % gridSize;
					if (index < gridSize - 1) {
						index = lastIndex + 1;
					} else {
						continue;
					}
					break;
				case 2: // top
					index = lastIndex / gridSize;
					if (index > 0) {
						index = lastIndex - gridSize;
					} else {
						continue;
					}
					break;
				default: // bottom
					index = lastIndex / gridSize;
					if (index < gridSize - 1) {
						index = lastIndex + gridSize;
					} else {
						continue;
					}
					break;
				}

				Tile t = nums[lastIndex];
				nums[lastIndex] = nums[index];
				nums[index] = t;

				lastIndex = index;
			}
		}

		@Override
		public View getView(int i, View recycle, ViewGroup parent) {
			ImageView image;
			// A recycled view is reused and only gets its bitmap replaced.
			if (recycle != null) {
				image = (ImageView) recycle;
			} else {
				image = this.createImageView();
			}
			Tile view = tiles[i];
			image.setImageBitmap(view.image);
			return image;
		}

	}

	public class Tile {

		public final int number;
		public final Bitmap image;

		/**
		 * The empty tile shows AppUtils.thumbnailBitmap; every other tile is a crop of the source,
		 * which must be at least gridSize*tileSize pixels on each side or Bitmap.createBitmap
		 * throws IllegalArgumentException.
		 */
		public Tile(Bitmap bitmap, int number) {
			this.number = number;
			Bitmap b;
			if (number == gridSize * gridSize - 1) {
				b = AppUtils.thumbnailBitmap;
			} else {
				// Compute the coordinates of the tile within the global
				// un-scaled bitmap.
				// x = n % gridSize for the X coordinates
				// y = n / gridSize for the Y coordinates
				// Do some scaling:
				// x' = x * tileSize
				// y' = y * tileSize
				int x = number % gridSize * tileSize;
				// E.g. number 6 on 4x4 with tileSize 80 gives x = 2*80 = 160 and y = 1*80 = 80.
				int y = number / gridSize * tileSize;
				b = Bitmap.createBitmap(bitmap, x, y, tileSize, tileSize);
			}
			image = b;
		}

	}

}
