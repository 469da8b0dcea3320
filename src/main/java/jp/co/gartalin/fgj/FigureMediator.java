/*
 * Keeps the editor's toolbar actions, Mac menu items and the active chooser in step with the
 * canvas layers. It registers itself as observer of every figure layer and every menu chooser, and
 * the layer callbacks drive it. A state change reruns the undo, selection and Mac menu refreshes.
 * A property change reruns the undo and chooser property updates, and both kinds of change update
 * the File menu for layer 1 and repaint the canvas. The last selected figure list is kept in a
 * static field shared by all instances, so an unchanged selection skips resyncing the chooser.
 */
package jp.co.gartalin.fgj;

import java.util.ArrayList;
import java.util.Enumeration;

import jp.co.gartalin.fgj.choosers.AbstractChooser;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.AddressChooser;
import jp.co.gartalin.fgj.choosers.FontChooser;
import jp.co.gartalin.fgj.choosers.IChooser;
import jp.co.gartalin.fgj.choosers.ImageChooser;
import jp.co.gartalin.fgj.choosers.TextChooser;
import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.FigureTextInner;
import jp.co.gartalin.fgj.figures.IFigure;

public class FigureMediator implements ILayerObserver {

	private FgMain editor = null;

	private FgCanvas canvas = null;

	private FgMenu menu = null;

	private ActionController actionController = null;

	/**
	 * Last selection list seen by changeSelection. It is static, so every mediator shares it, and
	 * it is compared by content to skip resetting the chooser when the selection has not changed.
	 */
	private static ArrayList figures = new ArrayList();


	/**
	 * Requires the editor, canvas, menu and the editor's ActionController, and throws
	 * NullPointerException if any of them is null.
	 */
	public FigureMediator(FgMain editor, FgCanvas canvas, FgMenu menu) {


		this.editor = editor;
		this.canvas = canvas;
		this.menu = menu;
		this.actionController = this.editor.getActionController();



		if (this.editor == null ||
			this.canvas == null ||
			this.menu == null ||
			this.actionController == null) throw new NullPointerException();

		// Initial undo and selection enablement is computed before any observer is attached.
		changeSelection();
		changeUndo();

		FgLayer[] layer =  this.canvas.getFigureLayer();
    	for(int i = 0; i < layer.length; i++){
    		layer[i].attatchObserver(this);
    	}


		// Attaches to each chooser as well. Every element of getChoosers() must be an
		// AbstractChooser or the cast fails.
		Enumeration choosers = this.menu.getChoosers().elements();
		while (choosers.hasMoreElements()) {
			AbstractChooser chooser = (AbstractChooser) choosers.nextElement();
			chooser.attatchObserver(this);
		}


	}

