import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/***************************************************************************

    Applet Name : colors
   
    Summary   : An applet to display a string of characters with colors Continously while 
                it moves up and down.
 
    Parameters (with defaults):
        test          : String to display.
        pointsize     : Size of the starting Characters (Default size is 50).
        limit         : Size of the smallest size that the character will change,in
                        the applet (default = 10).
        inpdelay      : Input delay (100); read but not otherwise used.
        delay         : delay time (used in thread sleep) (1000).
        fontno        : index used to index the array that contains fonts in the system
        fonttype      : font style (taken modulo 4)
        ratio         : Ratio for how much each character should reduce in size.
        backr, backg, backb : background color components (0-255).

**************************************************************************/

public class colors extends Applet implements Runnable {

    /*
     * Declare the variables needed. Changename is to freeze the value of testparam. 
     * Testparam is the default value of the string 
     * (retreived from the param tags),Fonttouse is the default font name,
     * Stopped is the boolean value to suspend and resume an applet.
     * Bgcolor is the background color. flag variable tempsize temp are used for
     * changing size of the string dynamically. subtest gets each character from
     * the string seperately. toolkit is a toolkit variable. fontlist gets 
     * all the available fonts int he system. psize is the pointsize of the first 
     * character of the string. hh is the lowest height of the applet (excluding 
     * the descent size). startx is the starting for position for the string. 
     * limit is the small value upto which the character can reduce in size. 
     * ratio is the ratio indicating how fast the character reduces and increases
     * in size. count is the local counter variable.
    */
    boolean changename=false;
    String testparam="Welcome Alex";
    String fonttouse = "TimesRoman";
    boolean stopped = false;

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    String fontlist[] = toolkit.getFontList();
    int psize=50,tempsize=psize,temp=psize,font_type;
    Color bgcolor;
    int limit=10,inpdelay=100,flag=1,tflag=1,length,delay=1000,ratio=5,count;
    int width,height,startx,endx=1;

    String subtest;
    Thread mythread;
    Font font;
    int hh;
    int bgr,bgg,bgb,fgr=255,fgg,fgb;

    //
    //Defining two new variables for offscreen Images
    //
    Image offScreenImage;
    Graphics offScreenG;

    public void init() {
        //Get the height and width of the current applet as these will be needed.
        width = size().width;
        height = size().height;
       
        /*
         * We take a default string and accept the param -"test" 
         * and assign it as the string to display.
        */
        if(!changename) {
            String text = getParameter("test");
            if( text != null)
                testparam = text;
        }
       
        
        String temparam = getParameter("limit");
        if ( temparam != null) {
            limit = Integer.parseInt(temparam);
        }

        temparam = getParameter("inpdelay");
        if ( temparam != null) {
            inpdelay = Integer.parseInt(temparam);
        }

        temparam = getParameter("fontno");
        if ( temparam != null)   {
            // The index wraps modulo the number of installed fonts, so a value past the end
            // selects from the start of the list again.
            fonttouse = fontlist[Integer.parseInt(temparam) % fontlist.length];
        }
        
        temparam = getParameter("pointsize");
        if (temparam != null)    {
            psize = Integer.parseInt(temparam);
        }
        // Caps the starting size at four fifths of the applet height, e.g. height 100 gives at
        // most 80.
        if(psize>(height - height/5))
            psize=height - height/5;
        // The first character starts at the starting size.
        tempsize = temp = psize;
        temparam=getParameter("fonttype");
        if (temparam != null)    {
            font_type = Integer.parseInt(temparam);
        }
        // Reduces the style to 0..3, the four combinations of Font.PLAIN, BOLD and ITALIC.
        font_type = font_type % 4;

        temparam = getParameter("delay");
        if (temparam != null)    {
            delay = Integer.parseInt(temparam);
        }
        // A delay outside 1..5000 ms falls back to 100 ms.
        if(delay>5000 || delay<=0)
            delay=100;

        /*
         * bgr, bgg bgb are the colors for the background variable. Only 
         * the background is created here. fgr, fgg, fgb is done in a random fashion 
         * in "update()" method.
         */
        temparam = getParameter("backr");
        if (temparam != null)    {
            bgr = Integer.parseInt(temparam);
        }
        // An out-of-range component falls back to 255, as do the green and blue checks below.
        if(bgr<0 || bgr>255)
            bgr=255;
        temparam = getParameter("backg");
        if (temparam != null)    {
            bgg = Integer.parseInt(temparam);
        }
        if(bgg<0 || bgg>255)
            bgg=255;
        temparam = getParameter("backb");
        if (temparam != null)    {
            bgb = Integer.parseInt(temparam);
        }
        if(bgb<0 || bgb>255)
            bgb=255;

        startx=10;

        length = testparam.length();
        /*
         * height-1 becase numbering of pixel positions starts from 0.
         */

        bgcolor = new Color(bgr,bgg,bgb);
        setBackground(bgcolor);
        hh = height - 1;
        count = 0;
       
        /*
         * Without a "ratio" param, spread the size range evenly over the characters.
        */
        temparam = getParameter("ratio");
        if (temparam != null)    {
        ratio = Integer.parseInt(temparam);
        }
        else ratio = (psize - limit) / Math.max(length, 1);
        Graphics g=getGraphics();
        Font ffont = new Font(fonttouse,font_type,psize);
        g.setFont(ffont);
        FontMetrics ffm = g.getFontMetrics();
        // The baseline sits above the descent of the largest font, so descenders stay inside the
        // applet.
        hh = height - 1 -ffm.getDescent();
        g.dispose();
        // Frames are drawn here first and copied to the screen in one drawImage, so a half-drawn
        // frame is never shown.
        offScreenImage = createImage(width,height); // of size same as applet
        offScreenG = offScreenImage.getGraphics();
        offScreenG.setColor(bgcolor);
        offScreenG.fillRect(0,0,width,height);
    }

