/*
 * List model that shows each validator from a collection as a checkable item and tracks ticks in a
 * set of validator ids seeded from the map model's enabled ids. Items read and write that shared
 * set through the enclosing instance, and each change fires a contents-changed event over all rows
 * so every checkbox repaints.
 */
package jp.drarelor.inkpod.editor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;

import jp.drarelor.inkpod.gui.CheckableItem;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.model.ModelValidator;

/**
 * バリデータリストのモデルです。
 *
 */
public class ValidatorListModel extends AbstractListModel
{
    /**
     * バリデーターをチェック項目に変換します。
     *
     */
    public class ValidatorListItem implements CheckableItem
    {
        public ValidatorListItem(ModelValidator validator) {
            this.validator = validator;
        }

        public ModelValidator getValidator() {
            return this.validator;
        }

        public String getLabel() {
            return this.validator.getLabel();
        }

        public boolean isCheckEnabled() {
            return true;
        }

        public boolean isChecked() {
            return ValidatorListModel.this.enabledValidatorSet.contains(this.validator.getId());
        }

        public void setChecked(boolean checked) {
            // Clearing first leaves at most one id in the set: ticking one item unticks the rest,
            // and unticking leaves the set empty.
            ValidatorListModel.this.enabledValidatorSet.clear();
            if (checked) {
                ValidatorListModel.this.enabledValidatorSet.add(this.validator.getId());
            } else {
                ValidatorListModel.this.enabledValidatorSet.remove(this.validator.getId());
            }
            // The range 0 to getSize()-1 covers every row, since clearing the set may have changed
            // other rows too.
            fireContentsChanged(ValidatorListModel.this, 0, getSize() - 1);
        }

        private ModelValidator validator;
    }

    public ValidatorListModel(ModelValidatorCollection validatorCollection, MapModel model) {
        this.enabledValidatorSet.addAll(model.getEnabledValidatorIds());
        for (ModelValidator validator : validatorCollection.getValidatorList()) {
            this.itemList.add(new ValidatorListItem(validator));
        }
    }

    /**
     * Returns the live set, not a copy, so ticks made later by items show up in what callers read.
     */
    public Set<String> getEnabledValidatorSet() {
        return this.enabledValidatorSet;
    }

    public Object getElementAt(int index) {
        return this.itemList.get(index);
    }

    public int getSize() {
        return this.itemList.size();
    }

    private Set<String> enabledValidatorSet = new HashSet<String>();
    private List<ValidatorListItem> itemList = new ArrayList<ValidatorListItem>();
}
