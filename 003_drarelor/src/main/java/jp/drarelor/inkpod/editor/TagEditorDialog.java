/*
 * Modal dialog that edits the tags of a group of map objects. showDialog gathers the tags of every
 * object reached through ObjectListFlattener into a TagListModel, shows the dialog and reports
 * whether it was confirmed. The add and delete buttons change only the model. On OK, the model's
 * appended and removed tags are applied to each object of the list passed to showDialog, inside a
 * single editor transaction.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.drarelor.inkpod.gui.AbstractModalDialog;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.widget.WidgetMaker;

public class TagEditorDialog extends AbstractModalDialog {
	/**
	 * The objects the OK action writes to; setObjectList replaces them on each showDialog.
	 */
	private List<MapObject<?>> objectList = new ArrayList<>();
	private TagListModel model = new TagListModel();
	private JList list;
	private Action deleteAction;

	public TagEditorDialog(Dialog owner) {
		super(owner);
		// init runs after super(owner) returns, so the field initializers for objectList and model
		// have already run when the panels that use model are built.
		init();
	}

	public TagEditorDialog(Frame owner) {
		super(owner);
		init();
	}

	public TagEditorDialog(Window owner, Dialog.ModalityType modalityType) {
		super(owner, modalityType);
		init();
	}

	@Override
	protected void init() {
		super.init();
		// list and deleteAction are assigned only while the panels are created, so this relies on
		// super.init() having built them. The delete action then stays enabled only while
		// something is selected.
		list.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						updateState();
					}
				});
		updateState();

		setTitle("タグの編集");
		pack();
		Dimension minsize = getSize();
		// The minimum size is the packed size, but at least 400 by 300; a packed size of 350 by
		// 320 gives a minimum of 400 by 320.
		minsize.width = Math.max(400, minsize.width);
		minsize.height = Math.max(300, minsize.height);
		setMinimumSize(minsize);
	}

	private void updateState() {
		deleteAction.setEnabled(!list.isSelectionEmpty());
	}

	@Override
	protected Component createMainPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		list = new JList(model);
		// Multiple interval selection lets one delete remove several tags at once.
		list.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrollPane = new JScrollPane(
				list,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(8, 5, 8, 5),
				scrollPane.getBorder()));
		panel.add(scrollPane, BorderLayout.CENTER);

		panel.add(createSideButtonPanel(), BorderLayout.EAST);

		return panel;
	}

	protected Component createSideButtonPanel() {
		Icon addIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/add.png"));
		Icon deleteIcon = new ImageIcon(WidgetMaker.getImage(this, "icons/delete.png"));

		JPanel panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(layout);

		panel.add(Box.createVerticalStrut(3));

		panel.add(new JButton(
				new AbstractAction("追加(A)", addIcon) {
					{
						putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
					}
					@Override
					public void actionPerformed(ActionEvent e) {
						add();
					}
				}
		));
		panel.add(Box.createVerticalStrut(8));
		panel.add(new JButton(
				deleteAction = new AbstractAction("削除(D)", deleteIcon) {
					{
						putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
					}
					@Override
					public void actionPerformed(ActionEvent e) {
						remove();
					}
				}
		));

		panel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 5));
		return panel;
	}
	/**
	 * Splits on runs of whitespace. A leading space gives an empty first piece, so " a  b" splits
	 * to "", "a" and "b", and add skips the empty one.
	 */
	static private Pattern TAG_SPLITTER = Pattern.compile("\\s+");
	public void add() {
		//ダイアログ表示
		String value = JOptionPane.showInputDialog(this,
				"追加するタグを入力してください。\r\nスペース区切りで一括で入力できます。");
		// A null value means the input dialog was cancelled.
		if (value == null || value.isEmpty()) {
			return;
		}

		//分割してリストに追加
		for (String tag : TAG_SPLITTER.split(value)) {
			if (!tag.isEmpty()) {
				model.addTag(tag);
			}
		}
	}

	public void remove() {
		//確認を求める
		int r = JOptionPane.showConfirmDialog(this,
				"削除しますか？",
				"確認",
				JOptionPane.YES_NO_OPTION
		);
		if (r != JOptionPane.YES_OPTION) {
			return;
		}

		// Removing from the highest index down keeps the lower indices valid; with indices 1 and 3
		// selected, index 3 is removed first, then 1.
		int[] indices = list.getSelectedIndices();
		Arrays.sort(indices);
		for (int i = indices.length - 1; i >= 0; --i) {
			model.removeTag(indices[i]);
		}
	}

	@Override
	protected void okAction() {
		//変更を反映
		String[] appendTags = model.getAppnendTags();
		String[] removedTags = model.getRemovedTags();
		// Nothing is written, and no transaction is begun, when there are no objects or no tag
		// changes. The transaction is keyed to the first object and is ended in finally even if a
		// tag update throws.
		if (!objectList.isEmpty()
				&& appendTags.length + removedTags.length > 0) {
			EditorTransaction tx = EditorTransaction.begin(objectList.get(0));
			try {
				for (MapObject<?> obj : objectList) {
					obj.addTag(appendTags);
					obj.removeTag(removedTags);
				}
			} finally{
				tx.endEdit();
			}
		}

		setVisible(false);
	}

	public void setObjectList(List<MapObject<?>> objectList) {
		this.objectList.clear();
		this.objectList.addAll(objectList);
	}

	public boolean showDialog(List<MapObject<?>> objectList) {
		//タグリストを作成
		List<String[]> tagsList = new ArrayList<>();
		// Tags come from the flattened objects; the model drops any duplicates among them.
		for (MapObject obj : new ObjectListFlattener(objectList)) {
			tagsList.add(obj.getTags());
		}

		//ダイアログを初期化して表示
		setObjectList(objectList);
		model.init(tagsList);
		setLocationRelativeTo(getOwner());
		// For a modal dialog, setVisible blocks until the dialog is hidden, so isOk() is read
		// after the user closes it.
		setVisible(true);
		return isOk();
	}
}
