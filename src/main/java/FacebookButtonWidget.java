/*
 * Draws a centred icon that, when triggered, opens a configured URL and then quits the MIDlet. A
 * trigger is the select or fire key while this widget is the hovered list item, or a tap inside
 * its bounds. In init, a "mode" attribute containing "connect" picks the connect icon and URL,
 * unless the stored connected flag contains "true". Hover is found by comparing the shared
 * "sys.menu.hover" property with the "sys.list.init" value captured during init.
 */
import framework.app.ui.core.BaseMIDlet;
import framework.app.ui.core.Widget;
import framework.markup.dom.Element;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FacebookButtonWidget implements Widget {
	private String targetUrl;
	private Image icon;
	private boolean filled;
	
	private int hoverId;
	private boolean connectMode;
	private int posX, posY;
	private int width, height;

	private int frame;
	private boolean frameGrowing;

	public void init(int id, int count, Element attributes, boolean visible) {
		filled = false;

		// Keeps the list position current at creation; paint and key handling compare it with
		// "sys.menu.hover" to tell whether this widget is highlighted.
		hoverId = BaseMIDlet.getIntProperty("sys.list.init", 0);

		String mode = BaseMIDlet.getAttribute(attributes, "mode");
		if (mode != null && mode.indexOf("connect") > -1) {
			connectMode = true;
			String fbc = BaseMIDlet.getPropertyOrDefault("bravo.facebook.connected", "false");
			// A stored connected flag overrides the connect request, so an already connected user
			// gets the plain icon and URL.
			if (fbc.indexOf("true") > -1) {
				connectMode = false;
			}
		} else {
			connectMode = false;
		}

		if (connectMode) {
			icon = BaseMIDlet.loadImage("/facebook_connect.png", false);
			targetUrl = BaseMIDlet.getProperty("bravo.facebook.connect.url");
		} else {
			icon = BaseMIDlet.loadImage("/facebook.png", false);
			targetUrl = BaseMIDlet.getProperty("bravo.facebook.url");
		}
		
		String fill = BaseMIDlet.getAttribute(attributes, "fill");
		if (fill != null && fill.indexOf("true") > -1) {
			filled = true;
		}
	}

	public void setBounds(int x, int y, int w, int h) {
		posX = x;
		posY = y;
		width = w;
		height = h;
	}

	public void move(int x, int y) {
		posX += x;
		posY += y;
	}

	public void setFocused(boolean value) {
	}

	public void paint(Graphics g) {
		if (filled) {
			g.setColor(0xededed);
			g.fillRect(posX, posY, width, height);
		}
		g.drawImage(icon, posX + width/2, posY + height/2, Graphics.VCENTER | Graphics.HCENTER);
		boolean hover = BaseMIDlet.getIntProperty("sys.menu.hover", 0) == hoverId;

		// The hint is set only when none is showing, so repeated paints do not replace another
		// hint.
		if (hover && BaseMIDlet.getHint().length() == 0) {
			if (connectMode) {
				BaseMIDlet.showHint("Connect", false);
			} else {
				BaseMIDlet.showHint("Facebook", false);
			}
		}
	}

	public void onKeyPressed(int keyCode, int gameAction) {
		boolean hover = BaseMIDlet.getIntProperty("sys.menu.hover", 0) == hoverId;
		if (hover) {
			if (keyCode == BaseMIDlet.selectKey || gameAction == Canvas.FIRE) {
				openFacebook();
			}
		}
	}

	private void openFacebook() {
		BaseMIDlet.openUrl(targetUrl);
		// Quitting right after openUrl ends the app as soon as the URL is handed off.
		BaseMIDlet.quit();
	}
	
	public void onKeyReleased(int keyCode, int gameAction) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
		// Strict comparisons leave out the border pixels: with posX 10 and width 40, x must be 11
		// to 49.
		if (x > posX && y > posY && x < posX + width && y < posY + height) {
			BaseMIDlet.vibrate(20);
			openFacebook();
		}
	}

	public void update() {
		// frame starts at 0 with frameGrowing false, so the first call takes it to -1 and turns it
		// round; after that it cycles 0, 1, 2, 3, 4, 3, 2, 1, 0.
		if (frameGrowing) {
			frame++;
			if (frame > 3) {
				frameGrowing = false;
			}
		} else {
			frame--;
			if (frame <= 0) {
				frameGrowing = true;
			}
		}
	}
}
