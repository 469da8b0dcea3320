/*
 * Builds the canvas's keyboard command table. Each command object is created against the shared
 * main window, canvas and menu, and is stored in one ActionMap under the value it holds for
 * "Default". Key strokes are bound in one InputMap to the same string keys. The constructor stores
 * the three collaborators and then runs init, which fills the action map, installs it on the
 * canvas, adds platform-specific key bindings and installs the input map for the focused canvas.
 * Other code fetches commands by string through getAction.
 */
package jp.co.gartalin.fgj;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import jp.co.gartalin.fgj.choosers.command.ExitApplication;
import jp.co.gartalin.fgj.choosers.command.LoadAddressBookChooser;
import jp.co.gartalin.fgj.choosers.command.LoadAddressChooser;
import jp.co.gartalin.fgj.choosers.command.LoadBackgroundChooser;
import jp.co.gartalin.fgj.choosers.command.LoadFontChooser;
import jp.co.gartalin.fgj.choosers.command.LoadImageChooser;
import jp.co.gartalin.fgj.choosers.command.LoadLayoutChooser;
import jp.co.gartalin.fgj.choosers.command.LoadPaperChooser;
import jp.co.gartalin.fgj.choosers.command.LoadPrintChooserFront;
import jp.co.gartalin.fgj.choosers.command.LoadPrintChooserRear;
import jp.co.gartalin.fgj.choosers.command.LoadSenderChooser;
import jp.co.gartalin.fgj.choosers.command.LoadTextChooser;
import jp.co.gartalin.fgj.choosers.command.ShowAbout;
import jp.co.gartalin.fgj.choosers.command.ShowHelp;
import jp.co.gartalin.fgj.command.ChangeCanvasScale;
import jp.co.gartalin.fgj.command.ChangeFrameVisible;
import jp.co.gartalin.fgj.command.ChangeLayerFront;
import jp.co.gartalin.fgj.command.ChangeLayerRear;
import jp.co.gartalin.fgj.command.Copy;
import jp.co.gartalin.fgj.command.CreateFigureImage;
import jp.co.gartalin.fgj.command.CreateFigureText;
import jp.co.gartalin.fgj.command.Delete;
import jp.co.gartalin.fgj.command.EditFigureProperty;
import jp.co.gartalin.fgj.command.EditImageFilter;
import jp.co.gartalin.fgj.command.ManuallyChangeFrameVisible;
import jp.co.gartalin.fgj.command.MoveBottom;
import jp.co.gartalin.fgj.command.MoveDown;
import jp.co.gartalin.fgj.command.MoveDownTiny;
import jp.co.gartalin.fgj.command.MoveFront;
import jp.co.gartalin.fgj.command.MoveLeft;
import jp.co.gartalin.fgj.command.MoveLeftTiny;
import jp.co.gartalin.fgj.command.MoveRear;
import jp.co.gartalin.fgj.command.MoveRight;
import jp.co.gartalin.fgj.command.MoveRightTiny;
import jp.co.gartalin.fgj.command.MoveTop;
import jp.co.gartalin.fgj.command.MoveUp;
import jp.co.gartalin.fgj.command.MoveUpTiny;
import jp.co.gartalin.fgj.command.Redo;
import jp.co.gartalin.fgj.command.SelectAll;
import jp.co.gartalin.fgj.command.SelectNext;
import jp.co.gartalin.fgj.command.SelectPrev;
import jp.co.gartalin.fgj.command.SetBackgroundAdjust;
import jp.co.gartalin.fgj.command.Transform;
import jp.co.gartalin.fgj.command.Undo;
import jp.co.gartalin.fgj.util.Scale;

/**
 * 各種Actionを制御するクラス
 */
public class ActionController {

	/**
	 * Lookup keys for the two frame-visibility commands; they equal the names given to those
	 * commands in init, so getAction finds them only if each command reports that name as its
	 * "Default" value.
	 */
	public static final String ACTION_KEY_CHANGE_FRAME_VISIBLE = "ChangeFrameVisible";
	public static final String ACTION_KEY_MANUALLY_CHANGE_FRAME_VISIBLE = "ManuallyChangeFrameVisible";

	/**
	 * Collaborators handed to every command in init; they must be set before init runs or the
	 * commands receive null.
	 */
	FgMain mMain = null;
	FgCanvas mCanvas = null;
	FgMenu mMenu = null;

	/**
	 * Created empty in the constructor and filled only by setAction and setInput; the canvas uses
	 * these same map objects once init installs them.
	 */
	ActionMap mActionmap = null;
	InputMap mInputmap = null;

	public ActionController(FgMain main, FgCanvas canvas, FgMenu menu) {

		mMain = main;
		mCanvas = canvas;
		mMenu = menu;

		mActionmap = new ActionMap();
		mInputmap = new InputMap();

		// Runs last so that every field above is already set when the commands are built.
		init();

	}

