/*
 * Loads classpath resources through this class, as raw streams, ImageIO image streams or JavaFX
 * images. Per Class.getResourceAsStream, a path starting with "/" is read from the classpath root
 * and any other path relative to this package.
 */
package br.gov.go.detran.util;

import java.io.IOException;
import java.io.InputStream;

import javafx.scene.image.Image;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

public class ResourceUtil {

    public static InputStream getFromResource(String pathFile) {
        return ResourceUtil.class.getResourceAsStream(pathFile);
    }

    public static ImageInputStream getStreamImageFromResource(String pathFile) throws IOException{
        InputStream is = getFromResource(pathFile);
        return ImageIO.createImageInputStream(is);
    }

    public static Image getImageFromResource(String pathFile) throws IOException{
        // try-with-resources closes the stream once the Image has been built from it.
        try (InputStream is = getFromResource(pathFile)) {
            return new Image(is);
        }
    }

}
