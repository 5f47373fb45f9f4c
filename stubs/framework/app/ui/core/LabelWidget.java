// Stand-in for the app framework's built-in label (pharo.label): no registry serves the framework.
package framework.app.ui.core;

import framework.markup.dom.Element;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LabelWidget implements Widget {
	protected Element attributes;
	private int hoverId;
	protected int posX, posY, width, height;

	public void init(int id, int count, Element attributes, boolean visible) {
		this.attributes = attributes;
		hoverId = id;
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

	private boolean hovered() {
		return BaseMIDlet.getIntProperty("sys.menu.hover", 0) == hoverId;
	}

	protected String text() {
		String select = BaseMIDlet.getAttribute(attributes, "select");
		if (select != null && BaseMIDlet.getAttribute(attributes, "item").equals(BaseMIDlet.getProperty(select))) {
			return "> " + BaseMIDlet.getAttribute(attributes, "text");
		}
		return BaseMIDlet.getAttribute(attributes, "text");
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.drawString(text(), posX + width / 2, posY + 2, Graphics.TOP | Graphics.HCENTER);
		if (hovered()) {
			g.drawRect(posX, posY, width - 1, height - 1);
		}
	}

	public void onKeyPressed(int keyCode, int gameAction) {
		if (hovered() && (keyCode == BaseMIDlet.selectKey || gameAction == Canvas.FIRE)) {
			activate();
		}
	}

	public void onKeyReleased(int keyCode, int gameAction) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
		if (x > posX && y > posY && x < posX + width && y < posY + height) {
			activate();
		}
	}

	protected void activate() {
		String target = BaseMIDlet.getAttribute(attributes, "target");
		String setting = BaseMIDlet.getAttribute(attributes, "setting");
		if (target != null) {
			BaseMIDlet.openView(target);
		} else if (setting != null) {
			BaseMIDlet.changeSetting(setting, BaseMIDlet.getAttribute(attributes, "value"));
		}
	}

	public void update() {
	}
}
