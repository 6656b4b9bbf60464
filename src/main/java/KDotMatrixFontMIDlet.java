import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Demo MIDlet for the dot matrix font.
 */
public class KDotMatrixFontMIDlet extends MIDlet
{
    public KDotMatrixFontMIDlet (){
    }

    /**
     * Each call builds a new DemoCanvas, which loads the font and starts its own repaint thread.
     */
    public final void startApp()
    {
        //show the demo canvas
        Display.getDisplay(this).setCurrent(new DemoCanvas());
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
    }
}
