/*
 * Static helpers for the application: time differences, system clipboard text, JSON written with
 * Jackson and read with Gson, Base64 and byte-array conversion to JavaFX images, classpath lookups
 * through the thread's context class loader, and copying resources into a "detrantools" folder
 * under the JVM temp directory. TARGET_TEMP_DIR is shared with LogUtil, which keeps its daily logs
 * in a subfolder of that same folder. Clipboard reads and Base64 image decoding log their failures
 * and return empty results instead of throwing.
 */
package br.gov.go.detran.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;

import javafx.scene.image.Image;

import org.apache.commons.io.FileUtils;

public class Utilitarios {

    private static final int DIV_PARA_SEGUNDOS = 1000;
    public static final String TARGET_TEMP_DIR = "detrantools";

    // Calcula a diferença entre duas datas em segundos
    public static long getDiferencaEmSegundos(Calendar dataHora1, Calendar dataHora2) {
        long diferenca = dataHora1.getTimeInMillis() - dataHora2.getTimeInMillis();
        // The division happens before abs and truncates toward zero, so sub-second parts are
        // dropped and argument order does not matter: 2500 ms or -2500 ms both give 2.
        return Math.abs(diferenca / DIV_PARA_SEGUNDOS);
    }

    public static String getClipboardText() {
        try {
            Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable t = c.getContents(null);
            // Non-text clipboard content, such as an image, yields "" instead of a failed cast.
            if (!t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return "";
            }
            return (String) t.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            LogUtil.writeLog(e);
            return "";
        }
    }

    public static void setClipboardText(String text) {
        StringSelection stringSelection = new StringSelection(text);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, null);
    }

    public static String objectToJsonString(Object object) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            // On a serialization failure, returns a small single-quoted string carrying the
            // exception message instead of throwing.
            return String.format("{'objectToJsonString': '%s'}", e.getMessage());
        }
    }

    public static String bufferToJsonString(byte[] buffer) {
        // Returns the bytes as standard Base64 text; for example {1, 2, 3} gives "AQID".
        return Base64.getEncoder().encodeToString(buffer);
    }

    public static <T> T jsonToObject(String json, Class<T> type) {
        Gson g = new Gson();
        return g.fromJson(json, type);
    }

    public static Image base64ToImage(String imageBase64) {
        // The MIME decoder ignores line breaks and other characters outside the Base64 alphabet,
        // so wrapped Base64 text decodes as well.
        try {
            //decode string to bytes
            ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64.getMimeDecoder().decode(imageBase64));

            //create image
            return new Image(inputStream);
        } catch (Exception e) {
            LogUtil.writeLog(e);
            // Callers always get an Image object, built from zero bytes, rather than null or an
            // exception.
            return new Image(new ByteArrayInputStream(new byte[0]));
        }
    }

    /**
     * Unlike base64ToImage, nothing is caught or logged here.
     */
    public static Image bufferToImage( byte[] buffer){
         

            //wrap buffer in a stream
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);

            //create image
            return new Image(inputStream);
     
    }
    
      public static URL getPath(String url) {
        ClassLoader contextClassLoader =  Thread.currentThread().getContextClassLoader();
       URL resource = null;
      
        // ClassLoader resource names take no leading slash, so one is stripped: "/images/a.png"
        // and "images/a.png" find the same resource. An empty string makes charAt throw.
        if (url.charAt(0) == '/'){
         resource = contextClassLoader.getResource(url.substring(1));
        }
        else
         resource = contextClassLoader.getResource(url);
        
        // A missing resource is reported as IllegalArgumentException instead of returning null.
        if (resource == null) {
            throw new IllegalArgumentException("Invalid URL or resource not found");
        }
      
        return resource; 
    }
    
      /**
       * Follows the same slash and not-found rules as getPath; the returned stream is open and
       * belongs to the caller.
       */
      public static InputStream getResourceStream(String url) {
        ClassLoader contextClassLoader =  Thread.currentThread().getContextClassLoader();
        InputStream resource = null;
      
        if (url.charAt(0) == '/')
          resource =  contextClassLoader.getResourceAsStream(url.substring(1));
        else
            resource = contextClassLoader.getResourceAsStream(url);
        
        if (resource == null) {
            throw new IllegalArgumentException("Invalid URL or resource not found");
        }
      
        return resource; 
    }
    
    
     public static String getUserTempDir() {

        // Reads the JVM's temp directory from the java.io.tmpdir property.
        return System.getProperty("java.io.tmpdir");
     }

    
    
    public static String copyToUserTemp(String targetPath, String fileName) throws IOException {
        InputStream stream = getResourceStream(targetPath);
        // Target is <temp>/detrantools/<fileName>; FileUtils.copyInputStreamToFile creates missing
        // parent folders and closes the resource stream when done.
        File file = new File(getUserTempDir(), Utilitarios.TARGET_TEMP_DIR + "/" + fileName);
        // Any existing copy is removed before the new one is written.
        if (file.exists()) {
            file.delete();
        }
        FileUtils.copyInputStreamToFile(stream, file);
        return file.getAbsolutePath();
    }
    
    /**
     * File.delete removes a directory only when it is empty, so the folder stays while logs or
     * copied files are inside it.
     */
    private void deleteTempLibs()
    {
        File file = new File(getUserTempDir(), TARGET_TEMP_DIR);
        if (file.exists())
               file.delete();
    }

    /**
     * Converte um objeto Calendar em uma String com a máscara indicada
     *
     * @param data objeto Calendar
     * @param mascara String
     * @return String
     */
    public static String calendarToString(final Calendar data, final String mascara) {
        // A null Calendar yields null rather than an exception.
        if (data == null) {
            return null;
        }
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads;
        // LogUtil uses the mask "yyyy-MM-dd" here for its daily log file names.
        SimpleDateFormat s = new SimpleDateFormat(mascara);
        return s.format(data.getTime());
    }
}
