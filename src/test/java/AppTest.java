/*
 * Drives one running MIDletEntry from JUnit: start boots it in MicroEmulator's Headless, and each
 * test opens views by their id properties, hovers an entry, feeds it keys or taps directly, then
 * checks BaseMIDlet's properties, its record stores, the entries array or painted pixels. All
 * tests share that MIDlet and BaseMIDlet's static properties and entries, so what one test sets
 * can still hold in the next. Where the host changes screens on its own thread, shown polls the
 * display until the wanted screen is current.
 */
import static framework.app.ui.core.BaseMIDlet.getProperty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import framework.app.ui.core.AdWidget;
import framework.app.ui.core.BaseMIDlet;
import framework.app.ui.core.HighscoreWidget;
import framework.app.ui.core.TextInputWidget;
import framework.app.ui.core.Widget;

import game.GameWidget;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class AppTest {
	static MIDletEntry midlet;
	static Widget[] first;

	// Starts MIDletEntry once per JVM in MicroEmulator's Headless, with the tests' own classes.
	@BeforeClass
	public static synchronized void start() {
		// FacebookTest calls this as well, so the check keeps both test classes on the same MIDlet
		// instance.
		if (midlet == null) {
			Headless.main(new String[] {"--usesystemclassloader", "MIDletEntry"});
			midlet = (MIDletEntry) MIDletBridge.getCurrentMIDlet();
			first = BaseMIDlet.entries;
		}
	}

	@Test
	public void startSetsLayoutAndShowsMainView() {
		// 176x220 screen, 24 px header, 168x40 menu background.
		assertEquals(168, BaseMIDlet.getIntProperty("sz-body-w", 0));
		assertEquals(38, BaseMIDlet.getIntProperty("sz-menubottom", 0));
		assertEquals(180, BaseMIDlet.getIntProperty("sz-ad-y", 0));
		assertEquals(154, BaseMIDlet.getIntProperty("sz-hs-h", 0));
		assertEquals("true", getProperty("adsoff"));
		assertEquals(getProperty("view.main"), getProperty("dyn.view-askbuy"));
		assertNotNull(getProperty("buynow.url"));
		assertNotNull(BaseMIDlet.readRecord(BaseMIDlet.storeName + "_sett", 1));
		// Entry 1 is the option row, entry 5 the Facebook button and entry 6 the ad strip that the
		// tests below use.
		assertEquals(7, first.length);
		assertTrue(first[1] instanceof MenuItemWidget && first[5] instanceof FacebookButtonWidget);
	}

	@Test
	public void optionRowStepsAndWrapsOnlyWhileHovered() {
		Widget row = hover("view.main", 1);
		assertEquals("1", getProperty("input.time"));
		// LEFT from choice 1 wraps to 4 and RIGHT from 4 wraps back to 1, so the row runs from 1
		// to 4.
		row.onKeyPressed(Canvas.KEY_NUM4, Canvas.LEFT);
		assertEquals("4", getProperty("input.time"));
		row.onKeyPressed(Canvas.KEY_NUM6, Canvas.RIGHT);
		assertEquals("1", getProperty("input.time"));
		// Key -5 is not the select key (-6), so here the FIRE game action alone steps forward,
		// from 1 to 2.
		row.onKeyPressed(-5, Canvas.FIRE);
		assertEquals("2", getProperty("input.time"));
		tap(row, 10, 40);
		assertEquals("1", getProperty("input.time"));
		tap(row, 170, 40);
		assertEquals("2", getProperty("input.time"));

		// With entry 2 hovered the row is no longer hovered, so both the key and the tap leave
		// choice 2 alone.
		BaseMIDlet.setProperty("sys.menu.hover", "2", false);
		row.onKeyPressed(Canvas.KEY_NUM6, Canvas.RIGHT);
		tap(row, 170, 40);
		assertEquals("2", getProperty("input.time"));
	}

	@Test
	public void menuBackgroundIsDrawn() {
		int[] pixel = new int[1];
		// A new mutable image starts all white, so any other colour at (10, 60) comes from entry
		// 0's paint; the mask below drops the alpha byte.
		paint(hover("view.main", 0)).getRGB(pixel, 0, 1, 10, 60, 1, 1);
		assertEquals(0xc8d4ec, pixel[0] & 0xffffff);
	}

	@Test
	public void adStripShowsNothingWhileAdsAreOff() {
		Widget ad = hover("view.main", 6);
		assertTrue(ad instanceof AdWidget);
		int[] pixels = new int[176 * 220];
		paint(ad).getRGB(pixels, 0, 176, 0, 0, 176, 220);
		for (int i = 0; i < pixels.length; i++) {
			assertEquals(0xffffff, pixels[i] & 0xffffff);
		}
	}

	@Test
	public void vibrationAndSoundAreMarkedStoredAndRestored() throws IOException {
		// Entry 1 turns vibration off and marks item 2; entry 0 then turns it back on, so the
		// stored record holds on for vibration, then off for sound.
		hover("view.settings", 1).onKeyPressed(-5, Canvas.FIRE);
		assertEquals("off", getProperty("sys.vibration"));
		assertEquals("2", getProperty("vibration.item-select"));
		hover("view.settings", 0).onKeyPressed(BaseMIDlet.selectKey, 0);
		assertEquals("1", getProperty("vibration.item-select"));
		hover("view.settings", 3).onKeyPressed(-5, Canvas.FIRE);
		assertEquals("2", getProperty("sound.item-select"));

		DataInputStream stored = record("_sys");
		assertEquals("on", stored.readUTF());
		assertEquals("off", stored.readUTF());
		midlet.onInit();
		assertEquals("off", getProperty("sys.sound"));
	}

	@Test
	public void nicknameIsTypedStoredAndReadBack() throws Exception {
		TextInputWidget entry = (TextInputWidget) hover("view.settings", 4);
		entry.onKeyPressed(-5, Canvas.FIRE);
		TextBox box = (TextBox) shown(TextBox.class);
		box.setString("Ann");
		entry.commandAction(new Command("OK", Command.OK, 1), box);
		shown(Canvas.class);
		entry.onKeyPressed(BaseMIDlet.selectKey, 0);
		box = (TextBox) shown(TextBox.class);
		box.setString("Bob");
		entry.commandAction(new Command("Cancel", Command.CANCEL, 1), box);
		assertEquals("Ann", getProperty("hs.nickname"));

		assertEquals("Ann", record("_sett").readUTF());
		BaseMIDlet.setProperty("hs.nickname", "", false);
		midlet.onInit();
		assertEquals("Ann", getProperty("hs.nickname"));
	}

	@Test
	public void roundScoresEndsInResultAndMenuReturns() throws InterruptedException {
		// The option row's choice is read as input.time when the game entry is made, and the round
		// lasts that many times 5 s.
		hover("view.main", 1).onKeyPressed(-5, Canvas.FIRE);
		Widget game = hover("view.game", 0);
		// FIRE, the select key and a tap inside each score a point; RIGHT with key 6 is neither,
		// so the score ends at 3.
		game.onKeyPressed(-5, Canvas.FIRE);
		game.onKeyPressed(BaseMIDlet.selectKey, 0);
		tap(game, 88, 100);
		game.onKeyPressed(Canvas.KEY_NUM6, Canvas.RIGHT);
		// Choice 2: a ten-second round.
		Thread.sleep(9000);
		assertTrue(BaseMIDlet.entries[0] == game);
		Thread.sleep(2000);
		assertTrue(BaseMIDlet.entries[0] instanceof GameWidget && BaseMIDlet.entries.length == 3);
		// The score and group are static, so they outlive the game entry; a result-mode init
		// resets neither, as it skips the playing branch.
		GameWidget.submitScore();
		assertEquals("2", getProperty("hs.group"));
		assertEquals("3", getProperty("hs.score"));

		hover("view.result", 2).onKeyPressed(-5, Canvas.FIRE);
		assertTrue(BaseMIDlet.entries[1] instanceof MenuItemWidget);
	}

	@Test
	public void submitEntersTableBestFirstAndViewClearsScore() {
		String[] nicknames = {"Bo", "Cy", "Al"};
		for (int i = 0; i < 3; i++) {
			hover("view.main", 0);
			Widget game = hover("view.game", 0);
			// (i + 1) % 3 + 1 gives 2, 3 and 1 points for i = 0, 1 and 2, that is for Bo, Cy and
			// Al.
			for (int points = 0; points < (i + 1) % 3 + 1; points++) {
				game.onKeyPressed(-5, Canvas.FIRE);
			}
			BaseMIDlet.setProperty("hs.nickname", nicknames[i], false);
			BaseMIDlet.openView("view.submit-highscore");
			assertTrue(getProperty("hs.hash").length() > 0);
		}
		// Scores 2, 3 and 1 in group 1: best first.
		Vector table = (Vector) HighscoreWidget.tables.get("1");
		assertEquals(3, table.size());
		assertEquals("Cy", ((Object[]) table.elementAt(0))[1]);
		assertEquals("Al", ((Object[]) table.elementAt(2))[1]);

		BaseMIDlet.setProperty("bravo.promo.url", "promo", false);
		BaseMIDlet.openView("view.update-highscore");
		assertEquals("1", getProperty("hs.group"));
		// Joining the two values gives an empty string only if both are empty, since a null would
		// be joined as "null".
		assertEquals("", getProperty("hs.score") + getProperty("hs.hash"));
		// An empty hs.score adds no row when the table entry is made, so the table keeps its three
		// rows.
		assertEquals(3, table.size());
		assertEquals("", getProperty("bravo.promo.url"));
	}

	// Opens the view whose id the property holds and hovers its entry i, as UP/DOWN would.
	static Widget hover(String view, int i) {
		BaseMIDlet.openView(view);
		// openView already hovered entry 0; setting the property moves the hover to entry i, which
		// entries compare with their own index.
		BaseMIDlet.setProperty("sys.menu.hover", "" + i, false);
		return BaseMIDlet.entries[i];
	}

	static Image paint(Widget entry) {
		Image screen = Image.createImage(176, 220);
		entry.paint(screen.getGraphics());
		return screen;
	}

	static void tap(Widget entry, int x, int y) {
		entry.onPointerPressed(x, y);
		entry.onPointerReleased(x, y);
	}

	// The host changes screens a little later, on its own thread.
	private static Object shown(Class type) throws InterruptedException {
		Display display = Display.getDisplay(midlet);
		for (int i = 0; i < 50 && !type.isInstance(display.getCurrent()); i++) {
			Thread.sleep(100);
		}
		assertTrue(type.isInstance(display.getCurrent()));
		return display.getCurrent();
	}

	private static DataInputStream record(String store) {
		// Reads record 1 of the store named storeName plus the suffix; a missing store makes
		// readRecord give null, and the stream then throws a NullPointerException.
		return new DataInputStream(new ByteArrayInputStream(BaseMIDlet.readRecord(BaseMIDlet.storeName + store, 1)));
	}
}
