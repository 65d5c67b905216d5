/*
 * Reads a group element into a GroupObject, which is registered in the data model's object map and
 * appended to the parent list while the deserializer is constructed. Each named child property is
 * mapped to a handler. Simple fields are set on the group or its shape at once, while rotation
 * centre, transformed bounds, transform type and update time are held in fields and applied
 * together in endElement after all children have been read.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.shape.GroupShape;

import org.xml.sax.SAXException;

public class GroupObjectDeserializer extends ObjectDepthSequenceDeserializer {

    private GroupObject groupObject;
    private Point2D rotationCenterPoint = null;
    /**
     * Defaults to the parse time, so a group without an updateTime property is stamped with the
     * moment it was loaded.
     */
    private long updateTime = System.currentTimeMillis();
    private Rectangle2D transformedBounds = null;
    /**
     * Stays at the obsolete type unless a transformType property is read; it is passed together
     * with the bounds in endElement.
     */
    private int transformType = GroupShape.OBSOLETE_TRANSFORM_TYPE;

    public GroupObjectDeserializer(MapDataDeserializeContext context, ObjectListModel<MapObject> parentListModel,
                                   final GroupObject groupObject) {
        // The superclass gets the group's own list model, and parentListModel is used only to
        // attach the group itself below.
        super(context, groupObject.getListModel());
        this.groupObject = groupObject;

        addDeserializer("name", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setName(text);
            }
        });
        addDeserializer("tag", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setTag(text);
            }
        });
        addDeserializer("createUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setCreateUser(text);
            }
        });
        addDeserializer("updateUser", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setUpdateUser(text);
            }
        });
        addDeserializer("createTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.setCreateTime(DeserializeUtil.parseDateTime(text).getTime());
            }
        });
        addDeserializer("updateTime", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                // Stored rather than set on the group; it is applied in endElement after every
                // other property.
                updateTime = DeserializeUtil.parseDateTime(text).getTime();
            }
        });
        addDeserializer("transformedBounds", new Rectangle2DPropertyDeserializer() {
            @Override
            protected void readRect(Rectangle2D rect) {
                // Held until endElement because the bounds must be set together with
                // transformType, which may appear later in the element.
                transformedBounds = rect;
            }
        });
        addDeserializer("transformType", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                // A null text leaves the default in place. A number that is neither of the two
                // GroupShape constants ends in SAXException, and so does non-numeric text such as
                // "x", which carries the NumberFormatException as its cause.
                if (text != null) {
                    try {
                        transformType = Integer.parseInt(text);
                        // only types 0 and 1 are accepted
                        if (transformType != GroupShape.OBSOLETE_TRANSFORM_TYPE &&
                                transformType != GroupShape.NEW_TRANSFORM_TYPE) {
                            throw new SAXException("invalid transformed bounds type");
                        }
                    } catch (NumberFormatException e) {
                        throw new SAXException("invalid transformed bounds type", e);
                    }
                }
            }
        });
        addDeserializer("rotation", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.getShape().setRotation(DeserializeUtil.parseDouble(text));
            }
        });
        addDeserializer("flip", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                groupObject.getShape().setFlip(DeserializeUtil.parseBoolean(text));
            }
        });
        addDeserializer("rotationCenterPoint", new Point2DPropertyDeserializer() {
            @Override
            protected void readPoint(Point2D point) {
                rotationCenterPoint = point;
            }
        });

        addDeserializer("visibility", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                ObjectVisibility vis;
                try {
                    // An unrecognised visibility name falls back to VISIBLE instead of aborting
                    // the load.
                    vis = ObjectVisibility.valueOf(text);
                } catch (IllegalArgumentException e) {
                    vis = ObjectVisibility.VISIBLE;
                }
                groupObject.setVisibility(vis);
            }
        });
        addDeserializer("layer", new PropertyValueDeserializer() {
            @Override
            public void readValue(String text) throws SAXException {
                // The text must parse as a long, or Long.parseLong throws NumberFormatException.
                groupObject.setLayerId(Long.parseLong(text));
            }
        });

        // register the group object and add it to the parent list
        getContext().getDataModel().getObjectMapModel().add(groupObject);
        // Both steps run in the constructor, before any child property of the group has been read,
        // so the group is listed while its fields still hold their defaults.
        parentListModel.add(groupObject);
    }

    @Override
    public String getElementName() {
        return "group";
    }

    @Override
    public void endElement() throws SAXException {
        // Without a rotationCenterPoint property, the shape keeps its current centre.
        if (rotationCenterPoint != null) {
            groupObject.getShape().setRotationCenterPoint(rotationCenterPoint);
        }
        // Called even when no bounds were read; in that case it passes null together with the
        // obsolete default type.
        groupObject.getShape().setTransformedBounds(transformedBounds, transformType);
        // Set last, after the other properties have been applied.
        groupObject.setUpdateTime(this.updateTime);
    }
}
