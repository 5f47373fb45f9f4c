// Plain stand-in for the ad service (pharo.ad): no ads are fetched.
package framework.app.ui.core;

import javax.microedition.lcdui.Graphics;

public final class AdWidget extends LabelWidget {
	public void paint(Graphics g) {
		if (BaseMIDlet.getPropertyOrDefault("adsoff", "false").compareTo("true") != 0) {
			g.setColor(0x808080);
			g.drawRect(posX, posY, width - 1, height - 1);
		}
	}
}
