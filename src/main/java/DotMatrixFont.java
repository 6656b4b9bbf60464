import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/*
 * Bitmap font drawn pixel by pixel from a .kdmf resource.
 */
public final class DotMatrixFont
{
	/**
	 * Shared instance.
	 */
	public static DotMatrixFont instance;
	
	//Matrix Size
	private int glyphRows; //glyph height in pixel rows
	private int glyphCols; //glyph width in bytes (8 pixels each)
	//Glyph
	private int glyphDataSize; //total size of the glyph data
	//
	private int charCount; //number of glyphs; the last one is used for unknown chars
	private String charset = ""; //characters in glyph order
	private int asciiWidth; //advance for chars below 0x7F
	/**
	 * [0]=advance for other chars, [1]=line height
	 */
	private int[] widths; 
	
	//Data Buffer
	private int[] glyphData; //all glyph bitmaps
	private int[] glyphBuffer; //bitmap of the current glyph
	private int glyphSize; //glyphRows * glyphCols
	//
	public Random random = new Random();
	
	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public final static DotMatrixFont getInstance(){
		if (instance == null){
			instance = new DotMatrixFont();
		}	
		return instance;
	}
	/**
	 * Loads the font resource "/" + name + ".kdmf".
	 * @param fontFileName String file name without extension
	 */
	public final void load(String fontFileName){
		try{
	         // File layout in read order: rows byte, cols byte, 16-bit count, count chars as
	         // UTF-16, asciiWidth byte, two widths bytes, then glyph bytes.
	         InputStream is = getClass().getResourceAsStream("/" + fontFileName + ".kdmf");
	         DataInputStream ds = new DataInputStream(is);
	           
	         glyphRows = is.read(); 
	         glyphCols = is.read();
	         // Bytes per glyph, e.g. 16 rows by 2 column bytes gives 32 bytes for a 16-pixel-wide
	         // glyph.
	         glyphSize = (glyphRows * glyphCols);
	         //
	         glyphBuffer = new int[glyphSize];
	         // High byte first, e.g. bytes 0x01 and 0x2C give 300.
	         charCount = (is.read()<<8) + is.read(); //16-bit big-endian count
	         glyphDataSize = charCount * glyphRows * glyphCols;
	         
	         charset = "";
	         for(int i = 0; i < charCount; i ++){
	        	 // Glyph i belongs to charset.charAt(i), so this order must match the glyph data
	        	 // order.
	        	 charset += ds.readChar();
	         }
	         //advances and line height
	         asciiWidth = is.read(); 
	         widths = new int[2];
	         for (int i =0; i < 2; i++){
	        	 widths[i] = is.read();
	         }
	         //font data
	         glyphData = new int[glyphDataSize];
	         for(int i = 0; i < glyphDataSize; i++)
	         {
	        	 glyphData[i] = is.read();	
	         }
	          
	         System.out.println("load MatrixFontData Success!"); 
	         is.close();
		}catch(Exception e){
			 // A failed load is only printed; fields read so far keep their values.
			 e.printStackTrace();
		}
	}
	
	/**
	* 
	* string to draw 
	* @param x X coord
	* @param y Y coord
	* @param text Text String
	* @param anchor Anchor
	*/
	public final void drawText(Graphics g, String text, int x, int y, int anchor){

		int len = text.length();
		int tx = 0;
		// Needs load to have run first, since widths is set only there.
		int w = measureWidth(text);
		//adjust position by anchor
		if((anchor & Graphics.RIGHT) != 0)
		x -= w;
		if((anchor & Graphics.BOTTOM) != 0)
		y -= getLineHeight();
		
		// Moves left by half the width, e.g. width 80 shifts x by 40.
		if((anchor & Graphics.HCENTER) != 0)
		x -= w >> 1;
		// BASELINE is handled like VCENTER, lifting y by half the line height.
		if((anchor  & Graphics.VCENTER) != 0 || (anchor & Graphics.BASELINE) != 0)
		y -= getLineHeight() >> 1;
		
		for(int i = 0; i < len; i++)
		{
			char c = text.charAt(i);
			// Must run before each draw, since all glyphs share one buffer.
			selectGlyph(c);
			// Same advance rule as measureWidth, so anchored text lands where it was measured.
			if(c < 0x7F){
				drawGlyph(g, x+tx, y, anchor);
				tx += asciiWidth;
			}else{
				drawGlyph(g, x+tx, y, anchor);
				tx += widths[0];
			}
		}
	}
	
