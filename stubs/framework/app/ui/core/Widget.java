// Stand-in for the app framework's entry interface: no registry serves the framework.
package framework.app.ui.core;

import framework.markup.dom.Element;

import javax.microedition.lcdui.Graphics;

public interface Widget {
	void init(int id, int count, Element attributes, boolean visible);

	void setBounds(int x, int y, int w, int h);

	void move(int x, int y);

	void setFocused(boolean value);

	void paint(Graphics g);

	void onKeyPressed(int keyCode, int gameAction);

	void onKeyReleased(int keyCode, int gameAction);

	void onPointerPressed(int x, int y);

	void onPointerDragged(int x, int y);

	void onPointerReleased(int x, int y);

	void update();
}
