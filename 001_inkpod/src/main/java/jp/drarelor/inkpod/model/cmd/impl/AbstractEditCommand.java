/*
 * Base for edit commands that tracks whether a command has been applied and moves map objects
 * through Java serialization. execute and undo check a BEFORE/AFTER status and pass the work to
 * executeCommand and undoCommand, so calls must alternate, starting with execute. Before a map
 * object is written, every embedded resource in the shapes of its element tree is swapped for an
 * in-memory byte-array copy, so the written stream carries the resource bytes. After reading, a
 * command always starts in BEFORE, whatever status it had when written.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.resource.ByteArrayEmbeddedResource;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.shape.ObjectShape;

public abstract class AbstractEditCommand<R extends CommandResult> implements EditCommand<R>, Serializable {
    private static final long serialVersionUID = -1L;

    public enum Status { BEFORE, AFTER }

    private Status status;

    public AbstractEditCommand() {
        setStatus(Status.BEFORE);
    }

    public AbstractEditCommand(Status status) {
        setStatus(status);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * Forcing BEFORE means a deserialized command must be executed before it can be undone;
     * calling undo first throws IllegalStateException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        status = Status.BEFORE;
    }

    public Status getStatus() {
        return status;
    }

    protected void setStatus(Status status) {
        this.status = status;
    }

    /**
     * A second execute without an undo in between throws IllegalStateException. The status changes
     * only after executeCommand returns, so a command that throws stays in BEFORE.
     */
    @Override
    public R execute(MapDataModel model) throws EditCommandException {
        if(status == Status.AFTER) {
            throw new IllegalStateException();
        }

        R result = executeCommand(model);
        setStatus(Status.AFTER);

        return result;
    }

    /**
     * Mirrors execute. Undo is allowed only in AFTER, and the status returns to BEFORE only if
     * undoCommand completes.
     */
    @Override
    public void undo(MapDataModel model) throws EditCommandException {
        if(status == Status.BEFORE) {
            throw new IllegalStateException();
        }

        undoCommand(model);
        setStatus(Status.BEFORE);
    }

    protected abstract R executeCommand(MapDataModel model) throws EditCommandException;

    protected abstract void undoCommand(MapDataModel model) throws EditCommandException;

    @Override
    public void dispose() {
    }

    /**
     * The rewrite works on the object that MapObjectUtils.copy returns, and that returned object
     * is what gets written, not the argument. Each element produced by ObjectListFlattener has its
     * shape processed. Reflection failures become Error, while IOException from reading resource
     * data passes through to the caller.
     */
    protected void serializeObject(ObjectOutputStream os, MapObject<?> object) throws IOException {
        object = MapObjectUtils.copy(object, true);

        for(MapObject elem : new ObjectListFlattener(object)) {
            ObjectShape<?> shape = elem.getShape();

            try {
                replaceEmbeddedResource(shape);
            } catch (ObjectIntrospectorException e) {
                throw new Error(e);
            } catch (IllegalArgumentException e) {
                throw new Error(e);
            } catch (IllegalAccessException e) {
                throw new Error(e);
            } catch (InvocationTargetException e) {
                throw new Error(e);
            }
        }

        os.writeObject(object);
    }

    /**
     * Reads every property of the shape through its descriptor. Any property whose declared type
     * is a Resource and whose current value is an EmbeddedResource is replaced with a byte-array
     * resource. Null values and other Resource kinds are left as they are.
     */
    private void replaceEmbeddedResource(ObjectShape<?> shape) throws ObjectIntrospectorException, IllegalAccessException, InvocationTargetException, IOException {
        ObjectPropertyDescriptor[] propertyDescriptors = ObjectInfoUtils.getPropertyDescriptors(shape);

        for(ObjectPropertyDescriptor descriptor : propertyDescriptors) {
            if(Resource.class.isAssignableFrom(descriptor.getPropertyType())) {
                Resource resource = (Resource)descriptor.read(shape);
                
                if(resource != null && resource instanceof EmbeddedResource) {
                    EmbeddedResource embeddedResource = (EmbeddedResource)resource;
                    ByteArrayEmbeddedResource byteArrayResource = toByteArrayResource(embeddedResource);
                    descriptor.write(shape, byteArrayResource);
                }
            }
        }
    }

    /**
     * Copies the filename, the full content and the last-modified time into a new
     * ByteArrayEmbeddedResource. The buffer starts at the reported length, and data is read in
     * 4096-byte chunks until read returns a negative count. For example, 10000 bytes arrive as
     * reads of 4096, 4096 and 1808.
     */
    protected ByteArrayEmbeddedResource toByteArrayResource(EmbeddedResource embeddedResource) throws IOException {
        String filename = embeddedResource.getFilename();
        ByteArrayEmbeddedResource byteArrayResource = new ByteArrayEmbeddedResource(filename);
            
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int)embeddedResource.length());
        byte[] buf = new byte[4096];
        InputStream is = embeddedResource.getInputStream();
        int readSize;
            
        while((readSize = is.read(buf)) >= 0) {
            bos.write(buf, 0, readSize);
        }
            
        byteArrayResource.write(bos.toByteArray());
        byteArrayResource.setLastModified(embeddedResource.lastModified());

        return byteArrayResource;
    }

    /**
     * Reads the next object from the stream and expects a MapObject; any other type fails the
     * cast.
     */
    protected Object deserializeObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        MapObject object = (MapObject)is.readObject();
        return object;
    }
}