	/**
	 * Draws the glyph in the buffer.
	 * @param g Graphics
	 * @param x X Coord
	 * @param y Y Coord
	 * @param anchor Text Anchor
	 */
	private void drawGlyph(Graphics g, int x, int y, int anchor)
	{
		for(int r = 0 ; r < glyphRows; r ++)
		for(int c = 0 ; c < glyphCols; c ++)
		for(int b = 0 ; b < 8 ; b++)
		{
			//one pixel per set bit, MSB first
			if((glyphBuffer[r*glyphCols+c] & (0x80>>b)) != 0)
			g.drawLine(x+c*8+b, y+r, x+c*8+b, y+r);
		}
	}
	
	/**
	 * Copies the glyph of a char into the buffer.
	 * @param ch char
	 */
	private void selectGlyph(char ch){
		int i;
		// indexOf returns the first match, so a duplicated char always uses its first glyph;
		// unknown chars use the last glyph.
		if((i = charset.indexOf(ch)) == -1){
			System.arraycopy(glyphData, (charCount-1)*glyphSize, glyphBuffer, 0, glyphSize);
			return;
		}
		System.arraycopy(glyphData, i*glyphSize, glyphBuffer, 0, glyphSize);
	}
	
	/**
	 * 
	* @param text Text String
	* @return width of the text
	 */
	public final int measureWidth(String text){
		int len = text.length();
		int w = 0;
		for(int i = 0; i < len; i++)
		{
			// E.g. asciiWidth 8 and widths[0] 16 give 24 for "A" followed by one CJK char.
			if(text.charAt(i) < 0x7F)
			{
				w += asciiWidth;
			}else{
				w += widths[0];
			}
		}
		return w;
	}
	
	/**
	 * @return new line height
	 */
	public final int getLineHeight(){
		return widths[1];
	}
	/**
	* draw a text string with a color mode
	* @param x X coordinate of anchor point
	* @param y Y coordinate of anchor point
	* @param text Text String
	* @param anchor Anchor
	* @param mode 0=gradient per row,1=random per pixel
	*/
	public final void drawTextMode(Graphics g, String text, int x, int y, int anchor, int mode){
		//text len.
		int len = text.length();
		int tx = 0;

		int w = measureWidth(text);
		//adjust position by anchor
		if((anchor & Graphics.RIGHT) != 0)
		x -= w;
		if((anchor & Graphics.BOTTOM) != 0)
		y -= getLineHeight();

		if((anchor & Graphics.HCENTER) != 0)
		x -= w >> 1;
		if((anchor  & Graphics.VCENTER) != 0 || (anchor & Graphics.BASELINE) != 0)
		y -= getLineHeight() >> 1;
		
		for(int i = 0; i < len; i++)
		{
			char c = text.charAt(i);
			selectGlyph(c);
			if(c < 0x7F){
				drawGlyphMode(g, x+tx, y, anchor, mode);
				tx += asciiWidth;
			}else{
				drawGlyphMode(g, x+tx, y, anchor, mode);
				tx += widths[0];
			}
		}
	}
	
	/**
	 * Draws the glyph in the buffer with a color mode.
	 * @param g Graphics
	 * @param x X Coord
	 * @param y Y Coord
	 * @param anchor Text Anchor
	 * @param mode 0=gradient per row,1=random per pixel
	 */
	private void drawGlyphMode(Graphics g, int x, int y, int anchor, int mode)
	{
		
		for(int r = 0 ; r < glyphRows; r ++)
		{
		// Row color capped at 255, e.g. row 7 gives red 238 and blue 280, capped to 255.
		if(mode==0)
		g.setColor(28+r*30>255?255:28+r*30,20,70+r*30>255?255:70+r*30);	
		for(int c = 0 ; c < glyphCols; c ++)
		for(int b = 0 ; b < 8 ; b++)
		{
			//one pixel per set bit, MSB first
			if((glyphBuffer[r*glyphCols+c] & (0x80>>b)) != 0){
				// Per-pixel random color: red 0 to 127, green 0 to 255, blue either 0 or 64.
				if(mode==1)
				g.setColor(random.nextInt()>>>1&0x7F,random.nextInt()>>>1&0xFF,random.nextInt()>>>1&0x40);
				g.drawLine(x+c*8+b, y+r, x+c*8+b, y+r);
			}
		}
		}
	}
}
