/*
 * Shows a cycling choice among four images for the group named by the "group" attribute. The
 * choice is drawn under a group header image and a bottom strip, with arrows on each side that bob
 * in and out through update. The chosen position, 1 to 4, is published as "input.<group>" on init
 * and after every change. Right or fire steps forward and left steps back, wrapping round, but
 * only while "sys.menu.hover" equals the value captured at init. A tap on the left or right half
 * acts as left or right, unless a press inside the widget was followed by more than 22 pixels of
 * vertical movement.
 */
import framework.app.ui.core.BaseMIDlet;
import framework.app.ui.core.Widget;
import framework.markup.dom.Element;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItemWidget implements Widget {
	private Image[] itemImages;
	private Image menuImage;
	private Image bottomImage;
	private int posX, posY;
	private int width, height;
	private int selectedIndex;
	private boolean dragging = false;
	private int dragX, dragY;
	private Image leftArrowImage, rightArrowImage;
	private boolean arrowGrowing;
	private int arrowOffset;
	private int hoverId;
	private String group;

	public void init(int id, int count, Element attributes, boolean visible) {
		hoverId = BaseMIDlet.getIntProperty("sys.list.init", 0);
		
		group = BaseMIDlet.getAttribute(attributes, "group");
		itemImages = new Image[4];
		itemImages[0] = BaseMIDlet.loadImage("/" + group + "_1.png", false);
		itemImages[1] = BaseMIDlet.loadImage("/" + group + "_2.png", false);
		itemImages[2] = BaseMIDlet.loadImage("/" + group + "_3.png", false);
		itemImages[3] = BaseMIDlet.loadImage("/" + group + "_4.png", false);

		menuImage = BaseMIDlet.loadImage("/menu_" + group + ".png", false);
		bottomImage = BaseMIDlet.loadImage("/menu_bottom.png", false);

		leftArrowImage = BaseMIDlet.loadImage("/select_left.png", false);
		rightArrowImage = BaseMIDlet.loadImage("/select_right.png", false);

		selectedIndex = 0;
		BaseMIDlet.setProperty("input." + group, (selectedIndex+1)+"", true);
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
		g.drawImage(menuImage, posX, posY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(bottomImage, posX, posY + menuImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);

		final Image item = itemImages[selectedIndex];
		// Centres the item under the header; a width of 200 puts its centre at posX + 100.
		g.drawImage(item, posX + (width >> 1), posY + menuImage.getHeight(),
				Graphics.HCENTER | Graphics.TOP);
		final int iw = item.getWidth();

		final int arrowY = posY + menuImage.getHeight();
		// The arrows sit 4 pixels outside the item edges and are pushed further out by
		// arrowOffset; for a 200-wide widget and a 60-wide item, the left arrow's right edge is at
		// posX + 66 - arrowOffset.
		final int leftArrowX = posX + (width >> 1) - (iw >> 1) - 4;
		final int rightArrowX = posX + (width >> 1) + (iw >> 1) + 4;

		g.drawImage(leftArrowImage, leftArrowX - arrowOffset, arrowY, Graphics.TOP
				| Graphics.RIGHT);
		g.drawImage(rightArrowImage, rightArrowX + arrowOffset, arrowY,
				Graphics.TOP | Graphics.LEFT);
	}

	public void onKeyPressed(int keyCode, int gameAction) {
		boolean hover = BaseMIDlet.getIntProperty("sys.menu.hover", 0) == hoverId;

		if (hover) {
			if (gameAction == Canvas.RIGHT || gameAction == Canvas.FIRE) {
				selectedIndex++;
				// From index 3 a step forward wraps to index 0, which is published as "1".
				if (selectedIndex >= itemImages.length) {
					selectedIndex = 0;
				}
				BaseMIDlet.setProperty("input." + group, (selectedIndex+1)+"", true);

			}

			if (gameAction == Canvas.LEFT) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = itemImages.length - 1;
				}
				BaseMIDlet.setProperty("input." + group, (selectedIndex+1)+"", true);
			}
		}
	}

	public void onKeyReleased(int keyCode, int gameAction) {
	}

	public void onPointerDragged(int x, int y) {
		// Both being -1 means the press started outside the widget, so no drag is tracked.
		if (dragX == -1 && dragY == -1) {
			return;
		}
		if (!dragging) {
			int dy = y - dragY;
			if (dy < 0)
				dy = -dy;
			// Only vertical travel counts; once it passes 22 pixels the gesture is a drag and the
			// following release does nothing.
			if (dy > 22) {
				dragging = true;
			}
		}
	}

	public void onPointerPressed(int x, int y) {
		dragX = -1;
		dragY = -1;
		dragging = false;
		if (x > posX && x < posX + width && y > posY && y < posY + height) {
			dragX = x;
			dragY = y;
		}
	}

	public void onPointerReleased(int x, int y) {
		// Unlike the press test, this area includes its edges and is widened by the spacing on
		// each side, so a tap just outside still changes the choice.
		if (!dragging && y >= posY && y <= posY + height && x >= posX - BaseMIDlet.getSpacing() && x <= posX + width + BaseMIDlet.getSpacing()) {
			if (x < posX + (width>>1)) {
				BaseMIDlet.vibrate(20);
				// Going through the key handler means a tap also needs this widget to be the
				// hovered one.
				onKeyPressed(Canvas.KEY_NUM4, Canvas.LEFT);		
			} else {
				BaseMIDlet.vibrate(20);
				onKeyPressed(Canvas.KEY_NUM6, Canvas.RIGHT);
			}
		}
	}

	public void update() {
		// arrowOffset starts at 0 with arrowGrowing false, so the first call goes to -1 and turns
		// it round; after that it cycles between 0 and 4.
		if (arrowGrowing) {
			arrowOffset++;
			if (arrowOffset > 3) {
				arrowGrowing = false;
			}
		} else {
			arrowOffset--;
			if (arrowOffset <= 0) {
				arrowGrowing = true;
			}
		}
	}
}