	/**
	 * Recomputes which figure actions and Mac menu items are enabled from the selected layer's
	 * selection, then hands the selection to the active text, font or image chooser. With no
	 * selected layer the count stays 0, so every item below stays disabled and the chooser step is
	 * skipped.
	 */
	protected void changeSelection() {
		FgLayer layer = canvas.getSelectedLayer();
		int num = 0;

		if (layer != null) {
			num = layer.getSelectedCount();
		}

		// Starts from all selection-dependent actions off. The branches below only switch items
		// on, so nothing from a previous selection survives.
		actionController.getAction("MoveTop").setEnabled(false);
		actionController.getAction("MoveFront").setEnabled(false);
		actionController.getAction("MoveRear").setEnabled(false);
		actionController.getAction("MoveBottom").setEnabled(false);
		actionController.getAction("SelectPrev").setEnabled(false);
		actionController.getAction("SelectNext").setEnabled(false);
		actionController.getAction("Copy").setEnabled(false);
		actionController.getAction("Delete").setEnabled(false);
		actionController.getAction("MoveUp").setEnabled(false);
		actionController.getAction("MoveDown").setEnabled(false);
		actionController.getAction("MoveLeft").setEnabled(false);
		actionController.getAction("MoveRight").setEnabled(false);
		actionController.getAction("EditFigureProperty").setEnabled(false);
		actionController.getAction("Transform(Rotate90)").setEnabled(false);
		actionController.getAction("Transform(Rotate270)").setEnabled(false);
		actionController.getAction("Transform(Flip)").setEnabled(false);
		actionController.getAction("Transform(Mirror)").setEnabled(false);
		actionController.getAction("EditImageFilter(Chroma)").setEnabled(false);
		actionController.getAction("EditImageFilter(Clip)").setEnabled(false);
		actionController.getAction("EditImageFilter(Bright)").setEnabled(false);
		actionController.getAction("EditImageFilter(Contrast)").setEnabled(false);
		actionController.getAction("EditImageFilter(Unsharp)").setEnabled(false);

		editor.macMenu.setEnableItem("placement_item1", false);
		editor.macMenu.setEnableItem("placement_item2", false);
		editor.macMenu.setEnableItem("placement_item3", false);
		editor.macMenu.setEnableItem("placement_item4", false);
		editor.macMenu.setEnableItem("edit_item3", false);
		editor.macMenu.setEnableItem("edit_item4", false);
		editor.macMenu.setEnableItem("placement_item5_1", false);
		editor.macMenu.setEnableItem("placement_item5_2", false);
		editor.macMenu.setEnableItem("placement_item5_3", false);
		editor.macMenu.setEnableItem("placement_item5_4", false);
		editor.macMenu.setEnableItem("edit_item10_1", false);
		editor.macMenu.setEnableItem("edit_item10_2", false);
		editor.macMenu.setEnableItem("edit_item10_3", false);
		editor.macMenu.setEnableItem("edit_item10_4", false);
		editor.macMenu.setEnableItem("edit_item10_5", false);

		if (num > 0) {
			// Z-order moves, prev/next selection, property editing and image filters need exactly
			// one selected figure.
			if (num == 1) {
				int index = layer.getSelectedIndex();
				// Rear moves are offered only when the index is above 1, and front moves only
				// below the last index. For example, in a layer of 5 figures, index 4 gets only
				// rear moves and index 1 gets only front moves.
				if (index > 1) {
					actionController.getAction("MoveRear").setEnabled(true);
					actionController.getAction("MoveBottom").setEnabled(true);
					editor.macMenu.setEnableItem("placement_item5", true);
					editor.macMenu.setEnableItem("placement_item3", true);
					editor.macMenu.setEnableItem("placement_item4", true);
				}
				if (index < layer.size() - 1) {
					actionController.getAction("MoveFront").setEnabled(true);
					actionController.getAction("MoveTop").setEnabled(true);
					editor.macMenu.setEnableItem("placement_item5", true);
					editor.macMenu.setEnableItem("placement_item1", true);
					editor.macMenu.setEnableItem("placement_item2", true);
				}

				actionController.getAction("SelectPrev").setEnabled(true);
				actionController.getAction("SelectNext").setEnabled(true);

				actionController.getAction("EditFigureProperty").setEnabled(true);

				if (layer.getSelected() instanceof FigureImage) {
					actionController.getAction("EditImageFilter(Chroma)").setEnabled(true);
					actionController.getAction("EditImageFilter(Clip)").setEnabled(true);
					actionController.getAction("EditImageFilter(Bright)").setEnabled(true);
					actionController.getAction("EditImageFilter(Contrast)").setEnabled(true);
					actionController.getAction("EditImageFilter(Unsharp)").setEnabled(true);

					editor.macMenu.setEnableItem("edit_item10", true);
					editor.macMenu.setEnableItem("edit_item10_1", true);
					editor.macMenu.setEnableItem("edit_item10_2", true);
					editor.macMenu.setEnableItem("edit_item10_3", true);
					editor.macMenu.setEnableItem("edit_item10_4", true);
					editor.macMenu.setEnableItem("edit_item10_5", true);
				}
			}
            // Copy, the nudge moves and Delete are enabled as soon as one selected figure reports
            // isEditable, and the break stops after the first such figure.
            ArrayList v = layer.getSelectedAll();

            for (int i = 0; i < v.size(); i++) {

                IFigure f = (IFigure)v.get(i);
                if (f.isEditable()) {
        			actionController.getAction("Copy").setEnabled(true);
        			actionController.getAction("Delete").setEnabled(true);
        			actionController.getAction("MoveUp").setEnabled(true);
        			actionController.getAction("MoveDown").setEnabled(true);
        			actionController.getAction("MoveLeft").setEnabled(true);
        			actionController.getAction("MoveRight").setEnabled(true);

					editor.macMenu.setEnableItem("edit_item3", true);
					editor.macMenu.setEnableItem("edit_item4", true);
					break;
                }
            }




			// Delete and edit_item4 are then enabled for any non-empty selection, whichever layer
			// is selected.
			if (canvas.getSelectedLayerIndex() == 1) {
							actionController.getAction("Delete").setEnabled(true);
							editor.macMenu.setEnableItem("edit_item4", true);

			} else {
				actionController.getAction("Delete").setEnabled(true);

				editor.macMenu.setEnableItem("edit_item4", true);
			}

		    // Rotate, flip and mirror are enabled when at least one selected figure is a
		    // FigureImage, even in a mixed selection.
		    for (int i = 0; i < v.size(); i++) {
	            IFigure f = (IFigure)v.get(i);
	            if (f instanceof FigureImage) {
	            	actionController.getAction("Transform(Rotate90)").setEnabled(true);
	    			actionController.getAction("Transform(Rotate270)").setEnabled(true);
	    			actionController.getAction("Transform(Flip)").setEnabled(true);
	    			actionController.getAction("Transform(Mirror)").setEnabled(true);

					editor.macMenu.setEnableItem("placement_item5", true);
					editor.macMenu.setEnableItem("placement_item5_1", true);
					editor.macMenu.setEnableItem("placement_item5_2", true);
					editor.macMenu.setEnableItem("placement_item5_3", true);
					editor.macMenu.setEnableItem("placement_item5_4", true);
	            	break;
	            }
		    }
		}
		// A null layer makes getSelectedAll throw, which ends the method here. An equal list also
		// returns early and leaves the chooser untouched; ArrayList equality compares the elements
		// in order.
		try {
			if (layer.getSelectedAll().equals(FigureMediator.figures)) {
				FigureMediator.figures = layer.getSelectedAll();
				return;
			}
			FigureMediator.figures = layer.getSelectedAll();
		} catch (NullPointerException e) {
			return;
		}
		// Text and font choosers are enabled only for a single selected FigureText. Otherwise they
		// are disabled along with edit_item3 and edit_item4.
		IChooser chooser = menu.getSelected();

		if (chooser instanceof TextChooser || chooser instanceof FontChooser) {
			chooser.setFigure(layer.getSelected());

			if (layer.getSelected() instanceof FigureText && num == 1) {
				chooser.setEnabled(true);

				editor.macMenu.setEnableItem("edit_item3", true);
				editor.macMenu.setEnableItem("edit_item4", true);

				// A text whose balance mode is "address" keeps its chooser enabled but loses font
				// size control and edit_item3/edit_item4.
				if( chooser instanceof TextChooser ){
					if ( ((FigureTextInner)((FigureText)layer.getSelected()).getProperty()).getBalanceMode().equals("address") ) {
						((TextChooser)chooser).setFontSizeEnabled(false);
						editor.macMenu.setEnableItem("edit_item3", false);
						editor.macMenu.setEnableItem("edit_item4", false);
					}
				}
			} else {
				chooser.setEnabled(false);

				editor.macMenu.setEnableItem("edit_item3", false);
				editor.macMenu.setEnableItem("edit_item4", false);
			}
		}

		// The image chooser likewise is enabled only for a single selected FigureImage.
		if (chooser instanceof ImageChooser) {
			chooser.setFigure(layer.getSelected());

			if (layer.getSelected() instanceof FigureImage && num == 1) {
				chooser.setEnabled(true);
			} else {
				chooser.setEnabled(false);
			}
		}
	}

