/*
 * Starts the MIDlet in a headless MicroEmulator once for all tests, records whether its canvas
 * repaints itself and survives a pause and resume, then hides it so later drawing is not
 * disturbed. Each test draws onto a fresh white 240 by 400 image through the shared DotMatrixFont
 * singleton and inspects the pixels. The load test changes the font and restores it afterwards, so
 * the other tests see the default font.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs, run in the MIDlet that MicroEmulator starts, drawn on a real MicroEmulator image.
 */
public class KDotMatrixFontTest {
	private static final int W = 240, H = 400;
	private static DemoCanvas canvas;
	private static boolean repaintedItself, resumedSameCanvas;

	@BeforeClass
	public static void startMIDlet() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "KDotMatrixFontMIDlet"});
		// Polls for up to 100 times 50 ms until the MIDlet's current displayable is available, and
		// casts it to the demo canvas.
		for (int i = 0; i < 100 && canvas == null; i++) {
			Thread.sleep(50);
			canvas = (DemoCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		// Each paint draws the random block with the font's Random.
		DotMatrixFont.getInstance().random = new Random(0);
		Thread.sleep(300);
		// A fresh Random(0) gives the unused first value of the seed, so a different value means a
		// paint consumed numbers during the 300 ms wait.
		repaintedItself = DotMatrixFont.getInstance().random.nextInt() != new Random(0).nextInt();
		// A new canvas on resume would start a second repaint thread.
		MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		access.pauseApp();
		access.startApp();
		resumedSameCanvas = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == canvas;
		// Hides the canvas, so that its thread no longer paints with the font the tests draw with.
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(new Form(""));
		// Waits up to five seconds for the Form to take over, so no paint runs on the canvas
		// thread while tests use the shared font.
		for (int i = 0; i < 100 && canvas.isShown(); i++)
			Thread.sleep(50);
	}

	private static int[] pixels(Image img) {
		int[] rgb = new int[W * H];
		img.getRGB(rgb, 0, W, 0, 0, W, H);
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xFFFFFF;
		return rgb;
	}

	/** {left, top, right, bottom} of the pixels that are not white. */
	private static int[] bounds(int[] rgb) {
		// Starts inverted, so an all-white image returns {240, 400, -1, -1}; a right edge of -1
		// therefore means nothing was drawn.
		int[] b = {W, H, -1, -1};
		for (int i = 0; i < rgb.length; i++)
			if (rgb[i] != 0xFFFFFF) {
				b[0] = Math.min(b[0], i % W);
				b[1] = Math.min(b[1], i / W);
				b[2] = Math.max(b[2], i % W);
				b[3] = Math.max(b[3], i / W);
			}
		return b;
	}

	/** Mode 0's colour of glyph row r. */
	private static int gradient(int r) {
		// Red and blue rise 30 per row and clamp at 255, with green fixed at 20; row 0 gives
		// 0x1C1446, and from row 8 on both channels stay at 255.
		return Math.min(255, 28 + r * 30) << 16 | 20 << 8 | Math.min(255, 70 + r * 30);
	}

	private static int[] drawn(String text, int x, int y, int anchor, int mode) {
		Image img = Image.createImage(W, H); // white
		Graphics g = img.getGraphics();
		g.setColor(0x123456);
		// A negative mode selects plain drawText in the set colour 0x123456, and any other mode
		// goes to drawTextMode.
		if (mode < 0)
			DotMatrixFont.getInstance().drawText(g, text, x, y, anchor);
		else
			DotMatrixFont.getInstance().drawTextMode(g, text, x, y, anchor, mode);
		return pixels(img);
	}

	@Test
	public void demoCanvasDrawsItsThreeBlocks() {
		Image img = Image.createImage(W, H);
		canvas.paint(img.getGraphics());
		int[] rgb = pixels(img);
		int cx = canvas.getWidth() / 2;
		assertTrue("the canvas repaints itself", repaintedItself);
		assertTrue("resume shows the same canvas", resumedSameCanvas);
		assertEquals(0xFA9628, rgb[0]); // orange top left
		assertEquals(0xFA96FF, rgb[(canvas.getHeight() - 1) * W]); // pink bottom left
		// ABCDEFGH as the first line of the plain block in black and of the gradient block (y 128).
		int black = 0, gradient = 0;
		// Scans the first 16 rows and the 64 columns centred on the canvas, once at the top and
		// once from y 128, and needs only more than 50 matches.
		for (int r = 0; r < 16; r++)
			for (int x = cx - 32; x < cx + 32; x++) {
				if (rgb[r * W + x] == 0)
					black++;
				if (rgb[(128 + r) * W + x] == gradient(r))
					gradient++;
			}
		assertTrue("ABCDEFGH in black", black > 50);
		assertTrue("ABCDEFGH in gradient", gradient > 50);
	}

	@Test
	public void loadReplacesTheFontByNameAndKeepsItWhenTheNameHasNoResource() {
		assertEquals(16, DotMatrixFont.getInstance().getLineHeight());
		int[] before = drawn("A中", 0, 0, 0, -1);
		DotMatrixFont.getInstance().load("NoSuchFont");
		assertEquals(16, DotMatrixFont.getInstance().getLineHeight());
		// An unknown name must leave the loaded font unchanged, so the same text draws the same
		// pixels.
		assertArrayEquals(before, drawn("A中", 0, 0, 0, -1));
		// One row of 8 pixels: B lights the leftmost, A the rightmost.
		DotMatrixFont.getInstance().load("TwoGlyphs");
		try {
			// The only lit pixel is at x 7, y 0.
			assertArrayEquals(new int[] {7, 0, 7, 0}, bounds(drawn("A", 0, 0, 0, -1)));
		} finally {
			// Restores the default font even if the assertion fails.
			DotMatrixFont.getInstance().load("KDotMatrixFontExample");
		}
		assertArrayEquals(before, drawn("A中", 0, 0, 0, -1));
	}

	@Test
	public void drawTextPlacesGlyphsByAnchorInTheCurrentColour() {
		int[] rgb = drawn("AB", 100, 100, Graphics.LEFT | Graphics.TOP, -1);
		int[] b = bounds(rgb);
		// Two 8-pixel glyphs fit a 16 by 16 box at the anchor point.
		assertTrue(b[0] >= 100 && b[2] < 116 && b[1] >= 100 && b[3] < 116);
		for (int p : rgb)
			assertTrue(p == 0xFFFFFF || p == 0x123456);
		int[][] shifts = {
				{Graphics.RIGHT, -16, 0}, {Graphics.HCENTER, -8, 0}, {Graphics.BOTTOM, 0, -16},
				{Graphics.VCENTER, 0, -8}, {Graphics.BASELINE, 0, -8}};
		for (int[] s : shifts) {
			int[] moved = bounds(drawn("AB", 100, 100, s[0], -1));
			assertArrayEquals("anchor " + s[0], new int[] {b[0] + s[1], b[1] + s[2], b[2] + s[1], b[3] + s[2]}, moved);
		}
		int[] replacement = drawn("\uFFFD", 0, 0, 0, -1);
		// A private-use character draws the same pixels as the replacement character, which must
		// draw something.
		assertArrayEquals(replacement, drawn("\uE000", 0, 0, 0, -1));
		assertNotEquals(bounds(replacement)[2], -1);
	}

	@Test
	public void drawTextModeColoursByRowOrAtRandom() {
		int[] plain = drawn("中", 0, 0, 0, -1);
		int[] gradient = drawn("中", 0, 0, 0, 0);
		int[] random = drawn("中", 0, 0, 0, 1);
		Set<Integer> colours = new HashSet<Integer>();
		for (int i = 0; i < plain.length; i++) {
			assertEquals(plain[i] == 0xFFFFFF, gradient[i] == 0xFFFFFF);
			assertEquals(plain[i] == 0xFFFFFF, random[i] == 0xFFFFFF);
			if (plain[i] == 0xFFFFFF)
				continue;
			int r = i / W;
			assertEquals(gradient(r), gradient[i]);
			// Random colours keep red at most 0x7F and blue at 0 or 0x40, and more than five
			// distinct colours must appear.
			assertTrue((random[i] >> 16) <= 0x7F);
			assertTrue((random[i] & 0xFF) == 0 || (random[i] & 0xFF) == 0x40);
			colours.add(random[i]);
		}
		assertTrue(colours.size() > 5);
	}

	@Test
	public void measureWidthAdvancesAsciiByEightOthersBySixteen() {
		DotMatrixFont font = DotMatrixFont.getInstance();
		assertEquals(0, font.measureWidth(""));
		assertEquals(8, font.measureWidth("~"));
		// 0x7F already counts as wide, so the 8-pixel advance stops at '~'; "A中国" is 8 + 16 + 16 =
		// 40.
		assertEquals(16, font.measureWidth("\u007F"));
		assertEquals(40, font.measureWidth("A中国"));
	}
}
