/*
 * Acts as the application entry on top of the framework MIDlet. On start it publishes layout sizes
 * as string properties worked out from the screen size and image dimensions, restores a saved
 * nickname, and sets the ad and purchase properties. It maps markup screen ids to widget classes
 * and saves vibration, sound and nickname changes to a settings record. On view events it
 * refreshes the high-score properties before handing control to the base class. The settings
 * record holds one UTF string, the nickname, written by saveSettings and read back in onInit.
 */
import framework.app.ui.core.AdWidget;
import framework.app.ui.core.BaseMIDlet;
import framework.app.ui.core.TextInputWidget;
import framework.app.ui.core.Widget;
import game.GameWidget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

public class MIDletEntry extends BaseMIDlet {

	private static String buyNowUrl = "%BUYNOW_URL%";

	public final void onInit() {
		super.onInit();

		for (int i = 10; i <= 100; i += 10) {
			// Multiplying before dividing keeps precision: on a 240-pixel screen "szw-10" is 24
			// and "szw-100" is 240, with integer division truncating.
			setProperty("szw-" + i, "" + (screenWidth * i)/100, false);
		}
		for (int i = 10; i <= 100; i += 10) {
			setProperty("szh-" + i, "" + (screenHeight * i)/100, false);
		}

		Image head = loadImage("/top_header.png", true);
		setProperty("sz-header-w", head.getWidth()+"", false);
		setProperty("sz-header-h", head.getHeight()+"", false);

		setProperty("sz-body-x", "4", false);
		// The shift doubles the body x inset so it applies on both sides; a 240-wide screen gives
		// 232.
		setProperty("sz-body-w", "" + (screenWidth - (getIntProperty("sz-body-x", 0) << 1)), false);
		setProperty("sz-body-y", ""+(head.getHeight()+1), false);
		// The body fills the space below the header with one spare pixel; a 320 screen and a
		// 40-high header give y 41 and height 278.
		setProperty("sz-body-h", "" + (screenHeight - getIntProperty("sz-body-y", 0) - 1), false);

		setProperty("sz-menu-y", ""+(head.getHeight()+getSpacing()), false);
		Image bg = loadImage("/menu_bg.png", true);

		// Centres the menu background; a 240 screen and a 200-wide image give x 20.
		setProperty("sz-menu-x", "" + (screenWidth/2 - bg.getWidth()/2), false);
		setProperty("sz-menu-w", "" + bg.getWidth(), false);
		setProperty("sz-menu-h", "" + bg.getHeight(), false);

		setProperty("sz-menubottom", "" + (getIntProperty("sz-menu-h", 0)-2), false);

		setProperty("sz-menufull-h", "" + (screenHeight - getIntProperty("sz-menu-y", 0) - getSpacing()), false);
		
		setProperty("sz-menumain-y", "" + (getSpacing()), false);
		setProperty("sz-menumainfull-h", "" + (screenHeight - getIntProperty("sz-menumain-y", 0) - getSpacing()), false);

		setProperty("sz-ad-x", "0", false);
		setProperty("sz-ad-h", "" + loadImage("/menu_bg.png", false).getHeight(), false);
		setProperty("sz-ad-w", "" + (screenWidth), false);
		// The ad strip sits at the bottom, at the full screen height minus the menu background
		// height; "sz-hs-h" is then the body height less that strip.
		setProperty("sz-ad-y", "" + (getIntProperty("szh-100", 0)-getIntProperty("sz-ad-h", 0)), false);
		setProperty("sz-hs-h", "" + (getIntProperty("sz-body-h", 0)  - getIntProperty("sz-ad-h", 0)), false);
		
		// restore the saved nickname, or create the settings record
		byte[] data = readRecord(storeName+"_sett", 1);
		// A missing record means first start, so an empty nickname is stored and written out at
		// once; if the record fails to parse, the nickname property is left unset.
		if (data == null) {
			setProperty("hs.nickname", "", false);
			saveSettings();
		} else {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			try {
				setProperty("hs.nickname", dis.readUTF(), false);
			} catch (Exception ex) {
			}
		}

		setProperty("adsoff", "true", true);
		setProperty("dyn.view-askbuy", getProperty("view.main"), true);
		setProperty("buynow.url", ""+buyNowUrl, true);
	}

	protected final void onSettingChanged(String name, String value) {
		// Each recognised setting is stored and the record saved, then its select item is set to
		// "1" for "on" or "2" for anything else; the base class still receives every change
		// afterwards.
		if (name.compareTo("sys.vibration") == 0) {
			setProperty(name, value, false);
			saveSettings();
			if (value.compareTo("on") == 0) {
				setProperty("vibration.item-select", "1", false);
				vibrate(1000);
			} else {
				setProperty("vibration.item-select", "2", false);
			}
		} else if (name.compareTo("sys.sound") == 0) {
			setProperty(name, value, false);
			saveSettings();		
			if (value.compareTo("on") == 0) {
				setProperty("sound.item-select", "1", false);
			} else {
				setProperty("sound.item-select", "2", false);
			}
		} else if (name.compareTo("hs.nickname") == 0) {
			setProperty(name, value, false);
			saveSettings();
		}

		super.onSettingChanged(name, value);
	}

	public final Widget createScreen(String screenId) {
		// Ids that match none of these fall through to the base class; "app.result" and "app.game"
		// each get a new GameWidget.
		if (screenId.compareTo("app.menu-item") == 0) {
			return new MenuItemWidget();
		} else if (screenId.compareTo("app.menu-bg") == 0) {
			return new MenuBackgroundWidget();
		} else if (screenId.compareTo("pharo.ex.textinput") == 0) {
			return new TextInputWidget();
		} else if (screenId.compareTo("app.result") == 0) {
			return new GameWidget();
		} else if (screenId.compareTo("app.game") == 0) {
			return new GameWidget();
		} else if (screenId.compareTo("app.facebook") == 0) {
			return new FacebookButtonWidget();
		} else if (screenId.compareTo("pharo.ad") == 0) {
			return new AdWidget();
		}
		
		return super.createScreen(screenId);
	}

	protected final void onViewEvent(int eventId, int params) {
		// Event ids are compared with integer properties that read as 0 when unset, so an event id
		// of 0 would match both branches.
		if (eventId == getIntProperty("view.update-highscore", 0)) {
			// Prepares a high-score view: the group comes from GameWidget, while score and hash
			// are cleared.
			setProperty("hs.group", ""+GameWidget.scoreGroup, true);
			setProperty("hs.score", "", true);
			setProperty("hs.hash", "", true);
			setProperty("dyn.view.update-highscore", getProperty("view.update-highscore"), true);
		}

		if (eventId == getIntProperty("view.submit-highscore", 0)) {
			GameWidget.submitScore();
			setProperty("dyn.view.update-highscore", getProperty("view.update-highscore"), true);
		}

		// Runs for every event, clearing the promo URL before the base class handles it.
		setProperty("bravo.promo.url", "", true);
		super.onViewEvent(eventId, params);
	}


	private static void saveSettings() {
		// System settings are saved first, then the nickname is written as the only UTF field of
		// the "_sett" record; write errors are caught and ignored.
		saveSystemSettings();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(getPropertyOrDefault("hs.nickname", ""));
			writeRecord(storeName+"_sett", baos.toByteArray());

		} catch (Exception ex) {
		}
	}
}
