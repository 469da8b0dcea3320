/*
 * Skins a horizontal Swing scroll bar with bitmap images: the thumb and track are painted from two
 * images in a fixed vertical band, and the arrow buttons are replaced by borderless icon buttons.
 * The images and arrow icons come in through the setters and must be set before the UI is
 * installed with setUI. Installing the UI runs installComponents, which builds the buttons from
 * the arrow icons at that moment, so later icon changes do not reach those buttons.
 */
package jp.co.gartalin.fgj;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalScrollBarUI;

import jp.co.gartalin.fgj.util.ResourceLoader;

public class MyScrollbarUI extends MetalScrollBarUI {

	static final int SCROLL_BAR_START_Y = 5;
	static final int SCROLL_BAR_DISP_Y = 11;

	static final int SCROLL_BAR_BG_START_Y = 5;
	static final int SCROLL_BAR_BG_DISP_Y = 12;

	private BufferedImage imageThumb;
	private BufferedImage imageTrack;

	private ImageIcon leftArrow;
	private ImageIcon rightArrow;

	public ImageIcon getRightArrow() {
		return rightArrow;
	}

	public void setRightArrow(ImageIcon rightArrow) {
		this.rightArrow = rightArrow;
	}

	MyScrollbarUI() {
	}

	/**
	 * スクロールバーの「中身」です。
	 *
	 */
	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle r) {
		// Nothing is drawn for an empty thumb rectangle or a disabled bar, so a disabled bar shows
		// only the track.
		if (r.isEmpty() || !scrollbar.isEnabled()) {
			return;
		}
		Graphics2D mg2 = (Graphics2D) g;

		// Only the horizontal position and width follow the layout rectangle; the image always
		// sits at y 5 with height 11, whatever r.y and r.height are.
		mg2.drawImage(imageThumb, r.x, SCROLL_BAR_START_Y, r.width, SCROLL_BAR_DISP_Y, null);
	}

	/**
	 * スクロールバーの背景です。
	 *
	 */
	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle r) {
		Graphics2D mg2 = (Graphics2D) g;
		// The track band starts at the same y as the thumb but is one pixel taller (12 against
		// 11).
		mg2.drawImage(imageTrack, r.x, SCROLL_BAR_BG_START_Y, r.width, SCROLL_BAR_BG_DISP_Y, null);
	}

	private JButton leftButton;
	private JButton rightButton;

	/**
	 * 横スクロールの左側のボタンです。
	 *
	 */
	@Override
	protected JButton createDecreaseButton(int orientation) {
		leftButton = new JButton(leftArrow) {

			@Override
			public Dimension getPreferredSize() {
				// A fixed 30 by 22 size, whatever the icon or the orientation argument.
				return new Dimension(30, 22);
			}
		};
		leftButton.setContentAreaFilled(false);
		leftButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		leftButton.setPressedIcon((ImageIcon) ResourceLoader.getIcon("/resources/chooser/address/reward_2.png"));
		leftButton.setDisabledIcon((ImageIcon) ResourceLoader.getIcon("/resources/chooser/address/reward_3.png"));
		leftButton.setFocusPainted(false);
		return leftButton;
	}

	/**
	 * 横スクロールの右側のボタンです。
	 *
	 */
	@Override
	protected JButton createIncreaseButton(int orientation) {
		rightButton = new JButton(rightArrow) {

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(30, 22);
			}
		};
		rightButton.setContentAreaFilled(false);
		rightButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		rightButton.setPressedIcon((ImageIcon) ResourceLoader.getIcon("/resources/chooser/address/forward_2.png"));
		rightButton.setDisabledIcon((ImageIcon) ResourceLoader.getIcon("/resources/chooser/address/forward_3.png"));
		rightButton.setFocusPainted(false);
		return rightButton;
	}

	/**
	 * 独自スクロールです。
	 *
	 */
	@Override
	protected void installComponents() {
		// The two create methods do not read the orientation constants passed here; the increase
		// button carries the right arrow and the decrease button the left arrow.
		incrButton = createIncreaseButton(SwingConstants.SOUTH);
		decrButton = createDecreaseButton(SwingConstants.NORTH);
		scrollbar.add(incrButton);
		scrollbar.add(decrButton);
		scrollbar.setOpaque(false);
		// JScrollBar.setEnabled also sets its child components, so reapplying the current state
		// brings the newly added buttons in line with the bar.
		scrollbar.setEnabled(scrollbar.isEnabled());
	}

	/**
	 * スクローラーの移動が可能であれば手動でスクロールさせます。
	 *
	 */
	public void scrollByUnitManual(int direction) {
		// Makes the protected scrollByUnit callable from outside, moving the bar one unit in the
		// given direction.
		super.scrollByUnit(direction);
	}

	public ImageIcon getLeftArrow() {
		return leftArrow;
	}

	public void setLeftArrow(ImageIcon leftArrow) {
		this.leftArrow = leftArrow;
	}

	public BufferedImage getImageThumb() {
		return imageThumb;
	}

	public void setImageThumb(BufferedImage imageThumb) {
		this.imageThumb = imageThumb;
	}

	public BufferedImage getImageTrack() {
		return imageTrack;
	}

	public void setImageTrack(BufferedImage imageTrack) {
		this.imageTrack = imageTrack;
	}

}
