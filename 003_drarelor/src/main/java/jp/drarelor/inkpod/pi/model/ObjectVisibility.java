/*
 * Four visibility states, one for each combination of visible-while-editing and
 * visible-while-exporting. For every constant, isVisible(editing) equals isVisibleInEditing() when
 * editing is true and isVisibleInExporting() when it is false. valueOf(editing, exporting) maps
 * the two flags back to the constant.
 */
package jp.drarelor.inkpod.pi.model;

public enum  ObjectVisibility {
    VISIBLE{
        @Override
        public boolean isVisible(boolean editing) {
            return true;
        }

        @Override
        public boolean isVisibleInEditing() {
            return true;
        }

        @Override
        public boolean isVisibleInExporting() {
            return true;
        }
    },
    VISIBLE_ONLY_IN_EDITING{
        @Override
        public boolean isVisible(boolean editing) {
            return editing;
        }

        @Override
        public boolean isVisibleInEditing() {
            return true;
        }

        @Override
        public boolean isVisibleInExporting() {
            return false;
        }
    },
    VISIBLE_ONLY_IN_EXPORTING{
        @Override
        public boolean isVisible(boolean editing) {
            return !editing;
        }

        @Override
        public boolean isVisibleInEditing() {
            return false;
        }

        @Override
        public boolean isVisibleInExporting() {
            return true;
        }
    },
    INVISIBLE{
        @Override
        public boolean isVisible(boolean editing) {
            return false;
        }

        @Override
        public boolean isVisibleInEditing() {
            return false;
        }

        @Override
        public boolean isVisibleInExporting() {
            return false;
        }
    };

    /**
     * The editing flag selects the mode: true asks about editing, false about exporting.
     */
    public abstract boolean isVisible(boolean editing);
    public abstract boolean isVisibleInEditing();
    public abstract boolean isVisibleInExporting();

    /**
     * Overloads the enum's valueOf(String); for example valueOf(true, false) gives
     * VISIBLE_ONLY_IN_EDITING, whose isVisible(false) is false.
     */
    public static ObjectVisibility valueOf(boolean editing,boolean exporting) {
        if(editing&&exporting) {
            return VISIBLE;
        } else if(editing&&!exporting) {
            return VISIBLE_ONLY_IN_EDITING;
        } else if(!editing&&exporting) {
            return VISIBLE_ONLY_IN_EXPORTING;
        } else {
            return INVISIBLE;
        }
    }

}
