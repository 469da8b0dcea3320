/*
 * Shows a splash image on its own thread and keeps it visible, checking once a second, until
 * stopTh clears the flag. Hiding can therefore lag by up to a second, and the finally block hides
 * it even when the sleep is interrupted.
 */
package jp.co.gartalin.fgj.util;

import jp.co.gartalin.fgj.FgSplash;

class SearchThread extends Thread
{
    private boolean active = true;

    public void run()
    {
        FgSplash splash = new FgSplash("/resources/running_splash.png");
        splash.setVisible(true);
        splash.toFront();

        try
        {
            while(active)
            {
                Thread.sleep(1000);
            }
        }
        catch (Exception ex){}
        finally
        {
            splash.setVisible(false);
        }
    }

    public void stopTh()
    {
        active = false;
    }
}