	/**
	 * Registers commands first and key bindings after, and installs each map on the canvas.
	 * Because init is protected and called from the constructor, a subclass override runs before
	 * the subclass's own fields are initialised.
	 */
	protected void init() {

		// メインウィンドウ操作系
		setAction(new ChangeLayerFront(mMain, mCanvas, "ChangeLayerFront"));
		setAction(new ChangeLayerRear(mMain, mCanvas, "ChangeLayerRear"));

		// キャンバス画面(レイヤー)操作系
		setAction(new Undo(mCanvas, "Undo"));
		setAction(new Redo(mCanvas, "Redo"));
		setAction(new Copy(mCanvas, "Copy"));
		setAction(new Delete(mCanvas, "Delete"));
		setAction(new MoveFront(mCanvas, "MoveFront"));
		setAction(new MoveRear(mCanvas, "MoveRear"));
		setAction(new MoveTop(mCanvas, "MoveTop"));
		setAction(new MoveBottom(mCanvas, "MoveBottom"));
		setAction(new SelectAll(mCanvas, true, "SelectAll"));
		setAction(new SelectPrev(mCanvas, "SelectPrev"));
		setAction(new SelectNext(mCanvas, "SelectNext"));
		setAction(new CreateFigureText(mCanvas, "CreateFigureText", null, null, null, null, null, false));
		setAction(new CreateFigureImage(mCanvas, "CreateFigureImage", null, null, null, null, null, false));
		setAction(new EditFigureProperty(mMain, mCanvas, "EditFigureProperty"));
		// The trailing integer picks the filter variant for the shared EditImageFilter class, so
		// five registrations of one class give five separate entries.
		setAction(new EditImageFilter(mMain, mCanvas, "EditImageFilter(Chroma)", 50));
		setAction(new EditImageFilter(mMain, mCanvas, "EditImageFilter(Clip)", 51));
		setAction(new EditImageFilter(mMain, mCanvas, "EditImageFilter(Bright)", 53));
		setAction(new EditImageFilter(mMain, mCanvas, "EditImageFilter(Contrast)", 54));
		setAction(new EditImageFilter(mMain, mCanvas, "EditImageFilter(Unsharp)", 55));
		// Same pattern: one Transform class, four entries told apart by name and integer code.
		setAction(new Transform(mCanvas, "Transform(Rotate90)", 10));
		setAction(new Transform(mCanvas, "Transform(Rotate270)", 11));
		setAction(new Transform(mCanvas, "Transform(Flip)", 12));
		setAction(new Transform(mCanvas, "Transform(Mirror)", 13));

		// 図形の移動系
		setAction(new MoveUp(mCanvas, "MoveUp"));
		setAction(new MoveDown(mCanvas, "MoveDown"));
		setAction(new MoveLeft(mCanvas, "MoveLeft"));
		setAction(new MoveRight(mCanvas, "MoveRight"));

		// 図形の微小移動系
		setAction(new MoveUpTiny(mCanvas, "MoveUpTiny"));
		setAction(new MoveDownTiny(mCanvas, "MoveDownTiny"));
		setAction(new MoveLeftTiny(mCanvas, "MoveLeftTiny"));
		setAction(new MoveRightTiny(mCanvas, "MoveRightTiny"));

		// 裏面配置操作系
		setAction(new ChangeFrameVisible(mCanvas, "ChangeFrameVisible"));
		setAction(new ManuallyChangeFrameVisible(mCanvas, "ManuallyChangeFrameVisible"));
		setAction(new SetBackgroundAdjust(mCanvas, "SetBackgroundAdjust(Paper)", 10));
		setAction(new SetBackgroundAdjust(mCanvas, "SetBackgroundAdjust(Printable)", 11));

		// 設定系
		setAction(new LoadAddressBookChooser(mMenu, "LoadAddressBookChooser"));
		setAction(new LoadAddressChooser(mMenu, "LoadAddressChooser"));
		setAction(new LoadPaperChooser(mMenu, "LoadPaperChooser"));
		setAction(new LoadSenderChooser(mMenu, "LoadSenderChooser"));
		setAction(new LoadFontChooser(mMenu, "LoadFontChooser"));
		setAction(new LoadPrintChooserFront(mMenu, "LoadPrintChooserFront"));
		setAction(new LoadLayoutChooser(mMenu, mCanvas, "LoadLayoutChooser"));
		setAction(new LoadBackgroundChooser(mMain, mMenu, "LoadBackgroundChooser"));
		setAction(new LoadTextChooser(mMain, mMenu, "LoadTextChooser"));
		setAction(new LoadImageChooser(mMain, mMenu, "LoadImageChooser"));
		setAction(new LoadPrintChooserRear(mMain, mMenu, "LoadPrintChooserRear"));

		// ヘルプ
		setAction(new ShowHelp(mMain, "ShowHelp"));
		// A second entry with the same command class under another name, so two different keys can
		// reach it.
		setAction(new ShowHelp(mMain, "ShowHelp2"));
		setAction(new ShowAbout(mMain, "ShowAbout"));
		setAction(new ShowAbout(mMain, "ShowAbout2"));

		// その他
		setAction(new ExitApplication(mMain, mCanvas, "ExitApplication"));
		setAction(new ExitApplication(mMain, mCanvas, "ExitApplication2"));
		// "ChangeCanvasScale" and "ChangeCanvasScale(100)" both reset the scale to 1.0 and are
		// kept as separate map entries.
		setAction(new ChangeCanvasScale(mCanvas, new Scale(1.0, 1.0), "ChangeCanvasScale"));
		setAction(new ChangeCanvasScale(mCanvas, new Scale(0.5, 0.5), "ChangeCanvasScale(50)"));
		setAction(new ChangeCanvasScale(mCanvas, new Scale(0.75, 0.75), "ChangeCanvasScale(75)"));
		setAction(new ChangeCanvasScale(mCanvas, new Scale(1.0, 1.0), "ChangeCanvasScale(100)"));
		setAction(new ChangeCanvasScale(mCanvas, new Scale(1.25, 1.25), "ChangeCanvasScale(125)"));
		setAction(new ChangeCanvasScale(mCanvas, new Scale(1.5, 1.5), "ChangeCanvasScale(150)"));
		setAction(new ChangeCanvasScale(mCanvas, new Scale(1.75, 1.75), "ChangeCanvasScale(175)"));
		setAction(new ChangeCanvasScale(mCanvas, new Scale(2.0, 2.0), "ChangeCanvasScale(200)"));

		// キャンバスのActionMapに各種コマンドを登録
		SwingUtilities.replaceUIActionMap(mCanvas, mActionmap);

		// キーとコマンドの対応を登録する．
		// コマンドへのリンクはキーネームで実体化される．

		// Mac用キーコードの設定
		boolean ismac = false;
		// Any os.name containing "Mac" counts as macOS; every other platform keeps the Ctrl and
		// Delete defaults.
		String os = System.getProperty("os.name");
		if(os.indexOf("Mac") >= 0){
			ismac = true;
		}
		// Ctrlキーのマスクコード...Mac のみコマンドキー
		int CtrlMaskCode = InputEvent.CTRL_MASK;
		// Deleteキーのコード...Mac のみデリートキー(BackSpace)
		int DeleteCode = KeyEvent.VK_DELETE;
		if(ismac){
			// On macOS the Command (meta) modifier stands in for Ctrl and Backspace for Delete.
			// For example, Undo becomes Cmd+Z there and Ctrl+Z elsewhere.
			CtrlMaskCode = InputEvent.META_MASK;
			DeleteCode = KeyEvent.VK_BACK_SPACE;
		}

		// Each binding maps a key stroke to a string, and that string must match an action-map key
		// or the key press finds no command.
		setInput(KeyEvent.VK_Z, CtrlMaskCode, "Undo");
		// Redo is the same Z key with Shift added to the platform modifier.
		setInput(KeyEvent.VK_Z, (CtrlMaskCode | InputEvent.SHIFT_MASK), "Redo");
		setInput(DeleteCode, 0, "Delete");
		setInput(KeyEvent.VK_A, CtrlMaskCode, "SelectAll");

		// Plain arrows give the normal move; the same arrows with the platform modifier give the
		// tiny move.
		setInput(KeyEvent.VK_UP, 0, "MoveUp");
		setInput(KeyEvent.VK_DOWN, 0, "MoveDown");
		setInput(KeyEvent.VK_LEFT, 0, "MoveLeft");
		setInput(KeyEvent.VK_RIGHT, 0, "MoveRight");

		setInput(KeyEvent.VK_UP, CtrlMaskCode, "MoveUpTiny");
		setInput(KeyEvent.VK_DOWN, CtrlMaskCode, "MoveDownTiny");
		setInput(KeyEvent.VK_LEFT, CtrlMaskCode, "MoveLeftTiny");
		setInput(KeyEvent.VK_RIGHT, CtrlMaskCode, "MoveRightTiny");

		// コマンドの登録
		SwingUtilities.replaceUIInputMap(mCanvas, JComponent.WHEN_FOCUSED, mInputmap);

	}

	protected void setAction(Action action) {
		// The map key is the action's own "Default" value, so a later action with an equal value
		// replaces the earlier one.
		mActionmap.put(action.getValue("Default"), action);
	}

	protected void setInput(int keyChar, int modifiers, String mapKey) {
		// The same key stroke bound twice keeps only the last command name.
		mInputmap.put(KeyStroke.getKeyStroke(keyChar, modifiers), mapKey);
	}

	public Action getAction(String key) {
		// Looks only in this controller's map, which has no parent set here, so an unregistered
		// key returns null.
		return mActionmap.get(key);
	}

	/**
	 * Returns the live map, so changes made by callers also change what the canvas dispatches.
	 */
	public ActionMap getActionMap() {
		return mActionmap;
	}

	public InputMap getInputMap() {
		return mInputmap;
	}

}
