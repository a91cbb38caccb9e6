/*
 * Lists, reads and deletes files in a single logs directory given at construction. Names passed to
 * read and delete are resolved inside that directory and rejected with IOException if they resolve
 * outside it. Listings are wrapped in LogFile objects, sorted newest first by creation date, each
 * with a formatted date and a human-readable size.
 */
package com.obroro.apphost.commons.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.joda.time.DateTime;

public class JLogUtils {

    private String logsDir;

    public JLogUtils(String logsDir) {
        this.logsDir = logsDir;
    }

    /*
     * Get list of log files in a directory, newest first
     */
    public List<LogFile> listLogFiles() throws IOException {
        // Try-with-resources closes the directory stream. Files.list is not recursive, so a
        // subdirectory shows up as one entry.
        try (Stream<Path> files = Files.list(Paths.get(logsDir))) {
            // The comparator puts file2 before file1, which sorts descending, newest first.
            return files.map(path -> new LogFile(path, JFileUtils.getCreationDate(path)))
                    .sorted((file1, file2) -> file2.date.compareTo(file1.date)).collect(Collectors.toList());
        }
    }

    public byte[] readLogFile(String logFile) throws IOException {
        return Files.readAllBytes(resolveLogFile(logFile));
    }

    /*
     * Delete a given log file
     */
    public void deleteLogFile(String fileName) throws IOException {
        JFileUtils.delete(resolveLogFile(fileName));
    }

    /*
     * Resolve a log file name inside the logs directory
     */
    private Path resolveLogFile(String fileName) throws IOException {
        // Both paths are made absolute and normalized so that . and .. segments are removed before
        // the prefix check.
        Path base = Paths.get(logsDir).toAbsolutePath().normalize();
        // A name like ../other.log normalizes outside base and fails startsWith. An absolute name
        // replaces base in resolve and fails the same way.
        Path file = base.resolve(fileName).normalize();
        if (!file.startsWith(base)) {
            throw new IOException("Invalid log file name: " + fileName);
        }
        return file;
    }

    /**
     * Represent a log file
     *
     */
    public class LogFile {
        /**
         * LogFile is a non-static inner class, so it can only be created through a JLogUtils
         * instance.
         */
        String name; // log file name
        Date date; // log file creation date
        long size; // log file size octet

        public LogFile(Path file, Date date) {
            this.name = file.getFileName().toString();
            this.date = date;
            // The size is read once at construction and does not follow later growth of the file.
            this.size = file.toFile().length();
        }

        public String getDatePretty() {
            return new DateTime(date.getTime()).toString("dd/MM/yyyy HH:mm");
        }

        public String getName() {
            return name;
        }

        /**
         * Units step by powers of 1024, so 1536 bytes gives 1.50 KB and 3145728 gives 3.00 MB.
         * Anything under 1 MB, including zero, is shown in KB. At or above 1024 to the fourth
         * power bytes it returns an empty string.
         */
        public String getSize() {

            DecimalFormat df = new DecimalFormat("0.00");

            float sizeKb = 1024.0f;
            float sizeMo = sizeKb * sizeKb;
            float sizeGo = sizeMo * sizeKb;
            float sizeTerra = sizeGo * sizeKb;

            if (size < sizeMo) {
                return df.format(size / sizeKb) + " KB";
            } else if (size < sizeGo) {
                return df.format(size / sizeMo) + " MB";
            } else if (size < sizeTerra) {
                return df.format(size / sizeGo) + " GB";
            } else {
                return "";
            }
        }
    }
}
