package br.gov.go.detran.util;

import java.io.File;
import java.util.Calendar;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

public class LogUtil {

    public static void writeLog(Throwable e) {
        try {
            // Append mode, and the file name changes per day, so each day's errors collect in a
            // single file. A new handler is created, added and closed again on every call.
            FileHandler handler = new FileHandler(getOrMakeTempFile(), true); // true enables append Mode
            Logger logger = Logger.getLogger("br.gov.go.detran.util");
            logger.addHandler(handler);
            logger.severe(throwableToString(e));
            logger.removeHandler(handler);
            handler.close();
        } catch (Exception f) {
            // If the log file cannot be written, both the original error and the logging error go
            // to stderr.
            e.printStackTrace();
            f.printStackTrace();
        }
    }

    private static String throwableToString(Throwable e) {
        StringBuilder erros = new StringBuilder();

        // "\\\n" writes a literal backslash followed by a newline.
        erros.append("\\\n cause: " + e.getCause());
        erros.append("\\\n message: " + e.getMessage());

        for (StackTraceElement element : e.getStackTrace()) {
            erros.append("\\\n" + element.getClassName() + "." + element.getMethodName() + " (" + element.getLineNumber() + ")");
        }

        return erros.toString();
    }

    public static String getOrMakeTempFile() {
        // One log file per calendar day, named by the "yyyy-MM-dd" pattern.
        String fileName = Utilitarios.calendarToString(Calendar.getInstance(), "yyyy-MM-dd") + ".log";
        File folder = new File(Utilitarios.getUserTempDir(), Utilitarios.TARGET_TEMP_DIR + "/logs");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + "/" + fileName;
    }

}
