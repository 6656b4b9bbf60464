import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Demo MIDlet for the dot matrix font.
 */
public class KDotMatrixFontMIDlet extends MIDlet
{
    private DemoCanvas canvas;

    public KDotMatrixFontMIDlet (){
    }

    /**
     * The first call builds the DemoCanvas, which loads the font and starts its repaint thread;
     * a resume shows the same canvas again.
     */
    public final void startApp()
    {
        if (canvas == null)
            canvas = new DemoCanvas();
        //show the demo canvas
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
    }
}
