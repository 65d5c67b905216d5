/*
 * Places pasted image resources on a map as image objects laid out in a row from a start point.
 * postEmbeddedResources measures each image's natural size with a renderer chosen by file name,
 * reports progress in the dialog and records the sizes in sizeMap. done converts the start point
 * to map coordinates snapped to the grid, creates and adds one object per resource inside a single
 * editor transaction, and selects the added objects. sizeMap carries sizes from the measuring step
 * to done; a resource missing from it keeps the object's default size.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.renderer.ImageRenderer;
import jp.drarelor.inkpod.renderer.ImageRendererFactory;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;

/**
 * イメージオブジェクトペーストワーカー
 */
public class PasteImageObjectWorker extends EmbedResourceWorker {
    private MapModel model;
    /**
     * Point in view coordinates where the first image is placed; done converts it with toMapPoint.
     */
    private Point startPoint;
    /**
     * Natural image size per resource; only resources whose size was read appear.
     */
    private Map<EmbeddedResource,Dimension> sizeMap = new HashMap<EmbeddedResource,Dimension>();


    public PasteImageObjectWorker(Component component,
                                  Collection<EmbeddedResource> resources,
                                  MapModel model, Point startPoint) {
        super(component, resources);
        init(model, startPoint);
    }

    public PasteImageObjectWorker(Dialog dialog,
                                  Collection<EmbeddedResource> resources,
                                  MapModel model, Point startPoint) {
        super(dialog, resources);
        init(model, startPoint);
    }

    public PasteImageObjectWorker(Frame frame,
                                  Collection<EmbeddedResource> resources,
                                  MapModel model, Point startPoint) {
        super(frame, resources);
        init(model, startPoint);
    }

    private void init(MapModel model, Point startPoint) {
        this.model = model;
        this.startPoint = startPoint;
    }

    @Override
    protected void postEmbeddedResources() {
        ProgressDialog dialog = getDialog();
        Collection<EmbeddedResource> resources = getResources();


        int count = 0;
        dialog.setMaximum( resources.size() );
        dialog.setMessage("サイズを調べています...");
        for (EmbeddedResource resource : resources ) {
            count++;
            dialog.setNote("["+count+"/"+resources.size()+"] " +resource.getFilename() );
            // The factory is picked by file name, falling back to the default factory when none
            // matches.
            ImageRendererFactory factory = ImageRendererFactorySet.getInstance().getImageRendererFactory(resource.getFilename());
            if ( factory == null ) {
                factory = ImageRendererFactorySet.getInstance().getDefaultImageRendererFactory();
            }
            ImageRenderer render = factory.createScalableImageRenderer();
            // A failed or null size read only leaves the resource out of sizeMap, so one
            // unreadable image does not stop the others.
            try {
                Dimension size = render.getSize(resource);
                if ( size != null ) {
                    sizeMap.put(resource, size);
                }
            } catch (Exception e) {
                // NOP
            }
            dialog.setProgress(count);
        }
    }

    @Override
    protected void done() {
        // All objects are added in one editor transaction; endEdit in finally closes it even when
        // an exception stops the loop.
        EditorTransaction tx = EditorTransaction.begin(model); // edit session starts
        try {
            MapPoint p = model.getViewConfiguration().toMapPoint(startPoint);
            // alignOnGrid adjusts p in place, so the first image snaps to the grid and later ones
            // are offset from there.
            model.getViewConfiguration().alignOnGrid( p );
            List<MapObject> appendedObjectList = new ArrayList<MapObject>();
            for (EmbeddedResource resource : getResources() ) {
                NodeObject object = model.createImageObject(resource);

                // set location before adding the object.
                Rectangle2D.Double bounds = new Rectangle2D.Double();
                object.getShape().getBounds(bounds);
                Dimension size = sizeMap.get(resource);
                if ( size != null ) {
                    // Fits the image inside the default bounds without enlarging it and keeps its
                    // aspect ratio, e.g. 100x100 bounds and a 400x200 image give scale 0.25 and a
                    // 100x50 object, while a 40x30 image stays 40x30.
                    double scaleh = bounds.getWidth() / size.width;
                    double scalev = bounds.getHeight()/ size.height;
                    double scale  = Math.min(scaleh, scalev);
                    scale = Math.min(1.0, scale); // never enlarge the image
                    bounds.width  = Math.ceil(size.width *scale);
                    bounds.height = Math.ceil(size.height*scale);
                }
                bounds.x = p.x;
                bounds.y = p.y;
                object.getShape().setBounds(bounds);

                // add to map
                object = model.addObject(object);

                // Bounds are read again from the object that addObject returned, and the next
                // image starts 10 units past this one's width.
                object.getShape().getBounds(bounds);
                p.x += bounds.width + 10;

                appendedObjectList.add(object);
            }
            
            MapObject singleSelectedObject = null;
            // A single pasted object is also passed as the single selection; with several objects,
            // that argument is null.
            if ( appendedObjectList.size() == 1 ) {
                singleSelectedObject = appendedObjectList.get(0);
            }
            model.setSelectedObjectList(appendedObjectList, singleSelectedObject);
        } catch (Exception e) {
            // Errors are printed to standard error and not rethrown.
            System.err.println(e);
        } finally {
            tx.endEdit(); // edit finished
        }
    }

}