	/**
	 * Pushes the selected figure into the active text or image chooser after a property change.
	 * Unlike changeSelection, it changes no enablement and expects a selected layer.
	 */
	protected void changeProperty() {
		FgLayer layer = canvas.getSelectedLayer();

		IChooser chooser = menu.getSelected();

		if (chooser instanceof TextChooser) {
			TextChooser textChooser = (TextChooser) chooser;
			textChooser.setFigure(layer.getSelected());
		}

		if (chooser instanceof ImageChooser) {
			ImageChooser imageChooser = (ImageChooser) chooser;
			imageChooser.setFigure(layer.getSelected());
		}
	}

	protected void changeUndo() {
		FgLayer layer = canvas.getSelectedLayer();

		// With no selected layer, Undo, Redo and their menu items keep whatever enablement they
		// had.
		if (layer == null)
			return;

		boolean canUndo = false;
		boolean canRedo = false;
		if (layer != null) {
			canUndo = layer.canUndo();
			canRedo = layer.canRedo();
		}
		actionController.getAction("Undo").setEnabled(canUndo);
		actionController.getAction("Redo").setEnabled(canRedo);

		editor.macMenu.setEnableItem("edit_item1", canUndo);
		editor.macMenu.setEnableItem("edit_item2", canRedo);
	}

