// Stand-in for the app framework's MIDlet base: no registry serves the framework.
package framework.app.ui.core;

import framework.markup.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class BaseMIDlet extends MIDlet {
	public static final int selectKey = -6;
	public static String storeName;
	public static int screenWidth, screenHeight;
	public static Widget[] entries = new Widget[0];

	static BaseMIDlet instance;
	static Canvas canvas;
	private static final Hashtable properties = new Hashtable();
	private static final Hashtable images = new Hashtable();
	private static final Vector views = new Vector();
	private static String hint = "";

	protected BaseMIDlet() {
		instance = this;
		storeName = getClass().getName();
	}

	public static String getProperty(String name) {
		return (String) properties.get(name);
	}

	public static String getPropertyOrDefault(String name, String def) {
		String value = getProperty(name);
		return value == null ? def : value;
	}

	public static int getIntProperty(String name, int def) {
		try {
			return Integer.parseInt(getProperty(name));
		} catch (RuntimeException ex) {
			return def;
		}
	}

	// Every frame is repainted, so values that views show need no notice.
	public static void setProperty(String name, String value, boolean shown) {
		properties.put(name, value);
	}

	public static String getAttribute(Element element, String name) {
		return (String) element.attributes.get(name);
	}

	public static Image loadImage(String path, boolean cache) {
		Image image = (Image) images.get(path);
		if (image == null) {
			try {
				image = Image.createImage(path);
			} catch (IOException ex) {
				return null;
			}
			if (cache) {
				images.put(path, image);
			}
		}
		return image;
	}

	public static String getHint() {
		return hint;
	}

	public static void showHint(String text, boolean flag) {
		hint = text;
	}

	public static void openUrl(String url) {
		try {
			instance.platformRequest(url);
		} catch (IOException ex) {
		}
	}

	public static void quit() {
		instance.notifyDestroyed();
	}

	public static void vibrate(int ms) {
		if (getProperty("sys.vibration").compareTo("on") == 0) {
			Display.getDisplay(instance).vibrate(ms);
		}
	}

	public static int getSpacing() {
		return 4;
	}

	public static byte[] readRecord(String store, int id) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, false);
			byte[] data = rs.getRecord(id);
			rs.closeRecordStore();
			return data;
		} catch (RecordStoreException ex) {
			return null;
		}
	}

	public static void writeRecord(String store, byte[] data) throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		if (rs.getNumRecords() == 0) {
			rs.addRecord(data, 0, data.length);
		} else {
			rs.setRecord(1, data, 0, data.length);
		}
		rs.closeRecordStore();
	}

	public static void saveSystemSettings() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(getProperty("sys.vibration"));
			dos.writeUTF(getProperty("sys.sound"));
			writeRecord(storeName + "_sys", baos.toByteArray());
		} catch (Exception ex) {
		}
	}

	public void onInit() {
		views.removeAllElements();
		setProperty("sys.vibration", "on", false);
		setProperty("sys.sound", "on", false);
		try {
			InputStream in = getClass().getResourceAsStream("/views.xml");
			ByteArrayOutputStream markup = new ByteArrayOutputStream();
			for (int b = in.read(); b > -1; b = in.read()) {
				markup.write(b);
			}
			Enumeration items = Element.parse(new String(markup.toByteArray(), "UTF-8")).children.elements();
			while (items.hasMoreElements()) {
				Element item = (Element) items.nextElement();
				if (item.name.compareTo("view") == 0) {
					views.addElement(item);
					// View ids count from 1, so an unset id (0) names no view.
					setProperty("view." + getAttribute(item, "name"), "" + views.size(), false);
				} else {
					setProperty(getAttribute(item, "name"), getAttribute(item, "value"), false);
				}
			}

			byte[] data = readRecord(storeName + "_sys", 1);
			if (data != null) {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
				setProperty("sys.vibration", dis.readUTF(), false);
				setProperty("sys.sound", dis.readUTF(), false);
			}
		} catch (IOException ex) {
		}
	}

	protected void onSettingChanged(String name, String value) {
		setProperty(name, value, true);
	}

	public Widget createScreen(String screenId) {
		if (screenId.compareTo("pharo.label") == 0) {
			return new LabelWidget();
		} else if (screenId.compareTo("pharo.highscore") == 0) {
			return new HighscoreWidget();
		}
		return null;
	}

	protected void onViewEvent(int eventId, int params) {
		Element view = (Element) views.elementAt(eventId - 1);
		Widget[] list = new Widget[view.children.size()];
		int y = size(view, view, "y");
		for (int i = 0; i < list.length; i++) {
			Element entry = (Element) view.children.elementAt(i);
			setProperty("sys.list.init", "" + i, false);
			list[i] = createScreen(getAttribute(entry, "type"));
			list[i].init(i, list.length, entry, true);
			if (getAttribute(entry, "y") != null) {
				y = size(entry, view, "y");
			}
			int h = size(entry, view, "h");
			list[i].setBounds(size(entry, view, "x"), y, size(entry, view, "w"), h);
			y += h + getSpacing();
		}
		entries = list;
		hover(0);
	}

	public static void openView(String property) {
		instance.onViewEvent(getIntProperty(property, 0), 0);
	}

	public static void changeSetting(String name, String value) {
		instance.onSettingChanged(name, value);
	}

	// A layout value is a number or the name of an int property; an entry without one takes its view's.
	private static int size(Element entry, Element view, String name) {
		String value = getAttribute(entry, name);
		if (value == null) {
			value = getAttribute(view, name);
		}
		try {
			return Integer.parseInt(value);
		} catch (RuntimeException ex) {
			return getIntProperty(value, 0);
		}
	}

	private static void hover(int index) {
		Widget[] list = entries;
		if (index < 0 || index >= list.length) {
			return;
		}
		setProperty("sys.menu.hover", "" + index, false);
		hint = "";
		for (int i = 0; i < list.length; i++) {
			list[i].setFocused(i == index);
		}
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new Screen();
			canvas.setFullScreenMode(true);
			screenWidth = canvas.getWidth();
			screenHeight = canvas.getHeight();
			onInit();
			openView("view.main");
			new Timer().schedule(new TimerTask() {
				public void run() {
					Widget[] list = entries;
					for (int i = 0; i < list.length; i++) {
						list[i].update();
					}
					canvas.repaint();
				}
			}, 100, 100);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	private static final class Screen extends Canvas {
		protected void paint(Graphics g) {
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());
			Widget[] list = entries;
			for (int i = 0; i < list.length; i++) {
				list[i].paint(g);
			}
			g.setColor(0);
			g.drawString(hint, getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
		}

		protected void keyPressed(int keyCode) {
			int action = getGameAction(keyCode);
			if (action == UP || action == DOWN) {
				hover(getIntProperty("sys.menu.hover", 0) + (action == UP ? -1 : 1));
			}
			send(0, keyCode, action);
		}

		protected void keyReleased(int keyCode) {
			send(1, keyCode, getGameAction(keyCode));
		}

		protected void pointerPressed(int x, int y) {
			send(2, x, y);
		}

		protected void pointerDragged(int x, int y) {
			send(3, x, y);
		}

		protected void pointerReleased(int x, int y) {
			send(4, x, y);
		}

		// To every entry of the view shown when the event came, though an entry may open another.
		private void send(int event, int a, int b) {
			Widget[] list = entries;
			for (int i = 0; i < list.length; i++) {
				if (event == 0) {
					list[i].onKeyPressed(a, b);
				} else if (event == 1) {
					list[i].onKeyReleased(a, b);
				} else if (event == 2) {
					list[i].onPointerPressed(a, b);
				} else if (event == 3) {
					list[i].onPointerDragged(a, b);
				} else {
					list[i].onPointerReleased(a, b);
				}
			}
		}
	}
}
