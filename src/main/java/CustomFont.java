/*
 * Measures and draws text with either a MIDP system font or a bitmap font whose glyphs are cut
 * from one image and described by a binary data resource, as chosen by the constructor's 64-bit
 * descriptor. Width queries and drawing both go through charWidth and findGlyph, so layout and
 * rendering agree on each glyph's advance. wrapText builds on charWidth to split text into lines
 * that callers then draw with drawChars, which clips each bitmap glyph through the RenderContext
 * clip.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CustomFont {
    private int color;
    private RenderContext glyphImage;
    private Font systemFont;
    private int glyphCount;
    private int paddingTop;
    private boolean shadow;
    private int baseline;
    private int charSpacing;
    private int height;
    /**
     * Parallel to glyphChars: a positive value n selects image glyph n-1, a negative value -k-1
     * selects space glyph k.
     */
    private int[] glyphIndices;
    private int[] glyphChars;
    /**
     * Per image glyph: source position in the glyph image, box size, draw offset from the pen and
     * pen advance, all sized to the image glyph count.
     */
    private short[] glyphSrcX;
    private short[] glyphSrcY;
    private byte[] glyphWidth;
    private byte[] glyphHeight;
    private byte[] glyphOffsetX;
    private byte[] glyphOffsetY;
    private byte[] glyphAdvance;
    private byte[] spaceGlyphData;
    private byte[] spaceGlyphAdvance;

    private static final char[] ACCENTED_CHARS = "\u010d\u010c\u017e\u017d\u016f\u016e\u0159\u0158é\u00c9àÀóÓçÇãÃáÁúÚíÍñÑâÂêÊîÎôÔûÛöÖèÈòÒüÜäÄõÕùÙìÌ".toCharArray();

    public CustomFont(long descriptor) {
        // With the top 24 bits set, the low bits describe a system font (face, style, size, color, padding, shadow);
        // otherwise the high and low words are the ids of the glyph image and the font data.
        if ((descriptor & 0xffffff0000000000L) == 0xffffff0000000000L) {
            // Font.getFont takes face, style and size, which MIDP encodes in disjoint bits (face
            // 0/32/64, size 0/8/16, style bits 1/2/4), so each mask picks its field straight from
            // the descriptor.
            systemFont = Font.getFont((int) (descriptor & 96L), (int) (descriptor & 7L), (int) (descriptor & 24L));
            // Bits 16 to 39 hold a 24-bit RGB color; 0xfffffe leaves the current color in use when
            // drawing.
            color = (int) ((descriptor & 0xffffff0000L) >> 16);
            // Example: low bits 0x3280 give paddingTop 3, extraHeight 2 and shadow on, so height
            // is the font height plus 5.
            paddingTop = (int) ((descriptor & 61440L) >> 12);
            int extraHeight = (int) ((descriptor & 3840L) >> 8);
            shadow = (descriptor & 128L) != 0L;
            // paddingTop counts in both height and baseline because drawChars moves every string
            // down by it.
            height = systemFont.getHeight() + extraHeight + paddingTop;
            baseline = systemFont.getBaselinePosition() + paddingTop;
            systemFont.charWidth('W');
        } else {
            loadFont((int) (descriptor >>> 32), (int) descriptor);
        }
    }

    public final int getHeight() {
        return height;
    }

    public final int measureWidth(String s) {
        return measureWidth(s, s.length());
    }

    /**
     * Bitmap widths are summed per character so control codes and space glyphs count exactly as
     * drawChars moves the pen.
     */
    public final int measureWidth(String s, int count) {
        if (systemFont != null)
            return systemFont.substringWidth(s, 0, count);
        int width = 0;
        if (s != null) {
            for (int k = 0; k < count; k++)
                width += charWidth(s.charAt(k));
        }
        return width;
    }

    /**
     * Code 1 takes no room and code 2 one pixel; an image glyph adds its advance plus charSpacing,
     * a space glyph only its advance, an unknown character 0. Example: advance 6, charSpacing 1
     * gives 7.
     */
    public final int charWidth(char c) {
        if (systemFont != null)
            return systemFont.charWidth(c);
        if (c == '\001')
            return 0;
        if (c == '\002')
            return 1;
        int width = 0;
        int glyph;
        if ((glyph = findGlyph(c)) > 0)
            width = glyphAdvance[glyph - 1] + charSpacing;
        else if (glyph < 0)
            width = spaceGlyphAdvance[-1 - glyph];
        return width;
    }

    public final int measureWidth(char[] chars, int offset, int length) {
        int width = 0;
        for (int end = offset + length; offset < end; offset++)
            width += charWidth(chars[offset]);

        return width;
    }

    public final int measureWidth(char[] chars) {
        return measureWidth(chars, 0, chars.length);
    }

    public final void drawString(String s, int x, int y) {
        drawChars(s.toCharArray(), 0, s.length(), x, y, RenderContext.getClipX(), RenderContext.getClipY(), RenderContext.getClipWidth(), RenderContext.getClipHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public final void drawString(String s, int x, int y, int anchor) {
        drawChars(s.toCharArray(), 0, s.length(), x, y, RenderContext.getClipX(), RenderContext.getClipY(), RenderContext.getClipWidth(), RenderContext.getClipHeight(), anchor);
    }

    public final void drawChars(char[] chars, int x, int y) {
        drawChars(chars, 0, chars.length, x, y, RenderContext.getClipX(), RenderContext.getClipY(), RenderContext.getClipWidth(), RenderContext.getClipHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * HCENTER shifts left by half the measured width and RIGHT by all of it; BOTTOM, BASELINE and
     * VCENTER lift the y that was first moved down by paddingTop.
     */
    public final void drawChars(char[] chars, int offset, int length, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int anchor) {
        // The clip is saved first and restored after the try, since the bitmap path narrows it for
        // each glyph.
        RenderContext.saveClip();
        try {
            y += paddingTop;
            if (systemFont != null) {
                int width = measureWidth(chars, offset, length);
                if ((anchor & Graphics.HCENTER) > 0)
                    x -= width >> 1;
                else if ((anchor & Graphics.RIGHT) > 0)
                    x -= width;
                if ((anchor & Graphics.BOTTOM) > 0)
                    y -= height;
                if ((anchor & Graphics.BASELINE) > 0)
                    y -= baseline;
                else if ((anchor & Graphics.VCENTER) > 0)
                    y -= height >> 1;
                RenderContext.setFont(systemFont);
                // The shadow is the same text in black one pixel right and down, drawn first so
                // the main text covers it; the caller's color is put back before the font color
                // applies.
                if (shadow) {
                    int previousColor = RenderContext.getColor();
                    RenderContext.setColor(0);
                    RenderContext.drawChars(chars, offset, length, x + 1, y + 1);
                    RenderContext.setColor(previousColor);
                }
                if (color != 0xfffffe)
                    RenderContext.setColor(color);
                RenderContext.drawChars(chars, offset, length, x, y);
            } else {
                int width = measureWidth(chars, offset, length);
                if ((anchor & Graphics.HCENTER) != 0)
                    x -= width >> 1;
                else if ((anchor & Graphics.RIGHT) != 0)
                    x -= width;
                if ((anchor & Graphics.BOTTOM) != 0)
                    y -= height;
                else if ((anchor & Graphics.BASELINE) != 0)
                    y -= baseline;
                else if ((anchor & Graphics.VCENTER) > 0)
                    y -= height >> 1;
                int end = offset + length;
                // Code 1 is skipped and code 2 moves the pen one pixel; characters not in the font
                // draw nothing and leave the pen where it is.
                while (offset < end)
                    if (chars[offset] != '\001') {
                        if (chars[offset] == '\002') {
                            x++;
                        } else {
                            int glyph;
                            if ((glyph = findGlyph(chars[offset])) > 0) {
                                glyph--;
                                int w = glyphWidth[glyph];
                                int h = glyphHeight[glyph];
                                int dx = glyphOffsetX[glyph];
                                int dy = glyphOffsetY[glyph];
                                int advance = glyphAdvance[glyph];
                                int left = x + dx;
                                int top = y + dy;
                                // The visible part is the glyph box intersected with the given
                                // clip; a negative clip width or height leaves that side
                                // unbounded. An empty result skips drawing but the pen still
                                // advances.
                                int visibleLeft = Math.max(left, clipX);
                                int visibleTop = Math.max(top, clipY);
                                int visibleWidth = (clipWidth >= 0 ? Math.min(left + w, clipX + clipWidth) : left + w) - visibleLeft;
                                int visibleHeight = (clipHeight >= 0 ? Math.min(top + h, clipY + clipHeight) : top + h) - visibleTop;
                                if (visibleWidth > 0 && visibleHeight > 0) {
                                    RenderContext.setClip(visibleLeft, visibleTop, visibleWidth, visibleHeight);
                                    // The whole glyph image is drawn shifted so the source
                                    // rectangle lands on the glyph box, and the clip hides the
                                    // rest. Example: pen x 10, offset 1, source x 40 draws the
                                    // image at -29, putting image column 40 at x 11.
                                    glyphImage.draw(x + glyphOffsetX[glyph] - glyphSrcX[glyph], y + glyphOffsetY[glyph] - glyphSrcY[glyph]);
                                }
                                x += advance + charSpacing;
                            } else if (glyph < 0)
                                x += spaceGlyphAdvance[-1 - glyph];
                        }
                        offset++;
                    } else {
                        offset++;
                    }
            }
        } catch (Exception e) {
        }
        RenderContext.restoreClip();
    }

    // Returns the text, then the start, length and width of each wrapped line, packed as chars.
    public final char[][] wrapText(String s, int maxWidth) {
        // lineWidth is the running width from lineStart through pos; breakPos is the latest break
        // point on this line, equal to lineStart when there is none.
        int lineWidth = 0;
        int pos = 0;
        int lineStart = 0;
        int breakPos = 0;
        int length = s.length();
        StringBuffer starts = new StringBuffer(200);
        StringBuffer lengths = new StringBuffer(200);
        StringBuffer widths = new StringBuffer(200);
        char[] chars = s.toCharArray();
        while (pos < length) {
            char c = chars[pos];
            switch (c) {
                default:
                    break;

                // Codes 3, 11 and 12 are stepped over at the start of a line without adding width;
                // elsewhere they fall through and act like a space as a break point.
                case '\003':
                case '\013':
                case '\f':
                    if (lineWidth == 0) {
                        pos++;
                        continue;
                    } // fall through

                case ' ':
                    breakPos = pos;
                    break;

                // A newline closes the line without including itself and restarts measuring after
                // it.
                case '\n':
                    starts.append((char) lineStart);
                    lengths.append((char) (pos - lineStart));
                    widths.append((char) lineWidth);
                    lineWidth = 0;
                    breakPos = ++pos;
                    lineStart = pos;
                    continue;
            }
            int previousWidth = lineWidth;
            if ((lineWidth += charWidth(c)) >= maxWidth) {
                starts.append((char) lineStart);
                // With no break point the line is cut before the current character, which then
                // starts the next line and its width.
                if (lineStart == breakPos) {
                    lengths.append((char) (pos - lineStart));
                    widths.append((char) previousWidth);
                    breakPos = pos;
                    lineWidth = charWidth(c);
                } else {
                    // Otherwise the line ends at the break point, a space there is dropped, and
                    // the new line is remeasured from it through the current character. Example:
                    // maxWidth 20, 5-pixel characters, "ab cd": at c the width hits 20, so "ab"
                    // (width 10) is emitted and the next line starts at c with width 5.
                    lengths.append((char) (breakPos - lineStart));
                    widths.append((char) measureWidth(chars, lineStart, breakPos - lineStart));
                    if (chars[breakPos] == ' ')
                        breakPos++;
                    lineWidth = measureWidth(chars, breakPos, (pos + 1) - breakPos);
                }
                lineStart = breakPos;
            }
            pos++;
        }
        // The remaining text becomes the last line; text ending in a newline adds no empty line,
        // and an empty string yields no lines.
        if (length - lineStart > 0) {
            starts.append((char) lineStart);
            lengths.append((char) (length - lineStart));
            widths.append((char) measureWidth(chars, lineStart, length - lineStart));
        }
        // Starts, lengths and widths are stored as chars, so each must stay below 65536 or the
        // value wraps.
        return new char[][]{
                chars, starts.toString().toCharArray(), lengths.toString().toCharArray(), widths.toString().toCharArray()
        };
    }


    // Positive: 1-based image glyph, negative: -(space glyph) - 1, zero: not in the font.
    private int findGlyph(char c) {
        int i;
        // binarySearch receives the last index, and a non-negative result is taken as the position
        // of c in glyphChars.
        if ((i = RenderContext.binarySearch(glyphChars, c, glyphCount - 1)) >= 0)
            return glyphIndices[i];
        else
            return 0;
    }

    private void loadFont(int imageId, int dataId) {
        try {
            glyphImage = new RenderContext(RenderContext.loadImage(imageId));
            DataInputStream in = new DataInputStream(RenderContext.openResource(dataId));
            // The data is read in fixed order: four unused bytes, baseline, height, signed
            // charSpacing, one unused byte, then the image and space glyph counts as unsigned
            // shorts.
            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();
            baseline = in.readUnsignedByte();
            height = in.readUnsignedByte();
            charSpacing = in.readByte();
            in.readByte();
            int imageGlyphs = in.readUnsignedShort();
            int spaceGlyphs = in.readUnsignedShort();
            glyphCount = imageGlyphs + spaceGlyphs;
            glyphIndices = new int[glyphCount];
            glyphChars = new int[glyphCount];
            glyphSrcX = new short[imageGlyphs];
            glyphSrcY = new short[imageGlyphs];
            glyphWidth = new byte[imageGlyphs];
            glyphHeight = new byte[imageGlyphs];
            glyphOffsetX = new byte[imageGlyphs];
            glyphOffsetY = new byte[imageGlyphs];
            glyphAdvance = new byte[imageGlyphs];
            spaceGlyphData = new byte[spaceGlyphs];
            spaceGlyphAdvance = new byte[spaceGlyphs];
            // Image glyph characters come as one UTF string, then 8 bytes per glyph: source x and
            // y as shorts, width, height, x and y offsets, advance and one unused byte; space
            // glyphs follow the same way with two bytes each.
            char[] imageChars = in.readUTF().toCharArray();
            for (int n = 0; n < imageGlyphs; n++) {
                glyphSrcX[n] = in.readShort();
                glyphSrcY[n] = in.readShort();
                glyphWidth[n] = in.readByte();
                glyphHeight[n] = in.readByte();
                glyphOffsetX[n] = in.readByte();
                glyphOffsetY[n] = in.readByte();
                glyphAdvance[n] = in.readByte();
                in.readByte();
            }

            char[] spaceChars = in.readUTF().toCharArray();
            for (int n = 0; n < spaceGlyphs; n++) {
                spaceGlyphData[n] = in.readByte();
                spaceGlyphAdvance[n] = in.readByte();
            }

            in.close();
            int merged = 0;
            int imageIndex = 0;
            int spaceIndex = 0;
            // merge both sorted character lists into one lookup table
            while (merged < glyphCount)
                if (spaceIndex == spaceGlyphs || imageIndex < imageGlyphs && imageChars[imageIndex] < spaceChars[spaceIndex]) {
                    glyphIndices[merged] = imageIndex + 1;
                    glyphChars[merged++] = imageChars[imageIndex++];
                } else {
                    glyphIndices[merged] = -spaceIndex - 1;
                    glyphChars[merged++] = spaceChars[spaceIndex++];
                }
        } catch (Exception e) {
        }
    }
}