	/**
	 * Handles structural layer changes. Only when layer 1 is selected does it update the File
	 * menu: file_item8 is on when the canvas save flag is set, or when layer 1 holds figures and
	 * is modified.
	 */
	public void layerStateChanged() {
		int selectedLayerIndex = canvas.getSelectedLayerIndex();
		switch (selectedLayerIndex) {
		case 0:
			break;
		case 1:
    			int layersize = canvas.getFigureLayer()[1].getLayer().size();
				if( canvas.getSaveFlag() || (layersize > 0 && canvas.getFigureLayer()[1].isModified() )){
		    		editor.macMenu.setEnableItem("menuFile", true);
					editor.macMenu.setEnableItem("file_item8", true);
				}else{
		    		editor.macMenu.setEnableItem("menuFile", true);
		    		editor.macMenu.setEnableItem("file_item8", false);
				}

			break;
		case 2:
			break;
		}
		// setMacmenu runs after changeSelection, so the address choosers' edit item settings
		// override those computed from the selection.
		changeUndo();
		changeSelection();
		setMacmenu();
		canvas.repaint();
	}

	/**
	 * Updates file_item8 from layer 1 alone, whichever layer is selected, and ignores the save
	 * flag. For example, an empty but modified layer 1 leaves it disabled.
	 */
	public void layerPropertyChanged() {

			int layersize = canvas.getFigureLayer()[1].getLayer().size();
			if( layersize > 0 && canvas.getFigureLayer()[1].isModified() ){
	    		editor.macMenu.setEnableItem("menuFile", true);
				editor.macMenu.setEnableItem("file_item8", true);
			}else{
	    		editor.macMenu.setEnableItem("menuFile", true);
	    		editor.macMenu.setEnableItem("file_item8", false);
			}



		changeUndo();
		changeProperty();
		setMacmenu();
		canvas.repaint();
	}



	/**
	 * Applies the edit menu rules for address choosers. The address book disables edit_item4 while
	 * it has an opened list image name, and the address chooser enables both edit items.
	 */
	private void setMacmenu(){
		IChooser chooser = menu.getSelected();

		if ( (chooser instanceof AddressBookChooser) ) {
			AddressBookChooser addressBook =  (AddressBookChooser)chooser;
			editor.macMenu.setEnableItem("menuEdit", true);
			String strOpendImg = addressBook.getOpenedLstImageName();
			if( strOpendImg != null ){
				editor.macMenu.setEnableItem("edit_item4", false);
			}else{
				editor.macMenu.setEnableItem("edit_item4", true);
			}
		}else if(chooser instanceof AddressChooser ){
			editor.macMenu.setEnableItem("menuEdit", true);
			editor.macMenu.setEnableItem("edit_item3", true);
			editor.macMenu.setEnableItem("edit_item4", true);
		}
	}
}
