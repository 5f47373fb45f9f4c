// Stand-in for the app framework's markup element: no registry serves the framework.
package framework.markup.dom;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

// One markup element: its tag name, its attributes and its children.
public final class Element {
	public String name;
	public final Hashtable attributes = new Hashtable();
	public final Vector children = new Vector();

	// Reads the views' plain markup: tags with quoted attributes, no text.
	public static Element parse(String text) {
		Element root = new Element();
		Stack open = new Stack();
		open.push(root);
		int i = 0;
		while ((i = text.indexOf('<', i)) > -1) {
			int end = text.indexOf('>', i);
			String tag = text.substring(i + 1, end).trim();
			i = end + 1;
			if (tag.startsWith("/")) {
				open.pop();
			} else if (!tag.startsWith("?") && !tag.startsWith("!")) {
				boolean empty = tag.endsWith("/");
				if (empty) {
					tag = tag.substring(0, tag.length() - 1);
				}
				Element e = new Element();
				int p = (tag + " ").indexOf(' ');
				e.name = tag.substring(0, p);
				int eq;
				while ((eq = tag.indexOf('=', p)) > -1) {
					int from = tag.indexOf('"', eq) + 1;
					int to = tag.indexOf('"', from);
					e.attributes.put(tag.substring(p, eq).trim(), tag.substring(from, to));
					p = to + 1;
				}
				((Element) open.peek()).children.addElement(e);
				if (!empty) {
					open.push(e);
				}
			}
		}
		return (Element) root.children.firstElement();
	}
}
