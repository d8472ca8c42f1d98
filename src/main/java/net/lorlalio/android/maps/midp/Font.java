/*
 * Mirrors a MIDP-style Font API on Android by wrapping one anti-aliased Paint per instance.
 * Instances come only from the static factories, which map size constants to pixel text sizes and
 * style bit flags to Paint underline, fake-bold and italic-typeface settings. Width, height and
 * baseline queries then measure with that Paint and truncate the float results to int. setSize
 * changes the Paint in place, so later measurements on that instance change with it.
 */
package net.lorlalio.android.maps.midp;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {

    public static final int FACE_MONOSPACE = 1;
    public static final int FACE_PROPORTIONAL = 2;
    public static final int FACE_SYSTEM = 3;
    public static final int FONT_INPUT_TEXT = 1;
    public static final int FONT_STATIC_TEXT = 2;
    public static final int SIZE_LARGE = 1;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_SMALL = 3;
    private static final int SIZE_L = 24;
    private static final int SIZE_M = 16;
    private static final int SIZE_S = 12;            
    private static final int SIZE_T = 10;
    public static final int SIZE_TINY = 4;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 16;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_UNDERLINED = 256;
    
    /**
     * Every measurement and style query reads this Paint; it holds the instance's text size, bold,
     * underline and typeface state.
     */
    Paint paint = new Paint();

    private Font() {
    	if (this.paint == null) {
    		this.paint = new Paint();
    	}
    	this.paint.setAntiAlias(true);
    }
      
    public static Font getDefaultFont() {
    	Font oFont = new Font();
    	return oFont;
    }
    
    public static Font getFont(int wFontSpecifier) {
    	Font oFont = new Font();
    	
    	return oFont;
    }
    
    /**
     * SIZE_TINY maps to 10px, SIZE_LARGE to 24 and SIZE_MEDIUM to 16; SIZE_SMALL or any
     * unrecognized value gets 12, and wFace is not read.
     */
    public static Font getFont(int wFace, int wStyle, int wSize) {        
    	Font oFont = new Font();
        int wTSize = SIZE_S;
        
    	if (wSize == SIZE_TINY) {
            wTSize = SIZE_T;
        }
    	else if (wSize == SIZE_LARGE) {
            wTSize = SIZE_L;
        }
    	else if (wSize == SIZE_MEDIUM) {
            wTSize = SIZE_M;
        }
    	
    	oFont.paint.setTextSize(wTSize);
    	
        if (STYLE_PLAIN != 0) {
            oFont.paint.setUnderlineText(false);
            oFont.paint.setFakeBoldText(false);
        }
        
        // wStyle is a bit mask, so STYLE_BOLD | STYLE_UNDERLINED (257) sets both underline and
        // fake bold, while italic swaps the typeface instead.
        if ((wStyle & STYLE_UNDERLINED) != 0) {
            oFont.paint.setUnderlineText(true);
        }
        
        if ((wStyle & STYLE_BOLD) != 0) {
            oFont.paint.setFakeBoldText(true);
        }
                    
        if((wStyle & STYLE_ITALIC) != 0) {
            Typeface o = Typeface.defaultFromStyle(Typeface.ITALIC);
            oFont.paint.setTypeface(o);
        }
            
        return oFont;
    }
    
    public int stringWidth(String sStr) {
        return (int) paint.measureText(sStr);
    }
    
    public int substringWidth(String sStr, int wOffset, int wLen) {
        // This Paint overload takes an end index, so the length is added to the offset: offset 2
        // with length 3 measures characters 2 to 4.
        return (int) paint.measureText(sStr, wOffset, wOffset + wLen);
    }
    
    public int charsWidth(char[] czChar, int wOffset, int wLength) {
        // The char[] overload of measureText takes a count rather than an end index, so wLength
        // passes through unchanged.
        return (int) paint.measureText(czChar, wOffset, wLength);
    }
    
    public int charWidth(char cChar) {
    	char[] czChar = new char[1];
    	czChar[0] = cChar;
        return (int) paint.measureText(czChar, 0, 1);
    }  
    
    public boolean isBold() {
    	return (paint.isFakeBoldText());
    }
    
    public boolean isItalic() {
    	return false;
    }
    
    public boolean isPlain() {
    	return (!paint.isFakeBoldText() && !paint.isUnderlineText());
    }
    
    public boolean isUnderlined() {
    	return (paint.isUnderlineText());
    }
    public int getHeight() {
    	Paint.FontMetrics oMetrics = paint.getFontMetrics();
    	// top is negative (above the baseline) and bottom is positive, so the difference spans the
    	// full line extent.
    	return (int) (oMetrics.bottom - oMetrics.top);    			
    }
    
    public int getSize() {
    	return (int) paint.getTextSize();
    }
    
    
    public int getStyle() {
    	// Only the two Paint flags are read back, so an italic typeface sets no bit in the result.
    	int wStyle = 0;
    	if ( paint.isFakeBoldText() )
    		wStyle = wStyle | STYLE_BOLD;
    	
    	if ( paint.isUnderlineText()  )
    		wStyle = wStyle | STYLE_UNDERLINED;
    	
    	return wStyle;
    }
    
    public int getFace() {
    	return 0;
    }
            

    public int getBaselinePosition() {
        // Uses the text size itself as the baseline offset, not a value from the font metrics.
        return (int) paint.getTextSize();
    }
    
    /**
     * Changes this instance's Paint, so later widths and heights use the new size.
     */
    public void setSize(int textSize) {
    	paint.setTextSize(textSize);
    }
}
