/*
 * Glide decoder that accepts every model and wraps it as a FileResource; decode casts the model to
 * File, so a model of any other type fails with a ClassCastException.
 */
package app.fileloader;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public class FileModelLoaderFactory implements ResourceDecoder {

    @Override
    public Resource decode(@NonNull Object model, int width, int height, @NonNull Options options) {
        File file = (File) model;
        return new FileResource(file);
    }

    @Override
    public boolean handles(@NonNull Object model, @NonNull Options options)  {
        return true;
    }
}
