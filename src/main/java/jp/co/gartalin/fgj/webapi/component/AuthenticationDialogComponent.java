/*
 * Builds the login panel for the cloud sign-in dialog. It has a message label on top, then a
 * mail-address text field and a password field, each with its own label. The text for all three
 * labels comes from DisplayStringProperties. Each input field gets a public component name so code
 * that holds only the panel can look it up later, for example through
 * FgComponentUtils.findComponentByName.
 */
package jp.co.gartalin.fgj.webapi.component;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.gui.parts.FgjLimitPasswordField;
import jp.co.gartalin.fgj.gui.parts.FgjLimitTextField;

/**
 * 認証ダイアログ用コンポーネント生成クラス
 *
 */
public class AuthenticationDialogComponent {

	private static final int MAX_MAIL_ADDRESS_CHARS = 256;
	private static final int MAX_PASSWORD_CHARS = 256;

	public static final String COMPONENT_NAME_MAIL_FORM = "fg_login_mail_form";
	public static final String COMPONENT_NAME_PASSWORD_FORM = "fg_login_password_form";

	public static JPanel create() {
		final JPanel loginPanel = new JPanel();
		loginPanel.setPreferredSize(new Dimension(630, 110));
		// Pinning the minimum size to 630x110 stops layouts that honour minimum sizes from
		// shrinking the panel below its preferred size.
		loginPanel.setMinimumSize(loginPanel.getPreferredSize());
		{
			loginPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			final JLabel loginLabel = new JLabel(
					DisplayStringProperties.getInstance().getValue("cloud.login.message"));
			// The label is as wide as the panel's preferred width and the layout is a left-aligned
			// FlowLayout, so the mail and password rows wrap below the message.
			loginLabel.setPreferredSize(new Dimension(630, 40));
			loginPanel.add(loginLabel);

			final JLabel loginMailLabel = new JLabel(
					DisplayStringProperties.getInstance().getValue("cloud.login.mail"));
			loginPanel.add(loginMailLabel);
			final FgjLimitTextField loginMailText = new FgjLimitTextField(MAX_MAIL_ADDRESS_CHARS, 40);
			// Callers find this field by the name stored in COMPONENT_NAME_MAIL_FORM, so renaming
			// the constant changes how the field is found.
			loginMailText.setName(COMPONENT_NAME_MAIL_FORM);
			// Turning off input methods makes keystrokes go straight into the field instead of
			// through IME composition.
			loginMailText.enableInputMethods(false);
			loginPanel.add(loginMailText);

			final JLabel loginPasswordLabel = new JLabel(
					DisplayStringProperties.getInstance().getValue("cloud.login.password"));
			loginPanel.add(loginPasswordLabel);
			final FgjLimitPasswordField loginPasswordText = new FgjLimitPasswordField(MAX_PASSWORD_CHARS, 40);
			loginPasswordText.setName(COMPONENT_NAME_PASSWORD_FORM);
			loginPasswordText.enableInputMethods(false);
			loginPanel.add(loginPasswordText);
		}
		return loginPanel;
	}
}
