package jp.co.gartalin.fgj.util;

import com.jhlabs.image.ContrastFilter;
import com.jhlabs.image.UnsharpFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.image.BrightFilter;

import sun.awt.image.ToolkitImage;

/**
 * ImageToolkit Filter for layout.
 *
 */
public class ImageToolkit {

	/**
	 * make transperent image (pixels close to target color become transparent).
	 * @param image	Image original image.
	 * @param target	Color color to make transparent.
	 * @param threshold	int allowed difference per channel.
	 * @return Image transperent image.
	 */
	public static Image getGougeImage(Image image, Color target, int threshold){
		// The image must already be loaded, because getWidth(null) and getHeight(null) return -1
		// while the size is still unknown.
		if(image==null) return null;
		int sx=image.getWidth(null);		int sy=image.getHeight(null);
		int[] pixel =new int[sx*sy];
	    PixelGrabber pg = new PixelGrabber(image, 0, 0, sx, sy, pixel, 0, sx);
	    // grabPixels blocks until every pixel is delivered; an interrupt returns null instead of a
	    // partial image.
	    try{pg.grabPixels();}catch(InterruptedException ie){return null;}

	    // Builds a tolerance box around the target, clamped to 0..255 per channel. For example,
	    // red 250 with threshold 10 accepts red 240..255.
	    int a1 = Math.max(target.getAlpha()-threshold, 0);
	    int r1 = Math.max(target.getRed()-threshold, 0);
	    int g1 = Math.max(target.getGreen()-threshold, 0);
	    int b1 = Math.max(target.getBlue()-threshold, 0);
	    int a2 = Math.min(target.getAlpha()+threshold, 255);
	    int r2 = Math.min(target.getRed()+threshold, 255);
	    int g2 = Math.min(target.getGreen()+threshold, 255);
	    int b2 = Math.min(target.getBlue()+threshold, 255);

	    int a,r,g,b;
		for(int i=0; i<(sx*sy); i++){
			a = (pixel[i]>>24)&0xff;
			r = (pixel[i]>>16)&0xff;
			g = (pixel[i]>>8)&0xff;
			b = (pixel[i]>>0)&0xff;

			// All four channels must fall inside the box, so the target's alpha must match the
			// pixel's alpha too.
			if( (a>=a1 && a<=a2) && (r>=r1 && r<=r2) && (g>=g1 && g<=g2) && (b>=b1 && b<=b2) ){
				// Clearing the top byte sets alpha to 0 and keeps the RGB bits unchanged.
				pixel[i] = pixel[i] & 0x00ffffff;
			}
		}
		// MemoryImageSource without a ColorModel reads the ints as AARRGGBB, so the cleared alpha
		// takes effect.
		Image alphaImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(sx, sy, pixel, 0, sx));
		return alphaImage;
	}

	/**
	 * make transperent image (pixels of exactly the target color become transparent).
	 * @param image	Image original image.
	 * @param target	Color color to make transparent.
	 * @return Image transperent image.
	 */
	public static Image getGougeImage(Image image, Color target){
		// A threshold of 0 makes the box a single colour, so only exact matches become
		// transparent.
		return getGougeImage(image, target, 0);
	}

	/**
	 * make transperent image (alpha mask).
	 * @param image	Image original image.
	 * @param alpha	int image opacity(0 -- 255).
	 * @return Image transperent image.
	 */
	public static Image getAlphaImage(Image image, int alpha){
		if(image==null) return null;
		int sx=image.getWidth(null);		int sy=image.getHeight(null);
		int[] pixel =new int[sx*sy];
	    PixelGrabber pg = new PixelGrabber(image, 0, 0, sx, sy, pixel, 0, sx);
	    try{pg.grabPixels();}catch(InterruptedException ie){return null;}

		for(int i=0; i<(sx*sy); i++){
			// alpha is expected in 0..255 so that it fills only the top byte. For example, 128
			// gives 0x80000000 ORed with the RGB. Any alpha the pixel already had is replaced.
			pixel[i] = (alpha*(0x01<<24)) | (pixel[i] & 0x00ffffff);
		}
		Image alphaImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(sx, sy, pixel, 0, sx));
		return alphaImage;
	}

	/**
	 * make bright image.
	 * @param image Image original image.
	 * @param threshold int brightness.
	 * @return Image bright image.
	 */
	public static Image getBrightImage(Image image, int threshold){
		// Scales the caller's value by 2.5 and truncates it. For example, 40 gives 100 and 3 gives
		// 7.
		ImageFilter filter =new BrightFilter((int)(threshold * 2.5));
		FilteredImageSource fis = new FilteredImageSource(image.getSource(), filter);
		Image filteredImage = Toolkit.getDefaultToolkit().createImage(fis);

		return filteredImage;
	}

	/**
	 * make contrast image.
	 * @param image Image original image.
	 * @param threshold int contrast.
	 * @return Image contrast image.
	 */
	public static Image getContrastImage(Image image, int threshold){
		float t = 0;
		// Maps threshold to a contrast factor. 0 gives 1.0 and +10 gives 2.0, while -10 gives
		// 1/(-2.0)*-1 = 0.5 and -5 gives about 0.67. Negative values always yield a factor between
		// 0 and 1.
		if(threshold>=0) t=1 + (threshold/(float)10);
		else t=(1/((threshold-10)/(float)10)) * -1;
		ContrastFilter filter = new ContrastFilter();
		filter.setContrast(t);
		Image filteredImage = null;
		// A ToolkitImage is unwrapped to its BufferedImage. Any other Image must already be a
		// BufferedImage, or the cast throws ClassCastException.
		if(image instanceof ToolkitImage){
			filteredImage = filter.filter(((ToolkitImage)image).getBufferedImage(), null);
		}
		else{
			filteredImage = filter.filter((BufferedImage)image, null);
		}
		return filteredImage;
	}


	/**
	 * make unsharp image.
	 * @param image Image original image.
	 * @param threshold int sharpening amount.
	 * @return Image unsharp image.
	 */
	public static Image getUnsharpImage(Image image, int threshold){
		// For example, 5 gives an amount of 0.5.
		float t = (float)(threshold/(float)10);
		UnsharpFilter filter = new UnsharpFilter();
		filter.setAmount(t);
		Image filteredImage = null;
		if(image instanceof ToolkitImage){
			filteredImage = filter.filter(((ToolkitImage)image).getBufferedImage(), null);
		}
		else{
			filteredImage = filter.filter((BufferedImage)image, null);
		}
		return filteredImage;
	}




	/**
	 * get clicked point's pixel value form image.
	 * @param image	Image clicked image.
	 * @param p	Point clicked point.
	 * @return int pixel value(AARRGGBB).
	 */
	public static int getPixelValue(Image image, Point p){
		return getPixelValue(image, p.x, p.y);
	}

	/**
	 * get clicked point's pixel value from image.
	 * @param image	Image clicked image.
	 * @param x	int location x of clicked bounds.
	 * @param y	int location y of clicked bounds.
	 * @return int pixel value(AARRGGBB).
	 */
	public static int getPixelValue(Image image, int x , int y){
		// -1 also equals 0xFFFFFFFF, opaque white, so it cannot be told apart from a real white
		// pixel.
		if(image==null) return -1;
		int[] pixel =new int[1];
	    // Grabs a 1x1 region at (x, y) in image pixel coordinates.
	    PixelGrabber pg = new PixelGrabber(image, x, y, 1, 1, pixel, 0, 1);
	    try{
	    	pg.grabPixels();
	    }catch(InterruptedException ie){
	    	return -1;
	    }
		return pixel[0];
	}

	/**
	 * cut out memory image from real image.
	 * @param image	Image clicked image.
	 * @param rect	Rectangle clicked bounds.
	 * @return Image memory image.
	 */
	public static Image getTrimedImage(Image image, Rectangle rect){
		return getTrimedImage(image, rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * cut out memory image from real image.
	 * @param image	Image clicked image.
	 * @param p		Point x and y axis of clicked bounds.
	 * @param d		Dimension clicked bounds.
	 * @return Image memory image.
	 */
	public static Image getTrimedImage(Image image, Point p, Dimension d){
		return getTrimedImage(image, p.x, p.y, d.width, d.height);
	}

	/**
	 * cut out memory image from real image.
	 * @param image	Image clicked image.
	 * @param x		int x axis of clicked bounds.
	 * @param y		int y axis of clicked bounds.
	 * @param width		int width of clicked bounds.
	 * @param height	int height of clicked bounds.
	 * @return Image memory image.
	 */
	public static Image getTrimedImage(Image image, int x, int y , int width, int height){
		if(image==null) return null;
		int[] pixel = new int[width*height];
	    PixelGrabber pg = new PixelGrabber(image, x, y, width, height, pixel, 0, width);
	    try{pg.grabPixels();}
	    catch(InterruptedException ie){return null;}
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixel, 0, width));
	}


	/**
	 * rotate image.
	 * @param image Image image you want to rotate.
	 * @param angle int degree.
	 */
	public static Image getRotatedImage(Image image, int angle){
		if(image==null) return null;
		int sx=image.getWidth(null);		int sy=image.getHeight(null);
		// The output keeps the source size, so corners rotated out of the frame are cut off.
		int[] before =new int[sx*sy]; int[] after =new int[sx*sy];
	    PixelGrabber pg = new PixelGrabber(image, 0, 0, sx, sy, before, 0, sx);
	    try{pg.grabPixels();}
	    catch(InterruptedException ie){return null;}

	    //sin,cos
	    double sin = Math.sin(angle*Math.PI*2/360);		double cos = Math.cos(angle*Math.PI*2/360);
	    //shift
	    double cx = sx / 2; double cy = sy / 2;

	    double xx, yy; int index;
	    for(int y=0; y<sy; y++){for(int x=0; x<sx; x++){
	    	//source pixel (AARRGGBB) rotated around the center
	    	xx = cx + ((x-cx) * cos) - ((y-cy) * sin);
	    	yy = cy + ((x-cx) * sin) + ((y-cy) * cos);
	    	index = x + (y*sx);
	    	// Source positions outside the image leave the pixel fully transparent (0). Inside
	    	// positions are truncated to the nearest lower pixel.
	    	if(index<0 || xx<0 || xx>=sx || yy<0 || yy>=sy) after[index] = 0;
	    	else after[index]=before[(int)xx+((int)yy*sx)];
	    }}


	    MemoryImageSource mis = new MemoryImageSource(sx, sy, after, 0, sx);
	    return Toolkit.getDefaultToolkit().createImage(mis);
	}

	/**
	 * test
	 */
	public static void main(String[] args){
		ImageIcon icon = (ImageIcon)ResourceLoader.getIcon("/Templates/image/02/folder.gif");

		JLabel label1 = new JLabel(icon);
		JLabel label2 = new JLabel(new ImageIcon(getRotatedImage(icon.getImage(), 90)));


		JPanel panel = new JPanel();
		panel.add(label1);
		panel.add(label2);
		JOptionPane.showConfirmDialog(null, panel, "",
									  JOptionPane.OK_CANCEL_OPTION,
									  JOptionPane.PLAIN_MESSAGE,
									  null
									  );

		// Exits explicitly because the AWT threads started by the dialog would keep the JVM
		// running.
		System.exit(0);
	}
}
