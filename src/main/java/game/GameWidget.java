package game;

import framework.app.ui.core.BaseMIDlet;
import framework.app.ui.core.Widget;
import framework.markup.dom.Element;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A round of tapping: every FIRE or select key press, or tap inside, scores a point until the round
 * ends. With mode="result" it shows the last round's score instead.
 */
public final class GameWidget implements Widget {
	// The last round's choice on the option row, input.time (times 5 s); also its high-score group.
	public static int scoreGroup;
	private static int lastScore;

	private boolean playing;
	private long endTime;
	private int posX, posY;
	private int width, height;

	public void init(int id, int count, Element attributes, boolean visible) {
		String mode = BaseMIDlet.getAttribute(attributes, "mode");
		// Any mode without "result", or no mode attribute at all, starts a round.
		playing = mode == null || mode.indexOf("result") < 0;
		if (playing) {
			// A missing or non-numeric input.time falls back to 1. Choice 2 gives a 10 000 ms
			// round.
			scoreGroup = BaseMIDlet.getIntProperty("input.time", 1);
			// The score is reset only when a round starts, so the result view still shows the last
			// round's score.
			lastScore = 0;
			endTime = System.currentTimeMillis() + scoreGroup * 5000;
		}
	}

	// The last round's group and score, and their checksum with the nickname, for the high scores.
	public static void submitScore() {
		String nickname = BaseMIDlet.getPropertyOrDefault("hs.nickname", "");
		BaseMIDlet.setProperty("hs.group", "" + scoreGroup, true);
		BaseMIDlet.setProperty("hs.score", "" + lastScore, true);
		BaseMIDlet.setProperty("hs.hash", "" + (nickname + ":" + scoreGroup + ":" + lastScore).hashCode(), true);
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
		g.setColor(0);
		g.drawString("Score: " + lastScore, posX + width / 2, posY + height / 3, Graphics.TOP | Graphics.HCENTER);
		if (playing) {
			// Rounds up to whole seconds: 1500 ms left shows 2 s, and 1 ms left shows 1 s.
			long left = (endTime - System.currentTimeMillis() + 999) / 1000;
			g.drawString("Time: " + left + " s", posX + width / 2, posY + height / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void onKeyPressed(int keyCode, int gameAction) {
		if (playing && (keyCode == BaseMIDlet.selectKey || gameAction == Canvas.FIRE)) {
			lastScore++;
		}
	}

	public void onKeyReleased(int keyCode, int gameAction) {
	}

	public void onPointerDragged(int x, int y) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
		// The comparisons are strict, so a tap on the border scores nothing.
		if (x > posX && y > posY && x < posX + width && y < posY + height) {
			// Goes through the key path, so a tap scores only while playing.
			onKeyPressed(BaseMIDlet.selectKey, 0);
		}
	}

	public void update() {
		// The round ends at the first update at or after endTime. Clearing playing first keeps
		// later updates from opening the result view again.
		if (playing && System.currentTimeMillis() >= endTime) {
			playing = false;
			BaseMIDlet.openView("view.result");
		}
	}
}
