package jp.drarelor.inkpod.shape;

/**
 * A prototype group with a fixed id and label.
 */
public class DefaultObjectShapePrototypeGroup implements ObjectShapePrototypeGroup {

    private final String id;

    private final String label;

    /**
     * Both values are fixed here and stored as given, without a null check.
     */
    public DefaultObjectShapePrototypeGroup(String id, String label) {
        this.id = id;
        this.label = label;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
