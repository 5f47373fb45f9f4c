// Stand-in for the app framework's text entry (pharo.ex.textinput): no registry serves the framework.
package framework.app.ui.core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInputWidget extends LabelWidget implements CommandListener {
	protected String text() {
		return super.text() + ": " + BaseMIDlet.getPropertyOrDefault(BaseMIDlet.getAttribute(attributes, "setting"), "");
	}

	protected void activate() {
		TextBox box = new TextBox(BaseMIDlet.getAttribute(attributes, "text"),
				BaseMIDlet.getPropertyOrDefault(BaseMIDlet.getAttribute(attributes, "setting"), ""), 32, TextField.ANY);
		box.addCommand(new Command("OK", Command.OK, 1));
		box.addCommand(new Command("Cancel", Command.CANCEL, 2));
		box.setCommandListener(this);
		Display.getDisplay(BaseMIDlet.instance).setCurrent(box);
	}

	public void commandAction(Command c, Displayable d) {
		// Cancel leaves the setting as it was.
		if (c.getCommandType() == Command.OK) {
			BaseMIDlet.changeSetting(BaseMIDlet.getAttribute(attributes, "setting"), ((TextBox) d).getString());
		}
		Display.getDisplay(BaseMIDlet.instance).setCurrent(BaseMIDlet.canvas);
	}
}
