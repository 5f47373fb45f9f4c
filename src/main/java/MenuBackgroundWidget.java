/*
 * Paints the menu background image with its top-left corner at the widget position, which
 * setBounds sets and move shifts. Size, focus, key, pointer and update calls have no effect.
 */
import framework.app.ui.core.BaseMIDlet;
import framework.app.ui.core.Widget;
import framework.markup.dom.Element;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuBackgroundWidget implements Widget {
	private Image normalImage;
	private Image hoverImage;
	private int posX, posY;

	public void init(int id, int count, Element attributes, boolean visible) {
		normalImage = BaseMIDlet.loadImage("/menu_bg.png", false);
		hoverImage = BaseMIDlet.loadImage("/menu_bg_on.png", false);
	}

	public void setBounds(int x, int y, int w, int h) {
		posX = x;
		posY = y;
	}

	public void move(int x, int y) {
		posX += x;
		posY += y;
	}

	public void setFocused(boolean value) {
	}

	public void paint(Graphics g) {
		// The image's own size sets the drawn area, which is why setBounds keeps only x and y.
		g.drawImage(normalImage, posX, posY, Graphics.TOP | Graphics.LEFT);
	}

	public void onKeyPressed(int keyCode, int gameAction) {
	}

	public void onKeyReleased(int keyCode, int gameAction) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}

	public void update() {
	}
}
