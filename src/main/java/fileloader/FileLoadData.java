/*
 * Wraps a File as a WrappedResource by handing it straight to the superclass.
 */
package fileloader;

import imageresource.WrappedResource;

import java.io.File;

public class FileLoadData extends WrappedResource {
    public FileLoadData(File file) {
        super(file);
    }
}
