package jp.co.gartalin.fgj.command;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgGlobalSetting;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureImageInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.FgOptionPane;

/**
 * EditImageByExternalProgram provides the method to edit image by an external program.
 */
public class EditImageByExternalProgram extends AbstractAction implements IAction {
	private FgMain main;
	private FgCanvas canvas;
	private String key;
	private final String TEMPORARY_PROFIX = "fgjtemp";
	/**
	 * Suffix and format must both be png so the written bytes match the file extension the
	 * external editor sees.
	 */
	private final String TEMPORARY_SUFFIX = ".png";
	private final String TEMPORARY_FORMAT = "png";
	
	public EditImageByExternalProgram(FgMain main, FgCanvas canvas, String key, String exec){
		super(key);
		this.putValue(AbstractAction.DEFAULT, key);
		this.main = main;
		this.canvas = canvas;
		this.key = key;
	}
	
	public void actionPerformed(ActionEvent e){
		//
		// Prepare to process.
		//
		Process process = null;
		File file = null;
		try{
			//
			// Get selected figure.
			//
			IFigure figure = canvas.getSelectedLayer().getSelected();
			
			//
			// Check.
			//
			if(figure == null || !(figure instanceof FigureImage)){
				return;
			}
			
			//
			// Cast object.
			//
			FigureImage fi = (FigureImage)figure;
			FigureImageInner inner = (FigureImageInner)fi.getProperty();
			Image icon = inner.getImage();
			
			//
			// Check.
			//
			if(icon == null){
				return;
			}
			
			//
			// Make an image buffer for editing.
			//
			BufferedImage buf = new BufferedImage(icon.getWidth(null), icon.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics g = buf.getGraphics();
			g.drawImage(icon, 0, 0, icon.getWidth(null), icon.getHeight(null), null);
			
			//
			// Make a temporary file.
			//
			file = File.createTempFile(TEMPORARY_PROFIX, TEMPORARY_SUFFIX);
			ImageIO.write(buf, TEMPORARY_FORMAT, file);
			
			//
			// Edit image by external program
			//
			//
			// Get the external program path.
			//
			String execPath = FgGlobalSetting.getEnvironment("ImageEditor");
			
			//
			// Check.
			//
			if(execPath == null || execPath.length() <= 0){
				FgOptionPane.showErrorDialog(main, "外部プログラムを起動できませんでした。設定を確認して下さい。", "筆ぐるめ");
				return;
			}
			
			//
			// Make execute command.
			//
			// The editor receives the temp file's absolute path as its last argument.
			String[] command = new String[]{execPath, file.getAbsolutePath()};
			
			//
			// Exec it.
			//
			process = Runtime.getRuntime().exec(command);
			// Blocks the caller until the external program exits.
			process.waitFor();
			
			//
			// Check the exit value.
			//
			if(process.exitValue() == 0){
				//
				// Replace image with the edited file.
				//
				BufferedImage bufImg = ImageIO.read(file);
				// The new image goes on a clone, so the change goes through
				// setSelectedInnerProperty instead of altering the current property in place.
				FigureImageInner newInner = (FigureImageInner)inner.clone();
				newInner.setImage(bufImg);
				canvas.getSelectedLayer().setSelectedInnerProperty(newInner);
			}
		}catch(IOException ioe){
			FgOptionPane.showErrorDialog(main, "外部プログラムで画像を編集できませんでした。", "筆ぐるめ");
		}catch(InterruptedException ie){
			FgOptionPane.showErrorDialog(main, "外部プログラムで画像を編集できませんでした。", "筆ぐるめ");
			Thread.currentThread().interrupt();
		}finally{
			//
			// Delete temporary file.
			//
			try{
				file.delete();
			}catch(Exception e0){
			}
			
			//
			// Clear process.
			//
			try{
				process.destroy();
				file = null;
				process = null;
			}catch(Exception e2){
			}
		}
	}
	
	public String getActionName(){
		return key;
	}
}
