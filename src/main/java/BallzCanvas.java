/*
 * Runs a match-three game on a 7 by 7 board of colour indices. Keys move a cursor, FIRE toggles
 * selection, and a move while selected swaps two neighbours, spends one change and calls clear.
 * clear scores runs of three or more and refills until no run is left. The best score is kept as
 * decimal text in record 1 of a record store.
 */
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Board of coloured balls, with the score, the changes left and the Hi-Score.
 * screenState: 0 play, 1 ball selected, 3 game over.
 */
public class BallzCanvas extends Canvas {

	static final int N = 7;
	static final int[] C = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF};

	public int screenState;
	public RecordStore recordStore;
	int[][] b = new int[N][N];
	int cx, cy, sc, ch, hi;
	Random r = new Random();

	public BallzCanvas() {
		// The initial all-zero board is one colour, so clear scores runs and adds changes; sc and
		// ch are set only afterwards to discard that.
		clear();
		sc = 0;
		ch = 20;
		try {
			recordStore = RecordStore.openRecordStore("3ballz", true);
			if (recordStore.getNumRecords() == 0) recordStore.addRecord("0".getBytes(), 0, 1);
			hi = Integer.parseInt(new String(recordStore.getRecord(1)));
		} catch (Exception e) {
			System.out.println("error open rms score " + e);
		}
	}

	protected void keyPressed(int k) {
		if (screenState == 3) return;
		int a = k == KEY_NUM2 ? UP : k == KEY_NUM4 ? LEFT : k == KEY_NUM6 ? RIGHT
			: k == KEY_NUM8 ? DOWN : k == KEY_NUM5 ? FIRE : getGameAction(k);
		// Unmapped actions leave x, y equal to cx, cy, which the sum check rejects.
		int x = cx + (a == LEFT ? -1 : a == RIGHT ? 1 : 0), y = cy + (a == UP ? -1 : a == DOWN ? 1 : 0);
		if (a == FIRE) {
			screenState = 1 - screenState;
		} else if (x >= 0 && x < N && y >= 0 && y < N && x + y != cx + cy) {
			if (screenState == 1) {
				int t = b[x][y];
				b[x][y] = b[cx][cy];
				b[cx][cy] = t;
				// A swap costs a change even if it forms no line.
				ch--;
				clear();
				screenState = ch > 0 ? 0 : 3;
				if (sc > hi) {
					hi = sc;
					byte[] d = ("" + hi).getBytes();
					try {
						recordStore.setRecord(1, d, 0, d.length);
					} catch (Exception e) {
						System.out.println("error in rms score " + e);
					}
				}
			}
			cx = x;
			cy = y;
		}
		repaint();
	}

	/** Clears lines of 3 or more, drops the balls above and fills from the top, until no line is left. */
	void clear() {
		for (boolean f = true; f; ) {
			boolean[][] m = new boolean[N][N];
			f = false;
			// The non-short-circuit | runs both directions, so a ball in both a horizontal and a
			// vertical run is scored in each.
			for (int i = 0; i < N * N; i++) f |= line(i % N, i / N, 1, 0, m) | line(i % N, i / N, 0, 1, m);
			for (int x = 0; x < N; x++) {
				int k = N;
				// k is the next free slot from the bottom; unmarked balls sink, then the top k
				// cells get random colours.
				for (int y = N - 1; y >= 0; y--) if (!m[x][y]) b[x][--k] = b[x][y];
				while (k > 0) b[x][--k] = r.nextInt(C.length);
			}
		}
	}

	/** Marks and scores the line that starts at x, y going dx, dy, if it has 3 or more balls. */
	boolean line(int x, int y, int dx, int dy, boolean[][] m) {
		int n = 1;
		// Only a run's first cell counts it, so each run is scored once.
		if (x >= dx && y >= dy && b[x - dx][y - dy] == b[x][y]) return false;
		while (x + n * dx < N && y + n * dy < N && b[x + n * dx][y + n * dy] == b[x][y]) n++;
		if (n < 3) return false;
		for (int i = 0; i < n; i++) m[x + i * dx][y + i * dy] = true;
		// A run of 4 gives 40 + 50 = 90 points and one extra change.
		sc += n * 10;
		if (n > 3) {
			sc += (n - 3) * 50;
			ch += n - 3;
		}
		return true;
	}

	protected void paint(Graphics g) {
		// Cell size leaves room for three text lines below the board.
		int h = g.getFont().getHeight(), c = Math.min(getWidth(), getHeight() - 3 * h) / N, y = 0;
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (screenState < 3) {
			for (int i = 0; i < N * N; i++) {
				g.setColor(C[b[i % N][i / N]]);
				g.fillArc(i % N * c + 1, i / N * c + 1, c - 2, c - 2, 0, 360);
			}
			g.setColor(screenState == 1 ? 0xFF8000 : 0xFFFFFF);
			g.drawRect(cx * c, cy * c, c - 1, c - 1);
			y = N * c;
		}
		g.setColor(0xFFFFFF);
		g.drawString(screenState < 3 ? "Changes: " + ch : "Game over", 0, y, 20);
		g.drawString("Score: " + sc, 0, y + h, 20);
		g.drawString("Hi-Score: " + hi, 0, y + 2 * h, 20);
	}
}
