// Plain stand-in for the game's high-score server (pharo.highscore): tables in memory, best first.
package framework.app.ui.core;

import framework.markup.dom.Element;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HighscoreWidget extends LabelWidget {
	// Group to rows, each {Integer score, String nickname}.
	public static final Hashtable tables = new Hashtable();
	private Vector rows;

	public void init(int id, int count, Element attributes, boolean visible) {
		super.init(id, count, attributes, visible);
		String group = BaseMIDlet.getPropertyOrDefault("hs.group", "");
		rows = (Vector) tables.get(group);
		if (rows == null) {
			rows = new Vector();
			tables.put(group, rows);
		}
		String score = BaseMIDlet.getPropertyOrDefault("hs.score", "");
		if (score.length() > 0) {
			int value = Integer.parseInt(score);
			int i = 0;
			while (i < rows.size() && ((Integer) ((Object[]) rows.elementAt(i))[0]).intValue() >= value) {
				i++;
			}
			rows.insertElementAt(new Object[] {new Integer(value), BaseMIDlet.getProperty("hs.nickname")}, i);
		}
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.drawString("Highscores " + BaseMIDlet.getProperty("hs.group"), posX, posY, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.elementAt(i);
			int y = posY + (i + 1) * g.getFont().getHeight();
			g.drawString((i + 1) + ". " + row[1], posX, y, Graphics.TOP | Graphics.LEFT);
			g.drawString("" + row[0], posX + width, y, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
