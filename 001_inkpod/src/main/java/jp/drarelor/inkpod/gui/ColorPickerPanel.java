/*
 * Lays out a fixed grid of horizontalCount × verticalCount chip panels and paints the first
 * getCount() chips with the model's colors, giving the rest the panel background. Clicking a
 * colored chip stores its color as the selected color and fires an ActionEvent to registered
 * listeners, which read the choice through getSelectedColor. A listener attached to the current
 * model repaints from the reported index to the last chip on each insert or remove. setModel moves
 * that listener from the old model to the new one.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * カラーピッカーコントロール
 */
public class ColorPickerPanel extends JPanel {

    /**
     * Not null once construction ends, because setModel replaces a null argument with an empty
     * model.
     */
    private ColorPickerModel model = null;

    private int cellWidth;
    private int cellHeight;

    /**
     * Chips in grid order; a chip's position in this list is the model index it shows.
     */
    private List<JComponent> chipPanelList = new ArrayList<>();

    /**
     * Null until the first colored chip is clicked.
     */
    private Color selectedColor = null;

    private EventListenerList listenerList = new EventListenerList();
    
    /** モデルのリスナ */
    private final ColorPickerModelListener modelListener = new ColorPickerModelListener() {

        @Override
        public void itemInserted(ColorPickerModelEvent event) {
            // Repaints from the affected index to the last chip, because every later entry shifts
            // by one; the event type is not consulted.
            int index = event.getIndex();
            updateChipColor(index, chipPanelList.size());
        }

        @Override
        public void itemRemoved(ColorPickerModelEvent event) {
            int index = event.getIndex();
            updateChipColor(index, chipPanelList.size());
        }
    };
    
    /**
     * Starts with an empty model, so every chip shows the background until setModel supplies
     * colors.
     */
    public ColorPickerPanel(int cellWidth, int cellHeight, int horizontalCount, int verticalCount) {
        this(
            new DefaultColorPickerModel(new int[0]), 
            cellWidth, cellHeight, 
            horizontalCount, verticalCount);
    }

    public ColorPickerPanel(ColorPickerModel model, int cellWidth, int cellHeight, int horizontalCount, int verticalCount) {
        // Cell sizes must be stored before the chips are built, because createChipPanel reads
        // them.
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;

        // GridLayout takes rows first, then columns, with a one-pixel gap between chips.
        setLayout(new GridLayout(verticalCount, horizontalCount, 1, 1));
        int count = horizontalCount * verticalCount;
        for (int i = 0; i < count; i++) {
            JComponent chip = createChipPanel();
            chipPanelList.add(chip);
            add(chip);
        }

        setModel(model);
        updateChipColor();
    }

    protected JComponent createChipPanel() {
        JPanel panel = new JPanel();

        panel.setBackground(getBackground());

        panel.setPreferredSize(new Dimension(cellWidth, cellHeight));
        panel.setMaximumSize(new Dimension(cellWidth, cellHeight));

        panel.setToolTipText(null);

        panel.addMouseListener(new MouseAdapter() {
            // Set on press and cleared when the pointer leaves, so a release counts as a click
            // only if the press started on this chip and the pointer stayed on it.
            private boolean press = false;

            @Override
            public void mousePressed(MouseEvent e) {
                press = true;
            }

            @Override
            public void mouseExited(MouseEvent e) {
                press = false;
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                if (!press) {
                    return;
                }

                // Chips past the model's count show no color, so releases on them are ignored.
                int index = chipPanelList.indexOf(panel);
                if (index < 0 || index >= model.getCount()) {
                    return;
                }
                selectedColor = new Color(model.getColor(index));

                fireActionEvent();
            }
        });
        
        return panel;
    }
    
    protected void updateChipColor() {
        // Every chip is repainted here; chips past the count are cleared to the panel background.
        updateChipColor(0, chipPanelList.size());
    }

    protected void updateChipColor(int start, int end) {
        int count = chipPanelList.size();
        int colorCount = model.getCount();
        // Bounds are clamped to the chip count; with 3 colors and 8 chips, chips 0–2 get colors
        // and chips 3–7 are cleared.
        for (int i = start; i < end && i < count; i++) {
            JComponent c = chipPanelList.get(i);
            if (i < colorCount) {
                Color color = new Color(model.getColor(i));
                c.setBackground(color);

                // Alpha is masked off so %06x prints exactly six digits; 0x336699 gives "#336699
                // (51, 102, 153)".
                int rgb = color.getRGB() & 0xffffff;
                String tooltip = String.format("#%06x (%d, %d, %d)", 
                    rgb,
                    color.getRed(),
                    color.getGreen(),
                    color.getBlue());
                c.setToolTipText(tooltip);
            } else {
                c.setBackground(this.getBackground());
                c.setToolTipText(null);
            }
        }
    }

    public void setModel(ColorPickerModel model) {
        // Detaching first stops the old model from repainting this panel after the switch.
        if (this.model != null) {
            this.model.removeColorPickerModelListener(modelListener);
        }

        if (model == null) {
            model = new DefaultColorPickerModel(new int[0]);
        }

        this.model = model;
        model.addColorPickerModelListener(modelListener);

        updateChipColor();
    }

    public ColorPickerModel getModel() {
        return model;
    }

    /**
     * アクションリスナーを追加する．
     * @param l 処理用のアクションリスナ
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    protected void fireActionEvent() {
        // Event id 0 and a null command; listeners tell sources apart by the event source.
        ActionEvent event = new ActionEvent(this, 0, null);
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (ActionListener l : listeners) {
            l.actionPerformed(event);
        }
    }

    public Color getSelectedColor() {
        return selectedColor;
    }
}
