/*
 * Pairs a main button with an arrow button in a borderless, fixed horizontal toolbar, and the
 * arrow opens a popup below it. Call setPopupComponent before the arrow is pressed, because the
 * popup action reads the menu that method creates.
 */
package jp.drarelor.widget;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class ToolBarGroupButton extends JToolBar
{
	private JButton mainButton;
	private JPopupMenu popupMenu; 
	private Action popupAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			// The point (0, height) puts the popup's top-left corner at the bar's bottom-left
			// corner.
			popupMenu.show(ToolBarGroupButton.this, 0, ToolBarGroupButton.this.getHeight());
		}
	};
	
	public ToolBarGroupButton()
	{
		setOrientation(JToolBar.HORIZONTAL);
		setFloatable(false);
		setBorder(null);
		add(mainButton = new JButton());
		JButton arrowButton = new ArrowButton(popupAction);
		add(arrowButton);
		mainButton.setBorderPainted(false);
		arrowButton.setBorderPainted(false);
	}
	
	public JPopupMenu getPopupMenu() { return popupMenu; }
	
	public void setMainAction(Action action) {
		mainButton.setAction(action);
		// Cleared after setAction, which copies the action's name into the text, so only the icon
		// stays.
		mainButton.setText("");
	}
	
	public void setPopupComponent(JComponent popupComponent) {
		popupMenu = new JPopupMenu();
		popupMenu.setLayout(new BoxLayout(popupMenu, BoxLayout.X_AXIS));
		popupMenu.add(popupComponent);
	}

}
