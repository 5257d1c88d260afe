/*
 * Bitmap font that loads a square texture grid plus a code and advance width for each glyph. It
 * measures, wraps and draws strings whose characters are glyph indices rather than Unicode.
 * mapText turns Unicode into such indices. wrapText and wrapLines break an index string into lines
 * under a width limit, using the space glyph. drawText copies each glyph's cell out of the texture
 * through a clip rectangle. Static helpers pick the renderer through GameConfig.getPanel and also
 * format times and start music.
 */
package dormerix.game;

import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;
import dormerix.gfx.ImageLoader;
import dormerix.system.FileLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class TextRenderer {

	public static TextRenderer loadFont(String path, String language) {
		TextRenderer fontResource = null;
		try {
			fontResource = new TextRenderer();
			// Returns null if the file is missing or malformed, since every exception is caught.
			DataInputStream dataInput = new DataInputStream(FileLoader.openStream(path));
			fontResource.readGlyphs(dataInput, null);
			dataInput.close();
		} catch (Exception exception) {
			return null;
		}
		return fontResource;
	}

	/**
	 * Stream layout: the name length and name bytes, the stored texture size, the grid size, then
	 * for each glyph a short code and three ints for x, y and width, in the stored size's units.
	 */
	private TextRenderer readGlyphs(DataInputStream dataInput, String loadPath) throws IOException {
		byte nameBuffer[] = new byte[dataInput.readInt()];
		dataInput.read(nameBuffer, 0, nameBuffer.length);
		String glyphName = new String(nameBuffer);
		if (loadPath != null && loadPath.length() > 0) {
			texture = ImageLoader.load(loadPath);
		} else {
			texture = ImageLoader.load((new StringBuffer("/")).append(glyphName).toString());
		}
		int reportedSize = dataInput.readInt();
		int actualSize = texture.getWidth();
		// 12-bit fixed point ratio between the real and the stored texture size
		long scaleFixed = actualSize * 4096 / reportedSize;
		gridRows = gridCols = dataInput.readInt();
		// The grid is square: a 256 px texture with grid 16 gives 16 px cells and 256 glyphs.
		cellWidth = cellHeight = actualSize / gridRows;
		int glyphCount = gridCols * gridRows;
		glyphCodes = new short[glyphCount];
		glyphX = new int[glyphCount];
		glyphY = new int[glyphCount];
		glyphWidths = new int[glyphCount];
		for (int g = 0; g < glyphCount; g++) {
			glyphCodes[g] = dataInput.readShort();
			// Values are rescaled to the real texture. Stored size 512 and actual 256 give
			// scaleFixed 2048, so a stored 20 becomes 10.
			glyphX[g] = (int) ((long) dataInput.readInt() * scaleFixed) / 4096;
			glyphY[g] = (int) ((long) dataInput.readInt() * scaleFixed) / 4096;
			glyphWidths[g] = (int) ((long) dataInput.readInt() * scaleFixed) / 4096;
			if (glyphCodes[g] > 0) {
				System.out.println((new StringBuffer("Letter,x,y,w: ")).append(glyphCodes[g])
						.append(",").append(glyphX[g]).append(",").append(glyphY[g]).append(",")
						.append(glyphWidths[g]).toString());
			}
		}

		return null;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	public final String mapText(String text) {
		StringBuffer glyphs = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			// Characters with no glyph map to -1, which as a char is 0xFFFF and so measures zero
			// width in glyphWidth.
			glyphs.append((char) indexOfGlyph((short) text.charAt(i)));
		}

		return glyphs.toString();
	}

	public final int indexOfGlyph(short unicodeCh) {
		// Linear search; if a code repeats, the first match wins.
		for (int i = 0; i < glyphCodes.length; i++) {
			if (unicodeCh == glyphCodes[i])
				return i;
		}

		return -1;
	}

	private int measureRange(String text, int idx, int len) {
		int width = 0;
		for (int i = idx; i < idx + len; i++) {
			width += glyphWidth(text.charAt(i));
		}

		return width;
	}

	private int glyphWidth(char ch) {
		// Indices beyond the width table, such as unmapped characters, count as zero width.
		if (ch >= glyphWidths.length)
			return 0;
		else
			return glyphWidths[ch];
	}

	public final void drawText(String text, int x, int y, int flags) {
		int len = text.length();
		int yAdjusted = y;
		int xAdjusted = x;
		// Bits 0x20 and 2 shift y by bottomOffset and vcenterOffset. Bit 8 right-aligns on x, and bit 1
		// centres on x.
		if ((flags & 0x20) != 0)
			yAdjusted += bottomOffset;
		if ((flags & 2) != 0)
			yAdjusted += vcenterOffset;
		if ((flags & 8) != 0)
			xAdjusted -= measureRange(text, 0, len);
		else if ((flags & 1) != 0)
			xAdjusted -= measureRange(text, 0, len) / 2;
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			int currentClipX = Graphics.getClipX();
			int currentClipY = Graphics.getClipY();
			int currentClipWidth = Graphics.getClipWidth();
			int currentClipHeight = Graphics.getClipHeight();
			// A glyph index becomes a grid cell: with 16 columns, index 35 is row 2, column 3.
			int imgRow = ch / gridCols;
			int imgCol = ch - imgRow * gridCols;
			// clip to the glyph cell inside the current clip and draw the shifted texture
			Graphics.setClip(xAdjusted, yAdjusted, cellWidth, cellHeight);
			Graphics.clipRect(currentClipX, currentClipY, currentClipWidth, currentClipHeight);
			// The whole texture is shifted so the wanted cell lands at the pen position, and the
			// clip hides the rest.
			Graphics.drawImage(texture,
					xAdjusted - cellWidth * imgCol,
					yAdjusted - cellHeight * imgRow,
					20);
			// The caller's clip is restored before the next glyph is drawn.
			Graphics.setClip(currentClipX, currentClipY, currentClipWidth, currentClipHeight);
			// The pen advances by the glyph's own width, not the cell width.
			xAdjusted += glyphWidth(ch);
		}

	}

	private int gridCols;
	private int gridRows;
	private int cellWidth;
	private int cellHeight;
	private Image2 texture;
	private short glyphCodes[];
	private int glyphX[];
	private int glyphY[];
	private int glyphWidths[];
	public int tracking;
	public int bottomOffset;
	public int vcenterOffset;
	private int extraSpacing;

	public TextRenderer() {
		glyphCodes = null;
		glyphX = null;
		glyphY = null;
		glyphWidths = null;
		extraSpacing = 0;
	}

	public static Vector wrapText(String text, String mappedLatinSet, int maxWidth, int font) {
		int segmentStart = 0;
		Vector words = new Vector();
		GameConfig.rootPanel.mapText(mappedLatinSet);
		// character 255 marks a forced line break
		while (true) {
			// Example: indices A, B, 255, C, D split into AB and CD. Text with no 255 forms one
			// segment, and empty text still yields one.
			int breakIdx = text.indexOf(255, segmentStart);
			if (breakIdx == -1) {
				if (segmentStart < text.length())
					words.addElement(text.substring(segmentStart, text.length()));
				if (words.size() == 0)
					words.addElement(text);
				return wrapLines(words, maxWidth, font);
			}
			words.addElement(text.substring(segmentStart, breakIdx));
			segmentStart = breakIdx + 1;
		}
	}

	/**
	 * Within each segment, pieces ending in the space glyph are added to the current line. When
	 * adding a piece would reach maxWidth, the line is emitted and the piece starts a new one.
	 */
	public static Vector wrapLines(Vector words, int maxWidth, int font) {
		Vector result = new Vector();
		String space = GameConfig.rootPanel.mapText(" ");
		int wordIdx = 0;
		while (wordIdx < words.size()) {
			String word = (String) words.elementAt(wordIdx);
			int startWordIdx = 0;
			String token = "";
			while (true) {
				int spaceIdx = word.indexOf(space, startWordIdx);
				if (spaceIdx == -1) {
					String candidate = new StringBuffer().append(token)
							.append(word.substring(startWordIdx)).toString();
					// The last piece of a segment is joined to the line if it fits. Otherwise the
					// line so far and the piece become separate lines.
					if (measureText(candidate, font) >= maxWidth) {
						result.addElement(token);
						result.addElement(word.substring(startWordIdx));
					} else {
						result.addElement(candidate);
					}
					wordIdx++;
					break;
				}
				String next = new StringBuffer().append(token)
						.append(word.substring(startWordIdx, spaceIdx + 1)).toString();
				if (measureText(next, font) >= maxWidth) {
					result.addElement(token);
					token = word.substring(startWordIdx, spaceIdx + 1);
				} else {
					token = next;
				}
				startWordIdx = spaceIdx + 1;
			}
		}

		return result;
	}

	/**
	 * Width in pixels, using the renderer that the font index selects.
	 */
	public static int measureText(String text, int font) {
		TextRenderer panel = GameConfig.getPanel(font);
		return panel.measureRange(text, 0, text.length());
	}

	public static void drawString(String text, int x, int y, int anchor, int font) {
		GameConfig.getPanel(font).drawText(text, x, y, anchor);
	}

	public static void drawLines(Vector text, int x, int y, int flags, int font) {
		TextRenderer panel = GameConfig.getPanel(font);
		int lineHeight = panel.getCellHeight();
		// With 0x20, lines stack upward from y and the last line sits at y. With 2, the block is
		// centred vertically, so 4 lines of 20 px start at y-40. Otherwise lines go downward from
		// y.
		if ((flags & 0x20) != 0) {
			int ypos = 0;
			int xpos = x;
			for (int i = text.size() - 1; i >= 0; i--)
				panel.drawText((String) text.elementAt(i), xpos, y - ypos++ * lineHeight, flags);

		} else if ((flags & 2) != 0) {
			int halfHeight = 0;
			int ypos = y;
			int xpos = x;
			halfHeight = text.size() * lineHeight / 2;
			for (int i = 0; i < text.size(); i++)
				panel.drawText((String) text.elementAt(i), xpos, ypos + i * lineHeight - halfHeight, flags);

		} else {
			for (int i = 0; i < text.size(); i++)
				panel.drawText((String) text.elementAt(i), x, y + i * lineHeight, flags);

		}
	}

	/**
	 * Formats as mm:ss:cc, so 83456 ms gives 01:23:45. Minutes do not wrap at 60.
	 */
	public static String formatTime(long timeMs) {
		StringBuffer timeString = new StringBuffer();
		long totalSeconds = timeMs / 1000;
		long timeMinutes = totalSeconds / 60;
		long timeSeconds = totalSeconds % 60;
		long timeMilliseconds = timeMs % 1000;
		timeMilliseconds /= 10;
		if (timeMinutes < 10)
			timeString.append(0);
		timeString.append(timeMinutes);
		timeString.append(":");
		if (timeSeconds < 10)
			timeString.append(0);
		timeString.append(timeSeconds);
		timeString.append(":");
		if (timeMilliseconds < 10)
			timeString.append(0);
		timeString.append(timeMilliseconds);
		return timeString.toString();
	}

	public static void playMusic(String musicFile) {
		// The current track is stopped first, so only one track plays.
		GameConfig.audio.stop();
		GameConfig.audio.play(musicFile);
	}
}
