/*
 * Swing panel offering a combo box of node order strategies. The constructor loads the given
 * strategies in list order and installs a renderer that shows each one's label, and
 * getSelectedStrategy returns the chosen one.
 */
package jp.drarelor.inkpod.opml.exporter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Inkpodデータファイルをエクスポートする際にノードの順位を変換するためのストラテジを選択するためのパネル
 */
public class NodeOrderStrategySelectPanel extends JPanel {
	
	/** 順位ストラテジを選択するためのコンボボックス */
	private JComboBox comboBox;
	
	public NodeOrderStrategySelectPanel(List<NodeOrderStrategy> strategies) {
		
		// DefaultComboBoxModel selects the first element added, so a non-empty list starts with
		// its first strategy chosen.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (NodeOrderStrategy strategy : strategies) {
			model.addElement(strategy);
		}
		
		comboBox = new JComboBox(model);
		comboBox.setRenderer(new StrategyCellRenderer());
		
		setLayout(new BorderLayout());
		add(comboBox, BorderLayout.CENTER);
	}

	/**
	 * コンボボックスで選択された順位ストラテジを取得します。
	 * 
	 * @return 順位ストラテジ
	 */
	public NodeOrderStrategy getSelectedStrategy() {
		// Returns null when the list was empty and nothing is selected.
		return (NodeOrderStrategy)comboBox.getSelectedItem();
	}
	
	/**
	 * コンボボックスの選択肢レンダラー
	 */
	private static class StrategyCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component  getListCellRendererComponent(
												final JList list,
												final Object value,
												final int index,
												final boolean isSelected, 
												final boolean cellHasFocus) {
			// Anything that is not a strategy, such as null for an empty selection, renders as an
			// empty string; the base renderer then draws that text as usual.
			String text = "";
			if (value instanceof NodeOrderStrategy) {
				NodeOrderStrategy strategy = (NodeOrderStrategy)value;
				text = strategy.getLabel();
			}

			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}
}
