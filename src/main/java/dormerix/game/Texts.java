/*
 * The game's texts in one language, read from a UTF-8 file with one line per key: the key, then the
 * text in en, fr, de, it, es and pt, separated by tabs. "\n" in a text is a forced line break. Each
 * text is kept already mapped to font glyphs.
 */
package dormerix.game;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import dormerix.system.FileLoader;

public final class Texts {
	private Hashtable table = new Hashtable();

	public static Texts load(String path, int language) {
		Texts texts = new Texts();
		try {
			InputStream stream = FileLoader.openStream(path);
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
			StringBuffer line = new StringBuffer();
			int ch;
			do {
				ch = reader.read();
				if (ch == '\n' || ch == -1) {
					texts.addLine(line.toString(), language);
					line.setLength(0);
				} else if (ch != '\r') {
					line.append((char) ch);
				}
			} while (ch != -1);
			reader.close();
		} catch (Exception e) {
			System.out.println("Texts not loaded: " + path);
		}
		return texts;
	}

	private void addLine(String line, int language) {
		int start = 0;
		int column = -1;
		String key = null;
		while (column < language) {
			int tab = line.indexOf('\t', start);
			if (tab == -1)
				return;
			if (key == null)
				key = line.substring(0, tab);
			start = tab + 1;
			column++;
		}
		int end = line.indexOf('\t', start);
		String text = line.substring(start, end == -1 ? line.length() : end);
		StringBuffer unescaped = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
				unescaped.append('\n');
				i++;
			} else {
				unescaped.append(text.charAt(i));
			}
		}
		table.put(key, GameConfig.rootPanel.mapText(unescaped.toString()));
	}

	public String get(int language, String key) {
		String text = (String) table.get(key);
		return text != null ? text : GameConfig.rootPanel.mapText(key);
	}
}
