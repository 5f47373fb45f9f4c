import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.app.ui.core.BaseMIDlet;
import framework.app.ui.core.Widget;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class FacebookTest {
	/**
	 * The listener's thread adds while the test thread reads, and Vector is synchronized.
	 */
	private final Vector messages = new Vector();

	@Test
	public void hintOpensUrlAndQuits() throws InterruptedException {
		// Shares AppTest's MIDlet, which launches only once per JVM.
		AppTest.start();
		// MicroEmulator reports each platform request as a message; requested() takes them in
		// order.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.addElement(text);
			}
		});
		Widget button = AppTest.hover("view.main", 5);
		AppTest.paint(button);
		// Painting the hovered button sets the hint.
		assertEquals("Connect", BaseMIDlet.getHint());
		AppTest.tap(button, 88, 150);
		assertTrue(requested().endsWith(BaseMIDlet.getProperty("bravo.facebook.connect.url")));
		// Opening the URL quits the app, so another MIDlet is now current.
		assertTrue(MIDletBridge.getCurrentMIDlet() != AppTest.midlet);

		// Connected already: the plain URL, chosen when the entry is made.
		BaseMIDlet.setProperty("bravo.facebook.connected", "true", false);
		button = AppTest.hover("view.main", 5);
		BaseMIDlet.setProperty("bravo.facebook.connected", "false", false);
		AppTest.paint(button);
		assertEquals("Facebook", BaseMIDlet.getHint());
		// A key, as a tap would vibrate the app that has quit.
		button.onKeyPressed(BaseMIDlet.selectKey, 0);
		assertTrue(requested().endsWith(BaseMIDlet.getProperty("bravo.facebook.url")));
	}

	// The host reports a platform request a little later, on its own thread.
	private String requested() throws InterruptedException {
		// Waits up to 50 × 100 ms, about 5 s.
		for (int i = 0; i < 50 && messages.isEmpty(); i++) {
			Thread.sleep(100);
		}
		String text = (String) messages.firstElement();
		// Removes the oldest message so the next call sees the next request.
		messages.removeElementAt(0);
		return text;
	}
}
