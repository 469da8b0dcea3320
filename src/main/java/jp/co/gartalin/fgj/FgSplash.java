/*
 * Shows a borderless window centered on the screen that draws one image loaded from a classpath
 * resource at its natural size.
 */
package jp.co.gartalin.fgj;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

/**
 * スプラッシュ画面　
 */
public class FgSplash extends Window {

    private Image image;

    private Dimension imageSize = new Dimension();

    public FgSplash(String imagePath) {
        // A Window needs an owner, so a new hidden Frame serves as one.
        super(new Frame());

        MediaTracker mt = new MediaTracker(this);
        URL url = this.getClass().getResource(imagePath);
        if (url != null) {
            image = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(imagePath));
            mt.addImage(image, 0);
            try {
                // Waiting until the image is fully loaded ensures getWidth and getHeight return
                // real sizes instead of -1.
                mt.waitForAll();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            int w = imageSize.width = image.getWidth(this);
            int h = imageSize.height = image.getHeight(this);
            // Centering example: on a 1920x1080 screen, a 600x400 image gets x 660 and y 340.
            int x = (int) ((screenSize.getWidth() - w) / 2.0);
            int y = (int) ((screenSize.getHeight() - h) / 2.0);
            setBounds(x, y, w, h);
        }
    }

    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, imageSize.width, imageSize.height, this);
    }

}
