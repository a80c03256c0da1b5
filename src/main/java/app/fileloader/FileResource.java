/*
 * Glide resource that only holds a non-null File: recycle frees nothing, the size is always
 * reported as 1, and the resource class is taken from the held object.
 */
package app.fileloader;

import java.io.File;
import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

public class FileResource implements Resource<Object> {
    public final Object file;

    public FileResource(File argument) {
        this.file = Objects.requireNonNull(argument, "Argument must not be null");
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class getResourceClass() {
        return file.getClass();
    }

    @Override
    public final Object get() {
        return this.file;
    }

    @Override
    public final int getSize() {
        return 1;
    }
}