    public void start()   {
        if (mythread==null) { // create a thread only if there isn't any.
            stopped = false;
            mythread = new Thread(this);
            mythread.start();
        }
    }

    public void stop()   {
        if (mythread != null && mythread.isAlive())  {
            mythread.stop();
        }
        mythread = null;
    }

    public void run()   {
        /*
         * Tell the user how to pause the applet, then keep repainting.
        */
        showStatus("Click to stop " + getClass().getName());
        // The loop ends once stop() sets mythread to null.
        while ( mythread != null ) {
            repaint();
            try {
                Thread.sleep(delay);
            } 
            catch (InterruptedException e) {
            }
        }

    }

    /*
     * Clear the offscreen image and draw the string left to right,
     * each character in a random color and a changing size.
    */
    public synchronized void update(Graphics g)   {
        offScreenG.setColor(bgcolor);
        offScreenG.fillRect(0,0,width,height);
        // count is a field, so it must be back at 0 before the next call.
        while (count!=length) {
            subtest=testparam.substring(count,(count+1));
            count++;
            /*
             * tempsize changes the size of each char; it bounces between
             * limit and psize, flag giving the direction.
            */
            if (flag==1)
                tempsize = tempsize-ratio;
            else tempsize = tempsize + ratio;
            // A size that passes a bound is reflected back and the direction flips. With limit 10
            // and ratio 3, a size of 11 goes to 8 and then to 14, and the sizes grow from there.
            if (tempsize < limit) {
                tempsize = tempsize + 2*ratio;
                flag=0;
            }
            if (tempsize > psize) {
                tempsize = tempsize - 2*ratio;
                flag = 1;
            }

            // Each component is in 0..254.
            fgr = (int) (Math.random()*255);
            fgg = (int) (Math.random()*255);
            fgb = (int) (Math.random()*255);
            Color fgcolor = new Color(fgr,fgg,fgb);
            offScreenG.setColor(fgcolor);
            Font font = new Font(fonttouse,font_type,tempsize);
            offScreenG.setFont(font);
            offScreenG.drawString(subtest,startx,hh);
            FontMetrics fm = offScreenG.getFontMetrics();
            // Each character starts where the previous one, at its own size, ended.
            startx = startx + fm.stringWidth(subtest);
        }
        count=0;
        // temp is the first character's size for the next frame. Moving it by ratio each frame
        // makes the size wave travel along the string.
        if (tflag == 1)
            temp = temp - ratio;
        else temp = temp + ratio;
        if (temp > psize) {
            temp = temp - 2 * ratio;
            tflag = 1;
            flag = 1;
        }
        if (temp < limit) {
            temp = temp + 2 * ratio;
            tflag = 0;
            flag = 0;
        }
        tempsize = temp;
        startx = 10;
        // The next frame starts moving in the same direction as temp.
        flag = tflag;
        paint(g);
    }

    public void paint(Graphics g)   {
        g.drawImage(offScreenImage,0,0,this);
    }
       
    public boolean handleEvent(Event e)  {
        if  (e.id == Event.MOUSE_DOWN)   {

            if (mythread != null && mythread.isAlive()) {
                // A click toggles suspend and resume. If there is no live thread, a new one is
                // started in the running state.
                if (stopped)    {
                    mythread.resume();
                }
                else    {
                    mythread.suspend();
                }
                stopped = !stopped;
            }
            else    {
                stopped = false;
                mythread = new Thread(this);
                mythread.start();
                
            }
        }
        else if (e.id == Event.MOUSE_ENTER)   {
            showStatus("Click to pause and click again to resume!!");
        }
        else if (e.id == Event.MOUSE_EXIT) {
            showStatus("");
        }
        else  {
            return super.handleEvent(e);
        }
        return true;
    }
    
    public synchronized void setname(String str)    {
        // changename stops init() from replacing this text with the "test" parameter. init() then
        // re-reads every other parameter and rebuilds the offscreen image.
        testparam = "Welcome " + str;
        changename = true;
        init();
    }
}
