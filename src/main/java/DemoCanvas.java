/*
 * Full-screen canvas whose own thread repaints it about every 80 ms, drawing an orange gradient
 * background and then each label three times through the shared DotMatrixFont: solid color, mode 0
 * and mode 1. The constructor loads the font before starting the thread because paint reads the
 * line height from the loaded font. The three blocks stack downward, each label one line height
 * below the last.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas showing sample text in plain, gradient and random colors.
 */
public final class DemoCanvas extends Canvas implements Runnable{
	public String labels[] = {
			"ABCDEFGH",
			"123456789*#@(!)&)[]?",
			"中华人民共和国",
			"●◎◇☆■┟┠┡",
			"\u2531\u2521\u2522\u2541\u253e",
			"θζξφξ",
			"\u248e\u248d\u2165\u3222\u2475\u2477\u3225\u2166\u2168\u3227\u2479",
			"\u3114\u02ca\u310d\u310e\u3115\u3127\u311b\u311c\u3116\u3114\u311e\u311f\u3120\u3128"
	};
	
	public int[] colors = {
			0x000000, // black,
			0x00FF00, // green,
			0x0B16F7, // deep blue,
			0x808080, // gray,
			0xF7CD0B, // gold,
			0x17FEFB, // cyan,
			0xFF0000, // red,
			0xF70BBD, // pink,
	};
	
	public DemoCanvas(){
		setFullScreenMode(true);
		//load font
		DotMatrixFont.getInstance().load("KDotMatrixFontExample");
		(new Thread(this)).start();
	}
	
	public final void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		for(int i = 0; i < getHeight(); i++)
		{
		// Blue grows with row i; for example, row 10 gives blue 40+10=50.
		g.setColor(250, 150, 50+i>255?255:40+i);
		g.fillRect(0, i, getWidth(), 1);	
		}
		
		g.setColor(0xFFFFFF);
		DotMatrixFont.getInstance().drawText(g, "V 1.3", 0, 0, 0);
		
		int count = labels.length;
		//original
		for(int i=0;i<count; i++){
			// Label i takes colors[i]; both arrays hold eight entries.
			g.setColor(colors[i]);
			DotMatrixFont.getInstance().drawText(g, labels[i], this.getWidth() >> 1, i*DotMatrixFont.getInstance().getLineHeight(), Graphics.TOP|Graphics.HCENTER);
		}
		
		//gradient
		for(int i=0;i<count; i++)
			DotMatrixFont.getInstance().drawTextMode(g, labels[i], this.getWidth() >> 1, (count+i)*DotMatrixFont.getInstance().getLineHeight(), Graphics.TOP|Graphics.HCENTER,0);
		
		//random
		for(int i=0;i<count; i++)
			DotMatrixFont.getInstance().drawTextMode(g, labels[i], this.getWidth() >> 1, (2*count+i)*DotMatrixFont.getInstance().getLineHeight(), Graphics.TOP|Graphics.HCENTER,1);		
	}

	public final void run() {
		while(true)
		{
		repaint();
		// Waits for paint to finish, so repaint requests never pile up.
		serviceRepaints();
		try {
			// Mode 1 picks fresh random pixel colors on each frame.
			Thread.sleep(80L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}
	}

}
