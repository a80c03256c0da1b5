package app.fileloader;

import androidx.annotation.NonNull;

import java.io.File;

import decoding.DecodeOptions;
import decoding.ResourceDecoder;

import resource.Resource;

public class FileModelLoaderFactory implements ResourceDecoder {

    @Override
    public Resource buildLoadData(@NonNull Object model, int width, int height, @NonNull DecodeOptions options) {
        File file = (File) model;
        return new FileResource(file);
    }

    /**
     * Accepts every model, so buildLoadData receives non-File models too and fails on the cast.
     */
    @Override
    public boolean handles(@NonNull Object model, @NonNull DecodeOptions options)  {
        return true;
    }
}
